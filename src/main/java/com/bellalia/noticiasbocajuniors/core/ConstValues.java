/*
 * Supplies the app's shared configuration as static members: endpoint URLs for a remote web
 * service, string keys that label data sets, request and notification codes, and a lookup from
 * name keys to drawable resources. Most URLs are compile-time constants built by joining a base
 * path with the APP or EQUIPO id, or with private tournament and group ids, so their final text is
 * fixed when the class compiles. The drawable map is filled by a static initializer the first time
 * the class is initialized. A few non-final static strings at the end act as process-wide state
 * that any code can read or overwrite. None of the code here sends a request; it only hands out
 * values.
 */
package com.bellalia.noticiasbocajuniors.core;

import com.bellalia.noticiasbocajuniors.R;
import java.util.HashMap;

/**
 * All members are static, so callers use them as ConstValues.NAME; the implicit public constructor
 * would create an object that holds no state of its own.
 */
public class ConstValues {

    /**
     * App id appended as the IdApp query parameter, and in this class it feeds only
     * URL_GET_COMENTARIOS. Java copies the value of a constant String into every class that reads
     * it, so after changing it those classes must be recompiled too, not just this one.
     */
    public static final String APP = "2";
    /**
     * Team id appended to every team-scoped URL below, for example URL_DATA_FILE_HOY ends in
     * "?IdEquipo=4". Because it is a compile-time constant, the joined URLs are fixed at compile
     * time and cannot change while the app runs.
     */
    public static final String EQUIPO = "4";


    /**
     * Ad unit and analytics identifiers; nothing in this class reads them, so their only use is by
     * callers that take them from here.
     */
    public static final String INSTERTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    public static final String VIDEO_REWARD_AD_UNIT_ID = "YOUR_VIDEO_REWARD_AD_UNIT_ID";
    public static final String ANALYTICS_ID = "YOUR_ANALYTICS_ID";

    public static final String DOMAIN = "www.futbolapps.example/apps/";
    public static final String SHARED_PREFERENCE_NAME = "com.bellalia.noticiasbocajuniors.datos";

    /**
     * Worked example: "...GetComentarios2.asp?IdApp=" + APP gives a URL ending in "?IdApp=2", with
     * the app id as its only built-in parameter.
     */
    public static final String URL_GET_COMENTARIOS = "http://www.futbolapps.example/apps//torneos/GetComentarios2.asp?IdApp=" + APP;
    /**
     * These three comment endpoints have no query string of their own, unlike URL_GET_COMENTARIOS
     * above, so no app or team id is part of the constant.
     */
    public static final String URL_MEGUSTA_COMENTARIO = "http://www.futbolapps.example/apps//torneos/UpdateMeGusta.asp";
    public static final String URL_NOMEGUSTA_COMENTARIO = "http://www.futbolapps.example/apps//torneos/UpdateNoMeGusta.asp";
    public static final String URL_INSERT_COMENTARIO = "http://www.futbolapps.example/apps//torneos/insertcomentario.asp";


    /**
     * Every URL in this block ends with "?IdEquipo=" + EQUIPO, so a change to EQUIPO points all of
     * them at another team at once.
     */
    public static final String URL_DATA_FILE_CONVOCATORIA = "http://www.futbolapps.example/apps//torneos/GetPlantelPorEquipo.asp?IdEquipo=" + EQUIPO;
    public static final String URL_DATA_FILE_HOY = "http://www.futbolapps.example/apps//torneos/GetProximoPartidoPorEquipo.asp?IdEquipo=" + EQUIPO;
    public static final String URL_DATA_FILE_OTROS_PARTIDOS = "http://www.futbolapps.example/apps//torneos/GetPartidosFinalizados.asp?IdEquipo=" + EQUIPO;
    public static final String URL_DATA_FILE_CALENDARIO = "http://www.futbolapps.example/apps//torneos/GetCalendarioPorEquipo.asp?IdEquipo=" + EQUIPO;
    public static final String URL_FEEDS_LIST = "http://www.futbolapps.example/apps//torneos/GetFeedsPorEquipo.asp?IdEquipo=" + EQUIPO;
    public static final String URL_DATA_FILE_COPALIBERTADORES_PARTIDOS_GRUPO = "http://www.futbolapps.example/apps//torneos/GetPartidosCopaLibertadores.asp?IdEquipo=" + EQUIPO;
    /**
     * Points at a PNG image rather than an .asp query. It takes no team parameter, so every build
     * gets the same image, and the same holds for the Sudamericana and Superliga draw URLs below.
     */
    public static final String URL_DATA_FILE_COPALIBERTADORES_LLAVE = "http://www.futbolapps.example/apps//torneos/CopaLibertadores/draw.png";
    public static final String URL_DATA_FILE_COPALIBERTADORES_FASE_FINAL = "http://www.futbolapps.example/apps//torneos/GetPartidosFaseFinalPorEquipoCopaLibertadores.asp?IdEquipo=" + EQUIPO;
    public static final String URL_DATA_FILE_COPALIBERTADORES_POSICIONES_GRUPO = "http://www.futbolapps.example/apps//torneos/GetPosicionesCopaLibertadores.asp?IdEquipo=" + EQUIPO;


