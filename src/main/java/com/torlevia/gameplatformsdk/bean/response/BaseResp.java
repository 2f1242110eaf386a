/*
 * Wraps the common server reply of status code, message and raw "data" text, and parses that text
 * into an object or an array when asked. create turns a response body into this wrapper and uses
 * code -1 when the body is not valid JSON. Callers check the code, then call getJSONObject or
 * getJSONArray.
 */
package com.torlevia.gameplatformsdk.bean.response;

import com.torlevia.gameplatformsdk.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * data: JSON object, JSON array or null
 */
public class BaseResp {
    private int code;
    private String msg;
    private String data;
    private JSONObject objData;
    private JSONArray arrData;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    /**
     * Parses data again on every call and keeps the result in objData. Returns null when the text
     * is not a JSON object, for example when it is an array.
     */
    public JSONObject getJSONObject() {
        try {
            objData = new JSONObject(data);
        } catch (JSONException e) {
            objData = null;
        }
        return objData;
    }

    /**
     * Uses the same approach for arrays: text that holds an object, or text that is not an array,
     * yields null.
     */
    public JSONArray getJSONArray() {
        try {
            arrData = new JSONArray(data);
        } catch (JSONException e) {
            arrData = null;
        }
        return arrData;
    }

    public void setData(String data) {
        this.data = data;
    }

    public BaseResp(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * A missing "status" gives code 0, and a missing "data" gives an empty string. An object or
     * array under "data" is kept as its JSON text. Only a body that fails to parse gets code -1
     * and null data.
     */
    public static BaseResp create(String resp) {
        BaseResp obj;
        try {
            JSONObject respJSON = new JSONObject(resp);
            int status = respJSON.optInt("status");
            String msg = respJSON.optString("msg");
            String bizInfo = respJSON.optString("data");
            obj = new BaseResp(status, msg, bizInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d("服务端返回数据:" + e.toString());
            obj = new BaseResp(-1, "数据错误", null);
        }
        return obj;
    }

    @Override
    public String toString() {
        return "BaseResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

}
