/*
 * Explains to the user why permissions are needed when AndPermission decides an explanation is
 * due; requestPermission installs it as the rationale. The dialog shows the readable names of the
 * pending permissions under the message_permission_rationale text. It cannot be dismissed without
 * picking a button.
 */
package com.dalverex.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public final class RuntimeRationale implements Rationale<List<String>> {
    @Override
    public void showRationale(Context context, List<String> list, final RequestExecutor executor) {
        List<String> permissionNames = Permission.transformText(context, list);
        String message = CppAndpermission.getResString(context, "message_permission_rationale") + "\n" + permissionNames;
        new AlertDialog.Builder(context).setCancelable(false)
                .setTitle(CppAndpermission.getResID(context, "message_permission_title_dialog")).setMessage(message)
                .setPositiveButton(CppAndpermission.getResID(context, "message_permission_resume"),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resumes the paused request so the system prompt appears.
                executor.execute();
            }
        }).setNegativeButton(CppAndpermission.getResID(context, "message_permission_cancel"),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stops the pending request instead of prompting.
                executor.cancel();
            }
        }).show();
    }
}