    /**
     * Team-scoped through EQUIPO like the Libertadores final-phase URL, but against the
     * Sudamericana endpoint.
     */
    public static final String URL_DATA_FILE_COPASUDAMERICANA = "http://www.futbolapps.example/apps//torneos/GetPartidosFaseFinalPorEquipoCopaSudamericana.asp?IdEquipo=" + EQUIPO;
    public static final String URL_DATA_FILE_COPASUDAMERICANA_LLAVE = "http://www.futbolapps.example/apps//torneos/CopaSudamericana/draw.png";

    public static final String URL_DATA_FILE_COPASUPERLIGA = "http://www.futbolapps.example/apps//torneos/GetPartidosFaseFinalPorEquipoCopaSuperliga.asp?IdEquipo=" + EQUIPO;
    public static final String URL_DATA_FILE_COPASUPERLIGA_LLAVE = "http://www.futbolapps.example/apps//torneos/CopaSuperliga/draw.png";

    /**
     * Only the fixture URL in this group carries the team id. The other four local-tournament URLs
     * have no query string, so they are the same whatever EQUIPO holds.
     */
    public static final String URL_DATA_FILE_TORNEO_LOCAL_FIXTURE = "http://www.futbolapps.example/apps//torneos/GetFixturePorEquipoTorneoLocal.asp?IdEquipo=" + EQUIPO;
    public static final String URL_DATA_FILE_TORNEO_LOCAL_FECHA_ACTUAL = "http://www.futbolapps.example/apps//torneos/GetFixtureFActualTorneoLocal.asp";
    public static final String URL_DATA_FILE_TORNEO_LOCAL_GOLEADORES = "http://www.futbolapps.example/apps//torneos/GetGoleadoresTorneoLocal.asp";
    public static final String URL_DATA_FILE_TORNEO_LOCAL_PROMEDIOS = "http://www.futbolapps.example/apps//torneos/GetPromediosTorneoLocal.asp";
    public static final String URL_DATA_FILE_TORNEO_LOCAL_POSICIONES = "http://www.futbolapps.example/apps//torneos/GetPosicionesTorneoLocal.asp";

    /**
     * Private ids used only in this class to build the URLs below. They are invisible to callers,
     * but the public URLs built from them change with them, and those URLs are copied into callers
     * as constants.
     */
    private static final String COPA_LIGA_PROFESIONAL = "86";

    /**
     * Six group ids, each joined with COPA_LIGA_PROFESIONAL in one partidos URL and one posiciones
     * URL. The values are not in numeric order, so the suffix 1 to 6 is the only link between a
     * name and its id.
     */
    private static final String COPA_LIGA_PROFESIONAL_GRUPO1 = "53";
    private static final String COPA_LIGA_PROFESIONAL_GRUPO2 = "48";
    private static final String COPA_LIGA_PROFESIONAL_GRUPO3 = "54";
    private static final String COPA_LIGA_PROFESIONAL_GRUPO4 = "61";
    private static final String COPA_LIGA_PROFESIONAL_GRUPO5 = "50";
    private static final String COPA_LIGA_PROFESIONAL_GRUPO6 = "47";

    /**
     * Group ids shared by the Libertadores-zone and Sudamericana-zone URLs further down; only the
     * IdTorneo value tells those URL pairs apart.
     */
    private static final String COPA_LIGA_PROFESIONAL_GRUPOA = "29";
    private static final String COPA_LIGA_PROFESIONAL_GRUPOB = "30";

