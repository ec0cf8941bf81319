/*
 * Stands between the Android app, the channel SDK and the Cocos2d-x game. The Application hands
 * over the SDK params, the activity hands over itself and each lifecycle event, and calls from the
 * game are passed on to U8QuickSDK together with that activity. Results go back through
 * onCallback, which moves them onto the engine's GL thread. onAppCreate has to run before init,
 * because init passes sdkParams on, and init(Activity) before any call that uses the stored
 * activity. The pending order is the only order state held.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.u8.sdk.cocos2d.U8JNIHelper;
import com.u8.sdk.utils.LogUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;

/**
 * Core of the U8 layer: holds the SDK params, the game activity and its lifecycle adapter, and
 * hands every result to the game through U8JNIHelper.CocosCallbackHelper on the GL thread.
 */
public class U8SDK {

    /**
     * Created on the first getInstance call and kept for the process, so all fields below are
     * per-process state.
     */
    private static U8SDK instance;

    private Application application;
    /**
     * Set by init(Activity) and null until then; U8QuickSDK calls, U8Share and U8User all receive
     * it.
     */
    private Activity context;
    private SDKParams sdkParams;
    /**
     * Starts as a do-nothing adapter so lifecycle forwarding works before setActivityCallback;
     * only one adapter is held at a time.
     */
    private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();
    /**
     * Bound to the main looper at construction, so posted work runs on the UI thread whichever
     * thread posts it.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays 0 until setLogicChannel; getAppInfo reports it as logic_channel.
     */
    private long logicChannel = 0;
    private boolean initSDK = false;
    private String sdkUserID;
    /**
     * The last order placeOrder sent to the channel; checkOrder clears it once the channel
     * confirms that order.
     */
    private PayParams pendingOrder;

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    /**
     * Loads the asset into a fresh SDKParams. If the file is missing or unreadable the error is
     * only logged and the params stay empty, so every getString answers null.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        sdkParams = new SDKParams();
        try {
            InputStream in = application.getAssets().open("sdk_params.properties");
            sdkParams.load(in);
            in.close();
        } catch (Exception e) {
            LogUtil.e("sdk_params.properties could not be read: " + e.getMessage());
        }
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
    }

    /**
     * Stores the activity first, because init() passes that field to U8QuickSDK.initSDK.
     */
    public void init(Activity context) {
        this.context = context;
        init();
    }

    /**
     * Initialises the channel with whatever activity and params are stored at that moment; before
     * init(Activity) the activity passed is null.
     */
    public void init() {
        U8QuickSDK.getInstance().initSDK(context, sdkParams);
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public long getLogicChannel() {
        return logicChannel;
    }

    public void setLogicChannel(long logicChannel) {
        this.logicChannel = logicChannel;
    }

    public boolean isInitSDK() {
        return initSDK;
    }

    public void setInitSDK(boolean initSDK) {
        this.initSDK = initSDK;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    /**
     * Parses "app_id" as a decimal int; an absent key gives parseInt(null), which throws
     * NumberFormatException, as does text such as "12a".
     */
    public int getAppID() {
        return Integer.parseInt(sdkParams.getString("app_id"));
    }

    public String getMainChannel() {
        return sdkParams.getString("main_channel");
    }

    public String getSubChannel() {
        return sdkParams.getString("sub_channel");
    }

    /**
     * Builds, for example, {"app_id":10,"main_channel":"m","sub_channel":"s","logic_channel":0}.
     * With org.json, putting a null value removes the key, so an absent channel param leaves its
     * key out, while an absent app_id throws from getAppID.
     */
    public JSONObject getAppInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("app_id", getAppID());
            info.put("main_channel", getMainChannel());
            info.put("sub_channel", getSubChannel());
            info.put("logic_channel", logicChannel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Always queues the runnable, even when called on the main thread, so it runs after the
     * current message.
     */
    public void runOnMainThread(Runnable runnable) {
        mainThreadHandler.post(runnable);
    }

    /**
     * Replaces the receiver of every lifecycle call below; null here would make those calls throw
     * NullPointerException.
     */
    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    /** Hands a result to the game's native callback on the engine's GL thread. */
    public void onCallback(final int category, final int code, final String json) {
        LogUtil.d("onCallback " + category + "/" + code + ":" + json);
        // The log line runs on the caller's thread; the native callback runs later, on the
        // engine's GL thread, whichever thread the channel answered on.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                U8JNIHelper.CocosCallbackHelper(category, code, json);
            }
        });
    }

