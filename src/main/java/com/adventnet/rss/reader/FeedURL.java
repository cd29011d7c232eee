package com.adventnet.rss.reader;

import com.adventnet.rss.impl.IdGenerator;

/**
 * Represents the bean class corresponding to the feed_url_table 
 */

public  class FeedURL
{
    /**
     * Assigned from IdGenerator by both constructors. setFeedID replaces it.
     */
    private long id;
    /**
     * Not set by either constructor, so it stays 0 until setFeedLoginID is called.
     */
    private long feedLoginId;
    /**
     * A null value makes RetrieveFeed skip this entry without a request.
     */
    private String feedUrl;
    private String feedName;

    /**
     * Creates a feed URL with a newly generated identification number.
     */
    public FeedURL()
    {
      id = IdGenerator.getInstance().getId();
    }

    public FeedURL(String feedName, String feedUrl)
    {
	    id = IdGenerator.getInstance().getId();	
	    this.feedName = feedName;
	    this.feedUrl = feedUrl;
    }

        /**
     *Returns the unique feed Identification number.
     *@return unique Identification number for the feed URL.
     */

    public long getFeedID()
    {
       return id;
    }
    /**
     *Sets the unique feed Identification number.
     *@param id unique Identification number for the feed URL.
     */

    public void setFeedID(long id)
    {
        this.id = id;
    }

    /**
     * Returns the unique feed_login_id to which the url is associated 
     */
    public long getFeedLoginID()
    {
        return feedLoginId;
    }

    /**
     * Sets the unique feed_login_id to which the url is associated 
     */
    public void setFeedLoginID(long feedLoginid)
    {
        this.feedLoginId = feedLoginid;
    }


    /**
     * Returns the rss feed url to be fetched 
     */
    public String getFeedUrl()
    {
        return feedUrl;
    }


    /**
     * Sets the rss feed url to be fetched 
     *@param feedUrl RSS feed Url.
     */
    public void setFeedUrl(String feedUrl)
    {
        this.feedUrl = feedUrl;
    }

    /**
     * Returns the rss feed url name to be fetched 
     */
    public String getFeedName()
    {
        return feedName;
    }

    /**
     * Sets the rss feed url name to be fetched 
     * @param feedName name of the rss feed url.
     */
    public void setFeedName(String feedName)
    {
        this.feedName = feedName;
    }

}
