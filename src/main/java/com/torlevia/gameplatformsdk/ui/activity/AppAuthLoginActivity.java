/*
 * Logs the player in by asking a separately installed platform app for authorization and then
 * exchanging the token it returns. The auth button opens that app through a deep link carrying
 * this app's package name and a broadcast action. The app answers with a broadcast that
 * AuthBroadcastReceiver catches, and a granted answer leads to startLogin, which calls
 * loginWithAppToken and moves on to SelectSubAccountActivity. The "other" link switches to
 * SDKLoginActivity instead, and the receiver stays registered from initLayout to onDestroy.
 */
package com.torlevia.gameplatformsdk.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

/**
 * app授权登录
 */
public class AppAuthLoginActivity extends BaseActivity {

    /**
     * Action put in the deep link and used as the receiver's filter, so both places must keep the
     * same value for the reply to reach this screen.
     */
    private static final String AUTH_CALL_BACK_ACTION = "authlogingame.com.xlhsy.game.sign";
    private Button authBtn;
    private LinearLayout otherLay;
    private AuthBroadcastReceiver mReceiver;

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_app_auth");
    }


    @Override
    public void initLayout(View mLayout, Bundle savedInstanceState) {
        otherLay = mLayout.findViewById(ResourceHelper.get().getId("zq_other_lay"));
        otherLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSDKLoginActivity();
            }
        });
        authBtn = mLayout.findViewById(ResourceHelper.get().getId("zq_auth_btn"));
        authBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the user has been sent to the platform app, the other-login option is shown
                // even if the app is installed, so the user can still fall back.
                startAuth();
                otherLay.setVisibility(View.VISIBLE);
            }
        });
        // With the platform app installed the other-login option starts hidden. Without it, the
        // option is shown, because the auth button can then only show a toast.
        if (AppUtils.isPkgInstalled(context, "com.zqtnt.game")){
            otherLay.setVisibility(View.GONE);
        }else {
            otherLay.setVisibility(View.VISIBLE);
        }
        initReceiver();
    }

    private void initReceiver() {
        // Registers at most once; onDestroy unregisters and nulls the field, pairing with this
        // call.
        if (mReceiver == null) {
            mReceiver = new AuthBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(AUTH_CALL_BACK_ACTION);
            context.registerReceiver(mReceiver, intentFilter);
        }
    }

    private void startAuth() {
        if (DoubleClickUtil.isDoubleClick() == false) {
            if (!AppUtils.isPkgInstalled(this, "com.zqtnt.game")) {
                ToastUtl.showToast(this,"未安装游戏平台APP,请使用其他登录方式");
            } else {
                // The action value is the one the receiver listens for, so the answer comes back
                // here; app_name is sent empty.
                String mUri = "authlogingame://com.zqtnt.game/sign?type=1&user_package_name=" + context.getPackageName() + "&app_name=&action=" + AUTH_CALL_BACK_ACTION;
                Intent intent = new Intent();
                intent.setData(Uri.parse(mUri));
                // NEW_TASK starts the platform app's screen in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    private class AuthBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("AuthBroadcastReceiver onReceive...");
            if (intent != null) {
                LogUtil.d("收到游戏平台的action:" + intent.getAction());
                if (TextUtils.equals(intent.getAction(), AUTH_CALL_BACK_ACTION)) {
                    // The "type" extra is the grant flag; if it is absent it counts as false and
                    // the user sees the cancel toast.
                    boolean type = intent.getBooleanExtra("type", false);
                    if (type) {
                        String token = intent.getStringExtra("token");
                        LogUtil.d("token received");
                        startLogin(token);
                    } else {
                        ToastUtl.showToast(context, "取消授权");
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void openSDKLoginActivity() {
        startActivity(SDKLoginActivity.class);
        finish();
    }

    private void startLogin(final String token) {
        showLoading();
        ApiFactory.get().loginWithAppToken(token, new SDKInner.Login() {
            @Override
            public void success() {
                // The screen change is posted to the UI thread so it runs there whatever thread
                // the login callback arrives on.
                AppAuthLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppAuthLoginActivity.this.dismiss();
                        AppAuthLoginActivity.this.startActivity(SelectSubAccountActivity.class);
                        AppAuthLoginActivity.this.finish();
                    }
                });
            }

            @Override
            public void failed(String msg) {
                AppAuthLoginActivity.this.dismiss();
                ToastUtl.showToast(AppAuthLoginActivity.this.context, msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling closes this screen, the SDK login listener receives
        // "cancel".
        ZQPlatformSDK.get().getLoginListener().OnLoginFail("cancel");
    }
}
