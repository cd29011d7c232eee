/*
 * Runs FeedPoller against a local FeedSite that serves src/test/resources/feeds behind the
 * admin/s3cret login, with feeds stored through DBPersistence. The listener pushes channel titles
 * and error messages onto blocking queues, and the tests wait on these with timeouts instead of
 * sleeping. tearDown stops the poller and joins it for up to 5 seconds in every test, including
 * tests that already stopped it.
 */
package com.adventnet.rss.poller;

import static org.junit.Assert.*;

import com.adventnet.rss.core.FeedReceiveListener;
import com.adventnet.rss.core.RssEvent;
import com.adventnet.rss.db.DBAdaptor;
import com.adventnet.rss.db.DBPersistence;
import com.adventnet.rss.db.TestDatabase;
import com.adventnet.rss.reader.FeedLoginParams;
import com.adventnet.rss.reader.FeedURL;

import feedsite.FeedSite;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FeedPollerTest {

    private Connection con;
    private DBPersistence store;
    private FeedSite site;
    /**
     * JUnit makes a new instance for each test method, so each test gets a poller thread that
     * hasn't been started yet.
     */
    private FeedPoller poller = new FeedPoller();
    private BlockingQueue<String> titles = new LinkedBlockingQueue<>();
    private BlockingQueue<String> errors = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        con = TestDatabase.emptyStore();
        store = new DBPersistence(new DBAdaptor(con));
        site = FeedSite.start(0, Paths.get("src/test/resources/feeds"), "admin", "s3cret");
        // Each request for a connection opens a new one, separate from the con that the test uses
        // to store rows.
        poller.setDBConnectionListener(TestDatabase::connect);
        poller.setFeedReceiveListener(new FeedReceiveListener() {
            public void processFeed(RssEvent event) {
                titles.add(event.getChannel().getTitle());
            }

            public void errorOccured(RssEvent event) {
                errors.add(event.getMessage());
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        poller.STOP_THREAD();
        poller.join(5000);
        site.stop();
        con.close();
    }

    private void storeFeed(String product, int port, String file) {
        FeedLoginParams login = new FeedLoginParams();
        login.setProductName(product);
        login.setRemoteHost("127.0.0.1");
        login.setRemotePort(port);
        login.setUserName("admin");
        login.setPassword("s3cret");
        login.setLabelUser("j_username");
        login.setLabelPass("j_password");
        store.addFeedLoginParams(login);
        FeedURL url = new FeedURL(file, "http://127.0.0.1:" + port + "/" + file);
        url.setFeedLoginID(login.getFeedLoginId());
        store.addFeedUrl(url);
    }

    @Test
    public void pollsOnlyTheChosenProductUntilStopped() throws Exception {
        // Both products sit on the same site, and the criteria picks Desk. The Ops feed, rss1.xml,
        // has the title "Ops Updates" in RetrieveFeedTest.
        storeFeed("Desk", site.port(), "rss2.xml");
        storeFeed("Ops", site.port(), "rss1.xml");
        poller.setCriteria("Desk");
        poller.setPollingInterval(50);
        poller.start();
        // Three "Desk News" titles in a row show that rounds repeat and that no Ops title is
        // queued between them.
        for (int round = 0; round < 3; round++) {
            assertEquals("Desk News", titles.poll(10, TimeUnit.SECONDS));
        }
        poller.STOP_THREAD();
        poller.join(5000);
        assertFalse(poller.isAlive());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aSiteThatCanNotBeReachedReachesErrorOccured() throws Exception {
        // Binding port 0 and closing the socket again leaves a port number with nothing listening
        // on it.
        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        storeFeed("Desk", freePort, "rss2.xml");
        poller.start();
        assertNotNull(errors.poll(10, TimeUnit.SECONDS));
        assertTrue(titles.isEmpty());
    }

    @Test
    public void aNewIntervalWakesTheWaitingPoller() throws Exception {
        storeFeed("Desk", site.port(), "rss2.xml");
        poller.setPollingInterval(600000);
        poller.start();
        assertEquals("Desk News", titles.poll(10, TimeUnit.SECONDS));
        // Waits at most 500 × 10 ms = 5 s for the poller to reach TIMED_WAITING, that is, to be
        // waiting out the 600000 interval.
        for (int i = 0; i < 500 && poller.getState() != Thread.State.TIMED_WAITING; i++) {
            Thread.sleep(10);
        }
        // Setting the interval while the poller waits is expected to wake it. A second title
        // within 5 s shows that a new round ran long before 600000 had passed.
        poller.setPollingInterval(600000);
        assertEquals("Desk News", titles.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void aStopDuringARoundEndsThePollerAfterThatRound() throws Exception {
        Socket request;
        // The server accepts the request but never answers, which keeps the poller inside a round
        // while STOP_THREAD is called.
        try (ServerSocket slowSite = new ServerSocket(0)) {
            storeFeed("Desk", slowSite.getLocalPort(), "rss2.xml");
            poller.setPollingInterval(600000);
            poller.start();
            request = slowSite.accept();
            poller.STOP_THREAD();
        }
        // Closing the accepted socket ends the pending read, so the round can finish and the
        // thread can exit within the 5 s join.
        request.close();
        poller.join(5000);
        assertFalse(poller.isAlive());
    }
}
