/*
 * Checks DBPersistence against tables rebuilt from the schema before each test. Logins, feed URLs
 * and proxies are added, read back, updated and deleted. Reads go through DBPersistence and, for
 * the password, straight through the same DBAdaptor, so both the decoded and the stored forms are
 * checked. Each test gets a new connection to empty tables in setUp, and that connection is closed
 * in tearDown.
 */
package com.adventnet.rss.db;

import static org.junit.Assert.*;

import com.adventnet.rss.reader.FeedLoginParams;
import com.adventnet.rss.reader.FeedObject;
import com.adventnet.rss.reader.FeedProxyParams;
import com.adventnet.rss.reader.FeedURL;
import com.adventnet.rss.utils.Utils;

import java.sql.Connection;
import java.util.Collection;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DBPersistenceTest {

    private Connection con;
    private DBAdaptor adaptor;
    private DBPersistence store;

    @Before
    public void setUp() throws Exception {
        con = TestDatabase.emptyStore();
        adaptor = new DBAdaptor(con);
        store = new DBPersistence(adaptor);
    }

    @After
    public void tearDown() throws Exception {
        con.close();
    }

    /**
     * Stores a complete login and returns it with its id set. The login URL holds both a quote and
     * a backslash, so the read-back assertion shows the text survives the round trip unchanged.
     */
    private FeedLoginParams login(String product, String password) {
        FeedLoginParams params = new FeedLoginParams();
        params.setProductName(product);
        params.setProtocol("http");
        params.setRemoteHost("127.0.0.1");
        params.setRemotePort(8080);
        params.setUserName("admin");
        params.setPassword(password);
        params.setLabelUser("j_username");
        params.setLabelPass("j_password");
        params.setLoginUrl("/login?next=it's\\here");
        store.addFeedLoginParams(params);
        return params;
    }

    private FeedURL feedUrl(long loginId, String url) {
        FeedURL feed = new FeedURL("news", url);
        feed.setFeedLoginID(loginId);
        store.addFeedUrl(feed);
        return feed;
    }

    /**
     * The proxy is read back after adding, so the returned object carries the PROXY_ID that the
     * database assigned. Later updates and deletes in the tests use that id.
     */
    private FeedProxyParams proxy(String host) {
        FeedProxyParams proxy = new FeedProxyParams();
        proxy.setProxyHost(host);
        proxy.setProxyPort(3128);
        proxy.setProxyUserName("puser");
        proxy.setProxyPassword("ppass");
        store.addFeedProxyParams(proxy);
        return store.getFeedProxyParams(0);
    }

    @Test
    public void loginsAreStoredWithEncodedPasswordsUpdatedAndDeleted() throws Exception {
        FeedLoginParams first = login("Desk", "s3cret");
        FeedLoginParams second = login("Desk", "other");

        // getRowObject takes the id as text, which is why the long is concatenated onto an empty
        // string.
        FeedLoginParams read = (FeedLoginParams) store.getRowObject("FEED_LOGIN_PARAMS", "LOGIN_ID", "" + first.getFeedLoginId());
        assertEquals("s3cret", read.getPassword());
        assertEquals("/login?next=it's\\here", read.getLoginUrl());
        // A raw select shows the column holds the encoded form, not the plain password. For
        // "s3cret" that is the Base64 of its UTF-8 bytes, "czNjcmV0".
        adaptor.executeQuery("select PASSWORD from FEED_LOGIN_PARAMS where LOGIN_ID=?", first.getFeedLoginId());
        assertEquals(Utils.convertToNewBase("s3cret"), ((Vector) adaptor.getRows().get(0)).get(0));
        // With no argument, getFeedObjects returns one object for each of the two stored logins.
        assertEquals(2, store.getFeedObjects().size());

        first.setRemoteHost("feeds.example.org");
        first.setPassword("changed");
        store.updateFeedLoginParams(first);
        read = (FeedLoginParams) store.getRowObject("FEED_LOGIN_PARAMS", "LOGIN_ID", "" + first.getFeedLoginId());
        assertEquals("feeds.example.org", read.getRemoteHost());
        assertEquals("changed", read.getPassword());

        // deleteFeedLoginParams takes an int, so the long id is narrowed. Afterwards only the
        // second login is left.
        store.deleteFeedLoginParams((int) first.getFeedLoginId());
        Collection left = store.getFeedObjects();
        assertEquals(1, left.size());
        FeedObject other = (FeedObject) left.iterator().next();
        assertEquals(second.getFeedLoginId(), other.getFeedLoginParams().getFeedLoginId());
    }

    @Test
    public void feedUrlsAreUpdatedAndDeletedOneByOne() {
        long loginId = login("Desk", "pw").getFeedLoginId();
        FeedURL first = feedUrl(loginId, "http://127.0.0.1/a.xml");
        FeedURL second = feedUrl(loginId, "http://127.0.0.1/b.xml");

        first.setFeedUrl("http://127.0.0.1/c.xml");
        store.updateFeedUrl(first);
        Vector urls = (Vector) store.getFeedURLObjects(loginId);
        assertEquals(2, urls.size());
        // The order of the returned URLs isn't assumed. Each URL is checked by its feed id, so
        // only the updated one must show c.xml.
        for (Object o : urls) {
            FeedURL url = (FeedURL) o;
            assertEquals(url.getFeedID() == first.getFeedID() ? "http://127.0.0.1/c.xml" : "http://127.0.0.1/b.xml", url.getFeedUrl());
        }

        store.deleteFeedUrl(first.getFeedID());
        urls = (Vector) store.getFeedURLObjects(loginId);
        assertEquals(1, urls.size());
        assertEquals(second.getFeedID(), ((FeedURL) urls.get(0)).getFeedID());
    }

    @Test
    public void proxiesAreReadUpdatedAndDeleted() {
        FeedProxyParams stored = proxy("proxy.local");
        assertEquals("proxy.local", stored.getProxyHost());
        assertEquals(3128, stored.getProxyPort());
        assertEquals("puser", stored.getProxyUserName());

        stored.setProxyPort(8888);
        stored.setProxyPassword("newpass");
        store.updateFeedProxyParams(stored);
        FeedProxyParams read = store.getFeedProxyParams(stored.getProxyID());
        assertEquals(8888, read.getProxyPort());
        assertEquals("newpass", read.getProxyPassword());

        // After the delete, a read by the same id must give null.
        store.deleteFeedProxyParams((int) stored.getProxyID());
        assertNull(store.getFeedProxyParams(stored.getProxyID()));
    }

    @Test
    public void feedObjectsOfOneProductHoldTheirUrlsAndProxy() {
        // A second proxy is stored so that the test shows Desk gets the proxy it was linked to,
        // not just whichever row exists.
        FeedProxyParams proxy = proxy("proxy.local");
        proxy("other.proxy");
        FeedLoginParams desk = login("Desk", "pw");
        // The proxy id is only linked through an update, after the login has been added without
        // one.
        desk.setProxyID(proxy.getProxyID());
        store.updateFeedLoginParams(desk);
        feedUrl(desk.getFeedLoginId(), "http://127.0.0.1/a.xml");
        // The Ops login is stored without a proxy, and its feed object is expected to hold null
        // for it.
        feedUrl(login("Ops", "pw").getFeedLoginId(), "http://127.0.0.1/b.xml");

        Collection objects = store.getFeedObjects("Desk");
        assertEquals(1, objects.size());
        FeedObject obj = (FeedObject) objects.iterator().next();
        assertEquals("Desk", obj.getFeedLoginParams().getProductName());
        // The login's feed URLs are expected to arrive inside the FeedObject from the product
        // lookup itself.
        Vector urls = (Vector) obj.getFeedLoginParams().getFeedURLObjects();
        assertEquals("http://127.0.0.1/a.xml", ((FeedURL) urls.get(0)).getFeedUrl());
        assertEquals("proxy.local", obj.getFeedProxyParams().getProxyHost());

        obj = (FeedObject) store.getFeedObjects("Ops").iterator().next();
        assertNull(obj.getFeedProxyParams());
    }

    @Test
    public void rowObjectIsLookedUpOnlyInLoginAndUrlTablesByIdentifier() {
        FeedLoginParams params = login("Desk", "pw");
        FeedURL url = feedUrl(params.getFeedLoginId(), "http://127.0.0.1/a.xml");
        proxy("proxy.local");

        FeedURL read = (FeedURL) store.getRowObject("FEED_URL", "FEED_ID", "" + url.getFeedID());
        assertEquals("http://127.0.0.1/a.xml", read.getFeedUrl());
        assertNull(store.getRowObject("FEED_PROXY_PARAMS", "PROXY_HOST", "proxy.local"));
        assertNull(store.getRowObject("FEED_LOGIN_PARAMS", "1=1 or LOGIN_ID", "0"));
    }
}
