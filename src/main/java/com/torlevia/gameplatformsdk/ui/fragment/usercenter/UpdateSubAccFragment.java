/*
 * Renames one sub-account. The caller first passes the account's JSON and its list position
 * through setSubAccountInfo, then the user types a new name and confirms. updateSubAccount checks
 * the name locally and sends it with the account's id through ApiFactory. On success it returns
 * the root user center to tab 1 and passes the position and the parsed reply to
 * setUpdateSubResult. Back and cancel both return to tab 1 without sending a request, and the
 * input is cleared each time the fragment becomes visible.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.RegUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSubAccFragment extends BaseFragment {


    private ImageView backImg;
    private TextView titleTv, cancelTv;
    private EditText edit;
    private Button updateBtn;

    /**
     * Set only by setSubAccountInfo; while it is null, confirming shows a toast and sends nothing.
     * position is passed back unchanged in setUpdateSubResult.
     */
    private JSONObject subAccInfo;
    private int position;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("zq_sub_acc_common_lay");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backImg = (ImageView) findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = (TextView) findViewById(ResourceHelper.get().getId("top_title_tv"));
        edit = (EditText) findViewById(ResourceHelper.get().getId("as_acc_edit"));
        updateBtn = (Button) findViewById(ResourceHelper.get().getId("as_add_btn"));
        // The shared layout's add button is relabelled and its cancel text made visible, so the
        // same layout serves for renaming.
        updateBtn.setText("确认");
        cancelTv = (TextView) findViewById(ResourceHelper.get().getId("as_cancel_tv"));
        cancelTv.setVisibility(View.VISIBLE);

        titleTv.setText("修改小号名称");

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterRootFragment.get().setSelectionTab(1);
            }
        });
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSubAccount();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterRootFragment.get().setSelectionTab(1);
            }
        });
    }

    private void updateSubAccount() {
        if (DoubleClickUtil.isDoubleClick()) {
            return;
        }
        if (subAccInfo == null) {
            ToastUtl.showToast(activity, "暂时无法修改");
            return;
        }
        String acc = edit.getText().toString().trim();
        if (AppUtils.isEmptyStr(acc)) {
            ToastUtl.showToast(activity, "小号不能为空");
        } else if (acc.length() > MAX_LEN) {
            ToastUtl.showToast(activity, "小号长度超出限制");
        } else if (!RegUtil.isSubAccount(acc)) {
            ToastUtl.showToast(activity, "小号只支持中英文和数字");
        } else if (getTextLength(acc) > MAX_LEN) {
            ToastUtl.showToast(activity, "小号名称不能超过24个字符");
        } else {
            showLoading();
            ApiFactory.get().updateSubAccountName(acc, subAccInfo.optString("id"), new SDKInner.UpdateSubName() {
                @Override
                public void result(boolean ret, String str) {
                    dismiss();
                    // On failure str is a message to show; on success it must parse as JSON, and a
                    // parse error only prints the stack trace, leaving the user on this screen
                    // with loading already dismissed.
                    if (!ret) {
                        ToastUtl.showToast(activity, str);
                    } else {
                        try {
                            JSONObject data = new JSONObject(str);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Navigation and the result hand-off are posted to the UI
                                    // thread; the Runnable can capture data because data is never
                                    // reassigned.
                                    UserCenterRootFragment.get().setSelectionTab(1);
                                    UserCenterRootFragment.get().setUpdateSubResult(false, position, data);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    // Characters above U+00FF count as two.
    public static int getTextLength(String str) {
        // Example: "ab" gives 2, while two CJK characters give 4.
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) > 255) {
                len += 2;
            } else {
                len++;
            }
        }
        return len;
    }

    /**
     * info must be non-null because it is logged with toString, and this must be called before the
     * user confirms, or updateSubAccount refuses to send.
     */
    public void setSubAccountInfo(int position, JSONObject info) {
        this.subAccInfo = info;
        this.position = position;
        LogUtil.d("UpdateSubAccFragment setSubAccountInfo:" + info.toString());

    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        LogUtil.d("UpdateSubAccFragment  visible ...");
        // The null check covers onVisible arriving before onViewCreated has looked up the field.
        if (edit != null) {
            edit.setText("");
        }
    }

    /**
     * Shared by the raw char-count check and the getTextLength check in updateSubAccount.
     */
    private static final int MAX_LEN = 24;
}
