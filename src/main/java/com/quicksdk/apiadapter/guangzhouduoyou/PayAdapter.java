/*
 * Turns a game's payment request into a channel SDK payment and reports the outcome to the
 * framework's pay notifier. pay stores the order and the game's order id on the shared singleton,
 * builds the channel payment info and starts the payment. The listener then calls payCanceled,
 * payFailed or paySuccessed, which read that stored state. Because the order lives in fields, a
 * second pay call before the first finishes replaces the order that the earlier callbacks will
 * report. charge is empty and getPayParams returns null.
 */
package com.quicksdk.apiadapter.guangzhouduoyou;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.torlevia.gameplatformsdk.bean.GamePayInfo;
import com.torlevia.gameplatformsdk.platform.listener.PayListener;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONObject;

public class PayAdapter implements IPayAdapter {

    private String logTag = ActivityAdapter.logTag;
    /**
     * Set by pay and read by the result callbacks and helpers; it is null until the first pay call
     * that carries an order.
     */
    private OrderInfo orderInfo;
    private String cpOrderId;

    static class AdapterHolder {
        static PayAdapter instance = new PayAdapter();
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public void charge(Activity activity, OrderInfo orderInfo,
                       GameRoleInfo gameRoleInfo) {
    }

    /**
     * Builds the path from the fixed callback host plus the channel type and product code,
     * separated by slashes.
     */
    public String getCallbackURL() {
        StringBuilder builder = new StringBuilder();
        builder.append("http://callback.sdk.quicksdk.net/callback/");
        builder.append(AppConfig.getInstance().getChannelType());
        builder.append("/");
        builder.append(AppConfig.getInstance().getProductCode());
        return builder.toString();
    }

    /**
     * Prefixes the goods name with the count unless the count is 1: a count of 1 with "Gem" gives
     * "Gem", and a count of 3 gives "3Gem". It needs orderInfo to have been set by pay.
     */
    public String getGoodsDes() {
        String goodsCount = orderInfo.getCount() == 1 ? "" : orderInfo
                .getCount() + "";
        return goodsCount + orderInfo.getGoodsName();
    }

    /**
     * Prefers the order id passed to pay, and falls back to the one inside orderInfo when that id
     * was null or empty.
     */
    public String getOrderId() {
        return TextUtils.isEmpty(cpOrderId) ? orderInfo.getCpOrderID() : cpOrderId;
    }

    @Override
    public String getPayParams() {
        return null;
    }

    @Override
    public void pay(Activity activity, String cpOrderId, String goodsName,
                    OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {

        Log.d(logTag, "pay");
        // Returns before storing anything, so later callbacks still see the previous order, if
        // there was one.
        if (orderInfo == null) {
            Log.e(logTag, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }
        this.cpOrderId = cpOrderId;
        this.orderInfo = orderInfo;

        try {
            CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
            final String gameId = AppConfig.getInstance().getConfigValue("APP_ID");
            GamePayInfo payInfo = new GamePayInfo();
            payInfo.setAppId(gameId);// appid
            // Formats the amount with two decimals and at least one integer digit: 6 gives "6.00"
            // and 0.5 gives "0.50", with a point whatever the device's locale.
            DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
            payInfo.setAmount(df.format(orderInfo.getAmount()));// 订单金额
            payInfo.setCpOrderId(cpOrderId);// 订单号
            payInfo.setProductId(orderInfo.getGoodsID());// 产品id
            payInfo.setProductName(orderInfo.getGoodsName());// 产品名字
            payInfo.setRoleId(gameRoleInfo.getGameRoleID());// 角色id
            payInfo.setRoleName(gameRoleInfo.getGameRoleName());// 角色名字
            payInfo.setServerId(gameRoleInfo.getServerID());// 区服id
            payInfo.setServerName(gameRoleInfo.getServerName());// 区服名字
            payInfo.setExt(cpOrderId);// 透传字段
            // The goodsName argument is parsed as JSON that must carry notifyUrl and sign. If it
            // is not JSON or lacks either key, the JSONException reaches the catch below and is
            // reported as a pay failure.
            JSONObject json = new JSONObject(goodsName);
            payInfo.setNotifyUrl(json.getString("notifyUrl"));// 回调地址
            Log.d(logTag, json.getString("sign"));
            payInfo.setSign(json.getString("sign")); //签名

            //开始支付
            ZQPlatformSDK.get().startPay(payInfo, new PayListener() {
                @Override
                public void payCancel() {
                    PayAdapter.this.payCanceled();
                }

                @Override
                public void payFailed(String msg) {
                    PayAdapter.this.payFailed(msg);
                }

                @Override
                public void paySuccess() {
                    PayAdapter.this.paySuccessed();
                }
            });
        } catch (Exception e) {
            // Any exception while building or starting the payment, including a null gameRoleInfo,
            // is sent to the error collector and then to the notifier as a failure.
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }
    }

    public void payCanceled() {
        Log.d(logTag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onCancel(orderInfo.getCpOrderID());
        }
    }

    /**
     * Null order and null message both become empty strings before the notifier is called.
     */
    public void payFailed(String errorInfo) {
        Log.e(logTag, "pay failed: " + errorInfo);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance()
                    .getPayNotifier()
                    .onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(),
                            errorInfo == null ? "" : errorInfo, "");
        }
    }

    /**
     * Logs the full stack trace, then reports the exception message as the failure reason for the
     * stored order.
     */
    public void payFailed(Throwable e) {
        Log.e(logTag, "pay failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance()
                    .getPayNotifier()
                    .onFailed(orderInfo.getCpOrderID(), e.getMessage(),
                            "");
        }
    }

    /**
     * Reports the id given to pay as the first argument and the order's own cp order id as the
     * second, along with the order's extra params.
     */
    public void paySuccessed() {
        Log.d(logTag, "pay success");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onSuccess(cpOrderId, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        }
    }
}
