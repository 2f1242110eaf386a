/*
 * Lists the gift packs of one tab and handles claiming from a row or opening the detail page. Its
 * list comes from the START_DATA argument set by the tab host, and a missing list becomes empty
 * and shows the placeholder instead. Claiming from a row calls the receive API, then on the UI
 * thread shows the code in a dialog and marks the row claimed. Claims made on the detail page come
 * back through receive, which refreshes the same row by position.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.RebateGiftPackInfoAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameGiftPackResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.ui.widget.ReceiveGiftPackDialog;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

public class RebateGiftPackInfoFragment extends BaseFragment implements RebateGiftPackDetailFragment.ReceiveGiftPackListener {
    /**
     * These are the argument keys, and the int constants below are the values stored under
     * START_TAG.
     */
    public static final String START_TAG = "start_index";
    public static final String START_DATA = "start_data";
    public static final int NORMAL = 0;
    public static final int LIMIT = 1;
    public static final int ONE_DAY = 2;
    public static final int LONG = 3;

    ListView listView;

    View nothingLay;
    TextView nothingTipTv;

    private RebateGiftPackInfoAdapter adapter;

    private List<GameGiftPackResponse> packData;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_lb_info");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before initViews because the empty check and the adapter both need the list.
        packData = (List<GameGiftPackResponse>) getArguments().getSerializable(START_DATA);
        initViews();
    }

    private void initViews() {
        nothingLay = findViewById(ResourceHelper.get().getId("gp_nothing_lay"));
        nothingTipTv = (TextView) findViewById(ResourceHelper.get().getId("zq_nothing_tv"));
        listView = (ListView) findViewById(ResourceHelper.get().getId("re_lb_list_view"));
        nothingTipTv.setText("暂无可用礼包");
        // A missing argument becomes an empty list, so the size check and the adapter never see
        // null.
        if (packData == null) {
            packData = new ArrayList<>();
        }
        // Either the placeholder or the list is shown, never both; this is decided once, when the
        // view is built.
        if (packData.size() == 0) {
            showNothingView();
        } else {
            hideNothingView();
        }
        adapter = new RebateGiftPackInfoAdapter(getContext(), packData);
        listView.setAdapter(adapter);

        adapter.setClickListener(new RebateGiftPackInfoAdapter.ReceiveClickListener() {
            @Override
            public void click(final GameGiftPackResponse data, final int pos) {
                // Logs the row's current code and position before the double-tap check.
                LogUtil.d("code====" + data.getGiftBagSn() + "pos=" + pos);
                if (DoubleClickUtil.isDoubleClick()) return;
                receiveGiftPack(data, pos);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GameGiftPackResponse response = (GameGiftPackResponse) parent.getItemAtPosition(position);
                // Switches the root page to its index 4 section before handing over the pack; this
                // fragment is passed as the listener so a claim made there updates this list's
                // row.
                RebateRootFragment.rebateRootFragment.setSelection(4);
                RebateRootFragment.rebateRootFragment.setGiftPackDetailData(position, response, RebateGiftPackInfoFragment.this);
            }
        });
    }

    private void showDialog(final GameGiftPackResponse data, int pos) {

        ReceiveGiftPackDialog.Builder builder = new ReceiveGiftPackDialog.Builder(getActivity());
        // The dialog shows the code just saved by receiveGiftPack, and the copy action also uses
        // that stored code.
        builder.setCode(data.getGiftBagSn());
        builder.setCopyClickListener(new ReceiveGiftPackDialog.CopyClickListener() {
            @Override
            public void copy() {
                if (DoubleClickUtil.isDoubleClick()) return;
                AppUtils.copy(activity, data.getGiftBagSn());
                ToastUtl.showToast(activity, "礼包码已复制");
            }
        });
        ReceiveGiftPackDialog dialog = builder.create();
        dialog.show();
    }

    private void receiveGiftPack(final GameGiftPackResponse data, final int pos) {
        showLoading();
        ApiFactory.get().giftPackReceive(data.getId(), new SDKInner.GameGiftPack() {
            @Override
            public void result(boolean ret, String content) {
                dismiss();
                // On success content is the gift code, stored on the row's object before the UI
                // update; on failure it is the message that is toasted.
                if (ret) {
                    //领取成功
                    data.setGiftBagSn(content);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(data, pos);
                            // The row is marked claimed after the dialog opens and before it is
                            // redrawn, so updateItem draws the claimed state.
                            data.setIsGet(true);
                            adapter.updateItem(pos, data);
                        }
                    });
                } else {
                    ToastUtl.showToast(activity, content);
                }
            }
        });
    }

    private void showNothingView() {
        nothingLay.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void hideNothingView() {
        listView.setVisibility(View.VISIBLE);
        nothingLay.setVisibility(View.GONE);
    }

    @Override
    public void receive(int pos, GameGiftPackResponse response) {
        // pos is the list position that was handed to the detail page, so the row refreshed is the
        // one that was opened.
        adapter.updateItem(pos, response);
    }
}
