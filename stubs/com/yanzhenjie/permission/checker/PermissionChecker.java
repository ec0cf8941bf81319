package com.yanzhenjie.permission.checker;

import android.content.Context;

/**
 * Part of the stand-in for the runtime-permission library (not served here): whether permissions
 * are granted.
 */
public interface PermissionChecker {

    boolean hasPermission(Context context, String... permissions);
}
