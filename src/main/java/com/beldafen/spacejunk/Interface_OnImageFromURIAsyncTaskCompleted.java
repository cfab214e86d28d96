package com.beldafen.spacejunk;

import android.graphics.drawable.Drawable;

/**
 * Holder for the callback that hands a downloaded drawable back to the UI thread.
 * RetreiveImageFromURI passes null when the download failed.
 */
public class Interface_OnImageFromURIAsyncTaskCompleted {
    /* This interface is used to pass results back to main thread
     * from the AsyncTask that is retrieving images from URI */
    public interface Images_OnImageFromURIAsyncTaskCompletedInterface{
        void onTaskCompleted(Drawable bitmap);
    }
}
