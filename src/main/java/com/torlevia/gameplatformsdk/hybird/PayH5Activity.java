/*
 * Hosts a payment page in a rounded WebView, with a JSCommunicate bridge exposed to the page as
 * MI. Static fields let other code hand over pay info, order and coupon text before launch, and
 * the bridge reads the coupons. initLayout calls initWeb, which configures settings, installs the
 * clients and loads h5Url. Payment-scheme and off-site links go to external apps, in-site links
 * load in the WebView, and a few script libraries are served from assets. onDestroy clears the
 * statics and destroys the WebView, and the back key is swallowed so only the page's closePay
 * finishes the screen.
 */
package com.torlevia.gameplatformsdk.hybird;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlevia.gameplatformsdk.bean.GamePayInfo;
import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.HashMap;
import java.util.Map;

public class PayH5Activity extends BaseActivity {

    /**
     * Used both as the start page and as the prefix that decides which links stay in the WebView.
     */
    String h5Url = "https://192.168.5.112:8888/";
    /**
     * Set in initLayout so the inner client classes can build dialogs, toasts and intents.
     */
    private PayH5Activity activity;
    private JSCommunicate communicate;
    CornersWebView mWebView;
    /**
     * These statics outlive any single instance and are cleared in onDestroy.
     */
    static GamePayInfo gamePayInfo;
    public static String order;
    static String coupons = null;

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_pay_h5");
    }

    @Override
    public void initLayout(View mLayout, Bundle savedInstanceState) {
        activity = this;
        // The layout's view with id "webview" must be a CornersWebView, or this cast throws.
        mWebView = (CornersWebView) mLayout.findViewById(ResourceHelper.get().getId("webview"));
        initWeb();
    }

    public static void setGamePayInfo(GamePayInfo info) {
        gamePayInfo = info;
    }

    public static void setCouponInfo(String coupon) {
        coupons = coupon;
    }

    private void initWeb() {
        // The bridge gets its target before the page loads, because page callbacks use it.
        communicate = new JSCommunicate(this);
        communicate.setTarget(mWebView);
        mWebView.addJavascriptInterface(communicate, "MI");

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        // Every load goes to the network, except the scripts served from assets in
        // shouldInterceptRequest.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(false);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                //重写出现 ssl 错误的方法

                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The load waits until the handler is told to cancel or proceed through one of the
                // two buttons.
                builder.setMessage("SSL Certificate error");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                final   AlertDialog    dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 通过调用 shouldOverrideUrlLoading 允许发送自定义的 referer
                Map<String, String> extraHeaders = new HashMap<String, String>();
                // Every branch returns true, so the WebView never navigates on its own. In-site
                // URLs are loaded explicitly in the second branch.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        openWxOrAliPay(url);
                    } catch (Exception e) {
                        ToastUtl.showToast(activity, "未安装支付宝,请使用其他支付方式");
                    }
                } else if (url.startsWith(h5Url)) {
                    extraHeaders.put("Referer", "");
                    // Loads the in-site link in this WebView with the extra header map.
                    view.loadUrl(url, extraHeaders);
                } else {
                    // 页面之外的站点交给系统浏览器，不在带桥接(MI)的 WebView 中打开
                    try {
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the URL. That exception is caught here and shown as a toast.
                        openWxOrAliPay(url);
                    } catch (Exception e) {
                        ToastUtl.showToast(activity, "当前无法使用微信支付,请使用其他支付方式");
                    }
                }
                return true;
            }

            /**
             * 新方法--API21以后才有
             */
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Delegates to the string overload so both API levels share one routing rule.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                System.out.println("onReceivedError...请求失败 服务器错误");
            }

            /**
             * 处理缓存
             */
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                LogUtil.d("url ==>" + url);
                // Falls back to the default behaviour when no asset matches, which normally lets
                // the WebView fetch from the network.
                WebResourceResponse resourceResponse = DataHelper.getReplacedWebResourceResponse(PayH5Activity.this, url);
                if(resourceResponse == null) {
                    resourceResponse = super.shouldInterceptRequest(view, request);
                }
                return resourceResponse;
            }
        });


        mWebView.loadUrl(h5Url);
    }

    /**
     * Hands any URL to whatever app handles ACTION_VIEW for it. Failures propagate to the caller's
     * catch.
     */
    private void openWxOrAliPay(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        this.activity.startActivity(intent);
    }

    /**
     * The null check and reset turn a second call into a no-op.
     */
    private void release() {
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Clears the static handover data so a later launch does not see this payment's values.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gamePayInfo != null) {
            gamePayInfo = null;
        }
        if (order != null) {
            order = null;
        }
        if (coupons != null) {
            coupons = null;
        }
        release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the payment screen open. It closes through closePay from
        // the page or by other code finishing it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
