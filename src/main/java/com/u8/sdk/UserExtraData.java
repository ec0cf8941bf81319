/*
 * Carries one role or account report from the game, which U8SDK.submitExtraData passes unchanged,
 * with the stored activity, to U8QuickSDK.submitExtendData. Apart from dataType every value,
 * numbers included, is held as text, so a level of 30 is stored as "30" and nothing here checks,
 * parses or converts it. Every setter stores what it is given, null included, and a field never
 * set stays null.
 */
package com.u8.sdk;

/**
 * One role report of the game (submitExtendData); dataType 2 is a role creation.
 */
public class UserExtraData {

    /**
     * The only int field; its value is chosen by the game for each report and is the one thing a
     * receiver can branch on without parsing text.
     */
    private int dataType;
    private String age;
    private String extrasParams;
    private String moneyNum;
    private String partyID;
    private String partyName;
    private String pro;
    /**
     * Held as text in whatever form the game sends; nothing here parses it as a time.
     */
    private String roleCreateTime;
    private String roleID;
    /**
     * Text here, unlike PayParams.roleLevel, which is an int; code moving a level between the two
     * classes has to convert it.
     */
    private String roleLevel;
    private String roleName;
    private String serverID;
    private String serverName;
    private String sex;
    private String vipLevel;
    private String mainTaskId;
    /**
     * Held as text; this class sets no unit or number format for the recharge or online-time
     * values that follow.
     */
    private String totalRecharge;
    private String dailyOnlineTime;
    private String totalOnlineTime;
    private String firstRechargeAmount;
    private String firstRechargeTime;
    private String openName;
    /**
     * The consume values are text too, so a count of 5 arrives as "5" and an empty string is kept
     * as given.
     */
    private String consumeTotalAmount;
    private String consumeItemCount;
    private String consumeItemTypeName;
    private String consumeItemTypeId;
    private String totalGrade;
    /**
     * Text, unlike PayParams.price, which holds cents as an int; this class states no unit for its
     * price.
     */
    private String price;
    private String currency;
    /**
     * Separate from U8SDK's pending order: checkOrder matches only against PayParams.orderID,
     * never against this field.
     */
    private String orderID;
    private String customEventName;
    private String productId;
    private String serverOpenTime;

    /**
     * Answers 0 when setDataType was never called, the default of an int field.
     */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getPartyID() {
        return partyID;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setMainTaskId(String mainTaskId) {
        this.mainTaskId = mainTaskId;
    }

    public void setTotalRecharge(String totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public void setDailyOnlineTime(String dailyOnlineTime) {
        this.dailyOnlineTime = dailyOnlineTime;
    }

    public void setTotalOnlineTime(String totalOnlineTime) {
        this.totalOnlineTime = totalOnlineTime;
    }

    public void setFirstRechargeAmount(String firstRechargeAmount) {
        this.firstRechargeAmount = firstRechargeAmount;
    }

    public void setFirstRechargeTime(String firstRechargeTime) {
        this.firstRechargeTime = firstRechargeTime;
    }

    public void setOpenName(String openName) {
        this.openName = openName;
    }

    public void setConsumeTotalAmount(String consumeTotalAmount) {
        this.consumeTotalAmount = consumeTotalAmount;
    }

    public void setConsumeItemCount(String consumeItemCount) {
        this.consumeItemCount = consumeItemCount;
    }

    public void setConsumeItemTypeName(String consumeItemTypeName) {
        this.consumeItemTypeName = consumeItemTypeName;
    }

    public void setConsumeItemTypeId(String consumeItemTypeId) {
        this.consumeItemTypeId = consumeItemTypeId;
    }

    public String getTotalGrade() {
        return totalGrade;
    }

    public void setTotalGrade(String totalGrade) {
        this.totalGrade = totalGrade;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setCustomEventName(String customEventName) {
        this.customEventName = customEventName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setServerOpenTime(String serverOpenTime) {
        this.serverOpenTime = serverOpenTime;
    }
}
