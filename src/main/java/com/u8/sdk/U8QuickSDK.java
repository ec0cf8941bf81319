/*
 * Connects the U8 framework to the QuickSDK channel library. A lazily created singleton forwards
 * the game activity's lifecycle events to Sdk and registers QuickSDK notifiers that turn init,
 * login, logout, account-switch, pay and exit results into U8SDK.onCallback and onLoginResult
 * calls. It also relays login, logout, role data, payment and extension functions. Init runs at
 * once in initSDK when the quicksdk_delay param is "0"; otherwise it runs 1500 ms after the
 * activity's onCreate callback. Both paths register the notifiers before calling Sdk.init. The
 * role create time and party name saved by submitExtendData are reused by pay.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.u8.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class U8QuickSDK {

    private String appKey;
    private int appID;
    /**
     * Created by the first getInstance call and returned unchanged afterwards.
     */
    private static U8QuickSDK instance = null;
    
    /**
     * Set true by a successful login or account switch, and false by a successful logout.
     */
    private boolean isLogin = false;
    private String userID;
    
    /**
     * Becomes true only on the immediate init path in initSDK. The onCreate callback checks it so
     * it does not start a second, delayed init.
     */
    private boolean isInit = false;
    
    /**
     * Keeps the last role create time passed to submitExtendData. pay sends "0" if no role data
     * has been submitted yet.
     */
    private String roleCreateTime = "0";
    /**
     * Overwritten by each submitExtendData that gets past its filters. pay sends whatever value
     * was stored last.
     */
    private String partyName = "无";

    public static U8QuickSDK getInstance(){
        if(instance == null){
            instance = new U8QuickSDK();
        }
        return instance;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * parseSDKParams has an empty body, so the params argument changes nothing here. The QuickSDK
     * settings are read later from U8SDK's own SDKParams.
     */
    public void initSDK(Activity context, SDKParams params){
        this.parseSDKParams(params);
        initSDK(context);
    }
    public void initSDK(final Activity context){
        // Unless the ban_quick_channel param is non-empty, the QuickSDK channel type is added to
        // the U8 logic channel. For example, a logic channel of 1000 and a channel type of 14 give
        // 1014.
        final long logicChannel = U8SDK.getInstance().getLogicChannel();
        if (TextUtils.isEmpty(U8SDK.getInstance().getSDKParams().getString("ban_quick_channel"))){
            U8SDK.getInstance().setLogicChannel(logicChannel+ Extend.getInstance().getChannelType());
        }

        // Each U8 activity callback relays to the matching Sdk method, using the activity captured
        // here.
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Sdk.getInstance().onActivityResult(context,requestCode,resultCode,data);
            }

            @Override
            public void onPause() {
                Sdk.getInstance().onPause(context);
            }

            @Override
            public void onResume() {
                Sdk.getInstance().onResume(context);
                // Orientation is forced to landscape on both resume and start, matching the
                // setIsLandScape(true) call made before init.
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onNewIntent(Intent intent) {
                Sdk.getInstance().onNewIntent(intent);
            }

            @Override
            public void onStop() {
                Sdk.getInstance().onStop(context);
            }

            @Override
            public void onDestroy() {
                Sdk.getInstance().onDestroy(context);
            }

            @Override
            public void onRestart() {
                Sdk.getInstance().onRestart(context);
            }

            @Override
            public void onCreate() {
                // If the immediate path in initSDK already ran, the delayed init is skipped.
                if (U8QuickSDK.getInstance().isInit()){
                    return;
                }
                // The no-argument Handler posts to the looper of the thread running onCreate. The
                // init sequence then runs 1500 ms later, whatever value quicksdk_delay holds.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QuickSDK.getInstance().setIsLandScape(true);
                        LogUtil.i("-------------------------------------------init 1");
                        initQkNotifiers(context);
                        LogUtil.i("-------------------------------------------init 2");
                        SDKParams params = U8SDK.getInstance().getSDKParams();
                        LogUtil.i("-------------------------------------------init 3"+params);
                        LogUtil.i("code:"+params.getString("quicksdk_code"));
                        Sdk.getInstance().init(context,
                                params.getString("quicksdk_code"),
                                params.getString("quicksdk_key"));
                        LogUtil.i("-------------------------------------------init 4");
                        Sdk.getInstance().onCreate(context);
                        LogUtil.i("-------------------------------------------init 5");
                    }
                }, 1500L);
            }

            @Override
            public void onStart() {
                Sdk.getInstance().onStart(context);
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }
        });
        SDKParams params = U8SDK.getInstance().getSDKParams();

        // Immediate init only when quicksdk_delay is explicitly 0; otherwise it happens in onCreate
        String infoDelay = params.getString("quicksdk_delay");
        // A missing or empty quicksdk_delay leaves init to the delayed onCreate path.
        if(infoDelay == null || infoDelay.isEmpty()){
            return;
        }
        // Non-numeric text makes parseInt throw out of initSDK after the lifecycle callbacks are
        // already registered. For example, "0" continues to an immediate init, while "500" returns
        // here and init waits for onCreate.
        long lDelay = Integer.parseInt(infoDelay);
        if(lDelay != 0){
            return;
        }

        // isInit is set before Sdk.init runs, so the onCreate path stays skipped even if this init
        // fails. Recovery then relies on the retry in the init notifier.
        isInit = true;
        LogUtil.i("-------------------------------------------init 3"+params);
        LogUtil.i("code:"+params.getString("quicksdk_code"));
        QuickSDK.getInstance().setIsLandScape(true);
        LogUtil.i("-------------------------------------------init 1");
        initQkNotifiers(context);
        LogUtil.i("-------------------------------------------init 2");
        LogUtil.i("-------------------------------------------init 3"+params);
        LogUtil.i("code:"+params.getString("quicksdk_code"));
        Sdk.getInstance().init(context,
            params.getString("quicksdk_code"),
            params.getString("quicksdk_key"));
        LogUtil.i("-------------------------------------------init 4");
        Sdk.getInstance().onCreate(context);
    }
    /**
     * Registers one notifier for each QuickSDK event through chained setters. Results are reported
     * as numeric (category, code) pairs: init 0/1 success and 0/2 failure; login failures 1/5 with
     * code -4, -5 or -6; logout 3/8 and 3/9; pay 4/10 and 4/11.
     */
    private void initQkNotifiers(final Activity context){
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onFailed(String msg, String extra) {
                LogUtil.i("InitNotifier onFailed"+msg);
                // Reports the failure, then retries init and onCreate after 1500 ms. The notifier
                // stays registered, so each further failure schedules another retry until init
                // succeeds.
                U8SDK.getInstance().onCallback(0, 2, "{}");

                // Retry init after a delay
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QuickSDK.getInstance().setIsLandScape(true);
                        SDKParams params = U8SDK.getInstance().getSDKParams();
                        Sdk.getInstance().init(context,
                                params.getString("quicksdk_code"),
                                params.getString("quicksdk_key"));
                        LogUtil.i("-------------------------------------------inita 4");
                        Sdk.getInstance().onCreate(context);
                        LogUtil.i("-------------------------------------------inita 5");
                    }
                }, 1500L);
            }
            @Override
            public void onSuccess() {
                LogUtil.i("InitNotifier onSuccess");
                // U8SDK is marked as initialised before the success callback is sent.
                U8SDK.getInstance().setInitSDK(true);
                U8SDK.getInstance().onCallback(0, 1, "{}");
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    LogUtil.i("setLoginNotifier onSuccess");
                    if(Extend.getInstance().isFunctionSupported(103)){//支持域名检测,启动域名检测
                        Extend.getInstance().callFunction(context,103);
                    }

                    isLogin = true;
                    // The user id is the channel type joined to the UID, and the second argument
                    // joins user name and token. For example, type 14, UID "abc", name "n" and
                    // token "t" give "14_abc" and "n&t".
                    U8SDK.getInstance().onLoginResult(Extend.getInstance().getChannelType()+"_"+userInfo.getUID(), userInfo.getUserName() + "&" + userInfo.getToken());
                } else {
                    // A success call with no user info is reported like a failed login, with code
                    // -4.
                    Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("code", -4);
                        U8SDK.getInstance().onCallback(1, 5, jsonData.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String message, String error) {
                LogUtil.i("setLoginNotifier onFailed");
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("code", -6);
                    jsonData.put("msg",message);
                    U8SDK.getInstance().onCallback(1, 5, jsonData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancel() {
                LogUtil.i("setLoginNotifier onCancel");
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("code", -5);
                    U8SDK.getInstance().onCallback(1, 5, jsonData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }).setLogoutNotifier(new LogoutNotifier(){

            @Override
            public void onSuccess() {
                isLogin = false;
                U8SDK.getInstance().onCallback(3,8,"{}");
            }

            @Override
            public void onFailed(String message, String error) {
                U8SDK.getInstance().onCallback(3,9,"{}");
            }



        }).setSwitchAccountNotifier(new SwitchAccountNotifier(){
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    isLogin = true;
                    // The logout code 3/8 is sent first, so the game ends the old session before
                    // it receives the new login.
                    U8SDK.getInstance().onCallback(3,8,"{}");
                    U8SDK.getInstance().onLoginResult(Extend.getInstance().getChannelType()+"_"+userInfo.getUID(), userInfo.getUserName() + "&" + userInfo.getToken());
                } else {
                    Toast.makeText(context, "登录失败:nullUserInfo", Toast.LENGTH_LONG).show();
                    U8SDK.getInstance().onCallback(3,31,"{}");
                }
            }

            @Override
            public void onFailed(String message, String trace) {

            }

            @Override
            public void onCancel() {

            }
        })
        .setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String cpOrderID, String sdkOrderID, String extrasParams) {
                // The order is handed to U8SDK.checkOrder, SDK order id first, before the game
                // gets 4/10.
                U8SDK.getInstance().checkOrder(sdkOrderID,cpOrderID);
                U8SDK.getInstance().onCallback(4,10,"{}");
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                JSONObject jsonData = new JSONObject();
                try {
                    // The failure payload carries only the CP order id. The message and trace go
                    // to the log alone.
                    jsonData.put("sdk_order_id", "");
                    jsonData.put("cp_order_id", cpOrderID);
                    jsonData.put("extras_params", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.i("onFailed+++++++:"+message+"++\n"+trace);
                U8SDK.getInstance().onCallback(4,11,jsonData.toString());
            }

            @Override
            public void onCancel(String cpOrderID) {
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("sdk_order_id", "");
                    jsonData.put("cp_order_id", cpOrderID);
                    jsonData.put("extras_params", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.i("onCancel+++++++");
                // Cancel sends the same 4/11 code and payload shape as a failure.
                U8SDK.getInstance().onCallback(4,11,jsonData.toString());
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // A confirmed exit finishes the activity and then ends the process.
                context.finish();
                System.exit(0);
            }

            @Override
            public void onFailed(String message, String trace) {}
        });
    }

    /**
     * 是否支持该功能 可选
     * @param context 上下文
     * @param functionId 功能ID
     */
    public boolean isFunctionSupported(Activity context, int functionId) {
        // Only REAL_NAME_AUTHENTICATION maps to a QuickSDK extension, id 105. Every other function
        // id returns false.
        switch (functionId) {
            case U8FuncType.REAL_NAME_AUTHENTICATION:
                return Extend.getInstance().isFunctionSupported(105);
        }

        return false;
    }

    /**
     * 登录 必须
     * @param context 上下文
     */
    public void login(Activity context) {
        LogUtil.i("login context");
        User.getInstance().login(context);
    }

    /**
     * 登出 必须
     * @param context 上下文
     */
    public void logout(Activity context){
        if(!Extend.getInstance().isFunctionSupported(107)){
            //注销登录
            User.getInstance().logout(context);
        }else{
            //切换账号
            Extend.getInstance().callFunction(context, 107);
        }
    }
    /**
     * 退出 可选
     * @param context 上下文
     */
    public void exit(final Activity context) {

        // When the channel shows its own exit dialog, exit is called directly. Otherwise a local
        // confirm dialog comes first, and Cancel simply closes it.
        if( QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(context);
        }else {
            new AlertDialog.Builder(context)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(context);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * 保存角色数据 必须
     *
     * @param data
     */
    public void submitExtendData(Activity context, UserExtraData data) {

        // Role data is dropped when the role name or id is empty, or the data type is 1 or above
        // 6. Type 2 is sent as role creation. For example, type 3 reaches setGameRoleInfo with
        // isCreateRole false.
        if(TextUtils.isEmpty(data.getRoleName()) ||
                TextUtils.isEmpty(data.getRoleID())) {
            return;
        }

        if (data.getDataType() > 6)
            return;

        if (data.getDataType() == 1)
            return;

        boolean isCreateRole = false;
        if (data.getDataType() == 2)
            isCreateRole = true;

        // These two values are stored for later pay calls. An empty party name resets the stored
        // value to 无, so an earlier role's party is not carried over.
        roleCreateTime = data.getRoleCreateTime();
        if(!data.getPartyName().isEmpty())
            partyName = data.getPartyName();
        else
            partyName = "无";
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(data.getServerID()); //服务器ID
        roleInfo.setServerName(data.getServerName());//服务器名称
        roleInfo.setGameRoleName(data.getRoleName());// 必传
        roleInfo.setGameRoleID(data.getRoleID());// 必传
        roleInfo.setGameBalance(data.getMoneyNum());// 玩家拥有的游戏币数量
        roleInfo.setVipLevel(data.getVipLevel());// vip等级
        roleInfo.setGameUserLevel(data.getRoleLevel());// 必传:玩家等级
        roleInfo.setPartyName(partyName);// 帮派名称，如果没有 传 无
        roleInfo.setRoleCreateTime(data.getRoleCreateTime());//角色创建时间
        roleInfo.setPartyId(data.getPartyID());//帮派ID
        roleInfo.setGameRoleGender(data.getSex());//角色的性别
        roleInfo.setGameRolePower(data.getTotalGrade());//角色战力
        roleInfo.setPartyRoleId(data.getRoleID());//角色的帮派ID
        roleInfo.setPartyRoleName(data.getRoleName());//角色帮派名称
        roleInfo.setProfessionId(data.getPro());//角色职业ID
        roleInfo.setProfession(data.getPro());//角色职业名称
        roleInfo.setFriendlist("");//角色好友列表

        LogUtil.d("submitExtendData-------:"+isCreateRole);
        LogUtil.d("roleInfo----:"+roleInfo);
        User.getInstance().setGameRoleInfo(context,roleInfo, isCreateRole);

    }

    public void pay(final Activity context, final PayParams params) {

        // Server, role, level, VIP and balance come from PayParams. The create time and party name
        // come from the last submitExtendData call.
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(params.getServerId());// 必传
        roleInfo.setServerName(params.getServerName());// 必传
        roleInfo.setGameRoleName(params.getRoleName());// 必传
        roleInfo.setGameRoleID(params.getRoleId());// 必传
        roleInfo.setGameUserLevel("" + params.getRoleLevel());// 必传
        roleInfo.setVipLevel(params.getVip());
        roleInfo.setGameBalance(params.getCoin());// 必传
        roleInfo.setRoleCreateTime(roleCreateTime);// 必传
        roleInfo.setPartyName(partyName);// 必传

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(params.getOrderID());// 必传
        orderInfo.setGoodsName(params.getProductName());// 必传
        orderInfo.setCount(params.getCoinNum());
        // The price is divided by 100 to get the amount. For example, 600 becomes 6.0.
        orderInfo.setAmount(params.getPrice()/100f);// 必传
        orderInfo.setGoodsID(params.getTdProductId());// 必传
        orderInfo.setExtrasParams(params.getExtension());
        orderInfo.setGoodsDesc(params.getProductDesc());// 必传
        LogUtil.i("pay0: CP Order ID: " + orderInfo.getCpOrderID() + ", Goods Name: " + orderInfo.getGoodsName() + ", Count: " + orderInfo.getCount() + ", Amount: " + orderInfo.getAmount() + ", Goods ID: " + orderInfo.getGoodsID() + ", Extras Params: " + orderInfo.getExtrasParams() + ", Goods Desc: " + orderInfo.getGoodsDesc());
        LogUtil.i("pay1:"+orderInfo);
        LogUtil.i("pay2:"+params);
        // The outcome comes back through the PayNotifier registered in initQkNotifiers.
        Payment.getInstance().pay(context,orderInfo,roleInfo);
        LogUtil.i("pay3=========");
    }

    /**
     * 获取属性值 可选
     * @param context 上下文
     * @param params 参数名
     */
    public String getValue(Activity context, String params) {
        // Unknown keys return null. tracking_channel_id gives the channel type as a decimal
        // string.
        String value = null;
        if (params.equals("has_show_exit_dialog")){
            if(QuickSDK.getInstance().isShowExitDialog()) {
                value = "true";
            } else {
                value = "false";
            }
        }else if(params.equals("tracking_channel_id")) {
            value = ""+Extend.getInstance().getChannelType();
        }
        return value;
    }

    /**
     * 调用某一个功能 可选
     * @param context 上下文
     * @param optId 功能ID
     */
    public void callFunction(Activity context, int optId, String memo) {
        switch(optId){
            //实名注册
            case U8FuncType.REAL_NAME_AUTHENTICATION:
                Extend.getInstance().callFunctionWithParamsCallBack(context, 105, new BaseCallBack() {
                    @Override
                    public void onSuccess(Object... args) {
                        // With no arguments, no result is reported to the game.
                        if (null != args && args.length > 0) {

                            // The first argument is assumed to be a JSONObject. Any missing key
                            // throws a JSONException, and then the game is told of a failure.
                            JSONObject object = (JSONObject)args[0];
                            try {
                                LogUtil.d("REAL_NAME_REGISTER:"+object.toString());
                                String uid = object.getString("uid");
                                int age = object.getInt("age");
                                boolean realName = object.getBoolean("realName");
                                String other = object.getString("other");
                                // For channel type 14, a non-empty other value is wrapped as
                                // {"day_online_time": other}. For example, "3600" becomes
                                // {"day_online_time":"3600"}.
                                if (Extend.getInstance().getChannelType()==14 && !other.isEmpty()){
                                    JSONObject jo = new JSONObject();
                                    jo.put("day_online_time",other);
                                    other = jo.toString();
                                }
                                // The arguments are: query succeeded, real-name flag, age,
                                // channel-prefixed user id, and extra data.
                                U8SDK.getInstance().onRealNameAuthenticationResult(true,realName,age,Extend.getInstance().getChannelType()+"_"+uid,other);

                            } catch (JSONException e) {
                                // Any missing or mistyped key is reported as a failed query with
                                // neutral values.
                                U8SDK.getInstance().onRealNameAuthenticationResult(false,false,0,"","");
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object... args) {

                    }
                });
            break;
            case U8FuncType.DEL_USER:
                // Logs out first, then falls through to the generic call
                User.getInstance().logout(context);
            default:
                // Any other id is passed straight through as a QuickSDK extension function id.
                Extend.getInstance().callFunction(context,optId);
               break;
        }


    }

    private void parseSDKParams(SDKParams params) {
    }
}
