package com.bellalia.common.Entities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ParseException;

import com.bellalia.rssservice_library.DownloadDataHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A match's comments kept as cached text; syncComentarios stores the download and getComentarios
 * parses it.
 */
public class Comentarios {

    private String comentariosSharedPreferenceName;
    private String comentariosDataKey;
    private String comentariosUrlDataFile;
    private ArrayList<Comentario> comentarios = new ArrayList<>();
    private Context comentariosContext;

    public Comentarios(Context eContext, String eSharedPreferenceName, String eDataKey, String eUrlDataFile) {
        comentariosContext = eContext;
        comentariosDataKey = eDataKey;
        comentariosSharedPreferenceName = eSharedPreferenceName;
        comentariosUrlDataFile = eUrlDataFile;
    }

    /**
     * One comment per line: id, device, date, nick, likes, dislikes, text. The text is last and kept
     * whole, commas included, still Java-escaped. Rows under 7 fields are skipped; a non-numeric
     * id or count throws NumberFormatException.
     */
    public ArrayList<Comentario> getComentarios() {

        SharedPreferences settings = comentariosContext.getSharedPreferences(comentariosSharedPreferenceName, Context.MODE_PRIVATE);
        // The default "0" is one field and is skipped, so an unsynced cache gives an empty list.
        String data = settings.getString(comentariosDataKey, "0");
        if (data.length() > 0) {
            String[] filas = data.split("\n");
            for (int i = 0; i < filas.length; i++) {

                filas[i] = filas[i].replace("\n", "");
                // Removing \r keeps CRLF line ends out of the comment text, which is the last
                // field.
                filas[i] = filas[i].replace("\r", "");
                // With a limit, split keeps trailing empty fields, so a row with empty text still
                // has 7 items and gives an empty comment.
                String[] items = filas[i].split(",", 7);
                if (items.length >= 7) {
                    Comentario comentario = new Comentario();
                    comentario.setIdComentario(Integer.parseInt(items[0]));
                    comentario.setIdDispositivo(items[1]);
                    comentario.setFechaHora(ConvertToDate(items[2]));
                    comentario.setNickName(items[3]);
                    comentario.setLikes(Integer.parseInt(items[4]));
                    comentario.setUnLikes(Integer.parseInt(items[5]));
                    comentario.setComentario(items[6]);
                    comentarios.add(comentario);
                }
            }
        }
        return comentarios;
    }

    /**
     * Returns false and keeps the old cache when the download returns null.
     */
    public boolean syncComentarios() {
        StringBuilder sb = new DownloadDataHelper()
                .downloadData(comentariosUrlDataFile);
        boolean band = false;
        if (sb != null) {
            SharedPreferences settings = comentariosContext.getSharedPreferences(comentariosSharedPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(comentariosDataKey, sb.toString());
            // commit writes on the calling thread before returning, unlike apply.
            editor.commit();
            band = true;
        }
        return band;
    }

    // Falls back to the current date when the text is empty or cannot be parsed
    private Date ConvertToDate(String Texto) {
        Date fecha_format;

        // A new formatter is built on each call, since SimpleDateFormat is not thread-safe and one
        // shared instance could mix up concurrent parses.
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Times are read in Buenos Aires time regardless of the device zone.
        formato.setTimeZone(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));

        fecha_format = new Date();
        if (Texto != null) {
            if (!Texto.equals("")) {
                try {
                    // parse reads from the start of the text and ignores anything after a match.
                    // The formatter is lenient, so month 13 rolls into January of the next year
                    // instead of failing.
                    fecha_format = formato.parse(Texto);

                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return fecha_format;
    }

}
