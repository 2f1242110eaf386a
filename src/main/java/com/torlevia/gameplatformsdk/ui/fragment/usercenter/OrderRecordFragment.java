/*
 * Shows the user's consume records and reloads them from the server every time the fragment
 * becomes visible, with no flag to skip a reload. onViewCreated binds the views and attaches an
 * empty adapter, which onVisible relies on. onVisible shows loading, calls userConsumeList and, on
 * the UI thread, either shows the placeholder or passes the array to handleData. The placeholder
 * is shown when the call fails, when the array is empty and when the JSON cannot be parsed.
 * handleData converts every entry and replaces the adapter contents.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.UserCenterOrderRecordAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameSDKOrderListResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当此界面展示出来前更新数据信息
 */

public class OrderRecordFragment extends BaseFragment {
    private View nothingView;
    private ListView listView;
    private ImageView backImg;
    private TextView titleTv;
    private TextView nTv;

    private UserCenterOrderRecordAdapter adapter;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_order_record");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backImg = (ImageView) findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = (TextView) findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCenterRootFragment.get().setSelectionTab(0);
            }
        });
        titleTv.setText("订单记录");
        // The placeholder view and its text view are bound here; showNothing sets the text each
        // time it runs.
        nothingView = findViewById(ResourceHelper.get().getId("o_nothing"));
        nTv = (TextView) findViewById(ResourceHelper.get().getId("zq_nothing_tv"));
        listView = (ListView) findViewById(ResourceHelper.get().getId("o_list_view"));
        adapter = new UserCenterOrderRecordAdapter(getContext());
        listView.setAdapter(adapter);
    }
    /**
     * Only hides the list, leaving any earlier rows in the adapter.
     */
    private void showNothing(){
        nTv.setText("暂无消费记录");
        nothingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }
    private void hideNothing(){
        nothingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        // Loading is shown on every showing and dismissed in the callback before the UI work is
        // posted.
        showLoading();
        ApiFactory.get().userConsumeList(new SDKInner.PayConsumeResult() {
            @Override
            public void result(final boolean ret, final String data) {
                dismiss();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ret){
                            showNothing();
                            // On failure the data string itself is used as the toast message.
                            ToastUtl.showToast(activity,data);
                        }else{
                            try {
                                JSONArray array = new JSONArray(data);
                                if (array == null || array.length() == 0){
                                    showNothing();
                                }else{
                                    handleData(array);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Unparseable data is treated like an empty result.
                                showNothing();
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Hides the placeholder first, then maps each entry through GameSDKOrderListResponse.create
     * with no filtering, so three entries give three rows that replace the previous ones.
     * optJSONObject yields null for an entry that is not an object, and that null is passed to
     * create unchanged.
     */
    private void handleData(JSONArray array){
        hideNothing();
        List<GameSDKOrderListResponse> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            GameSDKOrderListResponse response = GameSDKOrderListResponse.create(jsonObject);
            list.add(response);
        }
        adapter.replace(list);
    }
}
