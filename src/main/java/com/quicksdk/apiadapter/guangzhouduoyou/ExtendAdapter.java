/*
 * Serves extension function calls from the game, and only function code 105 does any work: it runs
 * a real-name and anti-addiction query through the channel SDK. The query result goes to the
 * caller's callback as JSON, is written into the logged-in user's info, and is then forwarded to a
 * plugin call. Both parameterised entry points go through callFunctionWithParamsCallBack, and the
 * one without a callback passes null. isFunctionSupported reports false for every code.
 */
package com.quicksdk.apiadapter.guangzhouduoyou;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.torlevia.gameplatformsdk.bean.RealNameInfo;
import com.torlevia.gameplatformsdk.platform.listener.AntiListener;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {

    /**
     * Copied from ActivityAdapter when the instance is created, so it keeps whatever tag was set
     * at that moment.
     */
    String logTag = ActivityAdapter.logTag;
    private int ageChannel;
    private boolean adultChannel;

    private void checkAntiAddiction(final Activity act, final BaseCallBack back) {
        // With no logged-in user the query is skipped and the callback is never invoked.
        if (UserAdapter.getInstance().getUserInfo(act) == null) {
            return;
        }
        ZQPlatformSDK.get().queryAntiAddictionInfo(new AntiListener() {
            @Override
            public void complete(RealNameInfo info) {
                boolean isRealName = info.isRealName();
                boolean isAdult = info.isAdult();
                // A failed query is no answer: nothing is reported or written into the user info.
                if (!TextUtils.isEmpty(info.getErrorMsg())) {
                    Log.d(logTag, "访问接口错误信息:" + info.getErrorMsg());
                    return;
                }

                JSONObject params = new JSONObject();
                // The channel reports only adult or not adult, so age becomes 18 for an adult and
                // 0 otherwise, never an exact age.
                int age = isAdult ? 18 : 0;
                // Any JSONException is ignored, and the object is passed on with whatever keys
                // were set before it was thrown.
                try {
                    params.put("uid", UserAdapter.getInstance().getUserInfo(act).getUID());
                    params.put("age", age);
                    params.put("realName", isRealName);
                    params.put("resumeGame", true);
                    params.put("other", "");
                } catch (JSONException e) {
                }
                Log.d(logTag, params.toString());
                if (back != null) {
                    back.onSuccess(params);
                }

                // The same result is stored on the user info as strings, "1" or "0" for real name
                // and "18" or "0" for age, before that info is passed to plugin code 10086.
                UserAdapter.getInstance().getUserInfo(act).setRealName(isRealName ? "1" : "0");
                UserAdapter.getInstance().getUserInfo(act).setAge(isAdult ? "18" : "0");
                Extend.getInstance().callPlugin(act, 10086,
                        UserAdapter.getInstance().getUserInfo(act));
            }
        });
    }

    static class AdapterHolder {
        static ExtendAdapter instance = new ExtendAdapter();
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public String callFunction(Activity act, int funcCode) {
        Log.d(logTag, "callFunction:" + funcCode);
        return "";
    }

    @Override
    public void callFunctionWithParams(Activity act, int funcCode,
                                       Object... params) {
        // Passes a null callback, so the result reaches only the user info and the plugin call.
        callFunctionWithParamsCallBack(act, funcCode, null, params);
    }

    @Override
    public void callFunctionWithParamsCallBack(final Activity act, final int funcCode,
                                               final BaseCallBack back, Object... params) {
        // 105: query the real-name / anti-addiction state of the logged-in user
        if (funcCode == 105) {
            checkAntiAddiction(act, back);
        }
    }

    @Override
    public boolean isFunctionSupported(int funcCode) {
        return false;
    }

    public void setAdultChannel(boolean adultChannel) {
        this.adultChannel = adultChannel;
    }

    public void setAgeChannel(int ageChannel) {
        this.ageChannel = ageChannel;
    }

}
