/*
 * Caches a match's statistics as raw downloaded text in SharedPreferences and parses that text
 * into Estadistica rows on demand. syncEstadisticas must run first; before any sync,
 * getEstadisticas finds only the default "0" and returns nothing. Parsed rows are appended to one
 * list kept on the instance.
 */
package com.bellalia.common.Entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.rssservice_library.DownloadDataHelper;

import java.util.ArrayList;

/**
 * A match's statistics kept as cached text; syncEstadisticas stores the download and getEstadisticas
 * parses it.
 */
public class Estadisticas {

    private String estadisticasSharedPreferenceName;
    private String estadisticasDataKey;
    private String estadisticasUrlDataFile;
    /**
     * This list is never cleared, so a second getEstadisticas call on the same instance adds the
     * rows again. Callers get this same list object back.
     */
    private ArrayList<Estadistica> estadisticas = new ArrayList<>();
    private Context estadisticasContext;

    public Estadisticas(Context eContext, String eSharedPreferenceName, String eDataKey, String eUrlDataFile) {
        estadisticasContext = eContext;
        estadisticasDataKey = eDataKey;
        estadisticasSharedPreferenceName = eSharedPreferenceName;
        estadisticasUrlDataFile = eUrlDataFile;
    }

    /**
     * One statistic per line: type, local value, visiting value. Rows under 3 fields are skipped.
     */
    public ArrayList<Estadistica> getEstadisticas() {

        SharedPreferences settings = estadisticasContext.getSharedPreferences(estadisticasSharedPreferenceName, Context.MODE_PRIVATE);
        // The default "0" is one field and is skipped, so an unsynced cache gives an empty list.
        String data = settings.getString(estadisticasDataKey, "0");
        if (data.length() > 0) {
            // With CRLF line ends each row keeps a trailing \r, which the replace below strips.
            // For example, "Tiros,5,3\r" becomes "Tiros,5,3".
            String[] filas = data.split("\n");
            for (int i = 0; i < filas.length; i++) {

                filas[i] = filas[i].replace("\n", "");
                filas[i] = filas[i].replace("\r", "");
                // split drops trailing empty fields, so "Corners,4," gives 2 items and the row is
                // skipped. Fields after the third are ignored.
                String[] items = filas[i].split(",");
                if (items.length >= 3) {
                    Estadistica estadistica = new Estadistica();
                    estadistica.setTipoDeEstadistica(items[0]);
                    estadistica.setValorLocal(items[1]);
                    estadistica.setValorVisitante(items[2]);
                    estadisticas.add(estadistica);
                }
            }
        }
        return estadisticas;
    }

    public boolean syncEstadisticas() {
        StringBuilder sb = new DownloadDataHelper()
                .downloadData(estadisticasUrlDataFile);
        boolean band = false;
        // A null download returns false and leaves the previous cache in place, so the old data
        // can still be read.
        if (sb != null) {
            SharedPreferences settings = estadisticasContext.getSharedPreferences(estadisticasSharedPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(estadisticasDataKey, sb.toString());
            // commit writes synchronously, so the data is stored before true is returned.
            editor.commit();
            band = true;
        }
        return band;
    }

}
