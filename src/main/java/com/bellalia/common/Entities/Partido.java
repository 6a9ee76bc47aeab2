/*
 * Plain holder for one match as the data layer hands it over: teams, score and shoot-out result,
 * crest keys, referee, stadium, status, kick-off, current period, tournament and channel, plus
 * optional lists of goals, both line-ups, statistics and incidents. Partidos fills it from cached
 * comma-separated rows, and in the tests those rows give the fields in the same order as the
 * scalar fields here, from equipo1 through canal. No setter checks or converts its input, so a
 * null passed in is stored as is and replaces the empty default.
 */
package com.bellalia.common.Entities;

import java.util.ArrayList;
import java.util.Date;

/**
 * A match. Text fields start empty and lists null, so a row without its optional
 * tail or a match without goals, line-ups, statistics or incidents reads that way.
 */
public class Partido {

    /**
     * First team of the row; the fields ending in Equipo1 belong to it, and those ending in
     * Equipo2 belong to equipo2.
     */
    private String equipo1 = "";
    /**
     * Goals of each side; the row "Boca Juniors,2,1,River Plate" gives golesEquipo1 2 and
     * golesEquipo2 1.
     */
    private int golesEquipo1;
    private int golesEquipo2;
    private String equipo2 = "";
    private String arbitro = "";
    private String estado = "";
    /**
     * Kick-off; null until set, as is horaInicioPeriodo.
     */
    private Date diaHora;
    /**
     * Whether the match went to penalties; penalesEquipo1 and penalesEquipo2 hold the shoot-out
     * goals, and the rows in the tests give 0 for all three.
     */
    private boolean penales;
    private int penalesEquipo1;
    private int penalesEquipo2;
    private String linkTransmision = "";
    private String estadio = "";
    /**
     * Crest keys such as "bocajuniors" in the tests, not display names.
     */
    private String escudoEquipo1 = "";
    private String escudoEquipo2 = "";
    /**
     * Server id of the match; the cached detail rows use it as key suffix, as in "partido7" and
     * "goles7" for id 7.
     */
    private int idPartido;
    /**
     * Current period, such as "Segundo Tiempo"; a row that stops at idPartido leaves it empty.
     */
    private String periodo = "";
    private Date horaInicioPeriodo;
    private String tipoPartido = "";
    private String nombreTorneo = "";
    private String nombreTorneoCorto = "";
    private boolean habilitarCalificacion;
    private String canal = "";
    /**
     * This list and the four below are stored and returned by reference with no copy, so a change
     * made through a getter shows up in the match.
     */
    private ArrayList<Gol> goles;
    /**
     * Home players, starters and coach together: the tests count the DT row among them.
     */
    private ArrayList<Jugador> formacionLocal;
    private ArrayList<Jugador> formacionVisitante;
    /**
     * Named statistics with one value per side, kept as text such as "12".
     */
    private ArrayList<Estadistica> estadisticas;
    private ArrayList<Incidencia> incidencias;

    public String getEquipo1() {
        return equipo1;
    }

    public void setEquipo1(String equipo1) {
        this.equipo1 = equipo1;
    }

    public int getGolesEquipo1() {
        return golesEquipo1;
    }

    public void setGolesEquipo1(int golesEquipo1) {
        this.golesEquipo1 = golesEquipo1;
    }

    public int getGolesEquipo2() {
        return golesEquipo2;
    }

    public void setGolesEquipo2(int golesEquipo2) {
        this.golesEquipo2 = golesEquipo2;
    }

    public String getEquipo2() {
        return equipo2;
    }

    public void setEquipo2(String equipo2) {
        this.equipo2 = equipo2;
    }

    public String getArbitro() {
        return arbitro;
    }

    public void setArbitro(String arbitro) {
        this.arbitro = arbitro;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public Date getDiaHora() {
        return diaHora;
    }

    public void setDiaHora(Date diaHora) {
        this.diaHora = diaHora;
    }

    public boolean getPenales() {
        return penales;
    }

    public void setPenales(boolean penales) {
        this.penales = penales;
    }

    public int getPenalesEquipo1() {
        return penalesEquipo1;
    }

    public void setPenalesEquipo1(int penalesEquipo1) {
        this.penalesEquipo1 = penalesEquipo1;
    }

    public int getPenalesEquipo2() {
        return penalesEquipo2;
    }

    public void setPenalesEquipo2(int penalesEquipo2) {
        this.penalesEquipo2 = penalesEquipo2;
    }

    public String getLinkTransmision() {
        return linkTransmision;
    }

    public void setLinkTransmision(String linkTransmision) {
        this.linkTransmision = linkTransmision;
    }

    public String getEstadio() {
        return estadio;
    }

    public void setEstadio(String estadio) {
        this.estadio = estadio;
    }

    public String getEscudoEquipo1() {
        return escudoEquipo1;
    }

    public void setEscudoEquipo1(String escudoEquipo1) {
        this.escudoEquipo1 = escudoEquipo1;
    }

    public String getEscudoEquipo2() {
        return escudoEquipo2;
    }

    public void setEscudoEquipo2(String escudoEquipo2) {
        this.escudoEquipo2 = escudoEquipo2;
    }

    public int getIdPartido() {
        return idPartido;
    }

    public void setIdPartido(int idPartido) {
        this.idPartido = idPartido;
    }

    public String getPeriodo() {
        return periodo;
    }

    public void setPeriodo(String periodo) {
        this.periodo = periodo;
    }

    public Date getHoraInicioPeriodo() {
        return horaInicioPeriodo;
    }

    public void setHoraInicioPeriodo(Date horaInicioPeriodo) {
        this.horaInicioPeriodo = horaInicioPeriodo;
    }

    public String getTipoPartido() {
        return tipoPartido;
    }

    public void setTipoPartido(String tipoPartido) {
        this.tipoPartido = tipoPartido;
    }

    public void setNombreTorneo(String nombreTorneo) {
        this.nombreTorneo = nombreTorneo;
    }

    public String getNombreTorneoCorto() {
        return nombreTorneoCorto;
    }

    public void setNombreTorneoCorto(String nombreTorneoCorto) {
        this.nombreTorneoCorto = nombreTorneoCorto;
    }

    public void setHabilitarCalificacion(boolean habilitarCalificacion) {
        this.habilitarCalificacion = habilitarCalificacion;
    }

    public String getCanal() {
        return canal;
    }

    public void setCanal(String canal) {
        this.canal = canal;
    }

    public ArrayList<Gol> getGoles() {
        return goles;
    }

    public void setGoles(ArrayList<Gol> goles) {
        this.goles = goles;
    }

    public ArrayList<Jugador> getFormacionLocal() {
        return formacionLocal;
    }

    public void setFormacionLocal(ArrayList<Jugador> formacionLocal) {
        this.formacionLocal = formacionLocal;
    }

    public ArrayList<Jugador> getFormacionVisitante() {
        return formacionVisitante;
    }

    public void setFormacionVisitante(ArrayList<Jugador> formacionVisitante) {
        this.formacionVisitante = formacionVisitante;
    }

    public ArrayList<Estadistica> getEstadisticas() {
        return estadisticas;
    }

    public void setEstadisticas(ArrayList<Estadistica> estadisticas) {
        this.estadisticas = estadisticas;
    }

    public ArrayList<Incidencia> getIncidencias() {
        return incidencias;
    }

    public void setIncidencias(ArrayList<Incidencia> incidencias) {
        this.incidencias = incidencias;
    }
}
