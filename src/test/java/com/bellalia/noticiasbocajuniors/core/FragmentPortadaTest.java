/*
 * Covers the news front page and the work around it under Robolectric. It checks the action-bar
 * refresh, the rows and read state of the list, the interstitial count, sharing behind the storage
 * permission, alarms re-armed after a boot, and the news adapter fed after starting empty.
 * actualizar sets up through Host, opens MainActivity and presses the button labelled Actualizar.
 * It returns with the feed service started but its results not yet shown, so tests then call
 * Host.correrServicios to fill the list. Host.pasar moves time forward for the read marking and
 * the alarm steps.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.noticiasbocajuniors.Utilities.PartidosAlarmManager;
import com.bellalia.noticiasbocajuniors.Utilities.RssWakefulBroadcastReceiver;
import com.bellalia.rssservice_library.News;
import com.bellalia.rssservice_library.NewsList;
import com.bellalia.rssservice_library.RssJobIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentPortadaTest {

    /**
     * The link of the first news item, which both opening a row and sharing it must carry.
     */
    private static final String LINK = "http://www.futbolapps.example/noticias/1.html";

    /** Opens the app on Portada and presses "Actualizar" in the action bar. */
    private MainActivity actualizar() throws Exception {
        Host.preparar();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.esperar();
        ArrayList<View> boton = new ArrayList<>();
        // Finds the button by its visible text anywhere in the window, not by id.
        activity.getWindow().getDecorView().findViewsWithText(boton, "Actualizar", View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match; the test fails here if no view carries that text.
        boton.get(0).performClick();
        Host.esperar();
        return activity;
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    @Test
    public void actualizarCorreElServicioQueAvisaYRedibujaLaPortada() throws Exception {
        MainActivity activity = actualizar();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(RssJobIntentService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        ListView lista = activity.findViewById(R.id.newsListView);
        // Before the service runs, the list has one row.
        assertEquals(1, lista.getAdapter().getCount());

        Host.correrServicios();
        // Diario del Sur filters Boca;Xeneize (River's news stays out), Radio Ribera takes all
        assertEquals(4, lista.getAdapter().getCount());
        List<Notification> avisos = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("Hay noticias nuevas para leer", avisos.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent abre = shadowOf(avisos.get(0).contentIntent).getSavedIntent();
        // Resolved through the package manager rather than read from the component, so an intent
        // that reaches MainActivity implicitly also passes.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(abre, 0).activityInfo.name);
    }

    @Test
    public void laListaVaDeLaMasNuevaConFotoYLeerMasYQuedaLeidaDiezMinutosDespues() throws Exception {
        MainActivity activity = actualizar();
        Host.correrServicios();
        ListView lista = activity.findViewById(R.id.newsListView);
        // A fresh row from the adapter; the wait after it lets the photo load before it is
        // checked.
        View fila = lista.getAdapter().getView(0, null, lista);
        Host.esperar();
        assertEquals("BOCA GAN\u00d3 EL SUPERCL\u00c1SICO", texto(fila, R.id.tituloNews));
        assertEquals("Diario del Sur", texto(fila, R.id.fuenteNews));
        assertEquals(View.VISIBLE, fila.findViewById(R.id.leidaNews).getVisibility());
        assertEquals(View.GONE, fila.findViewById(R.id.leerMasNews).getVisibility());
        ImageView foto = fila.findViewById(R.id.foto_news);
        assertEquals(View.VISIBLE, foto.getVisibility());
        assertNotNull(foto.getDrawable());
        // Rows 1 and 3 confirm the newest-first order.
        assertEquals("LA COPA DE LA LIGA DEFINE SUS ZONAS", texto(lista.getAdapter().getView(1, null, lista), R.id.tituloNews));
        assertEquals("ETCHEGARAY PIENSA EL EQUIPO PARA ESTUDIANTES", texto(lista.getAdapter().getView(3, null, lista), R.id.tituloNews));

        // a long text is cut at the first period after 300 characters; "leer más" shows it whole
        News larga = new News();
        // 320 letters a, a period, a space and 200 letters b. The first period after character 300
        // is at index 320, so the cut text is the first 320 characters followed by " ...".
        String descripcion = new String(new char[320]).replace('\0', 'a') + ". " + new String(new char[200]).replace('\0', 'b');
        larga.setDescripcion(descripcion);
        ArrayList<News> datos = new ArrayList<>();
        datos.add(larga);
        View filaLarga = new AdapterNews(activity, datos, activity.getResources()).getView(0, null, lista);
        assertEquals(descripcion.substring(0, 320) + " ...", texto(filaLarga, R.id.descripcionNews));
        filaLarga.findViewById(R.id.leerMasNews).performClick();
        assertEquals(descripcion, texto(filaLarga, R.id.descripcionNews));
        assertEquals(View.GONE, filaLarga.findViewById(R.id.leerMasNews).getVisibility());

        // leaving Portada eleven minutes on marks what was seen as read and refreshes the widget
        Host.pasar(Duration.ofMinutes(11));
        activity.SelectItem("Calendario");
        Host.esperar();
        // No news counts as new after leaving.
        assertEquals(0, new NewsList(activity).getCantNoticiasNuevas());
        // The widget refresh is the broadcast with action refreshView, addressed to WidgetPartido.
        Intent widget = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "refreshView".equals(i.getAction())).findFirst().get();
        assertEquals(WidgetPartido.class.getName(), widget.getComponent().getClassName());
        activity.SelectItem("Portada");
        Host.esperar();
        lista = activity.getFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.newsListView);
        assertEquals(View.GONE, lista.getAdapter().getView(0, null, lista).findViewById(R.id.leidaNews).getVisibility());
        // only the new Portada listens for the feed service; the one that was left stopped listening
        Intent aviso = new Intent("com.bellalia.intent.action.noticiasbocajuniors.MESSAGE_PROCESSED").addCategory(Intent.CATEGORY_DEFAULT);
        // Exactly one receiver; if the Portada that was left had not unregistered, there would be
        // two.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(aviso).size());
    }

    @Test
    public void cadaQuintaNoticiaAbiertaPasaPorElInterstitialYConInterstitialOnCeroNinguna() throws Exception {
        MainActivity activity = actualizar();
        Host.correrServicios();
        // The settings file is named after the app name with its spaces removed.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE);
        assertEquals(5, prefs.getInt("InterstitialFq", 0));
        ListView lista = activity.findViewById(R.id.newsListView);
        View fila = lista.getAdapter().getView(0, null, lista);
        // Running count of InterstitialAd log entries after each of the 15 taps.
        int[] anuncios = new int[15];
        for (int i = 0; i < 15; i++) {
            if (i == 10) {
                // From the eleventh tap on, interstitials are switched off.
                prefs.edit().putInt("InterstitialOn", 0).commit();
            }
            lista.performItemClick(fila, 0, 0);
            assertEquals(LINK, shadowOf(activity).getNextStartedActivity().getDataString());
            anuncios[i] = ShadowLog.getLogsForTag("InterstitialAd").size();
        }
        // With frequency 5, an ad is logged on taps 5 and 10 (indexes 4 and 9); taps 11 to 15 add
        // none because InterstitialOn is 0.
        assertArrayEquals(new int[]{0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2}, anuncios);
    }

    @Test
    public void compartirPideElPermisoYConElLlevaImagenYLinkAlSelector() throws Exception {
        MainActivity activity = actualizar();
        Host.correrServicios();
        Application app = RuntimeEnvironment.getApplication();
        ListView lista = activity.findViewById(R.id.newsListView);
        View fila = lista.getAdapter().getView(0, null, lista);
        Host.esperar();
        // Measures and lays out the row 480 px wide before sharing, so it has a real size.
        fila.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        fila.layout(0, 0, 480, fila.getMeasuredHeight());

        String[] permiso = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(permiso);
        fila.findViewById(R.id.shareNews).performClick();
        ShadowActivity.PermissionsRequest pedido = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, pedido.requestCode);
        assertArrayEquals(permiso, pedido.requestedPermissions);
        // With rationale enabled, the denial below shows the explanatory dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permiso[0], true);
        activity.onRequestPermissionsResult(1, permiso, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Para poder compartir"));
        // A grant shows the thank-you dialog instead.
        activity.onRequestPermissionsResult(1, permiso, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Gracias por otorgar"));

        shadowOf(app).grantPermissions(permiso);
        fila.findViewById(R.id.shareNews).performClick();
        // With the permission already held, the click goes straight to the chooser without asking.
        Intent selector = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(envio.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared text starts with the link on its own line.
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).startsWith(LINK + "\n"));
    }

    @Test
    public void alReiniciarSeRearmanLaAlarmaDeNoticiasYLosRecordatorios() throws Exception {
        Application app = Host.preparar();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_new_message", false).commit();
        // Three days ahead, truncated to whole seconds, so the trigger time below can be compared
        // exactly.
        Date inicio = new Date((System.currentTimeMillis() / 1000 + 3 * 24 * 3600) * 1000);
        PartidosAlarmManager.AddRemoveAlarm(app, 1010, "Estudiantes", "Boca Juniors", inicio);
        // the reboot: alarms and the process are gone, the stored reminders stay
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarma : shadowOf(am).getScheduledAlarms()) {
            // Cancels every alarm, including the reminder just set, as a reboot would.
            am.cancel(alarma.operation);
        }
        RssWakefulBroadcastReceiver.cancelAlarm(app);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.esperar();
        List<ShadowAlarmManager.ScheduledAlarm> alarmas = shadowOf(am).getScheduledAlarms();
        // Exactly two: the match reminder and the repeating feed alarm.
        assertEquals(2, alarmas.size());
        for (ShadowAlarmManager.ScheduledAlarm alarma : alarmas) {
            Intent intent = shadowOf(alarma.operation).getSavedIntent();
            if (alarma.type == AlarmManager.RTC_WAKEUP) {
                assertEquals(1010, intent.getIntExtra("requestCode", 0));
                // The reminder fires ten minutes, 600000 ms, before kick-off.
                assertEquals(inicio.getTime() - 10 * 60 * 1000, alarma.triggerAtTime);
            } else {
                assertEquals(RssWakefulBroadcastReceiver.class.getName(), intent.getComponent().getClassName());
                // The feed alarm repeats every 15 minutes, 900000 ms.
                assertEquals(15 * 60 * 1000, alarma.interval);
            }
        }

        // half a minute on the feed alarm fetches the news, without notification as set
        Host.pasar(Duration.ofSeconds(31));
        // The feed alarm has stored the four news items.
        assertEquals(4, new NewsList(app).getTop50NewsList().size());
        // No notification, because notifications_new_message was turned off at the start.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void unaNoticiaQueLlegaALaListaVaciaSeMuestraEnLaFilaQueLaListaRecicla() throws Exception {
        // A plain Activity, so only the adapter and the list are under test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<News> noticias = new ArrayList<>();
        AdapterNews adapter = new AdapterNews(activity, noticias, activity.getResources());
        ListView lista = new ListView(activity);
        activity.setContentView(lista);
        lista.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        News noticia = new News();
        noticia.setTitulo("BOCA GAN\u00d3 EL SUPERCL\u00c1SICO");
        noticia.setDescripcion("Con goles de Cabral y Gim\u00e9nez.");
        noticias.add(noticia);
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the laid-out child, so this fails if the list did not pick up the change after
        // starting empty.
        assertEquals("BOCA GAN\u00d3 EL SUPERCL\u00c1SICO", texto(lista.getChildAt(0), R.id.tituloNews));
    }
}
