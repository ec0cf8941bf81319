package com.u8.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's meta-data and string resources by name.
 */
public class SDKTools {

    /** The meta-data value as text, or null when the key is absent. */
    public static String getMetaData(Context context, String key) {
        // When the app's own package is not found, the trace is printed and the method answers
        // null.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
                // String.valueOf also turns number and boolean meta-data into text, so a value of
                // 10 comes back as "10".
                return String.valueOf(appInfo.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The string resource of that name, or null when there is none. */
    public static String getResStringValue(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier answers 0 when no string of that name exists.
        return id == 0 ? null : context.getString(id);
    }
}
