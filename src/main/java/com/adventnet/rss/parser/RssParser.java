/*
 * Builds a Channel from an rss document with the JDK's DOM, following the same steps as
 * FeedParser. The root's first channel child supplies the channel fields, and item elements
 * directly inside the channel and then directly under the root become Items. Any error while
 * building the document, and a root without a channel, becomes ParseException carrying only the
 * message.
 */
package com.adventnet.rss.parser;

import com.adventnet.rss.core.ChannelIF;
import com.adventnet.rss.core.ParseException;
import com.adventnet.rss.core.RssParserIF;
import com.adventnet.rss.impl.Channel;
import com.adventnet.rss.impl.Item;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Parses RSS 0.9x/2.0 and RSS 1.0 with the JDK's DOM. RetrieveFeed's default parser.
 */
public class RssParser implements RssParserIF {

    public ChannelIF parse(InputStream in) throws ParseException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // getLocalName returns null for nodes built by a builder that isn't namespace aware,
            // so without this every name match below would fail.
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            // Factory configuration errors, malformed XML and read failures from the stream all
            // end up here. An IOException from the input is therefore reported as ParseException
            // too.
            throw new ParseException(e.getMessage());
        }
        Element channelElement = child(root, "channel");
        if (channelElement == null) {
            throw new ParseException("No channel in " + root.getLocalName());
        }
        Channel channel = new Channel();
        channel.setTitle(text(channelElement, "title"));
        channel.setLink(text(channelElement, "link"));
        channel.setDescription(text(channelElement, "description"));
        // RSS 0.9x and 2.0 hold the items inside the channel, RSS 1.0 beside it.
        for (Element parent : new Element[] {channelElement, root}) {
            // Walks the sibling chain so that only direct children count. The instanceof check
            // skips text, whitespace and comment nodes between elements.
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && "item".equals(node.getLocalName())) {
                    Item item = new Item();
                    item.setTitle(text((Element) node, "title"));
                    item.setLink(text((Element) node, "link"));
                    item.setDescription(text((Element) node, "description"));
                    channel.addItem(item);
                }
            }
        }
        return channel;
    }

    private static Element child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getLocalName())) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String text(Element parent, String name) {
        Element element = child(parent, name);
        // getTextContent joins all descendant text, and the result is trimmed. A missing child
        // yields null, not an empty string.
        return element == null ? null : element.getTextContent().trim();
    }
}
