package com.bellalia.noticiasbocajuniors.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the host (Robolectric here, a device elsewhere) does for the app: a clock at the real time,
 * a device id, running the services that the app starts, and waiting for the app's downloads.
 */
class Host {

    static Application preparar() {
        // The test clock is set to the real time so dates built from System.currentTimeMillis,
        // such as "in three days", agree with the app's clock.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        // A fixed device id, so anything derived from it is the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dispositivo-prueba");
        return app;
    }

    /** Starts the app on the screen that the drawer names, as MainActivity's FRAGMENT_ID extra. */
    static MainActivity abrir(String pantalla) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.FRAGMENT_ID, pantalla);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /** Runs the main looper while background work finishes, until nothing is left for a while. */
    static void esperar() throws InterruptedException {
        // a screen that animates (Panel de Color) is never quiet: 30 seconds at the most
        for (int quietos = 0, vueltas = 0; quietos < 10 && vueltas < 300; vueltas++) {
            // The check comes before idling. A round counts as quiet only if nothing was queued
            // when it began.
            boolean habia = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads time to post their results to the main looper.
            Thread.sleep(100);
            // Ten quiet rounds in a row (about one second) end the wait. Any queued work starts
            // the count again.
            quietos = habia ? 0 : quietos + 1;
        }
    }

    /** From here on the app's background work waits in the list instead of starting. */
    static List<Runnable> retener() {
        List<Runnable> tareas = new ArrayList<>();
        // Every AsyncTask execution goes to the list until reset.
        ShadowPausedAsyncTask.overrideExecutor(tareas::add);
        return tareas;
    }

    /** Runs the work held back on a worker thread, as the app's executor does; what escaped it, if anything. */
    static Throwable correrAparte(Runnable tarea) throws InterruptedException {
        // The default executor comes back first, so work started by the held task runs instead of
        // being held again.
        ShadowPausedAsyncTask.reset();
        Throwable[] escapada = {null};
        Thread hilo = new Thread(tarea);
        hilo.setUncaughtExceptionHandler((h, e) -> escapada[0] = e);
        hilo.start();
        // join makes the handler's write to escapada visible before it is read.
        hilo.join();
        return escapada[0];
    }

    /** Lets time pass: the alarms due go off, then the app's work is waited for. */
    static void pasar(Duration tiempo) throws Exception {
        ShadowSystemClock.advanceBy(tiempo);
        ShadowAlarmManager alarmas = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // The list is copied because firing an alarm can schedule or remove alarms.
        for (ShadowAlarmManager.ScheduledAlarm alarma : new ArrayList<>(alarmas.getScheduledAlarms())) {
            // RTC alarms compare with the wall clock; the elapsed types compare with time since
            // boot.
            boolean reloj = alarma.type == AlarmManager.RTC || alarma.type == AlarmManager.RTC_WAKEUP;
            if (alarma.triggerAtTime <= (reloj ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarmas.fireAlarm(alarma);
            }
        }
        esperar();
        // Fired alarms can start services, so services are run after the wait.
        correrServicios();
    }

    /** Starts the services that the app asked for, as the system does, and waits until each stops itself. */
    static void correrServicios() throws Exception {
        Intent intent;
        // The loop also runs services started by the services it runs, until none are left.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> servicio = Robolectric.buildService(clase, intent).create().startCommand(0, 1);
            // Each service gets at most 300 × 100 ms, 30 seconds, to stop itself.
            for (int i = 0; i < 300 && !shadowOf(servicio.get()).isStoppedBySelf(); i++) {
                Thread.sleep(100);
            }
            servicio.destroy();
            esperar();
        }
    }

    /** The texts that the activity shows, in screen order. */
    static String textos(Activity activity) {
        StringBuilder sb = new StringBuilder();
        textos(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void textos(View view, StringBuilder sb) {
        // GONE and INVISIBLE views are skipped, along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textos(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
