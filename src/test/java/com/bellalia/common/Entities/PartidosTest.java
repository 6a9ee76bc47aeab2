/*
 * Robolectric tests that seed the app's shared preferences with cached text rows and check how
 * Partidos, Comentarios, TablaDePosiciones, Calificaciones and PartidosProde turn them into
 * entities. Each cache call writes one key, then a reader built over the same preferences name
 * parses it, with no network involved. The cases pin down field order, the separator of each kind
 * of row, that short rows are skipped and that a row's last field stays whole even when it holds
 * commas.
 */
package com.bellalia.common.Entities;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PartidosTest {

    /**
     * Must match the preferences name the readers are given, or they see an empty cache.
     */
    private static final String PREFS = "com.bellalia.noticiasbocajuniors.datos";
    private final Context context = RuntimeEnvironment.getApplication();

    private void cache(String key, String text) {
        // commit writes synchronously, so the value is there before the parser reads it.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, text).commit();
    }

    @Test
    public void getDetallePartidoArmaElPartidoConGolesFormacionesEstadisticasEIncidencias() {
        // Twenty-two comma fields in the order Partido declares them, ending in the channel TV
        // Publica.
        cache("partido7", "Boca Juniors,2,1,River Plate,Juan Perez,Finalizado,2020-01-01 21:00:00,0,0,0,,La Bombonera,bocajuniors,riverplate,7,"
                + "Segundo Tiempo,2020-01-01 22:00:00,Liga,Torneo Local,TL,1,TV Publica\r\n");
        // Goals use semicolons: minute, scorer, team, period, kind, crest key and video link.
        cache("goles7", "10;Cavani;Boca Juniors;Primer Tiempo;Jugada;bocajuniors;http://video/1\n"
                + "80;Borja;River Plate;Segundo Tiempo;Penal;riverplate;http://video/2\n");
        // The coach row has an empty number and is still kept, so the home side counts two
        // players.
        cache("formaciones7", "LOCAL,1,Sergio Romero,Arquero,TITULARES\nVISITANTE,1,Franco Armani,Arquero,TITULARES\n"
                + "LOCAL,,Diego Martinez,DT,DT\n");
        cache("estadisticas7", "Posesion,55,45\nTiros,12,8\n");
        // The description is the last field, so its comma stays inside it.
        cache("incidencias7", "10,L,goal,Gol de Cavani, de cabeza\n45,N,silbato,Fin del primer tiempo\n");

        // The detail is read from the keys ending in 7, so nothing is cached under "x".
        Partido partido = new Partidos(context, PREFS, "x", "http://x").getDetallePartido(7);

        assertEquals("Boca Juniors", partido.getEquipo1());
        assertEquals(2, partido.getGolesEquipo1());
        assertEquals("River Plate", partido.getEquipo2());
        assertEquals(7, partido.getIdPartido());
        assertEquals("Segundo Tiempo", partido.getPeriodo());
        assertEquals("TV Publica", partido.getCanal());
        // 21:00 in Buenos Aires is midnight UTC
        assertEquals(1577923200000L, partido.getDiaHora().getTime());
        assertEquals(2, partido.getGoles().size());
        assertEquals("Borja", partido.getGoles().get(1).getJugador());
        assertEquals(80, partido.getGoles().get(1).getMinuto());
        assertEquals(2, partido.getFormacionLocal().size());
        assertEquals("Diego Martinez", partido.getFormacionLocal().get(1).getNombreCompleto());
        assertEquals(1, partido.getFormacionVisitante().size());
        assertEquals("Franco Armani", partido.getFormacionVisitante().get(0).getNombreCompleto());
        assertEquals("12", partido.getEstadisticas().get(1).getValorLocal());
        assertEquals("Gol de Cavani, de cabeza", partido.getIncidencias().get(0).getDescripcion());
        assertEquals("N", partido.getIncidencias().get(1).getEquipo());
    }

    @Test
    public void losParsersSaltanFilasCortasYGuardanEnteroElUltimoCampo() {
        // an unsynced match has no detail
        assertNull(new Partidos(context, PREFS, "x", "http://x").getDetallePartido(8));

        // The first row has fifteen fields, stopping at the id, and is kept with an empty periodo;
        // "fila,corta" has two and is dropped.
        cache("lista", "Boca Juniors,1,0,Racing Club,,Finalizado,2020-02-01 17:00:00,0,0,0,,,bocajuniors,racingclub,9\n"
                + "fila,corta\n");
        ArrayList<Partido> partidos = new Partidos(context, PREFS, "lista", "http://x").getData();
        assertEquals(1, partidos.size());
        assertEquals("", partidos.get(0).getPeriodo());

        // Seven fields; unLikes is the sixth, here 1, and the comment text keeps its commas.
        cache("comentarios", "3,disp1,2020-02-01 18:00:00,Pepe,2,1,Que partido, que golazo, vamos\nsin,campos\n");
        ArrayList<Comentario> comentarios = new Comentarios(context, PREFS, "comentarios", "http://x").getComentarios();
        assertEquals(1, comentarios.size());
        assertEquals("Que partido, que golazo, vamos", comentarios.get(0).getComentario());
        assertEquals(1, comentarios.get(0).getUnLikes());

        // Goals against is the eighth field, 5 here; the two-field row is skipped.
        cache("posiciones", "Boca Juniors,30,12,9,3,0,20,5,bocajuniors\nRiver Plate,25\n");
        ArrayList<ItemTablaDePosiciones> tabla = new TablaDePosiciones(context, PREFS, "posiciones", "http://x").getData();
        assertEquals(1, tabla.size());
        assertEquals(5, tabla.get(0).getGc());

        // By last field the scores are 4, 5, 2 and 3, so the top three run Cavani 5, Romero 4,
        // Medina 3, and Fabra drops out.
        cache("calificaciones", "1,Romero,Arquero,3,11,4\n2,Cavani,Delantero,5,12,5\n3,Fabra,Defensor,0,0,2\n4,Medina,Volante,4,13,3\n");
        ArrayList<Calificacion> top = new Calificaciones(context, PREFS, "calificaciones", "http://x").getTop3Calificaciones();
        assertEquals(3, top.size());
        assertEquals("Cavani", top.get(0).getNombreCompletoJugador());
        assertEquals("Medina", top.get(2).getNombreCompletoJugador());
        assertTrue(top.get(2).getiPuntajeGlobal() == 3);
    }

    @Test
    public void losGolesYPronosticosSinTodosSusCamposSeSaltan() {
        cache("partido9", "Boca Juniors,1,0,Racing Club,,Finalizado,2020-02-01 17:00:00,0,0,0,,,bocajuniors,racingclub,9\n");
        // The first goal lacks the video field and is skipped; a literal null in the second still
        // counts as a field.
        cache("goles9", "10;Cavani;Boca Juniors;Primer Tiempo;Jugada;bocajuniors\n"
                + "30;Zeballos;Boca Juniors;Primer Tiempo;Jugada;bocajuniors;null\n");
        ArrayList<Gol> goles = new Partidos(context, PREFS, "x", "http://x").getDetallePartido(9).getGoles();
        assertEquals(1, goles.size());
        assertEquals("Zeballos", goles.get(0).getJugador());

        String partido = "Boca Juniors,0,0,Racing Club,,No Comenzado,2020-02-01 17:00:00,0,0,0,,,bocajuniors,racingclub,9,,,Liga,Torneo Local,TL";
        // The first line stops at twenty fields and is dropped; the second adds the pick 0,1,0 and
        // idProde 77.
        cache("prode", partido + "\n" + partido + ",0,1,0,77\n");
        ArrayList<PartidoProde> prode = new PartidosProde(context, PREFS, "prode", "http://x").getData();
        assertEquals(1, prode.size());
        assertEquals(77, prode.get(0).getIdProde());
    }
}
