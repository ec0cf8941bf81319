package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the runtime-permission library (not served here): permission labels
 * from the PackageManager.
 */
public class Permission {

    public static List<String> transformText(Context context, List<String> permissions) {
        PackageManager pm = context.getPackageManager();
        List<String> labels = new ArrayList<String>();
        for (String permission : permissions) {
            String label;
            try {
                // Labels come from the PackageManager per permission, not from the library's own
                // per-group strings; unknown names stay raw.
                label = pm.getPermissionInfo(permission, 0).loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                label = permission;
            }
            if (!labels.contains(label)) {
                labels.add(label);
            }
        }
        return labels;
    }
}
