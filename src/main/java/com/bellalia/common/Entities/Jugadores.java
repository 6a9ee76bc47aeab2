package com.bellalia.common.Entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.rssservice_library.DownloadDataHelper;

import java.util.ArrayList;

/**
 * The squad kept as cached text; syncJugadores stores the download and getJugadores parses it.
 */
public class Jugadores {

    private String jugadoresSharedPreferenceName;
    private String jugadoresDataKey;
    private String jugadoresUrlDataFile;
    private ArrayList<Jugador> jugadores = new ArrayList<>();
    private Context jugadoresContext;

    public Jugadores(Context eContext, String eSharedPreferenceName, String eDataKey, String eUrlDataFile) {
        jugadoresContext = eContext;
        jugadoresDataKey = eDataKey;
        jugadoresSharedPreferenceName = eSharedPreferenceName;
        jugadoresUrlDataFile = eUrlDataFile;
    }

    /**
     * One player per line: name, team, position, number. Rows under 4 fields are skipped; a
     * non-numeric number throws NumberFormatException.
     */
    public ArrayList<Jugador> getJugadores() {

        SharedPreferences settings = jugadoresContext.getSharedPreferences(jugadoresSharedPreferenceName, Context.MODE_PRIVATE);
        // The default "0" is one field and is skipped, so an unsynced cache gives an empty list.
        String data = settings.getString(jugadoresDataKey, "0");
        // An empty cached string skips parsing and gives an empty list.
        if (data.length() > 0) {
            String[] filas = data.split("\n");
            for (int i = 0; i < filas.length; i++) {

                filas[i] = filas[i].replace("\n", "");
                // Removing \r keeps CRLF line ends out of the number field, which would otherwise
                // fail to parse.
                filas[i] = filas[i].replace("\r", "");
                // split drops trailing empty fields, so a row with an empty number has 3 items and
                // is skipped. A name containing a comma shifts every later field.
                String[] items = filas[i].split(",");
                if (items.length >= 4) {
                    Jugador jugador = new Jugador();
                    jugador.setNombreCompleto(items[0]);
                    jugador.setEquipo(items[1]);
                    jugador.setPosicion(items[2]);
                    // The number is not trimmed: "10" gives 10 but " 10" throws.
                    jugador.setNumero(Integer.parseInt(items[3]));
                    jugadores.add(jugador);
                }
            }
        }
        return jugadores;
    }

    /**
     * Returns false and keeps the old cache when the download returns null.
     */
    public boolean syncJugadores() {
        StringBuilder sb = new DownloadDataHelper()
                .downloadData(jugadoresUrlDataFile);
        boolean band = false;
        if (sb != null) {
            SharedPreferences settings = jugadoresContext.getSharedPreferences(jugadoresSharedPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(jugadoresDataKey, sb.toString());
            // commit writes on the calling thread before returning, unlike apply.
            editor.commit();
            band = true;
        }
        return band;
    }

}
