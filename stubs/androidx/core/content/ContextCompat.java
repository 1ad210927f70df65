package androidx.core.content;

import android.content.Context;
import android.os.Process;

/**
 * Small replacement for androidx.core's ContextCompat (not served here): calls the framework's own
 * Context method.
 */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
