package com.bellalia.common.Entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.rssservice_library.DownloadDataHelper;

import java.util.ArrayList;

/**
 * A match's incidents kept as cached text; syncIncidencias stores the download and getincidencias
 * parses it.
 */
public class Incidencias {

    private String incidenciasSharedPreferenceName;
    private String incidenciasDataKey;
    private String incidenciasUrlDataFile;
    private ArrayList<Incidencia> incidencias = new ArrayList<>();
    private Context incidenciasContext;

    public Incidencias(Context eContext, String eSharedPreferenceName, String eDataKey, String eUrlDataFile) {
        incidenciasContext = eContext;
        incidenciasDataKey = eDataKey;
        incidenciasSharedPreferenceName = eSharedPreferenceName;
        incidenciasUrlDataFile = eUrlDataFile;
    }

    /**
     * One incident per line: minute, side (L, V or N), type, description. The description is last and
     * kept whole, commas included. Rows under 4 fields are skipped.
     */
    public ArrayList<Incidencia> getincidencias() {

        SharedPreferences settings = incidenciasContext.getSharedPreferences(incidenciasSharedPreferenceName, Context.MODE_PRIVATE);
        // The default "0" is one field and is skipped, so an unsynced cache gives an empty list.
        String data = settings.getString(incidenciasDataKey, "0");
        // An empty cached string skips parsing and gives an empty list.
        if (data.length() > 0) {
            String[] filas = data.split("\n");
            for (int i = 0; i < filas.length; i++) {

                filas[i] = filas[i].replace("\n", "");
                // Removing \r keeps CRLF line ends out of the description, the last field.
                filas[i] = filas[i].replace("\r", "");
                // With a limit, split keeps trailing empty fields. For example, "45,L,Gol," gives
                // an empty description and is kept, and "45,L,Gol,a, b" gives "a, b".
                String[] items = filas[i].split(",", 4);
                if (items.length >= 4) {
                    Incidencia incidencia = new Incidencia();
                    incidencia.setMinuto(items[0]);
                    incidencia.setEquipo(items[1]);
                    incidencia.setTipoDeIncidencia(items[2]);
                    incidencia.setDescripcion(items[3]);
                    incidencias.add(incidencia);
                }
            }
        }
        return incidencias;
    }

    /**
     * Returns false and keeps the old cache when the download returns null.
     */
    public boolean syncIncidencias() {
        StringBuilder sb = new DownloadDataHelper()
                .downloadData(incidenciasUrlDataFile);
        boolean band = false;
        if (sb != null) {
            SharedPreferences settings = incidenciasContext.getSharedPreferences(incidenciasSharedPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(incidenciasDataKey, sb.toString());
            // commit writes on the calling thread before returning, unlike apply.
            editor.commit();
            band = true;
        }
        return band;
    }

}
