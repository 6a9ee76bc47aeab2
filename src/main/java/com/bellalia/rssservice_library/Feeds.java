/*
 * Holds an ordered, serializable list of Feed entries. Both overloads append to the same list that
 * getFeeds returns, so edits made through that list change this object.
 */
package com.bellalia.rssservice_library;

import java.io.Serializable;
import java.util.ArrayList;

public class Feeds implements Serializable{
    private static final long serialVersionUID = 7939814350775747096L;

    private ArrayList<Feed> feeds = new ArrayList<Feed>();

    public ArrayList<Feed> getFeeds() {
        return feeds;
    }

    public void AddFeed(Feed feed) {
        feeds.add(feed);
    }

    /**
     * Copies the five values into a new Feed and appends it.
     */
    public void AddFeed(String Name, String Url, String[] Categories, String Gmt, String DefaultLink) {
        Feed newFeed = new Feed();
        newFeed.setName(Name);
        newFeed.setUrl(Url);
        newFeed.setCategories(Categories);
        newFeed.setGmt(Gmt);
        newFeed.setDefaultLink(DefaultLink);

        feeds.add(newFeed);
    }
}
