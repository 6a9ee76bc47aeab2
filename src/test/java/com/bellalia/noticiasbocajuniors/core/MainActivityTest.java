package com.bellalia.noticiasbocajuniors.core;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.noticiasbocajuniors.Entities.DrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void elMenuSigueLaConfiguracionServidaYLaPortadaMuestraElProximoPartido() throws Exception {
        Host.preparar();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.esperar();

        ListView menu = activity.findViewById(R.id.left_drawer);
        List<String> entradas = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            entradas.add(((DrawerItem) menu.getAdapter().getItem(i)).getItemName());
        }
        assertEquals(Arrays.asList("Portada", "Calendario", "Torneo Local", "Copa Liga Profesional", "Copa Libertadores",
                "Copa Sudamericana", "Copa de la Superliga", "Copa Liga Profesional", "Todos los Resultados",
                "Panel de Color", "Configuraci\u00f3n"), entradas);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.cntHoy).getVisibility());
        ListView hoy = activity.findViewById(R.id.hoyListView);
        View partido = hoy.getAdapter().getView(0, null, hoy);
        assertEquals("Estudiantes", ((TextView) partido.findViewById(R.id.equipo1)).getText().toString());
        assertEquals("Boca Juniors", ((TextView) partido.findViewById(R.id.equipo2)).getText().toString());
    }
}
