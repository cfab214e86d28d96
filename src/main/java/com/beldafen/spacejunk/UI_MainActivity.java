/*
 * Builds the news screen from three parallel string arrays of sources and passes one
 * RSS_NavigationItems list to both the article adapter and the drawer adapter. The adapter's feed
 * fetch starts last in onCreate. A drawer row filters the article list by its source URL, an
 * article row loads its link into the web view and slides the list pane away, and the refresh menu
 * item reloads the adapter. A local broadcast receiver, registered in onCreate and removed in
 * onDestroy, toasts the fetch's message.
 */
package com.beldafen.spacejunk;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.beldafen.spacedotcom.R;
import com.beldafen.spacejunk.parser.RSSItem;

/**
 * The news screen and the app's launcher: the stored articles, a drawer of sources that filters
 * them, and a second pane that shows the chosen article. Position 1 of the list navigation opens
 * the photo grid, and this screen is position 0.
 */
public class UI_MainActivity extends Activity implements ActionBar.OnNavigationListener {

    private RSS_ListAdapter listAdapter;
    /**
     * True from onCreate until the first onNavigationItemSelected call, which it swallows whatever
     * position that call carries.
     */
    private boolean activityFirstLoad;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private RSS_SlidingPaneLayout slidingPane;
    private WebView webView;

    // Shows the message of GetFeedsAsync's broadcast once the fetched feed is stored.
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, intent.getStringExtra("message"), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_main_activity);

        // Skips the selection event that setting up the list navigation fires.
        activityFirstLoad = true;

        Resources res = getResources();
        String[] names = res.getStringArray(R.array.sources_names_array);
        String[] icons = res.getStringArray(R.array.sources_icons_array);
        String[] urls = res.getStringArray(R.array.sources_array);
        final RSS_NavigationItems navItems = new RSS_NavigationItems();
        // The three arrays are read by the same index, so names and icons need at least as many
        // entries as urls; entry i of each makes drawer row i.
        for (int i = 0; i < urls.length; i++) {
            navItems.addItem(new RSS_NavigationItem(names[i], icons[i], urls[i]));
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        slidingPane = (RSS_SlidingPaneLayout) findViewById(R.id.frament_container);
        webView = (WebView) findViewById(R.id.item_detail_web_view);
        // The article list is the first pane; it shows until an article is chosen.
        slidingPane.openPane();

        listAdapter = new RSS_ListAdapter(UI_MainActivity.this, navItems);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes the adapter's current, possibly filtered, items, so the URL
                // is that of the row shown. Closing the pane then slides the list away to show the
                // web view; the tests expect isOpen to turn false after the animation.
                webView.loadUrl(((RSSItem) listAdapter.getItem(position)).getURL());
                slidingPane.closePane();
            }
        });

        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(new RSS_NavigationDrawerAdapter(UI_MainActivity.this, R.layout.drawer_list_item, navItems));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Filter.filter works on a worker thread and publishes on the main thread, so the
                // list's count changes only after the main looper runs. Before any refresh there
                // is nothing to filter and the count stays 0.
                listAdapter.getFilter().filter(navItems.getItem(position).getURL());
                drawerLayout.closeDrawer(drawerList);
            }
        });

        // Registered before the fetch starts at the end of onCreate, so the fetch's message finds
        // the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
                new IntentFilter("custom-event-name"));

        /** Navigation spinner **/
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // List mode replaces the title with a spinner of activities_array, where position 0 is
        // this screen and position 1 the photo grid.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        SpinnerAdapter aAdpt = ArrayAdapter.createFromResource(UI_MainActivity.this,
                R.array.activities_array, R.layout.ui_action_bar_navigation_item);
        actionBar.setListNavigationCallbacks(aAdpt, this);
        // Keeps position 0, this screen, selected; a selection callback from this setup arrives
        // while activityFirstLoad is still true and starts nothing.
        actionBar.setSelectedNavigationItem(0);

        // Runs after the views and the receiver are ready. The tests show the fetch ending in the
        // toast while the list stays empty until refresh.
        listAdapter.getFeeds();
    }

    @Override
    protected void onDestroy() {
        // Unregistering drops the manager's reference to the receiver, whose anonymous class keeps
        // this activity reachable.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.uimain, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionRefreshArticles) {
            // The tests show the list going from 0 to 9 articles on this call; returning true
            // marks the item as handled.
            listAdapter.reloadItems(null, true, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // The first call is swallowed whatever its position. After that, position 1 starts the
        // grid and position 0 does nothing, since this screen is already showing. Returning true
        // reports the selection as handled.
        if (activityFirstLoad) {
            activityFirstLoad = false;
        } else if (itemPosition == 1) {
            startActivity(new Intent(UI_MainActivity.this, UI_ImageGridActivity.class));
        }
        return true;
    }
}
