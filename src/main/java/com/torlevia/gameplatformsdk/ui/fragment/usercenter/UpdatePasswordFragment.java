/*
 * Drives a two-step password change for the last logged-in user's bound phone. The user first
 * requests and checks an SMS code in one panel, then types the new password twice in a second
 * panel. Each time the fragment becomes visible it re-reads the phone number from SPTool, clears
 * every field and shows the code panel, or sends the user to tab 7 when no number is bound. Button
 * clicks lead to requestSMSCode, checkSMSCode and mobileModifyPassword, which call ApiFactory
 * asynchronously with showLoading/dismiss around each request.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.comm.CommonInterval;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.RegUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

public class UpdatePasswordFragment extends BaseFragment {

    /**
     * checkLay and updateLay are the two step panels; showCheckLay and hideCheckLay always leave
     * exactly one of them visible.
     */
    private RelativeLayout checkLay, updateLay;
    private ImageView backImg;
    private TextView titleTv, numTv;
    private Button codeBtn, nextBtn, sureUpdateBtn;

    private EditText newPwdEdit, newTwicePwdEdit, codeEdit;
    /**
     * Bound phone number taken from the last login record; when it is empty, initViewData treats
     * the user as having no bound phone.
     */
    private String mobile;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_update_password");
    }

    private void initTitle() {
        backImg = (ImageView) findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = (TextView) findViewById(ResourceHelper.get().getId("top_title_tv"));

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back switches the root user center to tab 0 without clearing anything; the
                // fields are reset only when onVisible runs again.
                UserCenterRootFragment.get().setSelectionTab(0);
            }
        });

        titleTv.setText("修改密码");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mobile = SPTool.getLastLoginUser(activity).optString("mobile");
        initTitle();
        initView();
    }

    private void initView() {
        checkLay = (RelativeLayout) findViewById(ResourceHelper.get().getId("check_num_lay"));
        updateLay = (RelativeLayout) findViewById(ResourceHelper.get().getId("update_pwd_lay"));
        numTv = (TextView) findViewById(ResourceHelper.get().getId("pwd_num_c_tv"));
        codeEdit = (EditText) findViewById(ResourceHelper.get().getId("pwd_check_code_edit"));
        codeBtn = (Button) findViewById(ResourceHelper.get().getId("pwd_code_btn"));
        nextBtn = (Button) findViewById(ResourceHelper.get().getId("pwd_next_btn"));

        newPwdEdit = (EditText) findViewById(ResourceHelper.get().getId("pwd_new_edit1"));
        newTwicePwdEdit = (EditText) findViewById(ResourceHelper.get().getId("pwd_new_edit2"));
        sureUpdateBtn = (Button) findViewById(ResourceHelper.get().getId("pwd_update_btn"));

        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSMSCode();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSMSCode();
            }
        });
        sureUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileModifyPassword();
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is not trimmed here, so spaces alone enable Next, and checkSMSCode then
                // rejects them after trimming.
                if (s.toString().length() > 0) {
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setEnabled(false);
                }
            }
        });
        newTwicePwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the confirmation field gates the update button; an empty first field is
                // caught later by mobileModifyPassword.
                if (s.toString().length() > 0) {
                    sureUpdateBtn.setEnabled(true);
                } else {
                    sureUpdateBtn.setEnabled(false);
                }
            }
        });
    }

    private void initViewData() {
        // With no bound phone the user goes to tab 7 and numTv keeps its old text; the fields
        // below are cleared in both cases.
        if (AppUtils.isEmptyStr(mobile)) {
            ToastUtl.showToast(activity, "请先绑定手机号");
            UserCenterRootFragment.get().setSelectionTab(7);
        } else {
            showCheckLay();
            numTv.setText("验证当前绑定手机：" + RegUtil.hideMobilePhone4(mobile));
        }
        // setText("") fires the watchers added in initView, so clearing these fields also disables
        // Next and the update button. The null checks cover a call made before initView has run.
        if (codeEdit != null) {
            codeEdit.setText("");
        }
        if (newPwdEdit != null) {
            newPwdEdit.setText("");
        }
        if (newTwicePwdEdit != null) {
            newTwicePwdEdit.setText("");
        }
    }

    private void requestSMSCode() {
        if (DoubleClickUtil.isDoubleClick()) {
            return;
        }
        showLoading();
        // Runs before the request is sent, so it applies whether the send succeeds or fails.
        CommonInterval.interval(codeBtn);
        ApiFactory.get().getSmsCode(mobile, new SDKInner.SMS() {
            @Override
            public void success() {
                dismiss();
            }

            @Override
            public void failed(String msg) {
                dismiss();
                ToastUtl.showToast(activity, msg);
            }
        });
    }

    private void checkSMSCode() {
        if (DoubleClickUtil.isDoubleClick()) {
            return;
        }
        // Trimmed, so input made only of whitespace counts as empty and shows a prompt instead of
        // calling the API.
        String code = codeEdit.getText().toString().trim();
        if (AppUtils.isEmptyStr(code)) {
            ToastUtl.showToast(activity, "请输入验证码");
        } else {
            showLoading();
            ApiFactory.get().checkSMSCode(mobile, code, new SDKInner.SMS() {
                @Override
                public void success() {
                    UpdatePasswordFragment.this.dismiss();
                    // The panel switch is posted to the UI thread because views may only change
                    // there; on failure the user stays on the code panel.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideCheckLay();
                        }
                    });
                }

                @Override
                public void failed(String msg) {
                    UpdatePasswordFragment.this.dismiss();
                    ToastUtl.showToast(activity, msg);
                }
            });
        }
    }

    private void mobileModifyPassword() {
        if (DoubleClickUtil.isDoubleClick()) {
            return;
        }
        String newPwd1 = newPwdEdit.getText().toString().trim();
        String newPwd2 = newTwicePwdEdit.getText().toString().trim();
        // The code checked in step one is read again from codeEdit, which is not cleared between
        // the steps, and sent with the new password.
        String code = codeEdit.getText().toString().trim();
        // Checks run in order: both fields non-empty, then identical, then RegUtil.isPassword on
        // newPwd1; by that point the two strings are equal, so one format check covers both.
        if (AppUtils.isEmptyStr(newPwd1) || AppUtils.isEmptyStr(newPwd2)) {
            ToastUtl.showToast(activity, "密码不能为空");
        } else if (!TextUtils.equals(newPwd1, newPwd2)) {
            ToastUtl.showToast(activity, "两次输入的密码不一致");
        } else if (!RegUtil.isPassword(newPwd1)) {
            ToastUtl.showToast(activity, "密码必须是6到16位数字+字母组合");
        } else {
            showLoading();
            ApiFactory.get().updatePasswordWithMobile(code, newPwd1, new SDKInner.UpdatePassword() {
                @Override
                public void result(boolean ret, String data) {
                    // The returned text is shown as a toast, and the root switches to tab 0
                    // whatever ret is.
                    dismiss();
                    ToastUtl.showToast(activity, data);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserCenterRootFragment.get().setSelectionTab(0);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        // Read again on every show so that a number bound since creation is seen before
        // initViewData picks the panel.
        mobile = SPTool.getLastLoginUser(activity).optString("mobile");
        initViewData();
    }

    private void showCheckLay() {
        checkLay.setVisibility(View.VISIBLE);
        updateLay.setVisibility(View.GONE);
    }

    private void hideCheckLay() {
        checkLay.setVisibility(View.GONE);
        updateLay.setVisibility(View.VISIBLE);
    }

}
