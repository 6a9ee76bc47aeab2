/*
 * Keeps a local cache of match data in a private SharedPreferences file and rebuilds Partido
 * objects from it. The sync methods download text and store it under the list key given to the
 * constructor or under "partido<id>" and "goles<id>". getData and getDetallePartido only read
 * those stored strings, so a sync must have succeeded earlier for them to return anything. Stored
 * text is parsed line by line, with comma-separated match fields and semicolon-separated goal
 * fields, and date fields go through ConvertToDate. getDetallePartido also builds Formacion,
 * Estadisticas and Incidencias readers on the same preferences file and attaches the lists they
 * return.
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

public class Partidos {

    private String partidosSharedPreferenceName;
    private String partidosDataKey;
    private String partidosUrlDataFile;
    /**
     * Reused by getData, which clears and refills it on each call and returns it directly, so a
     * caller holding an earlier result sees it change on the next call.
     */
    private ArrayList<Partido> partidos = new ArrayList<>();
    private Context partidosContext;

    /**
     * Only stores the context, the preferences file name, the key for the match list and the URL
     * that syncData downloads; nothing is read or fetched here.
     */
    public Partidos(Context eContext, String eSharedPreferenceName, String eDataKey, String eUrlDataFile) {
        partidosContext = eContext;
        partidosDataKey = eDataKey;
        partidosSharedPreferenceName = eSharedPreferenceName;
        partidosUrlDataFile = eUrlDataFile;
    }

    /**
     * Rebuilds one match from the cached "partido<id>" line and adds goals, both line-ups,
     * statistics and incidents from their own cache entries. Returns null when the line has fewer
     * than 15 fields, which includes a key that was never synced, because the default "0" splits
     * into a single field. Only an empty stored string skips parsing and returns a blank Partido.
     * A non-numeric score, penalty or id field throws NumberFormatException to the caller.
     */
    public Partido getDetallePartido(int idPartido) {
        String lineData;
        SharedPreferences settings = partidosContext.getSharedPreferences(partidosSharedPreferenceName, Context.MODE_PRIVATE);
        lineData = settings.getString("partido" + Integer.toString(idPartido), "0");
        Partido detallePartido = new Partido();
        if (lineData.length() > 0) {

            lineData = lineData.replace("\n", "");
            lineData = lineData.replace("\r", "");
            // String.split drops trailing empty fields, so a line ending in an empty value has
            // fewer items than commas suggest; for example a 22-field line whose last field is
            // empty yields 21 items and skips the block that reads items 20 and 21. A comma inside
            // a value shifts every later field.
            String[] items = lineData.split(",");
            if (items.length >= 15) {
                detallePartido.setEquipo1(items[0]);
                detallePartido.setGolesEquipo1(Integer.parseInt(items[1]));
                detallePartido.setGolesEquipo2(Integer.parseInt(items[2]));
                detallePartido.setEquipo2(items[3]);
                detallePartido.setArbitro(items[4]);
                detallePartido.setEstado(items[5]);
                detallePartido.setDiaHora(ConvertToDate(items[6]));
                // Any text other than exactly "0" turns penalties on, including "1", " 0" or an
                // empty field.
                detallePartido.setPenales(!(items[7].compareTo("0") == 0));
                detallePartido.setPenalesEquipo1(Integer.parseInt(items[8]));
                detallePartido.setPenalesEquipo2(Integer.parseInt(items[9]));
                detallePartido.setLinkTransmision(items[10]);
                detallePartido.setEstadio(items[11]);
                detallePartido.setEscudoEquipo1(items[12]);
                detallePartido.setEscudoEquipo2(items[13]);
                detallePartido.setIdPartido(Integer.parseInt(items[14].trim()));
                // Fields 15 to 19 are read only as a group: a 19-field line sets just the first 15
                // values and leaves these at Partido's defaults.
                if (items.length >= 20) {
                    detallePartido.setPeriodo(items[15]);
                    detallePartido.setHoraInicioPeriodo(ConvertToDate(items[16]));
                    detallePartido.setTipoPartido(items[17]);
                    detallePartido.setNombreTorneo(items[18]);
                    detallePartido.setNombreTorneoCorto(items[19]);
                }
                if (items.length >= 22) {
                    detallePartido.setHabilitarCalificacion(!(items[20].compareTo("0") == 0));

                    detallePartido.setCanal(items[21]);
                }

                // Goals come from their own key, one goal per line; with no cached entry the "0"
                // default gives a single one-field row, so an empty goal list is set.
                lineData = settings.getString("goles" + Integer.toString(idPartido), "0");
                if (lineData.length() > 0) {
                    ArrayList<Gol> goles = new ArrayList<>();
                    String[] filas = lineData.split("\n");
                    for (int i = 0; i < filas.length; i++) {
                        filas[i] = filas[i].replace("\n", "");
                        filas[i] = filas[i].replace("\r", "");
                        items = filas[i].split(";");
                        // A row needs all 7 fields, the link included; shorter rows are skipped.
                        if (items.length >= 7) {
                            Gol gol = new Gol();
                            gol.setMinuto(Integer.parseInt(items[0]));
                            gol.setJugador(items[1]);
                            gol.setEquipo(items[2]);
                            gol.setPeriodo(items[3]);
                            gol.setTipoDeGol(items[4]);
                            gol.setEscudo(items[5]);
                            gol.setLink(items[6]);
                            goles.add(gol);
                        }
                    }
                    detallePartido.setGoles(goles);
                }

                // Both line-up readers get the same key "formaciones<id>" and the same URL and
                // differ only in the last argument, LOCAL or VISITANTE.
                Formacion formacionEquipo1 = new Formacion(partidosContext, partidosSharedPreferenceName, "formaciones" + Integer.toString(idPartido),
                        "http://www.torneos-app.example/Apps/Torneos/GetJugadoresPorPartidoFPT.asp?IdPartido=" + Integer.toString(idPartido),
                        "LOCAL");
                Formacion formacionEquipo2 = new Formacion(partidosContext, partidosSharedPreferenceName, "formaciones" + Integer.toString(idPartido),
                        "http://www.torneos-app.example/Apps/Torneos/GetJugadoresPorPartidoFPT.asp?IdPartido=" + Integer.toString(idPartido),
                        "VISITANTE");

                ArrayList<Jugador> formacion = formacionEquipo1.getFormacion();
                // An empty line-up, statistics or incident list leaves the Partido's existing
                // value in place instead of replacing it.
                if (formacion.size() > 0) {
                    detallePartido.setFormacionLocal(formacion);
                }
                formacion = formacionEquipo2.getFormacion();
                if (formacion.size() > 0) {
                    detallePartido.setFormacionVisitante(formacion);
                }


                Estadisticas estadisticas = new Estadisticas(partidosContext, partidosSharedPreferenceName, "estadisticas" + Integer.toString(idPartido),
                        "http://www.torneos-app.example/Apps/Torneos/GetEstadisticasPorPartidoFPT.asp?IdPartido=" + Integer.toString(idPartido));

                ArrayList<Estadistica> estad = estadisticas.getEstadisticas();
                if (estad.size() > 0) {
                    detallePartido.setEstadisticas(estad);
                }

                Incidencias incidencias = new Incidencias(partidosContext, partidosSharedPreferenceName, "incidencias" + Integer.toString(idPartido),
                        "http://www.torneos-app.example/Apps/Torneos/getincidencias.asp?IdPartido=" + Integer.toString(idPartido) +"&Lang=" + Locale.getDefault().getLanguage());

                ArrayList<Incidencia> incid = incidencias.getincidencias();
                if (incid.size() > 0) {
                    detallePartido.setIncidencias(incid);
                }

            } else {
                detallePartido = null;
            }
        }
        return detallePartido;
    }


    /**
     * Downloads the match line and the goal list from static text files and stores each under
     * "partido<id>" and "goles<id>". Each download is stored on its own, so when only one succeeds
     * that key is updated, the other keeps its previous value, and the method returns false. True
     * needs both downloads to be non-null.
     */
    public boolean syncDetallePartido(int idPartido) {
        StringBuilder sb = new DownloadDataHelper()
                .downloadData("http://feeds.data-host.example/Torneos/partido" + Integer.toString(idPartido) + ".txt");
        int band = 0;
        int band2 = 0;
        if (sb != null) {
            SharedPreferences settings = partidosContext.getSharedPreferences(partidosSharedPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("partido" + Integer.toString(idPartido), sb.toString());
            // commit writes synchronously, so the entry is persisted before the next download
            // starts.
            editor.commit();
            band = 1;
        }


        sb = new DownloadDataHelper()
                .downloadData("http://feeds.data-host.example/Torneos/goles" + Integer.toString(idPartido) + ".txt");

        if (sb != null) {
            SharedPreferences settings = partidosContext.getSharedPreferences(partidosSharedPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("goles" + Integer.toString(idPartido), sb.toString());
            editor.commit();
            band2 = 1;
        }
        return band == 1 && band2 == 1;
    }

    /**
     * Stores the same two keys as syncDetallePartido, taken from the match and goal endpoints,
     * then syncs the line-up, statistics and incident entries that getDetallePartido reads. Only
     * the match and goal downloads decide the result; the other three syncs run every time and
     * their outcome does not change the return value.
     */
    public boolean syncDetallePartido2(int idPartido) {
        StringBuilder sb = new DownloadDataHelper()
                .downloadData("http://www.torneos-app.example/Apps/Torneos/GetPartido.asp?IdPartido=" + Integer.toString(idPartido));
        int band = 0;
        int band2 = 0;
        if (sb != null) {
            SharedPreferences settings = partidosContext.getSharedPreferences(partidosSharedPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("partido" + Integer.toString(idPartido), sb.toString());
            editor.commit();
            band = 1;
        }


        sb = new DownloadDataHelper()
                .downloadData("http://www.torneos-app.example/Apps/Torneos/GetGoles.asp?IdPartido=" + Integer.toString(idPartido));

        if (sb != null) {
            SharedPreferences settings = partidosContext.getSharedPreferences(partidosSharedPreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("goles" + Integer.toString(idPartido), sb.toString());
            editor.commit();
            band2 = 1;
        }


        // A single sync under "formaciones<id>" covers the key that both line-up readers in
        // getDetallePartido are given.
        Formacion formacion = new Formacion(partidosContext, partidosSharedPreferenceName, "formaciones" + Integer.toString(idPartido),
                "http://www.torneos-app.example/Apps/Torneos/GetJugadoresPorPartidoFPT.asp?IdPartido=" + Integer.toString(idPartido),
                "LOCAL");
        formacion.syncFormacion();

        Estadisticas estadisticas = new Estadisticas(partidosContext, partidosSharedPreferenceName, "estadisticas" + Integer.toString(idPartido),
                "http://www.torneos-app.example/Apps/Torneos/GetEstadisticasPorPartidoFPT.asp?IdPartido=" + Integer.toString(idPartido));
        estadisticas.syncEstadisticas();
        Incidencias incidencias = new Incidencias(partidosContext, partidosSharedPreferenceName, "incidencias" + Integer.toString(idPartido),
                "http://www.torneos-app.example/Apps/Torneos/GetIncidencias.asp?IdPartido=" + Integer.toString(idPartido) +"&Lang=" + Locale.getDefault().getLanguage());
        incidencias.syncIncidencias();


        return band == 1 && band2 == 1;
    }

    /**
     * Parses every cached list line with at least 15 fields into a Partido, skipping shorter
     * lines. Unlike getDetallePartido, fields 20 and 21 are not read here, so list items never get
     * HabilitarCalificacion or Canal.
     */
    public ArrayList<Partido> getData() {

        partidos.clear();
        SharedPreferences settings = partidosContext.getSharedPreferences(partidosSharedPreferenceName, Context.MODE_PRIVATE);
        // A missing key returns "0", which yields one short row and therefore an empty list.
        String data = settings.getString(partidosDataKey, "0");
        if (data.length() > 0) {
            String[] filas = data.split("\n");
            for (int i = 0; i < filas.length; i++) {

                filas[i] = filas[i].replace("\n", "");
                filas[i] = filas[i].replace("\r", "");
                String[] items = filas[i].split(",");
                if (items.length >= 15) {
                    Partido partido = new Partido();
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
                    if (items.length >= 20) {
                        partido.setPeriodo(items[15]);
                        partido.setHoraInicioPeriodo(ConvertToDate(items[16]));
                        partido.setTipoPartido(items[17]);
                        partido.setNombreTorneo(items[18]);
                        partido.setNombreTorneoCorto(items[19]);
                    }
                    partidos.add(partido);
                }
            }
        }
        return partidos;
    }

    /**
     * Replaces the list entry with the download from the constructor URL; a null download keeps
     * the old cached text and returns false.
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

        // A new formatter per call keeps calls independent, since SimpleDateFormat holds parse
        // state. The text is read as Buenos Aires wall-clock time whatever the device zone, and
        // parse(String) ignores anything after the seconds field.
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
