/*
 * Lists the welfare items of the rebate screens and opens one in the detail page. onViewCreated
 * binds the adapter and starts the list request. The JSON array reply is turned into
 * GameWelfareListResponse items on the UI thread and replaces the adapter's rows. Tapping a row
 * switches RebateRootFragment to page 2 and hands it the row's id and content text.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlevia.gameplatformsdk.adapter.RebateWelfareAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameWelfareListResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateWelfareFragment extends BaseFragment {

    private ListView listView;
    RebateWelfareAdapter adapter;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_fl");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) findViewById(ResourceHelper.get().getId("re_fl_list_view"));
        adapter = new RebateWelfareAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // getItemAtPosition returns the adapter's item, which handleResult built from the
                // reply.
                GameWelfareListResponse item = (GameWelfareListResponse) adapterView.getItemAtPosition(position);
                RebateRootFragment.rebateRootFragment.setSelection(2);
                RebateRootFragment.rebateRootFragment.setWelfareDetailInfo(item.getId(),item.getWelfareContent());
            }
        });
        getWelfareList();
    }

    private void getWelfareList() {
        showLoading();
        ApiFactory.get().gameWelfareList(new SDKInner.GameWelFare() {
            @Override
            public void result(boolean ret, String data) {
                // The loading indicator is dismissed for both success and failure before the
                // result is checked.
                dismiss();
                if (!ret) {
                    ToastUtl.showToast(activity, data);
                } else {
                    try {
                        // Parsing happens in the callback, and only the adapter update is posted
                        // to the UI thread. A reply that is not a JSON array is logged and leaves
                        // the list as it was.
                        final JSONArray array = new JSONArray(data);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleResult(array);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void handleResult(JSONArray array) {
        // An empty or null array keeps the current rows instead of clearing them.
        if (array != null && array.length() != 0) {
            List<GameWelfareListResponse> list = new ArrayList<>();
            for (int index = 0; index < array.length(); index++) {
                // optJSONObject yields null for an entry that is not an object, and that null is
                // passed to create as is.
                JSONObject item = array.optJSONObject(index);
                GameWelfareListResponse response = GameWelfareListResponse.create(item);
                list.add(response);
            }
            adapter.replace(list);
        }
    }
}
