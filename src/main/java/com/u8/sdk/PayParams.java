/*
 * Holds one purchase as U8SDK.placeOrder builds it from the game's order JSON, then hands it to
 * U8QuickSDK.pay; U8SDK also keeps it as the pending order that checkOrder matches by orderID.
 * Each setter stores what it is given, so null, zero or a negative number passes through
 * unchecked.
 */
package com.u8.sdk;

/**
 * One order of the game, as U8SDK.placeOrder reads it; the price is in cents.
 */
public class PayParams {

    /**
     * The game's own order id, read from "order_id"; checkOrder compares it with the id the
     * channel reports back, so it must stay exactly as the game sent it.
     */
    private String orderID;
    /**
     * Filled from "product_id"; toString prints it under the label productId.
     */
    private String tdProductId;
    private String productName;
    private String productDesc;
    private int price;
    /**
     * An int filled from "coin_num", while coin beside it is text read from "coin".
     */
    private int coinNum;
    private String coin;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * An int here, while UserExtraData keeps roleLevel as text.
     */
    private int roleLevel;
    private String vip;
    private String extension;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getTdProductId() {
        return tdProductId;
    }

    public void setTdProductId(String tdProductId) {
        this.tdProductId = tdProductId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Prints five fields only, enough to spot an order in the log; a price set to 600 prints as
     * price=600, still in cents.
     */
    @Override
    public String toString() {
        return "PayParams{orderID=" + orderID + ", productId=" + tdProductId + ", price=" + price
                + ", roleId=" + roleId + ", serverId=" + serverId + "}";
    }
}
