package com.beldafen.spacejunk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldafen.spacedotcom.R;
import com.beldafen.spacejunk.image.ImageLoader;

/**
 * Binds the entries of an RSS_NavigationItems to drawer rows, each showing an icon loaded through
 * an ImageLoader and a title. The row layout is the resource id handed to the constructor, and the
 * count, items and ids are read straight from the shared RSS_NavigationItems.
 */
public class RSS_NavigationDrawerAdapter extends BaseAdapter {

    private Context ctx;
    private int listview_item;
    private ImageLoader imageLoader; 
    private RSS_NavigationItems nav_items;

    public RSS_NavigationDrawerAdapter(Context context, int textViewResourceId, RSS_NavigationItems nav_items_in) {

        ctx = context;
        // This id is used as the layout inflated for each new row.
        listview_item = textViewResourceId;

        //Create ImageLoader object
        imageLoader = new ImageLoader(ctx); 
        
        nav_items = nav_items_in;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // Only new rows are inflated; a recycled row is rebound in place.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(listview_item, null);
        }
        RSS_NavigationItem nav_item = nav_items.getItem(position);

        if (nav_item != null){
            TextView tv_title = (TextView) v.findViewById(R.id.nav_title);

            ImageView iv = (ImageView) v.findViewById(R.id.nav_image);
            // A layout that lacks either the nav_title or the nav_image view gets no data, so the
            // row stays as it was inflated or recycled.
            if(iv != null && tv_title != null){
                imageLoader.DisplayImage(nav_item.getImage(), iv, true, false, false);
                tv_title.setText(nav_item.getTitle());
            }
        }

        return v;

    }

    @Override
    public int getCount() {
        return nav_items.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return nav_items.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, following the order of the shared list.
        return position;
    }
}
