package com.yanzhenjie.permission;

import android.content.Context;

/**
 * Part of the stand-in for the runtime-permission library (not served here): shown before asking
 * again for a permission that was refused once.
 */
public interface Rationale<T> {

    void showRationale(Context context, T data, RequestExecutor executor);
}
