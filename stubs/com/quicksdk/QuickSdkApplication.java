package com.quicksdk;

import android.app.Application;

import com.quicksdk.utility.AppConfig;

/**
 * Stand-in for the channel SDK's (com.quicksdk) application: loads the stand-in's settings.
 */
public class QuickSdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().load(this);
    }
}
