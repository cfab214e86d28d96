/*
 * Shows a staggered grid of photos fetched in the background and opens a full-size viewer for the
 * tapped one. onCreate wires the views and the action bar list navigation, then
 * attemptImageCollection checks connectivity and starts RetreiveImagesFromFlickr. Its result comes
 * back on the UI thread through onTaskCompleted, which fills the grid adapter and hides the
 * progress bar. When offline, an alert is shown along with a refresh button that reruns the same
 * check. Choosing navigation entry 0 opens UI_MainActivity.
 */
package com.beldafen.spacejunk;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.beldafen.spacedotcom.R;
import com.beldafen.spacejunk.flickr_classes.FlickrPhotoLocal;
import com.beldafen.spacejunk.helpers.FlickrAPI;
import com.beldafen.spacejunk.helpers.NetworkTools;
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;

public class UI_ImageGridActivity extends Activity
implements Images_ImageGridAdapter.Interface_OnFlickrAsyncTaskCompleted, ActionBar.OnNavigationListener{

    // The adapter for our photo grid.
    private Images_ImageGridAdapter photoAdapter;
    /**
     * True until the first navigation callback, which is consumed so that setting up the spinner
     * does not start an activity.
     */
    private boolean activityFirstLoad;
    private Button refreshButton;
    private ProgressBar progressBar;
    private StaggeredGridView photoGridView;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_image_grid_fragment);

        // This must be set before the navigation callbacks are installed below.
        activityFirstLoad = true;

        progressBar = (ProgressBar) findViewById(R.id.progressBarImageGrid);
        progressBar.setVisibility(View.VISIBLE);

        photoGridView = (StaggeredGridView) findViewById(R.id.photoGridView);

        // Hidden until a connection check fails; tapping it swaps back to the progress bar and
        // retries.
        refreshButton = (Button) findViewById(R.id.buttonImageGrid);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                attemptImageCollection();
            }
        });

        photoAdapter = new Images_ImageGridAdapter(UI_ImageGridActivity.this);
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Only the photo's URL is passed on, and Images_ImageViewActivity reads it from
                // the "image_url" extra.
                onGridItemSelected(photoAdapter.photos.get(position).getPhotoUrl());

            }
        });

        /** Navigation spinner **/
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // List navigation replaces the title with a spinner built from activities_array.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        SpinnerAdapter aAdpt = ArrayAdapter.createFromResource(UI_ImageGridActivity.this, 
                R.array.activities_array, R.layout.ui_action_bar_navigation_item);
        actionBar.setListNavigationCallbacks(aAdpt, this);
        // Preselects entry 1; entry 0 is the one that onNavigationItemSelected maps to
        // UI_MainActivity.
        actionBar.setSelectedNavigationItem(1);

        attemptImageCollection();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.default_action_bar, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {

        // The first callback after setup is skipped; later ones act on the chosen position, and
        // only position 0 does anything.
        if (activityFirstLoad) {
            activityFirstLoad = false;
        } else {

            if (itemPosition == 0) {
                Intent intent = new Intent(UI_ImageGridActivity.this, UI_MainActivity.class);
                startActivity(intent);
            }
        }

        return true;
    }

    public void onGridItemSelected(String imageUri){
        Intent intent = new Intent(UI_ImageGridActivity.this, Images_ImageViewActivity.class);
        Bundle bundle = new Bundle();
        // The "image_url" key must match the one Images_ImageViewActivity reads in onCreate.
        bundle.putString("image_url", imageUri);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /*
     * Fetch photos from Flickr.
     * If there is no internet connection or there is an exception
     * make sure the user knows about it.
     * */
    private void attemptImageCollection(){
        // Catches failures from the connectivity check or from starting the task; errors thrown
        // inside doInBackground happen on the worker thread and do not reach this catch.
        try{
            if(!NetworkTools.AreWeOnline(UI_ImageGridActivity.this)){
                AlertDialog alert = NetworkTools.GetNoConnectionAlert(UI_ImageGridActivity.this);
                alert.show();
                // When offline, the progress bar is swapped for the refresh button so the user can
                // retry.
                progressBar.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
            }
            else{
                new RetreiveImagesFromFlickr(UI_ImageGridActivity.this).execute(); 
            }
        }
        catch(Exception ex){
            System.out.println("//---------------------");
            System.out.println("//---------------------");
            System.out.println("Error message - " + ex.toString());
            System.out.println("//---------------------");
            System.out.println("//---------------------");
            Toast toast = Toast.makeText(UI_ImageGridActivity.this, "Couldn't get images from spaaace, check your internet connection!", Toast.LENGTH_LONG);
            toast.show();
        }   
    }


    @Override
    public void onTaskCompleted(ArrayList<FlickrPhotoLocal> response) {
        // The response replaces the adapter's list rather than adding to it, so each fetch shows
        // only its own photos.
        photoAdapter.setImageUris(response);

        // hide progress dialog
        progressBar.setVisibility(View.GONE);

        // Needed because setImageUris only swaps the list and does not tell the grid.
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * RetreiveImagesFromFlickr is an extension of AsyncTask which fetches
     * the list of photos from Flickr.
     */
    class RetreiveImagesFromFlickr extends AsyncTask<Void, Void, ArrayList<FlickrPhotoLocal>> {
        private Images_ImageGridAdapter.Interface_OnFlickrAsyncTaskCompleted listener;

        /**
         * Constructor for RetreiveImagesFromFlickr
         * 
         * @param listener an implementation of the interface - Interface_OnFlickrAsyncTaskCompleted
         */
        public RetreiveImagesFromFlickr(Images_ImageGridAdapter.Interface_OnFlickrAsyncTaskCompleted listener) {
            this.listener = listener;
        }

        @Override
        protected ArrayList<FlickrPhotoLocal> doInBackground(Void... params) {

            // Runs on a worker thread and must not touch views, so the list is returned and handed
            // over in onPostExecute.
            return FlickrAPI.getImagesFromTags(UI_ImageGridActivity.this, "nasa+space+agency+esa", "", "json");
        }

        /**
         * When the task is completed this notifies the listener.
         */
        @Override
        protected void onPostExecute(ArrayList<FlickrPhotoLocal> response) {
            // onPostExecute runs on the UI thread, which lets onTaskCompleted update views
            // directly.
            listener.onTaskCompleted(response);
        }
    }
}
