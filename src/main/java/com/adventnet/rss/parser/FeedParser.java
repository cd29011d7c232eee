/*
 * Builds a Channel from an rss document with JDOM. The root's first child named channel gives the
 * title, link and description, and each element named item directly under the channel, then
 * directly under the root, becomes an Item. Names are compared by JDOM's getName, which excludes
 * any prefix, so namespaced RSS 1.0 elements match as well. Any failure to build the document, and
 * a root with no channel child, ends in ParseException.
 */
package com.adventnet.rss.parser;

import com.adventnet.rss.core.ChannelIF;
import com.adventnet.rss.core.ParseException;
import com.adventnet.rss.core.RssParserIF;
import com.adventnet.rss.impl.Channel;
import com.adventnet.rss.impl.Item;

import java.io.InputStream;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Parses RSS 0.9x/2.0 and RSS 1.0 with JDOM. RetrieveFeed uses it when isJdom is set.
 */
public class FeedParser implements RssParserIF {

    public ChannelIF parse(InputStream in) throws ParseException {
        Element root;
        try {
            root = new SAXBuilder().build(in).getRootElement();
        } catch (Exception e) {
            throw new ParseException(e.getMessage());
        }
        Element channelElement = child(root, "channel");
        if (channelElement == null) {
            throw new ParseException("No channel in " + root.getName());
        }
        Channel channel = new Channel();
        channel.setTitle(text(channelElement, "title"));
        channel.setLink(text(channelElement, "link"));
        channel.setDescription(text(channelElement, "description"));
        // RSS 0.9x and 2.0 hold the items inside the channel, RSS 1.0 beside it.
        for (Element parent : new Element[] {channelElement, root}) {
            for (Element element : parent.getChildren()) {
                if ("item".equals(element.getName())) {
                    Item item = new Item();
                    item.setTitle(text(element, "title"));
                    item.setLink(text(element, "link"));
                    item.setDescription(text(element, "description"));
                    channel.addItem(item);
                }
            }
        }
        return channel;
    }

    /**
     * Only direct children are searched, and the first match wins, so later duplicates are
     * ignored. Returns null when there is no match.
     */
    private static Element child(Element parent, String name) {
        for (Element element : parent.getChildren()) {
            if (name.equals(element.getName())) {
                return element;
            }
        }
        return null;
    }

    private static String text(Element parent, String name) {
        Element element = child(parent, name);
        // A missing child gives null rather than an empty string. getValue joins the text of the
        // element and all its descendants before trimming.
        return element == null ? null : element.getValue().trim();
    }
}
