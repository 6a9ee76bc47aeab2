/*
 * Serializable bean for one configured feed: nothing is parsed or checked here, and every field
 * stays null until its setter is called.
 */
package com.bellalia.rssservice_library;

import java.io.Serializable;

/**
 * One RSS feed of the feeds list: name, address, category filter, time zone and
 * default link.
 */
public class Feed implements Serializable {
    /**
     * Fixed so a stored Feed stays readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String url;
    private String[] categories;
    private String gmt;
    private String defaultLink;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the array itself, so changes to its elements alter the feed.
     */
    public String[] getCategories() {
        return categories;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public String getGmt() {
        return gmt;
    }

    public void setGmt(String gmt) {
        this.gmt = gmt;
    }

    public String getDefaultLink() {
        return defaultLink;
    }

    public void setDefaultLink(String defaultLink) {
        this.defaultLink = defaultLink;
    }
}
