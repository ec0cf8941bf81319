package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.utility.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Stand-in for the channel SDK's (com.quicksdk) Extend: channel type and supported functions come
 * from the settings; function 107 switches accounts and 105 answers the signed-in user's real-name
 * state with the configured age; other functions are logged.
 */
public class Extend {

    private static Extend instance;

    public static Extend getInstance() {
        if (instance == null) {
            instance = new Extend();
        }
        return instance;
    }

    public int getChannelType() {
        return Integer.parseInt(AppConfig.getInstance().getSetting("channel_type"));
    }

    public boolean isFunctionSupported(int functionId) {
        return Arrays.asList(AppConfig.getInstance().getSetting("supported_functions").split(","))
                .contains(String.valueOf(functionId));
    }

    public void callFunction(Activity activity, int functionId) {
        Log.i(Sdk.TAG, "callFunction " + functionId);
        if (functionId == 107) {
            User.getInstance().switchAccount(activity);
        }
    }

    public void callFunctionWithParamsCallBack(Activity activity, int functionId, BaseCallBack callBack) {
        Log.i(Sdk.TAG, "callFunctionWithParamsCallBack " + functionId);
        UserInfo user = User.getInstance().getUserInfo();
        if (functionId != 105 || user == null) {
            callBack.onFailed(functionId == 105 ? "no user is signed in" : "unsupported function");
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("uid", user.getUID());
            result.put("age", Integer.parseInt(AppConfig.getInstance().getSetting("age")));
            result.put("realName", true);
            result.put("other", String.valueOf(User.getInstance().getOnlineSeconds()));
            callBack.onSuccess(result);
        } catch (JSONException e) {
            callBack.onFailed(e.getMessage());
        }
    }
}
