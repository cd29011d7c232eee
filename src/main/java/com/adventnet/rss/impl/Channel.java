package com.adventnet.rss.impl;

import com.adventnet.rss.core.ChannelIF;
import com.adventnet.rss.core.ItemIF;

import java.util.Collection;
import java.util.Vector;

/**
 * The channel that the parsers fill.
 */
public class Channel implements ChannelIF {

    private String title;
    private String link;
    private String description;
    private Vector items = new Vector();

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

    public Collection getItems() {
        return items;
    }

    public void addItem(ItemIF item) {
        items.add(item);
    }
}
