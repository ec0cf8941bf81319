/*
 * Application class that forwards its lifecycle to U8SDK. On attach, it installs MultiDex from the
 * support or AndroidX library when either is present, then calls super and U8SDK. On create, it
 * sets up NoHttp logging and initialization and notifies U8SDK. It then sets a static flag on an
 * Apollo voice class through reflection, and reads the xy_channel_id meta-data as a long logic
 * channel.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.dalverex.nohttp.Logger;
import com.dalverex.nohttp.NoHttp;
import com.quicksdk.QuickSdkApplication;
import com.u8.sdk.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class U8Application extends QuickSdkApplication{
		
	@Override
    public void onCreate() {
    	super.onCreate();
    	Logger.setDebug(false);
		Logger.setTag("DalveRexSDK Network");
		// NoHttp is initialized before U8SDK.onAppCreate runs.
		NoHttp.initialize(this);

    	U8SDK.getInstance().onAppCreate(this);
    	//通过反射设置 ApolloVoiceDeviceMgr 的 m_bFirstBluePermission 标记
		try{
			Class cls = Class.forName("com.gcloudsdk.apollo.ApolloVoiceDeviceMgr");
			Field field  = cls.getDeclaredField("m_bFirstBluePermission");
			field.setAccessible(true);
			// null is the target because the field is static; if the class or field is absent, the
			// error is only printed.
			field.set(null,true);
		} catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
			e.printStackTrace();
		}
		String channelId = SDKTools.getMetaData(this,"xy_channel_id");
		if(channelId != null && !channelId.isEmpty()){
			try{
				// A non-numeric value throws NumberFormatException, which is caught, and no logic
				// channel is set.
				long lchannelId = Long.parseLong(channelId);
				U8SDK.getInstance().setLogicChannel(lchannelId);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		LogUtil.d("[XunYou][Application] init channel xy_channel_id:"+channelId);
    }


	@Override
	public void attachBaseContext(Context base) {
		//使用反射，处理mulitdex导致的clasnotfounderror问题
		try{
			// Both MultiDex libraries are tried independently; a missing one is only logged, so
			// either one or neither may be present.
			Class<?> multiDexClass = Class.forName("android.support.multidex.MultiDex");
			Method installMethod = multiDexClass.getMethod("install", Context.class);
			installMethod.invoke(null, base);
		} catch (Exception e) {
			LogUtil.e("NoClassFoundException MultiDex:" + e.getMessage());
			e.printStackTrace();
		}
		try{
			Class<?> multiDexClass = Class.forName("androidx.multidex.MultiDex");
			Method installMethod = multiDexClass.getMethod("install", Context.class);
			installMethod.invoke(null, base);
		} catch (Exception e) {
			LogUtil.e("NoClassFoundException MultiDex:" + e.getMessage());
			e.printStackTrace();
		}
		// MultiDex is installed before super.attachBaseContext and before U8SDK sees the base
		// context.
		super.attachBaseContext(base);
		U8SDK.getInstance().onAppAttachBaseContext(this, base);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		U8SDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}
}
