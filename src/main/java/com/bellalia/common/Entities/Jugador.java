/*
 * Holds a player in one of two shapes. Jugadores.getJugadores sets nombreCompleto, equipo,
 * posicion and the int numero. Formacion.getFormacion sets nombreCompleto, posicion, numeroFpt and
 * titularSuplenteDT.
 */
package com.bellalia.common.Entities;

/**
 * A player, either of the squad (numero) or of a match line-up (numeroFpt and
 * titularSuplenteDT).
 */
public class Jugador {

    private String nombreCompleto;
    /**
     * Stays null for line-up players, because Formacion never sets it.
     */
    private String equipo;
    private String posicion;
    /**
     * Stays 0 for line-up players, because Formacion never sets it; read numeroFpt for those
     * players.
     */
    private int numero;
    private String numeroFpt;
    /**
     * Set from field 4 of a line-up row, untrimmed. The value is not checked against any fixed set
     * here.
     */
    private String titularSuplenteDT;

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

    public String getPosicion() {
        return posicion;
    }

    public void setPosicion(String posicion) {
        this.posicion = posicion;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public String getNumeroFpt() {
        return numeroFpt;
    }

    public void setNumeroFpt(String numeroFpt) {
        this.numeroFpt = numeroFpt;
    }

    public String getTitularSuplenteDT() {
        return titularSuplenteDT;
    }

    public void setTitularSuplenteDT(String titularSuplenteDT) {
        this.titularSuplenteDT = titularSuplenteDT;
    }
}
