package com.bellalia.noticiasbocajuniors.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command. Starts the app as its host does, opens the screen that
 * -Dpantalla names (a drawer entry, or a match id), waits for its downloads, prints what it shows
 * and writes target/pantalla.png. Where the app starts another of its activities, or a service,
 * this does the host's part and starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartApp.TabHostReal.class, StartApp.TabSpecReal.class})
public class StartApp {

    /** Robolectric's own TabHost shadows put the tab labels on the TabHost; this lets TabHost draw its tab strip. */
    @Implements(TabHost.class)
    public static class TabHostReal extends ShadowViewGroup {
    }

    // Neither shadow overrides anything, so the real TabHost and TabSpec code runs and the tab
    // strip gets drawn.
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecReal {
    }

    @Test
    public void start() throws Exception {
        String pantalla = System.getProperty("pantalla", "Portada");
        Intent intent;
        // An all-digit value is a match id, opened with its ratings tab. Anything else is a drawer
        // entry name.
        if (pantalla.matches("\\d+")) {
            intent = new Intent(Host.preparar(), PartidoDetalle.class).putExtra("idPartido", Integer.parseInt(pantalla)).putExtra("showCalificaciones", true);
        } else {
            intent = new Intent(Host.preparar(), MainActivity.class).putExtra(MainActivity.FRAGMENT_ID, pantalla);
        }
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Host.esperar();
        // half a minute on, the feed alarm that MainActivity sets goes off
        Host.pasar(Duration.ofSeconds(31));
        Intent siguiente = shadowOf(activity).getNextStartedActivity();
        // Only one follow-on activity is built. An intent without a component, such as a browser
        // link, is not built.
        if (siguiente != null && siguiente.getComponent() != null) {
            activity = Robolectric.buildActivity(Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class), siguiente).setup().get();
            Host.esperar();
        }
        System.out.println("---- " + activity.getTitle() + " ----\n" + Host.textos(activity) + "----");

        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Host.esperar();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/pantalla.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }
}
