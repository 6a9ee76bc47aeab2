/*
 * Robolectric tests that drive the match detail screen tab by tab. Each test opens a
 * PartidoDetalle in one of two ways: abrir taps the match's row in the Calendario list, while
 * detalle builds it straight from an Intent carrying idPartido and showCalificaciones. Either way
 * the test waits on Host before it reads any view. solapa and solapas switch tabs and check the
 * tab strip against the pager's page count, and texto, textos and filas read text out of the view
 * tree. Stored match rows come from the DATOS preferences, split on commas, and their field 6 is
 * parsed with the Buenos Aires format from ba().
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartidoDetalleTest {

    /**
     * Preferences file holding each downloaded match row under "partido" plus its id, and the
     * voted-comments list under comentariosvalorados; the tests read it and write it directly.
     */
    static final String DATOS = "com.bellalia.noticiasbocajuniors.datos";

    @Test
    public void unToqueEnElCalendarioMuestraElResultadoYSusGoles() throws Exception {
        PartidoDetalle detalle = abrir(1006, "dispositivo-prueba");
        // A club match opened with ratings has six tabs, and this order fixes the indexes passed
        // to solapa below: 1 Incidencias, 2 Comentarios, 3 Formaciones, 4 Calificaciones, 5
        // Estadísticas.
        assertEquals(Arrays.asList("Partido", "Incidencias", "Comentarios", "Formaciones", "Calificaciones", "Estad\u00edsticas"), solapas(detalle));
        String textos = Host.textos(detalle);
        // The expected date line is built from stored field 6, parsed in Buenos Aires time and
        // formatted with the same EE/dd/MM pattern in the default locale, so the check holds
        // whatever zone and locale the JVM uses.
        assertTrue(textos, textos.startsWith("Boca Juniors\n2\n1\nRiver Plate\nFinalizado\n"
                + new SimpleDateFormat("EE\ndd/MM", Locale.getDefault()).format(ba().parse(partido(detalle, 1006)[6]))
                + "\nEstadio: Estadio Boca Juniors\n\u00c1rbitro: Ricardo Olmedo\nCanal: Canal Abierto\n"
                + "'23 1T\nLautaro Cabral\n'51 2T\nTom\u00e1s Acosta\n'78 2T\nMauro Gim\u00e9nez\n"));
        ViewGroup goles = detalle.findViewById(R.id.containerGoles);
        // The first goal's link icon is hidden, while a click on the third goal's icon starts an
        // activity whose data is that goal's news link.
        assertEquals(View.INVISIBLE, goles.getChildAt(0).findViewById(R.id.imgvergol).getVisibility());
        goles.getChildAt(2).findViewById(R.id.imgvergol).performClick();
        assertEquals("http://www.futbolapps.example/noticias/1.html", shadowOf(detalle).getNextStartedActivity().getDataString());
    }

    @Test
    public void incidenciasFormacionesYEstadisticasMuestranSuDescarga() throws Exception {
        PartidoDetalle detalle = abrir(1006, "dispositivo-prueba");
        List<String> incidencias = textos(solapa(detalle, 1, FragmentIncidencias.class), R.id.incidencia);
        // Match 1006 has ten incidents; index 5 is a substitution, rendered as "Sale X, entra Y".
        assertEquals(10, incidencias.size());
        assertEquals("Sale Franco Esp\u00edndola, entra Thiago Maciel", incidencias.get(5));
        View formaciones = solapa(detalle, 3, FragmentFormaciones.class);
        String grupos = "";
        // Counts the name rows in each lineup group, giving for example 11 home starters and 3
        // home substitutes; the visiting coach is read on its own below.
        for (int grupo : new int[] {R.id.titulareslocal, R.id.suplenteslocal, R.id.tecnicolocal, R.id.titularesvisitante, R.id.suplentesvisitante}) {
            grupos += textos(formaciones.findViewById(grupo), R.id.nombre).size() + " ";
        }
        assertEquals("11 3 1 11 2 ", grupos);
        assertEquals("Hugo Lencina", texto(formaciones.findViewById(R.id.tecnicovisitante), R.id.nombre));
        View estadisticas = solapa(detalle, 5, FragmentEstadisticas.class);
        assertEquals(7, textos(estadisticas, R.id.tipodeestadistica).size());
        // The first statistic row joins its label with both team values, for example possession
        // 55% against 45%.
        assertEquals("Posesi\u00f3n 55% 45%", textos(estadisticas, R.id.tipodeestadistica).get(0) + " "
                + texto(estadisticas, R.id.valorlocal) + " " + texto(estadisticas, R.id.valorvisitante));
    }

    @Test
    public void elComentarioEnviadoSeVeComoPropioYSuMeGustaCuenta() throws Exception {
        // A device id unique to this run makes the comment text unique, so its row can be found by
        // text among comments the server already holds.
        String dispositivo = "t8-" + System.nanoTime();
        PartidoDetalle detalle = abrir(1006, dispositivo);
        View comentarios = solapa(detalle, 2, FragmentComentarios.class);
        // The nick has to be stored before sending, or the send stops at the nick dialog, as the
        // next test shows.
        PreferenceManager.getDefaultSharedPreferences(detalle).edit().putString("nick_name", "Probador").commit();
        shadowOf(detalle).clickMenuItem(R.id.action_comentarios);
        ((EditText) comentarios.findViewById(R.id.editComentario)).setText("Vamos Boca " + dispositivo);
        comentarios.findViewById(R.id.cmdEnviar).performClick();
        Host.esperar();
        assertEquals("Tu comentario fue enviado.", ShadowToast.getTextOfLatestToast());
        View propio = null;
        for (View fila : filas(comentarios)) {
            boolean mio = texto(fila, R.id.comentario).equals("Vamos Boca " + dispositivo);
            // The background marks ownership: the row with this run's text must have colour
            // 0xFFFFF3C4, and every other row must not.
            assertEquals(mio, ((ColorDrawable) fila.getBackground()).getColor() == 0xFFFFF3C4);
            // Keeps the row that matched, so the nick and the like can be checked on it
            // afterwards.
            propio = mio ? fila : propio;
        }
        assertEquals("Probador", texto(propio, R.id.nickName));
        propio.findViewById(R.id.actionMeGusta).performClick();
        Host.esperar();
        assertEquals("\u00a1Gracias por tu voto!", ShadowToast.getTextOfLatestToast());
        // One like from this device brings the own comment's count from nothing to 1.
        assertEquals("1", texto(propio, R.id.meGusta));
    }

    @Test
    public void comentarPideNickYMasDeCincoLetrasYUnVotoRepetidoNoCuenta() throws Exception {
        // This test reaches the comments through MainActivity's comments button rather than
        // through a match, so the device id is set before that activity starts.
        Settings.Secure.putString(Host.preparar().getContentResolver(), Settings.Secure.ANDROID_ID, "t8-" + System.nanoTime());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.esperar();
        main.findViewById(R.id.cntFacebookCommentsButton).performClick();
        Host.esperar();
        View comentarios = main.getFragmentManager().findFragmentById(R.id.content_frame).getView();
        View fila = filas(comentarios).get(0);
        // The first row is one of the two comments already held for the match; either one may come
        // first, so both are accepted.
        assertTrue(texto(fila, R.id.comentario).matches("Se viene el cl\u00e1sico! Vamos Boca|Hay que ganar el domingo, sin excusas."));
        ((EditText) comentarios.findViewById(R.id.editComentario)).setText("Vamos");
        comentarios.findViewById(R.id.cmdEnviar).performClick();
        // With no nick stored, sending only opens a dialog, and its positive button starts
        // SettingsActivity.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Para enviar comentarios ten\u00e9s que tener un nick."));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.esperar();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("nick_name", "Probador").commit();
        comentarios.findViewById(R.id.cmdEnviar).performClick();
        // Once a nick exists, the length rule applies: "Vamos" has exactly five letters, which is
        // not more than five, so a toast refuses it and the text stays in the box.
        assertEquals("Ten\u00e9s que ingresar m\u00e1s de 5 caracteres para enviar un comentario.", ShadowToast.getTextOfLatestToast());
        assertEquals("Vamos", texto(comentarios, R.id.editComentario));

        // The dislike count before voting; the last assertion uses it to show that only the first
        // vote counted.
        int antes = Integer.parseInt(texto(fila, R.id.noMeGusta));
        fila.findViewById(R.id.actionNoMeGusta).performClick();
        Host.esperar();
        fila.findViewById(R.id.actionMeGusta).performClick();
        Host.esperar();
        // A like on a row this device has already disliked is refused.
        assertEquals("Ya votaste este comentario.", ShadowToast.getTextOfLatestToast());
        // the server also refuses it once this device's list of voted comments is gone
        main.getSharedPreferences(DATOS, Context.MODE_PRIVATE).edit().remove("comentariosvalorados").commit();
        // Clears the earlier toast, so the next assertion passes only if a new refusal toast
        // appears.
        ShadowToast.reset();
        fila.findViewById(R.id.actionMeGusta).performClick();
        Host.esperar();
        assertEquals("Ya votaste este comentario.", ShadowToast.getTextOfLatestToast());
        // The dislike raised the count by exactly one, and neither refused like changed it.
        assertEquals(String.valueOf(antes + 1), texto(fila, R.id.noMeGusta));
    }

    @Test
    public void lasCalificacionesEnviadasCuentanEnElPuntajeGlobalYCierranALas36Horas() throws Exception {
        PartidoDetalle detalle = abrir(1006, "t8-calificaciones");
        solapa(detalle, 4, FragmentCalificaciones.class);
        // the first visit downloads the ratings; they show when the page comes back
        solapa(detalle, 0, FragmentResultado.class);
        View calificaciones = solapa(detalle, 4, FragmentCalificaciones.class);
        ViewGroup jugadores = calificaciones.findViewById(R.id.itemCalificaciones);
        // Each of the eleven rows is one player, and the first row shows the player's name
        // followed by the position.
        assertEquals(11, jugadores.getChildCount());
        assertEquals("Ezequiel Barrionuevo Arquero", texto(jugadores, R.id.nombre) + " " + texto(jugadores, R.id.posicion));
        // Digit i is the star count given to player i: 1 for everyone except players 6 and 10, who
        // get 5.
        String mios = "11111151115";
        for (int i = 0; i < 11; i++) {
            estrellas(jugadores, i).setRating(mios.charAt(i) - '0');
        }
        calificaciones.findViewById(R.id.cmdEnviar).performClick();
        Host.esperar();
        // own score / global score, which averages this device's score with those of dev-a and dev-b
        String puntajes = "";
        for (int i = 0; i < 11; i++) {
            puntajes += (int) estrellas(jugadores, i).getRating() + "/" + texto(jugadores.getChildAt(i), R.id.calificacionGlobalNro) + " ";
        }
        // Each entry is own/global. Player 6, rated 5 here, shows 5 globally, and player 10, also
        // rated 5, shows 4, so the global figure also depends on the other devices' scores.
        assertEquals("1/3 1/2 1/3 1/3 1/2 1/3 5/5 1/3 1/2 1/3 5/4 ", puntajes);
        // The three podium names are views of the activity, not of the page, so they are read
        // through the decor view.
        assertEquals("Joaqu\u00edn Peralta Lautaro Cabral Ezequiel Barrionuevo", texto(detalle, R.id.nombrePrimero) + " "
                + texto(detalle, R.id.nombreSegundo) + " " + texto(detalle, R.id.nombreTercero));
        // While ratings are open, the send area is visible.
        assertEquals(View.VISIBLE, calificaciones.findViewById(R.id.containerPost).getVisibility());
        // kick-off 36 hours and a minute ago: closed
        String[] partido = partido(detalle, 1006);
        // Sets the stored kick-off to 36 h 1 min before now, that is 36 × 3,600,000 + 60,000 =
        // 129,660,000 ms back, in the stored format and zone. The row is then joined back with
        // commas and saved under partido1006.
        partido[6] = ba().format(new Date(new Date().getTime() - 36 * 3600000L - 60000L));
        detalle.getSharedPreferences(DATOS, Context.MODE_PRIVATE).edit().putString("partido1006", String.join(",", partido)).commit();
        // After the refresh rereads the match, the stars are indicator-only and the send area is
        // GONE.
        shadowOf(detalle).clickMenuItem(R.id.action_refresh);
        Host.esperar();
        assertTrue(estrellas(jugadores, 0).isIndicator());
        assertEquals(View.GONE, calificaciones.findViewById(R.id.containerPost).getVisibility());
    }

    @Test
    public void salirMientrasSeEnvianLasCalificacionesNoRompeLaApp() throws Exception {
        // A controller is kept so the test can pause, stop and destroy the activity itself while
        // the send is pending.
        ActivityController<PartidoDetalle> partido = Robolectric.buildActivity(PartidoDetalle.class,
                new Intent(Host.preparar(), PartidoDetalle.class).putExtra("idPartido", 1006).putExtra("showCalificaciones", true)).setup();
        Host.esperar();
        solapa(partido.get(), 4, FragmentCalificaciones.class);
        solapa(partido.get(), 0, FragmentResultado.class);
        View calificaciones = solapa(partido.get(), 4, FragmentCalificaciones.class);
        // tareas.get(0) is read after the click, so the send is expected as the first held task.
        List<Runnable> tareas = Host.retener();
        calificaciones.findViewById(R.id.cmdEnviar).performClick();
        partido.pause().stop().destroy();   // the send goes on after the match has been closed
        // Running that held send after the activity is destroyed must give a null result from
        // correrAparte.
        assertNull(Host.correrAparte(tareas.get(0)));
    }

    @Test
    public void sinElClubNoHayCalificacionesYElPartidoEnJuegoCuentaLosMinutosAlActualizar() throws Exception {
        // Opened without showCalificaciones, match 1009 has no Calificaciones tab, so Estadísticas
        // moves from index 5 to 4; the solapa call at the end confirms this.
        PartidoDetalle detalle = detalle(1009, false);
        assertEquals(Arrays.asList("Partido", "Incidencias", "Comentarios", "Formaciones", "Estad\u00edsticas"), solapas(detalle));
        TextView minuto = detalle.findViewById(R.id.tiempoDeJuego);
        // A live match shows its clock time in the hour field as two digits, a colon and two
        // digits.
        assertTrue(marcador(detalle), marcador(detalle).matches("1 0 En Juego \\d\\d:\\d\\d"));
        assertEquals("2T", texto(detalle, R.id.periodo));
        // the period began 18 minutes before the download; the app's clock is a few seconds behind the server's
        int antes = Integer.parseInt(minuto.getText().toString().replace("'", ""));
        // Either 17 or 18 is accepted because a few seconds of skew can leave the count just under
        // the 18-minute mark.
        assertTrue(antes == 17 || antes == 18);
        // After 30 more minutes and a refresh, the minute is 17 + 30 = 47 or 18 + 30 = 48, shown
        // with a trailing apostrophe.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        shadowOf(detalle).clickMenuItem(R.id.action_refresh);
        Host.esperar();
        assertTrue(minuto.getText().toString(), Arrays.asList("47'", "48'").contains(minuto.getText().toString()));
        // solapa throws unless the page shown at tab 4 is a FragmentEstadisticas.
        solapa(detalle, 4, FragmentEstadisticas.class);
    }

    @Test
    public void sinDatosElPartidoProgramadoYLosPenalesEntreParentesis() throws Exception {
        PartidoDetalle detalle = detalle(1010, true);
        // Before any data exists, both scores show a dash and the hour field shows the kick-off in
        // HH:mm, taken from stored field 6.
        assertEquals("- - Hora Programada " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(ba().parse(partido(detalle, 1010)[6])), marcador(detalle));
        String sinDatos = "Todav\u00eda no hay datos de este partido.";
        // textos with View.NO_ID collects every TextView that has no id; the no-data message is
        // among them on each of the three pages.
        assertTrue(textos(solapa(detalle, 1, FragmentIncidencias.class), View.NO_ID).contains(sinDatos));
        assertTrue(textos(solapa(detalle, 3, FragmentFormaciones.class), View.NO_ID).contains(sinDatos));
        assertTrue(textos(solapa(detalle, 5, FragmentEstadisticas.class), View.NO_ID).contains(sinDatos));
        detalle = detalle(2005, true);
        // A shootout result shows the penalty score in brackets after each goal count; the hour
        // field is empty, which leaves the trailing space from marcador.
        assertEquals("1 (4) 1 (3) Finalizado ", marcador(detalle));
    }

    /** Opens the match as a tap on its row of the Calendario does, on that device. */
    static PartidoDetalle abrir(int idPartido, String dispositivo) throws Exception {
        // ANDROID_ID is set before MainActivity starts, so each scenario runs as the device it
        // names.
        Settings.Secure.putString(Host.preparar().getContentResolver(), Settings.Secure.ANDROID_ID, dispositivo);
        Intent inicio = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.FRAGMENT_ID, "Calendario");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, inicio).setup().get();
        Host.esperar();
        ListView lista = main.findViewById(R.id.mainListView);
        // Builds every row through the adapter and compares its view id with the match id. A click
        // on the matching row makes MainActivity start PartidoDetalle, and that started Intent is
        // then run here.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View fila = lista.getAdapter().getView(i, null, lista);
            if (fila.getId() == idPartido) {
                lista.performItemClick(fila, i, i);
            }
        }
        return detalle(shadowOf(main).getNextStartedActivity());
    }

    static PartidoDetalle detalle(int idPartido, boolean calificaciones) throws Exception {
        // Opens the match directly with the two extras the activity reads, without going through
        // the calendar.
        return detalle(new Intent(Host.preparar(), PartidoDetalle.class).putExtra("idPartido", idPartido).putExtra("showCalificaciones", calificaciones));
    }

    static PartidoDetalle detalle(Intent intent) throws Exception {
        // setup takes the activity to resumed, and the wait comes before the caller reads any
        // view.
        PartidoDetalle detalle = Robolectric.buildActivity(PartidoDetalle.class, intent).setup().get();
        Host.esperar();
        return detalle;
    }

    /** The tabs' labels, as many as the pager's pages. */
    static List<String> solapas(PartidoDetalle detalle) {
        List<String> solapas = textos(detalle.findViewById(android.R.id.tabhost), R.id.tabLabel);
        // Fails when the tab strip and the pager disagree on how many pages there are.
        assertEquals(solapas.size(), ((ViewPager) detalle.findViewById(R.id.viewpager)).getAdapter().getCount());
        return solapas;
    }

    /** Taps the tab; the view of the page shown. */
    static View solapa(PartidoDetalle detalle, int tab, Class<? extends Fragment> clase) throws Exception {
        ((TabHost) detalle.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        Host.esperar();
        // Returns the view of the first fragment of the wanted class; if none exists, the test
        // fails with that class's simple name.
        for (Fragment f : detalle.getFragmentManager().getFragments()) {
            if (clase.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(clase.getSimpleName());
    }

    static String[] partido(Context context, int idPartido) {
        // The -1 limit keeps trailing empty fields, so indexes such as 6 stay put and a row can be
        // joined back whole. A missing key gives a one-element array holding an empty string.
        return context.getSharedPreferences(DATOS, Context.MODE_PRIVATE).getString("partido" + idPartido, "").trim().split(",", -1);
    }

    static SimpleDateFormat ba() {
        // Matches the stored yyyy-MM-dd HH:mm:ss form, using the US locale and Buenos Aires time,
        // so parsing does not depend on the JVM's defaults.
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        formato.setTimeZone(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));
        return formato;
    }

    static String marcador(Activity activity) {
        // Home goals, away goals, state and hour joined by single spaces; an empty field still
        // leaves its space, as in "1 (4) 1 (3) Finalizado ".
        return texto(activity, R.id.golesEquipo1) + " " + texto(activity, R.id.golesEquipo2) + " " + texto(activity, R.id.estado) + " " + texto(activity, R.id.hora);
    }

    static String texto(Activity activity, int id) {
        return texto(activity.getWindow().getDecorView(), id);
    }

    static String texto(View vista, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    static RatingBar estrellas(ViewGroup jugadores, int i) {
        // Child i of the players list is player i's row; its RatingBar holds that player's stars.
        return jugadores.getChildAt(i).findViewById(R.id.puntaje);
    }

    static List<View> filas(View comentarios) {
        ListView lista = comentarios.findViewById(R.id.comentariosListView);
        List<View> filas = new ArrayList<>();
        // Rows are built fresh from the adapter rather than taken from the ListView's children, so
        // every item counts, including ones not laid out.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            filas.add(lista.getAdapter().getView(i, null, lista));
        }
        return filas;
    }

    static List<String> textos(View vista, int id) {
        List<String> textos = new ArrayList<>();
        // Depth-first walk: the view itself comes first, then each child in order, so the list
        // follows layout order.
        if (vista.getId() == id && vista instanceof TextView) {
            textos.add(((TextView) vista).getText().toString());
        }
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            textos.addAll(textos(((ViewGroup) vista).getChildAt(i), id));
        }
        return textos;
    }
}
