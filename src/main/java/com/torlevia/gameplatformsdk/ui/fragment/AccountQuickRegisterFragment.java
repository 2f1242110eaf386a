/*
 * Registers a new account using a server-generated account name and a password the user types,
 * then opens SelectSubAccountActivity. Every time the fragment becomes visible, the password is
 * cleared and a fresh random account name is requested. The user-agreement link is fetched once
 * when the view is created and opened in WebViewActivity if it has arrived. register validates the
 * generated name and the password locally before calling the API.
 */
package com.torlevia.gameplatformsdk.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.ui.activity.SelectSubAccountActivity;
import com.torlevia.gameplatformsdk.ui.activity.WebViewActivity;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.RegUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

/**
 * @Description 账号快速注册
 */
public class AccountQuickRegisterFragment extends BaseFragment {
    /**
     * A Handler on the main looper, so the random-account result can update accTv on the UI thread
     * whatever thread delivers the callback.
     */
    Handler uiH = new Handler(Looper.getMainLooper());
    private TextView accTv;
    private EditText pwdEdit;
    private Button btn;
    private TextView privacyTv;
    /**
     * Filled asynchronously by getPrivacyLocation; it stays null until that callback runs.
     */
    private String httpUrl;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_quick_register");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accTv = (TextView) findViewById(ResourceHelper.get().getId("ar_acc_tv"));
        pwdEdit = (EditText) findViewById(ResourceHelper.get().getId("ar_pwd_edit"));
        btn = (Button) findViewById(ResourceHelper.get().getId("acc_login_btn"));
        privacyTv = (TextView) findViewById(ResourceHelper.get().getId("ar_protocol_tv"));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountQuickRegisterFragment.this.register();
            }
        });

        privacyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtil.isDoubleClick()) return;
                // A tap that arrives before the URL is known, or after an empty URL, shows a "not
                // yet available" toast instead of opening an empty page.
                if (AppUtils.isEmptyStr(httpUrl)) {
                    ToastUtl.showToast(activity, "用户协议暂未开放");
                } else {
                    WebViewActivity.openWebViewActivity(activity, httpUrl, 2);
                }
            }
        });

        ApiFactory.get().getPrivacyLocation(new SDKInner.Privacy() {
            @Override
            public void target(String url) {
                httpUrl = url;
            }
        });
    }

    /**
     * The account name comes from the server, not the user, so an empty value means generation
     * failed. The checks run in order: account present, password present, then password format.
     * Only the first failure is shown.
     */
    private void register() {
        if (DoubleClickUtil.isDoubleClick()) return;
        String acc = accTv.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        if (AppUtils.isEmptyStr(acc)) {
            ToastUtl.showToast(getActivity(), "账号生成失败");
            return;
        }
        if (AppUtils.isEmptyStr(pwd)) {
            ToastUtl.showToast(getActivity(), "密码不能为空");
            return;
        }
        // RegUtil.isPassword decides the format; the toast states the rule as 6 to 16 characters
        // mixing digits and letters.
        if (!RegUtil.isPassword(pwd)) {
            ToastUtl.showToast(getActivity(), "密码必须是6到16位数字+字母组合");
            return;
        }
        showLoadingAtScreenCenter();
        ApiFactory.get().registerAccount(acc, pwd, new SDKInner.Login() {
            @Override
            public void success() {
                AccountQuickRegisterFragment.this.dismiss();
                AccountQuickRegisterFragment.this.startActivity(SelectSubAccountActivity.class);
            }

            @Override
            public void failed(String msg) {
                AccountQuickRegisterFragment.this.dismiss();
                ToastUtl.showToast(getActivity(), msg);
            }
        });
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        // A password typed for an earlier generated account is cleared, so it is not submitted
        // with the new name requested below.
        if (pwdEdit != null) {
            pwdEdit.setText("");
        }
        ApiFactory.get().randomAccountCreate(new SDKInner.RandomAcc() {
            @Override
            public void success(final String acc) {
                // Only success is posted through uiH, because it touches accTv.
                uiH.post(new Runnable() {
                    @Override
                    public void run() {
                        accTv.setText(acc);
                    }
                });
            }

            @Override
            public void failed(String msg) {
                ToastUtl.showToast(getActivity(), msg);
            }
        });
    }
}
