/*
 * Stand-in for the device's wallpaper service under Robolectric, whose own shadow of
 * WallpaperManager needs a class that SDK 35 lacks. It keeps the bitmap that is set, and nothing
 * else.
 */
package standin;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {

    private Bitmap wallpaper;

    /**
     * There is no SET_WALLPAPER check here; Android throws SecurityException without that
     * permission.
     */
    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        wallpaper = bitmap;
    }

    /** The bitmap that the device would show as its wallpaper. */
    public Bitmap getWallpaper() {
        return wallpaper;
    }
}
