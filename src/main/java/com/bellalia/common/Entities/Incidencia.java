/*
 * Holds one incident row as four text fields, filled by Incidencias.getincidencias.
 */
package com.bellalia.common.Entities;

/**
 * An incident of a match; equipo is L, V or N and the minute is text.
 */
public class Incidencia {

    /**
     * Text rather than an int, so any minute notation in the row is kept as it is.
     */
    private String minuto;
    /**
     * Nothing trims the row, so this value keeps any spaces. A comparison with L, V or N must
     * allow for that.
     */
    private String equipo;
    private String tipoDeIncidencia;
    private String descripcion;

    public String getMinuto() {
        return minuto;
    }

    public void setMinuto(String minuto) {
        this.minuto = minuto;
    }

    public String getEquipo() {
        return equipo;
    }

    public void setEquipo(String equipo) {
        this.equipo = equipo;
    }

    public String getTipoDeIncidencia() {
        return tipoDeIncidencia;
    }

    public void setTipoDeIncidencia(String tipoDeIncidencia) {
        this.tipoDeIncidencia = tipoDeIncidencia;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
