package com.u8.sdk;

import android.content.Intent;

/**
 * Receives the game activity's lifecycle events from U8SDK; each event does nothing unless
 * overridden.
 */
public class ActivityCallbackAdapter {

    /**
     * U8SDK starts with a plain instance of this class, so events sent before setActivityCallback
     * are dropped without error.
     */
    public void onCreate() {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onRestart() {}

    public void onDestroy() {}

    public void onNewIntent(Intent intent) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
