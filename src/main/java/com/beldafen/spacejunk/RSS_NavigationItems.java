/*
 * Ordered list of navigation entries with a separately kept count.
 */
package com.beldafen.spacejunk;

import java.util.List;
import java.util.Vector;

public class RSS_NavigationItems {

    private int _itemcount = 0;
    
    private List<RSS_NavigationItem> _itemlist = new Vector<RSS_NavigationItem>(0);

    public void addItem(RSS_NavigationItem item) {
        _itemlist.add(item);
        // The count follows addItem calls only; items added through the list from getList are not
        // counted.
        _itemcount++;
    }

    public RSS_NavigationItem getItem(int location) {
        return _itemlist.get(location);
    }
    
    public List<RSS_NavigationItem> getList(){
        return _itemlist;
    }

    public int getItemCount() {
        return _itemcount;
    }
}
