package com.bellalia.common.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Helpers shared by the screens: dialogs, the server token, which parts of a match each state
 * shows, the device id, sharing a rendered view, and images cached in the files dir.
 */
public class UtilityFunctions {

    private static final String URL_ESCUDOS = "http://www.futbolapps.example/apps/escudos/";

    /**
     * Two-button dialog. A null listener only closes the dialog; a background of -1 keeps the
     * plain title with its icon.
     */
    public static void Confirm(String titulo, String mensaje, String textoSi, String textoNo, Context context,
                               DialogInterface.OnClickListener onSi, DialogInterface.OnClickListener onNo,
                               int fondo, int icono) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        setTitulo(builder, context, titulo, fondo, icono);
        builder.setMessage(mensaje);
        builder.setPositiveButton(textoSi, onSi);
        builder.setNegativeButton(textoNo, onNo);
        builder.show();
    }

    /**
     * One-button dialog; with cerrar the button also closes the activity and the dialog cannot be
     * dismissed otherwise.
     */
    public static void showMessage(String titulo, String mensaje, final Activity activity, final boolean cerrar, int fondo, int icono) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        setTitulo(builder, activity, titulo, fondo, icono);
        builder.setMessage(mensaje);
        builder.setCancelable(!cerrar);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cerrar)
                    activity.finish();
            }
        });
        builder.show();
    }

    /**
     * The button opens the store page. A mandatory update cannot be dismissed and closes the app
     * once the store is opened; an optional one can be put off.
     */
    public static void showUpdateMessage(String titulo, String mensaje, final Activity activity, final boolean obligatoria,
                                         int fondo, int icono, final String linkStore) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        setTitulo(builder, activity, titulo, fondo, icono);
        builder.setMessage(mensaje);
        builder.setCancelable(!obligatoria);
        builder.setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkStore)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (obligatoria)
                    activity.finish();
            }
        });
        if (!obligatoria)
            builder.setNegativeButton("M\u00e1s tarde", null);
        builder.show();
    }

    private static void setTitulo(AlertDialog.Builder builder, Context context, String titulo, int fondo, int icono) {
        if (fondo != -1) {
            // The title sits on the given background, like the action bar.
            TextView tvTitulo = new TextView(context);
            tvTitulo.setText(titulo);
            tvTitulo.setTextSize(20);
            tvTitulo.setPadding(24, 24, 24, 24);
            tvTitulo.setBackgroundResource(fondo);
            tvTitulo.setCompoundDrawablesWithIntrinsicBounds(icono, 0, 0, 0);
            tvTitulo.setCompoundDrawablePadding(16);
            builder.setCustomTitle(tvTitulo);
        } else {
            builder.setTitle(titulo);
            builder.setIcon(icono);
        }
    }

    /**
     * Lower-case hex MD5 of the text, e.g. of IdGoogle followed by the secure key for the token.
     */
    public static String getMd5(String texto) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(texto.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The token the server checks; the same MD5 as getMd5.
     */
    public static String getSign(String texto) {
        return getMd5(texto);
    }

    /**
     * The score is shown only once the match has started: En Juego and Finalizado.
     */
    public static boolean MostrarGoles(String estado) {
        return estado.equals("En Juego") || estado.equals("Finalizado");
    }

    /**
     * The date is shown for every state but A Confirmar.
     */
    public static boolean MostrarFecha(String estado) {
        return !estado.equals("A Confirmar");
    }

    /**
     * The time is shown for Hora Programada, No Comenzado and En Juego.
     */
    public static boolean MostrarHora(String estado) {
        return estado.equals("Hora Programada") || estado.equals("No Comenzado") || estado.equals("En Juego");
    }

    /**
     * The id of this device (Settings.Secure.ANDROID_ID), stable across runs of the app.
     */
    public static String getHardwareID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View foco = activity.getCurrentFocus();
        if (foco != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(foco.getWindowToken(), 0);
        }
    }

    /**
     * Draws the view, at its current size, into a new bitmap.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Opens the chooser with the image and a text made of the link (when there is one), the app
     * name and its store link.
     */
    public static void share(Uri imagen, Activity activity, String link, String appName, String linkStore) {
        String texto = "";
        if (link != null && link.length() > 0)
            texto = link + "\n\n";
        texto += appName + ": " + linkStore;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imagen);
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, texto);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Compartir"));
    }

    /**
     * Shows the crest kept as filesDir/<escudo>.png (the file the widget reads too); when it is
     * not there yet, downloads it from the server into that file and then shows it.
     */
    public static void downloadImageFromServer(String escudo, ImageView imageView, Context context) {
        File archivo = new File(context.getFilesDir(), escudo + ".png");
        mostrarImagen(URL_ESCUDOS + escudo + ".png", archivo, imageView);
    }

    /**
     * Shows a news photo, kept in the files dir as <md5 of its address>.jpg (MainActivity deletes
     * those older than 15 days); a news item without photo hides the view.
     */
    public static void downloadNewsImageFromServer(String url, ImageView imageView, Activity activity) {
        if (url == null || url.trim().length() == 0) {
            imageView.setTag(null);
            imageView.setVisibility(View.GONE);
            return;
        }
        // Until the photo is shown, the recycled row shows none.
        imageView.setImageDrawable(null);
        imageView.setVisibility(View.GONE);
        File archivo = new File(activity.getFilesDir(), getMd5(url) + ".jpg");
        mostrarImagen(url, archivo, imageView);
    }

    private static void mostrarImagen(String url, File archivo, ImageView imageView) {
        // The view remembers which image it waits for, so a recycled row ignores an older one.
        imageView.setTag(url);
        Bitmap bitmap = null;
        if (archivo.exists())
            bitmap = BitmapFactory.decodeFile(archivo.getAbsolutePath());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {
            new DownloadImageTask(url, archivo, imageView).execute();
        }
    }

    private static class DownloadImageTask extends AsyncTask<Void, Void, Bitmap> {
        private String url;
        private File archivo;
        private ImageView imageView;

        DownloadImageTask(String url, File archivo, ImageView imageView) {
            this.url = url;
            this.archivo = archivo;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // An earlier task may have stored the same image meanwhile.
                if (!archivo.exists()) {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        conn.disconnect();
                        return null;
                    }
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int leidos;
                    while ((leidos = is.read(buffer)) != -1) {
                        bytes.write(buffer, 0, leidos);
                    }
                    is.close();
                    conn.disconnect();

                    // Only a whole image is written, so the file is never left half done.
                    FileOutputStream fos = new FileOutputStream(archivo);
                    fos.write(bytes.toByteArray());
                    fos.close();
                }
                return BitmapFactory.decodeFile(archivo.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && url.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
