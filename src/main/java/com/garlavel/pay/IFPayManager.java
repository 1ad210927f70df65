/*
 * Singleton holding the Activity given to initSdk, on which exitGame builds its alert dialog.
 * initSdk must run before exitGame, because the dialog builder needs that Activity.
 */
package com.garlavel.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garlavel.dialog.IFExitListener;
import com.garlavel.libmediation.R;

/**
 * 支付 SDK 入口。目前只有退出游戏确认框, 没有支付流程。
 */
public class IFPayManager {
    protected static IFPayManager instance = null;
    private Activity activity;

    public static void initSdk(Activity activity) {
        // initSdk creates the instance if needed, so it may be the first call made; a later call
        // replaces the stored Activity.
        getInstance().activity = activity;
    }

    public static IFPayManager getInstance() {
        if (instance == null) {
            instance = new IFPayManager();
        }
        return instance;
    }

    /**
     * 弹出退出确认框: 确认调用 onExit, 取消调用 onCancel
     */
    public void exitGame(final IFExitListener listener) {
        // Each call builds and shows a new dialog, so it must run on the UI thread. A listener
        // method runs only on a button click; closing the dialog with back or an outside touch
        // calls neither.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_tips)
                .setPositiveButton(R.string.exit_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
