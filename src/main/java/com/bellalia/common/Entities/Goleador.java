/*
 * Holds one scorer row, filled by Goleadores.getGoleadores from fields 0 to 3 in order.
 */
package com.bellalia.common.Entities;

/**
 * A scorer of a tournament.
 */
public class Goleador {

    private String nombreCompleto;
    private String equipo;
    /**
     * Set through Integer.parseInt in Goleadores, so a non-numeric count throws there and that row
     * never reaches the list.
     */
    private int goles;
    private String escudo;

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public String getEquipo() {
        return equipo;
    }

    public void setEquipo(String equipo) {
        this.equipo = equipo;
    }

    public int getGoles() {
        return goles;
    }

    public void setGoles(int goles) {
        this.goles = goles;
    }

    public String getEscudo() {
        return escudo;
    }

    public void setEscudo(String escudo) {
        this.escudo = escudo;
    }
}
