/*
 * Robolectric tests that drive the predictions section of MainActivity through sign-in and
 * sign-out, the standings and rules tabs, sending picks, double picks paid with coins, and coins
 * earned by watching a video. Each test starts with abrir, which clears the static Rewards
 * instance and builds the activity on that section. The private helpers then click views and call
 * Host.esperar so the main looper and the app's downloads settle before anything is asserted.
 * Sign-in is played by catching the account-picker request and handing a result back while the
 * activity is paused. After each test, salir clears the static Google user fields, because they
 * outlive the activity.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bellalia.common.Utilities.UtilityFunctions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentProdeTest {

    /**
     * Kept so the helpers can pause, resume or destroy the same activity; a test that rebuilds the
     * activity reassigns both this and a.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity a;

    /** Opens the predictions section as the predictions alert does. */
    private void abrir() throws Exception {
        // Host.preparar runs first, so the clock is at the real time and a device id exists; which
        // matches are open or closed is judged against that clock.
        Intent intent = new Intent(Host.preparar(), MainActivity.class).putExtra(MainActivity.FRAGMENT_ID, "Pron\u00f3sticos");
        Field f = Rewards.class.getDeclaredField("rewards");   // one per process: a new run starts without it
        f.setAccessible(true);
        // Setting the static field to null lets the next activity build a fresh instance, as a new
        // process would, rather than reuse the one a previous test left behind.
        f.set(null, null);
        // setup takes the activity through create, start and resume, so its views exist before any
        // lookup.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        a = controller.get();
        Host.esperar();
    }

    /** The account picker hands the account back while MainActivity is paused. */
    private void ingresar(String id, String nombre) throws Exception {
        a.findViewById(R.id.sign_in_button).performClick();
        // The shadow records the request for a result instead of launching the picker, so its
        // intent can be answered below.
        Intent pedido = shadowOf(a).getNextStartedActivityForResult().intent;
        // The result is delivered between pause and resume, the order a device uses when the
        // picker returns; resume then lets the screen load the signed-in user's data.
        controller.pause();
        shadowOf(a).receiveResult(pedido, Activity.RESULT_OK,
                new Intent().putExtra("id", id).putExtra("email", id + "@correo.example").putExtra("displayName", nombre));
        controller.resume();
        Host.esperar();
    }

    private static void aceptar() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.esperar();
    }

    /** Another activity (the video) covers the app and goes. */
    private void volver() throws Exception {
        // Going through pause and resume makes the screen load the match list again, as it does
        // after the video or another activity.
        controller.pause().resume();
        Host.esperar();
    }

    private String cabecera(int id) {
        // The header TextViews (puntos, coins, cantdobles) are siblings of lytMonedas, so each is
        // looked up inside that layout's parent.
        return ((TextView) ((View) a.findViewById(R.id.lytMonedas).getParent()).findViewById(id)).getText().toString();
    }

    private void enviar() throws Exception {
        a.findViewById(R.id.cmdEnviar).performClick();
        Host.esperar();
    }

    private static String dialogo() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void verVideo() throws Exception {
        // Tapping the coins layout offers a video; accepting it and coming back counts as one
        // watched video.
        a.findViewById(R.id.lytMonedas).performClick();
        aceptar();
        volver();
    }

    private int pendientes() {
        // The preferences file is named after app_name with its spaces removed; a missing key
        // reads as 0 pending coins.
        return a.getSharedPreferences(a.getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE).getInt("rewardsNoSincronizadas", 0);
    }

    private CheckBox caja(int idPartido, int id) {
        // Each match row uses the match id as its view id, so the checkbox is searched only inside
        // that row.
        return a.findViewById(idPartido).findViewById(id);
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String nuevo(String s) {
        // The nanoTime suffix gives each run a new account id, so a user starts with 0 coins and
        // no saved picks.
        return "g-" + s + "-" + System.nanoTime();
    }

    @After
    public void salir() {
        // This runs even when a test fails, so a signed-in user never carries over into the next
        // test.
        GoogleSignIn.getClient(null, null).signOut();
        ConstValues.googleUserId = ConstValues.googleEMail = ConstValues.googleNickName = "";
    }

    @Test
    public void ingresaMuestraSusPronosticosYAlSalirRecarga() throws Exception {
        abrir();
        ingresar("g-103", "Mart\u00edn G.");
        assertEquals("Mart\u00edn G.", ((TextView) a.findViewById(R.id.fb_name)).getText().toString());
        assertEquals("g-103@correo.example", ((TextView) a.findViewById(R.id.email)).getText().toString());
        // The avatar shows the first letter of the display name.
        assertEquals("M", ((TextView) a.findViewById(R.id.circular_avatar)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals("g-103 g-103@correo.example Mart\u00edn G.",
                ConstValues.googleUserId + " " + ConstValues.googleEMail + " " + ConstValues.googleNickName);
        // 1005 ended 1-0 (local chosen: right), 1006 ended 2-1 (visitante chosen: wrong)
        assertTrue(caja(1005, R.id.local).isChecked());
        assertEquals(View.VISIBLE, a.findViewById(1005).findViewById(R.id.prodegood).getVisibility());
        assertTrue(caja(1006, R.id.visitante).isChecked());
        assertEquals(View.VISIBLE, a.findViewById(1006).findViewById(R.id.prodebad).getVisibility());
        // One right pick (1005) and one wrong pick (1006) give 1 point.
        assertEquals("1", cabecera(R.id.puntos));
        // live 1009 is closed, 1010 (in 3 days) open
        assertFalse(caja(1009, R.id.local).isEnabled());
        assertTrue(caja(1010, R.id.local).isEnabled());

        // Tapping the avatar asks to sign out; accepting it clears the user fields and that user's
        // picks and points.
        a.findViewById(R.id.circular_avatar).performClick();
        aceptar();
        assertEquals("", ConstValues.googleUserId + ConstValues.googleEMail + ConstValues.googleNickName);
        assertEquals(View.VISIBLE, a.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fb_name).getVisibility());
        assertFalse(caja(1005, R.id.local).isChecked());
        assertEquals("0", cabecera(R.id.puntos));
    }

    @Test
    public void posicionesMarcaAlUsuarioYBasesCargaElReglamento() throws Exception {
        abrir();
        ingresar("g-103", "Mart\u00edn G.");
        ViewGroup tabla = a.findViewById(R.id.containerTablaDePosicionesProde);
        StringBuilder filas = new StringBuilder();
        // Only the first four rows are read, enough to cover a tie and the signed-in user.
        for (int i = 0; i < 4; i++) {   // the users of earlier rounds lead; new ones follow with 0
            View fila = tabla.getChildAt(i);
            filas.append(texto(fila, R.id.ranking)).append(' ').append(texto(fila, R.id.usuario)).append(' ')
                    .append(((TextView) fila.findViewById(R.id.ranking)).getCurrentTextColor() == a.getColor(R.color.equipo) ? "* " : "")
                    .append(shadowOf(((ImageView) fila.findViewById(R.id.appimg)).getDrawable()).getCreatedFromResId() == R.drawable.boca ? "boca" : "river")
                    .append('\n');
        }
        // Tied users share a rank and the next rank skips: two users at 2, then 4. The signed-in
        // user's rank is the one coloured R.color.equipo, shown as "*", and that row's image
        // resource differs from the others.
        assertEquals("1 Luc\u00eda R. boca\n2 Pablo M. boca\n2 Sof\u00eda T. boca\n4 Mart\u00edn G. * river\n", filas.toString());
        ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Host.esperar();
        WebView web = a.findViewById(R.id.webView);
        assertEquals("http://www.datos-torneos.example/web/pronosticos/basesPRP.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void enviaConSuTokenYSinSesionPideIngresar() throws Exception {
        abrir();
        caja(1010, R.id.local).performClick();
        enviar();
        // Without a session the send stops at the msg_init_session toast.
        assertEquals(a.getString(R.string.msg_init_session), ShadowToast.getTextOfLatestToast());

        ingresar(nuevo("envio"), "Env\u00edo");
        caja(1010, R.id.local).performClick();
        caja(1011, R.id.visitante).performClick();
        enviar();
        assertEquals(a.getString(R.string.success_prode), ShadowToast.getTextOfLatestToast());
        volver();   // the list comes again from the server
        // After the reload these checks come back from the saved picks, so they prove that the
        // send stored them.
        assertTrue(caja(1010, R.id.local).isChecked() && caja(1011, R.id.visitante).isChecked());
        assertFalse(caja(1010, R.id.empate).isChecked());
        // the token is the lower-case hex MD5 of the Google id followed by the key
        assertEquals("049763dc09f0caef4cc93d155d481885", UtilityFunctions.getSign("g-112" + ConstValues.fmbSecureKey));
    }

    @Test
    public void enviarSeVeYSalirMientrasSeEnviaOCarganLasBasesNoRompeLaApp() throws Exception {
        abrir();
        ingresar(nuevo("salida"), "Salida");
        assertEquals(View.VISIBLE, a.findViewById(R.id.containerPost).getVisibility());   // once the matches are in
        caja(1010, R.id.local).performClick();
        // From here on, AsyncTask work goes into this list instead of running, so the send stays
        // held while the activity is torn down.
        List<Runnable> tareas = Host.retener();
        a.findViewById(R.id.cmdEnviar).performClick();
        ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Host.esperar();
        WebView web = a.findViewById(R.id.webView);
        // The activity is destroyed before the held send runs.
        controller.pause().stop().destroy();   // the send and the page go on after the screen has gone
        // correrAparte runs the held task on its own thread and returns what escaped it; null
        // means finishing the send after the activity is gone threw nothing.
        assertNull(Host.correrAparte(tareas.get(0)));
        // An error callback on the destroyed screen's WebView must return without an exception for
        // the test to pass.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "Sin conexi\u00f3n", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void losDoblesCuestanMonedasYLosTresResultadosNoVan() throws Exception {
        abrir();
        ingresar(nuevo("dobles"), "Dobles");
        assertEquals("0", cabecera(R.id.coins));
        caja(1010, R.id.local).performClick();
        // A second pick on one match is a double and costs a coin; with 0 coins the box is
        // unchecked again and a dialog offers a video.
        caja(1010, R.id.empate).performClick();
        assertFalse(caja(1010, R.id.empate).isChecked());
        assertTrue(dialogo().startsWith(a.getString(R.string.msg_monedas_insuficientes)));
        aceptar();   // the video earns a coin
        volver();
        assertEquals("1", cabecera(R.id.coins));

        caja(1010, R.id.empate).performClick();
        // A third result on the same match is refused with a toast, and the box stays unchecked.
        caja(1010, R.id.visitante).performClick();
        assertEquals(a.getString(R.string.msg_tres_resultados), ShadowToast.getTextOfLatestToast());
        assertFalse(caja(1010, R.id.visitante).isChecked());
        caja(1011, R.id.local).performClick();
        caja(1011, R.id.empate).performClick();
        // Doubles on 1010 and 1011 give 2.
        assertEquals("2", cabecera(R.id.cantdobles));
        // Two new doubles need 2 coins and the user has 1, so the send is refused.
        enviar();   // two new doubles, one coin
        assertTrue(dialogo().startsWith(a.getString(R.string.msg_monedas_insuficientes)));
        // Unchecking the draw on 1011 leaves one new double, costing the one coin, so the send
        // asks for confirmation instead.
        caja(1011, R.id.empate).performClick();
        enviar();
        assertEquals("Vas a usar 1 moneda para tus dobles. \u00bfQuer\u00e9s continuar?", dialogo());
        aceptar();
        assertEquals(a.getString(R.string.success_prode), ShadowToast.getTextOfLatestToast());
        assertEquals("0", cabecera(R.id.coins));
        assertTrue(caja(1010, R.id.local).isChecked() && caja(1010, R.id.empate).isChecked());

        for (int id : new int[] {1005, 1006, 1009, 1011}) {
            // setChecked skips the click handlers that would refuse these picks, so the limit is
            // met only by the check made at send time; together with 1010 there are five doubles.
            caja(id, R.id.local).setChecked(true);
            caja(id, R.id.visitante).setChecked(true);
        }
        enviar();
        assertEquals(a.getString(R.string.msg_tres_dobles), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lasMonedasUsanLaPantallaNuevaYNoLaCerrada() throws Exception {
        abrir();
        Intent intent = a.getIntent();
        // The static Rewards instance is not cleared here, as when the app opens again in a living
        // process.
        controller.pause().stop().destroy();   // the process lives on: the app opens again
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        a = controller.get();
        Host.esperar();
        // Reads the private static instance and the activity it holds.
        Field unica = Rewards.class.getDeclaredField("rewards"), pantalla = Rewards.class.getDeclaredField("activity");
        unica.setAccessible(true);
        pantalla.setAccessible(true);
        // The coins must work with the new activity, not with the destroyed one.
        assertSame(a, pantalla.get(unica.get(null)));
    }

    @Test
    public void lasMonedasSinEnviarSeSumanYVanConElEnvioSiguiente() throws Exception {
        abrir();
        String id = nuevo("monedas");
        verVideo();   // without sign-in the post fails and the coin waits
        assertEquals("1", cabecera(R.id.coins));
        ingresar(id, "Monedas");
        // Signing in keeps the coin that was waiting locally.
        assertEquals("1", cabecera(R.id.coins));
        verVideo();   // this post carries the waiting coin too
        assertEquals("2", cabecera(R.id.coins));
        // The coin that waited went with the signed-in video post, so nothing is left pending.
        assertEquals(0, pendientes());

        a.findViewById(R.id.circular_avatar).performClick();
        aceptar();
        verVideo();
        ingresar(id, "Monedas");
        // Signed out, the video's coin could not be posted, so one waits again while the header
        // counts 3.
        assertEquals(1, pendientes());
        assertEquals("3", cabecera(R.id.coins));
        caja(1010, R.id.local).performClick();
        enviar();   // the waiting coin goes with the predictions
        // Sending the picks also carried the waiting coin, and reloading still shows 3.
        assertEquals(0, pendientes());
        volver();
        assertEquals("3", cabecera(R.id.coins));
    }
}
