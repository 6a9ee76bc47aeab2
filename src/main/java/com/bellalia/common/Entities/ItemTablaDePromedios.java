/*
 * Plain holder for one averages row: equipo, promedio and escudo as text, and puntos and pj as
 * ints.
 */
package com.bellalia.common.Entities;

/**
 * One team's row of the averages table; the average stays text.
 */
public class ItemTablaDePromedios {

    private String equipo;
    private int puntos;
    private int pj;
    /**
     * Kept as text and not computed from puntos and pj, so it is shown exactly as supplied, in
     * whatever decimal format the source used.
     */
    private String promedio;
    private String escudo;

    public String getEquipo() {
        return equipo;
    }

    public void setEquipo(String equipo) {
        this.equipo = equipo;
    }

    public int getPuntos() {
        return puntos;
    }

    public void setPuntos(int puntos) {
        this.puntos = puntos;
    }

    public int getPj() {
        return pj;
    }

    public void setPj(int pj) {
        this.pj = pj;
    }

    public String getPromedio() {
        return promedio;
    }

    public void setPromedio(String promedio) {
        this.promedio = promedio;
    }

    public String getEscudo() {
        return escudo;
    }

    public void setEscudo(String escudo) {
        this.escudo = escudo;
    }
}
