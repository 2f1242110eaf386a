/*
 * Shows a web page in a full activity with a back image that closes it. openWebViewActivity starts
 * it with the URL, the page type (1 customer service, 2 user agreement, 3 WeChat H5 payment, -1 an
 * ad link) and an optional title. onCreate sets the layout, wires the back image to release and
 * finish, and calls initWeb. initWeb configures the WebView settings and clients, then loads the
 * page held in the http field. http and https links stay in the same WebView, other schemes
 * (weixin:// from WeChat's H5 pay page) go to the system, or are refused with a toast when no app
 * opens them, and SSL errors ask the user whether to cancel or continue.
 */
package com.torlevia.gameplatformsdk.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

public class WebViewActivity extends Activity {
    private WebView mWebView;
    private ImageView back;
    /**
     * Self-reference used as the context for the AlertDialog built inside the anonymous
     * WebViewClient.
     */
    private WebViewActivity privacyActivity;
    private String http;

    public static void openWebViewActivity(Context context, String url, int type) {
        openWebViewActivity(context, url, type, null);
    }

    public static void openWebViewActivity(Context context, String url, int type, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        privacyActivity = this;
        http = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        setContentView(ResourceHelper.get().getLayoutId("activity_zq_privacy"));
        back = findViewById(ResourceHelper.get().getId("back_img"));
        mWebView = findViewById(ResourceHelper.get().getId("web_view"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WebView is destroyed before finish so its cache is cleared and it stops
                // working once the page is left.
                release();
                finish();
            }
        });
        initWeb();
    }

    private void initWeb() {
        //得到WebView自身的 设置项
        WebSettings webSettings = mWebView.getSettings();
        //改变本身的设置
        webSettings.setJavaScriptEnabled(true);//支持Js脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Wide viewport together with overview mode (set below) zooms the page out to fit the
        // screen width.
        webSettings.setUseWideViewPort(true);//页面自适应手机屏幕
        webSettings.setAllowFileAccess(true);
        // LOAD_NO_CACHE makes every load fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(true);//是否在WebView中进行缩放的设定
        webSettings.setDomStorageEnabled(true);//打开本地缓存提供JS调用
        webSettings.setLoadWithOverviewMode(true);//缩小内容以适应屏幕宽度

        webSettings.setDisplayZoomControls(true);
        webSettings.setSupportZoom(true); // 设置是否支持变焦

        webSettings.setSupportMultipleWindows(false);

        //设置WebChromeClient类
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
        //设置WebViewClient类
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The SslErrorHandler stays pending until a button is pressed: the negative button
                // cancels the load and the positive one continues it.
                AlertDialog.Builder builder = new AlertDialog.Builder(privacyActivity);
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
                AlertDialog ad = builder.create();
                ad.show();
            }

            //在当前WebView中打开链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links load in this WebView, so the system browser is not opened; any other
                // scheme (weixin://) is an app's link and goes to the system.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ToastUtl.showToast(privacyActivity, "当前无法使用微信支付,请使用其他支付方式");
                    }
                }
                return true;
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                System.out.println("onReceivedError...请求失败 服务器错误");
            }
        });
        mWebView.loadUrl(http);
    }

    /**
     * Nulls the field after destroying it, so a second call (back key, then back image) does
     * nothing.
     */
    private void release() {
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * 处理返回键的逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Releases the WebView, then lets the default handling go on, which normally finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            release();

        }
        return super.onKeyDown(keyCode, event);
    }
}
