/*
 * A plain holder of the title, link and description that both parsers fill from an element's child
 * text. Channel extends it, so a channel's own three fields are kept here too.
 */
package com.adventnet.rss.impl;

import com.adventnet.rss.core.ItemIF;

/**
 * An item that the parsers fill.
 */
public class Item implements ItemIF {

    private String title;
    private String link;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
