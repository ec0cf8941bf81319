package com.yanzhenjie.alertdialog;

import android.content.Context;

/**
 * Stand-in for the alert-dialog library (not served here): its builder is Android's own.
 */
public class AlertDialog {

    public static android.app.AlertDialog.Builder newBuilder(Context context) {
        return new android.app.AlertDialog.Builder(context);
    }
}
