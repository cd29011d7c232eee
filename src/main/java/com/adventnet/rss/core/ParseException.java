package com.adventnet.rss.core;

/**
 * Thrown when a feed can't be fetched into a channel for any reason other than an IOException.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
