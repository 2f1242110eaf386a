/*
 * Shows one coupon's full details and lets the player claim it. The caller hands over the coupon,
 * its list position and a ReceiveListener through setCouponData. onViewCreated then binds the
 * title bar and the detail views, and initViewData fills them from the stored coupon whenever
 * onVisible runs. Tapping the claim label sends a receive request. On success the reply replaces
 * the stored coupon, the label and expiry texts are redrawn, and the listener gets the same
 * position back so the caller can refresh its own copy.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameCouponResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import org.json.JSONException;
import org.json.JSONObject;

public class RebateCouponDetailFragment extends BaseFragment {


    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_coupon_detail");
    }

    private ImageView backImg;
    private TextView titleTv;

    /**
     * Binds the shared top bar; the back arrow switches the static
     * RebateRootFragment.rebateRootFragment to selection 0.
     */
    private void initTitle() {
        backImg = (ImageView) findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = (TextView) findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               RebateRootFragment.rebateRootFragment.setSelection(0);
            }
        });
        titleTv.setText("代金券详情");
    }

    /**
     * Coupon being shown, replaced by the server reply after a successful claim; position is only
     * echoed back through receiveListener.
     */
    private GameCouponResponse data;
    private int position;
    public ReceiveListener receiveListener;


    /**
     * Must run before onVisible fills the views, because initViewData dereferences data without a
     * null check; only the click handler guards against a null coupon.
     */
    public void setCouponData(int position, GameCouponResponse data, ReceiveListener receiveListener) {
        this.position = position;
        this.data = data;
        this.receiveListener = receiveListener;
        LogUtil.d("接收到的data：" + data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initViews();
    }

    private void initViews() {
        discountAmountTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_money_tv"));
        fillMoneyTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_tip_tv"));
        gameNameTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_gm_name_tv"));
        timeTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_time_tv"));
        lqTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_receive_tv"));
        desNameTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_des_tv"));
        priceTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_price_tv"));
        timeEndTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_des_time_tv"));
        typeTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_type_tv"));
        useGameTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_yx_tv"));
        tipTv = (TextView) findViewById(ResourceHelper.get().getId("djq_detail_xq_tv"));
        lqTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps reported as double clicks are dropped before any request can be sent.
                if (DoubleClickUtil.isDoubleClick()) return;
                //判断是否是已过期
                if (data == null) return;
                // Only a coupon that is neither received nor expired is claimed; tapping a label
                // showing 已领取 or 已过期 does nothing.
                if (!data.getIsGet() && !data.isExpire()) {
                    //父类代金券不为空   并且未领取
                    receiveGameCoupon();
                }
            }
        });
    }

    /**
     * Keeps the loading indicator up until the callback runs. Inside the callback, data is the
     * reply string and shadows the coupon field: on success it is the claimed coupon's JSON, on
     * failure it is shown as the error message.
     */
    private void receiveGameCoupon() {
        showLoading();
        ApiFactory.get().receiveGameCoupon(data.getId(), new SDKInner.GameCouponReceive() {
            @Override
            public void result(boolean result, final String data) {
                dismiss();
                if (result) {
                    ToastUtl.showToast(activity, "领取成功");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI(data);
                        }
                    });
                } else {
                    ToastUtl.showToast(activity, data);
                }
            }
        });
    }

    /**
     * Rebuilds the coupon from the reply when it parses, otherwise keeps the old one; either way
     * it is then marked received, so later taps and initViewData treat it as claimed.
     */
    private void updateUI(String receiveData) {
        //更新UI  "领取"更新为"已领取"
        JSONObject info = null;
        try {
            info = new JSONObject(receiveData);
            if (info != null) {
                data = GameCouponResponse.create(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        lqTv.setBackground(activity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_dark_btn_bg")));
        lqTv.setText("已领取");
        data.setIsGet(true);
        // Falls back to the current time when the end time is missing or not a number, so the
        // expiry text always shows some date.
        long end = System.currentTimeMillis();
        try {
            end = Long.parseLong(data.getEndTime());
        }catch (Exception e){}
        timeTv.setText(AppUtils.timeFormatter3(end) + "到期");
        timeEndTv.setText(AppUtils.timeFormatter3(end) + "到期");
        // Returns the position from setCouponData so the list can replace the same row.
        if (receiveListener != null) {
            receiveListener.receive(position, data);
        }
    }

    TextView discountAmountTv, fillMoneyTv, gameNameTv, lqTv, timeTv, desNameTv;
    TextView priceTv, timeEndTv, typeTv, useGameTv, tipTv;

    /**
     * Refills every view from data each time this runs, so a coupon set through setCouponData is
     * shown without recreating the view.
     */
    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        initViewData();

    }

    private void initViewData() {
        discountAmountTv.setText("￥" + data.getDiscountAmount());
        // A threshold of 0 means no minimum spend; a threshold of 50 gives 满50元可用.
        if (data.getFillMoney() == 0) {
            fillMoneyTv.setText("任意金额可用");
        } else {
            fillMoneyTv.setText("满" + data.getFillMoney() + "元可用");
        }
        gameNameTv.setText("『" + data.getGameName() + "』可用");
        // An expiry-type coupon always shows its end date. Otherwise an unreceived coupon shows
        // its validity window in days (7 gives 领取后7天内有效), and a received one shows its end date.
        boolean expireType = data.isExpiryType();
        boolean isGet = data.getIsGet();
        long end = System.currentTimeMillis();
        try {
            end = Long.parseLong(data.getEndTime());
        }catch (Exception e){}
        if (expireType) {
            timeTv.setText(AppUtils.timeFormatter3(end) + "到期");
            timeEndTv.setText(AppUtils.timeFormatter3(end) + "到期");
        } else {
            if (!isGet) {
                //未领取
                timeTv.setText("领取后" + data.getDays() + "天内有效");
                timeEndTv.setText("领取后" + data.getDays() + "天内有效");
            } else {
                timeTv.setText(AppUtils.timeFormatter3(end) + "到期");
                timeEndTv.setText(AppUtils.timeFormatter3(end) + "到期");
            }
        }
        // Received wins over expired, so a received coupon keeps the dark 已领取 label even after it
        // expires; only an unreceived, unexpired coupon gets the orange 领取 button.
        if (isGet) {
            lqTv.setBackground(activity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_dark_btn_bg")));
            lqTv.setText("已领取");
        } else {
            boolean expire = data.isExpire();
            if (expire) {
                lqTv.setBackground(activity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_dark_btn_bg")));
                lqTv.setText("已过期");
            } else {
                lqTv.setBackground(activity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_btn_bg")));
                lqTv.setText("领取");
            }
        }
        desNameTv.setText("『" + data.getGameName() + "』可以使用");
        priceTv.setText("￥ " + data.getDiscountAmount());
        // Any type other than SINGLE is labelled as usable for all games; getType must not return
        // null here.
        if (data.getType().equals("SINGLE")) {
            typeTv.setText("单游券");
        } else {
            typeTv.setText("所有游戏可用");
        }
        useGameTv.setText(data.getGameName());
        // An empty remark clears the previous coupon's text.
        if (!AppUtils.isEmptyStr(data.getRemark())) {
            tipTv.setText(data.getRemark());
        } else {
            tipTv.setText("");
        }
    }

    /**
     * Lets the page that opened the details learn the row position and the updated coupon after a
     * claim.
     */
    public interface ReceiveListener {
        void receive(int pos, GameCouponResponse data);
    }
}