    /**
     * Zone tournament ids, appended as IdTorneo by the two posiciones URLs that follow.
     */
    private static final String COPA_LIGA_PROFESIONAL_ZONA_LIBERTADORES = "88";
    private static final String COPA_LIGA_PROFESIONAL_ZONA_SUDAMERICANA = "87";

    /**
     * Worked example: "...GetPosicionesPorTorneo.asp?IdTorneo=" + "88" gives a URL ending in
     * "?IdTorneo=88"; the Sudamericana line does the same with "87".
     */
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_POSICIONES_GRUPO_LIBERTADORES = "http://www.futbolapps.example/apps//torneos/GetPosicionesPorTorneo.asp?IdTorneo=" + COPA_LIGA_PROFESIONAL_ZONA_LIBERTADORES;
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_POSICIONES_GRUPO_SUDAMERICANA = "http://www.futbolapps.example/apps//torneos/GetPosicionesPorTorneo.asp?IdTorneo=" + COPA_LIGA_PROFESIONAL_ZONA_SUDAMERICANA;

    /**
     * Fixed endpoints with no query parameters, so the server gets no team, tournament or group id
     * from these URLs.
     */
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_GOLEADORES = "http://www.futbolapps.example/apps//torneos/GetGoleadoresCopaSuperliga.asp";
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_FECHA_ACTUAL = "http://www.futbolapps.example/apps//torneos/GetFixtureActualPorTorneoCSuperliga.asp";

    /**
     * Worked example: "...GetPartidos.asp?IdTorneo=" + "86" + "&IdTipoDePartido=" + "53" gives
     * "...GetPartidos.asp?IdTorneo=86&IdTipoDePartido=53". The next five lines differ only in the
     * group constant added last.
     */
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_PARTIDOS_GRUPO1 = "http://www.futbolapps.example/apps//torneos/GetPartidos.asp?IdTorneo=" + COPA_LIGA_PROFESIONAL + "&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPO1;
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_PARTIDOS_GRUPO2 = "http://www.futbolapps.example/apps//torneos/GetPartidos.asp?IdTorneo=" + COPA_LIGA_PROFESIONAL + "&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPO2;
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_PARTIDOS_GRUPO3 = "http://www.futbolapps.example/apps//torneos/GetPartidos.asp?IdTorneo=" + COPA_LIGA_PROFESIONAL + "&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPO3;
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_PARTIDOS_GRUPO4 = "http://www.futbolapps.example/apps//torneos/GetPartidos.asp?IdTorneo=" + COPA_LIGA_PROFESIONAL + "&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPO4;
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_PARTIDOS_GRUPO5 = "http://www.futbolapps.example/apps//torneos/GetPartidos.asp?IdTorneo=" + COPA_LIGA_PROFESIONAL + "&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPO5;
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_PARTIDOS_GRUPO6 = "http://www.futbolapps.example/apps//torneos/GetPartidos.asp?IdTorneo=" + COPA_LIGA_PROFESIONAL + "&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPO6;

    /**
     * Same two-parameter pattern as the partidos URLs above, aimed at the posiciones endpoint, so
     * group N's matches and standings send identical query strings to different scripts.
     */
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_POSICIONES_GRUPO1 = "http://www.futbolapps.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=" + COPA_LIGA_PROFESIONAL + "&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPO1;
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_POSICIONES_GRUPO2 = "http://www.futbolapps.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=" + COPA_LIGA_PROFESIONAL + "&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPO2;
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_POSICIONES_GRUPO3 = "http://www.futbolapps.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=" + COPA_LIGA_PROFESIONAL + "&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPO3;
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_POSICIONES_GRUPO4 = "http://www.futbolapps.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=" + COPA_LIGA_PROFESIONAL + "&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPO4;
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_POSICIONES_GRUPO5 = "http://www.futbolapps.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=" + COPA_LIGA_PROFESIONAL + "&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPO5;
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_POSICIONES_GRUPO6 = "http://www.futbolapps.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=" + COPA_LIGA_PROFESIONAL + "&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPO6;

