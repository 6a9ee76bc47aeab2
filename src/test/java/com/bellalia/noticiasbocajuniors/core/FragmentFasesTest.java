/*
 * Exercises the main screen's sections under Robolectric: calendar, cover page, squad and colour
 * panel, local tournament and the cups, plus several list adapters used on their own. Most tests
 * open a section through Host.abrir with its menu title and call Host.esperar before reading
 * views. retener swaps the AsyncTask executor for a list, so downloads queue instead of running
 * and the screen must rely on stored data. soltar restores the thread pool, runs the queued tasks
 * and waits, so every retener here is followed by soltar before the test ends. The helpers pagina,
 * fila and filas pick a tab page and read its rows, whether the page holds a ListView or a plain
 * ViewGroup.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bellalia.common.Entities.Goleador;
import com.bellalia.common.Entities.Jugador;
import com.bellalia.common.Entities.Partido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentFasesTest {

    /**
     * Tasks captured while retener is in force; soltar empties it.
     */
    private final List<Runnable> retenidas = new ArrayList<>();

    /** Holds the app's background work (downloads) until soltar(). */
    private void retener() {
        // From now on any AsyncTask that is executed is only added to retenidas and does not run.
        ShadowPausedAsyncTask.overrideExecutor(retenidas::add);
    }

    private void soltar() throws InterruptedException {
        // The real executor is restored before the held tasks run, so any task they start goes to
        // the pool rather than back into the list.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Submits the held tasks to the pool in the order they were queued.
        retenidas.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        retenidas.clear();
        Host.esperar();
    }

    private static View fila(ListView lista, int i) {
        // Builds a fresh row from the adapter with no recycled view, so the row can be read
        // without the list being laid out.
        return lista.getAdapter().getView(i, null, lista);
    }

    /** Picks the tab and returns the view of the page that the pager shows under it. */
    private static View pagina(MainActivity activity, int tab) throws InterruptedException {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        // Waits after the tab change before the page is looked up.
        Host.esperar();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // instantiateItem returns the fragment at that position; its view is the page under the
        // tab.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
    }

    /** Row i of the list or table with that id. */
    private static View fila(View pagina, int id, int i) {
        View vista = pagina.findViewById(id);
        // A ListView is read through its adapter, because its rows may not be laid out; tables and
        // other groups hold their rows as real children.
        return vista instanceof ListView ? ((ListView) vista).getAdapter().getView(i, null, (ListView) vista) : ((ViewGroup) vista).getChildAt(i);
    }

    private static int filas(View pagina, int id) {
        View vista = pagina.findViewById(id);
        // Counts rows the same two ways as fila above, so the two stay consistent for either kind
        // of view.
        return vista instanceof ListView ? ((ListView) vista).getAdapter().getCount() : ((ViewGroup) vista).getChildCount();
    }

    @Test
    public void calendarioDescargaLaListaYLuegoLaMuestraGuardadaEnseguidaYUnToqueAbreElPartido() throws Exception {
        Context app = Host.preparar();
        Host.abrir("Calendario");
        Host.esperar();
        // The saved file shows that the crest was fetched during the first opening.
        assertTrue(new File(app.getFilesDir(), "defensor.png").exists());   // a crest without drawable: downloaded once, then kept

        // opened again while nothing downloads: the kept list and the kept crest at once
        retener();
        MainActivity activity = Host.abrir("Calendario");
        ListView lista = activity.findViewById(R.id.mainListView);
        View primera = fila(lista, 0);
        assertEquals("Defensor Sporting", Host.texto(primera, R.id.equipo1));
        // The crest is already a bitmap while downloads are still held.
        assertTrue(((ImageView) primera.findViewById(R.id.escudoEquipo1)).getDrawable() instanceof BitmapDrawable);
        lista.performItemClick(primera, 0, 0);
        Intent detalle = shadowOf(activity).getNextStartedActivity();
        assertEquals(5001, detalle.getIntExtra("idPartido", 0));
        // Default false, so this only passes if the extra is present and true.
        assertTrue(detalle.getBooleanExtra("showCalificaciones", false));
        // Releases the held downloads before the next section is opened.
        soltar();

        lista = Host.abrir("Todos los Resultados").findViewById(R.id.mainListView);
        Host.esperar();
        // Rows are identified by their view id, which holds a match id; later tests check rows the
        // same way.
        assertEquals(1006, fila(lista, 0).getId());
    }

    @Test
    public void laPreferenciaOcultaElProximoPartidoDeLaPortada() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(Host.preparar()).edit().putBoolean("partido_portada", false).commit();
        MainActivity activity = Host.abrir("Portada");
        Host.esperar();
        // GONE rather than INVISIBLE, so the next-match area takes no space.
        assertEquals(View.GONE, activity.findViewById(R.id.cntHoy).getVisibility());
    }

    @Test
    public void plantelMuestraElPlantelYElPanelDeColorTitilaMientrasSeMuestra() throws Exception {
        Context app = Host.preparar();
        ListView plantel = Host.abrir("Plantel").findViewById(R.id.mainListView);
        Host.esperar();
        assertEquals("Ezequiel Barrionuevo", Host.texto(fila(plantel, 0), R.id.jugador));

        MainActivity panel = Host.abrir("Panel de Color");
        Set<Integer> colores = new HashSet<>();
        // Fifteen samples 100 ms apart cover 1.5 s; the set must equal exactly the two club
        // colours, so both appear and no other colour does.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            colores.add(((ColorDrawable) panel.findViewById(R.id.body).getBackground()).getColor());
        }
        assertEquals(Set.of(app.getColor(R.color.azul), app.getColor(R.color.amarillo)), colores);
        int encendida = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The keep-screen-on flag is set while the panel is shown.
        assertEquals(encendida, panel.getWindow().getAttributes().flags & encendida);
        panel.onBackPressed();   // back to Portada
        shadowOf(Looper.getMainLooper()).idle();
        // The same flag is cleared once the panel has been left.
        assertEquals(0, panel.getWindow().getAttributes().flags & encendida);
    }

    @Test
    public void torneoLocalMuestraCadaTabConSusDatos() throws Exception {
        Context app = Host.preparar();
        MainActivity activity = Host.abrir("Torneo Local");
        Host.esperar();
        assertEquals("Platense", Host.texto(fila(pagina(activity, 0), R.id.mainListView, 0), R.id.equipo2));
        View fechaActual = pagina(activity, 1);
        View enJuego = fila(fechaActual, R.id.mainListView, 0);
        assertEquals("2T", Host.texto(enJuego, R.id.periodo));
        // Called again, as its note says, to put the clock back before the row is rebuilt and its
        // minute read.
        Host.preparar();   // the clock at the real time again, as the server's when it answered
        assertEquals("18'", Host.texto(fila(fechaActual, R.id.mainListView, 0), R.id.tiempoDeJuego));
        ((ListView) fechaActual.findViewById(R.id.mainListView)).performItemClick(enJuego, 0, 0);
        Intent detalle = shadowOf(activity).getNextStartedActivity();
        assertEquals(1009, detalle.getIntExtra("idPartido", 0));
        // Default true, so this only passes if the extra is present and false.
        assertFalse(detalle.getBooleanExtra("showCalificaciones", true));   // the club does not play it

        TextView primero = fila(pagina(activity, 2), R.id.containerTablaDePosiciones, 0).findViewById(R.id.equipo);
        assertEquals("Boca Juniors", primero.getText().toString());
        // The club's own row is coloured with R.color.equipo.
        assertEquals(app.getColor(R.color.equipo), primero.getCurrentTextColor());
        assertEquals("Lautaro Cabral", Host.texto(fila(pagina(activity, 3), R.id.mainListView, 0), R.id.jugador));
        assertEquals("2.000", Host.texto(fila(pagina(activity, 4), R.id.containerTablaDePromedios, 0), R.id.promedio));

        View fechas = pagina(activity, 5);
        // Three round selectors on the rounds page.
        assertEquals(3, filas(fechas, R.id.cntFechas));
        assertEquals(1001, fila(fechas, R.id.mainListView, 0).getId());
        ((ViewGroup) fila(fechas, R.id.cntFechas, 1)).getChildAt(0).performClick();
        Host.esperar();
        assertEquals(1008, fila(fechas, R.id.mainListView, 0).getId());
    }

    @Test
    public void lasFechasGuardadasConFinesDeLineaCrLfMuestranLaPrimeraFechaGuardada() throws Exception {
        Context app = Host.preparar();
        pagina(Host.abrir("Torneo Local"), 5);   // downloads and keeps the rounds and the first round
        Host.esperar();
        SharedPreferences datos = app.getSharedPreferences("com.bellalia.noticiasbocajuniors.datos", Context.MODE_PRIVATE);
        // Rewrites the stored rounds so every line ends in CR LF instead of LF.
        datos.edit().putString("fechas", datos.getString("fechas", "").replace("\n", "\r\n")).commit();

        retener();
        // Downloads are held, so the first round shown must come from the rewritten stored data.
        assertEquals(1001, fila(pagina(Host.abrir("Torneo Local"), 5), R.id.mainListView, 0).getId());
        soltar();
    }

    @Test
    public void copaLigaProfesionalMuestraLaFechaCadaGrupoYLosGoleadores() throws Exception {
        Host.preparar();
        MainActivity activity = Host.abrir("Portada");
        Host.esperar();
        // the drawer entry that the served configuration added
        ListView menu = activity.findViewById(R.id.left_drawer);
        // Position 3 in the drawer is the entry added by the served configuration; the clicked
        // view is built fresh from the adapter.
        menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
        Host.esperar();
        assertEquals(FragmentCopaSuperligaV2.class, activity.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
        assertEquals(3014, fila(pagina(activity, 0), R.id.mainListView, 0).getId());
        // Pages 1 to 10 are the groups, each with four teams and two matches; page 0 is the round
        // and page 11 the scorers.
        for (int grupo = 1; grupo <= 10; grupo++) {
            View pagina = pagina(activity, grupo);
            assertEquals("grupo " + grupo, 4, filas(pagina, R.id.containerTablaDePosiciones));
            assertEquals("grupo " + grupo, 2, filas(pagina, R.id.partidosListView));
        }
        assertEquals("Ramiro Vera", Host.texto(fila(pagina(activity, 11), R.id.mainListView, 0), R.id.jugador));
    }

    @Test
    public void conLaCopaV2ApagadaLaCopaLigaProfesionalEsElTorneoDeTransicion() throws Exception {
        Context app = Host.preparar();
        // the configuration kept from the last start
        app.getSharedPreferences("NoticiasAzulyOro", Context.MODE_PRIVATE).edit()
                .putInt("show_torneo_transicion", 1).putInt("show_copa_superliga_v2", 0).commit();
        MainActivity activity = Host.abrir("Copa Liga Profesional");
        Host.esperar();
        assertEquals(FragmentTorneoTransicion.class, activity.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
        assertEquals(2001, fila(pagina(activity, 0), R.id.mainListView, 0).getId());
        assertEquals(4, filas(pagina(activity, 3), R.id.containerTablaDePosiciones));
        // The goal text holds the score followed by a second figure in brackets.
        assertEquals("1 (4)", Host.texto(fila(pagina(activity, 4), R.id.mainListView, 0), R.id.golesEquipo1));
        assertEquals(2, filas(pagina(activity, 6), R.id.cntFechas));
    }

    @Test
    public void lasCopasMuestranSusPartidosYLaLlaveCargaLaImagenServida() throws Exception {
        Host.preparar();
        MainActivity activity = Host.abrir("Copa Libertadores");
        Host.esperar();
        View grupo = pagina(activity, 0);
        assertEquals(4, filas(grupo, R.id.containerTablaDePosiciones));
        assertEquals(3, filas(grupo, R.id.partidosListView));
        assertEquals("A Confirmar", Host.texto(fila(pagina(activity, 1), R.id.mainListView, 0), R.id.estado));
        WebView llave = pagina(activity, 2).findViewById(R.id.webView);
        assertEquals("http://www.torneos-futbol.example/apps//torneos/CopaLibertadores/draw.png", shadowOf(llave).getLastLoadedUrl());
        // Reports a load error to the page's WebViewClient, after which the page loads the local
        // empty asset instead.
        shadowOf(llave).getWebViewClient().onReceivedError(llave, -2, "sin conexi\u00f3n", shadowOf(llave).getLastLoadedUrl());
        assertEquals("file:///android_asset/vacio.htm", shadowOf(llave).getLastLoadedUrl());

        // Each entry holds the menu title, the expected first match id as text, and the folder
        // name in the bracket image path.
        String[][] copas = {{"Copa Sudamericana", "5001", "CopaSudamericana"}, {"Copa de la Superliga", "6001", "CopaSuperliga"}};
        for (String[] copa : copas) {
            activity = Host.abrir(copa[0]);
            Host.esperar();
            View partidos = pagina(activity, 0);
            assertEquals(2, filas(partidos, R.id.mainListView));
            assertEquals(copa[1], String.valueOf(fila(partidos, R.id.mainListView, 0).getId()));
            llave = pagina(activity, 1).findViewById(R.id.webView);
            assertEquals("http://www.torneos-futbol.example/apps//torneos/" + copa[2] + "/draw.png", shadowOf(llave).getLastLoadedUrl());
        }
    }

    /** Shows the adapter's list empty, then adds the item and refreshes the list; returns its first row. */
    private static View llenaTrasVacia(Activity activity, BaseAdapter adapter, ArrayList<Object> datos, Object item) {
        // The new ListView becomes the activity's content, so it is attached and laid out when the
        // looper idles.
        ListView lista = new ListView(activity);
        activity.setContentView(lista);
        lista.setAdapter(adapter);
        // Idles once with the adapter still empty, so the list first lays out with no rows.
        shadowOf(Looper.getMainLooper()).idle();
        datos.add(item);
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt(0) is a laid-out row, unlike the adapter-built rows elsewhere; it is null if
        // the list did not refresh after the change.
        return lista.getChildAt(0);
    }

    @Test
    public void lasListasMostradasVaciasYLuegoLlenasMuestranSusFilas() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Partido partido = new Partido();
        partido.setEquipo1("Boca Juniors");
        partido.setEstado("Hora Programada");
        partido.setDiaHora(new Date());
        partido.setEscudoEquipo1("equiponodefinido");
        partido.setEscudoEquipo2("equiponodefinido");
        Goleador goleador = new Goleador();
        goleador.setNombreCompleto("Lautaro Cabral");
        goleador.setEscudo("equiponodefinido");
        Jugador jugador = new Jugador();
        jugador.setNombreCompleto("Ezequiel Barrionuevo");
        jugador.setPosicion("Arquero");
        ArrayList<Object> d1 = new ArrayList<>(), d2 = new ArrayList<>(), d3 = new ArrayList<>(), d4 = new ArrayList<>(), d5 = new ArrayList<>();
        // Each adapter gets its own list, since llenaTrasVacia adds the item to the list passed
        // in.
        assertEquals("Boca Juniors", Host.texto(llenaTrasVacia(a, new AdapterPartidos(a, d1, a.getResources()), d1, partido), R.id.equipo1));
        assertEquals("Boca Juniors", Host.texto(llenaTrasVacia(a, new _AdapterPartidosCalendario(a, d2, a.getResources()), d2, partido), R.id.equipo1));
        assertEquals("Boca Juniors", Host.texto(llenaTrasVacia(a, new _AdapterPartidosHoy(a, d3, a.getResources()), d3, partido), R.id.equipo1));
        assertEquals("Lautaro Cabral", Host.texto(llenaTrasVacia(a, new AdapterGoleadores(a, d4, a.getResources()), d4, goleador), R.id.jugador));
        assertEquals("Ezequiel Barrionuevo", Host.texto(llenaTrasVacia(a, new AdapterJugadores(a, d5, a.getResources()), d5, jugador), R.id.jugador));
    }

    @Test
    public void alVolverAUnaCopaSusPaginasSeMuestranYLasAnterioresNoQuedan() throws Exception {
        Host.preparar();
        for (String copa : new String[]{"Copa Libertadores", "Copa Sudamericana"}) {
            MainActivity activity = Host.abrir(copa);
            Host.esperar();
            activity.SelectItem("Calendario");
            Host.esperar();
            activity.SelectItem(copa);
            Host.esperar();
            View pagina = pagina(activity, 0);
            // The page must be attached to the current pager, not to one from the earlier visit.
            assertSame(activity.findViewById(R.id.viewpager), pagina.getParent());
            // Page 0 of the Libertadores holds a table; page 0 of the Sudamericana holds a list.
            assertTrue(filas(pagina, copa.endsWith("Libertadores") ? R.id.containerTablaDePosiciones : R.id.mainListView) > 0);
            // only the screen itself: its pages went with the screen that was left
            assertEquals(copa, 1, activity.getFragmentManager().getFragments().size());
        }
    }
}
