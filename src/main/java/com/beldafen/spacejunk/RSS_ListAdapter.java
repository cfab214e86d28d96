/*
 * Shows a list of RSS articles, read first from an internal-storage cache, and narrows it by
 * source through a Filter. The adapter holds one RSSFeed in feed: the constructor and reloadItems
 * set it, getView reads it for each row, and the filter's publishResults swaps in a filtered feed.
 * Each row shows a thumbnail, a source icon matched against the navigation items, the title, a
 * relative date from getTimeAgo and the feed's domain. getFeeds starts GetFeedsAsync with the same
 * context.
 */
package com.beldafen.spacejunk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldafen.spacedotcom.R;
import com.beldafen.spacejunk.helpers.GetFeedsAsync;
import com.beldafen.spacejunk.helpers.InternalStorageCache;
import com.beldafen.spacejunk.helpers.StaticMethods;
import com.beldafen.spacejunk.image.ImageLoader;
import com.beldafen.spacejunk.parser.RSSFeed;
import com.beldafen.spacejunk.parser.RSSItem;
import com.google.analytics.tracking.android.Log;

import java.util.Date;
import java.util.List;

public class RSS_ListAdapter extends BaseAdapter implements Filterable {

    // Time milliseconds constants
    private static final int SECOND_MILLIS = 1000;
    /**
     * Millisecond sizes used by getTimeAgo and getTextDate: a minute is 60,000, an hour 3,600,000
     * and a day 86,400,000, which still fits in an int.
     */
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /* Filter for the article list. */
    private ArticleFilterBySource articleFilter;
    /**
     * One loader serves every row, so getView reuses it instead of creating one per call.
     */
    public ImageLoader imageLoader; 
    private Context ctx;
    private LayoutInflater layoutInflater;
    /**
     * The feed the rows are drawn from; it is null when the cache could not be read, and getCount
     * then reports 0 rows.
     */
    private RSSFeed feed;

    /**
     * Source list whose URLs are matched against each article's feed to choose the row's source
     * icon.
     */
    private RSS_NavigationItems nav_items;

    public RSS_ListAdapter(Context ctx_in, RSS_NavigationItems navItems) {
        ctx = ctx_in;

        layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = new ImageLoader(ctx); 

        // Rows come from the cached feed right away, before any network fetch.
        feed = getFeedFromStorage();

        nav_items = navItems;
    }

    /**
     * Reads the object stored under "space_junk_feeds"; any exception, including a failed cast,
     * yields null instead of propagating.
     */
    private RSSFeed getFeedFromStorage(){
        RSSFeed feedTmp = null;
        try {
            feedTmp =  (RSSFeed) InternalStorageCache.readObject(ctx, "space_junk_feeds");
        } catch (Exception e) {
        }
        return feedTmp;
    }

    public void getFeeds(){
        new GetFeedsAsync(ctx).execute();
    }

    /**
     * Method that takes in an RSSFeed object to reload the items
     * 
     * @param f - The feed object you wish to reload
     * @param internalStorage - This determines if you want to reload the feed from internal storage
     * @param notify - whether or not to notify the data list that it has been changed
     */
    public void reloadItems(RSSFeed f, boolean internalStorage, boolean notify){
        // With internalStorage false the passed feed is used; with true the argument is ignored
        // and the cache is read again.
        if(internalStorage == false){
            feed = f;
        }
        else{
            feed = getFeedFromStorage();
        }
        // The next getFilter call builds a filter over the feed just loaded.
        articleFilter = null;

        // With notify false the list is not told of the change, so rows already on screen stay as
        // they were until the next notification.
        if(notify){
            this.notifyDataSetChanged();    
        }
    }

    @Override
    public int getCount() {
        // A null feed reads as an empty list, so getView is not asked for rows then.
        return feed != null ?  feed.getItemCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return feed != null ? feed.getItem(position) : false;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same article only while the feed is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a recycled row, so the views below are set again to replace the previous
        // article's values.
        View listItem = convertView;
        if (listItem == null) {
            listItem = layoutInflater.inflate(R.layout.rss_list_view_fragment_item, null);
        }

        TextView tvTitle = (TextView) listItem.findViewById(R.id.title);
        TextView tvDate = (TextView) listItem.findViewById(R.id.date);
        TextView tvSource = (TextView) listItem.findViewById(R.id.source);
        ImageView iv = (ImageView) listItem.findViewById(R.id.thumb);
        imageLoader.DisplayImage(feed.getItem(position).getImage(), iv, false, false, false);

        try{
            // The icon is cleared first, so an article that matches no source shows none. Every
            // navigation item whose URL contains this article's feed string loads its icon into the
            // same view, so the last match wins. Exceptions here are swallowed.
            imageLoader.DisplayImage(null, (ImageView) listItem.findViewById(R.id.source_icon), true, false, false);
            String feedString = feed.getItem(position).getFeed().toLowerCase();

            for(int i=0; i<nav_items.getItemCount(); i++){
                RSS_NavigationItem nav_item = nav_items.getItem(i);
                if(nav_item.getURL().toLowerCase().contains(feedString)){
                    ImageView ivi = (ImageView) listItem.findViewById(R.id.source_icon);
                    imageLoader.DisplayImage(nav_item.getImage(), ivi, true, false, false);
                }
            }
        }catch(Exception ex){

        }
        tvTitle.setText(feed.getItem(position).getTitle());

        // getDate().getTime() gives milliseconds; getTimeAgo returns null for a future or
        // non-positive time, and the raw date string is shown instead.
        String dt = getTimeAgo(feed.getItem(position).getDate().getTime());
        if(dt != null && !dt.isEmpty())
            tvDate.setText(dt);
        else{
            // replace removes every occurrence, so both the "+0000" offset and each "000" run are
            // stripped from the fallback text.
            dt = feed.getItem(position).getDateString().replace("+0000", "");
            dt = dt.replace("000", "");
            tvDate.setText(dt);
        }

        try{
            // On a parse failure the exception is logged and the source text keeps whatever the
            // recycled row held.
            tvSource.setText(StaticMethods.getDomainName(feed.getItem(position).getFeed()));
        }
        catch(Exception ex){
            Log.i("Unable to parse URL - " + ex.toString());
        }

        return listItem;
    } 


