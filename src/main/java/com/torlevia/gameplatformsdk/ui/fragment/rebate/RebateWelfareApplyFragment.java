/*
 * Shows the application form for one welfare item, checks with the server whether it can be
 * applied for, and submits the application. The root fragment first hands over the welfare and its
 * text through setApplyGameWelfareInfo, and where back should lead through setWhereComeFrom. When
 * the page becomes visible, setViewData resets the chosen date and fills the views. For ACTIVITY2
 * templates, a validation call then runs, and its reply enables or disables the button. Picking a
 * date stores it in applyTime and validates again. apply sends the zone, the role and that time.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.enums.ActivityTemplate;
import com.torlevia.gameplatformsdk.bean.enums.RechargeTimeType;
import com.torlevia.gameplatformsdk.bean.response.GameWelfareResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LoadingProvider;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :申请福利
 */
public class RebateWelfareApplyFragment extends BaseFragment {

    private ImageView backImg;
    private TextView titleTv;

    /**
     * 福利申请子账号
     */
    private JSONObject subAccount;

    /**
     * 来源页面：0 返回主页面，其他返回福利详情页面
     */
    private int whereComeFrom = 0;

    /**
     * Null until setApplyGameWelfareInfo is called. apply and showDatePickerDialog read it without
     * a null check, so they rely on the form being filled first.
     */
    private GameWelfareResponse data;

    /**
     * 福利详情
     */
    private String welfareContent;

    private TextView nameTv, tagTv, descTv, subTv, timeTv;

    private EditText zoneEdit, roleEdit;

    private Button btn;

