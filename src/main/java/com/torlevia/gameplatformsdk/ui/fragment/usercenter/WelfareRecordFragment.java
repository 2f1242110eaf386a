/*
 * Lists the user's welfare applications in pages of 20. onVisible decides whether to start over
 * from page 0, request fetches the page held in pageNumber and advances it, and handle, on the UI
 * thread, either replaces or appends adapter rows. The static isBackFromDetail flag, set when a
 * row opens the detail tab, makes the next onVisible skip reloading, so the list and its paging
 * position survive the round trip.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.UserCenterWelfareRecordAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameUserWelfareListResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.ui.widget.ExListView;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 福利申请记录
 */
public class WelfareRecordFragment extends BaseFragment {

    private ExListView listView;
    private UserCenterWelfareRecordAdapter adapter;

    /**
     * Always the next page to ask for. After request it is one past the page just fetched, which
     * is why handle tests for 1 to detect the first page.
     */
    private int pageNumber = 0;

    /**
     * Static, so it is shared by every instance; it is set on a row tap and cleared by the next
     * onVisible.
     */
    public static boolean isBackFromDetail = false; // 是否是从详情页返回

    private ImageView backImg; // 返回
    private TextView titleTv;
    private View nothingView;
    private TextView tipTv;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_u_fl_record");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backImg = (ImageView) findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = (TextView) findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves the record list for user-center tab 0.
                UserCenterRootFragment.get().setSelectionTab(0);
            }
        });
        titleTv.setText("福利申请记录");

        tipTv = (TextView) findViewById(ResourceHelper.get().getId("zq_nothing_tv"));
        tipTv.setText("暂无申请信息");
        nothingView = findViewById(ResourceHelper.get().getId("fl_nothing_view"));
        // A flag left from a detail opened before the menu closed must not skip this list's first load.
        isBackFromDetail = false;

        initListView();
    }


    private void initListView() {
        listView = (ExListView) findViewById(ResourceHelper.get().getId("fl_list_view"));
        adapter = new UserCenterWelfareRecordAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens detail tab 13 with the tapped row, and marks the return so this list is
                // not reloaded when it reappears.
                GameUserWelfareListResponse data = (GameUserWelfareListResponse) parent.getItemAtPosition(position);
                UserCenterRootFragment.get().setSelectionTab(13); // 跳转到详情页
                UserCenterRootFragment.get().setWelfareDetailData(data);
                isBackFromDetail = true;
            }
        });

        listView.setOnLoadMoreListener(new ExListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                LogUtil.d("开始加载更多...");
                // Load-more reuses request, which asks for the current pageNumber and appends the
                // result.
                request();
            }
        });

    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        // Coming back from detail, the flag is cleared and nothing is fetched. Any other
        // visibility resets pageNumber to 0 and reloads from the first page.
        if (isBackFromDetail) {
            isBackFromDetail = false;
            return;
        } else {
            pageNumber = 0;
            listView.setLoadedAll(false);
        }
        request();
    }

    private void request() {
        showLoading();
        // The post-increment sends the current page and then advances it: the first call sends 0
        // and leaves pageNumber at 1.
        ApiFactory.get().gameWelfareRecord(pageNumber++, 20, new SDKInner.GameWelFare() {
            @Override
            public void result(boolean ret, String data) {
                // The load-more state and the loading indicator are cleared before success or
                // failure is handled.
                listView.setLoadMoreComplete();
                dismiss();

                if (!ret) {
                    // The failed page is asked for again by the next load. A failed first page
                    // swaps the list for the empty view; a failed later page keeps the rows
                    // already loaded. Either way data is shown as a toast.
                    pageNumber--;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pageNumber == 0) {
                                showNoResultLay();
                            }
                        }
                    });
                    ToastUtl.showToast(activity, data);
                } else {
                    try {
                        final JSONArray array = new JSONArray(data);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handle(array);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void handle(JSONArray array) {
        // An empty page ends the list; an empty first page also clears the rows and shows the
        // empty view.
        if (array == null || array.length() == 0) {
            listView.setLoadedAll(true);
            if (pageNumber == 1) {
                adapter.replace(new ArrayList<GameUserWelfareListResponse>());
                showNoResultLay();
            }
            return;
        }
        // A short page marks the end. For example, 35 records load as 20 rows and then 15, and the
        // second page stops further load-more.
        if (array.length() < 20){
            listView.setLoadedAll(true);
        }

        hideNoResultLay();

        List<GameUserWelfareListResponse> list = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            GameUserWelfareListResponse response = GameUserWelfareListResponse.create(item);
            list.add(response);
        }

        // pageNumber is 1 only after page 0 has loaded, so the first page replaces old rows and
        // later pages append.
        if (pageNumber == 1) {
            adapter.replace(list);
        } else {
            adapter.addAll(list);
        }

    }

    private void hideNoResultLay() {
        nothingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showNoResultLay() {
        nothingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
