/*
 * Shows one welfare application in detail. The list row passed to setWelfareDetailData supplies
 * the id. Each time the fragment becomes visible, request fetches the detail, parses it into
 * userWelfareInfoResponse and posts handle to the UI thread. handle fills the whole page in one
 * pass: a progress track driven by the audit history and the current audit status, the
 * recharge-tier tips, the gift-code block, the activity or welfare rule panel, game and order
 * info, and the recharge time window. The copy button reads the same parsed response, so it does
 * nothing until a load has succeeded.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.enums.ActivityTemplate;
import com.torlevia.gameplatformsdk.bean.enums.AuditStatus;
import com.torlevia.gameplatformsdk.bean.enums.RechargeTimeType;
import com.torlevia.gameplatformsdk.bean.enums.SendTime;
import com.torlevia.gameplatformsdk.bean.enums.SendType;
import com.torlevia.gameplatformsdk.bean.response.GameUserWelfareInfoResponse;
import com.torlevia.gameplatformsdk.bean.response.GameUserWelfareListResponse;
import com.torlevia.gameplatformsdk.comm.ImageLoader;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 福利申请详情
 */
public class WelfareDetailFragment extends BaseFragment {

    /**
     * The three bars and four node images make up the progress track. handle sets each bar to 0,
     * 60 or 100, and switches node images 2 to 4 between grey and orange drawables according to
     * the audit state.
     */
    private ProgressBar progressBar1, progressBar2, progressBar3;
    private ImageView progressImg1, progressImg2, progressImg3, progressImg4;

    private TextView ffTipTv2, ffTipTv3, ffTv;
    private RelativeLayout detailLay;

    private TextView tip2Tv, tip3Tv;

    private RelativeLayout codeLay;
    private TextView codeTv;
    private Button copyBtn;

    private TextView startTimeTv, amountTv; // 开始时间 和  累计充值

    private RelativeLayout welListLay;

    private LinearLayout actLay;
    private TextView actContentTv;
    private TextView actLimitPriceTv; // 最低充值金额

    private TextView arriveTv;
    private TextView arriveTipTv; // 到账提示

    private TextView jpTv; // 奖品

    private GifImageView iconImg;
    private TextView welTv, gameNameTv;

    private TextView funTv; // 发放方式
    private TextView funTimeTv; // 发放时间

    private TextView orderTv; // 申请单号
    private TextView orderTimeTv; // 申请时间

    private TextView mainAccTv;
    private TextView subAccTv;
    private TextView zoneTv;
    private TextView roleTv;

    private TextView startCzTimeTv;


    /**
     * The list row this page was opened for. Its id is both the request key and the application
     * number shown on the page, so it must be set before request runs.
     */
    private GameUserWelfareListResponse response;
    /**
     * Null until the first successful load. It is then replaced on every reload and read by both
     * handle and the copy button.
     */
    private GameUserWelfareInfoResponse userWelfareInfoResponse;

