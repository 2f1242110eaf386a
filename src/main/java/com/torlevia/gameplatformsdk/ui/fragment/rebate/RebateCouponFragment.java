/*
 * Lists the player's game coupons and lets them claim one from its row or open its detail page.
 * The list is fetched when the view is created and again whenever onVisible runs; it is parsed on
 * the main thread and handed to RebateCouponAdapter. Tapping a row switches the shared root
 * fragment to selection 1 and passes the position, the coupon and this fragment as the
 * ReceiveListener. A claim made on the detail page then comes back through receive and updates the
 * same row. Claims from the row button update the row in place from the server reply.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.RebateCouponAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameCouponResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateCouponFragment extends BaseFragment implements RebateCouponDetailFragment.ReceiveListener {

    private ListView listView;
    private RebateCouponAdapter adapter;
    /**
     * Reused buffer for parsed coupons; it is cleared at the start of each parse before being
     * handed to the adapter.
     */
    private List<GameCouponResponse> list = new ArrayList<>();
    private TextView player;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_coupon");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) findViewById(ResourceHelper.get().getId("re_djq_list_view"));
        player = (TextView) findViewById(ResourceHelper.get().getId("player"));
        adapter = new RebateCouponAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail page returns this position unchanged, so it must still match the
                // adapter row when receive runs.
                GameCouponResponse itemData = (GameCouponResponse) parent.getItemAtPosition(position);
                RebateRootFragment.rebateRootFragment.setSelection(1);
                RebateRootFragment.rebateRootFragment.setCouponDetailInfoData(position, itemData, RebateCouponFragment.this);
            }
        });

        adapter.setReceiveBtnClickListener(new RebateCouponAdapter.OnReceiveBtnClickListener() {
            @Override
            public void onClick(int position, GameCouponResponse data) {
                LogUtil.d("点击领取按钮:" + position);
                if (DoubleClickUtil.isDoubleClick()) return;
                // Coupons already received are ignored, so no second claim request is sent for
                // them.
                if (data.getIsGet()) return;
                receiveGameCoupon(position, data);
            }
        });
        requestGameCouponList();
        // Shows the nickname of the last logged-in sub-account.
        JSONObject lastSub = SPTool.getLastLoginSubAccountInfo(getActivity());
        player.setText("当前小号："+lastSub.optString("nickname"));
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        requestGameCouponList();
    }

    private void requestGameCouponList() {
        showLoading();
        ApiFactory.get().gameCouponList(new SDKInner.GameCouponList() {
            @Override
            public void result(boolean result, final String data) {
                dismiss();
                // A failed request shows the reply as a toast; a successful empty reply leaves the
                // current rows untouched.
                if (!result) {
                    ToastUtl.showToast(activity,data);
                } else if (!AppUtils.isEmptyStr(data)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parseData(data);
                        }
                    });
                }
            }
        });
    }

    /**
     * Expects a JSON array of coupon objects, an empty one clearing the rows; a malformed element
     * ends parsing and the adapter is not refreshed.
     */
    private void parseData(String data) {
        list.clear();
        //解析数据 显示到ui界面上
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                list.add(GameCouponResponse.create(item));
            }
            adapter.replace(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * position is captured as final so the callback updates the row that was tapped; if the reply
     * is not valid JSON, only the success toast appears and the row stays as it was.
     */
    private void receiveGameCoupon(final int position, GameCouponResponse couponResponse) {
        showLoading();
        ApiFactory.get().receiveGameCoupon(couponResponse.getId(), new SDKInner.GameCouponReceive() {
            @Override
            public void result(boolean result, final String data) {
                dismiss();
                if (result) {
                    ToastUtl.showToast(activity, "领取成功");
                    try {
                        final GameCouponResponse newData = GameCouponResponse.create(new JSONObject(data));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.updateItem(position, newData);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtl.showToast(activity, data);
                }
            }
        });
    }


    /**
     * Called by RebateCouponDetailFragment after a claim there, with the position passed at row
     * click.
     */
    @Override
    public void receive(int pos, GameCouponResponse data) {
        adapter.updateItem(pos, data);//刷新列表
    }


}