    /**
     * The tournament id 88 is written into the literal here instead of taken from
     * COPA_LIGA_PROFESIONAL_ZONA_LIBERTADORES, which holds the same value. Changing one does not
     * change the other, and the same is true of the two posiciones URLs for groups A and B.
     */
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_lIB_PARTIDOS_GRUPOA = "http://www.futbolapps.example/apps//torneos/GetPartidos.asp?IdTorneo=88&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPOA;
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_lIB_PARTIDOS_GRUPOB = "http://www.futbolapps.example/apps//torneos/GetPartidos.asp?IdTorneo=88&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPOB;

    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_LIB_POSICIONES_GRUPOA = "http://www.futbolapps.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=88&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPOA;
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_LIB_POSICIONES_GRUPOB = "http://www.futbolapps.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=88&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPOB;

    /**
     * As with the Libertadores pair, the id 87 is typed inline and matches
     * COPA_LIGA_PROFESIONAL_ZONA_SUDAMERICANA only by value. The group parameter is the same as in
     * the Libertadores URLs, e.g. GRUPOA gives "...?IdTorneo=87&IdTipoDePartido=29".
     */
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_SUD_PARTIDOS_GRUPOA = "http://www.futbolapps.example/apps//torneos/GetPartidos.asp?IdTorneo=87&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPOA;
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_SUD_PARTIDOS_GRUPOB = "http://www.futbolapps.example/apps//torneos/GetPartidos.asp?IdTorneo=87&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPOB;

    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_SUD_POSICIONES_GRUPOA = "http://www.futbolapps.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=87&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPOA;
    public static final String URL_DATA_FILE_COPA_LIGA_PROFESIONAL_SUD_POSICIONES_GRUPOB = "http://www.futbolapps.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=87&IdTipoDePartido=" + COPA_LIGA_PROFESIONAL_GRUPOB;

    /**
     * Prode and ratings endpoints. Only URL_GET_CALIFICACIONES carries a parameter, the team id
     * under the name idEquipo; the three others have no query string.
     */
    public static final String URL_DATA_FILE_POSICIONES_PRODE = "http://www.futbolapps.example/apps//torneos/GetPosicionesProde.asp";
    public static final String URL_POST_CALIFICACIONES = "http://www.futbolapps.example/apps//torneos/UpdInsCalificaciones.asp";
    public static final String URL_GET_CALIFICACIONES = "http://www.futbolapps.example/apps//torneos/GetCalificacionesJugadoresPorPartido.asp?idEquipo=" + EQUIPO;
    public static final String URL_POST_PRODE = "http://www.futbolapps.example/apps//torneos/UpdInsProde.asp";

    /**
     * Transition-tournament URLs. Only the fixture is team-scoped; the current-round, scorers and
     * two zone standings URLs take no parameters.
     */
    public static final String URL_DATA_FILE_TORNEO_TRANSICION_FIXTURE = "http://www.futbolapps.example/apps//torneos/GetFixturePorEquipoTransicion.asp?IdEquipo=" + EQUIPO;
    public static final String URL_DATA_FILE_TORNEO_TRANSICION_FECHA_ACTUAL = "http://www.futbolapps.example/apps//torneos/GetFixtureActualPorTorneoTransicion.asp";
    public static final String URL_DATA_FILE_TORNEO_TRANSICION_GOLEADORES = "http://www.futbolapps.example/apps//torneos/GetGoleadoresTransicion.asp";
    public static final String URL_DATA_FILE_TORNEO_TRANSICION_POSICIONES1 = "http://www.futbolapps.example/apps//torneos/GetPosicionesTransicionZona1.asp";
    public static final String URL_DATA_FILE_TORNEO_TRANSICION_POSICIONES2 = "http://www.futbolapps.example/apps//torneos/GetPosicionesTransicionZona2.asp";
    /**
     * The tournament id 94 is part of the literal and is not taken from any constant in this
     * class.
     */
    public static final String URL_DATA_FILE_TORNEO_TRANSICION_FASE_FINAL = "http://www.futbolapps.example/apps//torneos/GetPartidosFaseFinal.asp?idTorneo=94";

