/*
 * Shows the user's real-name verification status and lets an unverified user submit a name and an
 * ID number. Only one of three panels is visible at a time: not verified, the input form, or the
 * verified details. Each time the page becomes visible, check hides all panels and queries
 * realNameCheck. The result is stored in realNameResponse and rendered by initViewData on the UI
 * thread. Submitting the form goes through startAntiAddiction, which validates the input, calls
 * realNameVerify and renders its response through the same initViewData path; back returns to tab
 * 0.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.RealNameResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AntiAddictionHelper;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.RegUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import org.json.JSONObject;

public class AntiAddictionFragment extends BaseFragment {

    private ImageView backImg;
    private TextView titleTv;

    private View notAntiView;
    private View startAntiView;
    private View hasAntiView;
    private Button openStartLayBtn;

    private EditText nameEdit;
    private EditText cardEdit;
    private Button startAntiBtn;

    private TextView nameTv;
    private TextView cardTv;
    private TextView _18Tv;
    private TextView limitTv, limitContentTv;
    private TextView tipTv;
    private TextView notLimitTv;
    private LinearLayout limitLay;

    /**
     * Holds the last response from either realNameCheck or realNameVerify and is overwritten by
     * each success. initViewData reads only this field.
     */
    private RealNameResponse realNameResponse;


    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_anti_addiction");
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


        titleTv.setText("防沉迷系统");
    }

    private void initViews() {

        notAntiView = findViewById(ResourceHelper.get().getId("cer_not_lay"));
        startAntiView = findViewById(ResourceHelper.get().getId("cer_start_lay"));
        hasAntiView = findViewById(ResourceHelper.get().getId("cer_has_lay"));
        // This button only swaps to the input form; no request is made until the form's confirm
        // button is pressed.
        openStartLayBtn = findViewById(ResourceHelper.get().getId("at_open_anti_btn"));

        openStartLayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartAntiLayout();
            }
        });


        nameEdit = findViewById(ResourceHelper.get().getId("cer_name_edit"));
        cardEdit = findViewById(ResourceHelper.get().getId("cer_card_id_edit"));
        startAntiBtn = findViewById(ResourceHelper.get().getId("cer_sure_btn"));


        startAntiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAntiAddiction();
            }
        });



        nameTv = findViewById(ResourceHelper.get().getId("cer_name_tv"));
        cardTv = findViewById(ResourceHelper.get().getId("cer_card_tv"));
        _18Tv = findViewById(ResourceHelper.get().getId("cer_cn_tv"));
        limitTv = findViewById(ResourceHelper.get().getId("cer_limit_tv"));
        limitContentTv = findViewById(ResourceHelper.get().getId("cer_limit_content_tv"));
        tipTv = findViewById(ResourceHelper.get().getId("tip1"));
        notLimitTv = findViewById(ResourceHelper.get().getId("at_limit_tv"));

        limitLay = findViewById(ResourceHelper.get().getId("limit_lay"));


        LogUtil.d("onViewCreated---");
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        LogUtil.d("onVisible---");

        // Runs on every visibility, not just the first, so the status is queried again whenever
        // the user comes back to this page.
        check();
    }

    /**
     * 开启实名认证
     */
    private void startAntiAddiction(){

        // Ignores a rapid second tap so the verify request isn't sent twice.
        if (DoubleClickUtil.isDoubleClick()){
            return;
        }

        String name = nameEdit.getText().toString().trim();
        String idCard = cardEdit.getText().toString().trim();

        // Both fields are trimmed first, so whitespace-only input is rejected here. The ID format
        // is checked only after both fields are present.
        if (AppUtils.isEmptyStr(name) || AppUtils.isEmptyStr(idCard)){
            ToastUtl.showToast(activity, "姓名或身份证不能为空");
            return;
        }

        if (!RegUtil.isIDCard(idCard)){
            ToastUtl.showToast(activity, "身份证号码格式错误");
            return;
        }

        showLoading();

        // The first two arguments are fixed values, passed as they stand. On success the verify
        // response replaces realNameResponse and is shown the same way a check result is.
        ApiFactory.get().realNameVerify(AntiAddictionHelper.PLAY_CHECK, "0", idCard, name, new SDKInner.AntiAddictionResult() {
            @Override
            public void success(JSONObject data) {
                dismiss();
                realNameResponse = RealNameResponse.create(data);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initViewData();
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

    private void check(){
        // All panels are hidden while the request runs, so no state from an earlier visit stays on
        // screen.
        hideAll();
        showLoading();
        ApiFactory.get().realNameCheck(new SDKInner.AntiAddictionResult() {
            @Override
            public void success(JSONObject data) {
                dismiss();
                realNameResponse = RealNameResponse.create(data);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initViewData();
                    }
                });
            }

            @Override
            public void failed(String msg) {
                dismiss();
                ToastUtl.showToast(activity, msg);
                // A failed check falls back to the not-verified panel, so the user can still open
                // the form and verify.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNotAntiLayout();
                    }
                });
            }
        });
    }

    private void initViewData(){
        // A null response is treated as not verified, and the tip and rule texts are left
        // unchanged.
        if (realNameResponse == null){
            showNotAntiLayout();
            return;
        }

        if (!realNameResponse.getAuthed()){
            // 未实名认证
            showNotAntiLayout();
            tipTv.setText(realNameResponse.getWarn());
            notLimitTv.setText(realNameResponse.getGmRule());
        } else {
            // 已实名认证
            showHasAntiLayout();
            nameTv.setText(realNameResponse.getName());
            // The ID number reaches the screen only through AppUtils.hideId, never raw.
            cardTv.setText(AppUtils.hideId(realNameResponse.getIdCard()));
            boolean adult = realNameResponse.getAdult();
            String adultStr;
            if (adult) {
                adultStr = "是";
            } else {
                adultStr = "未成年";
            }
            _18Tv.setText(adultStr);

            // Adults get the limit row with a fixed text and the rule text hidden. Minors get the
            // limit row hidden and the server's rule text in limitContentTv instead.
            if (adult){
                // 无防沉迷限制
                limitLay.setVisibility(View.VISIBLE);
                limitTv.setText("无");
                limitContentTv.setVisibility(View.GONE);
            } else {
                // 有防沉迷限制
                limitLay.setVisibility(View.GONE);
                limitContentTv.setVisibility(View.VISIBLE);
                limitContentTv.setText(realNameResponse.getGmRule());
            }
        }


    }


    /**
     * Each show method sets all three panels, so exactly one is visible after any of them, while
     * hideAll leaves none visible.
     */
    private void hideAll(){
        notAntiView.setVisibility(View.GONE);
        startAntiView.setVisibility(View.GONE);
        hasAntiView.setVisibility(View.GONE);
    }

    private void showNotAntiLayout(){
        notAntiView.setVisibility(View.VISIBLE);
        startAntiView.setVisibility(View.GONE);
        hasAntiView.setVisibility(View.GONE);
    }

    private void showStartAntiLayout(){
        notAntiView.setVisibility(View.GONE);
        startAntiView.setVisibility(View.VISIBLE);
        hasAntiView.setVisibility(View.GONE);
    }

    private void showHasAntiLayout(){
        notAntiView.setVisibility(View.GONE);
        startAntiView.setVisibility(View.GONE);
        hasAntiView.setVisibility(View.VISIBLE);
    }
}
