package com.beldafen.spacejunk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldafen.spacedotcom.R;
import com.beldafen.spacejunk.flickr_classes.FlickrPhotoLocal;
import com.beldafen.spacejunk.image.ImageLoader;

import java.util.ArrayList;

/**
 * Backs the staggered photo grid. Each cell shows one entry of photos: its title, its owner and a
 * thumbnail loaded from its URL.
 */
public class Images_ImageGridAdapter extends BaseAdapter{

    /**
     * Our context.
     */
    private Context mContext;
    private LayoutInflater layoutInflater;

    /**
     * Our list of photos.
     */
    public ArrayList<FlickrPhotoLocal> photos; 
    /**
     * Constructs a new Images_ImageGridAdapter.
     * 
     * @param context
     *            the context for our Adapter.
     */
    public Images_ImageGridAdapter(final Context context) {
        mContext = context;
        photos = new ArrayList<FlickrPhotoLocal>();
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns how many items are in our list of photos.
     * 
     * @return number of items in this Adapter.
     */
    @Override
    public int getCount() {
        return photos.size();
    }

    /**
     * Returns null since we don't use this method.
     * 
     * @return null.
     */
    @Override
    public Object getItem(final int position) {
        return null;
    }

    /**
     * Returns 0 since we don't use this method.
     * 
     * @return 0.
     */
    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View gridItem;

        // A recycled cell is reused when the grid passes one in, and a new one is inflated only
        // when there is none.
        if (convertView == null) {
            gridItem = layoutInflater.inflate(R.layout.images_image_grid_item, null);
        } else {
            gridItem = convertView;
        }


        final TextView tv = (TextView) gridItem.findViewById(R.id.photo_title);
        // position indexes photos directly, so the list must not change without the grid being
        // notified.
        tv.setText(photos.get(position).getPhotoTitle());
        final TextView tv2 = (TextView) gridItem.findViewById(R.id.photo_owner);
        tv2.setText(photos.get(position).getPhotoOwner());  

        final ImageView iv = (ImageView) gridItem.findViewById(R.id.image_grid_thumb);

        ImageLoader imageLoader = new ImageLoader(mContext);
        imageLoader.DisplayImage(photos.get(position).getPhotoUrl(), iv , false, true, false);

        return gridItem;
    }

    /**
     * Keeps the given list itself rather than a copy. Callers must call notifyDataSetChanged
     * afterwards, and a null list makes getCount throw.
     */
    public void setImageUris(ArrayList<FlickrPhotoLocal> photos_in){
        photos = photos_in;
    }

    /**
     * Callback for the task that fetches the photo list. It receives the list that the task
     * produced.
     */
    public interface Interface_OnFlickrAsyncTaskCompleted{
        void onTaskCompleted(ArrayList<FlickrPhotoLocal> images);
    }
}