    /**
     * Lists of rounds and matches for the local and transition tournaments, plus reward read and
     * write endpoints; none of these six URLs carries a query string.
     */
    public static final String URL_DATA_FILE_FECHAS = "http://www.futbolapps.example/apps//torneos/GetTiposDePartidoPorTorneoLocal.asp";
    public static final String URL_DATA_FILE_FECHAS_TRANSICION = "http://www.futbolapps.example/apps//torneos/GetTiposDePartidoPorTorneoTransicion.asp";
    public static final String URL_DATA_FILE_PARTIDOS_POR_TIPO = "http://www.futbolapps.example/apps//torneos/GetPartidosTorneoLocal.asp";
    public static final String URL_DATA_FILE_PARTIDOS_POR_TIPO_TRANSICION = "http://www.futbolapps.example/apps//torneos/GetPartidosTransicion.asp";
    public static final String URL_DATA_FILE_REWARDS = "http://www.futbolapps.example/apps//torneos/GetRecompensas.asp";
    public static final String URL_POST_REWARD = "http://www.futbolapps.example/apps//torneos/UpdInsRecompensas.asp";

    /**
     * Points at an HTML page under a different path rather than at an .asp script.
     */
    public static final String URL_DATA_FILE_BASES_PRODE = "http://www.futbolapps.example/web/pronosticos/basesPRP.html";

    public static final String URL_DATA_FILE_TORNEO_LOCAL_PRODE = "http://www.futbolapps.example/apps//torneos/GetProdeActualPorDispositivo.asp";


    /**
     * Key strings, not URLs. Their names mirror the URL constants above, such as DATA_KEY_HOY
     * beside URL_DATA_FILE_HOY, but nothing in this class ties a key to its URL; the pairing lives
     * only in the names. Two constants with the same string would label the same entry wherever
     * they are used as keys.
     */
    public static final String DATA_KEY_CONVOCATORIA = "plantel";
    public static final String DATA_KEY_CALENDARIO = "calendario";
    public static final String DATA_KEY_OTROS_PARTIDOS = "otros_partidos";
    public static final String DATA_KEY_HOY = "hoy";
    public static final String DATA_KEY_COMENTARIOS = "comentarios";
    /**
     * Neither this key nor DATA_KEY_INCIDENCIAS has a URL constant of the same name in this class.
     */
    public static final String DATA_KEY_COMENTARIOS_VALORADOS = "comentariosvalorados";
    public static final String DATA_KEY_CALIFICACIONES = "calificaciones";
    public static final String DATA_KEY_INCIDENCIAS = "incidencias";
    public static final String DATA_KEY_FEEDS = "feeds";
    public static final String DATA_KEY_COPALIBERTADORES_PARTIDOS_GRUPO = "libertadores_partidos_grupo";
    public static final String DATA_KEY_COPALIBERTADORES_FASE_FINAL = "libertadores_fase_final";
    public static final String DATA_KEY_COPALIBERTADORES_POSICIONES_GRUPO = "libertadores_posiciones_grupo";

    public static final String DATA_KEY_COPASUDAMERICANA = "copa_sudamericana";

    public static final String DATA_KEY_COPASUPERLIGA = "copa_superliga";

    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_FECHA_ACTUAL = "copa_liga_profesional_fecha_actual";
    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_GOLEADORES = "copa_liga_profesional_goleadores";

    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_POSICIONES_GRUPO1 = "copa_liga_profesional_posiciones_grupo_1";
    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_POSICIONES_GRUPO2 = "copa_liga_profesional_posiciones_grupo_2";
    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_POSICIONES_GRUPO3 = "copa_liga_profesional_posiciones_grupo_3";
    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_POSICIONES_GRUPO4 = "copa_liga_profesional_posiciones_grupo_4";
    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_POSICIONES_GRUPO5 = "copa_liga_profesional_posiciones_grupo_5";
    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_POSICIONES_GRUPO6 = "copa_liga_profesional_posiciones_grupo_6";

    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_PARTIDOS_GRUPO1 = "copa_liga_profesional_partidos_grupo_1";
    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_PARTIDOS_GRUPO2 = "copa_liga_profesional_partidos_grupo_2";
    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_PARTIDOS_GRUPO3 = "copa_liga_profesional_partidos_grupo_3";
    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_PARTIDOS_GRUPO4 = "copa_liga_profesional_partidos_grupo_4";
    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_PARTIDOS_GRUPO5 = "copa_liga_profesional_partidos_grupo_5";
    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_PARTIDOS_GRUPO6 = "copa_liga_profesional_partidos_grupo_6";

    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_lIB_PARTIDOS_GRUPOA = "copa_liga_profesional_lib_partidos_grupo_a";
    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_lIB_PARTIDOS_GRUPOB = "copa_liga_profesional_lib_partidos_grupo_b";

    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_LIB_POSICIONES_GRUPOA = "copa_liga_profesional_lib_posiciones_grupo_a";
    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_LIB_POSICIONES_GRUPOB = "copa_liga_profesional_lib_posiciones_grupo_b";

    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_SUD_PARTIDOS_GRUPOA = "copa_liga_profesional_sud_partidos_grupo_A";
    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_SUD_PARTIDOS_GRUPOB = "copa_liga_profesional_sud_partidos_grupo_B";

    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_SUD_POSICIONES_GRUPOA = "copa_liga_profesional_sud_posiciones_grupo_a";
    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_SUD_POSICIONES_GRUPOB = "copa_liga_profesional_sud_posiciones_grupo_b";

    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_POSICIONES_GRUPO_LIBERTADORES = "copa_liga_profesional_posiciones_grupo_1";
    public static final String DATA_KEY_COPA_LIGA_PROFESIONAL_POSICIONES_GRUPO_SUDAMERICANA = "copa_liga_profesional_posiciones_grupo_2";

