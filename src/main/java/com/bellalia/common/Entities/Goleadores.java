package com.bellalia.common.Entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.rssservice_library.DownloadDataHelper;

import java.util.ArrayList;

/**
 * A tournament's scorers kept as cached text; syncGoleadores stores the download and getGoleadores
 * parses it.
 */
public class Goleadores {

    private String goleadoresSharedPreferenceName;
    private String goleadoresDataKey;
    private String goleadoresUrlDataFile;
    private ArrayList<Goleador> goleadores = new ArrayList<>();
    private Context goleadoresContext;

    public Goleadores(Context eContext, String eSharedPreferenceName, String eDataKey, String eUrlDataFile) {
        goleadoresContext = eContext;
        goleadoresDataKey = eDataKey;
        goleadoresSharedPreferenceName = eSharedPreferenceName;
        goleadoresUrlDataFile = eUrlDataFile;
    }

    /**
     * One scorer per line: name, team, goals, crest. Rows under 4 fields are skipped; a non-numeric
     * goal count throws NumberFormatException.
     */
    public ArrayList<Goleador> getGoleadores() {

        SharedPreferences settings = goleadoresContext.getSharedPreferences(goleadoresSharedPreferenceName, Context.MODE_PRIVATE);
        // The default "0" is one field and is skipped, so an unsynced cache gives an empty list.
        String data = settings.getString(goleadoresDataKey, "0");
        // An empty cached string skips parsing and gives an empty list.
        if (data.length() > 0) {
            String[] filas = data.split("\n");
            for (int i = 0; i < filas.length; i++) {

                filas[i] = filas[i].replace("\n", "");
                // Removing \r keeps CRLF line ends out of the crest, the last field.
                filas[i] = filas[i].replace("\r", "");
                // split drops trailing empty fields, so a row with an empty crest has 3 items and
                // is skipped. A name or team containing a comma shifts every later field.
                String[] items = filas[i].split(",");
                if (items.length >= 4) {
                    Goleador goleador = new Goleador();
                    goleador.setNombreCompleto(items[0]);
                    goleador.setEquipo(items[1]);
                    // The count is not trimmed: "3" gives 3 but " 3" throws.
                    goleador.setGoles(Integer.parseInt(items[2]));
                    goleador.setEscudo(items[3]);
                    goleadores.add(goleador);
                }
            }
        }
        return goleadores;
    }

    /**
     * Returns false and keeps the old cache when the download returns null.
     */
    public boolean syncGoleadores() {
        StringBuilder sb = new DownloadDataHelper()
                .downloadData(goleadoresUrlDataFile);
        boolean band = false;
        if (sb != null) {
            SharedPreferences settings = goleadoresContext.getSharedPreferences(goleadoresSharedPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(goleadoresDataKey, sb.toString());
            // commit writes on the calling thread before returning, unlike apply.
            editor.commit();
            band = true;
        }
        return band;
    }

}
