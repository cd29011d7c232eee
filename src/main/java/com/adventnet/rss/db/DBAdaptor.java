package com.adventnet.rss.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Runs the statements of DBPersistence on one connection and keeps the rows of the last select.
 */
public class DBAdaptor {

    private Connection connection;
    private Vector rows = null;

    public DBAdaptor(Connection connection) {
        this.connection = connection;
    }

    /**
     * Runs any statement, with the params in place of its '?' marks. After a select, getRows
     * returns its rows; after any other statement, null.
     */
    public void executeQuery(String sqlQuery, Object... params) throws SQLException {
        rows = null;
        try (PreparedStatement stmt = connection.prepareStatement(sqlQuery)) {
            for (int i = 0; i < params.length; i++) {
                stmt.setObject(i + 1, params[i]);
            }
            if (stmt.execute()) {
                Vector result = new Vector();
                try (ResultSet rs = stmt.getResultSet()) {
                    int columns = rs.getMetaData().getColumnCount();
                    while (rs.next()) {
                        Vector row = new Vector();
                        for (int c = 1; c <= columns; c++) {
                            row.add(rs.getObject(c));
                        }
                        result.add(row);
                    }
                }
                rows = result;
            }
        }
    }

    /**
     * Returns the rows of the last select, each a Vector of its column values in order.
     */
    public Vector getRows() {
        return rows;
    }
}
