/*
 * Drives the news screen through Robolectric and waits with AppRun for the fetch, the image loads
 * and the drawer and pane animations. launch checks the state after the fetch, a toast and an
 * empty list, and refresh then fills the list with nine articles. The tests cover the rows' text
 * and images, drawer filtering before and after refresh, opening an article in the web pane, and
 * when the navigation spinner starts the other screen.
 */
package com.beldafen.spacejunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.beldafen.spacedotcom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInWeb;

@RunWith(RobolectricTestRunner.class)
public class NewsScreenTest {

    /**
     * Both fields are set by launch, and the helpers read them, so every test calls launch first
     * or builds its own screen.
     */
    private UI_MainActivity activity;
    private ListView list;

    @Before
    public void web() throws Exception {
        StandInWeb.start();
    }

    /** Launches the screen and lets the fetch end. */
    private void launch() throws Exception {
        activity = Robolectric.buildActivity(UI_MainActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.listView);
        // The toast comes from the fetch's local broadcast, so its arrival marks the end of the
        // fetch.
        AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("New posts available, tap refresh now!", ShadowToast.getTextOfLatestToast());
        // The fetch alone leaves the list empty; only the refresh fills it.
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Launches the screen, lets the fetch end and taps refresh, as the app's message asks. */
    private void launchAndRefresh() throws Exception {
        launch();
        refresh();
    }

    private void refresh() {
        // A PopupMenu supplies a real Menu without an action bar; onCreateOptionsMenu inflates the
        // screen's items into it so the refresh item can be found and passed on.
        Menu menu = new PopupMenu(activity, list).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.actionRefreshArticles));
        // Checked at once with no wait: the refresh fills the list within this call.
        assertEquals(9, list.getAdapter().getCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theFetchedArticlesShowAfterRefresh() throws Exception {
        launchAndRefresh();
        // A null convertView makes the adapter inflate a fresh row for position 0.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Geminid meteor shower peaks tonight", text(first, R.id.title));
        assertEquals("space.com", text(first, R.id.source));
        // Row 8, the last of nine, comes from a different source than row 0.
        assertEquals("spaceflightnow.com", text(list.getAdapter().getView(8, null, list), R.id.source));
        ImageView thumb = (ImageView) first.findViewById(R.id.thumb);
        ImageView icon = (ImageView) first.findViewById(R.id.source_icon);
        // Both images load in the background and reach the main looper later, so the test waits
        // rather than asserting at once.
        AppRun.waitFor(() -> thumb.getDrawable() != null && icon.getDrawable() != null);
    }

    /** Opens the drawer and taps its second source, NASA. */
    private void chooseNasa(DrawerLayout drawerLayout, ListView drawer) throws Exception {
        drawerLayout.openDrawer(drawer);
        // openDrawer only starts the slide; drawing frames through the activity moves the drawer
        // until isDrawerOpen is true.
        AppRun.waitFor(activity, () -> drawerLayout.isDrawerOpen(drawer));
        // The view argument is null; only position 1 matters to the drawer's click listener.
        drawer.performItemClick(null, 1, 1);
    }

    @Test
    public void aSourceInTheDrawerFiltersTheList() throws Exception {
        launch();
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Four configured sources give four drawer rows.
        assertEquals(4, drawer.getAdapter().getCount());
        assertEquals("NASA", text(drawer.getAdapter().getView(1, null, drawer), R.id.nav_title));
        // A source chosen before the refresh has no articles to filter yet.
        chooseNasa(drawerLayout, drawer);
        // The wait lets the close animation finish; the count stays 0 because there was nothing to
        // filter.
        AppRun.waitFor(activity, () -> !drawerLayout.isDrawerVisible(drawer));
        assertEquals(0, list.getAdapter().getCount());

        refresh();
        chooseNasa(drawerLayout, drawer);
        // Both conditions are awaited because the filter publishes asynchronously and the drawer
        // closes by animation, so neither holds at once.
        AppRun.waitFor(activity, () -> list.getAdapter().getCount() == 2 && !drawerLayout.isDrawerVisible(drawer));
        for (int i = 0; i < 2; i++) {
            // Each of the two remaining rows comes from the chosen source.
            assertEquals("nasa.gov", text(list.getAdapter().getView(i, null, list), R.id.source));
        }
    }

    @Test
    public void aTappedArticleOpensInTheWebPane() throws Exception {
        launchAndRefresh();
        RSS_SlidingPaneLayout panes = (RSS_SlidingPaneLayout) activity.findViewById(R.id.frament_container);
        // The list pane starts open because onCreate opens it.
        assertEquals(true, panes.isOpen());
        // Row 3 of the unfiltered list is the article whose link the web view receives.
        list.performItemClick(null, 3, 3);
        WebView web = (WebView) activity.findViewById(R.id.item_detail_web_view);
        // The shadow records the URL passed to loadUrl, so the check needs no page load.
        assertEquals("http://www.nasa.gov/news-release/artemis-ii-rehearsal/", shadowOf(web).getLastLoadedUrl());
        // closePane animates, so isOpen turns false only after frames are drawn.
        AppRun.waitFor(activity, () -> !panes.isOpen());
    }

    @Test
    public void eachScreenOpensTheOtherOnARealChoiceOnly() {
        UI_MainActivity news = Robolectric.buildActivity(UI_MainActivity.class).setup().get();
        // Running the looper delivers any selection callback from setup, and that callback must
        // start nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, news.getActionBar().getSelectedNavigationIndex());
        assertNull(shadowOf(news).getNextStartedActivity());
        // This passes only if the setup's callback has already cleared activityFirstLoad;
        // otherwise this call would be the one swallowed.
        news.onNavigationItemSelected(1, 1);
        assertEquals(UI_ImageGridActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());

        // The grid screen mirrors the news screen: index 1 is preselected, setup starts nothing,
        // and choosing 0 starts another activity.
        UI_ImageGridActivity photos = Robolectric.buildActivity(UI_ImageGridActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, photos.getActionBar().getSelectedNavigationIndex());
        assertNull(shadowOf(photos).getNextStartedActivity());
        photos.onNavigationItemSelected(0, 0);
        assertNotNull(shadowOf(photos).getNextStartedActivity());
    }
}
