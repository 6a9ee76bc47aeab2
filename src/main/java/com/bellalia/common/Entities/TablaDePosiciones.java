/*
 * Caches a standings table as text in a private SharedPreferences file and parses it into
 * ItemTablaDePosiciones rows. syncData stores the download from the constructor URL under the data
 * key, and getData reads that stored copy, so it returns rows only after a sync has succeeded at
 * some point.
 */
package com.bellalia.common.Entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.rssservice_library.DownloadDataHelper;

import java.util.ArrayList;

public class TablaDePosiciones {

    private String tablaDePosicionesSharedPreferenceName;
    private String tablaDePosicionesDataKey;
    private String tablaDePosicionesUrlDataFile;
    private ArrayList<ItemTablaDePosiciones> tablaDePosiciones = new ArrayList<>();
    private Context tablaDePosicionesContext;

    public TablaDePosiciones(Context eContext, String eSharedPreferenceName, String eDataKey, String eUrlDataFile) {
        tablaDePosicionesContext = eContext;
        tablaDePosicionesDataKey = eDataKey;
        tablaDePosicionesSharedPreferenceName = eSharedPreferenceName;
        tablaDePosicionesUrlDataFile = eUrlDataFile;
    }

    /**
     * Adds one item per line with at least nine comma-separated fields: a team name, seven integer
     * values and a crest value last. The list field is not cleared here, so calling getData twice
     * on one instance returns each row twice.
     */
    public ArrayList<ItemTablaDePosiciones> getData() {

        SharedPreferences settings = tablaDePosicionesContext.getSharedPreferences(tablaDePosicionesSharedPreferenceName, Context.MODE_PRIVATE);
        String data = settings.getString(tablaDePosicionesDataKey, "0");
        if (data.length() > 0) {
            String[] filas = data.split("\n");
            for (int i = 0; i < filas.length; i++) {

                filas[i] = filas[i].replace("\n", "");
                filas[i] = filas[i].replace("\r", "");
                // If the last field is empty, split drops it, the row has eight items and is
                // skipped; a non-integer count throws NumberFormatException.
                String[] items = filas[i].split(",");
                if (items.length >= 9) {
                    ItemTablaDePosiciones itemTablaDePosiciones = new ItemTablaDePosiciones();
                    itemTablaDePosiciones.setEquipo(items[0]);
                    itemTablaDePosiciones.setPuntos(Integer.parseInt(items[1]));
                    itemTablaDePosiciones.setPj(Integer.parseInt(items[2]));
                    itemTablaDePosiciones.setPg(Integer.parseInt(items[3]));
                    itemTablaDePosiciones.setPe(Integer.parseInt(items[4]));
                    itemTablaDePosiciones.setPp(Integer.parseInt(items[5]));
                    itemTablaDePosiciones.setGf(Integer.parseInt(items[6]));
                    itemTablaDePosiciones.setGc(Integer.parseInt(items[7]));
                    itemTablaDePosiciones.setEscudo(items[8]);
                    tablaDePosiciones.add(itemTablaDePosiciones);
                }
            }
        }
        return tablaDePosiciones;
    }

    /**
     * Returns false and keeps the old cached table when the download is null.
     */
    public boolean syncData() {
        StringBuilder sb = new DownloadDataHelper()
                .downloadData(tablaDePosicionesUrlDataFile);
        boolean band = false;
        if (sb != null) {
            SharedPreferences settings = tablaDePosicionesContext.getSharedPreferences(tablaDePosicionesSharedPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(tablaDePosicionesDataKey, sb.toString());
            editor.commit();
            band = true;
        }
        return band;
    }


}
