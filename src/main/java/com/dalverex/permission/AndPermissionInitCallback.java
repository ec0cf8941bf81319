package com.dalverex.permission;

import android.content.Context;

/**
 * The game's answer hook for CppAndpermission.init: onSelectCallback once the READ_PHONE_STATE
 * choice is known, then onGranted or onDenied.
 */
public interface AndPermissionInitCallback {

    /**
     * Comes first on each start, before onGranted or onDenied; the tests expect one such pair for
     * each start.
     */
    void onSelectCallback(Context context);

    void onGranted(Context context);

    void onDenied(Context context);
}
