package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayerActivity: a plain Activity (no Unity engine behind it).
 */
public class UnityPlayerActivity extends Activity {
}
