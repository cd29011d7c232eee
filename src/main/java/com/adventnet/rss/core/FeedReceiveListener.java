package com.adventnet.rss.core;

/**
 * Implemented by the caller of FeedPoller to receive the polled channels.
 */
public interface FeedReceiveListener {

    void processFeed(RssEvent event);

    void errorOccured(RssEvent event);
}
