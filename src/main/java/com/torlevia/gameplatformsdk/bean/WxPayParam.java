/*
 * Carries the parameters of a WeChat app payment (a PayReq): app id, merchant id, prepay id,
 * package, nonce, timestamp and signature. The static create method builds an instance from the
 * server's responseBody JSON, as WxPayMiniParam does for the mini-program payment.
 */
package com.torlevia.gameplatformsdk.bean;

import org.json.JSONObject;

public class WxPayParam {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timestamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public WxPayParam(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timestamp, String sign) {
        this.appId = appId;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.packageValue = packageValue;
        this.nonceStr = nonceStr;
        this.timestamp = timestamp;
        this.sign = sign;
    }

    /**
     * Missing keys become empty strings.
     */
    public static WxPayParam create(JSONObject data) {
        return new WxPayParam(data.optString("appid"), data.optString("partnerid"), data.optString("prepayid"),
                data.optString("package"), data.optString("noncestr"), data.optString("timestamp"), data.optString("sign"));
    }
}
