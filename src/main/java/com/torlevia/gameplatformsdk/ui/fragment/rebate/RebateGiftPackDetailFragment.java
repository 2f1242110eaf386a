/*
 * Shows the details of one gift pack and lets the player claim it and copy its code. The owner
 * must call setGiftPackData before the page becomes visible, because onVisible is what fills the
 * views from the stored response; without it every handler returns early and the views keep their
 * layout contents. Claiming calls the gift pack receive API and stores the returned code on the
 * shared response object. It then switches the button to its claimed look and reports the position
 * back through ReceiveGiftPackListener, so the list that opened this page can refresh its row.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameGiftPackResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

public class RebateGiftPackDetailFragment extends BaseFragment {

    private ImageView backImg;

    private TextView titleTv;

    private TextView nameTv;

    private TextView gameNameTv;

    /**
     * Claim button; its background and text switch between the claimed and unclaimed looks in
     * initViewData and handleReceiveResult.
     */
    private Button lqBtn;

    /**
     * Holds the code row; it is made visible only once the pack is claimed.
     */
    private RelativeLayout codeLay;

    private TextView contentTv;

    private TextView funTv;

    private LinearLayout conLay;

    private TextView conTv;

    private TextView timeTv;

    private TextView codeTv;

    private Button copyBtn;

    /**
     * The pack, the callback and the list position all come from setGiftPackData; position is
     * echoed back unchanged so the caller can find its row.
     */
    private GameGiftPackResponse response;
    private ReceiveGiftPackListener listener;
    private int position;


    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_lb_detail");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initView();
    }

    private void initTitle() {
        backImg = (ImageView) findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = (TextView) findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by switching the root page to its index 0 section rather than popping
                // a back stack.
                RebateRootFragment.rebateRootFragment.setSelection(0);
            }
        });
        titleTv.setText("礼包详情");
    }

    private void initView() {
        nameTv = (TextView) findViewById(ResourceHelper.get().getId("gp_name_tv"));
        gameNameTv = (TextView) findViewById(ResourceHelper.get().getId("gp_content_desc_tv"));
        lqBtn = (Button) findViewById(ResourceHelper.get().getId("gp_content_receive_btn"));
        codeLay = (RelativeLayout) findViewById(ResourceHelper.get().getId("gp_content_code_lay"));
        contentTv = (TextView) findViewById(ResourceHelper.get().getId("gp_content"));
        funTv = (TextView) findViewById(ResourceHelper.get().getId("gp_content_function"));
        conLay = (LinearLayout) findViewById(ResourceHelper.get().getId("lb_tj_lay"));
        conTv = (TextView) findViewById(ResourceHelper.get().getId("gp_content_tj"));
        timeTv = (TextView) findViewById(ResourceHelper.get().getId("gp_content_createTime_endTime"));
        codeTv = (TextView) findViewById(ResourceHelper.get().getId("gp_content_code_copy_tv"));
        copyBtn = (Button) findViewById(ResourceHelper.get().getId("gp_content_copy_btn"));

        lqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps so one press does not send two claim requests.
                if (DoubleClickUtil.isDoubleClick()) return;
                receiveGiftPack();
            }
        });
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is nothing to copy until setGiftPackData has supplied a pack.
                if (response == null) return;
                if (DoubleClickUtil.isDoubleClick()) return;
                AppUtils.copy(activity, response.getGiftBagSn());
                ToastUtl.showToast(activity, "礼包码复制成功");
            }
        });
    }

    private void receiveGiftPack() {
        if (response == null) return;
        // An already-claimed pack does not hit the API again; the flag is set in
        // handleReceiveResult after a success.
        if (response.getIsGet()) return;
        showLoading();
        ApiFactory.get().giftPackReceive(response.getId(), new SDKInner.GameGiftPack() {
            @Override
            public void result(boolean ret, final String content) {
                // The loading indicator is dismissed on both outcomes.
                dismiss();
                // On failure content is the message to show; on success it is the gift code, saved
                // on the response before the view update.
                if (!ret) {
                    ToastUtl.showToast(activity, content);
                } else {
                    //领取成功
                    response.setGiftBagSn(content);
                    ToastUtl.showToast(activity, "领取成功");
                    // Posts the view update to the UI thread, so handleReceiveResult touches views
                    // there whatever thread delivered the callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleReceiveResult();
                        }
                    });
                }
            }
        });
    }

    /**
     * Mirrors the claimed branch of initViewData, then marks the response claimed and notifies the
     * listener with the same object it passed in.
     */
    private void handleReceiveResult() {
        lqBtn.setBackground(activity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_dark_btn_bg")));
        lqBtn.setText("已领取");
        codeLay.setVisibility(View.VISIBLE);
        codeTv.setText(response.getGiftBagSn());
        // Set after the views change, so a later onVisible redraws this pack as claimed.
        response.setIsGet(true);
        if (listener != null) {
            listener.receive(position, response);
        }
    }

    /**
     * Only stores references; the views change on the next onVisible, so call this before the page
     * is shown.
     */
    public void setGiftPackData(int pos, GameGiftPackResponse response, ReceiveGiftPackListener listener) {
        this.position = pos;
        this.response = response;
        this.listener = listener;
    }

    /**
     * Rebuilds every view from the response each time the page becomes visible, so opening another
     * pack shows its data; a null response leaves the views untouched.
     */
    private void initViewData() {
        if (response == null) return;
        nameTv.setText(response.getName());
        gameNameTv.setText(response.getGameName());
        boolean isGet = response.getIsGet();
        if (isGet) {
            lqBtn.setBackground(activity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_dark_btn_bg")));
            lqBtn.setText("已领取");
            codeLay.setVisibility(View.VISIBLE);
            codeTv.setText(response.getGiftBagSn());
        } else {
            lqBtn.setBackground(activity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_btn_bg")));
            lqBtn.setText("领取");
            codeLay.setVisibility(View.GONE);
        }

        contentTv.setText(response.getContent());
        funTv.setText(response.getFunction());
        // The conditions row is set to GONE when the pack has none, so no empty space remains.
        if (response.isHasCondition()) {
            conLay.setVisibility(View.VISIBLE);
            conTv.setText(response.getCondition());
        } else {
            conLay.setVisibility(View.GONE);
        }
        // Both times go through AppUtils.timeFormatter and are joined as "begin - end".
        String createTime = AppUtils.timeFormatter(response.getBeginTime());
        String endTime = AppUtils.timeFormatter(response.getEndTime());
        timeTv.setText(createTime + " - " + endTime);
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        // Runs on every visibility, not only the first, so data set after creation still reaches
        // the views.
        initViewData();
    }

    public interface ReceiveGiftPackListener {
        void receive(int pos, GameGiftPackResponse response);
    }

}
