/*
 * Shows a white splash screen for the QuickSDK channel. When the string resource
 * use_quick_user_agreement is "true", it first shows the channel's privacy dialog. The game
 * activity starts only after the player accepts; declining closes the splash.
 */
package com.u8.sdk;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.Sdk;

public class U8QuickSplashActivity extends QuickSdkSplashActivity{
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        String userAgreement = SDKTools.getResStringValue(this,"use_quick_user_agreement");
        if (null!=userAgreement && userAgreement.equals("true")){
            Sdk.getInstance().showPrivace(this, new BaseCallBack() {
                @Override
                public void onSuccess(Object... objects) {
                    startGameActivity();
                }

                @Override
                public void onFailed(Object... objects) {
                    finish();
                }
            });
        }else{
            startGameActivity();
        }
    }
    private void startGameActivity(){
        try {
            // The game activity is loaded by name. If that fails, the error is printed and the
            // splash stays open.
            Class<?> cls = Class.forName("org.cocos2dx.lua.AppActivity");
            Intent intent = new Intent(this,cls);
            startActivity(intent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
