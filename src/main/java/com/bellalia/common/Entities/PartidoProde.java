/*
 * A match extended with the user's pick among home win, draw and away win, plus the id of that
 * prediction; PartidosProde builds it from a match row followed by those four values.
 */
package com.bellalia.common.Entities;

/**
 * A prediction match: the match plus this user's choice and the prediction id.
 */
public class PartidoProde extends Partido {

    /**
     * In the test row ending "0,1,0,77" the pick is empate and idProde is 77.
     */
    private boolean local;
    private boolean empate;
    private boolean visitante;
    private int idProde;

    public boolean getLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean getEmpate() {
        return empate;
    }

    public void setEmpate(boolean empate) {
        this.empate = empate;
    }

    public boolean getVisitante() {
        return visitante;
    }

    public void setVisitante(boolean visitante) {
        this.visitante = visitante;
    }

    public int getIdProde() {
        return idProde;
    }

    public void setIdProde(int idProde) {
        this.idProde = idProde;
    }
}
