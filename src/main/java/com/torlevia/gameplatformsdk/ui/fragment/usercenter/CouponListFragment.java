/*
 * Shows one status group of coupons as a list, or an empty-state message when there are none. The
 * parent passes the list and its tab index through setData. The view is built in onViewCreated,
 * and the adapter receives the data on each visibility. Tapping an item asks the root fragment to
 * switch to tab 14 and hands it the tapped coupon.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.UserCenterCouponAdapter;
import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class CouponListFragment extends BaseFragment {

    private View nothingView;
    private TextView tipTv;
    public static final int NOT_USE = 0;
    public static final int HAS_USE = 1;
    public static final int HAS_EXPIRE = 2;

    /**
     * The tab index from the parent, matching NOT_USE, HAS_USE or HAS_EXPIRE. It is forwarded to
     * the adapter together with the list.
     */
    private int couponType;
    private List<GameUserCouponResponse> data = new ArrayList<>();
    private UserCenterCouponAdapter adapter;
    private ListView listView;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_coupon_detail");
    }

    public void setData(int type,List<GameUserCouponResponse> data) {
        this.couponType = type;
        // Stores the caller's list object itself, so later changes the parent makes to that list
        // show up here on the next visibility.
        this.data = data;
        LogUtil.d("data=="+data.size());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        setTipContent();
    }

    private void initView() {
        nothingView = findViewById(ResourceHelper.get().getId("cp_nothing"));
        tipTv = (TextView) findViewById(ResourceHelper.get().getId("zq_nothing_tv"));
        listView = (ListView) findViewById(ResourceHelper.get().getId("cp_list_view"));
        adapter = new UserCenterCouponAdapter(getContext());
        listView.setAdapter(adapter);
        // This only toggles visibility. The adapter is filled later, in onVisible.
        if (data.size() == 0) {
            showNoResultLayout();
        } else {
            showListView();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter at the tapped position. The root fragment
                // switches to tab 14 and receives the coupon, and the static flag records that the
                // coupon screen was left for a detail view.
                GameUserCouponResponse item = (GameUserCouponResponse) parent.getItemAtPosition(position);
                UserCenterRootFragment.get().setSelectionTab(14);
                UserCenterRootFragment.get().setCouponDetailData(item);
                CouponFragment.isBackFromDetail = true;
            }
        });
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        // Null and empty both show the empty state. The adapter is replaced only when there is
        // data, so an empty list leaves any earlier rows in the now hidden ListView.
        if (data == null || data.size() == 0) {
            showNoResultLayout();
        } else {
            showListView();
            adapter.replace(data,couponType);
        }
    }

    private void showNoResultLayout() {
        nothingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showListView() {
        nothingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void setTipContent() {
        tipTv.setText("暂无可用代金券");
    }
}
