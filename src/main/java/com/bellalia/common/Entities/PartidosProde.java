/*
 * Caches a match list whose rows extend the Partidos row with three flags and an id, storing the
 * text in a private SharedPreferences file and turning it into PartidoProde objects. syncData
 * downloads from the constructor URL and stores the text under the data key; getData only parses
 * that stored text, so a successful sync must come first. Dates go through the same Buenos Aires
 * time parsing as in Partidos.
 */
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

public class PartidosProde {


    private String partidosSharedPreferenceName;
    private String partidosDataKey;
    private String partidosUrlDataFile;
    /**
     * Cleared and refilled by each getData call and returned directly, so earlier results change
     * when getData runs again.
     */
    private ArrayList<PartidoProde> partidos = new ArrayList<>();
    private Context partidosContext;

    public PartidosProde(Context eContext, String eSharedPreferenceName, String eDataKey, String eUrlDataFile) {
        partidosContext = eContext;
        partidosDataKey = eDataKey;
        partidosSharedPreferenceName = eSharedPreferenceName;
        partidosUrlDataFile = eUrlDataFile;
    }


    /**
     * Parses every cached row with all 24 fields into a PartidoProde; shorter rows are skipped.
     */
    public ArrayList<PartidoProde> getData() {

        partidos.clear();
        SharedPreferences settings = partidosContext.getSharedPreferences(partidosSharedPreferenceName, Context.MODE_PRIVATE);
        // A missing key yields the default "0", one short row, and so an empty list.
        String data = settings.getString(partidosDataKey, "0");
        if (data.length() > 0) {
            String[] filas = data.split("\n");
            for (int i = 0; i < filas.length; i++) {

                filas[i] = filas[i].replace("\n", "");
                filas[i] = filas[i].replace("\r", "");
                // split drops trailing empty fields, so a row whose last values are empty falls
                // under 24 items and is skipped. Field 23 is not trimmed, so an id such as " 7"
                // with a leading space throws NumberFormatException.
                String[] items = filas[i].split(",");
                if (items.length >= 24) {
                    PartidoProde partido = new PartidoProde();
                    partido.setEquipo1(items[0]);
                    partido.setGolesEquipo1(Integer.parseInt(items[1]));
                    partido.setGolesEquipo2(Integer.parseInt(items[2]));
                    partido.setEquipo2(items[3]);
                    partido.setArbitro(items[4]);
                    partido.setEstado(items[5]);
                    partido.setDiaHora(ConvertToDate(items[6]));
                    partido.setPenales(!(items[7].compareTo("0") == 0));
                    partido.setPenalesEquipo1(Integer.parseInt(items[8]));
                    partido.setPenalesEquipo2(Integer.parseInt(items[9]));
                    partido.setLinkTransmision(items[10]);
                    partido.setEstadio(items[11]);
                    partido.setEscudoEquipo1(items[12]);
                    partido.setEscudoEquipo2(items[13]);
                    partido.setIdPartido(Integer.parseInt(items[14].trim()));
                    partido.setPeriodo(items[15]);
                    partido.setHoraInicioPeriodo(ConvertToDate(items[16]));
                    partido.setTipoPartido(items[17]);
                    partido.setNombreTorneo(items[18]);
                    partido.setNombreTorneoCorto(items[19]);
                    // These three flags are true only for "1"; any other text, including "0" or an
                    // empty field, gives false, unlike penalties, which are true for anything but
                    // "0".
                    partido.setLocal(items[20].equalsIgnoreCase("1") ? true : false);
                    partido.setEmpate(items[21].equalsIgnoreCase("1") ? true : false);
                    partido.setVisitante(items[22].equalsIgnoreCase("1") ? true : false);
                    partido.setIdProde(Integer.parseInt(items[23]));
                    partidos.add(partido);
                }
            }
        }
        return partidos;
    }

    /**
     * Overwrites the cached list with a non-null download and returns true; a null download leaves
     * the old text in place and returns false.
     */
    public boolean syncData() {
        StringBuilder sb = new DownloadDataHelper()
                .downloadData(partidosUrlDataFile);
        boolean band = false;
        if (sb != null) {
            SharedPreferences settings = partidosContext.getSharedPreferences(partidosSharedPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(partidosDataKey, sb.toString());
            editor.commit();
            band = true;
        }
        return band;

    }

    // Falls back to the current date when the text is empty or cannot be parsed
    private Date ConvertToDate(String Texto) {
        Date fecha_format;

        // A fresh formatter per call avoids sharing SimpleDateFormat state; text is read as Buenos
        // Aires wall-clock time regardless of device zone.
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        formato.setTimeZone(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));

        fecha_format = new Date();
        if (Texto != null) {
            if (!Texto.equals("")) {
                try {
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
