/*
 * Parses the configured RSS sources on a background thread. On the UI thread it then caches the
 * resulting feed in internal storage under "space_junk_feeds" and sends a local
 * "custom-event-name" broadcast telling listeners that new posts can be shown.
 */
package com.beldafen.spacejunk.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.beldafen.spacedotcom.R;
import com.beldafen.spacejunk.parser.DOMParser;
import com.beldafen.spacejunk.parser.RSSFeed;

import java.io.IOException;

public class GetFeedsAsync extends AsyncTask<Void, Void, Void> {

    private RSSFeed feed;
    private Context context;


    public GetFeedsAsync(Context context_in) {
        context = context_in;
    }

    @Override
    protected Void doInBackground(Void... param){

        Resources res = context.getResources();
        DOMParser myParser = new DOMParser();
        // Both the list of source URLs and its count come from resources, and DOMParser gets them
        // as passed.
        feed = myParser.parseXml(res.getStringArray(R.array.sources_array), res.getInteger(R.integer.array_size));

        return null;
    }

    @Override
    protected void onPostExecute(Void result){

        super.onPostExecute(result);
        try {
            // The write happens before the broadcast, so a receiver that reads the cache on the
            // event sees the new feed. If the write fails, the trace is printed and the broadcast
            // is still sent.
            InternalStorageCache.writeObject(context, "space_junk_feeds", feed, true);
        } catch (IOException e) {
            e.printStackTrace();

        }


        //broadcast the completion
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("message", "New posts available, tap refresh now!");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }
}
