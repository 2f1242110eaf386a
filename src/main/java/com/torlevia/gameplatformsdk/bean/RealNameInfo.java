/*
 * Holds the outcome of a real-name check: whether the user is verified, whether they are an adult,
 * and an error message. Plain getters and setters expose each field, and both flags read false
 * until something sets them.
 */
package com.torlevia.gameplatformsdk.bean;

import org.json.JSONObject;

public class RealNameInfo {
    private boolean realName;
    private boolean adult;
    private String errorMsg;

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public static RealNameInfo create(JSONObject jsonObject){

        RealNameInfo info=new RealNameInfo();
        return info;
    }
}
