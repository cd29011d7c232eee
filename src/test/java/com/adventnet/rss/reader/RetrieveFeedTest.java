/*
 * Drives RetrieveFeed against a local FeedSite that serves the test feeds either openly, with a
 * null user and password, or behind a login. FeedObjects are built in memory, so no database is
 * involved. The tests expect channels from both parsers and through a proxy. They expect
 * ParseException for pages that aren't feeds and IOException when a login's port is closed. They
 * expect null for a wrong password and for a site that never answers.
 */
package com.adventnet.rss.reader;

import static org.junit.Assert.*;

import com.adventnet.rss.core.ChannelIF;
import com.adventnet.rss.core.ItemIF;
import com.adventnet.rss.core.ParseException;

import feedsite.FeedSite;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class RetrieveFeedTest {

    private FeedSite site;

    @After
    public void tearDown() {
        if (site != null) {
            site.stop();
        }
    }

    /**
     * FeedSite starts on port 0 and the real port is read back, and the returned base URL ends in
     * "/" so file names can be appended.
     */
    private String startSite(String user, String password) throws IOException {
        site = FeedSite.start(0, Paths.get("src/test/resources/feeds"), user, password);
        return "http://127.0.0.1:" + site.port() + "/";
    }

    /**
     * A feed with only a URL and no login or proxy, so RetrieveFeed fetches it directly.
     */
    private static FeedObject plainFeed(String url) {
        FeedObject obj = new FeedObject();
        obj.setFeedURL(new FeedURL("news", url));
        return obj;
    }

    /**
     * The URLs are attached to the login parameters themselves rather than set as the object's
     * FeedURL, and they point at the same host and port as the login.
     */
    private static FeedObject loginFeed(int port, String password, String... urls) {
        FeedLoginParams params = new FeedLoginParams();
        params.setProtocol("http");
        params.setRemoteHost("127.0.0.1");
        params.setRemotePort(port);
        params.setUserName("admin");
        params.setPassword(password);
        params.setLabelUser("j_username");
        params.setLabelPass("j_password");
        Vector feedUrls = new Vector();
        for (String url : urls) {
            feedUrls.add(new FeedURL("news", url));
        }
        params.setFeedURLObjects(feedUrls);
        FeedObject obj = new FeedObject();
        obj.setFeedLoginParams(params);
        return obj;
    }

    private static List<String> itemTitles(ChannelIF channel) {
        List<String> titles = new ArrayList<>();
        for (Object item : channel.getItems()) {
            titles.add(((ItemIF) item).getTitle());
        }
        return titles;
    }

    @Test
    public void bothParsersReadRss2AndRss1WithoutLogin() throws Exception {
        String base = startSite(null, null);
        // false selects the default DOM RssParser and true selects the JDOM FeedParser. Both must
        // give the same results.
        for (boolean isJdom : new boolean[] {false, true}) {
            ChannelIF rss2 = new RetrieveFeed(plainFeed(base + "rss2.xml"), isJdom).getDataAndParse();
            assertEquals("Desk News", rss2.getTitle());
            // The channel link is whatever the feed file says, independent of the site's port.
            assertEquals("http://127.0.0.1/desk", rss2.getLink());
            assertEquals("News of the desk", rss2.getDescription());
            assertEquals(List.of("First", "Second"), itemTitles(rss2));
            // getItems is a Collection without get, so it is copied into an ArrayList to take the
            // second item.
            ItemIF second = (ItemIF) new ArrayList(rss2.getItems()).get(1);
            assertEquals("http://127.0.0.1/desk/2", second.getLink());
            assertEquals("The <b>second</b> item", second.getDescription());

            ChannelIF rss1 = new RetrieveFeed(plainFeed(base + "rss1.xml"), isJdom).getDataAndParse();
            assertEquals("Ops Updates", rss1.getTitle());
            assertEquals(List.of("Alpha", "Beta"), itemTitles(rss1));
        }
    }

    @Test
    public void loginWithTheRightPasswordGivesTheChannelAndAWrongOneNone() throws Exception {
        String base = startSite("admin", "s3cret");
        ChannelIF channel = new RetrieveFeed(loginFeed(site.port(), "s3cret", base + "rss2.xml")).getDataAndParse();
        assertEquals("Desk News", channel.getTitle());
        // A wrong password is expected to give null, not an exception.
        assertNull(new RetrieveFeed(loginFeed(site.port(), "wrong", base + "rss2.xml")).getDataAndParse());
    }

    @Test
    public void proxyCarriesTheRequests() throws Exception {
        startSite(null, null);
        // Hosts under .invalid never resolve, so the channel can only arrive through the proxy.
        FeedObject obj = plainFeed("http://feeds.invalid/rss2.xml");
        FeedProxyParams proxy = new FeedProxyParams();
        proxy.setProxyHost("127.0.0.1");
        // The FeedSite itself is given as the proxy.
        proxy.setProxyPort(site.port());
        proxy.setProxyUserName("puser");
        obj.setFeedProxyParams(proxy);
        assertEquals("Desk News", new RetrieveFeed(obj).getDataAndParse().getTitle());
    }

    @Test
    public void pagesThatAreNotFeedsAndUnreachableSitesFail() throws Exception {
        String base = startSite(null, null);
        for (boolean isJdom : new boolean[] {false, true}) {
            // Both an HTML page and a missing file must end in ParseException, with either parser.
            for (String page : new String[] {"page.html", "missing.xml"}) {
                try {
                    new RetrieveFeed(plainFeed(base + page), isJdom).getDataAndParse();
                    fail(page + " parsed");
                } catch (ParseException expected) {
                }
            }
        }
        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        // When a login is configured and its port is closed, the test expects an IOException
        // rather than a null result.
        try {
            new RetrieveFeed(loginFeed(freePort, "s3cret", base + "rss2.xml")).getDataAndParse();
            fail("logged in to a closed port");
        } catch (IOException expected) {
        }
    }

    @Test(timeout = 10000)
    public void aSiteThatNeverAnswersTimesOut() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            RetrieveFeed feed = new RetrieveFeed(plainFeed("http://127.0.0.1:" + silent.getLocalPort() + "/rss2.xml"));
            // The timeout field is set directly from the same package. 500 keeps the call well
            // inside the test's 10000 ms limit, and the expected result is null.
            feed.timeout = 500;
            assertNull(feed.getDataAndParse());
        }
    }
}
