/*
 * Hosts the game and ties it to the U8 layer. On creation it gives U8SDK itself, starts the
 * permission helper with itself as the answer hook, and then forwards onCreate. Every later
 * lifecycle event runs the inherited handler first and then reaches U8SDK's adapter. The three
 * permission answers are only logged.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalverex.permission.AndPermissionInitCallback;
import com.dalverex.permission.CppAndpermission;
import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.LogUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: gives U8SDK itself and passes each lifecycle event to it, and sets the
 * permission helper going with itself as the helper's answer hook.
 */
public class AppActivity extends Cocos2dxActivity implements AndPermissionInitCallback {

    /**
     * Super runs first so the engine activity is built before anything receives it; U8SDK.init
     * stores this activity and starts the channel before the permission helper begins, and
     * PermissionTest shows this start leads to a READ_PHONE_STATE request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        U8SDK.getInstance().init(this);
        CppAndpermission.init(this, this);
        U8SDK.getInstance().onCreate();
    }

    @Override
    public void onSelectCallback(Context context) {
        LogUtil.d("permission init: select");
    }

    @Override
    public void onGranted(Context context) {
        LogUtil.d("permission init: granted");
    }

    @Override
    public void onDenied(Context context) {
        LogUtil.d("permission init: denied");
    }

    @Override
    protected void onStart() {
        super.onStart();
        U8SDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        U8SDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        U8SDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        U8SDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        U8SDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        U8SDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        U8SDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Public, like the platform method it overrides; super first, then U8SDK's adapter, the
        // same order as the other events.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        U8SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
