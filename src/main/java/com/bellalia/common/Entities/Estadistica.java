/*
 * Holds one statistics row as three untrimmed text fields in file order: type, local value and
 * visiting value.
 */
package com.bellalia.common.Entities;

/**
 * One statistic of a match with both sides' values as text.
 */
public class Estadistica {

    private String tipoDeEstadistica;
    /**
     * Kept as text, so any value format passes through without a parse step that could fail.
     */
    private String valorLocal;
    private String valorVisitante;

    public String getTipoDeEstadistica() {
        return tipoDeEstadistica;
    }

    public void setTipoDeEstadistica(String tipoDeEstadistica) {
        this.tipoDeEstadistica = tipoDeEstadistica;
    }

    public String getValorLocal() {
        return valorLocal;
    }

    public void setValorLocal(String valorLocal) {
        this.valorLocal = valorLocal;
    }

    public String getValorVisitante() {
        return valorVisitante;
    }

    public void setValorVisitante(String valorVisitante) {
        this.valorVisitante = valorVisitante;
    }
}
