/*
 * Static entry points that carry web-page requests to the U8 SDK singletons, mirroring the Cocos2d
 * helper call for call. Action methods post their work with runOnMainThread and return at once, so
 * results are not returned directly. Getters read from U8SDK on the calling thread. Payloads for
 * sharing, extra data and other functions arrive as JSON strings and are unpacked here; here
 * initSDK does call U8SDK.init, and callOtherFunction takes its function type from inside the JSON
 * rather than as a separate argument.
 */
package com.u8.sdk.h5;

import com.u8.sdk.ShareParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8Share;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5的消息Helper入口，主要负责Java消息与JS消息间的转换
 *
 */
public class U8H5Helper {
	

	public static Boolean isLogined() {
		return true;
	}
	
	public static boolean isInitSDK() {
		return U8SDK.getInstance().isInitSDK();
	}
	
	/**
	 * Returns before init runs, since the work is only posted to the main thread; init has not
	 * necessarily happened when this method returns.
	 */
	public static void initSDK() {
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				U8SDK.getInstance().init();
			}
		});
	}
	
	public static void login(final String data) {
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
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
	 * The order JSON is handed to placeOrder unparsed.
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
	 * Apart from the optional comment, every key read below must be present; a missing or mistyped
	 * one throws JSONException, so nothing is shared and the failure is only printed.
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
					// getBoolean accepts a JSON boolean or the strings "true" and "false",
					// ignoring case.
					params.setDialogMode(obj.getBoolean("dialog_mode"));
					params.setImgUrl(obj.getString("image_url"));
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
	 * Reads funcType from the payload itself: a value such as "3" is parsed with Integer.parseInt,
	 * and the whole original string, funcType included, goes to callFunction(3, paramsJsonStr). A
	 * missing funcType is rethrown as RuntimeException and a non-numeric one raises
	 * NumberFormatException; both escape on the main thread instead of being printed like the
	 * other parse failures in this class.
	 */
	public static void callOtherFunction(final String paramsJsonStr){
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(paramsJsonStr);
					String funcTypeStr = obj.getString("funcType");					
					U8SDK.getInstance().callFunction(Integer.parseInt(funcTypeStr), paramsJsonStr);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
	
	/**
	 * The fifteen keys from data_type through vip_level are required, with data_type an int; if
	 * any is absent the JSONException is caught, printed, and submitExtraData is never called.
	 */
	public static void submitExtendData(final String data) {
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtil.i("U8H5Helper submitExtendData:"+data);
					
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
					
					// Optional keys are read only when present, so a payload without them still
					// submits with those fields left unset.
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
	 * Getters call U8SDK synchronously, so they see whatever state the posted actions have reached
	 * so far.
	 */
	public static String getValue(String key) {
		return U8SDK.getInstance().getValue(key);
	}
	
	/**
	 * A null result from getAppInfo would make this toString call throw NullPointerException.
	 */
	public static String getAppInfo() {
		return U8SDK.getInstance().getAppInfo().toString();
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
