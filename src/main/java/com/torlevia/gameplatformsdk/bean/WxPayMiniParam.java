/*
 * Carries the parameters for opening a WeChat mini program for payment: app id, original id,
 * program type and path. The static create method builds an instance from a server JSON object,
 * while the constructor and setters allow filling one in directly.
 */
package com.torlevia.gameplatformsdk.bean;

import org.json.JSONObject;

public class WxPayMiniParam {
    private String appId;
    private String originalId;
    private int miniProgramType;
    private String pathUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }

    public WxPayMiniParam(String appId, String originalId, int miniProgramType, String pathUrl) {
        this.appId = appId;
        this.originalId = originalId;
        this.miniProgramType = miniProgramType;
        this.pathUrl = pathUrl;
    }

    /**
     * Reads each field with the org.json opt methods, so a missing key yields an empty string or 0
     * rather than an exception. A null data argument throws NullPointerException on the first
     * read.
     */
    public static WxPayMiniParam create(JSONObject data) {
        String appid = data.optString("wx_app_id");
        String ori_id = data.optString("gh_ori_id");
        int type = data.optInt("miniProgramType");
        String path = data.optString("path_url");

        return new WxPayMiniParam(appid, ori_id, type, path);
    }
}
