/*
 * Holds one process-wide WeChat API object, created and registered on the first init call.
 * getWxApi hands it out for sending pay and mini-program requests, and isSupportWxPay decides
 * whether those requests are attempted.
 */
package com.torlevia.gameplatformsdk.comm;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlevia.gameplatformsdk.utils.LogUtil;

/** 微信 */

public class WxManager {

    public static final String WX_ZHANGYI_PAY_H5 = "H5_PAY";//微信H5支付
    public static final String WX_SUMA_PAY = "WX_SUMA_PAY";//微信支付
    private IWXAPI wxApi;
    private boolean isInit = false;

    public static WxManager get() {
        return SingletonHolder.instance;
    }

    /**
     * Guarded by isInit, so later calls change nothing, even with another appId. The application
     * context is used so no Activity is retained.
     */
    public void init(Context context, String appId) {
        if (!isInit) {
            isInit = true;
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
            wxApi.registerApp(appId);
            LogUtil.d("init wx appId:" + appId);
        }
    }

    public IWXAPI getWxApi() {
        // Throws an NPE when init has not run yet.
        if (wxApi == null) {
            throw new NullPointerException("请先调用初始化init方法");
        }
        return wxApi;
    }

    /**
     * 是否支持微信支付(微信版本支持且已安装)
     */
    public boolean isSupportWxPay(Context context) {
        // An installed WeChat reporting a supported API level below 620823808 is treated as unable
        // to pay, before the install check runs.
        if (getWxApi().getWXAppSupportAPI() < 620823808) {
            return false;
        } else {
            return getWxApi().isWXAppInstalled();
        }
    }

    private static class SingletonHolder {
        private static final WxManager instance = new WxManager();
    }
}
