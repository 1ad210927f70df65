/*
 * Unity player activity that passes itself to SDKLauncher.onCreate and forwards start, resume,
 * pause and stop to SDKLauncher, each time after the superclass has run. SetU3DGameObjectName
 * hands the Unity target name to the Android2Unity singleton, which then flushes any messages
 * queued before it.
 */
package com.garlavel.libmediation.bridge;

import android.content.Intent;
import android.os.Bundle;

import com.garlavel.libmediation.SDKLauncher;
import com.unity3d.player.UnityPlayerActivity;

public class GarlaVelU3dActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKLauncher.onCreate(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        SDKLauncher.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        SDKLauncher.onResume();

    }
    @Override
    protected void onStart() {
        super.onStart();
        SDKLauncher.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
        SDKLauncher.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }
    
    /**
     * Until this runs, Android2Unity queues every outgoing message; afterwards it sends them
     * directly.
     */
    public void SetU3DGameObjectName(String name) {
    	Android2Unity.instance().setmU3DObjectName(name);
    }

}
