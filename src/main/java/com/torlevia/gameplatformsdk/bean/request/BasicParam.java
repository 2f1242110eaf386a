/*
 * Builds the JSON block of device, app and install identifiers that goes with requests, and lets a
 * caller add a fresh request id and a text copy of the block. parseBasicParam collects values from
 * device and app helpers and Build constants. installId supplies a per-install id stored through
 * SPTool, so it stays the same across calls. Many keys are sent as empty strings, so the block
 * always carries the same set of keys.
 */
package com.torlevia.gameplatformsdk.bean.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.torlevia.gameplatformsdk.utils.AppChannelUtils;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DeviceIdUtil;
import com.torlevia.gameplatformsdk.utils.DeviceUtil;
import com.torlevia.gameplatformsdk.utils.SPTool;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicParam {
    /**
     * Every call returns a new object with its own random "rid". If a put throws JSONException,
     * the stack trace is printed and the object is returned holding only the keys added before the
     * failure.
     */
    public static JSONObject parseBasicParam(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("androidId", DeviceUtil.getAndroidId(context));
            jsonObject.put("apiLv", Build.VERSION.SDK_INT);
            jsonObject.put("apiVersion", 2);
            jsonObject.put("sdk_version", "1.3.1");
            jsonObject.put("appName", "");
            jsonObject.put("brand", Build.MANUFACTURER);
            jsonObject.put("deviceCheckToken", "");
            jsonObject.put("deviceId", DeviceIdUtil.getDeviceId(context));
            jsonObject.put("emulator", DeviceUtil.isInEmulator());
            jsonObject.put("idfa", "");
            jsonObject.put("imei", "");
            jsonObject.put("imei2", "");
            jsonObject.put("imei3", "");
            jsonObject.put("info", "");
            // installId may write to SPTool storage the first time it runs.
            jsonObject.put("installId", installId(context));
            jsonObject.put("mac", DeviceUtil.getMacAddress(context));
            jsonObject.put("meid", "");
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("mobileOneKeyToken", "");
            jsonObject.put("networkType", DeviceUtil.getNetworkState(context));
            jsonObject.put("oaid", "");
            jsonObject.put("pkg", context.getPackageName());
            jsonObject.put("pkgDate", "");
            jsonObject.put("pkgSign", "");
            jsonObject.put("platform", "ANDROID");
            jsonObject.put("version", AppUtils.versionName(context));
            jsonObject.put("channel", AppChannelUtils.getChannel(context));
            jsonObject.put("rid", UUID.randomUUID().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Changes and returns the object passed in rather than a copy. The "rid" is set before
     * serializing, so "data" holds the object's text including that rid; e.g. {"a":1} gains rid R
     * and a data string for {"a":1,"rid":R}.
     */
    public static JSONObject buildRequestParam(JSONObject jsonObject) {
        try {
            jsonObject.put("rid", UUID.randomUUID().toString());
            jsonObject.put("data", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing. Either case creates a random UUID,
     * saves it under "installId" and returns it. Later calls return the saved value.
     */
    public static String installId(Context context) {
        String id = SPTool.getString(context, "installId");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SPTool.putString(context, "installId", id);
        }
        return id;
    }
}
