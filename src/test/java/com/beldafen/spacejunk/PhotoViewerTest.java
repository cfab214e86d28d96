/*
 * Tests Images_ImageViewActivity, which takes a photo URL in the image_url extra. The tests cover
 * opening it from a grid cell, the loaded image, a failed load, the share intent and the wallpaper
 * menu item. SMALL is the URL the grid passes, and LARGE, the same URL without the _n suffix, is
 * what the share intent carries.
 */
package com.beldafen.spacejunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ActivityChooserModel;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ShareActionProvider;

import com.beldafen.spacedotcom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import standin.ShadowWallpaperManager;
import standin.StandInWeb;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    private static final String SMALL = "http://farm66.static.flickr.com/65535/53001_a1b2c3d4_n.jpg";
    private static final String LARGE = "http://farm66.static.flickr.com/65535/53001_a1b2c3d4.jpg";

    @Before
    public void web() throws Exception {
        StandInWeb.start();
    }

    private static Images_ImageViewActivity viewer(String url) {
        // The URL goes in under image_url, the same extra the grid sets when a cell is tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Images_ImageViewActivity.class);
        return Robolectric.buildActivity(Images_ImageViewActivity.class, intent.putExtra("image_url", url)).setup().get();
    }

    private static void downloaded(Images_ImageViewActivity viewer) throws InterruptedException {
        // The download is done once the progress bar is hidden.
        AppRun.waitFor(() -> viewer.findViewById(R.id.progressBarImageView).getVisibility() == View.GONE);
    }

    @Test
    public void aTappedCellOpensInTheViewerLarge() throws Exception {
        UI_ImageGridActivity grid = Robolectric.buildActivity(UI_ImageGridActivity.class).setup().get();
        // Clicking cell 0 only records the started intent, so the test builds the viewer from that
        // intent itself.
        PhotoGridTest.gridFilled(grid).performItemClick(null, 0, 0);
        Intent opened = shadowOf(grid).getNextStartedActivity();
        assertEquals(Images_ImageViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(SMALL, opened.getStringExtra("image_url"));

        Images_ImageViewActivity viewer = Robolectric.buildActivity(Images_ImageViewActivity.class, opened).setup().get();
        downloaded(viewer);
        ImageView image = (ImageView) viewer.findViewById(R.id.imageView);
        // The bitmap's width identifies which file was loaded.
        assertEquals(1024, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // PhotoViewAttacher zooms through the view's matrix.
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
    }

    @Test
    public void anImageThatFailsToLoadToastsAndCloses() throws Exception {
        Images_ImageViewActivity viewer = viewer("http://farm66.static.flickr.com/65535/99999_ffffffff_n.jpg");
        // The viewer finishes itself after a failed load; the wait ends then, and the toast is
        // checked afterwards.
        AppRun.waitFor(viewer::isFinishing);
        assertEquals("Couldn't load image, check your internet connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShareItemCarriesTheLargeImage() {
        Images_ImageViewActivity viewer = viewer(SMALL);
        // A PopupMenu supplies a real Menu, into which onCreateOptionsMenu inflates the viewer's
        // items.
        Menu menu = new PopupMenu(viewer, viewer.findViewById(R.id.imageView)).getMenu();
        viewer.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_share).getActionProvider() instanceof ShareActionProvider);

        // ShareActionProvider passes its intent to the ActivityChooserModel for its default
        // history file, so the test reads the intent back from that model.
        Intent share = ActivityChooserModel.get(viewer, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The stream extra is LARGE as a Uri, not the SMALL URL the viewer was opened with.
        assertEquals(Uri.parse(LARGE), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theWallpaperItemSetsTheImageOnlyOnceDownloaded() throws Exception {
        // Pausing AsyncTask's executor holds back the download, so the first wallpaper tap comes
        // before any image exists.
        PausedExecutorService download = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(download);
        Images_ImageViewActivity viewer = viewer(SMALL);
        Menu menu = new PopupMenu(viewer, viewer.findViewById(R.id.imageView)).getMenu();
        viewer.onCreateOptionsMenu(menu);
        // The shadow records the wallpaper that is set, so getWallpaper shows whether a tap set
        // one.
        ShadowWallpaperManager wallpaper = Shadow.extract(WallpaperManager.getInstance(viewer));

        // Before the download, the tap neither toasts nor sets a wallpaper.
        viewer.onOptionsItemSelected(menu.findItem(R.id.action_set_as_wallpaper));
        assertNull(ShadowToast.getLatestToast());
        assertNull(wallpaper.getWallpaper());

        // runAll starts the held download, and the wait covers the result reaching the main looper
        // before the second tap.
        download.runAll();
        downloaded(viewer);
        viewer.onOptionsItemSelected(menu.findItem(R.id.action_set_as_wallpaper));
        assertEquals("Wallpaper saved!", ShadowToast.getTextOfLatestToast());
        assertNotNull(wallpaper.getWallpaper());
    }
}
