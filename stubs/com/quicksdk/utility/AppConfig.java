package com.quicksdk.utility;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the channel SDK's (com.quicksdk) configuration: the stand-in's settings, read from
 * assets/quicksdk.properties (channel type, supported functions, exit dialog, age, product code).
 */
public class AppConfig {

    private static AppConfig instance;
    private final Properties settings = new Properties();

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void load(Context context) {
        settings.clear();
        try {
            InputStream in = context.getAssets().open("quicksdk.properties");
            settings.load(in);
            in.close();
        } catch (Exception e) {
            Log.e("QuickSDK", "quicksdk.properties could not be read: " + e.getMessage());
        }
    }

    public String getSetting(String key) {
        return settings.getProperty(key, "");
    }

    public void setSetting(String key, String value) {
        settings.setProperty(key, value);
    }

    public String getProductCode() {
        return getSetting("product_code");
    }
}
