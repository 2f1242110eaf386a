/*
 * Signs a user in with a mobile number and an SMS verification code, then opens
 * SelectSubAccountActivity. One onClick handler dispatches the three buttons by comparing view
 * references. The user first requests a code for a valid number, which also starts CommonInterval
 * on the code button, and then submits the number with the received code. The voice-code option
 * only shows a "not available yet" toast.
 */
package com.torlevia.gameplatformsdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.comm.CommonInterval;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.ui.activity.SelectSubAccountActivity;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.RegUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

/**
 * @Description 手机号登录
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {
    private EditText mobileEdit;
    private EditText codeEdit;
    private Button codeBtn;
    private TextView voiceTv;
    private Button loginBtn;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_phone_login");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mobileEdit = (EditText) findViewById(ResourceHelper.get().getId("p_num_edit"));
        codeEdit = (EditText) findViewById(ResourceHelper.get().getId("p_code_edit"));
        codeBtn = (Button) findViewById(ResourceHelper.get().getId("p_code_btn"));
        voiceTv = (TextView) findViewById(ResourceHelper.get().getId("p_voice_tv"));
        loginBtn = (Button) findViewById(ResourceHelper.get().getId("p_login_btn"));

        loginBtn.setOnClickListener(this);
        voiceTv.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
    }

    /**
     * Checks the number with RegUtil.isMobile before anything else, so an invalid number neither
     * starts the interval nor reaches the server.
     */
    private void requestSMSCode() {
        if (DoubleClickUtil.isDoubleClick()) return;
        String mobile = mobileEdit.getText().toString().trim();
        if (!RegUtil.isMobile(mobile)) {
            ToastUtl.showToast(getActivity(), "手机号有误，请重新输入");
            return;
        }
        // Started before the request is sent, so it runs whether the SMS request later succeeds or
        // fails.
        CommonInterval.interval(codeBtn);

        showLoading();
        ApiFactory.get().getSmsCode(mobile, new SDKInner.SMS() {
            @Override
            public void success() {
                PhoneLoginFragment.this.dismiss();
                ToastUtl.showToast(getActivity(), "验证码已发送，请注意查收");
            }

            @Override
            public void failed(String msg) {
                PhoneLoginFragment.this.dismiss();
                ToastUtl.showToast(getActivity(), msg);
            }
        });
    }

    /**
     * The mobile number is checked again because it may have been edited after the code was
     * requested. The code only has to be non-empty; the server judges whether it is correct.
     */
    private void requestLogin() {
        if (DoubleClickUtil.isDoubleClick()) return;
        String mobile = mobileEdit.getText().toString().trim();
        if (!RegUtil.isMobile(mobile)) {
            ToastUtl.showToast(getActivity(), "手机号有误，请重新输入");
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (AppUtils.isEmptyStr(code)) {
            ToastUtl.showToast(getActivity(), "请输入验证码");
            return;
        }
        showLoadingAtScreenCenter();
        ApiFactory.get().loginWithMobileAndCode(mobile, code, new SDKInner.Login() {
            @Override
            public void success() {
                PhoneLoginFragment.this.dismiss();
                PhoneLoginFragment.this.startActivity(SelectSubAccountActivity.class);
            }

            @Override
            public void failed(String msg) {
                PhoneLoginFragment.this.dismiss();
                ToastUtl.showToast(getActivity(), msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only the three views registered in onViewCreated are
        // handled, and any other view is ignored.
        if (v == loginBtn) {
            requestLogin();
        } else if (v == codeBtn) {
            requestSMSCode();
        } else if (v == voiceTv) {
            ToastUtl.showToast(activity, "暂未开放~");
        }
    }
}
