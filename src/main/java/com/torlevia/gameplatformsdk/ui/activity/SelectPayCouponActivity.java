/*
 * Lists the player's coupons and returns either the picked coupon or, on back, the checkbox state.
 * The list comes from the static dataList, which setCouponData must fill before this activity
 * starts. onDestroy clears that list, so each launch needs a fresh call. An item click returns the
 * coupon's id and its hasAllowUseGiveCoin flag. The back image returns the checkbox state with an
 * empty id. Both paths use RESULT_CANCELED and attach data only while the coupon layout is
 * visible.
 */
package com.torlevia.gameplatformsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.UserCenterCouponAdapter;
import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.List;

public class SelectPayCouponActivity extends BaseActivity {

    /**
     * Boolean extra: it holds the checkbox state when leaving by back and is always false when an
     * item is picked.
     */
    public static final String COUPON_FLAG = "use_status";
    /**
     * String extra holding the picked coupon id, or the empty string when leaving by back.
     */
    public static final String SELECT_ID_FLAG = "select_item";
    public static final String HASALLOWUSEGIVECOIN = "hasAllowUseGiveCoin";


    private ImageView back;
    private TextView titleTv;

    private View nothingView;
    private RelativeLayout hasCouponLay;
    private CheckBox checkBox;
    private ListView listView;

    /**
     * Static so it outlives the gap between setCouponData and onCreate; every instance shares it.
     */
    private static List<GameUserCouponResponse> dataList;

    public static void setCouponData(List<GameUserCouponResponse> list) {
        dataList = list;
        // size() is called on the list, so passing null throws here; an empty list gives the
        // empty-state page instead.
        LogUtil.d("dataList==" + dataList.size());
    }

    UserCenterCouponAdapter adapter;

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_select_pay_djq");
    }

    @Override
    public void initLayout(View mLayout, Bundle savedInstanceState) {
        initBackBar(mLayout);
        initCouponViews(mLayout);

        initViewData();
    }

    private void initViewData() {
        // Null and empty both show the empty view, which hides hasCouponLay. Later setSelectResult
        // calls then finish without setting any result intent.
        if (dataList == null || dataList.size() == 0) {
            //显示没有代金券的view
            showNoResultLayout();
            return;
        }

        hideNoResultLayout();
        // Hands the static list to the adapter; item clicks read the entries back through
        // getItemAtPosition.
        adapter.replace(dataList, 0);
    }

    private void initBackBar(View mLayout) {
        back = (ImageView) mLayout.findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = (TextView) mLayout.findViewById(ResourceHelper.get().getId("top_title_tv"));
        back.setOnClickListener(this);

        titleTv.setText("选择代金券");
    }

    private void initCouponViews(View mLayout) {
        nothingView = mLayout.findViewById(ResourceHelper.get().getId("p_no_djq"));
        hasCouponLay = (RelativeLayout) mLayout.findViewById(ResourceHelper.get().getId("p_djq_lay"));
        checkBox = (CheckBox) mLayout.findViewById(ResourceHelper.get().getId("p_djq_checkbox"));
        listView = (ListView) mLayout.findViewById(ResourceHelper.get().getId("p_djq_listview"));

        adapter = new UserCenterCouponAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter at the clicked position, so it is one of the
                // entries that replace installed.
                GameUserCouponResponse item = (GameUserCouponResponse) parent.getItemAtPosition(position);
                String couponId = item.getId();
                boolean hasAllowUseGiveCoin = item.isHasAllowUseGiveCoin();
                setSelectResult(couponId, hasAllowUseGiveCoin);
            }
        });
    }

    private void showNoResultLayout() {
        nothingView.setVisibility(View.VISIBLE);
        hasCouponLay.setVisibility(View.GONE);
    }

    private void hideNoResultLayout() {
        nothingView.setVisibility(View.GONE);
        hasCouponLay.setVisibility(View.VISIBLE);
    }

    /**
     * Back-path result. With the coupon layout shown, it returns the checkbox state, an empty id
     * and hasAllowUseGiveCoin true. In the empty state it finishes with no data.
     */
    private void setSelectResult() {
        if (hasCouponLay.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent();
            intent.putExtra(COUPON_FLAG, checkBox.isChecked());
            intent.putExtra(SELECT_ID_FLAG, "");
            intent.putExtra(HASALLOWUSEGIVECOIN, true);
            setResult(Activity.RESULT_CANCELED, intent);
        }

        finish();
    }

    /**
     * Item-path result: COUPON_FLAG is false and the id and flag come from the clicked coupon. For
     * example, a coupon whose isHasAllowUseGiveCoin is false returns false under
     * HASALLOWUSEGIVECOIN.
     */
    private void setSelectResult(String couponId, boolean hasAllowUseGiveCoin) {
        if (hasCouponLay.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent();
            intent.putExtra(COUPON_FLAG, false);
            intent.putExtra(HASALLOWUSEGIVECOIN, hasAllowUseGiveCoin);
            intent.putExtra(SELECT_ID_FLAG, couponId);
            setResult(Activity.RESULT_CANCELED, intent);
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            setSelectResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static list here means that reopening the page without calling
        // setCouponData again shows the empty view.
        if (dataList != null) {
            dataList = null;
        }
    }
}
