package com.adventnet.rss.impl;

/**
 * Hands out the ids of FeedLoginParams and FeedURL. They count up from the current time in
 * seconds, so they fit in an int and a later run doesn't repeat an earlier run's ids.
 */
public class IdGenerator {

    private static final IdGenerator instance = new IdGenerator();

    private long lastId = 0;

    public static IdGenerator getInstance() {
        return instance;
    }

    public synchronized long getId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis() / 1000);
        return lastId;
    }
}
