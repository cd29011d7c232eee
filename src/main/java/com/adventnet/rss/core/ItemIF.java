package com.adventnet.rss.core;

/**
 * One item of a parsed rss channel.
 */
public interface ItemIF {

    String getTitle();

    String getLink();

    String getDescription();
}
