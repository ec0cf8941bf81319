/*
 * Integer codes that name SDK functions, grouped by comments into value ranges: 0 undefined,
 * 101-199 server functions, 301-325, 400-432, 501-503 and 601-602. No two constants share a value.
 * Within some groups, the declaration order differs from numeric order.
 */
package com.u8.sdk;

public class U8FuncType {
	 /*0:未定义*/
	public static final int UNDEFIEND = 0;
    
    /*101-199:u8 server function*/
    public static final int ENTER_BBS = 101;
    public static final int ENTER_PLATFORM = 102;//进入渠道平台
    public static final int SHOW_TOOLBAR = 103;
    public static final int HIDE_TOOLBAR = 104;
    public static final int REAL_NAME_AUTHENTICATION = 105;
    public static final int ANTI_ADDICTION_QUERY = 106;
    public static final int SWITCH_ACCOUNT = 107;
    public static final int SHARE = 108;
    /**
     * OPEN_URL (150) is declared before SPLASH (120); both stay inside the 101-199 range.
     */
    public static final int OPEN_URL = 150;
    public static final int SPLASH = 120;
        
    //xunyou
    /**
     * 推送绑定账号
     */
    public static final int PUSH_BIND_ACCOUNT = 301;
    public static final int EVALUATE_THE_APP  = 302;//游戏评价
    public static final int SHOW_FACEBOOK = 303;//关注FaceBook
    public static final int OPEN_CUSTOMER_SERVICE = 304;//游戏客服
    public static final int SHOW_RATE_FLAG = 305;//游戏客服角标
    public static final int OPEN_NAVERCAFE = 306;//游戏首页推荐
    

    /**
     * Values 307-313 are not declared in order: 312 comes before 311.
     */
    public static final int EYOU_BIND_ACCOUNT = 307;//绑定广告平台帐号
    public static final int EYOU_ACCOUNT_CENTER = 308;//点击账户中心
    public static final int OPEN_ADVERTISING = 309;// 广告入口初始化
    public static final int DEL_USER = 310;// 删除账号
    public static final int GET_VERIFY_CODE_BY_PHONE = 312;// 获取用户手机验证码
    public static final int BIND_PHONE = 311; // 绑定手机号
    public static final int OPEN_RATING = 313;//打开评论
    /**
     * 323-325 continue the 31x series, while 320-322 are declared below them.
     */
    public static final int GET_PRE_REGISTER_AWARD = 323; //领取预约奖励
    public static final int OPEN_ATT_AUTHORIZATION = 324; //打开attswitchActivity
    public static final int OPEN_SDK_WEB_DIALOG = 325; //打开内嵌h5

    public static final int OPEN_QUESTION = 320;//反馈入口
    public static final int OPEN_TV = 321;// 创建分享链接
    public static final int RECALL_USER = 322;//用户召回

    /**
     * 420-432 continue after the announcement codes 410-419 declared further down.
     */
    public static final int CHECK_VIP_STATUS = 420;//查询VIP状态
    public static final int SEND_PHONE_CODE = 421;//发送验证码
    public static final int CHECK_PHONE_CODE = 422;//检验验证码
    public static final int GET_PHONE_NUMBER = 423;//获取手机号
    public static final int GET_PHONE_BIND_STATUS = 424;//获取手机绑定状态

    public static final int GET_PAY_INFO = 425;//获取支付信息

    public static final int JUMP_TO_SLIDE_BAR = 426;//跳转至侧边栏

    public static final int START_MEDIA_RECORD = 427;//开始录屏
    public static final int STOP_MEDIA_RECORD = 428;//停止录屏

    public static final int OPEN_AWEME_USER_PROFILE = 429;//抖音打开个人界面

    /**
     * 查询是否安装快捷方式
     */
    public static final int CHECK_HAS_SHORTCUT_INSTALLED = 430;

    public static final int INSTALL_SHORTCUT = 431;

    /**
     * 上报加载时长
     */
    public static final int REPORT_LOAD_TIME = 432;


    /**
     * 公告相关
     */
    public static final int GAME_VERSION_UPDATE_REMINDER 		= 417;//游戏版本更新提醒
    /**
     * The announcement codes cover 410 and 412-419 in mixed order; 411 is not assigned.
     */
    public static final int CLOSE_THE_GAMING_CIRCLE 			= 413;//关闭游戏圈
	public static final int OPEN_THE_GAMING_CIRCLE 				= 412;//打开游戏圈
	public static final int RESTART_THE_GAME 					= 414;//重启游戏
	public static final int SAVE_PICTURES_TO_ALBUM 				= 416;//保存图片至相册
	public static final int USER_LOSE_FUNNEL_TRACKING 			= 415;//用户流失漏斗追踪
	public static final int ONE_TIME_SUBSCRIPTION 				= 418;//一键订阅
	public static final int RETRIEVE_DATA_FROM_THE_GAMING_CIRCLE = 419;//游戏圈取数
	/**
	 * 410 sits at the low end of the 41x block but is declared last.
	 */
	public static final int COPY_TO_CLIPBOARD = 410;//复制到剪贴板
    
    /*插件功能*/
    
    /**
     * 实名制插件功能
     */
    public static final int REAL_NAME_AUTHENTICATION_PLUGIN = 400;
    /**
     * 防沉迷查询插件功能
     */
    public static final int ANTI_ADDICTION_QUERY_PLUGIN = 401; 
    /**
     * 尝试实名认证
     */
    public static final int TRY_REAL_NAME_AUTHENTICATION = 403;
    
    /*QQ相关功能 [501]:敏感词 [502]:申请QQ手Q币支付 [503]:QQ手Q币查询*/
    /**
     * 敏感词功能
     */
    public static final int SENSITIVE_WORD_DETECTION_INTERFACE = 501;
    /**
     * QQ手Q币申请支付（兑换QB）
     */
    public static final int QQZONE_RECHARGE = 502;
    /**
     * QQ手Q币查询
     */
    public static final int QQZONE_CHECK_BALANCE = 503;

    /**
     * 601 and 602 form their own group after the 50x codes.
     */
    public static final int SHOW_PROTOCOL_USER_AND_PRIVATE = 601;

    public static final int SHOW_PERSONAL_INFO_COLL_LIST = 602;
}
