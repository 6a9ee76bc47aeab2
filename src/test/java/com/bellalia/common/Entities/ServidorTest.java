/*
 * Robolectric tests that run the data layer against a live server: each sync call downloads into
 * shared preferences and the matching getter then parses what was stored. They pass only when the
 * host in URL answers, and apart from a few names and counts they assert the shape of the data,
 * such as non-empty lists, rather than exact content.
 */
package com.bellalia.common.Entities;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The data layer against the stand-in server that the README's test command starts. */
@RunWith(RobolectricTestRunner.class)
public class ServidorTest {

    /**
     * Same preferences name as PartidosTest uses.
     */
    private static final String PREFS = "com.bellalia.noticiasbocajuniors.datos";
    /**
     * Base address; each test appends one endpoint name and its query.
     */
    private static final String URL = "http://www.datos-torneos.example/apps//torneos/";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void syncDetallePartido2DescargaElPartidoFinalizadoCompleto() {
        Partidos partidos = new Partidos(context, PREFS, "x", "http://x");
        // The sync writes the detail keys for match 1006, which getDetallePartido then reads back.
        assertTrue(partidos.syncDetallePartido2(1006));
        Partido partido = partidos.getDetallePartido(1006);

        assertEquals("Boca Juniors", partido.getEquipo1());
        assertEquals("Finalizado", partido.getEstado());
        // One goal entry per goal scored, so a 2 to 1 result must give three entries.
        assertEquals(partido.getGolesEquipo1() + partido.getGolesEquipo2(), partido.getGoles().size());
        assertEquals("Ezequiel Barrionuevo", partido.getFormacionLocal().get(0).getNombreCompleto());
        assertFalse(partido.getFormacionVisitante().isEmpty());
        assertFalse(partido.getEstadisticas().isEmpty());
        assertFalse(partido.getIncidencias().isEmpty());
    }

    @Test
    public void cadaListaSeLlenaConLoQueDescarga() {
        Partidos calendario = new Partidos(context, PREFS, "calendario", URL + "GetCalendarioPorEquipo.asp?IdEquipo=4");
        assertTrue(calendario.syncData());
        assertTrue(calendario.getData().size() > 3);

        TablaDePosiciones posiciones = new TablaDePosiciones(context, PREFS, "posiciones", URL + "GetPosicionesTorneoLocal.asp");
        assertTrue(posiciones.syncData());
        assertFalse(posiciones.getData().isEmpty());

        TablaDePromedios promedios = new TablaDePromedios(context, PREFS, "promedios", URL + "GetPromediosTorneoLocal.asp");
        assertTrue(promedios.syncData());
        assertFalse(promedios.getData().isEmpty());

        Goleadores goleadores = new Goleadores(context, PREFS, "goleadores", URL + "GetGoleadoresTorneoLocal.asp");
        assertTrue(goleadores.syncGoleadores());
        // The top scorer listed first must have at least one goal.
        assertTrue(goleadores.getGoleadores().get(0).getGoles() > 0);

        Jugadores plantel = new Jugadores(context, PREFS, "plantel", URL + "GetPlantelPorEquipo.asp?IdEquipo=4");
        assertTrue(plantel.syncJugadores());
        assertFalse(plantel.getJugadores().isEmpty());

        Comentarios comentarios = new Comentarios(context, PREFS, "comentarios", URL + "GetComentarios2.asp?IdApp=2&IdPartido=1006");
        assertTrue(comentarios.syncComentarios());
        assertFalse(comentarios.getComentarios().isEmpty());

        Calificaciones calificaciones = new Calificaciones(context, PREFS, "calificaciones",
                URL + "GetCalificacionesJugadoresPorPartido.asp?idEquipo=4&idDispositivo=dev-a&IdPartido=1006");
        assertTrue(calificaciones.syncCalificaciones());
        // Exactly three, so the match must have at least three rated players.
        assertEquals(3, calificaciones.getTop3Calificaciones().size());

        TablaDePosicionesProde ranking = new TablaDePosicionesProde(context, PREFS, "ranking", URL + "GetPosicionesProde.asp");
        assertTrue(ranking.syncData());
        // The first ranking row must be position 1.
        assertEquals(1, ranking.getData().get(0).getRanking());

        // a failed download keeps the cached list
        Partidos caido = new Partidos(context, PREFS, "calendario", "http://www.datos-torneos.example:1/nada");
        // Same key as calendario above, so this relies on that earlier sync in the same method;
        // the unreachable address makes syncData return false while getData still parses the
        // stored rows.
        assertFalse(caido.syncData());
        assertTrue(caido.getData().size() > 3);
    }
}