    public static final String DATA_KEY_TORNEO_LOCAL_FIXTURE = "torneo_local_fixture";
    public static final String DATA_KEY_TORNEO_LOCAL_FECHA_ACTUAL = "torneo_local_fecha_actual";
    public static final String DATA_KEY_TORNEO_LOCAL_GOLEADORES = "torneo_local_goleadores";
    public static final String DATA_KEY_TORNEO_LOCAL_PROMEDIOS = "torneo_local_promedios";
    public static final String DATA_KEY_TORNEO_LOCAL_POSICIONES = "torneo_local_posiciones";
    public static final String DATA_KEY_TORNEO_LOCAL_PRODE_ACTUAL = "prode_actual";

    public static final String DATA_KEY_POSICIONES_PRODE = "posiciones_prode";

    public static final String DATA_KEY_TORNEO_TRANSICION_FIXTURE = "torneo_transicion_fixture";
    public static final String DATA_KEY_TORNEO_TRANSICION_FECHA_ACTUAL = "torneo_transicion_fecha_actual";
    public static final String DATA_KEY_TORNEO_TRANSICION_GOLEADORES = "torneo_transicion_goleadores";
    /**
     * This key has no URL counterpart here; the two zone standings URLs line up by name with
     * POSICIONES1 and POSICIONES2 below it.
     */
    public static final String DATA_KEY_TORNEO_TRANSICION_POSICIONES = "torneo_transicion_posiciones";
    public static final String DATA_KEY_TORNEO_TRANSICION_POSICIONES1 = "torneo_transicion_posiciones1";
    public static final String DATA_KEY_TORNEO_TRANSICION_POSICIONES2 = "torneo_transicion_posiciones2";
    public static final String DATA_KEY_TORNEO_TRANSICION_FASE_FINAL = "torneo_transicion_fase_final";

    public static final String DATA_KEY_FECHAS = "fechas";
    public static final String DATA_KEY_FECHAS_TRANSICION = "fechas_transicion";
    public static final String DATA_KEY_PARTIDOS_POR_TIPO = "partidos_por_tipo";
    public static final String DATA_KEY_PARTIDOS_POR_TIPO_TRANSICION = "partidos_por_tipo_transicion";
    public static final String DATA_KEY_REWARDS = "rewards";
    /**
     * Pairs by name with DATA_KEY_REWARDS; this class defines no URL for it.
     */
    public static final String DATA_KEY_REWARDS_NO_SINCRONIZADAS = "rewardsNoSincronizadas";





    /**
     * Integer request code with value 1, the same as RC_SIGN_IN, so a check on the number alone
     * cannot tell these two requests apart.
     */
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;


    public static final int RC_SIGN_IN = 1;

    /**
     * Intent action string prefixed with a package-style name, following the Android custom-action
     * convention so it does not clash with actions defined by other apps.
     */
    public static final String ACTION_RESP = "com.bellalia.intent.action.noticiasbocajuniors.MESSAGE_PROCESSED";

