/*
 * Shows the detail page of one welfare item inside the rebate screens hosted by
 * RebateRootFragment. The caller first stores an id and an intro text with setWelfareData. Each
 * time the page becomes visible, requestDetail fetches the detail for that id unless it was the
 * last one requested, and the JSON reply goes to handleData on the UI thread. handleData fills the
 * views according to the activity template, recharge time type, send type and join flag, and keeps
 * the parsed response in applyData. The apply button and text then either open the
 * customer-service page or switch the root to the apply page with that response.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.RebateWelfareDetailRuleAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.enums.ActivityTemplate;
import com.torlevia.gameplatformsdk.bean.enums.RechargeTimeType;
import com.torlevia.gameplatformsdk.bean.enums.SendTime;
import com.torlevia.gameplatformsdk.bean.enums.SendType;
import com.torlevia.gameplatformsdk.bean.response.GameWelfareResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.ui.fragment.usercenter.CustomerFragment;
import com.torlevia.gameplatformsdk.ui.widget.ScrollInnerListView;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DensityUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RebateWelfareDetailFragment extends BaseFragment implements View.OnClickListener {
    private ImageView backImg;
    private TextView titleTv;

    private View header;
    private TextView nameTv;
    private TextView tagTv;
    private TextView introTv;
    private TextView descTv;
    private ScrollInnerListView descListView;
    private LinearLayout czLay;
    private TextView czTipTv;
    private TextView czTv;
    private TextView czTimeTv;
    private TextView funTv;
    private TextView funTimeTv;
    private LinearLayout tipLay;
    private TextView tipTv;
    private TextView sqTv;
    private Button sqBtn;
    private RebateWelfareDetailRuleAdapter adapter;

    /**
     * Intro text passed in by setWelfareData. It is shown in introTv and forwarded to the apply
     * page, and is not taken from the detail response.
     */
    private String welfareContent;
    /**
     * Id of the welfare to show, set by setWelfareData before the page is shown.
     */
    private String welfareId;
    /**
     * Id whose detail was last requested, which lets requestDetail skip a fetch when the same
     * welfare is shown again.
     */
    private String lastWelfareId;

    /**
     * Parsed detail from the last handled response. It stays null until a reply has been handled,
     * and it is what the apply action forwards.
     */
    private GameWelfareResponse applyData;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_fl_detail");
    }

    private void initTitle() {
        backImg = (ImageView) findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = (TextView) findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns the root container to its page 0.
                RebateRootFragment.rebateRootFragment.setSelection(0);
            }
        });
        titleTv.setText("福利详情");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("onViewCreated......");
        initTitle();
        initViews();
    }

    private void initViews() {
        sqTv = (TextView) findViewById(ResourceHelper.get().getId("fl_get_tv"));
        sqBtn = (Button) findViewById(ResourceHelper.get().getId("fl_app_btn"));
        sqTv.setOnClickListener(this);
        sqBtn.setOnClickListener(this);
        nameTv = (TextView) findViewById(ResourceHelper.get().getId("title"));
        introTv = (TextView) findViewById(ResourceHelper.get().getId("fl_content_tv"));
        tagTv = (TextView) findViewById(ResourceHelper.get().getId("fanli"));
        descTv = (TextView) findViewById(ResourceHelper.get().getId("fa_content_tv"));
        descListView = (ScrollInnerListView) findViewById(ResourceHelper.get().getId("fa_content_list_view"));
        czLay = (LinearLayout) findViewById(ResourceHelper.get().getId("fa_min_lay"));
        czTv = (TextView) findViewById(ResourceHelper.get().getId("fa_min_tv"));
        czTipTv = (TextView) findViewById(ResourceHelper.get().getId("fa_min_tip_tv"));
        czTimeTv = (TextView) findViewById(ResourceHelper.get().getId("fa_time_tv"));
        funTv = (TextView) findViewById(ResourceHelper.get().getId("fa_fuc_tv"));
        funTimeTv = (TextView) findViewById(ResourceHelper.get().getId("fa_fuc_time_tv"));
        tipLay = (LinearLayout) findViewById(ResourceHelper.get().getId("fa_fuc_tip_lay"));
        tipTv = (TextView) findViewById(ResourceHelper.get().getId("fa_fuc_tip_tv"));

        adapter = new RebateWelfareDetailRuleAdapter(activity);
        header = LayoutInflater.from(activity).inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_fl_detail_header"), null);
        // The header row is full width (-1 is MATCH_PARENT) and 34dp tall. It sits above the rule
        // rows, and handleData sets its first label per template.
        AbsListView.LayoutParams LP = new AbsListView.LayoutParams(-1, DensityUtil.dp2px(activity, 34.0F));
        header.setLayoutParams(LP);
        descListView.addHeaderView(header);
        descListView.setAdapter(adapter);
    }


    /**
     * Switches to rule list mode; the plain description text and the list are never both visible.
     */
    private void hideContentTv() {
        descTv.setVisibility(View.GONE);
        descListView.setVisibility(View.VISIBLE);
    }

    private void showContentTv() {
        descTv.setVisibility(View.VISIBLE);
        descListView.setVisibility(View.GONE);
    }

    private void hideMinLay() {
        czLay.setVisibility(View.GONE);
    }

    private void showMinLay() {
        czLay.setVisibility(View.VISIBLE);
    }

    private void hideSpecifLay() {
        tipLay.setVisibility(View.GONE);
    }

    private void showSpecifLay() {
        tipLay.setVisibility(View.VISIBLE);
    }

    /**
     * Only stores the values. The fetch happens in onVisible, so this must be called before the
     * page becomes visible for the new id to be used.
     */
    public void setWelfareData(String welfareId, String welfareContent) {
        LogUtil.d("setWelfareData......先于onViewCreate执行");
        this.welfareId = welfareId;
        this.welfareContent = welfareContent;
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        // Runs on every visibility change, first or not; requestDetail itself decides whether a
        // fetch is needed.
        requestDetail();
    }

    private void requestDetail() {
        // Fetches when either id is null or the id has changed. Example: showing id 7, then 7
        // again, makes one request; switching to 9 makes a second.
        if (lastWelfareId == null || welfareId == null || !lastWelfareId.equals(welfareId)) {
            lastWelfareId = welfareId;
            ApiFactory.get().getWelfareDetail(welfareId, new SDKInner.GameWelFare() {
                @Override
                public void result(boolean ret, String data) {
                    if (!ret) {
                        // Not loaded, so the next showing asks again.
                        lastWelfareId = null;
                        ToastUtl.showToast(activity, data);
                    } else {
                        try {
                            // The reply is parsed here, and the views are only touched inside
                            // runOnUiThread. A reply that is not a JSON object is logged, and the
                            // page keeps its old content.
                            final JSONObject result = new JSONObject(data);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handleData(result);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void handleData(JSONObject data) {
        GameWelfareResponse response = GameWelfareResponse.create(data);
        applyData = response;
        nameTv.setText(response.getName());
        // Made visible first so that a tag hidden for an earlier welfare reappears when this one
        // has a rebate type.
        tagTv.setVisibility(View.VISIBLE);
        if (response.getRebateType()) {
            tagTv.setText("返利");
        } else {
            tagTv.setVisibility(View.GONE);
        }

        introTv.setText(welfareContent);
        ActivityTemplate template = response.getActivityTemplate();
        // ACTIVITY2 shows one description text with a minimum recharge amount. ACTIVITY and
        // WELFARE show a rule list with per-template labels. Any other template leaves these views
        // as they were.
        if (template == ActivityTemplate.ACTIVITY2) {
            showContentTv();
            showMinLay();
            czTipTv.setText("最低充值金额");
            descTv.setText(response.getActivityContent().getContent());
            czTv.setText("" + response.getActivityContent().getMoney());
        } else if (template == ActivityTemplate.ACTIVITY || template == ActivityTemplate.WELFARE) {
            if (template == ActivityTemplate.ACTIVITY) {
                czTipTv.setText("累计充值金额");
            } else {
                czTipTv.setText("单日充值");
            }
            TextView tv = (TextView) header.findViewById(ResourceHelper.get().getId("item_tv1"));
            tv.setText(template == ActivityTemplate.ACTIVITY ? "活动内累计" : "单日充值");
            hideContentTv();
            hideMinLay();
            List<GameWelfareResponse.GameWelfareRule> list = response.getWelfareContentList();
            LogUtil.d("list ----" + (list == null ? 0 : list.size()));
            // The response holds null for a missing or empty rule list; both clear the previous
            // welfare's rows.
            adapter.replace(list != null ? list : new ArrayList<GameWelfareResponse.GameWelfareRule>());
        }
        String start = AppUtils.timeFormatter2(response.getActivityBeginTime());
        String end = AppUtils.timeFormatter2(response.getActivityEndTime());
        RechargeTimeType rechargeTimeType = response.getRechargeTimeType();
        // STARTDAY and STARTOPTIONALDAY show the start time followed by the enum's text.
        // DURATIONOPTIONALDAY shows start - end plus that text, and PERIOD shows only start - end.
        // Other types keep the previous text.
        if (rechargeTimeType == RechargeTimeType.STARTDAY || rechargeTimeType == RechargeTimeType.STARTOPTIONALDAY) {
            czTimeTv.setText(start + rechargeTimeType.value);
        } else if (rechargeTimeType == RechargeTimeType.DURATIONOPTIONALDAY) {
            czTimeTv.setText(start + " - " + end + rechargeTimeType.value);
        } else if (rechargeTimeType == RechargeTimeType.PERIOD) {
            czTimeTv.setText(start + " - " + end);
        }
        SendType sendType = response.getSendType();
        funTv.setText(sendType.value);
        SendTime sendTime = response.getSendTime();
        funTimeTv.setText(sendTime.value);
        // The special remark block is shown only for a non-null, non-empty remark.
        if (response.getSpecialRemark() == null || response.getSpecialRemark().length() == 0) {
            hideSpecifLay();
        } else {
            showSpecifLay();
            tipTv.setText(response.getSpecialRemark());
        }
        // When the user can join, customer-service welfares get a contact label on the button and
        // all others get an apply label. Otherwise the button is hidden.
        if (response.getCanJoin()) {
            sqBtn.setVisibility(View.VISIBLE);
            if (sendType == SendType.CUSTOMERSERVICE) {
                sqBtn.setText("联系客服领取");
            } else {
                sqBtn.setText("立即申请");
            }
        } else {
            sqBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == sqTv || view == sqBtn) {
            // Customer-service welfares open the customer-service page as the user centre's
            // customer tab does. All other cases, including applyData still null before the detail
            // has loaded, move the root to page 3 and pass it the response and intro text.
            if (applyData != null && applyData.getSendType() == SendType.CUSTOMERSERVICE) {
                CustomerFragment.openCustomerService(activity);
            } else {
                RebateRootFragment.rebateRootFragment.setSelection(3);
                RebateRootFragment.rebateRootFragment.setRebateApplyStartParent(1);
                RebateRootFragment.rebateRootFragment.setApplyGameWelfareInfo(applyData, welfareContent);
            }
        }
    }
}
