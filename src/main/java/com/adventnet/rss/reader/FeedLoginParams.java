/*
 * Bean for one feed site's login and connection settings: host, port, protocol, credentials, login
 * form field names, the site's feed URLs and proxy details. RetrieveFeed reads these values to
 * build its HTTP client, optional login post and the list of feeds to fetch.
 */
package com.adventnet.rss.reader;

import com.adventnet.rss.impl.IdGenerator;

import java.util.Collection;

/**
 * Represents the bean class corresponding to the feed_login_table 
 */

public  class FeedLoginParams
{
    long feedLoginId;  
    /**
     * Defaults to 80. RetrieveFeed uses it both in the login post URL and when matching the
     * session cookies after login.
     */
    int   port = 80;
    String       productName;
    String       host;
    /**
     * A non-null userName is what makes RetrieveFeed post a login form. It reads password, the
     * labels, actionClass and loginUrl only in that case.
     */
    String       userName;
    String       password;
    /**
     * labelUser and labelPass are sent as the form field names that carry userName and password in
     * the login post.
     */
    String       labelPass;
    String       labelUser;
    String       labelPassVal;
    String       labelUserVal;
    String       actionClass;
    /**
     * RetrieveFeed trims this and compares it to "https" ignoring case, so " HTTPS " selects
     * https. Any other value, including null, gives http.
     */
    String       protocol;
    String       loginUrl;
    /**
     * RetrieveFeed casts this collection to Vector, so setting any other Collection type makes it
     * fail with a ClassCastException.
     */
    Collection feedUrlObj;
    FeedProxyParams proxyDetails;
    long proxyid;
  
    public FeedLoginParams()
	{
		// Each new instance takes a fresh id from the shared IdGenerator singleton. setFeedLoginID
		// later replaces it.
		feedLoginId = IdGenerator.getInstance().getId();

	}

    public long getFeedLoginId()
    {
        return  feedLoginId;
    }
    public void setFeedLoginID(long feedLoginid)
    {
        this.feedLoginId = feedLoginid;
    }

  
    public String getProtocol()
    {
        return protocol ;
    }

    public void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }


    public String getRemoteHost()
    {
        return this.host ;
    }

    public void setRemoteHost(String host)
    {
        this.host = host ;
    }

    public int getRemotePort()
    {
        return this.port;
    }

    public void setRemotePort(int port)
    {
        this.port = port ;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getLabelUser()
    {
        return labelUser;
    }

    public void setLabelUser(String labelUser)
    {
        this.labelUser = labelUser;
    }

    public String getLabelPass()
    {
        return labelPass;
    }

    public void setLabelPass(String labelPass)
    {
        this. labelPass = labelPass;
    }

    public String getLabelUserVal()
    {
        return labelUserVal;
    }

    public void setLabelUserVal(String labelUserVal)
    {
        this.labelUserVal = labelUserVal;
    }

    public String getLabelPassVal()
    {
        return labelPassVal;
    }

    public void setLabelPassVal(String labelPassVal)
    {
        this.labelPassVal = labelPassVal;
    }

    public void setActionClass(String actionClass)
    {
        this.actionClass= actionClass;
    }

    public String getActionClass()
    {
        return actionClass;
    }

    public void setLoginUrl(String url)
    {
        this.loginUrl = url;
    }

    public String getLoginUrl()
    {
        return this.loginUrl;
    }

    public Collection getFeedURLObjects()
    {
	return feedUrlObj;
    }

    public void setFeedURLObjects(Collection feedUrlObj)
    {
	this.feedUrlObj = feedUrlObj;
    }

    public void setProxyID(long proxyid)
    {
	this.proxyid = proxyid;
    }

    public long getProxyID()
    {
	return proxyid;
    }

    public FeedProxyParams getFeedProxyParams()
    {
	return proxyDetails;
    }

    public void setFeedProxyParams(FeedProxyParams proxyDetails)
    {
	this.proxyDetails = proxyDetails;
    }

    public String getProductName()
    {
	return productName;
    }

    public void setProductName(String prodname)
    {
	this.productName = prodname;
    }
}
