/*
 * Opens test connections from the system properties rss.db.url, rss.db.user and rss.db.password,
 * falling back to local defaults. emptyStore then rebuilds the three feed tables from the
 * schema.sql resource on the classpath. The test classes call emptyStore in setUp so that each
 * test starts with no rows. connect alone is handed to FeedPoller so the poller opens its own
 * connections.
 */
package com.adventnet.rss.db;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Connects the tests to the MariaDB that .ci/run starts (system properties rss.db.url,
 * rss.db.user, rss.db.password) and lays the shipped schema on empty tables.
 */
public class TestDatabase {

    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(
                System.getProperty("rss.db.url", "jdbc:mariadb://localhost:3306/rss_test"),
                System.getProperty("rss.db.user", "rss"),
                System.getProperty("rss.db.password", "rss"));
    }

    public static Connection emptyStore() throws Exception {
        Connection con = connect();
        String schema;
        try (InputStream in = TestDatabase.class.getResourceAsStream("/com/adventnet/rss/db/schema.sql")) {
            schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Statement stmt = con.createStatement()) {
            // All three tables are dropped first, so the schema's create statements can run again
            // on every setUp.
            stmt.execute("drop table if exists FEED_LOGIN_PARAMS, FEED_URL, FEED_PROXY_PARAMS");
            // The (?m) flag makes ^ and $ match at each line, so whole-line "--" comments are
            // removed before splitting on ";". Blank pieces, such as the text after the last ";",
            // are skipped.
            for (String sql : schema.replaceAll("(?m)^--.*$", "").split(";")) {
                if (!sql.isBlank()) {
                    stmt.execute(sql);
                }
            }
        }
        return con;
    }
}
