/*
 * Screen where the user types a nickname for a new sub-account and asks the server to create it.
 * The add button runs addSubAccountStart, which drops repeated taps and checks that the trimmed
 * text is non-empty and passes RegUtil.isSubAccount. It then shows a loading view and calls
 * ApiFactory. On success the reply goes back to the launching activity through backSelectActivity;
 * on failure the server message is shown as a toast and the screen stays open.
 */
package com.torlevia.gameplatformsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.RegUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

public class AddSubAccountActivity extends BaseActivity {

    /**
     * Intent extra key under which the server's reply string is returned to the caller.
     */
    public static final String RESULT = "result";
    private ImageView backImg;
    private EditText edit;
    private Button addBtn;

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("zq_sub_acc_common_lay");
    }


    @Override
    public void resetSize(WindowManager.LayoutParams mLayoutParams) {
        // The window fills the whole screen in both directions.
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void initLayout(View mLayout, Bundle savedInstanceState) {
        backImg = mLayout.findViewById(ResourceHelper.get().getId("top_back_img"));
        edit = mLayout.findViewById(ResourceHelper.get().getId("as_acc_edit"));
        addBtn = mLayout.findViewById(ResourceHelper.get().getId("as_add_btn"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSubAccountActivity.this.finish();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSubAccountStart();
            }
        });
    }

    private void addSubAccountStart() {
        // A tap that DoubleClickUtil reports as a repeat is ignored, so a quick second tap sends
        // no second create request.
        if (DoubleClickUtil.isDoubleClick() == false) {
            // Trimmed, so input of only spaces counts as empty and gets the empty-name toast.
            String nickName = edit.getText().toString().trim();
            if (AppUtils.isEmptyStr(nickName)) {
                ToastUtl.showToast(context, "小号不能为空");
            } else {
                if (!RegUtil.isSubAccount(nickName)) {
                    ToastUtl.showToast(context, "小号只支持中英文和数字");
                } else {
                    // The loading view stays up until one of the two callbacks dismisses it.
                    showLoading();
                    ApiFactory.get().addSubAccount(nickName, new SDKInner.AddSubAccount() {
                        @Override
                        public void success(String data) {
                            AddSubAccountActivity.this.dismiss();
                            backSelectActivity(data);
                        }

                        @Override
                        public void failed(String msg) {
                            AddSubAccountActivity.this.dismiss();
                            ToastUtl.showToast(AddSubAccountActivity.this.context, msg);
                        }
                    });
                }
            }
        }
    }

    /**
     * Hands the success data back under RESULT with result code RESULT_CANCELED, then closes this
     * screen.
     */
    private void backSelectActivity(String content){
        Intent intent = new Intent();
        intent.putExtra(RESULT,content);
        this.setResult(Activity.RESULT_CANCELED,intent);
        finish();
    }
}
