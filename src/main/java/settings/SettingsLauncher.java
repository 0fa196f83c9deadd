/*
 * Sends the given action with this app's package: URI as data, so the page opens for this app.
 * Failures are logged and swallowed, so the caller never sees an exception.
 */
package settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/** Opens a system settings page for this app. */
public final class SettingsLauncher {
    public static void launch(Context context, String action) {
        try {
            Intent intent = new Intent(action);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK lets a context that is not an activity start it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // ActivityNotFoundException when no settings page handles the action (or it is empty)
            Log.w("SettingsLauncher", "cannot open settings: " + action, e);
        }
    }
}
