package com.adventnet.rss.reader;

import com.adventnet.rss.core.ChannelIF;
import com.adventnet.rss.core.ParseException;
import com.adventnet.rss.core.RssParserIF;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.cookie.CookieSpec;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 *  Fetches the rss feeds described by a FeedObject over HTTP and parses them.
 */

public class   RetrieveFeed
{
    /**
     * Overwritten from the login params when they are present.
     */
    int         port = 80;
    /**
     * Milliseconds to wait for a server's answer before the request fails.
     */
    int         timeout = 60000;
    String       host;
    String       userName;
    String       password;
    String       labelPass;
    String       labelUser;
    String       labelPassVal;
    String       labelUserVal;
    String       actionClass;
    String       loginUrl;
    String       protocol;
    String       proxyPassword;
    String       proxyHost;
    String       proxyUserName;
    int     proxyPort;
    boolean isProxy = false;
    boolean logon = false;
    boolean isLogin = false;
    boolean isJdom = false;
    Hashtable     table;
    FeedLoginParams loginDetails;
    FeedProxyParams proxyParams;
    FeedURL 	 feedDetails;
    FeedObject   feedObject;
    Vector     feedUrlObjects;
    HttpClient client;
    /**
     * Holds only the most recent GET. getDataAndParse releases it when it ends.
     */
    GetMethod httpget = null;
    PostMethod httppost = null;

    /**
     * A param representing the details corresponding to the respective Feed is set as a FeedObject.
     * the FeedObject contains FeedProxyParams, FeedLoginParams, and FeedURL objects respectively.
     */
    public RetrieveFeed(FeedObject feedObject, boolean isJdom)
    {
        this.feedObject = feedObject;
	this.isJdom = isJdom;
        initialize() ;
    }

    /**
     * A param representing the details corresponding to the respective Feed is set as a FeedObject.
     * the FeedObject contains FeedProxyParams, FeedLoginParams, and FeedURL objects respectively.
     */
    public RetrieveFeed(FeedObject feedObject)
    {
	this(feedObject, false);
    }

        /**
     * private method to initialize the userId , password etc information corresponding to the feeds
     */
    private void initialize()
    {
      // With login params, the URL list comes from them and the FeedObject's own FeedURL is
      // ignored. Without them, that single FeedURL is used.
      loginDetails = feedObject.getFeedLoginParams();
      proxyParams = feedObject.getFeedProxyParams();
      if (proxyParams != null) {
	isProxy = true;
	proxyHost = proxyParams.getProxyHost();
	proxyPort = proxyParams.getProxyPort();
	proxyUserName = proxyParams.getProxyUserName();
	proxyPassword = proxyParams.getProxyPassword();
	}
      if (loginDetails != null) {
	// The cast needs a Vector. A null list makes getDataAndParse fail with NullPointerException,
	// reported as ParseException.
	feedUrlObjects = (Vector)loginDetails.getFeedURLObjects();
	protocol = loginDetails.getProtocol();
	host = loginDetails.getRemoteHost(); 
	port = loginDetails.getRemotePort();
	userName = loginDetails.getUserName();
	if (userName != null) {
	isLogin = true;
	password = loginDetails.getPassword();
	labelUser = loginDetails.getLabelUser();
	labelPass = loginDetails.getLabelPass();
	actionClass = loginDetails.getActionClass();
	loginUrl = loginDetails.getLoginUrl();
	}	
	}
      else {
        isLogin = false;
	feedDetails = feedObject.getFeedURL();
	feedUrlObjects = new Vector();
	// A null FeedURL is added as is. getUrlContent catches the NullPointerException and returns
	// null, so no channel results.
	feedUrlObjects.add(feedDetails);
     }
    }


    /**
     * Fetches the content of the given feed url as a stream.
     */
    private InputStream  getUrlContent(FeedURL feedurl) throws IOException
    {
	// Returns null for a null URL or a failed request. Any status code still yields the body,
	// which stays readable until httpget is released.
	try {
	InputStream   responseBody = null; 
 	String feedUrl = feedurl.getFeedUrl();
	if(feedUrl != null)
	{
 	httpget = new GetMethod(feedUrl);
  	httpget.setFollowRedirects(true);
	httpget.setDoAuthentication(true);
        client.executeMethod(httpget);
        System.out.println("httpget: " + httpget.getStatusLine().toString());
        responseBody = httpget.getResponseBodyAsStream() ;
	return responseBody;
	}
        return responseBody;
	}
	catch (Exception e) {
		e.printStackTrace();
		return null;
		}
    }

