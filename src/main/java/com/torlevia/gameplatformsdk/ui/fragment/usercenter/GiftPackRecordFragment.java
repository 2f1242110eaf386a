/*
 * Lists the user's claimed gift packs, reloading from the server each time the fragment becomes
 * visible unless the detailBackFlag is set. The response is handled on the UI thread by
 * handleResult, which parses the JSON array, drops entries with status EXPIRE and replaces the
 * adapter's contents. A failed or empty response switches to the placeholder view. Tapping a row
 * selects tab 12 of UserCenterRootFragment and forwards the row's object through
 * setGiftPackDetailData.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.UserCenterGiftPackRecordAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameUserGiftPackResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包记录
 */

public class GiftPackRecordFragment extends BaseFragment {
    private ImageView backImg;
    private TextView titleTv;
    private View nothingView;
    private ListView listView;
    private TextView tipTv;
    private UserCenterGiftPackRecordAdapter adapter;
    private List<GameUserGiftPackResponse> list;
    /** 用于判断是否从详情返回 */
    public static boolean detailBackFlag = false;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_u_gift_record");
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
        titleTv.setText("礼包领取记录");
        nothingView= findViewById(ResourceHelper.get().getId("lb_nothing_view"));
        tipTv = (TextView)findViewById(ResourceHelper.get().getId("zq_nothing_tv"));
        tipTv.setText("暂无礼包信息");
        initListView();
        // Before the first load the list is shown and the placeholder hidden.
        hideNoResultLay();
    }
    /**
     * Builds a new list on each call. An empty array shows the placeholder and returns before
     * adapter.replace, so the old rows stay in the hidden adapter. Entries whose status is EXPIRE
     * are skipped; for example, statuses [USED, EXPIRE, NEW] give two rows. If every entry is
     * EXPIRE, the adapter is emptied while the list view stays visible. A JSONException partway
     * through still hands the entries parsed so far to the adapter.
     */
    private void handleResult(String data){
        list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            if (array == null || array.length() == 0){
                showNoResultLay();
                return;
            }else{
                hideNoResultLay();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                GameUserGiftPackResponse response = GameUserGiftPackResponse.create(jsonObject);
                if (!response.getStatus().equals("EXPIRE")) {
                    list.add(response);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.replace(list);
    }

    private void initListView(){
        listView = (ListView) findViewById(ResourceHelper.get().getId("lb_list_view"));
        adapter = new UserCenterGiftPackRecordAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Takes the item from the adapter by position rather than from the list field.
                GameUserGiftPackResponse data = (GameUserGiftPackResponse) adapterView.getItemAtPosition(i);
                LogUtil.d("item点击事件----:"+data);
                UserCenterRootFragment.get().setSelectionTab(12);
                UserCenterRootFragment.get().setGiftPackDetailData(data);
            }
        });
    }

    /**
     * The placeholder and list view are toggled as a pair so exactly one of them is visible.
     */
    private void hideNoResultLay(){
        nothingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showNoResultLay(){
        nothingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        // Returning from the detail view keeps the current rows and clears the flag, so the next
        // showing reloads.
        if (detailBackFlag){
            detailBackFlag = false;
        }else{
            showLoading();
            ApiFactory.get().giftPackRecord(new SDKInner.GameGiftPack() {
                @Override
                public void result(final boolean ret, final String data) {
                    dismiss();
                    // dismiss runs first on the callback's thread; the view updates are posted to
                    // the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ret){
                                // On failure the data string is shown as the toast text and the
                                // placeholder replaces the list.
                                ToastUtl.showToast(activity,data);
                                showNoResultLay();
                            }else{
                                handleResult(data);
                            }
                        }
                    });
                }
            });

        }
    }
}
