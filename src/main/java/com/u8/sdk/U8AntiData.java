/*
 * Mutable holder for one user's real-name and anti-addiction state: auth type, age, recharge
 * figures, remaining online time, timestamps, and flags for playing time, forced authentication
 * and login. It holds no logic beyond getters and setters. Limits and timestamps start at a large
 * value instead of zero until they are set.
 */
package com.u8.sdk;

public class U8AntiData {
	
	/**
	 * The four auth type codes run from 0 to 3. authType starts at 0, the unsupported value.
	 */
	public static final int AUTH_YTPE_NO_SUPPOR = 0;//不支持实名制
	public static final int AUTH_YTPE_NO_AUTH = 1;//未实名
	/**
	 * 未成年
	 */
	public static final int AUTH_YTPE_MINORS= 2;
	public static final int AUTH_YTPE_ADULT = 3;//成年
	
	private long userID = 0;//userID
	private int authType = 0;
	private int age = 0;
	private int recharge = 0;
	private String authMsgTip =  "";
	//剩余充值
	private long singleRecharge = Integer.MAX_VALUE;
	private long offlineTimestamp = Integer.MAX_VALUE;
	private long leftRecharge = Integer.MAX_VALUE;
	private long leftOnlineTime= Integer.MAX_VALUE;
	/**
	 * isPlayingTime and isForceAuth start true; isLogin starts false.
	 */
	private boolean isPlayingTime = true;
	private boolean isForceAuth = true;
	private boolean isLogin = false;
	
	private long nowTimestamp = Integer.MAX_VALUE;
	private long updateOnlineTimestamp = Integer.MAX_VALUE;
	
	public int getAuthType() {
		return authType;
	}
	/**
	 * Any int is accepted; nothing checks that it is one of the AUTH_YTPE codes.
	 */
	public void setAuthType(int authType) {
		this.authType = authType;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	
	public long getSingleRecharge() {
		return singleRecharge;
	}
	public void setSingleRecharge(long singleRecharge) {
		this.singleRecharge = singleRecharge;
	}
	public long getOfflineTimestamp() {
		return offlineTimestamp;
	}
	public void setOfflineTimestamp(long offlineTimestamp) {
		this.offlineTimestamp = offlineTimestamp;
	}
	public long getLeftRecharge() {
		return leftRecharge;
	}
	public void setLeftRecharge(long leftRecharge) {
		this.leftRecharge = leftRecharge;
	}
	public long getLeftOnlineTime() {
		return leftOnlineTime;
	}
	public void setLeftOnlineTime(long leftOnlineTime) {
		this.leftOnlineTime = leftOnlineTime;
	}
	public boolean getIsPlayingTime() {
		return isPlayingTime;
	}
	public void setIsPlayingTime(boolean isPlayingTime) {
		this.isPlayingTime = isPlayingTime;
	}
	public long getNowTimestamp() {
		return nowTimestamp;
	}
	public void setNowTimestamp(long nowTimestamp) {
		this.nowTimestamp = nowTimestamp;
	}
	public int getRecharge() {
		return recharge;
	}
	public void setRecharge(int recharge) {
		this.recharge = recharge;
	}
	public long getUpdateOnlineTimestamp() {
		return updateOnlineTimestamp;
	}
	public void setUpdateOnlineTimestamp(long updateOnlineTimestamp) {
		this.updateOnlineTimestamp = updateOnlineTimestamp;
	}
	public long getUserID() {
		return userID;
	}
	public void setUserID(long userID) {
		this.userID = userID;
	}
	public boolean isForceAuth() {
		return isForceAuth;
	}
	public void setForceAuth(boolean isForceAuth) {
		this.isForceAuth = isForceAuth;
	}
	public String getAuthMsgTip() {
		return authMsgTip;
	}
	public void setAuthMsgTip(String authMsgTip) {
		this.authMsgTip = authMsgTip;
	}
	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
}
