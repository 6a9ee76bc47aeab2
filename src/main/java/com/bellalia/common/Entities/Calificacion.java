/*
 * Holds one ratings row as six text fields, filled by Calificaciones.getCalificaciones in the
 * row's field order; only the global score has a numeric view.
 */
package com.bellalia.common.Entities;

/**
 * A player's rating in a match: this device's score and the global one, as text.
 */
public class Calificacion {

    /**
     * Set from field 0 of a ratings row; no field is trimmed, so any spaces from the row stay in
     * the value.
     */
    private String idJugadorPorPartido;
    private String nombreCompletoJugador;
    private String posicionJugador;
    private String puntajeUsuario;
    private String idCalificacion;
    private String puntajeGlobal;

    public String getIdJugadorPorPartido() {
        return idJugadorPorPartido;
    }

    public void setIdJugadorPorPartido(String idJugadorPorPartido) {
        this.idJugadorPorPartido = idJugadorPorPartido;
    }

    public String getNombreCompletoJugador() {
        return nombreCompletoJugador;
    }

    public void setNombreCompletoJugador(String nombreCompletoJugador) {
        this.nombreCompletoJugador = nombreCompletoJugador;
    }

    public String getPosicionJugador() {
        return posicionJugador;
    }

    public void setPosicionJugador(String posicionJugador) {
        this.posicionJugador = posicionJugador;
    }

    public String getPuntajeUsuario() {
        return puntajeUsuario;
    }

    public void setPuntajeUsuario(String puntajeUsuario) {
        this.puntajeUsuario = puntajeUsuario;
    }

    public String getIdCalificacion() {
        return idCalificacion;
    }

    public void setIdCalificacion(String idCalificacion) {
        this.idCalificacion = idCalificacion;
    }

    public String getPuntajeGlobal() {
        return puntajeGlobal;
    }

    public void setPuntajeGlobal(String puntajeGlobal) {
        this.puntajeGlobal = puntajeGlobal;
    }

    /**
     * The global score as a number, for ordering and for telling unrated players apart.
     */
    public int getiPuntajeGlobal() {
        // Throws NumberFormatException when the field is null, empty or padded, as in " 7".
        // getTop3Calificaciones calls this for each compared pair, so one bad row aborts the whole
        // sort.
        return Integer.parseInt(puntajeGlobal);
    }
}
