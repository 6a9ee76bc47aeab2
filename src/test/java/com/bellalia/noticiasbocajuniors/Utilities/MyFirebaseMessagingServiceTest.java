/*
 * Drives the push-message handler under Robolectric and checks what each of the six alert kinds
 * posts to the notification manager. The helper avisar builds the data map of one push and hands
 * it to a newly created MyFirebaseMessagingService. It then reads back the notification stored
 * under id 1000 plus the kind, so both tests rely on the service using the match id as the
 * notification id. The first test checks icon, text, sound, vibration and tap target with default
 * settings. The second turns each kind's preference off and then on, with sound and vibration
 * disabled.
 */
package com.bellalia.noticiasbocajuniors.Utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bellalia.noticiasbocajuniors.core.FragmentProde;
import com.bellalia.noticiasbocajuniors.core.MainActivity;
import com.bellalia.noticiasbocajuniors.core.PartidoDetalle;
import com.bellalia.noticiasbocajuniors.core.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    // idNotificacion 1..6: goal, period, state, date, line-ups, predictions
    private static final String[] AJUSTES = {"notifications_new_goal", "notifications_new_period", "notifications_new_status",
            "notifications_new_datetime", "notifications_new_linups", "notifications_new_prode"};
    /**
     * Same order as AJUSTES, so index tipo - 1 gives the expected small icon; kinds 4 and 6 share
     * the date icon.
     */
    private static final int[] ICONOS = {R.drawable.ic_goles, R.drawable.ic_periodo, R.drawable.ic_estado,
            R.drawable.ic_fecha, R.drawable.ic_formaciones, R.drawable.ic_fecha};

    /**
     * Used by avisar and by both tests; the shadow of this manager records every notification
     * posted during a test.
     */
    private final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    /** The push as the messaging service hands it to the app; the notification posted for it, if any. */
    private Notification avisar(int tipo) {
        Map<String, String> datos = new HashMap<>();
        datos.put("idNotificacion", Integer.toString(tipo));
        // The match id is 1000 + tipo, so kind 5 carries match 1005, which the first test expects
        // back on the intent; the lookup below uses the same number as the notification id.
        datos.put("idPartido", Integer.toString(1000 + tipo));
        datos.put("titulo", "Boca Juniors 1 - 0 River Plate");
        datos.put("mensaje", "Aviso " + tipo);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("/topics/MundoAzulyOro", datos));
        // Gives null when nothing was posted under that id, which the second test asserts for a
        // disabled kind.
        return shadowOf(nm).getNotification(1000 + tipo);
    }

    @Test
    public void cadaAvisoEsUnaNotificacionConSuIconoYElDePronosticosAbreLosPronosticos() throws Exception {
        Intent abre = null;
        for (int tipo = 1; tipo <= 6; tipo++) {
            Notification n = avisar(tipo);
            assertEquals(ICONOS[tipo - 1], n.getSmallIcon().getResId());
            assertEquals("Aviso " + tipo, n.extras.getString(Notification.EXTRA_TEXT));
            assertNotNull(n.sound);
            assertArrayEquals(new long[]{1000, 1000}, n.vibrate);
            // Declared outside the loop so that after the last pass it still holds the intent of
            // kind 6, which is launched below.
            abre = shadowOf(n.contentIntent).getSavedIntent();
            // the line-ups alert opens its match
            assertEquals((tipo == 5 ? PartidoDetalle.class : MainActivity.class).getName(), abre.getComponent().getClassName());
            assertEquals(tipo == 5 ? 1005 : 0, abre.getIntExtra("idPartido", 0));
            // Only kind 6 names a section to open; for every other kind the extra is absent and
            // reads as null.
            assertEquals(tipo == 6 ? "Pron\u00f3sticos" : null, abre.getStringExtra(MainActivity.FRAGMENT_ID));
        }
        // The ids 1001 to 1006 are distinct, so each push adds a notification rather than
        // replacing an earlier one.
        assertEquals(6, shadowOf(nm).getAllNotifications().size());
        assertTrue(nm.getNotificationChannel("Notificaciones").shouldVibrate());

        // tapped, the predictions alert opens the predictions section
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, abre).setup().get();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentProde);
        // Thirty rounds of idle plus 100 ms, about three seconds, so work started by the opened
        // screen can post back to the main looper before the test ends.
        for (int i = 0; i < 30; i++) {  // lets the screen's downloads finish
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void conSuAjusteApagadoNingunAvisoSeMuestraYSinSonidoNiVibracionLleganCallados() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the next push already sees sound and vibration off.
        sp.edit().putBoolean("notifications_sound", false).putBoolean("notifications_vibrate", false).commit();
        for (int tipo = 1; tipo <= 6; tipo++) {
            sp.edit().putBoolean(AJUSTES[tipo - 1], false).commit();
            // The preference key is the assertion message, so a failure names the kind that still
            // showed up.
            assertNull(AJUSTES[tipo - 1], avisar(tipo));
            // Switched back on before the second push so that one is posted; it stays on while the
            // later kinds are checked.
            sp.edit().putBoolean(AJUSTES[tipo - 1], true).commit();
            Notification n = avisar(tipo);
            assertNull(n.sound);
            assertNull(n.vibrate);
        }
        // The channel's vibration setting follows the vibrate preference as well.
        assertFalse(nm.getNotificationChannel("Notificaciones").shouldVibrate());
    }
}
