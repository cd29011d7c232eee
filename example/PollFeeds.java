/*
 * Example: stores one login for the site of the first feed URL, with the feed URLs under it, then
 * polls that product with FeedPoller for a few rounds and prints each channel it receives.
 *
 * java -cp "target/classes:target/dependency/*" example/PollFeeds.java \
 *     JDBC_URL DB_USER DB_PASSWORD SITE_USER SITE_PASSWORD FEED_URL [FEED_URL...]
 */
import com.adventnet.rss.core.ChannelIF;
import com.adventnet.rss.core.DBConnectionListener;
import com.adventnet.rss.core.FeedReceiveListener;
import com.adventnet.rss.core.ItemIF;
import com.adventnet.rss.core.RssEvent;
import com.adventnet.rss.db.DBAdaptor;
import com.adventnet.rss.db.DBPersistence;
import com.adventnet.rss.poller.FeedPoller;
import com.adventnet.rss.reader.FeedLoginParams;
import com.adventnet.rss.reader.FeedURL;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;

public class PollFeeds {

    public static void main(String[] args) throws Exception {
        // Exits with status 2 unless there are at least six arguments: three for the database, two
        // for the site login and at least one feed URL.
        if (args.length < 6) {
            System.err.println("usage: PollFeeds JDBC_URL DB_USER DB_PASSWORD SITE_USER SITE_PASSWORD FEED_URL [FEED_URL...]");
            System.exit(2);
        }
        // Each call opens a new connection from the first three arguments. The example stores its
        // rows on one such connection, and the same listener is handed to the poller.
        DBConnectionListener connections = () -> DriverManager.getConnection(args[0], args[1], args[2]);
        FeedReceiveListener printer = new FeedReceiveListener() {
            public void processFeed(RssEvent event) {
                ChannelIF channel = event.getChannel();
                System.out.println("Channel: " + channel.getTitle());
                // getItems returns a raw Collection, so each element is cast to ItemIF before its
                // title is read.
                for (Object item : channel.getItems()) {
                    System.out.println("  " + ((ItemIF) item).getTitle());
                }
            }

            public void errorOccured(RssEvent event) {
                System.out.println("Error: " + event.getMessage());
            }
        };

        // Only the first feed URL decides the protocol, host and port of the login. Later feed
        // URLs are stored under that login whatever site they name.
        URL site = new URL(args[5]);
        FeedLoginParams login = new FeedLoginParams();
        login.setProductName("PollFeeds");
        login.setProtocol(site.getProtocol());
        login.setRemoteHost(site.getHost());
        login.setRemotePort(site.getPort() == -1 ? site.getDefaultPort() : site.getPort());
        login.setUserName(args[3]);
        login.setPassword(args[4]);
        login.setLabelUser("j_username");
        login.setLabelPass("j_password");
        try (Connection con = connections.getConnection()) {
            DBPersistence store = new DBPersistence(new DBAdaptor(con));
            // The login is stored first so that getFeedLoginId can be read for each feed URL in
            // the loop below.
            store.addFeedLoginParams(login);
            for (int i = 5; i < args.length; i++) {
                // Feed names count from the first URL. With i = 5 the name is "feed1", and with i
                // = 6 it is "feed2".
                FeedURL feed = new FeedURL("feed" + (i - 4), args[i]);
                feed.setFeedLoginID(login.getFeedLoginId());
                store.addFeedUrl(feed);
            }

            FeedPoller poller = new FeedPoller();
            poller.setDBConnectionListener(connections);
            poller.setFeedReceiveListener(printer);
            // The criteria is the product name set on the login above. FeedPollerTest shows that a
            // criteria leaves other products' feeds unpolled.
            poller.setCriteria("PollFeeds");
            poller.setPollingInterval(1000);
            poller.start();
            // The 2500 ms sleep is what leaves room for a few rounds at the 1000 interval set
            // above.
            Thread.sleep(2500);
            // The stop is followed by join so that the polling thread has finished before its rows
            // are removed. FeedPollerTest shows that a stop during a round ends the thread after
            // that round.
            poller.STOP_THREAD();
            poller.join();

            // Leaves the database as it was, so the next run polls only its own feeds.
            store.deleteFeedLoginParams((int) login.getFeedLoginId());
            // The URLs are looked up by the login id still held in memory, and each is deleted by
            // its own feed id.
            for (Object feed : store.getFeedURLObjects(login.getFeedLoginId())) {
                store.deleteFeedUrl(((FeedURL) feed).getFeedID());
            }
        }
    }
}
