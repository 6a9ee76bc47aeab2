/*
 * Caches a ranking table in a private SharedPreferences file and parses it into
 * ItemTablaDePosicionesProde rows. syncData downloads from the constructor URL and stores the text
 * under the data key; getData parses only that stored text, so a sync must have succeeded before
 * it returns rows.
 */
package com.bellalia.common.Entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.rssservice_library.DownloadDataHelper;

import java.util.ArrayList;

public class TablaDePosicionesProde {


    private String tablaDePosicionesProdeSharedPreferenceName;
    private String tablaDePosicionesProdeDataKey;
    private String tablaDePosicionesProdeUrlDataFile;
    /**
     * getData appends to this list without clearing it, so repeated calls on one instance repeat
     * the rows.
     */
    private ArrayList<ItemTablaDePosicionesProde> tablaDePosicionesProde = new ArrayList<>();
    private Context tablaDePosicionesProdeContext;

    public TablaDePosicionesProde(Context eContext, String eSharedPreferenceName, String eDataKey, String eUrlDataFile) {
        tablaDePosicionesProdeContext = eContext;
        tablaDePosicionesProdeDataKey = eDataKey;
        tablaDePosicionesProdeSharedPreferenceName = eSharedPreferenceName;
        tablaDePosicionesProdeUrlDataFile = eUrlDataFile;
    }

    public ArrayList<ItemTablaDePosicionesProde> getData() {

        SharedPreferences settings = tablaDePosicionesProdeContext.getSharedPreferences(tablaDePosicionesProdeSharedPreferenceName, Context.MODE_PRIVATE);
        // With no stored entry the default "0" gives a single one-field row, which is skipped.
        String data = settings.getString(tablaDePosicionesProdeDataKey, "0");
        if (data.length() > 0) {
            String[] filas = data.split("\n");
            for (int i = 0; i < filas.length; i++) {

                filas[i] = filas[i].replace("\n", "");
                filas[i] = filas[i].replace("\r", "");
                // Each row needs five fields, with ranking and points parsed as integers followed
                // by three text values; an empty final field is dropped by split, leaving four
                // items and skipping the row.
                String[] items = filas[i].split(",");
                if (items.length >= 5) {
                    ItemTablaDePosicionesProde itemTablaDePosiciones = new ItemTablaDePosicionesProde();
                    itemTablaDePosiciones.setRanking(Integer.parseInt(items[0]));
                    itemTablaDePosiciones.setPuntos(Integer.parseInt(items[1]));
                    itemTablaDePosiciones.setUsuario(items[2]);
                    itemTablaDePosiciones.setApp(items[3]);
                    itemTablaDePosiciones.setIdGoogle(items[4]);
                    tablaDePosicionesProde.add(itemTablaDePosiciones);
                }
            }
        }
        return tablaDePosicionesProde;
    }


    /**
     * True only when the download is non-null and has been committed over the previous text.
     */
    public boolean syncData() {
        StringBuilder sb = new DownloadDataHelper()
                .downloadData(tablaDePosicionesProdeUrlDataFile);
        boolean band = false;
        if (sb != null) {
            SharedPreferences settings = tablaDePosicionesProdeContext.getSharedPreferences(tablaDePosicionesProdeSharedPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(tablaDePosicionesProdeDataKey, sb.toString());
            editor.commit();
            band = true;
        }
        return band;
    }


}
