/*
 * Drives the payment screen for one game order, which reads its order, coupons and order id from
 * static fields that callers set before launch and that onDestroy clears. setViewData picks the
 * best usable coupon and computes the price shown. onActivityResult, updatePayChannelUI and the
 * discount toggle in onClick recompute that price whenever the channel, the coupon or the discount
 * choice changes. They share realPayMoney, hasDiscount, hasAllowUseGiveCoin and maxReduceCoupon.
 * The pay button sends these values to payRequest, and handleResult then branches by channel into
 * Alipay, WeChat (app, mini program or H5 with a check on resume) or platform coins. Every branch
 * ends in showPayResultDialog, whose confirm tells the SDK pay listener of success.
 */
package com.torlevia.gameplatformsdk.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.GamePayInfo;
import com.torlevia.gameplatformsdk.bean.WxPayMiniParam;
import com.torlevia.gameplatformsdk.bean.WxPayParam;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.comm.SDKPayManager;
import com.torlevia.gameplatformsdk.comm.WxManager;
import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.widget.PayResultDialog;
import com.torlevia.gameplatformsdk.ui.widget.PayZheKouDialog;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
    /**
     * Order to pay; it must be set through setGamePayInfo before the activity starts, because
     * setViewData parses its amount right away, and onDestroy resets it to null.
     */
    static GamePayInfo gamePayInfo;
    /**
     * Coupons of the user as passed in by setCouponInfo; null means no coupon data, which
     * setViewData treats the same as having no usable coupon.
     */
    static List<GameUserCouponResponse> coupons = null;
    public static boolean hasPlatPay = true;
    public static String tipsText;


    private ImageView closeImg;
    private RelativeLayout payChannelLay;
    private ImageView chImg;
    private TextView chTv;
    private TextView accTv;
    private TextView ptbTv;
    private TextView orderPriceTv;
    private TextView tipTv;
    private RelativeLayout djqLay;
    private TextView djqTv;
    private TextView dkTv;
    private TextView realPriceTv;
    private Button payBtn;
    private JSONObject currentUser;
    private JSONObject currentSubAcc;
    private PayActivity payActivity;
    /**
     * True when the platform-wide discount (ZQPlatformSDK.discount) is applied; PLATFORMTYPE
     * coupons and the platform-coin channel force it to false, and payRequest sends it with the
     * order.
     */
    private boolean hasDiscount = true;
    /**
     * Whether give coins may count toward a platform-coin payment; when false only buy_coins are
     * compared with the needed coins. It comes from the chosen coupon or from the coupon picker
     * result.
     */
    boolean hasAllowUseGiveCoin = true;

    /**
     * Order amount minus the coupon deduction, before any platform discount; payRequest sends this
     * value together with the hasDiscount flag, and the coin cost is ten times this value.
     */
    private float realPayMoney;
    /**
     * Selected channel: 0 shows Alipay, 1 WeChat and 2 platform coins, matching the icons and
     * labels set in updatePayChannelUI.
     */
    private int currentPayChannel = SelectPayChannelActivity.ZFB;
    /**
     * Order id passed to payWithChannel and VerifyPayment; it is public and static so callers set
     * it before launch, and onDestroy nulls it.
     */
    public static String order;
    /**
     * Id of the coupon in use, or an empty string when noUsefulCoupon has cleared it.
     */
    private String selectCouponID;
    /**
     * Request codes that onActivityResult uses to tell the coupon picker result from the channel
     * picker result.
     */
    private static final int REQUEST_DJQ = 10000;
    private static final int REQUEST_CHANNEL = 10001;
    /**
     * Coin balances read from the saved login user (buy_coins and give_coins), used to enable or
     * disable the pay button on the platform-coin channel.
     */
    private int platformCoinsNumber = 0;
    private int giveCoins = 0;
    /**
     * Set when a WeChat H5 payment opens a web page, so that the next onResume verifies the order
     * once and clears it.
     */
    private boolean isWxH5Pay = false;


    //支付方式折扣Lay
    RelativeLayout p_zhekou_lay;
    ImageView zhekoujinetype;
    TextView zhekoujine;
    TextView zhekoucontent;
    ImageView zhekou_desc;


    public static void setCouponInfo(List<GameUserCouponResponse> couponsResponse) {
        coupons = couponsResponse;
    }

    public static void setGamePayInfo(GamePayInfo info) {
        gamePayInfo = info;
    }

    /**
     * Coupon currently applied; maxReduce sets it to the best usable one, the coupon picker result
     * replaces it, and choosing the discount over a PLATFORMTYPE coupon clears it.
     */
    private GameUserCouponResponse maxReduceCoupon;
    /**
     * Coupons that pass the filter in maxReduce; findCouponById searches only this list, and the
     * coupon picker receives it.
     */
    private List<GameUserCouponResponse> canUseCouponList = new ArrayList<>();


    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_pay");
    }

    /**
     * Keeps a self reference for the anonymous callbacks, then binds views before filling them,
     * because setViewData writes into those views and reads the currentUser that initViews loads.
     */
    @Override
    public void initLayout(View mLayout, Bundle savedInstanceState) {
        payActivity = this;
        initViews(mLayout);
        setViewData();
    }

    // 初始化
    private void initViews(View mLayout) {
        // Every view id is looked up by name through ResourceHelper, so a layout missing one of
        // these names leaves a null view and the following listener call fails.
        closeImg = (ImageView) mLayout.findViewById(ResourceHelper.get().getId("p_close_img"));
        closeImg.setOnClickListener(this);

        payChannelLay = (RelativeLayout) mLayout.findViewById(ResourceHelper.get().getId("p_type_lay"));
        payChannelLay.setOnClickListener(this);
        chImg = (ImageView) mLayout.findViewById(ResourceHelper.get().getId("p_type_img"));
        accTv = (TextView) mLayout.findViewById(ResourceHelper.get().getId("p_acc_tv"));
        ptbTv = (TextView) mLayout.findViewById(ResourceHelper.get().getId("p_ptb_tv"));
        tipTv = (TextView) mLayout.findViewById(ResourceHelper.get().getId("p_tip_tv1"));


        orderPriceTv = (TextView) mLayout.findViewById(ResourceHelper.get().getId("p_order_tv"));
        chTv = (TextView) mLayout.findViewById(ResourceHelper.get().getId("p_type_tv"));
        dkTv = (TextView) mLayout.findViewById(ResourceHelper.get().getId("p_dk_tv"));
        realPriceTv = (TextView) mLayout.findViewById(ResourceHelper.get().getId("p_pay_tv"));
        djqLay = (RelativeLayout) mLayout.findViewById(ResourceHelper.get().getId("p_djq_lay"));
        djqLay.setOnClickListener(this);


        djqTv = (TextView) mLayout.findViewById(ResourceHelper.get().getId("p_dqj_price_tv"));
        payBtn = (Button) mLayout.findViewById(ResourceHelper.get().getId("p_pay_btn"));

        p_zhekou_lay = (RelativeLayout) mLayout.findViewById(ResourceHelper.get().getId("p_zhekou_lay"));
        zhekoujinetype = (ImageView) mLayout.findViewById(ResourceHelper.get().getId("zhekoujinetype"));
        zhekou_desc = (ImageView) mLayout.findViewById(ResourceHelper.get().getId("zhekou_desc"));
        zhekoujine = (TextView) mLayout.findViewById(ResourceHelper.get().getId("zhekoujine"));
        zhekoucontent = (TextView) mLayout.findViewById(ResourceHelper.get().getId("zhekoucontent"));

        payBtn.setOnClickListener(this);
        // currentUser supplies the account id, coin balances and, later, the token used to refresh
        // the user after a coin payment.
        currentUser = SPTool.getLastLoginUser(this);
        currentSubAcc = SPTool.getLastLoginSubAccountInfo(this);

        zhekoujinetype.setOnClickListener(this);
        zhekou_desc.setOnClickListener(this);


        // A discount factor of exactly 1 means no platform discount, so the discount row is
        // hidden; any other value such as 0.9 shows it.
        if (ZQPlatformSDK.discount == 1) {
            p_zhekou_lay.setVisibility(View.GONE);
        } else {
            p_zhekou_lay.setVisibility(View.VISIBLE);
        }

        if (maxReduceCoupon == null) {
            hasDiscount = true;
        } else {
            if (maxReduceCoupon.getCouponType().equals("PLATFORMTYPE")) {
                hasDiscount = false;
            } else {
                hasDiscount = true;
            }
        }

    }

    private void setViewData() {
        // Shows the account and balances, then prices the order: with no coupon data or no usable
        // coupon the full amount is priced, otherwise the best coupon is applied and marked as the
        // best choice.
        accTv.setText("您当前使用的账号是: " + currentUser.optString("id"));
        platformCoinsNumber = currentUser.optInt("buy_coins");
        giveCoins = currentUser.optInt("give_coins");
        ptbTv.setText("您当前拥有" + platformCoinsNumber + "个平台币，" + giveCoins + "赠币");
        // The amount string is parsed as a float; a non-numeric amount throws
        // NumberFormatException here and the screen fails to open.
        float amount = Float.parseFloat(gamePayInfo.getAmount());
        orderPriceTv.setText("￥" + amount);


        if (coupons == null) {
            LogUtil.d("coupons == null");
            noUsefulCoupon(amount);
        } else {
            // maxReduce must run before the null check, because it resets maxReduceCoupon and
            // refills canUseCouponList from the current coupons.
            maxReduce();
            if (maxReduceCoupon == null) {
                noUsefulCoupon(amount);
            } else {
                // A PLATFORMTYPE coupon cannot be combined with the platform discount, so the
                // discount is switched off and its checkbox icon shown unchecked before pricing.
                if (maxReduceCoupon.getCouponType().equals("PLATFORMTYPE")) {
                    hasDiscount = false;
                    zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
                }
                couponSetViewData(maxReduceCoupon, amount, true);
            }
        }
    }

    // 无可用优惠券
    private void noUsefulCoupon(float amount) {

        tipTv.setVisibility(View.GONE);
        // The coupon label reads none only when there are no coupons at all; if coupons exist but
        // none passes the filter it reads 0 usable.
        if (coupons == null || coupons.size() == 0) {
            djqTv.setText("暂无");
        } else {
            djqTv.setText(canUseCouponList.size() + "张可用");
        }

        realPayMoney = amount;

        // Platform coins never take the discount; the cost is ten coins per yuan, so a 6.0 order
        // needs 60.0 coins, and buy plus give coins are compared with it.
        if (currentPayChannel == SelectPayChannelActivity.PTB) {
            hasDiscount = false;

            if (ZQPlatformSDK.discount != 1) {
                zhekoucontent.setText("勾选立享" + getTwoDecimal(ZQPlatformSDK.discount * 10) + "折支付");
                zhekoujine.setText("-￥0");
            }

            realPriceTv.setText((amount * 10) + "个平台币");
            if (platformCoinsNumber + giveCoins < (amount * 10)) {
                payBtn.setText("平台币不足");
                payBtn.setEnabled(false);

            } else {
                payBtn.setText("确定");
                payBtn.setEnabled(true);
            }
        } else {
            // With the discount on and a factor of 0.9, an amount of 100 shows 9.0 in the discount
            // label, -¥10.0 saved and ¥90.0 to pay; the factor 1 path shows the plain amount.
            if (hasDiscount) {
                if (ZQPlatformSDK.discount != 1) {
                    zhekoucontent.setText("勾选立享" + getTwoDecimal(ZQPlatformSDK.discount * 10) + "折支付");
                    zhekoujine.setText("-￥" + getTwoDecimal(amount - (amount * ZQPlatformSDK.discount)));
                    realPriceTv.setText("￥" + getTwoDecimal(amount * ZQPlatformSDK.discount));
                } else {
                    realPriceTv.setText("￥" + amount);
                }
            } else {
                zhekoujine.setText("-￥0");
                realPriceTv.setText("￥" + amount);
                if (ZQPlatformSDK.discount != 1) {
                    zhekoucontent.setText("勾选立享" + getTwoDecimal(ZQPlatformSDK.discount * 10) + "折支付");
                }
            }
        }


        dkTv.setVisibility(View.GONE);
        selectCouponID = "";
    }

    // 指定优惠券
    private void couponSetViewData(GameUserCouponResponse couponResponse, float amount, boolean isBestChoice) {
        if (isBestChoice) {
            tipTv.setVisibility(View.VISIBLE);
        } else {
            tipTv.setVisibility(View.GONE);
        }

        dkTv.setVisibility(View.VISIBLE);
        float count = 0;
        // The deduction is capped at the order amount: a 50 coupon on a 30 order deducts 30 and
        // leaves 0 to pay, which handleResult later treats as paid.
        if (couponResponse.getDiscountAmount() >= amount) {
            count = amount;
        } else {
            count = couponResponse.getDiscountAmount();
        }
        // The coupon decides whether give coins may be spent, which changes the balance check on
        // the platform-coin channel below.
        hasAllowUseGiveCoin = couponResponse.isHasAllowUseGiveCoin();
        float realMoney = amount - count;
        realPayMoney = realMoney;
        // On platform coins the coin need is ten times the amount left after the coupon, checked
        // against buy plus give coins or only buy coins depending on hasAllowUseGiveCoin.
        if (currentPayChannel == SelectPayChannelActivity.PTB) {
            if (ZQPlatformSDK.discount != 1) {
                zhekoucontent.setText("勾选立享" + getTwoDecimal(ZQPlatformSDK.discount * 10) + "折支付");
                zhekoujine.setText("-￥0");
            }
            dkTv.setText("(已抵扣-￥" + getTwoDecimal(count) + "元)");
            realPriceTv.setText((realMoney * 10) + "个平台币");
            if (hasAllowUseGiveCoin) {
                if (platformCoinsNumber + giveCoins < (realMoney * 10)) {
                    payBtn.setText("平台币不足");
                    payBtn.setEnabled(false);

                } else {
                    payBtn.setText("确定");
                    payBtn.setEnabled(true);
                }
            } else {
                if (platformCoinsNumber < (realMoney * 10)) {
                    payBtn.setText("平台币不足");
                    payBtn.setEnabled(false);

                } else {
                    payBtn.setText("确定");
                    payBtn.setEnabled(true);
                }
            }
        } else {
            //平台折扣
            if (hasDiscount) {
                if (ZQPlatformSDK.discount != 1) {
                    zhekoucontent.setText("勾选立享" + getTwoDecimal(ZQPlatformSDK.discount * 10) + "折支付");
                    double money = realMoney - (realMoney * ZQPlatformSDK.discount);
                    money = getTwoDecimal(money);
                    zhekoujine.setText("-￥" + money);
                    realPriceTv.setText("￥" + getTwoDecimal((realMoney * ZQPlatformSDK.discount)));
                    dkTv.setText("(已抵扣-￥" + getTwoDecimal(money + count) + "元)");
                } else {
                    realPriceTv.setText("￥" + realMoney);
                    dkTv.setText("(已抵扣-￥" + getTwoDecimal(count) + "元)");
                }
            } else {
                zhekoujine.setText("-￥0");
                realPriceTv.setText("￥" + realMoney);
                dkTv.setText("(已抵扣-￥" + getTwoDecimal(count) + "元)");
                if (ZQPlatformSDK.discount != 1) {
                    zhekoucontent.setText("勾选立享" + getTwoDecimal(ZQPlatformSDK.discount * 10) + "折支付");
                }
            }
        }


        // The coupon label always shows the capped deduction, and the id of the coupon is kept for
        // payRequest.
        djqTv.setText("-￥" + (count));
        selectCouponID = couponResponse.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHANNEL && data != null) {
            currentPayChannel = data.getIntExtra(SelectPayChannelActivity.CHANNEL, SelectPayChannelActivity.ZFB);
            updatePayChannelUI();
        } else {
            if (requestCode == REQUEST_DJQ && data != null) {
                // use_status true means the user chose to use no coupon; that path still looks up
                // the returned id, but updateCouponData then reprices without a coupon.
                boolean notUseFlag = data.getBooleanExtra(SelectPayCouponActivity.COUPON_FLAG, false);
                String couponId = data.getStringExtra(SelectPayCouponActivity.SELECT_ID_FLAG);

                if (!notUseFlag) {
                    // An empty id with use_status false changes nothing, so the previous coupon
                    // stays in effect.
                    if (!TextUtils.isEmpty(couponId)) {
                        hasAllowUseGiveCoin = data.getBooleanExtra(SelectPayCouponActivity.HASALLOWUSEGIVECOIN, false);
                        // The picked coupon becomes maxReduceCoupon, so later channel changes and
                        // discount toggles reprice with it.
                        maxReduceCoupon = findCouponById(couponId);
                        if (maxReduceCoupon != null) {
                            if (maxReduceCoupon.getCouponType().equals("PLATFORMTYPE")) {
                                hasDiscount = false;
                                zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
                            }
                        }
                        updateCouponData(notUseFlag, couponId);
                    }
                } else {
                    hasAllowUseGiveCoin = data.getBooleanExtra(SelectPayCouponActivity.HASALLOWUSEGIVECOIN, false);
                    maxReduceCoupon = findCouponById(couponId);
                    if (maxReduceCoupon != null) {
                        if (maxReduceCoupon.getCouponType().equals("PLATFORMTYPE")) {
                            hasDiscount = false;
                            zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));

                        }
                    }
                    updateCouponData(notUseFlag, couponId);
                }
            }
        }
    }

    // 更新优惠券数据
    private void updateCouponData(boolean notUseFlag, String couponId) {
        float amount = Float.parseFloat(gamePayInfo.getAmount());
        if (notUseFlag) {
            noUsefulCoupon(amount);
            djqTv.setText(canUseCouponList.size() + "张可用");
        } else {
            if (!AppUtils.isEmptyStr(couponId)) {
                // onActivityResult has already set maxReduceCoupon to the coupon found for this
                // id, so a found coupon takes the first branch and is shown as the best choice.
                if (TextUtils.equals(couponId, maxReduceCoupon.getId())) {
                    couponSetViewData(maxReduceCoupon, amount, true);
                } else {
                    GameUserCouponResponse select = findCouponById(couponId);
                    couponSetViewData(select, amount, false);
                }
            }
        }
    }

    // 更新支付方式UI
    private void updatePayChannelUI() {
        switch (currentPayChannel) {
            case SelectPayChannelActivity.ZFB:
                chImg.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_pay_zfb")));
                chTv.setText("支付宝");
                payBtn.setText("充值");
                payBtn.setEnabled(true);
                // With a PLATFORMTYPE coupon the discount stays off and the method returns early,
                // skipping the discount pricing below and the break.
                if (maxReduceCoupon != null) {
                    if (maxReduceCoupon.getCouponType().equals("PLATFORMTYPE")) {
                        hasDiscount = false;
                        realPriceTv.setText("￥" + realPayMoney);
                        zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
                        zhekoujine.setText("-￥0");
                        return;
                    }
                }

                // Leaving the coin channel for Alipay turns the discount back on whenever a factor
                // other than 1 exists, so the checkbox shows checked again.
                if (ZQPlatformSDK.discount != 1) {
                    zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_true"));
                    zhekoucontent.setText("勾选立享" + getTwoDecimal(ZQPlatformSDK.discount * 10) + "折支付");
                    hasDiscount = true;
                    zhekoujine.setText("-￥" + getTwoDecimal(realPayMoney - (realPayMoney * ZQPlatformSDK.discount)));
                    realPriceTv.setText("￥" + getTwoDecimal(realPayMoney * ZQPlatformSDK.discount));
                    double money = realPayMoney - (realPayMoney * ZQPlatformSDK.discount);
                    money = getTwoDecimal(money);
                    if (maxReduceCoupon != null) {
                        float amount = Float.parseFloat(gamePayInfo.getAmount());
                        float count = 0;
                        if (maxReduceCoupon.getDiscountAmount() >= amount) {
                            count = amount;
                        } else {
                            count = maxReduceCoupon.getDiscountAmount();
                        }
                        // The deduction line adds the rounded discount saving to the capped coupon
                        // amount, recomputed from the order amount the same way couponSetViewData
                        // does.
                        dkTv.setText("(已抵扣-￥" + getTwoDecimal(money + count) + "元)");
                    }
                } else {
                    zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
                    hasDiscount = false;
                    realPriceTv.setText("￥" + realPayMoney);
                }

                break;
            // Same logic as Alipay with the WeChat icon and label.
            case SelectPayChannelActivity.WX:
                chImg.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_pay_wx")));
                chTv.setText("微信");
                payBtn.setText("充值");
                payBtn.setEnabled(true);
                if (maxReduceCoupon != null) {
                    if (maxReduceCoupon.getCouponType().equals("PLATFORMTYPE")) {
                        hasDiscount = false;
                        realPriceTv.setText("￥" + realPayMoney);
                        zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
                        zhekoujine.setText("-￥0");
                        return;
                    }
                }
                if (ZQPlatformSDK.discount != 1) {
                    zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_true"));
                    zhekoucontent.setText("勾选立享" + getTwoDecimal(ZQPlatformSDK.discount * 10) + "折支付");
                    hasDiscount = true;
                    zhekoujine.setText("-￥" + getTwoDecimal(realPayMoney - (realPayMoney * ZQPlatformSDK.discount)));
                    realPriceTv.setText("￥" + getTwoDecimal(realPayMoney * ZQPlatformSDK.discount));
                    double money = realPayMoney - (realPayMoney * ZQPlatformSDK.discount);
                    money = getTwoDecimal(money);
                    if (maxReduceCoupon != null) {
                        float amount = Float.parseFloat(gamePayInfo.getAmount());
                        float count = 0;
                        if (maxReduceCoupon.getDiscountAmount() >= amount) {
                            count = amount;
                        } else {
                            count = maxReduceCoupon.getDiscountAmount();
                        }
                        dkTv.setText("(已抵扣-￥" + getTwoDecimal(money + count) + "元)");
                    }
                } else {
                    hasDiscount = false;
                    zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
                    realPriceTv.setText("￥" + realPayMoney);
                }

                break;
            // Platform coins always switch the discount off; the coin need is ten times
            // realPayMoney and is checked against buy plus give coins or only buy coins.
            case SelectPayChannelActivity.PTB:
                chImg.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_pay_ptb")));
                chTv.setText("平台币");
                hasDiscount = false;
                zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
                if (ZQPlatformSDK.discount != 1) {
                    zhekoucontent.setText("勾选立享" + getTwoDecimal(ZQPlatformSDK.discount * 10) + "折支付");
                    zhekoujine.setText("-￥0");
                }
                if (maxReduceCoupon != null) {
                    float amount = Float.parseFloat(gamePayInfo.getAmount());
                    float count = 0;
                    if (maxReduceCoupon.getDiscountAmount() >= amount) {
                        count = amount;
                    } else {
                        count = maxReduceCoupon.getDiscountAmount();
                    }
                    dkTv.setText("(已抵扣-￥" + getTwoDecimal(count) + "元)");
                }
                if (hasAllowUseGiveCoin) {
                    if (platformCoinsNumber + giveCoins < (realPayMoney * 10)) {
                        payBtn.setText("平台币不足");
                        payBtn.setEnabled(false);

                    } else {
                        payBtn.setText("确定");
                        payBtn.setEnabled(true);
                    }
                } else {
                    if (platformCoinsNumber < (realPayMoney * 10)) {
                        payBtn.setEnabled(false);
                        payBtn.setText("平台币不足");
                    } else {
                        payBtn.setEnabled(true);
                        payBtn.setText("充值");
                    }
                }
                realPriceTv.setText((realPayMoney * 10) + "个平台币");
                break;
        }
    }

    /**
     * Rounds to two decimals by formatting with #.00 and parsing the text back, so 0.456 becomes
     * .46 and then 0.46, while 8.5 becomes 8.50 and then 8.5.
     */
    private double getTwoDecimal(double num) {
        // The point is fixed, so a comma-decimal locale still gives text that Double.valueOf reads.
        DecimalFormat dFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        String twoDecimalText = dFormat.format(num);
        return Double.valueOf(twoDecimalText);
    }

    // 充值
    private void clickPayButton() {
        // DoubleClickUtil drops a repeated tap, so one press sends at most one pay request.
        if (DoubleClickUtil.isDoubleClick()) {
            return;
        }

        payRequest();
    }

    // 充值请求
    private void payRequest() {
        // A null or empty coupon id is sent as an empty string.
        selectCouponID = AppUtils.isEmptyStr(selectCouponID) ? "" : selectCouponID;

        showLoading();
        // Sends the channel, order id, coupon id, amount after coupon and the discount flag; the
        // success payload is handled on the UI thread because handleResult changes views and opens
        // payment apps.
        ApiFactory.get().payWithChannel(currentPayChannel, order, selectCouponID, realPayMoney, hasDiscount, new SDKInner.PayResult() {
            @Override
            public void success(final String str) {
                dismiss();
                payActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(str);
                    }
                });
            }

            @Override
            public void failed(String failed) {
                dismiss();
                // showPayResultDialog posts its own work to the UI thread, so the failure path
                // calls it directly from the callback.
                showPayResultDialog(false, failed);
            }
        });
    }

    //订单处理具体实现方法 获取到请求回调具体数据处理
    private void handleResult(String str) {
        // Chooses the next step from the channel that was active when the request was sent; an
        // amount near 0, such as an order fully covered by a coupon, is reported as paid without
        // opening Alipay or WeChat.
        switch (currentPayChannel) {
            case SelectPayChannelActivity.ZFB:
                if (isEqual(realPayMoney, 0)) {
                    showPayResultDialog(true, "");
                } else {
                    openZfbAppPay(str);
                }

                break;
            case SelectPayChannelActivity.WX:
                if (isEqual(realPayMoney, 0)) {
                    showPayResultDialog(true, "");
                } else {
                    handleWxPay(str);
                }

                break;
            case SelectPayChannelActivity.PTB:
                // A coin payment is already settled by the server reply, so the user data is
                // refreshed and success is shown right away.
                updateUserInfo();
                showPayResultDialog(true, "");
                break;

            default:
                break;
        }
    }


    /**
     * Returns true only when both values are finite numbers and a minus b is below 0.001;
     * handleResult uses it with b = 0 to detect a zero amount to pay.
     */
    public boolean isEqual(double a, double b) {
        return !Double.isNaN(a) && !Double.isNaN(b) && !Double.isInfinite(a) && !Double.isInfinite(b) && a - b < 0.001;
    }


    private void updateUserInfo() {
        //更新用户信息
        String token = SPTool.getLastLoginUser(context).optString("token");
        ApiFactory.get().loginWithAppToken(token, new SDKInner.Login() {
            @Override
            public void success() {


            }

            @Override
            public void failed(String msg) {

            }
        });
    }

    //微信支付处理
    private void handleWxPay(String str) {
        // The payWay field of the server reply decides the WeChat flow; a value other than the
        // three handled leaves the screen as it is with no dialog.
        try {
            JSONObject data = new JSONObject(str);
            LogUtil.d("data:" + data.toString());

            String payWay = data.optString("payWay");
            // 小程序支付
            if (TextUtils.equals(payWay, "WX_SUMA_PAY")) { // 小程序
                // responseBody holds a JSON string of the mini program parameters; WxManager is
                // initialized with its app id before the pay call.
                String resp = data.optString("responseBody");
                LogUtil.d("resp:" + resp);
                JSONObject respObj = new JSONObject(resp);
                WxPayMiniParam param = WxPayMiniParam.create(respObj);
                WxManager.get().init(payActivity, param.getAppId());
                SDKPayManager.client().wxPayByMiniProgram(payActivity, param, new SDKInner.PayResult() {
                    @Override
                    public void success(String data) {
                        LogUtil.d("微信回调成功");
                        showPayResultDialog(true, "");
                    }

                    @Override
                    public void failed(String failed) {
                        LogUtil.d("微信回调失败:");
                        showPayResultDialog(false, "微信支付失败!");
                    }
                });
            } else if (TextUtils.equals(payWay, "WX_PAY")) { // 普通支付
                // Plain WeChat app payment: responseBody is parsed into WxPayParam, and WxManager
                // is initialized with its app id before paying.
                String resp = data.optString("responseBody");
                JSONObject respObj = new JSONObject(resp);
                WxPayParam wxPayParam = WxPayParam.create(respObj);
                WxManager.get().init(payActivity, wxPayParam.getAppId());
                SDKPayManager.client().wxPay(payActivity, wxPayParam, new SDKInner.PayResult() {
                    @Override
                    public void success(String data) {
                        LogUtil.d("微信回调成功");
                        showPayResultDialog(true, "");
                    }

                    @Override
                    public void failed(String failed) {
                        LogUtil.d("微信回调失败:");
                        showPayResultDialog(false, "微信支付失败!");
                    }
                });
            } else if (TextUtils.equals(payWay, "H5_PAY")) { // H5支付
                // H5 pay opens a web view with the responseBody content; the flag makes onResume
                // check the order when the user returns.
                isWxH5Pay = true;
                String h5 = data.optString("responseBody");
                WebViewActivity.openWebViewActivity(payActivity, h5, 3);
            }
        } catch (JSONException e1) {
            // Malformed JSON in the reply or in responseBody is reported as a failed WeChat
            // payment.
            showPayResultDialog(false, "微信支付失败!");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before verifying, so the check runs only once per H5 payment even if
        // the activity resumes again.
        if (isWxH5Pay) {
            isWxH5Pay = false;
            VerifyPayment();
        }
    }

    //微信H5支付订单二次确认
    private void VerifyPayment() {
        // Asks the server for the state of the order; a failed request shows its message as a
        // failure, and on success the state field picks the dialog.
        ApiFactory.get().VerifyPayment(order, new SDKInner.PayConsumeResult() {
            @Override
            public void result(boolean ret, String data) {

                if (!ret) {
                    showPayResultDialog(false, data);

                } else {
                    try {
                        JSONObject jo = new JSONObject(data);
                        String state = jo.getString("state");

                        String message = jo.getString("message");

                        // Only PAY_VERIFIED counts as success; not paid and partial or full refund
                        // show failure with the server message, and any other state shows no
                        // dialog.
                        if (state.equals("NOT_PAY")) {
                            //未支付
                            showPayResultDialog(false, message);
                        } else if (state.equals("PAY_VERIFIED")) {
                            //已支付
                            showPayResultDialog(true, message);
                        } else if (state.equals("REFUNDED_PARTIAL")) {
                            //部分退款
                            showPayResultDialog(false, message);

                        } else if (state.equals("REFUNDED_ALL")) {
                            //订单已退款


                            showPayResultDialog(false, message);
                        }

                    } catch (JSONException e) {
                        // A reply missing state or message only prints the stack trace, so the
                        // user sees no result dialog.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //打开支付宝支付
    private void openZfbAppPay(String orderInfo) {
        // orderInfo is the server reply as received, passed to the Alipay client unchanged.
        SDKPayManager.client().zfbPay(payActivity, orderInfo, new SDKInner.PayResult() {
            @Override
            public void success(String data) {
                LogUtil.d("支付宝回调成功");
                showPayResultDialog(true, "");
            }

            @Override
            public void failed(String failed) {
                LogUtil.d("支付宝回调失败");
                showPayResultDialog(false, failed);
            }
        });
    }

    //充值结果
    private void showPayResultDialog(boolean ret, String errorMsg) {
        // Builds the result dialog; success gets a close button, a done text and a success image,
        // while failure shows only the given message, which may be empty.
        final PayResultDialog.Builder builder = new PayResultDialog.Builder(this);
        builder.setPayResultStatus(ret);


        if (ret) {
            builder.setRetBtnText("关闭");
            builder.setRetText("充值完成");
            builder.setRetImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_pay_ret_succ")));
        } else {
            builder.setRetText(errorMsg);
        }

        builder.setClickListener(new PayResultDialog.ClickListener() {
            @Override
            public void click(boolean retStatus) {
                // Only a success result tells the SDK pay listener and closes the payment screen;
                // a failure click does nothing here.
                if (retStatus) {
                    ZQPlatformSDK.get().getPayListener().paySuccess();
                    payActivity.finish();
                }
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final PayResultDialog dialog = builder.create();


                Window dialogWindow = dialog.getWindow();
                // On API 22 and above the dialog window draws behind the system bars and lays out
                // inside the decor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR);
                }

                WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                // Removing the dim flag keeps the screen behind the dialog undimmed, and the
                // dialog is centered.
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                p.gravity = Gravity.CENTER;

                dialogWindow.getCurrentFocus();

                dialogWindow.setAttributes(p);
                dialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The channel picker is guarded against double taps; its result arrives in
        // onActivityResult under REQUEST_CHANNEL.
        if (v == payChannelLay) {// 选择支付方式
            if (!DoubleClickUtil.isDoubleClick()) {
                startActivityForResult(SelectPayChannelActivity.class, REQUEST_CHANNEL);
            }
        } else if (v == djqLay) {// 选择优惠券
            // The usable list is handed over through a static setter before the coupon picker
            // starts, so it reflects the last run of maxReduce.
            SelectPayCouponActivity.setCouponData(canUseCouponList);
            startActivityForResult(SelectPayCouponActivity.class, REQUEST_DJQ);
        } else if (v == closeImg) {
            // Closing tells the SDK pay listener the payment was cancelled before finishing.
            ZQPlatformSDK.get().getPayListener().payCancel();
            finish();
        } else if (v == payBtn) {
            clickPayButton();
        } else if (v == zhekoujinetype) {
            //切换打折状态

            if (maxReduceCoupon != null) {


                // Turning the discount on while a PLATFORMTYPE coupon applies drops the coupon:
                // the order is repriced at full amount with the discount and maxReduceCoupon is
                // cleared.
                if (maxReduceCoupon.getCouponType().equals("PLATFORMTYPE") && currentPayChannel != 2) {

                    zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_true"));


                    float amount = Float.parseFloat(gamePayInfo.getAmount());
                    hasDiscount = true;
                    hasAllowUseGiveCoin = true;
                    noUsefulCoupon(amount);
                    maxReduceCoupon = null;
                    return;
                }

            }

            // The coin channel refuses the discount with a toast and leaves the current state.
            if (currentPayChannel == SelectPayChannelActivity.PTB) {
                ToastUtl.showToast(PayActivity.this, "平台币不能使用折扣支付");
                return;
            }

            if (hasDiscount) {
                zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_false"));
            } else {
                zhekoujinetype.setImageResource(ResourceHelper.get().getDrawableId("zq_pay_fangxing_true"));
            }
            // Toggles the discount, then redraws the account line and prices the order again with
            // the current coupon; unlike setViewData it does not rerun maxReduce, so a coupon
            // picked by the user stays.
            hasDiscount = !hasDiscount;
            accTv.setText("您当前使用的账号是: " + currentUser.optString("id"));
            platformCoinsNumber = currentUser.optInt("buy_coins");
            int giveCoin = currentUser.optInt("give_coins");
            // The give coins count is read into a local for the label; the giveCoins field used in
            // coin checks keeps the value read in setViewData.
            ptbTv.setText("您当前拥有" + platformCoinsNumber + "个平台币，"+giveCoin+"赠币");
            float amount = Float.parseFloat(gamePayInfo.getAmount());
            orderPriceTv.setText("￥" + amount);


            if (coupons == null) {
                LogUtil.d("coupons == null");
                noUsefulCoupon(amount);
            } else {
                if (maxReduceCoupon == null) {
                    noUsefulCoupon(amount);
                } else {
                    couponSetViewData(maxReduceCoupon, amount, true);
                }
            }
        } else if (v == zhekou_desc) {

            // Shows the discount explanation dialog; its click listener is empty, so it has no
            // effect on the payment.
            final PayZheKouDialog.Builder builder = new PayZheKouDialog.Builder(this);
            builder.setClickListener(new PayZheKouDialog.ClickListener() {
                @Override
                public void click(boolean retStatus) {

                }
            });

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    final PayZheKouDialog dialog = builder.create();


                    Window dialogWindow = dialog.getWindow();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR);
                    }

                    WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                    dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    p.gravity = Gravity.CENTER;

                    dialogWindow.getCurrentFocus();

                    dialogWindow.setAttributes(p);
                    dialog.show();
                }
            });

        }
    }


    //可用优惠券 折扣最大的
    private void maxReduce() {
        maxReduceCoupon = null;
        canUseCouponList.clear();
        for (int i = 0; i < coupons.size(); i++) {
            GameUserCouponResponse couponResponse = coupons.get(i);
            int fillMoney = couponResponse.getFillMoney();
            if (couponResponse.getStatus().equals("NOTUSE")) {
                if (fillMoney == 0) {
                    //有可用优惠券
                    canUseCouponList.add(couponResponse);
                } else {
                    // A threshold applies to the whole order amount: a coupon with threshold 50 is
                    // usable on an order of 50 but not on 49.99.
                    if (fillMoney <= Float.parseFloat(gamePayInfo.getAmount())) {
                        //有可用优惠券
                        canUseCouponList.add(couponResponse);
                    }
                }
            }
        }
        if (canUseCouponList.size() == 0) {
            maxReduceCoupon = null;
        } else {
            LogUtil.d("can use size=" + canUseCouponList.size());
            GameUserCouponResponse reduce = canUseCouponList.get(0);
            for (int i = 0; i < canUseCouponList.size(); i++) {
                GameUserCouponResponse couponResponse = canUseCouponList.get(i);
                int discountAmount = couponResponse.getDiscountAmount();
                // Uses >= so among equal deductions the later coupon in the list wins; with
                // deductions 5, 10 and 10 the second 10 is chosen.
                if (discountAmount >= reduce.getDiscountAmount()) {
                    reduce = couponResponse;
                }
            }
            maxReduceCoupon = reduce;
        }
    }

    //通过ID查询 优惠券
    private GameUserCouponResponse findCouponById(String id) {
        if (canUseCouponList.size() == 0) {
            return null;
        } else {
            for (GameUserCouponResponse couponResponse : canUseCouponList) {
                if (couponResponse.getId().equals(id)) {
                    return couponResponse;
                }
            }
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key cancels the payment just like the close button, after the default handling
        // finishes the activity.
        super.onBackPressed();
        ZQPlatformSDK.get().getPayListener().payCancel();
    }

    @Override
    protected void onDestroy() {
        // Clears the static order, coupons and order id so that the next launch starts from values
        // the caller sets again, and drops the pending pay callback held by SDKPayManager.
        super.onDestroy();
        if (coupons != null) {
            coupons = null;
        }
        if (gamePayInfo != null) {
            gamePayInfo = null;
        }
        if (order != null) {
            order = null;
        }
        SDKPayManager.client().removeCallback();
    }
}
