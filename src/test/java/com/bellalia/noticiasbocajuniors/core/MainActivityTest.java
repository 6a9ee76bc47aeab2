/*
 * Robolectric tests of MainActivity start-up and navigation: the drawer menu built from the served
 * configuration, the home card of the next match, the avatar of an account without a name, the
 * start-up work (topic subscriptions, pruning of old image files, the news alarm), the settings
 * screen and what each setting changes, update notices, and the entries that open the browser.
 * Each test calls Host.preparar, builds the activity and then Host.esperar before it asserts. The
 * helpers read the drawer item names, keep only the news alarms, create back-dated files, and feed
 * a configuration line to the private checkVersion task through reflection, with no download.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.noticiasbocajuniors.Entities.DrawerItem;
import com.bellalia.noticiasbocajuniors.Utilities.RssWakefulBroadcastReceiver;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void elMenuSigueLaConfiguracionServidaYLaPortadaMuestraElProximoPartido() throws Exception {
        Host.preparar();
        // With no FRAGMENT_ID extra the activity opens on its default section.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.esperar();

        // The names come from the served configuration, and a name may appear more than once.
        assertEquals(Arrays.asList("Portada", "Calendario", "Torneo Local", "Copa Liga Profesional", "Copa Libertadores",
                "Copa Sudamericana", "Copa de la Superliga", "Copa Liga Profesional", "Todos los Resultados",
                "Panel de Color", "Configuraci\u00f3n"), entradas(activity));

        // The next-match card shows by default; the settings test turns it off with
        // partido_portada.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cntHoy).getVisibility());
        ListView hoy = activity.findViewById(R.id.hoyListView);
        // The adapter builds the first row directly, without a layout pass of the ListView.
        View partido = hoy.getAdapter().getView(0, null, hoy);
        assertEquals("Estudiantes", ((TextView) partido.findViewById(R.id.equipo1)).getText().toString());
        assertEquals("Boca Juniors", ((TextView) partido.findViewById(R.id.equipo2)).getText().toString());
    }

    @Test
    public void unaCuentaSinNombreArrancaConElAvatarVacio() throws Exception {
        Host.preparar();
        // An account with an id and an email but no display name is prepared before the activity
        // is built.
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra("id", "g-sin-nombre").putExtra("email", "sin@correo.example"));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Host.esperar();
            // With no name there is no first letter, so the avatar is visible but empty.
            assertEquals("", ((TextView) activity.findViewById(R.id.circular_avatar)).getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.circular_avatar).getVisibility());
        } finally {
            // Runs in finally so the static user fields are cleared even when an assertion fails.
            GoogleSignIn.getClient(null, null).signOut();
            ConstValues.googleUserId = ConstValues.googleEMail = ConstValues.googleNickName = "";
        }
    }

    @Test
    public void alArrancarSeSuscribeBorraLasImagenesViejasYArmaLaAlarmaDeNoticias() throws Exception {
        Application app = Host.preparar();
        RssWakefulBroadcastReceiver.cancelAlarm(app); // a new process: the alarm an earlier test armed is gone
        // Ages in days: the png 0, n1.jpg 16, n2.jpg 14. After start-up the png is gone regardless
        // of its age, the 16-day jpg is gone and the 14-day jpg stays, so the jpg cut-off lies
        // between 14 and 16 days.
        File png = archivo(app, "escudo.png", 0), jpgViejo = archivo(app, "n1.jpg", 16), jpg = archivo(app, "n2.jpg", 14);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.esperar();

        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(Arrays.asList("MundoAzulyOro", "FMBMobileProde")));
        assertFalse(png.exists());
        assertFalse(jpgViejo.exists());
        assertTrue(jpg.exists());
        // The default interval is 15 minutes: 15 × 60 × 1000 = 900000 ms.
        assertEquals(Arrays.asList(15 * 60 * 1000L), alarmasDeNoticias(app));

        // the crests are pruned only on the first start
        png = archivo(app, "escudo.png", 0);
        // A recreate is not a first start: the new png survives, and the alarm is still the only
        // one.
        controller.recreate();
        Host.esperar();
        assertTrue(png.exists());
        assertEquals(1, alarmasDeNoticias(app).size());
    }

    @Test
    public void configuracionTieneCadaAjusteYCadaUnoSurteEfecto() throws Exception {
        Application app = Host.preparar();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Host.esperar();
        ListView menu = activity.findViewById(R.id.left_drawer);
        // The position is found by name because the menu follows the configuration.
        int pos = entradas(activity).indexOf("Configuraci\u00f3n");
        menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, pos);
        controller.pause();
        // SettingsActivity is built from the intent that the menu tap started.
        SettingsActivity ajustes = Robolectric.buildActivity(SettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        for (String clave : new String[]{"nick_name", "partido_portada", "facebook_comments_button", "navegador_interno",
                "notifications_new_message", "sync_frequency", "notifications_new_goal", "notifications_new_period",
                "notifications_new_status", "notifications_new_datetime", "notifications_new_linups",
                "notifications_new_prode", "notifications_sound", "notifications_vibrate"}) {
            assertNotNull(clave, ajustes.findPreference(clave));
        }
        ((ListPreference) ajustes.findPreference("sync_frequency")).setValue("60");
        // "60" is in minutes: 60 × 60 × 1000 = 3600000 ms, and the old 15-minute alarm no longer
        // appears.
        assertEquals(Arrays.asList(60 * 60 * 1000L), alarmasDeNoticias(app));
        for (String clave : new String[]{"partido_portada", "facebook_comments_button", "navegador_interno", "notifications_new_message"}) {
            ((CheckBoxPreference) ajustes.findPreference(clave)).setChecked(false);
        }
        ajustes.finish();
        // Resuming after the settings close makes MainActivity read the changed preferences.
        controller.resume();
        Host.esperar();
        assertEquals(View.GONE, activity.findViewById(R.id.cntHoy).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cntFacebookCommentsButton).getVisibility());

        // the feed alarm goes off: the news arrive, unmarked, and no notification tells of them
        Host.pasar(Duration.ofSeconds(31));
        ListView noticias = activity.findViewById(R.id.newsListView);
        View fila = noticias.getAdapter().getView(0, null, noticias);
        assertNotEquals("", ((TextView) fila.findViewById(R.id.tituloNews)).getText().toString());
        assertEquals(View.INVISIBLE, fila.findViewById(R.id.navigateOut).getVisibility());
        // notifications_new_message was turned off, so the news post no notification.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void unaVersionNuevaTraeElAvisoYLaConfiguracionConMenosCamposApagaLasCopasQueFaltan() throws Exception {
        Application app = Host.preparar();
        // A versionCode below the served one makes the update notice show.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0; // served: 1
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.esperar();
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(aviso.isShowing());
        assertTrue(shadowOf(aviso).getMessage().toString().contains("Descargala"));
        // It can be cancelled and has a "later" button, so this update is optional.
        assertTrue(shadowOf(aviso).isCancelable());
        assertEquals("M\u00e1s tarde", aviso.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        aviso.dismiss();

        // 10 fields: show_copa_superliga_v2 is missing, so it is off
        configuracionServida(activity, "1,0,1,5,0,0,1,0,1,1");
        assertEquals(Arrays.asList("Portada", "Calendario", "Copa Liga Profesional", "Copa de la Superliga",
                "Todos los Resultados", "Panel de Color", "Configuraci\u00f3n"), entradas(activity));

        // 9 fields, both Superliga cups off; a mandatory update: the store is the only way on
        configuracionServida(activity, "2,1,1,5,1,1,0,1,0");
        assertEquals(Arrays.asList("Portada", "Calendario", "Torneo Local", "Copa Libertadores", "Copa Sudamericana",
                "Todos los Resultados", "Panel de Color", "Configuraci\u00f3n"), entradas(activity));
        aviso = ShadowAlertDialog.getLatestAlertDialog();
        // A mandatory notice cannot be cancelled and hides the negative button.
        assertFalse(shadowOf(aviso).isCancelable());
        assertEquals(View.GONE, aviso.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.esperar();
        assertEquals("market://details?id=com.bellalia.noticiasbocajuniors.core", shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening the store page also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laWebYFacebookPorFragmentIdAbrenElNavegador() throws Exception {
        Application app = Host.preparar();
        String[][] casos = {{"Web Mundo Azul y Oro", "http://www.team-portal.example"},
                {"Mundo Azul y Oro en Facebook", "https://www.facebook.com/ExampleTeamPage"}};
        // Each case builds its own activity; these FRAGMENT_ID values start an ACTION_VIEW intent
        // for a URL instead of showing a section.
        for (String[] caso : casos) {
            Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.FRAGMENT_ID, caso[0]);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            Host.esperar();
            Intent abre = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, abre.getAction());
            assertEquals(caso[1], abre.getDataString());
        }
    }

    private static List<String> entradas(MainActivity activity) {
        ListView menu = activity.findViewById(R.id.left_drawer);
        List<String> entradas = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each adapter item is a DrawerItem; its name is what the menu shows.
            entradas.add(((DrawerItem) menu.getAdapter().getItem(i)).getItemName());
        }
        return entradas;
    }

    /** The intervals of the feed alarms armed. */
    private static List<Long> alarmasDeNoticias(Application app) {
        List<Long> intervalos = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarma : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Alarms are matched by the receiver class in the PendingIntent's saved intent, so
            // alarms with other targets are ignored.
            if (RssWakefulBroadcastReceiver.class.getName().equals(shadowOf(alarma.operation).getSavedIntent().getComponent().getClassName())) {
                // The repeat interval in milliseconds.
                intervalos.add(alarma.interval);
            }
        }
        return intervalos;
    }

    private static File archivo(Application app, String nombre, int dias) throws Exception {
        File f = new File(app.getFilesDir(), nombre);
        f.createNewFile();
        // Back-dates the file by dias days, e.g. 16 days is 1382400000 ms earlier; multiplying by
        // 24L keeps the product in long.
        f.setLastModified(System.currentTimeMillis() - dias * 24L * 3600 * 1000);
        return f;
    }

    /** A configuration line as MainActivity's checkVersion handles it once downloaded. */
    private static void configuracionServida(MainActivity activity, String linea) throws Exception {
        // checkVersion is an inner class, so its constructor takes the enclosing MainActivity.
        Class<?> tarea = Class.forName(MainActivity.class.getName() + "$checkVersion");
        Constructor<?> constructor = tarea.getDeclaredConstructor(MainActivity.class);
        constructor.setAccessible(true);
        Method onPostExecute = tarea.getDeclaredMethod("onPostExecute", String.class);
        onPostExecute.setAccessible(true);
        // onPostExecute is called directly with the line, skipping the download that
        // doInBackground would do.
        onPostExecute.invoke(constructor.newInstance(activity), linea);
    }
}
