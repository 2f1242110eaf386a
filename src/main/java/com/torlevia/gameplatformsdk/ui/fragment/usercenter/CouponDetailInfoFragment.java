/*
 * Shows the details of one user coupon that was handed in before the screen appears.
 * setCouponDetailData stores the coupon, and onViewCreated binds the title bar and the detail
 * views by resource name through ResourceHelper. onVisible fills those views, but only once a
 * coupon has been stored. The coupon's status string sets the expiry line, and its type picks the
 * label, the name text and the card background.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class CouponDetailInfoFragment extends BaseFragment {

    /**
     * Set from outside through setCouponDetailData, possibly before the view exists. initViewData
     * dereferences it, so onVisible checks it for null first.
     */
    private GameUserCouponResponse data;
    private ImageView backImg;
    private TextView titleTv;

    LinearLayout bgLay;
    TextView discountAmountTv;
    TextView fillMoneyTv;
    TextView gameNameTv;
    TextView timeTv;
    TextView desNameTv;
    TextView priceTv;
    TextView timeEndTv;
    TextView typeTv;
    TextView useGameTv;
    TextView tipTv;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_user_coupon_detail");
    }

    private void initTitle() {
        backImg = (ImageView) findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = (TextView) findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks the user-centre root fragment to switch to tab 2 rather than popping a
                // back stack.
                UserCenterRootFragment.get().setSelectionTab(2);
            }
        });
        titleTv.setText("代金券详情");
    }

    /**
     * Only stores the coupon. The views are filled later in onVisible, so calling this before the
     * fragment becomes visible is the expected order.
     */
    public void setCouponDetailData(GameUserCouponResponse data) {
        this.data = data;
        LogUtil.d("接收到的data：" + data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        // initViews must run before any initViewData call, because it assigns every view that
        // initViewData writes to.
        initViews();
    }

    private void initViews() {
        bgLay = (LinearLayout) findViewById(ResourceHelper.get().getId("v_detail_top_lay"));
        discountAmountTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_money_tv"));
        fillMoneyTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_tip_tv"));
        gameNameTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_gm_name_tv"));
        timeTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_time_tv"));
        desNameTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_des_tv"));
        priceTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_price_tv"));
        timeEndTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_des_time_tv"));
        typeTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_type_tv"));
        useGameTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_yx_tv"));
        tipTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_xq_tv"));
    }

    private void initViewData() {
        discountAmountTv.setText("￥" + data.getDiscountAmount());

        // A fill money of zero means no minimum spend and shows the "usable on any amount" text.
        // Otherwise a value such as 50 becomes "满50元可用", meaning usable once spending reaches 50
        // yuan.
        if (data.getFillMoney() == 0) {
            fillMoneyTv.setText("任意金额可用");
        }else{
            fillMoneyTv.setText("满"+data.getFillMoney()+"元可用");
        }

        // PLATFORMTYPE coupons show the coupon name in both name fields. Any other type is treated
        // as a single-game coupon and names its game inside 『』 brackets.
        if (data.getCouponType().equals("PLATFORMTYPE")) {// 平台
            gameNameTv.setText(data.getCouponName());
            desNameTv.setText(data.getCouponName());
            typeTv.setText("平台代金券");
            bgLay.setBackground(activity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_djq_light_bg_pt")));
        } else {
            desNameTv.setText("『" + data.getGameName() + "』可用");
            gameNameTv.setText("『" + data.getGameName() + "』可用");
            typeTv.setText("单游券");
            bgLay.setBackground(activity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_coupon_item_light")));
        }
        // TextUtils.equals treats a null status as different from NOTUSE, so a null status takes
        // this branch. It comes after the type's background, which would otherwise paint over it.
        if (!TextUtils.equals(data.getStatus(), "NOTUSE")) {
            bgLay.setBackground(activity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_coupon_item_gray")));
        }
        // Formatted once and reused in both the expiry line and the validity line.
        String endTime = AppUtils.timeFormatter3(data.getEndTime());
        // Only NOTUSE shows a date. USED and EXPIRE show fixed text, and any other status leaves
        // timeTv unchanged.
        if (data.getStatus().equals("NOTUSE")) { // 未使用
            timeTv.setText(endTime + "到期");
        } else if (data.getStatus().equals("USED")) {// 已使用
            timeTv.setText("已使用");
        } else if (data.getStatus().equals("EXPIRE")) {// 已过期
            timeTv.setText("已过期");
        }
        priceTv.setText("￥ " + data.getDiscountAmount());
        timeEndTv.setText("到 " + endTime + " 有效");
        useGameTv.setText(data.getGameName());
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        // Runs on every visibility, so coming back with a different stored coupon refreshes the
        // views. With no coupon stored, the views keep their layout defaults.
        if (data != null)
            initViewData();
    }
}