    private ImageView backImg; // 返回
    private TextView titleTv;


    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_u_fl_detail");
    }

    private void initTitle() {
           backImg = (ImageView) findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = (TextView) findViewById(ResourceHelper.get().getId("top_title_tv"));
        // The back arrow returns the user-center root to tab 5 rather than popping a back stack.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterRootFragment.get().setSelectionTab(5);
            }
        });
        titleTv.setText("申请详情");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initView();
    }


    private void initView() {
        // Views are looked up by resource name through ResourceHelper, so a renamed layout id only
        // fails here at runtime. This must run before any handle call touches these fields.
        progressBar1 = (ProgressBar) findViewById(ResourceHelper.get().getId("fl_progress1_bar"));
        progressBar2 = (ProgressBar) findViewById(ResourceHelper.get().getId("fl_progress2_bar"));
        progressBar3 = (ProgressBar) findViewById(ResourceHelper.get().getId("fl_progress3_bar"));
        progressImg1 = (ImageView) findViewById(ResourceHelper.get().getId("fl_tip_img1"));
        progressImg2 = (ImageView) findViewById(ResourceHelper.get().getId("fl_tip_img2"));
        progressImg3 = (ImageView) findViewById(ResourceHelper.get().getId("fl_tip_img3"));
        progressImg4 = (ImageView) findViewById(ResourceHelper.get().getId("fl_tip_img4"));
        ffTipTv2 = (TextView) findViewById(ResourceHelper.get().getId("fl_pt_tip_tv"));
        ffTipTv3 = (TextView) findViewById(ResourceHelper.get().getId("fl_cs_tip_tv"));
        ffTv = (TextView) findViewById(ResourceHelper.get().getId("fl_yff_tip_tv"));
        detailLay = (RelativeLayout) findViewById(ResourceHelper.get().getId("detail_lay"));
        tip2Tv = (TextView) findViewById(ResourceHelper.get().getId("fl_tip_bbb"));
        tip3Tv = (TextView) findViewById(ResourceHelper.get().getId("fl_tip_ccc"));
        codeLay = (RelativeLayout) findViewById(ResourceHelper.get().getId("fl_code_lay"));
        codeTv = (TextView) findViewById(ResourceHelper.get().getId("fl_code_copy_tv"));
        copyBtn = (Button) findViewById(ResourceHelper.get().getId("fl_copy_btn"));
        startTimeTv = (TextView) findViewById(ResourceHelper.get().getId("fl_start_tv"));
        amountTv = (TextView) findViewById(ResourceHelper.get().getId("fl_pri_tv"));
        welListLay = (RelativeLayout) findViewById(ResourceHelper.get().getId("fl_wel_list_lay"));
        actLay = (LinearLayout) findViewById(ResourceHelper.get().getId("fl_ac_lay"));
        actContentTv = (TextView) findViewById(ResourceHelper.get().getId("fl_ac_con"));
        actLimitPriceTv = (TextView) findViewById(ResourceHelper.get().getId("fl_ac_li_tv"));
        arriveTv = (TextView) findViewById(ResourceHelper.get().getId("f_cz_count_tv"));
        arriveTipTv = (TextView) findViewById(ResourceHelper.get().getId("cz_arr_tv"));
        jpTv = (TextView) findViewById(ResourceHelper.get().getId("f_jp_tv"));
        iconImg = (GifImageView) findViewById(ResourceHelper.get().getId("gameicon"));
        welTv = (TextView) findViewById(ResourceHelper.get().getId("welname"));
        gameNameTv = (TextView) findViewById(ResourceHelper.get().getId("gamename"));
        funTv = (TextView) findViewById(ResourceHelper.get().getId("ff_fun_tv"));
        funTimeTv = (TextView) findViewById(ResourceHelper.get().getId("ff_time_tv"));
        orderTv = (TextView) findViewById(ResourceHelper.get().getId("sq_order_tv"));
        orderTimeTv = (TextView) findViewById(ResourceHelper.get().getId("sq_time_tv"));
        mainAccTv = (TextView) findViewById(ResourceHelper.get().getId("sq_acc_main"));
        subAccTv = (TextView) findViewById(ResourceHelper.get().getId("sq_acc_sub"));
        zoneTv = (TextView) findViewById(ResourceHelper.get().getId("sq_server"));
        roleTv = (TextView) findViewById(ResourceHelper.get().getId("sq_role"));
        startCzTimeTv = (TextView) findViewById(ResourceHelper.get().getId("sq_start_time"));

        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps, taps before any detail has loaded, and a code that is
                // null or the literal text "null"; only a real code is copied.
                if (DoubleClickUtil.isDoubleClick()) {
                    return;
                }

                if (userWelfareInfoResponse == null) {
                    return;
                }

                if (userWelfareInfoResponse.getWelfareSn() == null || userWelfareInfoResponse.getWelfareSn().equals("null")) {
                    return;
                }

                AppUtils.copy(activity, userWelfareInfoResponse.getWelfareSn());
            }
        });

    }


    /**
     * Only stores the row. The fetch happens later, in onVisible, so this must be called before
     * the fragment is shown.
     */
    public void setWelfareDetailData(GameUserWelfareListResponse response) {
        this.response = response;
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        // Requests on every visibility, not just the first, so returning to this tab always shows
        // fresh audit state.
        super.onVisible(isFirstVisible);
        request();
    }

    private void request() {
        // The loading indicator is dismissed at the start of the callback whether the call
        // succeeded or failed.
        showLoading();
        ApiFactory.get().gameWelfareRecordDetail(response.getId(), new SDKInner.GameWelFare() {
            @Override
            public void result(boolean ret, String data) {
                dismiss();
                if (!ret) {
                    // On failure, data is shown as the toast message and the views keep whatever
                    // the previous load put there.
                    ToastUtl.showToast(activity, data);
                } else {
                    try {
                        JSONObject result = new JSONObject(data);
                        userWelfareInfoResponse = GameUserWelfareInfoResponse.create(result);

                        // handle changes many views, so it is always posted to the UI thread
                        // rather than run inside the callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handle();
                            }
                        });

                    } catch (JSONException e) {
                        // A malformed response is only logged. The page keeps its previous content
                        // and userWelfareInfoResponse is left unchanged.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void handle() {
        // Assumes a loaded response with a non-null status list. An empty list leaves both
        // optional nodes hidden.
        List<GameUserWelfareInfoResponse.StatusData> statusDataList = userWelfareInfoResponse.getStatusDataList();

        // handle can run many times on the same views, so optional nodes and tints are reset
        // first; otherwise a node shown by an earlier load would stay visible.
        hideAllProcess();

        //按审核记录显示进度节点

        for (int i = 0; i < statusDataList.size(); i++) {
            // Each audit record reveals its node; a repeated status just shows the same node
            // again. For example, history [PLATFORMAUDIT, CPAUDIT] shows nodes 2 and 3.
            GameUserWelfareInfoResponse.StatusData item = statusDataList.get(i);
            if (item.getStatus() == AuditStatus.PLATFORMAUDIT) {
                showPlatform();
            } else if (item.getStatus() == AuditStatus.CPAUDIT) {
                showCp();
            }
        }

        // The final "issued" node is reset to grey text and an unfilled circle each time; only the
        // ISSUED branch below fills it.
        ffTv.setTextColor(Color.parseColor("#ff999999"));
        progressImg4.setImageResource(ResourceHelper.get().getDrawableId("zq_circle_not_full"));
        //进度条的处理

        if (userWelfareInfoResponse.getAuditStatus() == AuditStatus.RECHARGING) {
            // Still recharging: the first bar is 60 % full and no later nodes are tinted.
            progressBar1.setProgress(60);
            progressBar2.setProgress(0);
            progressBar3.setProgress(0);
        } else if (userWelfareInfoResponse.getAuditStatus() == AuditStatus.PLATFORMAUDIT) {
            // Platform review in progress: bar 1 is full, bar 2 is at 60 % and node 2 turns
            // orange.
            progressBar1.setProgress(100);
            progressBar2.setProgress(60);
            progressBar3.setProgress(0);
            progressImg2.setImageResource(ResourceHelper.get().getDrawableId("zq_orange_circle"));
        } else if (userWelfareInfoResponse.getAuditStatus() == AuditStatus.CPAUDIT) {
            // For example, with status CPAUDIT and a history holding only CPAUDIT, node 2 stays
            // hidden and node 3 is visible. The bars read 100, 100 and 60, and only node 3 turns
            // orange.
            progressBar1.setProgress(100);
            progressBar2.setProgress(100);
            progressBar3.setProgress(60); // CP审核中

            // Node 2 is tinted only when the history revealed it, so a hidden node is not
            // coloured.
            if (progressImg2.getVisibility() == View.VISIBLE) {
                progressImg2.setImageResource(ResourceHelper.get().getDrawableId("zq_orange_circle"));
            }

            progressImg3.setImageResource(ResourceHelper.get().getDrawableId("zq_orange_circle"));

        } else if (userWelfareInfoResponse.getAuditStatus() == AuditStatus.ISSUED) {
            // Issued: all bars are full, every visible node is orange, and node 4 gets the checked
            // drawable with dark text.
            progressBar1.setProgress(100);
            progressBar2.setProgress(100);
            progressBar3.setProgress(100);

            if (progressImg2.getVisibility() == View.VISIBLE) {
                progressImg2.setImageResource(ResourceHelper.get().getDrawableId("zq_orange_circle"));
            }

            if (progressImg3.getVisibility() == View.VISIBLE) {
                progressImg3.setImageResource(ResourceHelper.get().getDrawableId("zq_orange_circle"));
            }

            ffTv.setTextColor(Color.parseColor("#ff333333"));
            progressImg4.setImageResource(ResourceHelper.get().getDrawableId("zq_orange_circle_check_full"));

        }

        // Used both for the tier check and for the "￥" total shown below.
        int totalRecharge = userWelfareInfoResponse.getGmTotalRecharge();

        ActivityTemplate template = userWelfareInfoResponse.getActivityTemplate();

        // ACTIVITY2 compares against the activity content's money. Reaching the amount exactly
        // counts as reached: a total of 100 against a money of 100 shows the reached text.
        if (template == ActivityTemplate.ACTIVITY2) {
            int money = userWelfareInfoResponse.getActivityContent().getMoney();
            if (totalRecharge >= money) {
                tip2Tv.setText("您已达到充值档位");
            } else {
                tip2Tv.setText("您暂未达到充值档位");
            }

            tip3Tv.setText(userWelfareInfoResponse.getActivityContent().getRemark());

        } else if (template == ActivityTemplate.ACTIVITY || template == ActivityTemplate.WELFARE) {
            // ACTIVITY and WELFARE compare against the single rule from getGameWelfareRule, with
            // the same rule that equal counts as reached. Other templates leave both tips
            // untouched.
            GameUserWelfareInfoResponse.GameWelfareRule rule = userWelfareInfoResponse.getGameWelfareRule();
            if (totalRecharge < rule.getChargeLimit()) {
                tip2Tv.setText("您暂未达到充值档位");
            } else {
                tip2Tv.setText("您已达到充值档位");
            }


            tip3Tv.setText(rule.getRemark());

        }

        String code = userWelfareInfoResponse.getWelfareSn();

        // A non-empty gift code overrides both tips: tip2 becomes the redeem-in-game text and tip3
        // is hidden.
        if (AppUtils.isEmptyStr(code)) {
            codeLay.setVisibility(View.GONE);
            tip3Tv.setVisibility(View.VISIBLE);
        } else {
            codeLay.setVisibility(View.VISIBLE);
            codeTv.setText(code);
            tip2Tv.setText("已为您发放礼包码,请在游戏中兑换");
            tip3Tv.setVisibility(View.GONE);
        }


        //活动开始时间及累计充值
        startTimeTv.setText(AppUtils.timeFormatter2(userWelfareInfoResponse.getActivityBeginTime()) + "开始，共充值");
        // Shows the same integer total used in the tier check, with a "￥" prefix.
        amountTv.setText("￥" + totalRecharge);

        // Exactly one panel is shown for a known template: the activity panel for ACTIVITY2, the
        // rule-row panel for WELFARE or ACTIVITY. Any other template leaves both panels'
        // visibility unchanged.
        if (template == ActivityTemplate.ACTIVITY2) {
            actLay.setVisibility(View.VISIBLE);
            welListLay.setVisibility(View.GONE);

            GameUserWelfareInfoResponse.GameActivityContent gameActivityContent = userWelfareInfoResponse.getActivityContent();
            int money = gameActivityContent.getMoney();
            actContentTv.setText(gameActivityContent.getContent());
            actLimitPriceTv.setText("最低充值金额￥" + money);

        } else if (template == ActivityTemplate.WELFARE || template == ActivityTemplate.ACTIVITY) {
            actLay.setVisibility(View.GONE);  // 隐藏活动模板
            welListLay.setVisibility(View.VISIBLE); // 显示福利模板

            List<GameUserWelfareInfoResponse.GameWelfareRule> rules = userWelfareInfoResponse.getWelfareContentList();

            // There is one row of views, so each pass overwrites it. Walking from the last rule to
            // the first leaves rules.get(0) displayed: with rules [A, B, C], C is written, then B,
            // then A remains.
            for (int i = rules.size() - 1; i >= 0; i--) {
                GameUserWelfareInfoResponse.GameWelfareRule rule = rules.get(i);
                arriveTv.setText("￥" + rule.getChargeLimit());
                arriveTipTv.setText(rule.getRemark());
                jpTv.setText(rule.getAward());
            }

        }

        welTv.setText(userWelfareInfoResponse.getWelfareName());
        gameNameTv.setText(userWelfareInfoResponse.getGameName());
        iconImg.setTag(userWelfareInfoResponse.getGameIcon());
        // The icon's URL is stored as the view tag, then the image is loaded asynchronously by
        // ImageLoader.
        ImageLoader.client(activity).loadImageByAsyncTask(iconImg, userWelfareInfoResponse.getGameIcon());

        SendType sendType = userWelfareInfoResponse.getSendType();

        // Both labels come from the enum's value text, so a null SendType or SendTime would fail
        // here.
        funTv.setText(sendType.value);

        SendTime sendTime = userWelfareInfoResponse.getSendTime();

        funTimeTv.setText(sendTime.value);

        // The application number is the list row's id, the same id used for the detail request.
        orderTv.setText(response.getId());

        orderTimeTv.setText(AppUtils.timeFormatter2(userWelfareInfoResponse.getCreateTime()));

        mainAccTv.setText(userWelfareInfoResponse.getUserId());
        // A null player name, zone or role is shown as an empty string rather than passed to
        // setText.
        subAccTv.setText(userWelfareInfoResponse.getPlayerName() != null ? userWelfareInfoResponse.getPlayerName() : "");
        zoneTv.setText(userWelfareInfoResponse.getZone() != null ? userWelfareInfoResponse.getZone() : "");
        roleTv.setText(userWelfareInfoResponse.getRole() != null ? userWelfareInfoResponse.getRole() : "");


        // Both dates go through timeFormatter2. Whether the end date appears depends on the
        // recharge time type below.
        String startTime = AppUtils.timeFormatter2(userWelfareInfoResponse.getActivityBeginTime());
        String endTime = AppUtils.timeFormatter2(userWelfareInfoResponse.getActivityEndTime());
        RechargeTimeType rechargeTimeType = userWelfareInfoResponse.getCumRechargeTimeType();

        // STARTDAY and STARTOPTIONALDAY show the start date plus the type's text.
        // DURATIONOPTIONALDAY shows a start–end range plus that text. PERIOD shows only the range.
        // Any other type leaves the previous text.
        if (rechargeTimeType == RechargeTimeType.STARTDAY || rechargeTimeType == RechargeTimeType.STARTOPTIONALDAY) {
            startCzTimeTv.setText(startTime + rechargeTimeType.value);
        } else if (rechargeTimeType == RechargeTimeType.DURATIONOPTIONALDAY) {
            startCzTimeTv.setText(startTime + " - " + endTime + rechargeTimeType.value);
        } else if (rechargeTimeType == RechargeTimeType.PERIOD) {
            startCzTimeTv.setText(startTime + " - " + endTime);
        }
    }

    private void hideAllProcess() {
        // Hides platform and CP nodes 2 and 3 with their captions and sets them back to unfilled
        // circles, so handle can re-reveal them from the history.
        progressImg2.setVisibility(View.GONE);
        progressImg2.setImageResource(ResourceHelper.get().getDrawableId("zq_circle_not_full"));
        progressImg3.setImageResource(ResourceHelper.get().getDrawableId("zq_circle_not_full"));
        progressImg3.setVisibility(View.GONE);
        ffTipTv2.setVisibility(View.GONE);
        ffTipTv3.setVisibility(View.GONE);
    }

    //显示平台审核节点
    private void showPlatform() {
        // Reveals node 2 and its caption; its colour is set later by the status branch.
        progressImg2.setVisibility(View.VISIBLE);
        ffTipTv2.setVisibility(View.VISIBLE);
    }

    //显示CP审核节点
    private void showCp() {
        // Reveals node 3 and its caption; its colour is set later by the status branch.
        progressImg3.setVisibility(View.VISIBLE);
        ffTipTv3.setVisibility(View.VISIBLE);
    }

}
