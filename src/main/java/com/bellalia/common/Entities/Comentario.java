/*
 * Holds one parsed comment row; Comentarios.getComentarios fills the id and counts as ints, the
 * date as a Date and the text last.
 */
package com.bellalia.common.Entities;

import java.util.Date;

/**
 * A match comment. The text stays Java-escaped as stored; the adapter unescapes it.
 */
public class Comentario {

    private int idComentario;
    private String idDispositivo;
    /**
     * Read in Buenos Aires time. When the text is empty or cannot be parsed, Comentarios stores
     * the time of parsing here instead, so this value does not prove the row had a date.
     */
    private Date fechaHora;
    private String nickName;
    /**
     * Filled through Integer.parseInt, so a row only gets here when both counts were plain
     * integers; negative values are accepted as given.
     */
    private int likes;
    private int unLikes;
    /**
     * Holds everything after the sixth comma, so commas inside the text are kept.
     */
    private String comentario;

    public int getIdComentario() {
        return idComentario;
    }

    public void setIdComentario(int idComentario) {
        this.idComentario = idComentario;
    }

    public String getIdDispositivo() {
        return idDispositivo;
    }

    public void setIdDispositivo(String idDispositivo) {
        this.idDispositivo = idDispositivo;
    }

    public Date getFechaHora() {
        return fechaHora;
    }

    public void setFechaHora(Date fechaHora) {
        this.fechaHora = fechaHora;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getUnLikes() {
        return unLikes;
    }

    public void setUnLikes(int unLikes) {
        this.unLikes = unLikes;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }
}
