package com.adventnet.rss.core;

import java.util.Collection;

/**
 * A parsed rss channel with its items.
 */
public interface ChannelIF {

    String getTitle();

    String getLink();

    String getDescription();

    /**
     * Returns the items of the channel as ItemIF objects, in document order.
     */
    Collection getItems();
}