    /**
     * Six notification kinds numbered 1 to 6 with no gaps or repeats; a new kind needs a number
     * not already used here.
     */
    public static final int NOTIFICACION_NUEVO_GOL = 1;
    public static final int NOTIFICACION_NUEVO_PERIODO = 2;
    public static final int NOTIFICACION_NUEVO_ESTADO = 3;
    public static final int NOTIFICACION_NUEVA_FECHA = 4;
    public static final int NOTIFICACION_ALINEACIONES = 5;
    public static final int NOTIFICACION_NUEVO_PRODE = 6;




    // Maps team and match-event keys to their drawable resources
    public static HashMap<String, Integer> getEscudo = new HashMap<>();

    static {

        // Filled once while the class is initialized, before any code can read the map. The field
        // is public and non-final, so any code can add, replace or remove entries, or swap the
        // whole map. Keys are lowercase with no spaces or accents and must be looked up exactly:
        // "sanlorenzo" matches, "San Lorenzo" does not, and HashMap.get returns null for a key
        // never put.
        getEscudo.put("equiponodefinido", R.drawable.equiponodefinido);
        getEscudo.put("aldosivi", R.drawable.aldosivi);
        getEscudo.put("arsenal", R.drawable.arsenal);
        getEscudo.put("atleticotucuman", R.drawable.atleticotucuman);
        getEscudo.put("banfield", R.drawable.banfield);
        getEscudo.put("belgrano", R.drawable.belgrano);
        getEscudo.put("boca", R.drawable.boca);
        getEscudo.put("colon", R.drawable.colon);
        getEscudo.put("defensayjusticia", R.drawable.defensayjusticia);
        getEscudo.put("estudiantes", R.drawable.estudiantes);
        getEscudo.put("gimnasialp", R.drawable.gimnasialp);
        getEscudo.put("godoycruz", R.drawable.godoycruz);
        getEscudo.put("huracan", R.drawable.huracan);
        getEscudo.put("independiente", R.drawable.independiente);
        getEscudo.put("lanus", R.drawable.lanus);
        getEscudo.put("newells", R.drawable.newells);
        getEscudo.put("olimpo", R.drawable.olimpo);
        getEscudo.put("patronato", R.drawable.patronato);
        getEscudo.put("quilmes", R.drawable.quilmes);
        getEscudo.put("racing", R.drawable.racing);
        getEscudo.put("rafaela", R.drawable.rafaela);
        getEscudo.put("river", R.drawable.river);
        getEscudo.put("rosariocentral", R.drawable.rosariocentral);
        getEscudo.put("sanlorenzo", R.drawable.sanlorenzo);
        getEscudo.put("sanmartinsj", R.drawable.sanmartinsj);
        getEscudo.put("sarmientojunin", R.drawable.sarmientojunin);
        getEscudo.put("talleresc", R.drawable.talleresc);
        getEscudo.put("temperley", R.drawable.temperley);
        getEscudo.put("tigre", R.drawable.tigre);
        getEscudo.put("uniondesantafe", R.drawable.uniondesantafe);
        getEscudo.put("velez", R.drawable.velez);
        // From here the keys name match events rather than teams, in the same map. A team key and
        // an event key with the same text could not both exist, since the later put would
        // overwrite the earlier one.
        getEscudo.put("silbato", R.drawable.silbato);
        getEscudo.put("yellowcard", R.drawable.yellowcard);
        getEscudo.put("redcard", R.drawable.redcard);
        getEscudo.put("goal", R.drawable.goal);
        // The four goal variants (goal, owngoal, goalfreekick, goalheader) all map to
        // R.drawable.goal, while penaltyscored has its own drawable.
        getEscudo.put("owngoal", R.drawable.goal);
        getEscudo.put("goalfreekick", R.drawable.goal);
        getEscudo.put("goalheader", R.drawable.goal);
        getEscudo.put("penaltyscored", R.drawable.penaltyscored);
        getEscudo.put("substitution", R.drawable.substitution);

    }

    /**
     * Non-final static fields shared by the whole process. They start as empty strings and hold
     * whatever was last assigned, and this class applies no synchronization to them.
     */
    public static String googleNickName = "";
    public static String googleEMail = "";
    public static String googleUserId = "";

    /**
     * Non-final, so unlike the constants above its value is not copied into callers at compile
     * time and can be reassigned while the app runs.
     */
    public static String fmbSecureKey ="YOUR_SECURE_KEY";


}
