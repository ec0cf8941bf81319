package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the runtime-permission library (not served here): an invisible activity
 * that asks Android for the permissions and hands the answer back to its request.
 */
public class PermissionActivity extends Activity {

    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_REQUEST = "request";
    private static final Map<Integer, PermissionRequest> sRequests = new HashMap<Integer, PermissionRequest>();
    private static int sNextRequest = 1;

    static void request(Context context, PermissionRequest request, String[] permissions) {
        int code;
        synchronized (sRequests) {
            code = sNextRequest++;
            sRequests.put(code, request);
        }
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(KEY_PERMISSIONS, permissions)
                .putExtra(KEY_REQUEST, code);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), getIntent().getIntExtra(KEY_REQUEST, 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest request;
        synchronized (sRequests) {
            request = sRequests.remove(requestCode);
        }
        finish();
        if (request != null) {
            request.onRequestPermissionsResult(permissions, grantResults);
        }
    }
}
