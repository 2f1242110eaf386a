/*
 * Hosts a user-center page in a WebView shown as a partial window, using the same bridge, link
 * routing and asset interception as the payment screen. resetSize and resetPosition shape the
 * window by orientation: in portrait it is full width, half height and at the bottom; in landscape
 * it is half width, full height and at the left. Both also hide the system bars. resetSize stores
 * the params, which onConfigurationChanged later edits and reapplies on rotation.
 * onWindowFocusChanged reapplies the immersive flags. The back key releases the WebView before
 * default handling.
 */
package com.torlevia.gameplatformsdk.hybird;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.utils.DensityUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.HashMap;
import java.util.Map;

public class UserCenterH5Activity extends BaseActivity {

    /**
     * Start page, and the prefix that keeps links inside this WebView.
     */
    String h5Url = "https://192.168.5.112:8888/user-center";
    private UserCenterH5Activity activity;
    private JSCommunicate communicate;
    /**
     * Stored by resetSize. onConfigurationChanged reads it, so resetSize must run before any
     * rotation.
     */
    WebView mWebView;
    //设置窗口大小通用说明
    //为区分手机与平板 将窗口大小的判定标准定位为 横版，竖板
    //横板 宽占屏1/2 高全屏
    //竖板 宽全屏 高占屏1/2
    private WindowManager.LayoutParams layoutParams;


    /**
     * Screen-width threshold in pixels. At or below it, the landscape width also gets the
     * navigation bar's height.
     */
    private static final int MDPI = 1280;

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_user_center_h5");
    }

    /**
     * 重设窗口尺寸 竖板 全宽半高 横板 半宽全高
     *
     * @param layoutParams 窗口参数
     */
    @Override
    public void resetSize(WindowManager.LayoutParams layoutParams) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
//            屏整宽， 1/2高
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // For example, a screen height of 2400 px gives a window height of 1200.
            layoutParams.height = DensityUtil.screenHeight(this) / 2;

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
//           半宽，全高
            int navHeight = DensityUtil.bottomNavBarHeight(this);
            // When no navigation bar height is reported, 80dp converted to pixels is used instead.
            if (navHeight == 0) {
                navHeight = DensityUtil.dp2px(this, 80f);
            }

            // Example: a width of 1280 with a navigation bar of 120 gives 640 + 120 = 760. A width
            // of 2400 gives 1200 with nothing added.
            if (DensityUtil.screenWidth(this) <= MDPI) {
                //加上导航栏区宽
                layoutParams.width = DensityUtil.screenWidth(this) / 2 + navHeight;
            } else {
                layoutParams.width = DensityUtil.screenWidth(this) / 2;
            }
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
//        沉浸模式设定 隐藏 状态栏 导航栏
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Hides the status and navigation bars. The sticky flag lets them reappear briefly on a
        // swipe and then hide again.
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        // Kept so onConfigurationChanged edits and reapplies this same object.
        this.layoutParams = layoutParams;
    }

    /**
     * 重设窗口位置 竖板 底部 横板 左侧
     *
     * @param layoutParams 窗口参数
     */
    @Override
    public void resetPosition(WindowManager.LayoutParams layoutParams) {
        // Only gravity is set here; the size comes from resetSize.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
//            底部
            layoutParams.gravity = Gravity.BOTTOM;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
//          左侧
            layoutParams.gravity = Gravity.LEFT;
        }
    }


    @Override
    public void initLayout(View mLayout, Bundle savedInstanceState) {
        activity = this;
        mWebView = (WebView) mLayout.findViewById(ResourceHelper.get().getId("webview"));
        initWeb();
    }

    private void initWeb() {
        communicate = new JSCommunicate(this);
        communicate.setTarget(mWebView);
        // The bridge can close this screen through closePay as well, because it was built with
        // this activity.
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
        // No HTTP cache, so only the asset-served scripts skip the network.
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
                // Every branch returns true. In-site links are reloaded explicitly, and everything
                // else is handed to external apps.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        openWxOrAliPay(url);
                    } catch (Exception e) {
                        ToastUtl.showToast(activity, "未安装支付宝,请使用其他支付方式");
                    }
                } else if (url.startsWith(h5Url)) {
                    extraHeaders.put("Referer", "");
                    view.loadUrl(url, extraHeaders);
                } else {
                    // 页面之外的站点交给系统浏览器，不在带桥接(MI)的 WebView 中打开
                    try {
                        // The toast is shown when no installed app accepts the URL.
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
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                System.out.println("onReceivedError...请求失败 服务器错误");
            }

            /**
             * 处理缓存
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                LogUtil.d("url ==>" + url);
                // A null result falls through to the default, so the WebView fetches the resource
                // itself.
                WebResourceResponse resourceResponse = DataHelper.getReplacedWebResourceResponse(UserCenterH5Activity.this, url);
                if(resourceResponse == null) {
                    resourceResponse = super.shouldInterceptRequest(view, request);
                }
                return resourceResponse;
            }
        });


        mWebView.loadUrl(h5Url);
    }

    private void openWxOrAliPay(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        this.activity.startActivity(intent);
    }

    private void release() {
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Destroys the WebView before the default back handling runs. The later release call
            // in onDestroy then does nothing.
            release();
        }
        return super.onKeyDown(keyCode, event);
    }

    //   屏幕方向变化时 重设窗口尺寸与位置
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait sets full width, half height and bottom gravity inline, matching resetSize and
        // resetPosition.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.screenHeight(this) / 2;
            layoutParams.gravity = Gravity.BOTTOM;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Same width as at creation, the navigation bar area included on small screens.
            resetSize(layoutParams);
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.LEFT;
        }
        // Edits to layoutParams take effect only once they are set back on the window.
        getWindow().setAttributes(layoutParams);
    }


    /**
     * 获得焦点时 重设沉浸模式
     *
     * @param hasFocus focus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Flags are reapplied only when focus returns, for example after a dialog closes, since
        // the system bars may have come back meanwhile.
        if (hasFocus) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

}
