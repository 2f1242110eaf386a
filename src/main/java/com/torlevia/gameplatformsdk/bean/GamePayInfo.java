/*
 * What the game hands to ZQPlatformSDK.startPay: the amount in yuan as text (such as "6.00"),
 * the game's own order id, role and server, its notify URL and signature, and the product.
 */
package com.torlevia.gameplatformsdk.bean;

/**
 * A mutable bean with no checks of its own: every field starts null until its setter runs, and
 * amount stays text, so any parsing or validation happens wherever the values are read.
 */
public class GamePayInfo {
    private String amount;
    private String appId;
    private String cpOrderId;
    /**
     * ext is stored and returned unchanged; nothing here gives it a format.
     */
    private String ext;
    private String notifyUrl;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * The signature is kept with the other fields but is left out of toString.
     */
    private String sign;
    private String productId;
    private String productName;

    public String getAmount() {
        return amount;
    }

    /**
     * No format is enforced; "6", "6.00" or an empty string are all stored as given.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        // Prints every field except sign, each in single quotes; an unset field shows as 'null',
        // for example amount='null'.
        return "GamePayInfo{" +
                "amount='" + amount + '\'' +
                ", appId='" + appId + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", ext='" + ext + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                '}';
    }
}
