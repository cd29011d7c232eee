/*
 * Stores, changes, deletes and reads feed login settings, proxy settings and feed URLs in the
 * FEED_LOGIN_PARAMS, FEED_PROXY_PARAMS and FEED_URL tables through a DBAdaptor. Most writes build
 * an "insert/update ... set" statement by concatenation, with string values passed through escape;
 * the proxy update and delete instead pass values as parameters to the adaptor. Reads call
 * executeQuery and then getRows on the shared adaptor, then map each row Vector to an object by
 * column position. getFeedCollection joins each login row with its feed URLs and, when a proxy ID
 * is set, its proxy row into a FeedObject. Failures are printed and swallowed, so callers see them
 * only as null or empty results.
 */
package com.adventnet.rss.db;

import com.adventnet.rss.reader.FeedLoginParams;
import com.adventnet.rss.reader.FeedObject;
import com.adventnet.rss.reader.FeedProxyParams;
import com.adventnet.rss.reader.FeedURL;
import com.adventnet.rss.utils.Utils;

import java.util.Collection;
import java.util.Vector;

public class DBPersistence {

    /**
     * Shared by every builder: delimiter separates column assignments and strdel wraps string
     * literals.
     */
    String delimiter = ",";
    String strdel = "'";
    /**
     * Reads take rows from this adaptor's getRows right after executeQuery, so the two calls must
     * stay paired on the same instance.
     */
    DBAdaptor adaptor = null;

    public DBPersistence(DBAdaptor adaptor) {
        this.adaptor = adaptor;
    }

