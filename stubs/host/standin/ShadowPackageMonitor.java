/*
 * Stand-in under Robolectric for the device's package monitoring: Robolectric's package manager
 * can't take the monitor that ShareActionProvider's chooser registers on SDK 35, so the share item
 * could not be built. Here registering does nothing; no package comes or goes under Robolectric.
 */
package standin;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import com.android.internal.content.PackageMonitor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = PackageMonitor.class, isInAndroidSdk = false)
public class ShadowPackageMonitor {

    @Implementation
    protected void register(Context context, UserHandle user, Handler handler) {
    }

    /**
     * Unregistering when not registered passes here; Android's PackageMonitor throws
     * IllegalStateException then.
     */
    @Implementation
    protected void unregister() {
    }
}
