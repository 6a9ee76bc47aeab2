package com.bellalia.common.Entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.rssservice_library.DownloadDataHelper;

import java.util.ArrayList;

/**
 * One side's line-up of a match. Both sides share the cached key of the match, so one syncFormacion
 * serves both and getFormacion keeps only the rows of this side (LOCAL or VISITANTE).
 */
public class Formacion {

    private String formacionSharedPreferenceName;
    private String formacionDataKey;
    private String formacionUrlDataFile;
    private ArrayList<Jugador> formacion = new ArrayList<>();
    private Context formacionContext;
    private String formacionLado;

    public Formacion(Context eContext, String eSharedPreferenceName, String eDataKey, String eUrlDataFile, String eLado) {
        formacionContext = eContext;
        formacionDataKey = eDataKey;
        formacionSharedPreferenceName = eSharedPreferenceName;
        formacionUrlDataFile = eUrlDataFile;
        formacionLado = eLado;
    }

    /**
     * One player per line: side, shirt number, name, position, TITULARES/SUPLENTES/DT. Rows under 5
     * fields or of the other side are skipped.
     */
    public ArrayList<Jugador> getFormacion() {

        SharedPreferences settings = formacionContext.getSharedPreferences(formacionSharedPreferenceName, Context.MODE_PRIVATE);
        // The default "0" is one field and is skipped, so an unsynced cache gives an empty list.
        String data = settings.getString(formacionDataKey, "0");
        // An empty cached string skips parsing and gives an empty list.
        if (data.length() > 0) {
            String[] filas = data.split("\n");
            for (int i = 0; i < filas.length; i++) {

                filas[i] = filas[i].replace("\n", "");
                filas[i] = filas[i].replace("\r", "");
                // split drops trailing empty fields, so a row with an empty fifth field has 4
                // items and is skipped.
                String[] items = filas[i].split(",");
                // The side is trimmed and compared without case, so " local" matches LOCAL. A null
                // side matches no row. The other fields are not trimmed.
                if (items.length >= 5 && items[0].trim().equalsIgnoreCase(formacionLado)) {
                    Jugador jugador = new Jugador();
                    // The shirt number is not parsed, so a non-numeric value is kept as is.
                    jugador.setNumeroFpt(items[1]);
                    jugador.setNombreCompleto(items[2]);
                    jugador.setPosicion(items[3]);
                    jugador.setTitularSuplenteDT(items[4]);
                    formacion.add(jugador);
                }
            }
        }
        return formacion;
    }

    /**
     * Returns false and keeps the old cache when the download returns null.
     */
    public boolean syncFormacion() {
        StringBuilder sb = new DownloadDataHelper()
                .downloadData(formacionUrlDataFile);
        boolean band = false;
        if (sb != null) {
            SharedPreferences settings = formacionContext.getSharedPreferences(formacionSharedPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(formacionDataKey, sb.toString());
            // commit writes on the calling thread before returning, so a getFormacion call on
            // either side right after reads the new text.
            editor.commit();
            band = true;
        }
        return band;
    }

}
