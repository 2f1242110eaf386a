package com.torlevia.gameplatformsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

public class SelectPayChannelActivity extends BaseActivity {

    /**
     * Extra key for the returned int; the caller reads it and compares it with ZFB, WX or PTB.
     */
    public static final String CHANNEL = "pay_channel";
    public static final int ZFB = 0;
    public static final int WX = 1;

    public static final int PTB = 2;

    private ImageView back;
    private TextView titleTv;
    private TextView tipsText;

    private RelativeLayout zfbLay;
    private RelativeLayout wxLay;
    private RelativeLayout ptbLay;

    private CheckBox zfbCheckbox;
    private CheckBox wxCheckbox;
    private CheckBox ptbCheckbox;

    /**
     * Starts as ZFB and is set just before setSelectResult runs, so it always equals the value
     * that was returned.
     */
    private int selectChannel = ZFB;

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_select_pay_channel");
    }

    @Override
    public void initLayout(View mLayout, Bundle savedInstanceState) {
        back = (ImageView) mLayout.findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = (TextView) mLayout.findViewById(ResourceHelper.get().getId("top_title_tv"));
        tipsText = (TextView) mLayout.findViewById(ResourceHelper.get().getId("tipsText"));

        titleTv.setText("选择支付方式");
        // The listener is set even though the image is hidden below, so the back branch of onClick
        // only runs if the image is made visible again.
        back.setOnClickListener(this);

        zfbLay = (RelativeLayout) mLayout.findViewById(ResourceHelper.get().getId("c_zfb_lay"));
        wxLay = (RelativeLayout) mLayout.findViewById(ResourceHelper.get().getId("c_wx_lay"));
        ptbLay = (RelativeLayout) mLayout.findViewById(ResourceHelper.get().getId("c_ptb_lay"));

        zfbCheckbox = (CheckBox) mLayout.findViewById(ResourceHelper.get().getId("c_zfb_checkbox"));
        wxCheckbox = (CheckBox) mLayout.findViewById(ResourceHelper.get().getId("c_wx_checkbox"));
        ptbCheckbox = (CheckBox) mLayout.findViewById(ResourceHelper.get().getId("c_ptb_checkbox"));

        zfbLay.setOnClickListener(this);
        wxLay.setOnClickListener(this);
        ptbLay.setOnClickListener(this);

        back.setVisibility(View.GONE);


        //这里就要做一些前端处理了，如果没有开通平台币支付。这里要显示不能使用平台币
        if(PayActivity.hasPlatPay == false && !TextUtils.isEmpty(PayActivity.tipsText)){
            tipsText.setText(PayActivity.tipsText);
            tipsText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Unchecks all three boxes so exactly one box stays checked after a row click sets its own.
     */
    private void cleanCheckStatus() {
        zfbCheckbox.setChecked(false);
        wxCheckbox.setChecked(false);
        ptbCheckbox.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        } else if (v == zfbLay) {
            cleanCheckStatus();
            zfbCheckbox.setChecked(true);
            selectChannel = ZFB;

            setSelectResult(selectChannel);
        } else if (v == wxLay) {
            cleanCheckStatus();
            wxCheckbox.setChecked(true);
            selectChannel = WX;

            setSelectResult(selectChannel);
        } else if (v == ptbLay) {
            // When hasPlatPay is false, selectChannel, the boxes and the page stay as they are;
            // only a toast is shown.
            if(PayActivity.hasPlatPay){
                cleanCheckStatus();
                ptbCheckbox.setChecked(true);
                selectChannel = PTB;

                setSelectResult(selectChannel);
            }else {
                ToastUtl.showToast(this,"暂不支持平台币支付");
            }

        }
    }

    /**
     * Wraps the channel in a new Intent and finishes. The result code is RESULT_CANCELED, so the
     * caller tells a pick apart by reading the CHANNEL extra, not by the code.
     */
    private void setSelectResult(int channel) {
        Intent intent = new Intent();
        intent.putExtra(CHANNEL, channel);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing the back key keeps the user here until a channel is picked.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
