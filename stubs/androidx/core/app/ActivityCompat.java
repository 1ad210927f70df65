package androidx.core.app;

import android.app.Activity;

/**
 * Small replacement for androidx.core's ActivityCompat (not served here): calls the framework's own
 * Activity methods.
 */
public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls Activity.requestPermissions directly with no API-level check, unlike androidx,
        // which handles versions before Android 6.0 itself.
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