    private ImageView rechargeImg;
    //时间
    private int mYear, mMonth, mDay, mHour, mMin, mSecond;
    /**
     * Epoch milliseconds of the picked day. 0 means no date has been picked, and that 0 is sent
     * as-is by apply.
     */
    private long applyTime = 0;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_fl_apply");
    }


    private void initTitle() {
        backImg = (ImageView) findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = (TextView) findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 0 returns to the main page (index 0). Any other origin returns to the
                        // welfare detail page (index 2).
                        if (whereComeFrom == 0) {
                            RebateRootFragment.rebateRootFragment.setSelection(0);
                        } else {
                            RebateRootFragment.rebateRootFragment.setSelection(2);
                        }
                    }
                }
        );
        titleTv.setText("福利申请");
    }

    @Override
    public void onViewCreated(View view, Bundle
            savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read again each time the view is created. The nickname shown on the form comes from this
        // object.
        subAccount = SPTool.getLastLoginSubAccountInfo(activity);
        initTitle();
        initView();
    }

    private void initView() {
        nameTv = (TextView) findViewById(ResourceHelper.get().getId("title"));
        tagTv = (TextView) findViewById(ResourceHelper.get().getId("fanli"));
        descTv = (TextView) findViewById(ResourceHelper.get().getId("dest_fl"));
        subTv = (TextView) findViewById(ResourceHelper.get().getId("fa_role_tv"));
        zoneEdit = (EditText) findViewById(ResourceHelper.get().getId("server_edit"));
        roleEdit = (EditText) findViewById(ResourceHelper.get().getId("role_edit"));
        timeTv = (TextView) findViewById(ResourceHelper.get().getId("fa_time_tv"));
        rechargeImg = (ImageView) findViewById(ResourceHelper.get().getId("fa_time_img"));
        btn = (Button) findViewById(ResourceHelper.get().getId("apply_btn"));
        btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!DoubleClickUtil.isDoubleClick()) {//防止快速点击两次
                            apply();
                        }
                    }
                }
        );

        rechargeImg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePickerDialog();
                    }
                }
        );
    }

    /**
     * The date state is cleared each time the page is shown, so a date picked for an earlier
     * welfare is not carried into the next one.
     */
    private void setViewData() {
        applyTime = 0;
        mYear = 0;
        mMonth = 0;
        mDay = 0;
        mHour = 0;
        mMin = 0;
        mSecond = 0;
        if (data != null) {
            nameTv.setText(data.getName());
            tagTv.setVisibility(View.VISIBLE);
            // The tag is shown first and then hidden again unless the welfare is a rebate type.
            if (data.getRebateType()) {
                tagTv.setText("返利");
            } else {
                tagTv.setVisibility(View.GONE);
            }
            descTv.setText(welfareContent);
            subTv.setText(subAccount.optString("nickname"));
            String start = AppUtils.timeFormatter2(data.getActivityBeginTime());
            String end = AppUtils.timeFormatter2(data.getActivityEndTime());
            RechargeTimeType rechargeTimeType = data.getRechargeTimeType();
            // Start-day types show the start time plus the type's own value text.
            // DURATIONOPTIONALDAY shows the range plus that text, and PERIOD shows the bare range.
            // Any other type leaves the previous text in place.
            if (rechargeTimeType == RechargeTimeType.STARTDAY || rechargeTimeType == RechargeTimeType.STARTOPTIONALDAY) {
                timeTv.setText(start + rechargeTimeType.value);
            } else if (rechargeTimeType == RechargeTimeType.DURATIONOPTIONALDAY) {
                timeTv.setText(start + " - " + end + rechargeTimeType.value);
            } else if (rechargeTimeType == RechargeTimeType.PERIOD) {
                timeTv.setText(start + " - " + end);
            }
            // The date-picker icon is hidden for PERIOD, and for STARTDAY under ACTIVITY or
            // ACTIVITY2 templates. Every other combination can pick a date.
            if (rechargeTimeType == RechargeTimeType.PERIOD) {
                rechargeImg.setVisibility(View.GONE);
            } else if (rechargeTimeType == RechargeTimeType.STARTDAY) {
                //需要判断tag
                if (data.getActivityTemplate() == ActivityTemplate.ACTIVITY || data.getActivityTemplate() == ActivityTemplate.ACTIVITY2) {
                    rechargeImg.setVisibility(View.GONE);
                } else {
                    rechargeImg.setVisibility(View.VISIBLE);
                }
            } else {
                rechargeImg.setVisibility(View.VISIBLE);
            }
            // The button is re-enabled on every show; a later validation reply may disable it
            // again through handle.
            btn.setEnabled(true);
            btn.setText("立即申请");
        }
    }

    private void apply() {
        String zone = zoneEdit.getText().toString().trim();
        String role = roleEdit.getText().toString().trim();
        subAccount.optString("nickname");
        String welfareId = data.getId();
        boolean needShot = data.isScreenShot();
        // Welfares that need a screenshot never reach the server from here; the user only gets a
        // toast.
        if (needShot) {//需要截图
            ToastUtl.showToast(activity, "当前福利申请需要上传截图，请移步<<示例平台>>app内申请");
        } else {
            showLoading();
            // applyTime is sent as it stands, so it is 0 unless a date was picked after the page
            // was last shown.
            ApiFactory.get().applyGameWelfare(
                    welfareId,
                    zone, role,
                    applyTime,
                    new SDKInner.GameWelFare() {
                        @Override
                        public void result(boolean ret, String data) {
                            // The loading view is dismissed before either outcome is shown. On
                            // failure, the server's message is the toast text.
                            dismiss();
                            if (!ret) {
                                ToastUtl.showToast(activity, data);
                            } else {
                                ToastUtl.showToast(activity, "申请成功");
                            }
                        }
                    }

            );
        }
    }

    /*** 日期选择*/
    private void showDatePickerDialog() {
        // The dialog opens on today's date. mMonth is still zero-based here, which is the form
        // DatePickerDialog expects.
        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);

        mHour = ca.get(Calendar.HOUR_OF_DAY);
        mMin = ca.get(Calendar.MINUTE);
        mSecond = ca.get(Calendar.SECOND);

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int dayOfMonth) {
                        mYear = year;
                        // The picker reports zero-based months, so month index 2 becomes 3 before
                        // the text and the parse string are built.
                        mMonth = month + 1;
                        mDay = dayOfMonth;

                        String selectTime = mYear + "" + "-" + mMonth + "-" + mDay;
                        timeTv.setText(selectTime);

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            // Parsing "yyyy-MM-dd" yields midnight of the chosen day in the
                            // device's default time zone. That instant becomes both applyTime and
                            // the value sent for validation.
                            Date date = formatter.parse(mYear + "-" + mMonth + "-" + mDay);
                            long timeStamp = date.getTime();
                            LogUtil.d("timeStamp:" + timeStamp);
                            applyTime = timeStamp;
                            // Every picked date is validated, whatever the template, while the
                            // automatic check on show runs only for ACTIVITY2.
                            validate(timeStamp);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);

        DatePicker datePicker = datePickerDialog.getDatePicker();
        // The earliest selectable day is always the activity start. Only types other than the two
        // start-day types also cap the latest day at the activity end.
        if (data.getRechargeTimeType() == RechargeTimeType.STARTDAY || data.getRechargeTimeType() == RechargeTimeType.STARTOPTIONALDAY) {
            datePicker.setMinDate(data.getActivityBeginTime());
        } else {
            datePicker.setMinDate(data.getActivityBeginTime());
            datePicker.setMaxDate(data.getActivityEndTime());
        }
        datePickerDialog.show();
    }


    /**
     * Only stores the value; it takes effect the next time back is pressed.
     */
    public void setWhereComeFrom(int code) {
        this.whereComeFrom = code;
    }

    /**
     * Only stores the data; the views are refreshed on the next onVisible, not here.
     */
    public void setApplyGameWelfareInfo(GameWelfareResponse data, String welfareContent) {
        this.data = data;
        this.welfareContent = welfareContent;
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        if (data != null) {
            setViewData();
            //调一次接口验证
            if (data.getActivityTemplate() == ActivityTemplate.ACTIVITY2) {
                if (data.getRechargeTimeType() == RechargeTimeType.PERIOD) {
                    validate(0L);
                } else {
                    validate(System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * 申请验证
     */
    private void validate(long timeStamp) {
        // Loading is shown in the host activity and hidden as the first step of the reply,
        // whatever its result.
        LoadingProvider.get().showLoadingInFragment(activity);
        ApiFactory.get().gameWelfareValidate(
                data.getId(),
                timeStamp,
                new SDKInner.GameWelFare() {
                    @Override
                    public void result(boolean ret, String data) {
                        LoadingProvider.get().hideLoading();
                        if (!ret) {
                            ToastUtl.showToast(activity, data);
                        } else {
                            // The JSON parsing and button update are posted to the main thread, so
                            // the view changes happen there.
                            activity.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // A reply that is not valid JSON is only printed,
                                                // and the button keeps whatever state setViewData
                                                // gave it.
                                                JSONObject json = new JSONObject(data);
                                                handle(json);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            );

                        }
                    }
                }
        );
    }

    private void handle(JSONObject data) {
        // A missing "status" reads as false, which disables the button. A missing "remark" then
        // leaves the disabled button with empty text.
        boolean status = data.optBoolean("status");
        String s = data.optString("remark");
        btn.setEnabled(status);
        btn.setText(status ? "立即申请" : s);
    }
}
