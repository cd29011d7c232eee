package com.adventnet.rss.impl;

import com.adventnet.rss.core.ChannelIF;
import com.adventnet.rss.core.ItemIF;

import java.util.Collection;
import java.util.Vector;

/**
 * The channel that the parsers fill. Its title, link and description are kept as an Item's.
 */
public class Channel extends Item implements ChannelIF {

    private Vector items = new Vector();

    public Collection getItems() {
        return items;
    }

    public void addItem(ItemIF item) {
        items.add(item);
    }
}