    /**
     * Turns a timestamp into a coarse phrase by picking the first band the age falls into. For
     * example, an age of 75 minutes is past 50 minutes but under 90, giving "an hour ago"; 130
     * minutes gives 130/60 = "2 hours ago" by integer division; 60 hours gives 60/24 = "2 days
     * ago".
     */
    public static String getTimeAgo(long time) {
        // Values below 10^12 are taken as seconds: 1,400,000,000 becomes 1,400,000,000,000 ms.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        // Future and non-positive times give null, which getView treats as having no relative
        // date.
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            return diff / DAY_MILLIS + " days ago";
        }
    }

    /**
     * Unlike getTimeAgo, this uses whole hours and, under an hour, only the minute remainder. An
     * age of 50 hours gives hoursago 50 and daysago 50/24 = 2, so "2 days ago"; an age of 40
     * seconds gives "less than 1 minute ago".
     */
    public static String getTextDate(Date date) {
        String string = "";

        long milliseconds = System.currentTimeMillis() - date.getTime();
        // Minutes modulo 60; it is read only when hoursago is 0, where it equals the whole number
        // of minutes.
        int minutesago = (int) (milliseconds / MINUTE_MILLIS % 60);
        int hoursago = (int) (milliseconds / HOUR_MILLIS);

        if (hoursago > 0) { // one or more hours
            if (hoursago == 1) {
                string = "1 hour ago";
            } else if (hoursago < 24) {
                string = String.valueOf(hoursago) + " hours ago";
            } else {
                int daysago = (int) Math.ceil(hoursago / 24);
                if (daysago == 1) {
                    string = "1 day ago";
                } else {
                    string = String.valueOf(daysago) + " days ago";
                }
            }
        } else { // either minutes or a few seconds
            if (minutesago == 0) {
                string = "less than 1 minute ago";
            } else if (minutesago == 1) {
                string = "1 minute ago";
            } else {
                string = String.valueOf(minutesago) + " minutes ago";
            }
        }
        return string;
    }

    @Override
    public Filter getFilter() {

        // Created once per loaded feed, holding the whole feed; reloadItems drops it, and a filter's
        // own result does not.
        if (articleFilter == null) {
            articleFilter = new ArticleFilterBySource(feed);
        }
        return articleFilter;
    }

    /**
     * Filters by source: an article is kept when its lowercased feed string contains the domain of
     * the lowercased constraint, as given by StaticMethods.getDomainName.
     */
    public class ArticleFilterBySource extends Filter {

        /**
         * An empty or null constraint hands back this whole feed, which restores the unfiltered
         * list.
         */
        private RSSFeed feed_in;

        public ArticleFilterBySource(RSSFeed feed) {
            feed_in = feed;
        }

        /**
         * Runs on the Filter's worker thread, so it reads only feed_in and builds a new RSSFeed
         * rather than touching the adapter's feed.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            RSSFeed result_list = new RSSFeed();
            if (constraint == null || constraint.length() == 0) {
                results.values = feed_in;
                results.count = feed_in.getItemCount();
            } else {
                List<RSSItem> items = feed_in.getList();
                for (RSSItem i : items) {
                    if (i.getFeed().toLowerCase().contains(StaticMethods.getDomainName(constraint.toString().toLowerCase()))) {
                        result_list.addItem(i);
                    }
                }

                results.values = result_list;
                results.count = result_list.getItemCount();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // With no matches the list is invalidated and feed keeps its previous contents;
            // otherwise the result becomes the adapter's feed on the UI thread.
            if (results.count == 0) {
                notifyDataSetInvalidated();
            } else {
                feed = (RSSFeed) results.values;
                notifyDataSetChanged();
            }
        }

    }
}
