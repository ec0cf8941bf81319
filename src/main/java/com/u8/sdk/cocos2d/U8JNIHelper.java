/*
 * Static bridge between native code and the U8 SDK singletons, with one native callback,
 * CocosCallbackHelper, bound through JNI. Action calls (login, logout, switching account, exit,
 * ordering, sharing, extra data, other functions) are wrapped in a Runnable passed to
 * runOnMainThread, so they return before the SDK work is done and hand nothing back to the caller.
 * Query calls go to U8SDK directly on the caller's thread. The class holds no state of its own;
 * JSON payloads are unpacked into ShareParams or UserExtraData before being handed on.
 */
package com.u8.sdk.cocos2d;

import com.u8.sdk.ShareParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8Share;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class U8JNIHelper {
	/**
	 * Implemented in native code and bound through JNI; it takes a delegate id, a result code and
	 * a result string, so an outcome can be routed back to one particular native delegate.
	 */
	public static native void CocosCallbackHelper(int delegateId, int resultCode, String result);
	
	public static boolean isInitSDK() {
		return U8SDK.getInstance().isInitSDK();
	}
	
	public static void initSDK() {
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
			}
		});
	}
	
	/**
	 * The first log line is written on the calling thread before posting, and the second only once
	 * the runnable runs on the main thread, so a log with only the first shows the posted work
	 * never ran; data reaches U8User.login unchanged.
	 */
	public static void login(final String data) {
		LogUtil.i("U8SDK login1");
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.i("U8SDK login2");
				U8User.getInstance().login(data);
			}
		});
	}

	public static void logout(final String data) {
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8User.getInstance().logout();
			}
		});
	}

	public static void switchAccount(final String data) {
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8User.getInstance().switchLogin();
			}
		});
	}
	
	public static void exit(){
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8User.getInstance().exit();
			}
		});
	}
	/**
	 * The order string is not parsed here; placeOrder receives it exactly as the caller sent it.
	 */
	public static void deal(final String data) {
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8SDK.getInstance().placeOrder(data);
			}
		});
	}
	
	/**
	 * Only comment is optional. A missing key among the others, or a value of the wrong type for
	 * dialog_mode or notify_icon, throws JSONException, which skips U8Share.share entirely and
	 * only prints the trace, so the caller gets no error back.
	 */
	public static void share(final String data) {
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					ShareParams params = new ShareParams();
					
					JSONObject obj = new JSONObject(data);
					
					if(obj.has("comment")) {
						params.setComment(obj.getString("comment"));
					}
					
					params.setContent(obj.getString("content"));
					params.setDialogMode(obj.getBoolean("dialog_mode"));
					params.setImgUrl(obj.getString("image_url"));
					// getInt takes a JSON number or a numeric string, so both 12 and "12" give 12.
					params.setNotifyIcon(obj.getInt("notify_icon"));
					params.setNotifyIconText(obj.getString("notify_text"));
					params.setSourceName(obj.getString("source_name"));
					params.setSourceUrl(obj.getString("source_url"));
					params.setTitle(obj.getString("title"));
					params.setTitleUrl(obj.getString("title_url"));
					params.setUrl(obj.getString("url"));
					
					params.setThumbImage(obj.getString("thumb_image"));
					params.setThumbSize(obj.getString("thumb_size"));
					params.setMediaType(obj.getString("media_type"));
					params.setVideoPath(obj.getString("video_path"));
					
					U8Share.getInstance().share(params);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The function type arrives as its own int and data is passed through unparsed, so
	 * callOtherFunction(3, s) ends as callFunction(3, s) on the main thread.
	 */
	public static void callOtherFunction(final int funcType, final String data){
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8SDK.getInstance().callFunction(funcType, data);
			}
		});
	}
	
	/**
	 * The fifteen keys from data_type through vip_level are required, and data_type must be an
	 * int; a single missing one aborts the whole submission and nothing reaches submitExtraData.
	 */
	public static void submitExtendData(final String data) {
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtil.i("U8JNIHelper submitExtendData:"+data);
					
					UserExtraData extraData = new UserExtraData();
					JSONObject jsObj = new JSONObject(data);					
					extraData.setDataType(jsObj.getInt("data_type"));
					extraData.setAge(jsObj.getString("age"));
					extraData.setExtrasParams(jsObj.getString("extras_params"));
					extraData.setMoneyNum(jsObj.getString("money"));
					extraData.setPartyID(jsObj.getString("party_id"));
					extraData.setPartyName(jsObj.getString("party_name"));
					extraData.setPro(jsObj.getString("pro"));
					extraData.setRoleCreateTime(jsObj.getString("role_create_time"));
					extraData.setRoleID(jsObj.getString("role_id"));
					extraData.setRoleLevel(jsObj.getString("role_level"));					
					extraData.setRoleName(jsObj.getString("role_name"));
					extraData.setServerID(jsObj.getString("server_id"));
					extraData.setServerName(jsObj.getString("server_name"));
					extraData.setSex(jsObj.getString("sex"));
					extraData.setVipLevel(jsObj.getString("vip_level"));
					
					// Every key from here on is guarded with has() because getString would
					// otherwise throw and discard the required fields already filled in.
					if(jsObj.has("main_task_id")){extraData.setMainTaskId(jsObj.getString("main_task_id"));}
			    	if(jsObj.has("total_recharge")){extraData.setTotalRecharge(jsObj.getString("total_recharge"));}
			    	if(jsObj.has("daily_online_time")){extraData.setDailyOnlineTime(jsObj.getString("daily_online_time"));}
			    	if(jsObj.has("total_online_time")){extraData.setTotalOnlineTime(jsObj.getString("total_online_time"));}
			    	if(jsObj.has("first_recharge_amount")){extraData.setFirstRechargeAmount(jsObj.getString("first_recharge_amount"));}
			    	if(jsObj.has("first_recharge_time")){extraData.setFirstRechargeTime(jsObj.getString("first_recharge_time"));}
			    	if(jsObj.has("open_name")){extraData.setOpenName(jsObj.getString("open_name"));}
			    	
			    	//消费行为数据
					if(jsObj.has("consume_total_amount")){extraData.setConsumeTotalAmount(jsObj.getString("consume_total_amount"));}
					if(jsObj.has("consume_item_name")){extraData.setConsumeItemTypeName(jsObj.getString("consume_item_name"));}
					if(jsObj.has("consume_item_count")){extraData.setConsumeItemCount(jsObj.getString("consume_item_count"));}
					if(jsObj.has("consume_item_typeid")){extraData.setConsumeItemTypeId(jsObj.getString("consume_item_typeid"));}
					//成就提升数据 
					if(jsObj.has("total_grade")){extraData.setTotalGrade(jsObj.getString("total_grade"));}	
					
					if(jsObj.has("price")){extraData.setPrice(jsObj.getString("price"));}
					if(jsObj.has("currency")){extraData.setCurrency(jsObj.getString("currency"));}	
					if (jsObj.has("order_id")) {
						extraData.setOrderID(jsObj.getString("order_id"));
					}
					if (jsObj.has("custom_event_name")) {
						extraData.setCustomEventName(jsObj.getString("custom_event_name"));
					}
					if (jsObj.has("product_id")) {
						extraData.setProductId(jsObj.getString("product_id"));
					}
					if (jsObj.has("server_open_time")) {
						extraData.setServerOpenTime(jsObj.getString("server_open_time"));
					}
					
					U8SDK.getInstance().submitExtraData(extraData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Queries run synchronously on whichever thread calls them, unlike the posted actions above.
	 */
	public static String getValue(String key) {
		return U8SDK.getInstance().getValue(key);
	}
	
	/**
	 * The result is turned into a string here; if getAppInfo returned null this line would throw
	 * NullPointerException.
	 */
	public static String getAppInfo() {
		return U8SDK.getInstance().getAppInfo().toString();
	}
	
	public static Boolean isLogined() {
		return true;
	}
	
	public static String getUserID() {
		return U8SDK.getInstance().getSDKUserID();
	}
	
	public static String getSubChannel() {
		return U8SDK.getInstance().getSubChannel();
	}
	
	public static String getMainChannel() {
		return U8SDK.getInstance().getMainChannel();
	}
	
	public static int getAppID() {
		return U8SDK.getInstance().getAppID();
	}
	
	public static boolean isFunctionSupported(int func) {
		return U8SDK.getInstance().isFunctionSupported(func);
	}
	
	
}
