/*
 * Starts WeChat app payments, WeChat mini-program payments and Alipay payments from one shared
 * instance, and routes each outcome to a caller's PayResult. WeChat requests go out through
 * WxManager. Their callback is only parked in the public static wxPayListener, and nothing in this
 * class invokes it. Alipay runs payV2 on a new thread and posts the result map to a main-looper
 * Handler as message 0; the handler then picks success or failure. Each new payment overwrites the
 * stored callback of its kind.
 */
package com.torlevia.gameplatformsdk.comm;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.torlevia.gameplatformsdk.bean.AliPayResult;
import com.torlevia.gameplatformsdk.bean.WxPayMiniParam;
import com.torlevia.gameplatformsdk.bean.WxPayParam;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.Map;

/**
 * sdk 支付
 */
public class SDKPayManager {

    /**
     * Bound to the main looper, so zfbPayCallback is always called on the UI thread even though
     * payV2 runs on a worker. The message payload must be the Map returned by payV2.
     */
    private Handler zfbHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            LogUtil.d("支付宝支付结果:" + payResult);
            // Only result status "9000" counts as success. Every other status, including a null
            // one, goes to failed with the whole result as text.
            if (TextUtils.equals(resultStatus, "9000")) {
                zfbPayCallback.success(payResult.toString());
            } else {
                zfbPayCallback.failed(payResult.toString());
            }
        }
    };

    /**
     * Holder idiom: the instance is created when SingleTonHolder is first loaded, which the JVM
     * does once and thread-safely.
     */
    public static SDKPayManager client() {
        return SingleTonHolder.instance;
    }

    private SDKPayManager() {
    }

    /**
     * Public and static so that a WeChat result handler outside this class can reach the callback.
     * Each wxPay or wxPayByMiniProgram call replaces it.
     */
    public static SDKInner.PayResult wxPayListener = null;
    private SDKInner.PayResult zfbPayCallback;

    /**
     * 微信支付
     */
    public void wxPay(final Context context, WxPayParam payParam, SDKInner.PayResult wxCallback) {
        wxPayListener = wxCallback;
        // init only acts on its first call, so this appId is used only if WeChat was not set up
        // before.
        WxManager.get().init(context, payParam.getAppId());//初始化一个appId发送支付请求
        // When WeChat is missing or too old, the user only sees a toast. No request is sent, and
        // the callback is not called here.
        if (!WxManager.get().isSupportWxPay(context)) {
            ToastUtl.showToast(context, "当前无法使用微信支付,请使用其他支付方式");
        } else {
            PayReq request = new PayReq();
            request.appId = payParam.getAppId();
            request.partnerId = payParam.getPartnerId();
            request.prepayId = payParam.getPrepayId();
            request.packageValue = payParam.getPackageValue();
            request.nonceStr = payParam.getNonceStr();
            request.timeStamp = payParam.getTimestamp();
            request.sign = payParam.getSign();
            WxManager.get().getWxApi().sendReq(request);
        }
    }

    /**
     * 微信小程序支付
     */
    public void wxPayByMiniProgram(final Context context, WxPayMiniParam payMiniParam, SDKInner.PayResult wxCallback) {
        wxPayListener = wxCallback;
        WxManager.get().init(context, payMiniParam.getAppId());//初始化一个appId发送支付请求
        if (!WxManager.get().isSupportWxPay(context)) {
            ToastUtl.showToast(context, "当前无法使用微信支付,请使用其他支付方式");
        } else {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = payMiniParam.getOriginalId();// 小程序原始ID
            req.path = payMiniParam.getPathUrl();//拉起小程序页面的可带参路径
            req.miniprogramType = payMiniParam.getMiniProgramType();// 小程序版本类型
            WxManager.get().getWxApi().sendReq(req);
        }
    }

    /**
     * 支付宝支付
     */
    public void zfbPay(final Activity context, final String orderInfo, SDKInner.PayResult callback) {
        zfbPayCallback = callback;
        Runnable payRunnable = new Runnable() {//在子线程调用支付接口

            @Override
            public void run() {
                PayTask alipay = new PayTask(context);// 构造PayTask 对象
                // payV2 blocks until the Alipay flow ends, which is why it runs off the main
                // thread; true lets it show its loading UI.
                Map<String, String> result = alipay.payV2(orderInfo, true);// 调用支付接口，获取支付结果
                Message message = new Message();
                // 0 is the code that removeCallback clears.
                message.what = 0;
                message.obj = result;
                zfbHandler.sendMessage(message);
            }
        };
        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 移除回调
     */
    public void removeCallback() {
        // Drops a result that has not been delivered yet, so its callback never fires. A payment
        // still running on its thread can post later.
        if (zfbHandler != null) {
            zfbHandler.removeMessages(0);
        }
    }

    private static class SingleTonHolder {
        private static final SDKPayManager instance = new SDKPayManager();
    }

}
