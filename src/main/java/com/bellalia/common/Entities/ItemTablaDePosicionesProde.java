/*
 * Plain holder for one ranking row: ranking and puntos as ints, and usuario, app and idGoogle as
 * text.
 */
package com.bellalia.common.Entities;

/**
 * One user's row of the prediction ranking.
 */
public class ItemTablaDePosicionesProde {

    /**
     * Stored as given. No code here derives it from puntos, so ties and order depend entirely on
     * the code that fills it.
     */
    private int ranking;
    private int puntos;
    private String usuario;
    private String app;
    private String idGoogle;

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getPuntos() {
        return puntos;
    }

    public void setPuntos(int puntos) {
        this.puntos = puntos;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getIdGoogle() {
        return idGoogle;
    }

    public void setIdGoogle(String idGoogle) {
        this.idGoogle = idGoogle;
    }
}
