/*
 * Wraps the AndPermission library in static methods that take permissions as one ';'-separated
 * string. init must run first: it stores the Activity context in permissionContext, which the
 * other methods read. init can also request every manifest permission, and it decides whether
 * READ_PHONE_STATE is used. When that permission is opted out, a shared flag makes
 * filterPermissions strip it from later checks and requests. Requests show RuntimeRationale when
 * an explanation is due, and showSettingDialog after a permanent refusal.
 */
package com.dalverex.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.checker.PermissionChecker;
import com.yanzhenjie.permission.checker.StrictChecker;

import java.util.ArrayList;
import java.util.List;

public class CppAndpermission {
    private static final int MODE_ASK = 4;
    private static final int REQUEST_CODE_SETTING = 321;
    static Context permissionContext;
    private static final PermissionChecker STRICT_CHECKER = new StrictChecker();
    /**
     * Set only by init, when the not_use_read_phone_state string resource is non-empty; nothing
     * shown here sets it back to false.
     */
    private static boolean not_read_phone_state = false;

    // Drops READ_PHONE_STATE from the list when the app opted out of it
    public static String[] filterPermissions(String[] permissions) {
        // With the flag set, {"android.permission.CAMERA", "android.permission.READ_PHONE_STATE"}
        // becomes {"android.permission.CAMERA"}; without it the same array comes back unchanged.
        if (not_read_phone_state) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (!"android.permission.READ_PHONE_STATE".equals(permissions[i])) {
                    list.add(permissions[i]);
                }
            }
            permissions = list.toArray(new String[list.size()]);
        }
        return permissions;
    }

    /**
     * Looks the name up as a string resource in the package of the stored permissionContext, not
     * the argument; getIdentifier gives 0 for an unknown name, and 0 is also returned if the
     * lookup throws.
     */
    public static int getResID(Context context, String name) {
        try {
            return permissionContext.getResources().getIdentifier(name, "string", permissionContext.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getResString(Context context, String name) {
        try {
            int identifier = permissionContext.getResources()
                    .getIdentifier(name, "string", permissionContext.getPackageName());
            // An unknown name gives identifier 0 and getString then throws, so a missing resource
            // yields ""; init relies on this to treat an absent resource as empty.
            return permissionContext.getResources().getString(identifier);
        } catch (Exception e) {
            return "";
        }
    }

    // Accepts several permissions separated by ';'
    public static boolean hasPermission(String permission) {
        try {
            Log.e("U8SDK", "hasPermission:" + permission);
            // If filtering leaves nothing, for example only READ_PHONE_STATE after opting out, the
            // result is true.
            String[] permissions = filterPermissions(permission.split(";"));
            if (permissions.length > 0) {
                boolean hasPermissions = AndPermission.hasPermissions(permissionContext, permissions);
                // On a reported denial, each permission is re-checked against the Application with
                // checkSelfPermission; only an explicit PERMISSION_DENIED on API 23 or later
                // returns false, so below API 23 this path ends in true.
                if (!hasPermissions) {
                    Log.e("U8SDK", "hasPermission1:" + true);
                    for (int i = 0; i < permissions.length; i++) {
                        String single = permissions[i];
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && ContextCompat.checkSelfPermission(((Activity) permissionContext).getApplication(),
                                single) == PackageManager.PERMISSION_DENIED) {
                            Log.e("U8SDK", "hasPermission2:" + single);
                            return false;
                        }
                    }
                    return true;
                }
                return hasPermissions;
            }
            return true;
        } catch (Exception e) {
            // Any exception, such as a null or non-Activity permissionContext, is reported as not
            // granted.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Must be called before the other methods because it sets permissionContext. If the
     * requested_all_permissions resource is non-empty, every permission the manifest declares is
     * requested without waiting for a result. Then callback gets onSelectCallback followed by
     * onGranted when READ_PHONE_STATE is held or granted by the prompt, or onDenied when it is
     * refused or not_use_read_phone_state is set.
     */
    public static void init(Context permissionContext, final AndPermissionInitCallback callback) {
        CppAndpermission.permissionContext = permissionContext;
        if (getResString(permissionContext, "requested_all_permissions").length() > 0) {
            // The context is cast to Activity outside the try, so a ClassCastException here
            // reaches the caller.
            String packageName = ((Activity) permissionContext).getApplication().getPackageName();
            try {
                PackageInfo packageInfo = permissionContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                if (packageInfo.requestedPermissions != null) {
                    String[] requestedPermissions = packageInfo.requestedPermissions;
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        Log.d("Permission", "permission:" + requestedPermissions[i]);
                    }
                    AndPermission.with(CppAndpermission.permissionContext).runtime()
                            .permission(packageInfo.requestedPermissions).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String resString = getResString(permissionContext, "not_use_read_phone_state");
        Log.e("U8SDK", "not_use_read_phone_state:" + resString);
        // An absent resource reads as "", meaning READ_PHONE_STATE is in use and must be checked
        // or requested.
        if (resString.length() == 0) {
            if (hasPermission("android.permission.READ_PHONE_STATE")) {
                callback.onSelectCallback(CppAndpermission.permissionContext);
                callback.onGranted(CppAndpermission.permissionContext);
            } else {
                AndPermission.with(CppAndpermission.permissionContext).runtime()
                        .permission("android.permission.READ_PHONE_STATE").onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        callback.onSelectCallback(CppAndpermission.permissionContext);
                        callback.onGranted(CppAndpermission.permissionContext);
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        callback.onSelectCallback(CppAndpermission.permissionContext);
                        callback.onDenied(CppAndpermission.permissionContext);
                    }
                }).start();
            }
        } else {
            // The flag is set before the callbacks so code they run already sees READ_PHONE_STATE
            // filtered out.
            not_read_phone_state = true;
            callback.onSelectCallback(CppAndpermission.permissionContext);
            callback.onDenied(CppAndpermission.permissionContext);
        }
    }

    /**
     * Checks on the calling thread, then posts the request to the UI thread, where the library's
     * dialogs must appear; nothing happens if every permission is already granted.
     */
    public static void requestPermission(final String permission) {
        try {
            if (!hasPermission(permission)) {
                ((Activity) permissionContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String[] permissions = CppAndpermission.filterPermissions(permission.split(";"));
                        Log.e("U8SDK", "permissions:" + permission);
                        AndPermission.with(CppAndpermission.permissionContext).runtime().permission(permissions)
                                .rationale(new RuntimeRationale()).onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> list) {}
                        }).onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> list) {
                                // Only permanently refused permissions lead to the settings
                                // dialog; an ordinary refusal ends silently.
                                if (AndPermission.hasAlwaysDeniedPermission(CppAndpermission.permissionContext, list)) {
                                    CppAndpermission.showSettingDialog(CppAndpermission.permissionContext, list);
                                }
                            }
                        }).start();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setPermission() {
        try {
            // The request code lets an activity result from the settings screen be told apart from
            // others.
            AndPermission.with(permissionContext).runtime().setting().start(REQUEST_CODE_SETTING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through a button: the positive one opens
     * the app settings via setPermission, the negative one just dismisses. The message is the
     * failure text, a newline, then the readable names in the list's bracketed toString form.
     */
    public static void showSettingDialog(Context context, List<String> list) {
        List<String> permissionNames = Permission.transformText(context, list);
        String message = getResString(context, "message_permission_always_failed") + "\n" + permissionNames;
        AlertDialog.newBuilder(context).setCancelable(false)
                .setTitle(getResID(context, "message_permission_title_dialog")).setMessage(message)
                .setPositiveButton(getResID(context, "message_permission_setting"),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CppAndpermission.setPermission();
            }
        }).setNegativeButton(getResID(context, "message_permission_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        }).show();
    }
}
