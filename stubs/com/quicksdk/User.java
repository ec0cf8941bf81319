package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Stand-in for the channel SDK's (com.quicksdk) User: sign-in asks for an account name in a plain
 * dialog; the signed-in user is kept until logout.
 */
public class User {

    private static User instance;
    private UserInfo userInfo;
    private long loginTime;

    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    /** The answer of the account dialog: a user for a name, null for an empty one, or cancelled. */
    interface AccountAnswer {
        void onAccount(UserInfo user);

        void onCancel();
    }

    void askAccount(Activity activity, final AccountAnswer answer) {
        final EditText input = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setView(input)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        if (name.isEmpty()) {
                            answer.onAccount(null);
                        } else {
                            userInfo = new UserInfo(Integer.toHexString(name.hashCode()), name, UUID.randomUUID().toString());
                            loginTime = System.currentTimeMillis();
                            answer.onAccount(userInfo);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer.onCancel();
                    }
                })
                .show();
    }

    public void login(Activity activity) {
        Log.i(Sdk.TAG, "login");
        askAccount(activity, new AccountAnswer() {
            @Override
            public void onAccount(UserInfo user) {
                if (user == null) {
                    QuickSDK.getInstance().getLoginNotifier().onFailed("account name is empty", "");
                } else {
                    QuickSDK.getInstance().getLoginNotifier().onSuccess(user);
                }
            }

            @Override
            public void onCancel() {
                QuickSDK.getInstance().getLoginNotifier().onCancel();
            }
        });
    }

    void switchAccount(Activity activity) {
        Log.i(Sdk.TAG, "switchAccount");
        userInfo = null;
        askAccount(activity, new AccountAnswer() {
            @Override
            public void onAccount(UserInfo user) {
                if (user == null) {
                    QuickSDK.getInstance().getSwitchAccountNotifier().onFailed("account name is empty", "");
                } else {
                    QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(user);
                }
            }

            @Override
            public void onCancel() {
                QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
            }
        });
    }

    public void logout(Activity activity) {
        Log.i(Sdk.TAG, "logout");
        if (userInfo == null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed("no user is signed in", "");
        } else {
            userInfo = null;
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i(Sdk.TAG, "setGameRoleInfo create=" + isCreateRole + " " + roleInfo);
    }

    UserInfo getUserInfo() {
        return userInfo;
    }

    /** Seconds since the signed-in user logged in. */
    long getOnlineSeconds() {
        return (System.currentTimeMillis() - loginTime) / 1000;
    }
}
