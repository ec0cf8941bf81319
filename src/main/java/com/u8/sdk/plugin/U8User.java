/*
 * Forwards the game's account calls to U8QuickSDK, each with the activity that U8SDK stored in
 * init.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.U8FuncType;
import com.u8.sdk.U8QuickSDK;
import com.u8.sdk.U8SDK;

/**
 * The account calls of the game's scripts, made on the channel through U8QuickSDK.
 */
public class U8User {

    private static U8User instance;

    public static U8User getInstance() {
        if (instance == null) {
            instance = new U8User();
        }
        return instance;
    }

    public void login(String data) {
        U8QuickSDK.getInstance().login(U8SDK.getInstance().getContext());
    }

    public void logout() {
        U8QuickSDK.getInstance().logout(U8SDK.getInstance().getContext());
    }

    /**
     * Goes through callFunction with SWITCH_ACCOUNT and null data.
     */
    public void switchLogin() {
        U8QuickSDK.getInstance().callFunction(U8SDK.getInstance().getContext(), U8FuncType.SWITCH_ACCOUNT, null);
    }

    public void exit() {
        U8QuickSDK.getInstance().exit(U8SDK.getInstance().getContext());
    }
}
