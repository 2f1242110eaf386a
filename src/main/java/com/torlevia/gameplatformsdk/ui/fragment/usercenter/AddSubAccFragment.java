/*
 * Lets the user create a sub-account from a typed nickname. The add button runs addSubAccount,
 * which checks for a double tap, then whether the name is empty, its allowed characters and its
 * weighted length, and only then calls ApiFactory.addSubAccount under a loading indicator. On
 * success the response string is parsed as JSON, and on the UI thread UserCenterRootFragment is
 * switched to tab 1 and given the result. On failure the server message is toasted. Back and
 * cancel both go to tab 1 without a request, and the input is cleared each time the page becomes
 * visible.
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

public class AddSubAccFragment extends BaseFragment {

    private ImageView backImg;
    private EditText edit;
    private Button addBtn;
    private TextView titleTv;
    private TextView cancelTv;
    /**
     * The limit is in getTextLength units, not chars: 24 allows 24 Latin letters or 12 characters
     * above 0xFF.
     */
    private static final int MAX_LEN = 24;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("zq_sub_acc_common_lay");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backImg = findViewById(ResourceHelper.get().getId("top_back_img"));
        edit = findViewById(ResourceHelper.get().getId("as_acc_edit"));
        addBtn = findViewById(ResourceHelper.get().getId("as_add_btn"));
        titleTv = findViewById(ResourceHelper.get().getId("top_title_tv"));
        cancelTv = findViewById(ResourceHelper.get().getId("as_cancel_tv"));

        cancelTv.setVisibility(View.VISIBLE);
        titleTv.setText("添加小号");

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterRootFragment.get().setSelectionTab(1);
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSubAccount();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterRootFragment.get().setSelectionTab(1);
            }
        });

    }



    private void addSubAccount() {

        // Drops taps that DoubleClickUtil reports as too close together, so one press can't send
        // two requests.
        if (DoubleClickUtil.isDoubleClick()){
            return;
        }

        // The name is trimmed, so input made only of spaces is caught by the emptiness check.
        String nickName = edit.getText().toString().trim();
        if (AppUtils.isEmptyStr(nickName)){
            ToastUtl.showToast(activity, "小号不能为空");
            return;
        }

        if (!RegUtil.isSubAccount(nickName)){
            ToastUtl.showToast(activity, "小号只支持中英文和数字");
            return;
        }

        // This runs after RegUtil, so only accepted characters reach the weighted count; for
        // example, 13 Chinese characters give 26 and are rejected.
        if (getTextLength(nickName) > MAX_LEN){
            ToastUtl.showToast(activity, "小号名称不能超过"+MAX_LEN+"个字符");
            return;
        }


        showLoading();
        ApiFactory.get().addSubAccount(nickName, new SDKInner.AddSubAccount() {
            @Override
            public void success(final String data) {
                dismiss();

                try {
                    final JSONObject jsonObject = new JSONObject(data);
                    // The tab switch is posted to the main thread because the callback isn't
                    // assumed to run there. If data isn't valid JSON, the exception is printed and
                    // the page stays as it is.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserCenterRootFragment.get().setSelectionTab(1);
                            UserCenterRootFragment.get().setUpdateSubResult(true, -1, jsonObject);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(String msg) {
                dismiss();
                ToastUtl.showToast(activity, msg);
            }
        });
    }

    /**
     * 字符值大于 0xFF 的字符计为 2，其余计为 1
     */
    public static int getTextLength(String value) {
        int valueLength = 0;
        for (int i = 0; i < value.length(); i++) {
            // Counts UTF-16 chars, so "ab中" gives 1+1+2 = 4. A character outside the BMP is two
            // surrogate chars, each above 0xFF, and counts 4.
            if (value.charAt(i) > '\u00ff') {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);

        LogUtil.d("AddSubAccFragment  visible ...");
        // edit is null until onViewCreated has run, so the guard covers a visibility call made
        // before the views exist.
        if (edit != null){
            edit.setText("");
        }
    }
}
