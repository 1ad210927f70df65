/*
 * Posts every ad callback to the main looper and draws ads locally: an ad is a coloured TextView,
 * and a video is a fullscreen dialog closed once by its skip button or by the VIDEO_MS timer,
 * whichever fires first.
 */
package adstub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Stand-in helper shared by the Toutiao and vivo ad SDK stand-ins (no ad server is called): callbacks
 * are posted to the main thread as a real SDK's are, an ad is a plain coloured view, a video is a
 * full-screen dialog with a skip button that completes by itself after VIDEO_MS.
 */
public final class AdStage {
    public static final long VIDEO_MS = 5000;
    public static final long SPLASH_MS = 3000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdStage() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static boolean hasId(String adId) {
        return adId != null && !adId.isEmpty();
    }

    /** A plain placeholder ad: dark text on a light solid colour, labelled with what it is. */
    public static View adView(Context context, String label) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.rgb(255, 214, 102));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** What a played video reports. */
    public interface VideoCallbacks {
        void onShow();

        void onComplete();

        void onSkip();

        void onClose(boolean completed);
    }

    /** Plays a video: shown at once, completed after VIDEO_MS, then closed; skip closes it early. */
    public static void playVideo(Activity activity, final VideoCallbacks callbacks) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final boolean[] state = new boolean[2]; // closed, completed
        Button skip = new Button(activity);
        skip.setId(android.R.id.closeButton);
        skip.setText("跳过");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state[0]) return;
                state[0] = true;
                callbacks.onSkip();
                dialog.dismiss();
                callbacks.onClose(false);
            }
        });
        dialog.setContentView(skip);
        dialog.show();
        post(new Runnable() {
            @Override
            public void run() {
                callbacks.onShow();
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state[0]) return;
                state[0] = true;
                callbacks.onComplete();
                dialog.dismiss();
                callbacks.onClose(true);
            }
        }, VIDEO_MS);
    }

    /** Shows an ad view in a dialog; onDismiss runs when the player closes it. */
    public static void showInDialog(Activity activity, View adView, final Runnable onDismiss) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(adView);
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                onDismiss.run();
            }
        });
        dialog.show();
    }
}
