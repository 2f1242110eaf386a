/*
 * Manages the phone number bound to the user record returned by SPTool.getLastLoginUser. If that
 * record has no mobile, the bind panel is shown; otherwise the unbind panel shows the masked
 * number and asks for an SMS code sent to it. A correct code, checked by checkSMSCode, only
 * switches to the bind panel. Binding sends the new number and code to bindMobile, and on success
 * it writes the number into the stored user record and returns to tab 0. Each time the page
 * becomes visible the inputs are cleared and localMobile is read again, so the choice of panel
 * follows the stored record.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.text.Editable;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneFragment extends BaseFragment {

    private RelativeLayout unBindLay;
    private RelativeLayout bindLay;

    private ImageView backImg;
    private TextView titleTv;
    private TextView unbindTv;

    private EditText unbindEdit;
    private EditText bindNumberEdit;
    private EditText bindCodeEdit;

    private Button bindCodeBtn;
    private Button bindSureBtn;
    private Button nextBtn;
    private Button unbindCodeBtn;

    /**
     * Read from SPTool in initViewData on creation and on every visibility. The unbind listeners
     * read this field at click time, so they always use the latest value.
     */
    private String localMobile;//本地缓存的手机号


    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_bind_phone");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitle();
        initViews();
    }

    private void initTitle() {
        backImg = findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = findViewById(ResourceHelper.get().getId("top_title_tv"));

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterRootFragment.get().setSelectionTab(0);
            }
        });
        titleTv.setText("绑定手机");
    }

    private void initViews() {

        unBindLay = findViewById(ResourceHelper.get().getId("up_num_unbind_parent"));
        bindLay = findViewById(ResourceHelper.get().getId("up_num_bind_parent"));

        unbindTv = findViewById(ResourceHelper.get().getId("up_num_c_tv"));

        unbindEdit = findViewById(ResourceHelper.get().getId("up_num_unbind_code_edit"));
        unbindCodeBtn = findViewById(ResourceHelper.get().getId("up_num_unbind_code_btn"));
        nextBtn = findViewById(ResourceHelper.get().getId("up_num_unbind_ok_btn"));


        bindNumberEdit = findViewById(ResourceHelper.get().getId("up_num_bind_phone_edit"));
        bindCodeEdit = findViewById(ResourceHelper.get().getId("up_num_bind_code_edit"));
        bindCodeBtn = findViewById(ResourceHelper.get().getId("up_num_bind_code_btn"));
        bindSureBtn = findViewById(ResourceHelper.get().getId("up_num_bind_ok_btn"));

        // Runs before the listeners are attached, so localMobile is already set when setUnbindInfo
        // builds its label.
        initViewData();

        setUnbindInfo();
        setBindLayInfo();

    }

    private void initViewData() {
        // A user record with no mobile key is treated the same as one with an empty number, and
        // the bind panel is shown.
        localMobile = SPTool.getLastLoginUser(activity).optString("mobile");

        if (AppUtils.isEmptyStr(localMobile)) {
            showBindLay();
        } else {
            unbindTv.setText("当前绑定手机：" + RegUtil.hideMobilePhone4(localMobile));
            showUnBindLay();
        }
    }

    private void setBindLayInfo() {
        bindCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is enabled only while the code field has text; the phone
                // number is validated on click instead.
                if (s.toString().length() > 0) {
                    bindSureBtn.setEnabled(true);
                } else {
                    bindSureBtn.setEnabled(false);
                }
            }
        });

        bindCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = bindNumberEdit.getText().toString().trim();
                // The number is read at click time, so the code goes to whatever is typed at that
                // moment; requestCode validates it.
                requestCode(number, bindCodeBtn);
            }
        });

        bindSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindMobile();
            }
        });

    }


    private void setUnbindInfo() {
        unbindTv.setText("当前绑定手机：" + RegUtil.hideMobilePhone4(localMobile));

        unbindEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setEnabled(false);
                }
            }
        });

        unbindCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unbind code always goes to the currently bound number, never to anything the
                // user typed.
                requestCode(localMobile, unbindCodeBtn);
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a fast double tap before the code check request is sent.
                if (DoubleClickUtil.isDoubleClick()) {
                    return;
                }

                unbind(localMobile);
            }
        });
    }

    /**
     * 请求验证码
     */
    private void requestCode(String mobile, final Button btn) {

        // Both code buttons share this guard and the empty and format checks, so neither sends a
        // request for a missing or malformed number.
        if (DoubleClickUtil.isDoubleClick()) {
            return;
        }


        if (AppUtils.isEmptyStr(mobile)) {
            ToastUtl.showToast(activity, "手机号不能为空");
            return;
        }

        if (!RegUtil.isMobile(mobile)) {
            ToastUtl.showToast(activity, "错误的手机号码");
            return;
        }

        showLoading();
        // Called with the button before the SMS request is sent, so it runs even when the request
        // later fails.
        CommonInterval.interval(btn);
        ApiFactory.get().getSmsCode(mobile, new SDKInner.SMS() {
            @Override
            public void success() {
                //发送成功
                dismiss();
            }

            @Override
            public void failed(String msg) {
                dismiss();
                ToastUtl.showToast(activity, msg);
            }
        });
    }


    private void unbind(String mobile) {
        final String code = unbindEdit.getText().toString().trim();

        if (AppUtils.isEmptyStr(code)) {
            ToastUtl.showToast(activity, "请输入验证码");
            return;
        }

        showLoading();
        // Success changes nothing stored; it only switches to the bind panel, where the new number
        // is then bound.
        ApiFactory.get().checkSMSCode(mobile, code, new SDKInner.SMS() {
            @Override
            public void success() {
                dismiss();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBindLay();
                    }
                });

            }

            @Override
            public void failed(String msg) {
                dismiss();
                ToastUtl.showToast(activity, msg);
            }
        });
    }

    private void bindMobile() {

        if (DoubleClickUtil.isDoubleClick()) {
            return;
        }
        final String num = bindNumberEdit.getText().toString().trim();
        String code = bindCodeEdit.getText().toString().trim();

        if (AppUtils.isEmptyStr(num) || AppUtils.isEmptyStr(code)) {
            ToastUtl.showToast(activity, "手机号和验证码不能为空");
            return;
        }

        if (!RegUtil.isMobile(num)) {
            ToastUtl.showToast(activity, "错误的手机号码");
            return;
        }


        showLoading();
        ApiFactory.get().bindMobile(num, code, new SDKInner.BindMobile() {
            @Override
            public void result(boolean ret, String data) {
                dismiss();
                // The server's data string is toasted whether or not binding succeeded.
                ToastUtl.showToast(activity, data);

                if (ret) {
                    //绑定成功
                    JSONObject user = SPTool.getLastLoginUser(activity);
                    try {
                        user.put("mobile", num);
                        SPTool.saveCurrentLoginUser(activity, user);
                        SPTool.addUserToUserArray(activity, user);

                        UserCenterRootFragment.get().setSelectionTab(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    private void showBindLay() {
        bindLay.setVisibility(View.VISIBLE);
        unBindLay.setVisibility(View.GONE);
    }

    private void showUnBindLay() {
        bindLay.setVisibility(View.GONE);
        unBindLay.setVisibility(View.VISIBLE);
    }

    private void clearEditText() {
        if (unbindEdit != null) {
            unbindEdit.setText("");
        }
        if (bindNumberEdit != null) {
            bindNumberEdit.setText("");
        }
        if (bindCodeEdit != null) {
            bindCodeEdit.setText("");
        }

        // nextBtn is disabled directly so that the unbind step needs a newly entered code.
        if (nextBtn != null){
            nextBtn.setEnabled(false);
        }
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        // Fields are cleared first, then initViewData reads the stored mobile again and picks the
        // panel, so a number bound on the previous visit now shows in the unbind panel.
        clearEditText();
        initViewData();
    }
}
