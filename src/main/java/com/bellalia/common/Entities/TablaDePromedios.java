/*
 * Caches a table of average rows in a private SharedPreferences file and parses it into
 * ItemTablaDePromedios items. syncData stores the download from the constructor URL under the data
 * key, and getData reads back only that stored copy.
 */
package com.bellalia.common.Entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.rssservice_library.DownloadDataHelper;

import java.util.ArrayList;

public class TablaDePromedios {

    private String tablaDePromediosSharedPreferenceName;
    private String tablaDePromediosDataKey;
    private String tablaDePromediosUrlDataFile;
    private ArrayList<ItemTablaDePromedios> tablaDePromedios = new ArrayList<>();
    private Context tablaDePromediosContext;

    public TablaDePromedios(Context eContext, String eSharedPreferenceName, String eDataKey, String eUrlDataFile) {
        tablaDePromediosContext = eContext;
        tablaDePromediosDataKey = eDataKey;
        tablaDePromediosSharedPreferenceName = eSharedPreferenceName;
        tablaDePromediosUrlDataFile = eUrlDataFile;
    }

    /**
     * Builds one item per line with five comma-separated fields; the second and third are parsed
     * as integers, while the average stays as the text sent, so its format is not checked. The
     * list is not cleared, so repeated calls on one instance append the rows again.
     */
    public ArrayList<ItemTablaDePromedios> getData() {

        SharedPreferences settings = tablaDePromediosContext.getSharedPreferences(tablaDePromediosSharedPreferenceName, Context.MODE_PRIVATE);
        String data = settings.getString(tablaDePromediosDataKey, "0");
        if (data.length() > 0) {
            String[] filas = data.split("\n");
            for (int i = 0; i < filas.length; i++) {

                filas[i] = filas[i].replace("\n", "");
                filas[i] = filas[i].replace("\r", "");
                // An empty crest at the end is dropped by split, so that row has four items and is
                // skipped.
                String[] items = filas[i].split(",");
                if (items.length >= 5) {
                    ItemTablaDePromedios itemTablaDePromedios = new ItemTablaDePromedios();
                    itemTablaDePromedios.setEquipo(items[0]);
                    itemTablaDePromedios.setPuntos(Integer.parseInt(items[1]));
                    itemTablaDePromedios.setPj(Integer.parseInt(items[2]));
                    itemTablaDePromedios.setPromedio(items[3]);
                    itemTablaDePromedios.setEscudo(items[4]);
                    tablaDePromedios.add(itemTablaDePromedios);
                }
            }
        }
        return tablaDePromedios;
    }

    /**
     * A null download returns false and keeps the earlier cached table.
     */
    public boolean syncData() {
        StringBuilder sb = new DownloadDataHelper()
                .downloadData(tablaDePromediosUrlDataFile);
        boolean band = false;
        if (sb != null) {
            SharedPreferences settings = tablaDePromediosContext.getSharedPreferences(tablaDePromediosSharedPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(tablaDePromediosDataKey, sb.toString());
            editor.commit();
            band = true;
        }
        return band;
    }


}
