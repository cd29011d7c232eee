package com.adventnet.rss.core;

/**
 * Handed to a FeedReceiveListener: a fetched channel, or the message of an error.
 */
public class RssEvent {

    private ChannelIF channel;
    private String message;

    public RssEvent(ChannelIF channel, String message) {
        this.channel = channel;
        this.message = message;
    }

    public ChannelIF getChannel() {
        return channel;
    }

    public String getMessage() {
        return message;
    }
}