    public void onLoginResult(String userID, String token) {
        // Stored before the callback is posted, so getSDKUserID already answers the new id when
        // the game handles the login.
        sdkUserID = userID;
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userID);
            json.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null token leaves the "token" key out, since org.json's put removes a key set to null.
        onCallback(1, 4, json.toString());
    }

    public void onRealNameAuthenticationResult(boolean ok, boolean realName, int age, String userID, String other) {
        JSONObject json = new JSONObject();
        try {
            json.put("real_name", realName);
            json.put("age", age);
            json.put("user_id", userID);
            json.put("other", other);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Code 1 when ok is true and 2 otherwise; the JSON is built the same way in both cases.
        onCallback(U8FuncType.REAL_NAME_AUTHENTICATION, ok ? 1 : 2, json.toString());
    }

    /**
     * All fourteen keys are required: getString and getInt throw JSONException on a missing key,
     * which is caught and logged, so the order is dropped, pay is not called and the previous
     * pending order stays. getInt also accepts a numeric string such as "600".
     */
    public void placeOrder(String data) {
        try {
            JSONObject json = new JSONObject(data);
            PayParams params = new PayParams();
            params.setOrderID(json.getString("order_id"));
            params.setTdProductId(json.getString("product_id"));
            params.setProductName(json.getString("product_name"));
            params.setProductDesc(json.getString("product_desc"));
            params.setPrice(json.getInt("price"));
            params.setCoinNum(json.getInt("coin_num"));
            params.setCoin(json.getString("coin"));
            params.setServerId(json.getString("server_id"));
            params.setServerName(json.getString("server_name"));
            params.setRoleId(json.getString("role_id"));
            params.setRoleName(json.getString("role_name"));
            params.setRoleLevel(json.getInt("role_level"));
            params.setVip(json.getString("vip"));
            params.setExtension(json.getString("extension"));
            // Set before pay, so a confirmation that arrives while pay is still running already
            // finds it.
            pendingOrder = params;
            U8QuickSDK.getInstance().pay(context, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Ties the channel's order id to the pending order of the game. */
    public void checkOrder(String sdkOrderID, String cpOrderID) {
        // Only the single pending order can match: with A1 pending, checkOrder("S9","A1") clears
        // it, while checkOrder("S9","B2") logs an error and keeps A1 pending.
        if (pendingOrder != null && pendingOrder.getOrderID().equals(cpOrderID)) {
            LogUtil.i("checkOrder cp order " + cpOrderID + " paid as sdk order " + sdkOrderID);
            pendingOrder = null;
        } else {
            LogUtil.e("checkOrder cp order " + cpOrderID + " is not the pending order");
        }
    }

    public void submitExtraData(UserExtraData data) {
        U8QuickSDK.getInstance().submitExtendData(context, data);
    }

    public void callFunction(int funcType, String data) {
        U8QuickSDK.getInstance().callFunction(context, funcType, data);
    }

    public boolean isFunctionSupported(int funcType) {
        return U8QuickSDK.getInstance().isFunctionSupported(context, funcType);
    }

    public String getValue(String key) {
        return U8QuickSDK.getInstance().getValue(context, key);
    }

    /**
     * This and each lifecycle method below only forward to the current adapter; AppActivity calls
     * them after its own super call.
     */
    public void onCreate() {
        activityCallback.onCreate();
    }

    public void onStart() {
        activityCallback.onStart();
    }

    public void onResume() {
        activityCallback.onResume();
    }

    public void onPause() {
        activityCallback.onPause();
    }

    public void onStop() {
        activityCallback.onStop();
    }

    public void onRestart() {
        activityCallback.onRestart();
    }

    public void onDestroy() {
        activityCallback.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        activityCallback.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
