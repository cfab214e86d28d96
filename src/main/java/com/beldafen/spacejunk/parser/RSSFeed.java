/*
 * A Vector-backed list with append, index and size access. getList returns the live list, so
 * changes made through it change the feed.
 */
package com.beldafen.spacejunk.parser;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * The articles of every source, in the order they were read. This is what is cached.
 */
public class RSSFeed implements Serializable {
    /**
     * Kept fixed so feeds written earlier still deserialize; a changed value makes reading them
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private List<RSSItem> _itemlist = new Vector<RSSItem>(0);

    public void addItem(RSSItem item) {
        _itemlist.add(item);
    }

    public RSSItem getItem(int location) {
        // An index outside 0 to getItemCount() - 1 throws ArrayIndexOutOfBoundsException.
        return _itemlist.get(location);
    }

    public List<RSSItem> getList() {
        return _itemlist;
    }

    public int getItemCount() {
        return _itemlist.size();
    }
}
