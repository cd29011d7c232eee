package com.adventnet.rss.reader;

/**
 * Represents the bean class corresponding to the feed_proxy_params table
 */
public class FeedProxyParams
{
    /**
     * The PROXY_ID of the row, which the database assigns; getFeedProxyParams sets it on reading.
     */
    long proxyid;
    String proxyHost;
    int proxyPort;
    String proxyUserName;
    String proxyPassword;

    public long getProxyID()
    {
        return proxyid;
    }

    public void setProxyID(long proxyid)
    {
        this.proxyid = proxyid;
    }

    public String getProxyHost()
    {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost)
    {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort()
    {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort)
    {
        this.proxyPort = proxyPort;
    }

    public String getProxyUserName()
    {
        return proxyUserName;
    }

    public void setProxyUserName(String proxyUserName)
    {
        this.proxyUserName = proxyUserName;
    }

    public String getProxyPassword()
    {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword)
    {
        this.proxyPassword = proxyPassword;
    }
}
