package com.adventnet.rss.poller;

import com.adventnet.rss.core.ChannelIF;
import com.adventnet.rss.core.DBConnectionListener;
import com.adventnet.rss.core.FeedReceiveListener;
import com.adventnet.rss.core.RssEvent;
import com.adventnet.rss.db.DBAdaptor;
import com.adventnet.rss.db.DBPersistence;
import com.adventnet.rss.reader.FeedObject;
import com.adventnet.rss.reader.RetrieveFeed;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Polling thread. Each round fetches every feed once, passes each parsed channel to the listener,
 * then waits for the interval or until notified.
 */
public class FeedPoller extends Thread
{
    /**
     * Milliseconds between rounds; 20000 is 20 seconds.
     */
    private     long       interval = 20000L;
    private DBAdaptor      adaptor;
    private DBPersistence  persistence;
    private String         productName = null;
    FeedReceiveListener    listener; 
    DBConnectionListener   conListener;

    /**
     * Leaves adaptor and persistence null when no connection listener is set or it returns no
     * connection. Each round then only prints the null-vector message.
     */
    public void initialize() throws SQLException
    {
	Connection	      con = null;
	try {
           if (conListener != null) {
	        con = conListener.getConnection();
		}
           if (con != null) {
		adaptor = new DBAdaptor(con);
		persistence = new DBPersistence(adaptor);
		}
	}
	catch (SQLException exp) {
	  throw exp;
	}
    }

    private boolean STOP = false;

    /**
     * Calling this again returns true without further effect. notify wakes the waiting thread, so
     * it exits without waiting out the interval.
     */
    public synchronized boolean STOP_THREAD()
    {
        if(STOP)
            {  return true;
            }

        STOP = true ;

        notify();

        return true ;
    }


    /**
     * notify ends the current wait, so the next round starts at once and the new interval applies
     * from then on.
     */
    public synchronized void setPollingInterval(long interval)
    {
        this.interval = interval;

        notify();
    }

    /**
     * Method to get the polling interval.
     * @return long polling interval.
     */
    public long getPollingInterval()
    {
        return this.interval ;
    }

    /**
     * Method to get the feed related information as FeedObject objects
     */
    Vector getFeedObjectVector(String productName)
    {
	// A null product name selects the feed objects of all products.
	if(persistence != null) {
	if(productName != null)
	{
	return (Vector)persistence.getFeedObjects(productName);
	}
	else {
	return (Vector)persistence.getFeedObjects();
	}
	}
	return null;
    }

    /**
     * sets the DBConnection listener.
     */
    public void setDBConnectionListener(DBConnectionListener dbConnectionListener) {
        conListener = dbConnectionListener;
    }

    /**
     * sets the FeedReceive Listener.
     */
    public void setFeedReceiveListener(FeedReceiveListener feedReceiveListener) {
        listener = feedReceiveListener;
    }

    /**
     * Sets the criteria based on the product name
     */
    public void setCriteria(String productName) 
    {
	this.productName = productName;
    }


    /**
     * wait releases the monitor so STOP_THREAD and setPollingInterval can enter and notify. An
     * interval of 0 waits until notified. A stop requested before the wait skips it. Interrupts are
     * swallowed.
     */
    synchronized void waitUntilRelease()
    {
    try
    {
         if (!STOP)
         this.wait(interval);
    }
    catch (Exception e) {
                                //empty block
    }
    }

    /**
     * Fetches the rss contents of all the feeds once.
     */

    public void fetchRss()
    {
	try {
	/* Retrieving all the table contents associated with FeedObjects. Assuming there
           are 'n' rows in the feed_table, corresponding rows in the respective tables
           */
	Vector vect = getFeedObjectVector(productName);
	if (vect != null) {
	int size = vect.size(); 
	// An exception from one feed leaves the loop, so the remaining feeds are skipped until the
	// next round.
	for (int i = 0; i < size; i++)
	{
	FeedObject obj = (FeedObject)vect.elementAt(i);
	RetrieveFeed  feed = new RetrieveFeed(obj);
       	ChannelIF  ch  = feed.getDataAndParse();
	if (ch != null) {
	if (listener != null) {
        listener.processFeed(new RssEvent(ch, null));
	}
	}
	}
	}
	else {
	System.out.println("RSS_FRAMEWORK : The FeedObjects Vector is Null. Please ensure whether the dbConnectionListener are properly implemented and the feed related tables are populated with the rows. \n");
	}
        }
	catch(Exception e)
	{
		e.printStackTrace();
		if (listener != null) {
        	listener.errorOccured(new RssEvent(null, e.getMessage()));
 	       	}
	}


    }

    public void run()
    {

        try {
	System.out.println("RSS Retrieve Feed Poller is Started \n");
	// Runs once. If it throws, the thread ends without polling.
	initialize();
        // Checked once per round, so a stop request made during fetchRss takes effect after that
        // round.
        while(!STOP)
            {
		fetchRss();

                try{ waitUntilRelease();}catch(Exception exception)
                    { }
            }
        }
        catch (Exception e) {
                e.printStackTrace();
                }

    }
}
