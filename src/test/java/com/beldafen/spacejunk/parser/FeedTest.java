package com.beldafen.spacejunk.parser;

import static com.beldafen.spacejunk.RSS_ListAdapter.getTimeAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.beldafen.spacedotcom.R;
import com.beldafen.spacejunk.AppRun;
import com.beldafen.spacejunk.RSS_ListAdapter;
import com.beldafen.spacejunk.RSS_NavigationItems;
import com.beldafen.spacejunk.helpers.GetFeedsAsync;
import com.beldafen.spacejunk.helpers.InternalStorageCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import standin.StandInWeb;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private static final String NASA = "http://www.nasa.gov/rss/dyn/breaking_news.rss";
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void web() throws Exception {
        // Only the first call in the JVM starts anything; later calls return at once because the
        // proxy properties are already set.
        StandInWeb.start();
    }

    @Test
    public void theFetchStoresTheArticlesOfEverySource() throws Exception {
        new GetFeedsAsync(context).execute();
        // The cache file appearing is taken as the end of the fetch.
        AppRun.waitFor(() -> new File(context.getFilesDir(), "space_junk_feeds").exists());

        RSSFeed feed = (RSSFeed) InternalStorageCache.readObject(context, "space_junk_feeds");
        assertEquals(9, feed.getItemCount());
        RSSItem first = feed.getItem(0);
        assertEquals("Geminid meteor shower peaks tonight", first.getTitle());
        assertEquals("How to see the year's best meteor shower.", first.getDescription());
        assertEquals("http://www.space.com/geminid-meteor-shower-2026.html", first.getURL());
        assertEquals("http://www.space.com/images/geminids.png", first.getImage());
        assertEquals("http://www.space.com/home/feed/site.xml", first.getFeed());
        assertNotNull(first.getDate());
        // The first and ninth items name different sources, which shows that the items of several
        // sources share the one feed.
        assertEquals("http://spaceflightnow.com/feed/", feed.getItem(8).getFeed());
    }

    @Test
    public void aSourceThatFailsIsSkipped() {
        RSSFeed feed = new DOMParser().parseXml(new String[] {"http://www.nasa.gov/rss/dyn/gone.rss", NASA}, 2);
        assertEquals(2, feed.getItemCount());
        assertEquals(NASA, feed.getItem(0).getFeed());
        assertEquals(NASA, feed.getItem(1).getFeed());
    }

    @Test
    public void timeAgoBands() {
        long now = System.currentTimeMillis();
        assertEquals("just now", getTimeAgo(now - 30_000));
        assertEquals("a minute ago", getTimeAgo(now - 90_000));
        assertEquals("49 minutes ago", getTimeAgo(now - 49 * MINUTE));
        assertEquals("an hour ago", getTimeAgo(now - 89 * MINUTE));
        // Hours are whole: 100 minutes is 1.67 hours and gives "1 hours ago".
        assertEquals("1 hours ago", getTimeAgo(now - 100 * MINUTE));
        assertEquals("23 hours ago", getTimeAgo(now - 23 * HOUR));
        assertEquals("yesterday", getTimeAgo(now - 30 * HOUR));
        // 75 hours is 3.125 days and reads as 3.
        assertEquals("3 days ago", getTimeAgo(now - 75 * HOUR));
        // A time in seconds (milliseconds divided by 1000) gives the same band, so getTimeAgo also
        // takes second timestamps.
        assertEquals("3 hours ago", getTimeAgo((now - 3 * HOUR) / 1000));
        assertNull(getTimeAgo(now + MINUTE));
    }

    /** A row whose date is still to come shows it raw, on a 24-hour clock, in whatever locale. */
    @Test
    public void aRowWithoutATimeAgoShowsTheRawDate() {
        String[] times = {"10:00:00", "12:30:00", "14:30:00"};
        RSSFeed feed = new RSSFeed();
        // The items are built under the German locale and shown under the US one, so the English
        // day and month names must reach the row unchanged, whichever locale was in force when the
        // string was set.
        Locale.setDefault(Locale.GERMANY);
        for (String time : times) {
            RSSItem item = new RSSItem();
            item.setTitle("Launch window opens");
            item.setFeed(NASA);
            // The date is far in the future, so getTimeAgo gives null (see timeAgoBands) and the
            // row falls back to the raw date; 12:30 and 14:30 check that afternoon hours are not
            // turned into 12-hour form.
            item.setDateString("Fri, 01 Jan 2100 " + time + " +0000");
            feed.addItem(item);
        }
        Locale.setDefault(Locale.US);

        RSS_ListAdapter adapter = new RSS_ListAdapter(context, new RSS_NavigationItems());
        adapter.reloadItems(feed, false, false);
        ListView list = new ListView(context);
        for (int i = 0; i < times.length; i++) {
            String date = ((TextView) adapter.getView(i, null, list).findViewById(R.id.date)).getText().toString();
            // startsWith lets further text, such as the zone, follow the time; the shown date is
            // the failure message.
            assertTrue(date, date.startsWith("Fri, 01 Jan 2100 " + times[i]));
        }
    }

    @Test
    public void aMissingOrUnreadableCacheGivesAnEmptyList() throws Exception {
        assertEquals(0, new RSS_ListAdapter(context, new RSS_NavigationItems()).getCount());
        // openFileOutput writes into getFilesDir(), where the cache file lives, so the second
        // adapter meets bytes that are no feed.
        try (FileOutputStream out = context.openFileOutput("space_junk_feeds", Context.MODE_PRIVATE)) {
            out.write("not a feed".getBytes("UTF-8"));
        }
        assertEquals(0, new RSS_ListAdapter(context, new RSS_NavigationItems()).getCount());
    }
}
