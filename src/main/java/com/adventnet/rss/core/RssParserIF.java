package com.adventnet.rss.core;

import java.io.InputStream;

/**
 * Parses an rss document into a channel. Implementations need a public no-argument constructor,
 * since RetrieveFeed loads them by name.
 */
public interface RssParserIF {

    ChannelIF parse(InputStream in) throws ParseException;
}
