package com.beldafen.spacejunk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beldafen.spacedotcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import standin.StandInWeb;

/**
 * The start (mvn -q test -Dtest=StartApp): the stand-in web, then the manifest's launcher activity
 * as a phone would start it. When the fetch ends it taps refresh as the app's message asks, prints
 * what the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the activity exists, so any request made while the activity is set up
        // already goes through the proxy.
        StandInWeb.start();
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest has no MAIN/LAUNCHER activity, and the next line would
        // then throw NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
        System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
        // Calls the handler directly with a fake item that carries only the refresh id; no menu is
        // inflated or shown.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionRefreshArticles));

        View screen = activity.getWindow().getDecorView();
        // isLayoutRequested stays true until a layout pass has run, so this waits for the
        // refreshed list to be laid out as well as for its images.
        AppRun.waitFor(() -> !screen.isLayoutRequested() && imagesShown(screen));
        print(screen);

        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // GraphicsMode NATIVE makes this draw real pixels; a zero width or height would already
        // have thrown in createBitmap.
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    /** Every image view that the screen shows has its image. */
    private static boolean imagesShown(View view) {
        // GONE or INVISIBLE image views count as shown, and only the view's own visibility is
        // checked, not that of its parents.
        if (view instanceof android.widget.ImageView && view.getVisibility() == View.VISIBLE) {
            return ((android.widget.ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!imagesShown(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Each list of the screen (the action bar's entries, the drawer, the articles), a row a line. */
    private static void print(View view) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // A list without an id (getId() gives NO_ID, -1) is named by android.R.id.list, so it
            // prints as "== list".
            System.out.println("== " + view.getResources().getResourceEntryName(list.getId() > 0 ? list.getId() : android.R.id.list));
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Passing a null convertView asks the adapter for a fresh row at every position,
                // so rows off the screen print too.
                System.out.println("  " + texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                // Empty texts are dropped and " | " goes only between kept ones: a row holding
                // "A", "" and "B" gives "A | B".
                line.append(line.length() > 0 ? " | " : "").append(text);
            }
        }
        return line.toString();
    }
}
