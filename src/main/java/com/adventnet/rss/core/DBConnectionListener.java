package com.adventnet.rss.core;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Implemented by the caller of FeedPoller to hand it the database connection of the feed store.
 */
public interface DBConnectionListener {

    Connection getConnection() throws SQLException;
}