    /**
     * Escapes backslashes and doubles single quotes so the value can be placed inside a quoted SQL literal.
     */
    private static String escape(String value) {
        // A null value passes through unchanged, and concatenating it between quotes yields the
        // literal 'null'.
        if (value == null) {
            return null;
        }
        // Trace: a\'b becomes a\\'b after the first replace, then a\\''b after the second, so a
        // quote can't end the literal early.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * matches needs the whole string to fit, so FEED_ID passes while an empty name, FEED_ID; or a
     * name with spaces fails.
     */
    private static boolean isIdentifier(String name) {
        return name != null && name.matches("\\w+");
    }

    /**
     * Inserts a row with an explicit LOGIN_ID taken from params, so the caller supplies the key.
     */
    public void addFeedLoginParams(FeedLoginParams params) {
        String sqlQuery = "insert into FEED_LOGIN_PARAMS set ";
        long feedLoginId = params.getFeedLoginId();
        String productName = params.getProductName();
        String protocol = params.getProtocol();
        String host = params.getRemoteHost();
        int port = params.getRemotePort();
        String userName = params.getUserName();
        // The stored password is Utils.convertToNewBase output; convertRowToLoginParams reverses
        // it with Utils.convertFromBase, so both sides must change together.
        String password = Utils.convertToNewBase(params.getPassword());

        String labelUser = params.getLabelUser();
        String labelPass = params.getLabelPass();
        String loginUrl = params.getLoginUrl();
        String actionClass = params.getActionClass();

        long proxyid = params.getProxyID();

        // Produces text like LOGIN_ID='5',PRODUCT_NAME='x',...,PROXY_ID=0; every assignment but
        // the last ends with the delimiter.
        sqlQuery += "LOGIN_ID=" + strdel + feedLoginId + strdel + delimiter;
        sqlQuery += "PRODUCT_NAME=" + strdel + escape(productName) + strdel + delimiter;
        sqlQuery += "PROTOCOL=" + strdel + escape(protocol) + strdel + delimiter;
        sqlQuery += "HOST=" + strdel + escape(host) + strdel + delimiter;
        sqlQuery += "PORT=" + port + delimiter;
        sqlQuery += "USERNAME=" + strdel + escape(userName) + strdel + delimiter;
        sqlQuery += "PASSWORD=" + strdel + escape(password) + strdel + delimiter;
        sqlQuery += "LBUSER=" + strdel + escape(labelUser) + strdel + delimiter;
        sqlQuery += "LBPASS=" + strdel + escape(labelPass) + strdel + delimiter;
        sqlQuery += "ACTION=" + strdel + escape(actionClass) + strdel + delimiter;
        sqlQuery += "LOGIN_URL=" + strdel + escape(loginUrl) + strdel + delimiter;
        // No trailing delimiter here, so a column added after this line must also append one.
        sqlQuery += "PROXY_ID=" + proxyid;

        sqlQuery += ";";
        try {
            this.adaptor.executeQuery(sqlQuery);
        } catch (Exception e) {
            System.out.println("Exception Occured while executing the sqlQuery" + sqlQuery);
            e.printStackTrace();
        }
    }

    /**
     * Rewrites every column except LOGIN_ID, which only selects the row to change.
     */
    public void updateFeedLoginParams(FeedLoginParams params) {
        String sqlQuery = "update FEED_LOGIN_PARAMS set ";
        long feedLoginId = params.getFeedLoginId();
        String productName = params.getProductName();
        String protocol = params.getProtocol();
        String host = params.getRemoteHost();
        int port = params.getRemotePort();
        String userName = params.getUserName();
        String password = Utils.convertToNewBase(params.getPassword());

        String labelUser = params.getLabelUser();
        String labelPass = params.getLabelPass();
        String loginUrl = params.getLoginUrl();
        String actionClass = params.getActionClass();

        long proxyid = params.getProxyID();

        sqlQuery += "PRODUCT_NAME=" + strdel + escape(productName) + strdel + delimiter;
        sqlQuery += "PROTOCOL=" + strdel + escape(protocol) + strdel + delimiter;
        sqlQuery += "HOST=" + strdel + escape(host) + strdel + delimiter;
        sqlQuery += "PORT=" + port + delimiter;
        sqlQuery += "USERNAME=" + strdel + escape(userName) + strdel + delimiter;
        sqlQuery += "PASSWORD=" + strdel + escape(password) + strdel + delimiter;
        sqlQuery += "LBUSER=" + strdel + escape(labelUser) + strdel + delimiter;
        sqlQuery += "LBPASS=" + strdel + escape(labelPass) + strdel + delimiter;
        sqlQuery += "ACTION=" + strdel + escape(actionClass) + strdel + delimiter;
        sqlQuery += "LOGIN_URL=" + strdel + escape(loginUrl) + strdel + delimiter;
        // Unlike the insert, PROXY_ID is quoted here, and it takes no delimiter because the where
        // clause follows.
        sqlQuery += "PROXY_ID=" + strdel + proxyid + strdel;

        sqlQuery += " where LOGIN_ID=" + strdel + feedLoginId + strdel;

        sqlQuery += ";";
        try {
            this.adaptor.executeQuery(sqlQuery);
        } catch (Exception e) {
            System.out.println("Exception Occured while executing the sqlQuery" + sqlQuery);
            e.printStackTrace();
        }
    }

    public void deleteFeedLoginParams(Integer loginId) {
        // The Integer is concatenated directly; a null argument turns into the text null in the
        // condition.
        String sqlQuery = "delete from FEED_LOGIN_PARAMS where LOGIN_ID=" + loginId;
        try {
            this.adaptor.executeQuery(sqlQuery);
        } catch (Exception e) {
            System.out.println("Exception Occured while executing the sqlQuery" + sqlQuery);
            e.printStackTrace();
        }
    }

    /**
     * PROXY_ID is not set, so its value for the new row is left to the table definition.
     */
    public void addFeedProxyParams(FeedProxyParams params) {

        String proxyUserName = params.getProxyUserName();
        String proxyPassword = params.getProxyPassword();
        String proxyHost = params.getProxyHost();
        int proxyPort = params.getProxyPort();

        String sqlQuery = "insert into FEED_PROXY_PARAMS set ";
        sqlQuery += "PROXY_HOST=" + strdel + escape(proxyHost) + strdel + delimiter;
        // The port is written as a quoted literal, unlike PORT in the login insert.
        sqlQuery += "PROXY_PORT=" + strdel + proxyPort + strdel + delimiter;
        sqlQuery += "PROXY_USER=" + strdel + escape(proxyUserName) + strdel + delimiter;
        sqlQuery += "PROXY_PASS=" + strdel + escape(proxyPassword) + strdel;

        sqlQuery += ";";
        try {
            this.adaptor.executeQuery(sqlQuery);
        } catch (Exception e) {
            System.out.println("Exception Occured while executing the sqlQuery" + sqlQuery);
            e.printStackTrace();
        }

    }

    public void updateFeedProxyParams(FeedProxyParams params) {
        // Argument order passed to executeQuery must match the placeholders: host, port, user,
        // password, then the ID.
        String sqlQuery = "update FEED_PROXY_PARAMS set PROXY_HOST=?, PROXY_PORT=?, PROXY_USER=?, PROXY_PASS=? where PROXY_ID=?";
        try {
            this.adaptor.executeQuery(sqlQuery, params.getProxyHost(), params.getProxyPort(),
                    params.getProxyUserName(), params.getProxyPassword(), params.getProxyID());
        } catch (Exception e) {
            System.out.println("Exception Occured while executing the sqlQuery" + sqlQuery);
            e.printStackTrace();
        }
    }

    public void deleteFeedProxyParams(Integer proxyid) {
        String sqlQuery = "delete from FEED_PROXY_PARAMS where PROXY_ID=?";
        try {
            this.adaptor.executeQuery(sqlQuery, proxyid);
        } catch (Exception e) {
            System.out.println("Exception Occured while executing the sqlQuery" + sqlQuery);
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the shared builder with an empty where clause, so FEED_ID comes from the feed
     * object.
     */
    public void addFeedUrl(FeedURL feed) {
        String sqlQuery = "insert into FEED_URL set ";
        addFeedUrl(feed, sqlQuery, "");
    }

    public void updateFeedUrl(FeedURL feed) {
        String sqlQuery = "update FEED_URL set ";
        // Matches the row by the same feed ID that the builder also writes back into FEED_ID.
        addFeedUrl(feed, sqlQuery, " where FEED_ID=" + feed.getFeedID());
    }

    /**
     * Appends the four assignments, then whereClause directly after FEED_URL. Trace for update of
     * feed 7, login 3: update FEED_URL set FEED_ID=7,LOGIN_ID=3,FEED_NAME='n',FEED_URL='u' where
     * FEED_ID=7;
     */
    private void addFeedUrl(FeedURL feed, String sqlQuery, String whereClause) {

        long feedid = feed.getFeedID();
        long feedLoginId = feed.getFeedLoginID();
        String feedUrl = feed.getFeedUrl();
        String feedName = feed.getFeedName();

        sqlQuery += "FEED_ID=" + feedid + delimiter;
        sqlQuery += "LOGIN_ID=" + feedLoginId + delimiter;
        sqlQuery += "FEED_NAME=" + strdel + escape(feedName) + strdel + delimiter;
        sqlQuery += "FEED_URL=" + strdel + escape(feedUrl) + strdel + whereClause;
        sqlQuery += ";";

        try {
            this.adaptor.executeQuery(sqlQuery);
        } catch (Exception e) {
            System.out.println("Exception Occured while executing the sqlQuery" + sqlQuery);
            e.printStackTrace();
        }
    }

    public void deleteFeedUrl(long feedId) {
        String sqlQuery = "delete from FEED_URL where FEED_ID=" + feedId;
        try {
            this.adaptor.executeQuery(sqlQuery);
        } catch (Exception e) {
            System.out.println("Exception Occured while executing the sqlQuery" + sqlQuery);
            e.printStackTrace();
        }
    }

    /**
     * Returns one FeedObject per login row, across all products.
     */
    public Collection getFeedObjects() {
        String sqlQuery = "select * from FEED_LOGIN_PARAMS;";
        return getFeedCollection(sqlQuery);
    }

    public Collection getFeedObjects(String productName) {
        String sqlQuery = "select * from FEED_LOGIN_PARAMS where PRODUCT_NAME='";
        // The product name is escaped before being placed inside the quoted literal.
        sqlQuery += escape(productName) + "'";
        sqlQuery += ";";
        return getFeedCollection(sqlQuery);
    }

    /**
     * Always returns a Vector, empty when the query fails, getRows gives null or no rows match.
     */
    private Collection getFeedCollection(String sqlQuery) {
        Vector feedLoginRows = null;
        Collection coll = new Vector();
        try {
            this.adaptor.executeQuery(sqlQuery);
            feedLoginRows = this.adaptor.getRows();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (feedLoginRows != null && feedLoginRows.size() > 0) {
            FeedProxyParams proxyParams = null;
            Collection feedCol = new Vector();


            int size = feedLoginRows.size();
            for (int i = 0; i < size; i++) {
                FeedObject feed = new FeedObject();
                FeedLoginParams params = convertRowToLoginParams((Vector) feedLoginRows.elementAt(i));
                if (params != null) {
                    // feedCol carries over between iterations, but it is only applied when params
                    // is non-null, so a failed row never takes another row's URLs.
                    feedCol = getFeedURLObjects(params.getFeedLoginId());
                }
                // getFeedURLObjects may return null, in which case the login params keep their URL
                // collection unset.
                if (params != null && feedCol != null) {
                    params.setFeedURLObjects(feedCol);
                }
                // A proxy ID of 0 means none; passing 0 to getFeedProxyParams would select every
                // proxy row and return the first.
                proxyParams = (params != null && params.getProxyID() != 0) ? getFeedProxyParams(params.getProxyID()) : null;
                if (proxyParams != null) {
                    feed.setFeedProxyParams(proxyParams);
                }
                // params is null when row conversion failed, yet the FeedObject is still added, so
                // callers may see FeedObjects with null login params.
                feed.setFeedLoginParams(params);
                coll.add(feed);
            }
        }
        return coll;
    }

    /**
     * Returns the first matching row as a FeedLoginParams or FeedURL, or null for another table, a
     * column name that fails isIdentifier, a failed query or no match.
     */
    public Object getRowObject(String tableName, String colName, String colValue) {
        Vector rows = null;
        if (!"FEED_LOGIN_PARAMS".equals(tableName) && !"FEED_URL".equals(tableName)) {
            return null;
        }
        if (!isIdentifier(colName)) {
            return null;
        }
        // Table and column names can't be escaped as literals, so they are limited by the checks
        // above; only colValue is escaped.
        String sqlQuery = "select * from " + tableName + " where " + colName + "='" + escape(colValue) + "'";
        try {
            this.adaptor.executeQuery(sqlQuery);
            rows = this.adaptor.getRows();
        } catch (Exception e) {
            System.out.println("Exception Occured while executing the sqlQuery" + sqlQuery);
            e.printStackTrace();
            return null;
        }
        if (rows != null && rows.size() > 0) {
            if (tableName.equals("FEED_LOGIN_PARAMS")) {
                return convertRowToLoginParams((Vector) rows.elementAt(0));
            } else if (tableName.equals("FEED_URL")) {
                return convertRowToFeedURL((Vector) rows.elementAt(0));
            }
            return null;
        }
        return null;
    }

    /**
     * Returns an empty collection when no rows match or executeQuery throws, since feedUrlRows
     * then keeps its empty starting Vector; returns null if getRows yields null.
     */
    public Collection getFeedURLObjects(long loginId) {

        Vector feedUrlRows = new Vector();
        Collection coll = new Vector();

        String sqlQuery = "select * from FEED_URL where LOGIN_ID=" + loginId + ";";
        try {
            this.adaptor.executeQuery(sqlQuery);
            feedUrlRows = this.adaptor.getRows();
        } catch (Exception e) {
            System.out.println("Exception Occured while executing the sqlQuery" + sqlQuery);
            e.printStackTrace();
        }


        try {

            if (feedUrlRows != null) {
                int size = feedUrlRows.size();

                for (int j = 0; j < size; j++) {
                    FeedURL url = convertRowToFeedURL((Vector) feedUrlRows.elementAt(j));
                    // Rows that fail conversion are skipped rather than ending the loop.
                    if (url != null) {
                        coll.add(url);
                    }
                }

                return coll;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A proxyId of 0 selects all proxy rows, and only the first row returned is used.
     */
    public FeedProxyParams getFeedProxyParams(long proxyId) {
        Vector feedProxyRows = null;
        String sqlQuery = null;
        if (proxyId != 0) {
            sqlQuery = "select * from FEED_PROXY_PARAMS where PROXY_ID=" + proxyId + ";";
        } else {
            sqlQuery = "select * from FEED_PROXY_PARAMS;";
        }

        try {
            this.adaptor.executeQuery(sqlQuery);
            feedProxyRows = this.adaptor.getRows();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (feedProxyRows != null && feedProxyRows.size() > 0) {
            // Columns by position: ID as Long, host, port as Integer, user name, password; a cast
            // failure here is not caught and reaches the caller.
            Vector row = (Vector) feedProxyRows.get(0);
            FeedProxyParams params = new FeedProxyParams();
            params.setProxyID(((Long) row.elementAt(0)).longValue());
            params.setProxyHost((String) row.elementAt(1));
            params.setProxyPort(((Integer) row.elementAt(2)).intValue());
            params.setProxyUserName((String) row.elementAt(3));
            params.setProxyPassword((String) row.elementAt(4));
            return params;
        }
        return null;
    }

    /**
     * Maps columns 0 to 3 as feed ID, login ID, name and URL; returns null for a null row or any
     * cast failure.
     */
    private FeedURL convertRowToFeedURL(Vector row) {
        try {
            FeedURL url = new FeedURL();
            if (row != null) {
                url.setFeedID(((Long) row.elementAt(0)).longValue());
                url.setFeedLoginID(((Long) row.elementAt(1)).longValue());
                url.setFeedName((String) row.elementAt(2));
                url.setFeedUrl((String) row.elementAt(3));
                return url;
            }
        } catch (Exception e) {
            System.out.println("Exception occured while converting the object to FeedURL");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads twelve columns by position, undoing the password conversion on column 6; returns null
     * for a null or empty row or any failure during conversion.
     */
    private FeedLoginParams convertRowToLoginParams(Vector row) {
        try {
            FeedLoginParams loginParams = new FeedLoginParams();
            if (row != null && row.size() > 0) {
                loginParams.setFeedLoginID((Long) row.elementAt(0));
                loginParams.setProductName((String) row.elementAt(1));
                loginParams.setProtocol((String) row.elementAt(2));
                loginParams.setRemoteHost((String) row.elementAt(3));
                loginParams.setRemotePort(((Integer) row.elementAt(4)).intValue());
                loginParams.setUserName((String) row.elementAt(5));
                loginParams.setPassword(Utils.convertFromBase((String) row.elementAt(6)));
                loginParams.setLabelUser((String) row.elementAt(7));
                loginParams.setLabelPass((String) row.elementAt(8));
                loginParams.setActionClass((String) row.elementAt(9));
                loginParams.setLoginUrl((String) row.elementAt(10));

                // Column 11 is read as Number, so any numeric type the adaptor returns works; 0
                // leaves the proxy ID at its default.
                if (((Number) row.elementAt(11)).longValue() == 0) {
                    return loginParams;
                }
                // The value is narrowed with intValue before setProxyID.
                loginParams.setProxyID(((Number) row.elementAt(11)).intValue());
                return loginParams;
            }
        } catch (Exception e) {
            System.out.println("Exception occured while converting the object to FeedLoginParams");
            e.printStackTrace();
        }
        return null;
    }
}
