/*
 * Plain bean for one news item: date, title, description, link, source, the leida flag and image
 * link. Every object field is null until set, and leida starts false.
 */
package com.bellalia.rssservice_library;

import java.util.Date;

/**
 * One news item read from the local database.
 */
public class News {

    /**
     * Kept as a Date, an instant, so any time zone handling happens before setFechaHora.
     */
    private Date fechaHora;
    private String titulo;
    private String descripcion;
    private String link;
    private String fuente;
    private boolean leida;
    private String imageLink;

    public Date getFechaHora() {
        return fechaHora;
    }

    public void setFechaHora(Date fechaHora) {
        this.fechaHora = fechaHora;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getFuente() {
        return fuente;
    }

    public void setFuente(String fuente) {
        this.fuente = fuente;
    }

    public boolean getLeida() {
        return leida;
    }

    public void setLeida(boolean leida) {
        this.leida = leida;
    }

    /**
     * May stay null for an item without an image; nothing here supplies a default.
     */
    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }
}
