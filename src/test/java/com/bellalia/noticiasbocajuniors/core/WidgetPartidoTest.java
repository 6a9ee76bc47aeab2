/*
 * Robolectric tests for the match widget and for match reminders. The Lanzador shadow records the
 * RemoteViews each widget receives, so redibujar can rebuild the widget as a restarting launcher
 * would. ultimaSincro reads the last sync time from the NoticiasAzulyOro preferences, alarmas
 * lists the RTC_WAKEUP trigger times, and sincroniza probes the sync window around kick-off,
 * either by an unlock or by letting time pass. PartidosAlarmManager's show, add and remove rules
 * are tested directly, along with how reminders come back after a boot broadcast.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.bellalia.common.Entities.Partidos;
import com.bellalia.noticiasbocajuniors.Utilities.PartidosAlarmManager;
import com.bellalia.noticiasbocajuniors.Utilities.RssWakefulBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetPartidoTest.Lanzador.class)
public class WidgetPartidoTest {

    /**
     * One minute in milliseconds. It is also the repeat interval by which the widget's alarm is
     * picked out below.
     */
    private static final long MINUTO = 60000;

    /**
     * The launcher's part: an update for the provider reaches each of its widgets. As the widget
     * service does, it keeps the last full update and the partial ones after it, which the
     * launcher draws again when it restarts.
     */
    @Implements(AppWidgetManager.class)
    public static class Lanzador extends ShadowAppWidgetManager {
        /**
         * For each widget id: the last full update, followed in order by every partial update
         * since.
         */
        private final Map<Integer, List<RemoteViews>> guardadas = new HashMap<>();

        @Implementation
        protected void updateAppWidget(ComponentName proveedor, RemoteViews vistas) {
            // A full update starts each widget's history afresh as a one-element list.
            for (int id : getAppWidgetIds(proveedor)) {
                guardadas.put(id, new ArrayList<>(List.of(vistas)));
            }
            // The superclass overload still applies the views, so getViewFor keeps returning the
            // current widget.
            updateAppWidget(getAppWidgetIds(proveedor), vistas);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews vistas) {
            for (int id : ids) {
                // Partial updates are appended; a widget with no full update yet gets a new list.
                guardadas.computeIfAbsent(id, k -> new ArrayList<>()).add(vistas);
            }
            updateAppWidget(ids, vistas);
        }

        /**
         * Inflates the first stored update into a new view and reapplies the later ones to it. An
         * id with no stored updates makes get return null, and the loop then throws.
         */
        View redibujar(Context app, int id) {
            View vista = null;
            for (RemoteViews vistas : guardadas.get(id)) {
                if (vista == null) {
                    vista = vistas.apply(app, new FrameLayout(app));
                } else {
                    vistas.reapply(app, vista);
                }
            }
            return vista;
        }
    }

    @Test
    public void agregadoMuestraElProximoPartidoYLasNoticiasSinLeerYSuBotonSincroniza() throws Exception {
        Context app = Host.preparar();
        // The feed receiver and the services run before the widget is created, and the widget then
        // shows 4 unread items.
        new RssWakefulBroadcastReceiver().onReceive(app, new Intent());
        Host.correrServicios();

        ShadowAppWidgetManager lanzador = shadowOf(AppWidgetManager.getInstance(app));
        int id = lanzador.createWidget(WidgetPartido.class, R.layout.widget_partido);
        Host.esperar();
        View widget = lanzador.getViewFor(id);
        assertEquals("Estudiantes", Host.texto(widget, R.id.equipo1));
        assertEquals("4", Host.texto(widget, R.id.cantNoticias));

        // Moves the clock a minute on, so a refresh done now stamps a time later than any earlier
        // sync.
        SystemClock.setCurrentTimeMillis(ShadowSystem.currentTimeMillis() + MINUTO);
        widget.findViewById(R.id.refresh).performClick();
        Host.esperar();
        // Compared in whole seconds, so milliseconds spent during the wait do not fail the check.
        assertEquals(ShadowSystem.currentTimeMillis() / 1000, ultimaSincro(app) / 1000);
    }

    @Test
    public void elDesbloqueoYLaSincroNoBorranElPartidoQueElLanzadorRedibujaYQuitarloApagaLaAlarma() throws Exception {
        Context app = Host.preparar();
        // Shadow.extract returns the Lanzador itself, which is needed for redibujar.
        Lanzador lanzador = Shadow.extract(AppWidgetManager.getInstance(app));
        int id = lanzador.createWidget(WidgetPartido.class, R.layout.widget_partido);
        Host.esperar();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));   // days before the match: no sync
        Host.esperar();
        // Rebuilt only from the stored updates, the widget still shows the team after the unlock.
        assertEquals("Estudiantes", Host.texto(lanzador.redibujar(app, id), R.id.equipo1));

        new WidgetPartido().onReceive(app, new Intent(app, WidgetPartido.class).setAction(WidgetPartido.REFRESH_DATA));
        View sincronizando = lanzador.redibujar(app, id);
        // During the sync, the partial update keeps the team and shows the progress bar.
        assertEquals("Estudiantes", Host.texto(sincronizando, R.id.equipo1));
        assertEquals(View.VISIBLE, sincronizando.findViewById(R.id.progressBar).getVisibility());
        Host.esperar();
        // Once the sync has finished, the bar is INVISIBLE in the rebuilt widget.
        assertEquals(View.INVISIBLE, lanzador.redibujar(app, id).findViewById(R.id.progressBar).getVisibility());

        // the last widget goes: the system tells the provider, and the minute alarm stops
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Exactly one alarm repeats every minute while a widget exists; the disabled broadcast
        // removes it.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().stream().filter(a -> a.interval == MINUTO).count());
        new WidgetPartido().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().stream().filter(a -> a.interval == MINUTO).count());
    }

    private static long ultimaSincro(Context app) {
        // Returns 0 when no sync has ever been stored.
        return app.getSharedPreferences("NoticiasAzulyOro", Context.MODE_PRIVATE).getLong("lastSyncInMilis", 0);
    }

    /** Whether the screen unlock (or else the widget's repeating alarm) at that hour syncs. */
    private static boolean sincroniza(Context app, long hora, boolean desbloqueo) throws Exception {
        // True when lastSyncInMilis changed. The unlock path may set the clock back, as the +181
        // call after +190 does, while the alarm path moves time forward by the gap from now, so
        // its calls must come in rising order.
        long antes = ultimaSincro(app);
        if (desbloqueo) {
            SystemClock.setCurrentTimeMillis(hora);
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            Host.esperar();
        } else {
            Host.pasar(Duration.ofMillis(hora - ShadowSystem.currentTimeMillis()));
        }
        return ultimaSincro(app) != antes;
    }

    @Test
    public void elDesbloqueoYLaAlarmaSincronizanSoloCercaDelPartido() throws Exception {
        Context app = Host.preparar();
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetPartido.class, R.layout.widget_partido);
        Host.esperar();
        // Kick-off of the first match in the stored "hoy" list; every probe below is relative to
        // it.
        long inicio = new Partidos(app, "com.bellalia.noticiasbocajuniors.datos", "hoy", "").getData().get(0).getDiaHora().getTime();

        // Unlock syncs at 15 minutes before kick-off but not at 16, the alarm syncs at 9 before
        // but not at 12, and unlock still syncs at 180 minutes after but not at 181.
        assertFalse(sincroniza(app, inicio - 16 * MINUTO, true));
        assertTrue(sincroniza(app, inicio - 15 * MINUTO, true));
        assertFalse(sincroniza(app, inicio - 12 * MINUTO, false));
        assertTrue(sincroniza(app, inicio - 9 * MINUTO, false));
        assertTrue(sincroniza(app, inicio + 180 * MINUTO, true));
        assertFalse(sincroniza(app, inicio + 190 * MINUTO, false));
        assertFalse(sincroniza(app, inicio + 181 * MINUTO, true));
    }

    private static List<Long> alarmas(Context app) {
        // Only RTC_WAKEUP alarms are listed, by trigger time.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .filter(a -> a.type == AlarmManager.RTC_WAKEUP).map(a -> a.triggerAtTime).toList();
    }

    @Test
    public void elBotonDeAlarmaPoneYQuitaElRecordatorioQueLlegaDiezMinutosAntes() throws Exception {
        Context app = Host.preparar();
        // kept with another kick-off: the calendar's sync moves it
        PartidosAlarmManager.AddRemoveAlarm(app, 1010, "Estudiantes", "Boca Juniors", new Date(ShadowSystem.currentTimeMillis() + 60 * MINUTO));
        ListView lista = Host.abrir("Calendario").findViewById(R.id.mainListView);
        Host.esperar();
        // The expected reminder is the synced kick-off minus 10 minutes, not the hour given to
        // AddRemoveAlarm above.
        long aviso = new Partidos(app, "com.bellalia.noticiasbocajuniors.datos", "calendario", "").getData().stream()
                .filter(p -> p.getIdPartido() == 1010).findFirst().get().getDiaHora().getTime() - 10 * MINUTO;
        assertEquals(List.of(aviso), alarmas(app));

        View boton = null;
        // The loop has no upper bound, so match 1010 must be in the list.
        for (int i = 0; boton == null; i++) {
            View fila = lista.getAdapter().getView(i, null, lista);
            boton = fila.getId() == 1010 ? fila.findViewById(R.id.addAlarm) : null;
        }
        // Each click toggles the reminder: the first removes it, and the second sets it again at
        // the same time.
        boton.performClick();
        assertEquals(List.of(), alarmas(app));
        boton.performClick();
        assertEquals(List.of(aviso), alarmas(app));

        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing the reminder posts notification 1010 and removes the match from the stored
        // alarms.
        alarmManager.fireAlarm(alarmManager.getScheduledAlarms().stream().filter(a -> a.triggerAtTime == aviso).findFirst().get());
        Host.esperar();
        Notification recordatorio = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1010);
        assertEquals("Est\u00e1 por comenzar Estudiantes vs. Boca Juniors", recordatorio.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(PartidosAlarmManager.HasAlarm(app, 1010));
    }

    @Test
    public void laAlarmaSeOfreceMasDe15MinutosAntesDeEmpezarYLaListaGuardadaVuelveTrasReiniciar() throws Exception {
        Context app = Host.preparar();
        // Truncated to whole seconds, so ahora is at most a second behind the clock: +16 min is
        // surely more than 15 minutes ahead, and +15 min is surely not.
        long ahora = ShadowSystem.currentTimeMillis() / 1000 * 1000;
        assertTrue(PartidosAlarmManager.ShowAlarm("Hora Programada", new Date(ahora + 16 * MINUTO)));
        assertFalse(PartidosAlarmManager.ShowAlarm("Hora Programada", new Date(ahora + 15 * MINUTO)));
        assertTrue(PartidosAlarmManager.ShowAlarm("No Comenzado", new Date(ahora + 60 * MINUTO)));
        // These states never offer the alarm, even with kick-off an hour away.
        for (String estado : new String[] {"En Juego", "Finalizado", "Suspendido", "A Confirmar"}) {
            assertFalse(estado, PartidosAlarmManager.ShowAlarm(estado, new Date(ahora + 60 * MINUTO)));
        }

        // 901 is set for +60 min and 902 for +120 min; 901 is then removed, so only 902's
        // reminder, at 120 − 10 = 110 min, returns after the reboot.
        PartidosAlarmManager.AddRemoveAlarm(app, 901, "A", "B", new Date(ahora + 60 * MINUTO));
        PartidosAlarmManager.AddRemoveAlarm(app, 902, "C", "D", new Date(ahora + 120 * MINUTO));
        PartidosAlarmManager.RemoveAlarm(app, 901);   // as the reminder's Receiver does
        // a reboot loses the alarms; the stored list sets them again
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Iterates over a copy, because cancel changes the scheduled list.
        new ArrayList<>(shadowOf(alarmManager).getScheduledAlarms()).forEach(a -> alarmManager.cancel(a.operation));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.esperar();
        assertEquals(List.of(ahora + 110 * MINUTO), alarmas(app));
    }
}
