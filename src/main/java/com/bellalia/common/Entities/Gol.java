/*
 * Plain holder for one goal: an int minute plus jugador, equipo, periodo, tipoDeGol, escudo and
 * link as text. No setter checks its input.
 */
package com.bellalia.common.Entities;

/**
 * A goal of a match.
 */
public class Gol {

    /**
     * An int, unlike Incidencia's text minute, so the caller must parse the value first. No range
     * is enforced, so 0 or a negative value is stored as given.
     */
    private int minuto;
    private String jugador;
    private String equipo;
    private String periodo;
    private String tipoDeGol;
    private String escudo;
    private String link;

    public int getMinuto() {
        return minuto;
    }

    public void setMinuto(int minuto) {
        this.minuto = minuto;
    }

    public String getJugador() {
        return jugador;
    }

    public void setJugador(String jugador) {
        this.jugador = jugador;
    }

    public void setEquipo(String equipo) {
        this.equipo = equipo;
    }

    public String getPeriodo() {
        return periodo;
    }

    public void setPeriodo(String periodo) {
        this.periodo = periodo;
    }

    public String getTipoDeGol() {
        return tipoDeGol;
    }

    public void setTipoDeGol(String tipoDeGol) {
        this.tipoDeGol = tipoDeGol;
    }

    public String getEscudo() {
        return escudo;
    }

    public void setEscudo(String escudo) {
        this.escudo = escudo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
