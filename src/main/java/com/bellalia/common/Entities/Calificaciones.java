package com.bellalia.common.Entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.rssservice_library.DownloadDataHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A match's player ratings kept as cached text; syncCalificaciones stores the download,
 * getCalificaciones parses it and getTop3Calificaciones picks the best three.
 */
public class Calificaciones {

    private String calificacionesSharedPreferenceName;
    private String calificacionesDataKey;
    private String calificacionesUrlDataFile;
    private Context calificacionesContext;

    public Calificaciones(Context eContext, String eSharedPreferenceName, String eDataKey, String eUrlDataFile) {
        calificacionesContext = eContext;
        calificacionesDataKey = eDataKey;
        calificacionesSharedPreferenceName = eSharedPreferenceName;
        calificacionesUrlDataFile = eUrlDataFile;
    }

    /**
     * One player per line: id, name, position, this device's score, rating id, global score. Rows
     * under 6 fields are skipped. Each call builds a new list, since FragmentCalificaciones calls it
     * several times on one instance.
     */
    public ArrayList<Calificacion> getCalificaciones() {
        ArrayList<Calificacion> calificaciones = new ArrayList<>();
        SharedPreferences settings = calificacionesContext.getSharedPreferences(calificacionesSharedPreferenceName, Context.MODE_PRIVATE);
        // The default "0" is one field and is skipped, so an unsynced cache gives an empty list.
        String data = settings.getString(calificacionesDataKey, "0");
        // An empty cached string skips parsing and gives an empty list.
        if (data.length() > 0) {
            String[] filas = data.split("\n");
            for (int i = 0; i < filas.length; i++) {

                filas[i] = filas[i].replace("\n", "");
                // Removing \r lets CRLF text parse. Otherwise the last field of "...,8\r" would be
                // "8\r" and getiPuntajeGlobal would throw.
                filas[i] = filas[i].replace("\r", "");
                // split drops trailing empty fields, so a row with an empty global score has 5
                // items and is skipped. Fields past the sixth are ignored.
                String[] items = filas[i].split(",");
                if (items.length >= 6) {
                    Calificacion calificacion = new Calificacion();
                    calificacion.setIdJugadorPorPartido(items[0]);
                    calificacion.setNombreCompletoJugador(items[1]);
                    calificacion.setPosicionJugador(items[2]);
                    calificacion.setPuntajeUsuario(items[3]);
                    calificacion.setIdCalificacion(items[4]);
                    calificacion.setPuntajeGlobal(items[5]);
                    calificaciones.add(calificacion);
                }
            }
        }
        return calificaciones;
    }

    /**
     * The three players with the best global score, best first; players with the same score keep
     * their order in the list. Fewer than three when the list is shorter.
     */
    public ArrayList<Calificacion> getTop3Calificaciones() {
        // Sorting in place leaves the cached text untouched, since getCalificaciones builds a new
        // list on each call.
        ArrayList<Calificacion> ordenadas = getCalificaciones();
        Collections.sort(ordenadas, new Comparator<Calificacion>() {
            @Override
            public int compare(Calificacion c1, Calificacion c2) {
                // Descending order: for c1 = 7 and c2 = 9 this returns 2, so 9 comes first. One
                // non-integer global score in any row makes the whole sort throw
                // NumberFormatException.
                return c2.getiPuntajeGlobal() - c1.getiPuntajeGlobal();
            }
        });
        ArrayList<Calificacion> top3 = new ArrayList<>();
        for (int i = 0; i < ordenadas.size() && i < 3; i++) {
            top3.add(ordenadas.get(i));
        }
        return top3;
    }

    /**
     * Returns false and keeps the old cache when the download returns null.
     */
    public boolean syncCalificaciones() {
        StringBuilder sb = new DownloadDataHelper()
                .downloadData(calificacionesUrlDataFile);
        boolean band = false;
        if (sb != null) {
            SharedPreferences settings = calificacionesContext.getSharedPreferences(calificacionesSharedPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(calificacionesDataKey, sb.toString());
            // commit writes on the calling thread before returning, unlike apply.
            editor.commit();
            band = true;
        }
        return band;
    }

}
