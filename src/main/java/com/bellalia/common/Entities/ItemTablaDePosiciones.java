/*
 * Plain holder for one standings row: equipo and escudo as text, and seven ints: puntos, pj, pg,
 * pe, pp, gf and gc. No field is derived from another.
 */
package com.bellalia.common.Entities;

/**
 * One team's row of a standings table.
 */
public class ItemTablaDePosiciones {

    private String equipo;
    /**
     * Stored as given and not computed from the other counts, so nothing here checks that the
     * values agree.
     */
    private int puntos;
    /**
     * Unset int fields read as 0, so a missing value cannot be told apart from a real zero.
     */
    private int pj;
    private int pg;
    private int pe;
    private int pp;
    private int gf;
    private int gc;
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

    public int getPg() {
        return pg;
    }

    public void setPg(int pg) {
        this.pg = pg;
    }

    public int getPe() {
        return pe;
    }

    public void setPe(int pe) {
        this.pe = pe;
    }

    public int getPp() {
        return pp;
    }

    public void setPp(int pp) {
        this.pp = pp;
    }

    public int getGf() {
        return gf;
    }

    public void setGf(int gf) {
        this.gf = gf;
    }

    public int getGc() {
        return gc;
    }

    public void setGc(int gc) {
        this.gc = gc;
    }

    public String getEscudo() {
        return escudo;
    }

    public void setEscudo(String escudo) {
        this.escudo = escudo;
    }
}
