package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the stand-in for the runtime-permission library (not served here): one request for
 * permissions, answered by its onGranted or onDenied action.
 */
public class PermissionRequest implements RequestExecutor {

    private final Context context;
    private final String[] permissions;
    private Rationale<List<String>> rationale;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    PermissionRequest(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        List<String> missing = missingPermissions();
        if (missing.isEmpty()) {
            answer(missing);
        } else if (rationale != null && shouldShowRationale(missing)) {
            rationale.showRationale(context, missing, this);
        } else {
            execute();
        }
    }

    @Override
    public void execute() {
        PermissionActivity.request(context, this, missingPermissions().toArray(new String[0]));
    }

    @Override
    public void cancel() {
        answer(missingPermissions());
    }

    /** The system's answer to the request that PermissionActivity made. */
    void onRequestPermissionsResult(String[] asked, int[] grantResults) {
        List<String> refused = new ArrayList<String>();
        for (int i = 0; i < asked.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(asked[i]);
            }
        }
        answer(refused);
    }

    private void answer(List<String> refused) {
        if (refused.isEmpty()) {
            if (granted != null) granted.onAction(Arrays.asList(permissions));
        } else if (denied != null) {
            denied.onAction(refused);
        }
    }

    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (!AndPermission.CHECKER.hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private boolean shouldShowRationale(List<String> missing) {
        if (context instanceof Activity) {
            for (String permission : missing) {
                if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                    return true;
                }
            }
        }
        return false;
    }
}
