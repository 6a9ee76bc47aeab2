package com.bellalia.noticiasbocajuniors.Entities;

import java.util.Date;

/**
 * One match reminder as PartidosAlarmManager keeps it: the match id (also the alarm's request
 * code), both teams and the kick-off.
 */
public class PartidoAlarm {

    /**
     * The fields are package-private, so classes in this package can set them without the setters.
     * diaHora stays null until set.
     */
    int idPartido;
    String equipo1;
    String equipo2;
    Date diaHora;

    public int getIdPartido() {
        return idPartido;
    }

    public void setIdPartido(int idPartido) {
        this.idPartido = idPartido;
    }

    public String getEquipo1() {
        return equipo1;
    }

    public void setEquipo1(String equipo1) {
        this.equipo1 = equipo1;
    }

    public String getEquipo2() {
        return equipo2;
    }

    public void setEquipo2(String equipo2) {
        this.equipo2 = equipo2;
    }

    public Date getDiaHora() {
        return diaHora;
    }

    public void setDiaHora(Date diaHora) {
        this.diaHora = diaHora;
    }

}
