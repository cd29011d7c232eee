package com.adventnet.rss.reader;

/**
 * Represents the FeedObject which contains the FeedLogin , FeedProxy , FeedURL details
 */


public  class FeedObject
{
     /**
      * When login params are set, RetrieveFeed fetches their URL list and ignores url. url is used
      * only when loginParams is null.
      */
     FeedLoginParams loginParams; 
     /**
      * A non-null value routes all requests through that proxy.
      */
     FeedProxyParams proxyParams;
     FeedURL url;

     /**
      * sets login params
      */
     public void setFeedLoginParams(FeedLoginParams feedLoginDesc)
     {
	loginParams = feedLoginDesc;
     }

     /**
      * sets the proxy params
      */
     public void setFeedProxyParams(FeedProxyParams proxyDetails)
     {
	proxyParams = proxyDetails;
     }

     /**
      * Returns the login params.
      */
     public FeedLoginParams getFeedLoginParams()
     {
	return loginParams;
     }

     /**
      * Returns the proxy params.
      */
     public FeedProxyParams getFeedProxyParams()
     {
	return proxyParams;
     }

     public void setFeedURL(FeedURL url) {
	     this.url = url;
     }

     public FeedURL getFeedURL()
     {
	     return url;
     }

}
