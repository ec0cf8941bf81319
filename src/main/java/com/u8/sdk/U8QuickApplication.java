/*
 * Sets up NoHttp logging and initialization and forwards onCreate, attachBaseContext and
 * configuration changes to U8SDK, like U8Application. It does not install MultiDex, set the Apollo
 * voice flag or read a channel id.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.dalverex.nohttp.Logger;
import com.dalverex.nohttp.NoHttp;
import com.quicksdk.QuickSdkApplication;

public class U8QuickApplication extends QuickSdkApplication{

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.setDebug(false);
		Logger.setTag("DalveRexSDK Network");
		NoHttp.initialize(this);

		U8SDK.getInstance().onAppCreate(this);
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		U8SDK.getInstance().onAppAttachBaseContext(this, base);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		U8SDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}

}
