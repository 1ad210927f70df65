package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's UnityPlayer (the Unity engine is not rebuilt): UnitySendMessage logs what the
 * game object would receive, under the tag "Unity", as "object.method: message".
 */
public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs; no game object receives the message.
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }
}
