/*
 * Tests the photo grid screen: the filled grid, a search that cannot connect, the offline path
 * with its alert and refresh button, and NetworkTools' no-connection dialogs. gridFilled is
 * package-visible and static so that PhotoViewerTest can reuse it. It returns the grid only once
 * the adapter holds four photos and the progress bar is gone.
 */
package com.beldafen.spacejunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.beldafen.spacedotcom.R;
import com.beldafen.spacejunk.helpers.NetworkTools;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;

import standin.StandInWeb;

@RunWith(RobolectricTestRunner.class)
public class PhotoGridTest {

    @Before
    public void web() throws Exception {
        StandInWeb.start();
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /** Waits for the four photos that the stand-in Flickr finds and still has. */
    static StaggeredGridView gridFilled(Activity activity) throws InterruptedException {
        StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.photoGridView);
        AppRun.waitFor(() -> grid.getAdapter().getCount() == 4);
        // The progress bar must be hidden once the grid has filled.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarImageGrid).getVisibility());
        return grid;
    }

    @Test
    public void theGridShowsTheFoundPhotos() throws Exception {
        UI_ImageGridActivity activity = Robolectric.buildActivity(UI_ImageGridActivity.class).setup().get();
        ListAdapter cells = gridFilled(activity).getAdapter();

        // A null parent is enough here, and a null convertView inflates a fresh cell.
        View first = cells.getView(0, null, null);
        assertEquals("Hubble sees a spiral galaxy", text(first, R.id.photo_title));
        assertEquals("NASA Hubble", text(first, R.id.photo_owner));
        // The deleted photo, whose info call fails, is left out and the ones after it stay.
        assertEquals("Ariane 6 on the launch pad", text(cells.getView(2, null, null), R.id.photo_title));
        assertEquals("Earthrise, restored", text(cells.getView(3, null, null), R.id.photo_title));
        // The thumbnail loads in the background, so the test waits for its drawable instead of
        // asserting at once.
        ImageView thumb = (ImageView) first.findViewById(R.id.image_grid_thumb);
        AppRun.waitFor(() -> thumb.getDrawable() != null);
    }

    @Test
    public void aFailedSearchEndsWithAnEmptyGrid() throws Exception {
        // The current proxy port is saved so that finally can restore it for the other tests.
        String port = System.getProperty("https.proxyPort");
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there, so a connection to that port is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            // The screen is built only after the property is changed, so its search already uses
            // the closed port.
            UI_ImageGridActivity activity = Robolectric.buildActivity(UI_ImageGridActivity.class).setup().get();
            View progress = activity.findViewById(R.id.progressBarImageGrid);
            // The wait is only for the progress bar to hide, which must happen on failure too; the
            // grid is then checked to be empty.
            AppRun.waitFor(() -> progress.getVisibility() == View.GONE);
            assertEquals(0, ((StaggeredGridView) activity.findViewById(R.id.photoGridView)).getAdapter().getCount());
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    @Test
    public void offlineTheAlertAndTheRefreshButtonShowAndATapTriesAgain() throws Exception {
        // A throwaway activity gives access to the ConnectivityManager. The alert below shows that
        // the grid screen sees the network state set on this shadow.
        ConnectivityManager connectivity = (ConnectivityManager) Robolectric.buildActivity(Activity.class).get()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and wifi are both marked disconnected, so no network type reports a connection.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        UI_ImageGridActivity activity = Robolectric.buildActivity(UI_ImageGridActivity.class).setup().get();
        // The alert is shown during setup, so it is already the latest dialog.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // Only the start of the message is checked, so the rest of the text may change.
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("Houston, we've had a problem"));
        // Offline, the progress bar is hidden and the refresh button is shown in its place.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarImageGrid).getVisibility());
        Button refresh = (Button) activity.findViewById(R.id.buttonImageGrid);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        // Bringing back only wifi is enough for the retry to load.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The tap retries the whole load, so the grid fills and the button hides again.
        refresh.performClick();
        gridFilled(activity);
        assertEquals(View.GONE, refresh.getVisibility());
    }

    @Test
    public void theNoConnectionDialogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The one-argument form builds a dialog that can't be cancelled; its positive button
        // dismisses it.
        AlertDialog plain = NetworkTools.GetNoConnectionAlert(activity);
        plain.show();
        assertFalse(shadowOf(plain).isCancelable());
        Button roger = plain.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Roger Fred.", roger.getText().toString());
        roger.performClick();
        // The button's dismissal goes through the main looper, so the looper is idled before the
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(plain.isShowing());

        // With true, the positive button is checked only for being visible; it is not clicked.
        AlertDialog kill = NetworkTools.GetNoConnectionAlert(activity, true);
        kill.show();
        assertFalse(shadowOf(kill).isCancelable());
        assertEquals(View.VISIBLE, kill.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());

        // With false, a click on the positive button dismisses the dialog, as in the plain form.
        AlertDialog stay = NetworkTools.GetNoConnectionAlert(activity, false);
        stay.show();
        assertFalse(shadowOf(stay).isCancelable());
        stay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(stay.isShowing());
    }
}
