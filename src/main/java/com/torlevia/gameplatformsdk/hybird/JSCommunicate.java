/*
 * Bridge object that page script calls by method name. callAppFunc dispatches to handlers that
 * gather data: the last logged-in user from preferences, or the coupon text held statically by
 * PayH5Activity. invokeHtmlMethod then evaluates a call to the page function named by the callback
 * argument on the UI thread. The Activity constructor and setTarget must both be used before a
 * callback runs, because invokeHtmlMethod needs the activity and the WebView.
 */
package com.torlevia.gameplatformsdk.hybird;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.SPTool;

import org.json.JSONObject;

public class JSCommunicate {
    public void setTarget(WebView target) {
        this.target = target;
    }

    private WebView target;
    private Activity context;

    public JSCommunicate() {
    }

    public JSCommunicate(Activity context) {
        this.context = context;
    }

    /**
     * Exposed to page script through the annotation. It runs off the UI thread, and method names
     * it does not recognise are ignored.
     */
    @JavascriptInterface
    public void callAppFunc(String method, String param, String callback) {

        LogUtil.d("收到来自js的参数" + "method:" + method + " param:" + param + " callback:" + callback);
        // TextUtils.equals also accepts null, which matches no branch.
        if (TextUtils.equals("getCurrentLoginUser", method)) {
            getCurrentLoginUser(callback);
        } else if (TextUtils.equals("getPayOrderInfo", method)) {
            getPayOrderInfo(callback);
        } else if (TextUtils.equals("getPayCouponList", method)) {
            getPayCouponList(callback);
        } else if (TextUtils.equals("closePay", method)) {
            closePay();
        }
    }

    public void getCurrentLoginUser(String callback) {
        JSONObject data = SPTool.getLastLoginUser(context);
        LogUtil.d("user data=" + data);
        invokeHtmlMethod(callback, data.toString());
    }

    private void getPayOrderInfo(String callback) {
    }

    private void getPayCouponList(String callback) {
        // A null coupon value reaches the page as the text "null", because invokeHtmlMethod passes
        // param through String.valueOf.
        invokeHtmlMethod(callback, PayH5Activity.coupons);
    }

    private void closePay() {
        // Finishes the hosting activity when the page asks to close.
        context.finish();
    }

    public void invokeHtmlMethod(String methodName, final String param) {
        // 转义参数，避免其内容破坏js字符串
        String escapedParam = String.valueOf(param).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are escaped first so the backslashes added later are not doubled. With
        // callback "onUser" and param it's, this gives javascript:onUser('it\'s').
        final String full = "javascript:" + methodName + "('" + escapedParam + "')";
        LogUtil.d("full:" + full);

        // Bridge calls arrive on a background thread, but evaluateJavascript must run on the UI
        // thread.
        context.runOnUiThread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                target.evaluateJavascript(full, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The value returned by the page function is only logged.
                        LogUtil.d("Android调用js返回结果:" + value);
                    }
                });
            }
        });
    }
}
