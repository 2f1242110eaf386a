/*
 * Shows one gift pack's details and lets the user copy its gift code. The record is handed in
 * through setGiftPackDetailData and written into the views in onVisible. It must therefore be set
 * before the fragment becomes visible, and a new record shows on the next showing. The back icon
 * selects tab 4 of UserCenterRootFragment and raises GiftPackRecordFragment.detailBackFlag so that
 * fragment keeps its list instead of reloading.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameUserGiftPackResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

/**
 * 礼包详情
 */

public class GiftPackDetailFragment extends BaseFragment {

    private ImageView backImg;
    private TextView titleTv;
    private TextView nameTv , descTv , codeTv ,contentTv ,useTv ,timeTv;
    private Button copyBtn;
    /**
     * Null until setGiftPackDetailData is called; both the copy handler and initViewData check for
     * null before reading it.
     */
    private GameUserGiftPackResponse data;
    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_u_gift_detail");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backImg = (ImageView) findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = (TextView) findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCenterRootFragment.get().setSelectionTab(4);
                // One-shot signal that GiftPackRecordFragment.onVisible reads and clears.
                GiftPackRecordFragment.detailBackFlag = true;
            }
        });
        titleTv.setText("礼包详情");
        nameTv = (TextView) findViewById(ResourceHelper.get().getId("gp_name_tv"));
        descTv = (TextView) findViewById(ResourceHelper.get().getId("gp_content_desc_tv"));
        codeTv = (TextView) findViewById(ResourceHelper.get().getId("gp_content_code_copy_tv"));
        copyBtn = (Button) findViewById(ResourceHelper.get().getId("gp_content_copy_btn"));
        contentTv = (TextView) findViewById(ResourceHelper.get().getId("gp_content"));
        useTv = (TextView) findViewById(ResourceHelper.get().getId("gp_content_function"));
        timeTv = (TextView) findViewById(ResourceHelper.get().getId("gp_content_createTime_endTime"));
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data != null){
                    // Passes the gift code to AppUtils.copy and confirms with a toast; with no
                    // data set, a tap does nothing.
                    AppUtils.copy(getContext(),data.getGiftBagSn());
                    ToastUtl.showToast(activity,"礼包码复制成功");
                }
            }
        });
    }

    /**
     * Only stores the record and does not touch the views; the next onVisible displays it.
     */
    public void setGiftPackDetailData(GameUserGiftPackResponse data){
        this.data = data;
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        // Refills on every showing, not just the first, so a record replaced between showings is
        // displayed.
        initViewData();
    }

    private void initViewData(){
        if (data != null){
            nameTv.setText(data.getName());
            descTv.setText(data.getGameName());
            codeTv.setText(data.getGiftBagSn());
            contentTv.setText(data.getContent());
            useTv.setText(data.getFunction());
            String create = AppUtils.timeFormatter(data.getCreateTime());
            String end = AppUtils.timeFormatter(data.getEndTime());
            // Both timestamps go through AppUtils.timeFormatter and are joined as "create - end".
            timeTv.setText(create + " - " + end);
        }
    }
}