    /**
     * Creates the http client, sets up the proxy and logs in to the site when required.
     */

    private void initializeConnections() throws IOException
    {	
	try {	
      // A new client each call, so cookies are not kept between calls and the login is repeated on
      // every poll.
      client = new HttpClient();
      client.getState().setCookiePolicy(CookiePolicy.COMPATIBILITY);
      client.setTimeout(timeout);

      // If proxy needs to be set 
     if (isProxy) {
     HostConfiguration hostConf = client.getHostConfiguration();
     hostConf.setProxy(proxyHost, proxyPort);
     client.setHostConfiguration(hostConf);

    UsernamePasswordCredentials cred = new UsernamePasswordCredentials(proxyUserName, proxyPassword);
    // A null realm makes the credentials apply to any realm on the proxy host.
    client.getState().setProxyCredentials(null, proxyHost, cred);
    }

    // Authorize using login and password of input params to login to the site
    if (isLogin) {
    boolean secure = protocol != null && protocol.trim().equalsIgnoreCase("https");
    String securityCheckUrl = (secure ? "https" : "http") + "://" + host + ":" + port + "/j_security_check";
    PostMethod authpost = new PostMethod(securityCheckUrl); 

    NameValuePair  actionParam = new NameValuePair("action", actionClass);
    NameValuePair  urlParam = new NameValuePair("url", loginUrl);
    NameValuePair  userParam = new NameValuePair(labelUser, userName);
    NameValuePair  passParam = new NameValuePair(labelPass, password);
    authpost.setRequestBody(new NameValuePair[]{actionParam, urlParam, userParam, passParam});
    client.executeMethod(authpost);
    System.out.println("Login form post: " + authpost.getStatusLine().toString());
    // The session cookies stay in the client state after the connection is released.
    authpost.releaseConnection();

    // Checking whether logged into the system or not
    CookieSpec cookiespec = CookiePolicy.getDefaultSpec();
    // Login counts as successful when any cookie matches host, port and path "/". The response
    // status is not checked.
    Cookie[] logoncookies = cookiespec.match(host, port, "/", secure, client.getState().getCookies());
    if(logoncookies.length == 0) {
       System.out.println("None");   
	logon= false;	
         }
    else logon = true;
    }
    else {
	logon = true; //when no login has to be done.
    }
	}
	catch (Exception e) {
		logon = false;
		throw new IOException(e.getMessage());
		}
    }

    public ChannelIF getDataAndParse() throws ParseException, IOException
    {
	try {
	initializeConnections();
	// Parse the rss content corresponding to the returned input stream
        if (logon) {
	int size = feedUrlObjects.size();
	// Returns the channel of the first URL whose stream opens. Later URLs are not fetched in that
	// call.
	for (int i = 0; i < size; i++) {
        InputStream  instream = getUrlContent((FeedURL)feedUrlObjects.get(i));
	if (instream != null) {
        ChannelIF ch = null;
	if (isJdom) {
        // Loaded by name at runtime. A missing class surfaces as ParseException.
        Class  cl = Class.forName("com.adventnet.rss.parser.FeedParser");
        RssParserIF parser = (RssParserIF)cl.newInstance();
        ch = parser.parse(instream);
	}
	else {
	Class  cl = Class.forName("com.adventnet.rss.parser.RssParser");
        RssParserIF parser = (RssParserIF)cl.newInstance();
	ch = parser.parse(instream);
	}
	return ch;
	}
	} //End for
	return null;
	} //End if-> when logon is set to false then return null.
	else return null;
	}
	catch (Exception e) {
		e.printStackTrace();
		// IOExceptions, including wrapped login failures, are rethrown as IOException and
		// everything else as ParseException. Only the message is kept.
		if (e instanceof IOException) 
		throw new IOException(e.getMessage());
		else
		throw new ParseException(e.getMessage());
		}
	finally {
	if (httpget != null) {
	httpget.releaseConnection();
	}
	}
    }

}
