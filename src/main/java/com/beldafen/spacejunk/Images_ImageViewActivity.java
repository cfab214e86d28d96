package com.beldafen.spacejunk;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ShareActionProvider;
import android.widget.Toast;

import com.beldafen.spacedotcom.R;
import com.beldafen.spacejunk.helpers.FlickrAPI;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen viewer for one image URL passed in the "image_url" extra. It downloads the image in
 * the background, enables pinch zoom, and offers share and set-as-wallpaper actions.
 */
public class Images_ImageViewActivity extends Activity implements
        Interface_OnImageFromURIAsyncTaskCompleted.Images_OnImageFromURIAsyncTaskCompletedInterface {

    private PhotoViewAttacher mAttacher;
    private ShareActionProvider mShareActionProvider;
    private Bitmap currentImage;

    /** The view to show the image. */
    private ImageView mImageView;

    /**
     * Progress dialog
     **/
    private ProgressBar progressBar;
    private String photoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_image_view_activity);

        // Nothing is loaded unless the intent carries "image_url". If the intent has no extras at
        // all, getExtras() returns null and this line throws.
        if ((getIntent().getExtras().getString("image_url")) != null) {

            photoUrl = getIntent().getExtras().getString("image_url");
            // The incoming URL is rewritten by FlickrAPI.getLargeImage. The rewritten URL is the
            // one both downloaded and shared.
            photoUrl = FlickrAPI.getLargeImage(photoUrl);

            progressBar = (ProgressBar) findViewById(R.id.progressBarImageView);
            progressBar.setVisibility(View.VISIBLE);

            // Must be looked up before the task starts, because onTaskCompleted writes the result
            // into it.
            mImageView = (ImageView) findViewById(R.id.imageView);

            // Call the AsyncTask to download and show the image
            new RetreiveImageFromURI(this, photoUrl).execute();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics start and stop calls must stay paired in onStart and onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.image_view_action_bar, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.action_share);
        // Get its ShareActionProvider
        mShareActionProvider = (ShareActionProvider) item.getActionProvider();
        // Set the share intent!
        mShareActionProvider.setShareIntent(getDefaultIntent());

        return true;
    }

    /**
     * Builds the share intent for the displayed image.
     */
    private Intent getDefaultIntent() {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Shares the remote image URL as the stream, not the downloaded bitmap.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(photoUrl));
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_set_as_wallpaper:
                setWallpaper();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void setWallpaper() {
        // currentImage stays null until the download finishes, so this action does nothing before
        // then.
        if (currentImage != null) {
            WallpaperManager wm = WallpaperManager.getInstance(this);
            try {
                wm.setBitmap(currentImage);
                Toast.makeText(this, "Wallpaper saved!", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Couldn't set the wallpaper!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onTaskCompleted(Drawable bitmap) {

        try {
            // A failed download arrives as null. Casting and reading it throws, as does any
            // drawable that is not a BitmapDrawable. Either way the catch shows a toast and closes
            // the screen.
            mImageView.setImageDrawable(bitmap);
            currentImage = ((BitmapDrawable) bitmap).getBitmap();
        } catch (Exception e) {
            Toast toast = Toast.makeText(this,
                    "Couldn't load image, check your internet connection!", Toast.LENGTH_LONG);
            toast.show();
            finish();
        }
        
        // Attached after the drawable is set so zoom applies to the loaded image. It also runs on
        // the error path, just before the activity closes.
        mAttacher = new PhotoViewAttacher(mImageView);

        progressBar.setVisibility(View.GONE);
    }

    /**
     * RetreiveImageFromURI is an extension of AsyncTask which takes in the string url.
     * This is used to download the image to display.
     */
    class RetreiveImageFromURI extends AsyncTask<Void, Void, Drawable> {
        /**
         * The listener is the activity. onPostExecute runs on the main thread, so the callback may
         * touch views.
         */
        private Interface_OnImageFromURIAsyncTaskCompleted.Images_OnImageFromURIAsyncTaskCompletedInterface listener;
        private String url = null;

        /**
         * Constructor for RetreiveImageFromURI
         * 
         * @param listener an implementation of the interface - Images_OnImageFromURIAsyncTaskCompletedInterface
         * @param url the url of the image
         */
        public RetreiveImageFromURI(Interface_OnImageFromURIAsyncTaskCompleted.Images_OnImageFromURIAsyncTaskCompletedInterface listener,
                String url) {
            this.listener = listener;
            this.url = url;
        }

        /**
         * Downloads the image; returns null if that fails.
         */
        @Override
        protected Drawable doInBackground(Void... params) {
            // For an http URL, getContent() returns an InputStream, closed once read. Any exception
            // becomes a null result, which onTaskCompleted treats as a load error.
            try (InputStream is = (InputStream) new URL(url).getContent()) {
                return Drawable.createFromStream(is, "External Image");
            } catch (Exception e) {
                // If an error occurred
                System.out.println("//---------------------");
                System.out.println("//---------------------");
                System.out.println("Error message - " + e.toString());
                System.out.println("//---------------------");
                System.out.println("//---------------------");
                return null;
            }
        }

        /**
         * When the task is completed this notifies the listener.
         */
        @Override
        protected void onPostExecute(Drawable image) {
            listener.onTaskCompleted(image);
        }
    }
}
