/*
 * parseXml opens and DOM-parses each URL in order and passes every item element's child nodes to
 * parseItem, which copies the recognized fields into a new RSSItem. The feed holds items in source
 * order, and within each source in document order.
 */
package com.beldafen.spacejunk.parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class DOMParser {

    /**
     * Reads the RSS of the first size source URLs into one feed. Each item's feed is the source URL
     * as given; a source that can't be read or parsed is skipped.
     */
    public RSSFeed parseXml(String[] urls, int size) {
        RSSFeed feed = new RSSFeed();

        // Both bounds apply: size 5 with three URLs reads three, and size 0 reads none and returns
        // an empty feed.
        for (int i = 0; i < size && i < urls.length; i++) {
            try (InputStream is = new URL(urls[i]).openStream()) {
                // The default factory isn't namespace aware, so node names keep their prefix, as
                // in media:thumbnail.
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = builder.parse(is);

                // getElementsByTagName searches the whole document, so nested item elements count
                // too.
                NodeList items = doc.getElementsByTagName("item");
                for (int j = 0; j < items.getLength(); j++) {
                    feed.addItem(parseItem(items.item(j).getChildNodes(), urls[i]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return feed;
    }

    private RSSItem parseItem(NodeList fields, String source) {
        RSSItem item = new RSSItem();
        item.setFeed(source);

        for (int k = 0; k < fields.getLength(); k++) {
            Node field = fields.item(k);
            String name = field.getNodeName();
            // Text nodes between the fields are named #text and match no branch below; trim drops
            // the whitespace around each value.
            String text = field.getTextContent().trim();

            if (name.equals("title")) {
                item.setTitle(text);
            } else if (name.equals("description")) {
                item.setDescription(text);
            } else if (name.equals("link")) {
                item.setURL(text);
            } else if (name.equals("pubDate")) {
                item.setDateString(text);
            } else if (name.equals("enclosure") || name.equals("media:thumbnail")) {
                item.setImage(((Element) field).getAttribute("url"));
            }
        }
        return item;
    }
}
