/*
 * Signs a user in with an account and password and opens SelectSubAccountActivity when the login
 * succeeds. When the view is created, the account field is filled from the last stored login. Each
 * time the fragment becomes visible, the arrow icon is shown or hidden depending on whether SPTool
 * holds any stored accounts. Tapping the arrow toggles a dropdown (ExtraAccountPopWindow) listing
 * those accounts, and the arrow's tag holds its current up/down state. Choosing an entry writes it
 * into the account field, and deleting every entry hides the arrow.
 */
package com.torlevia.gameplatformsdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.ExtraAccAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.ui.activity.SelectSubAccountActivity;
import com.torlevia.gameplatformsdk.ui.activity.WebViewActivity;
import com.torlevia.gameplatformsdk.ui.widget.ExtraAccountPopWindow;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 账号密码登录
 */
public class AccountLoginFragment extends BaseFragment {
    private RelativeLayout accLay;
    private EditText accEdit;
    private ImageView accImg;
    private EditText pwdEdit;
    private TextView forgetTv;
    private Button btn;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_acc_login");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accLay = (RelativeLayout) findViewById(ResourceHelper.get().getId("acc_acc_lay"));
        accEdit = (EditText) findViewById(ResourceHelper.get().getId("acc_acc_edit"));
        accImg = (ImageView) findViewById(ResourceHelper.get().getId("acc_all_img"));
        pwdEdit = (EditText) findViewById(ResourceHelper.get().getId("acc_code_edit"));
        forgetTv = (TextView) findViewById(ResourceHelper.get().getId("acc_forget_tv"));
        btn = (Button) findViewById(ResourceHelper.get().getId("acc_login_btn"));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountLoginFragment.this.requestLogin();
            }
        });

        forgetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity
                        .openWebViewActivity(activity, "https://game.sobot.com/chat/h5/v2/index.html?sysnum=YOUR_SOBOT_SYSNUM&channelid=2", 1);
            }
        });

        // The tag is set to the same drawable id as the image so the click handler can tell which
        // arrow is showing without keeping a separate flag; it must be set before the first click
        // because the handler unboxes it as an int.
        accImg.setTag(ResourceHelper.get().getDrawableId("zq_acc_down_arrow"));
        accImg.setImageResource(ResourceHelper.get().getDrawableId("zq_acc_down_arrow"));
        accImg.setVisibility(View.VISIBLE);
        accImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag decides the action: down means open the list and flip to up, up means
                // close it and flip to down. An id matching neither does nothing, so any code that
                // changes the image must also update the tag.
                int tag = (int) accImg.getTag();
                int upID = ResourceHelper.get().getDrawableId("zq_acc_up_arrow");
                int downID = ResourceHelper.get().getDrawableId("zq_acc_down_arrow");
                if (tag == downID) {
                    accImg.setImageResource(upID);
                    accImg.setTag(upID);
                    showExtraAccounts();
                } else if (tag == upID) {
                    accImg.setImageResource(downID);
                    accImg.setTag(downID);
                    // The close branch calls getInstance again, expecting it to return the popup
                    // that showExtraAccounts opened.
                    ExtraAccountPopWindow.getInstance(getActivity()).dismiss();
                }
            }
        });

        setAccount();
    }

    /**
     * Pre-fills the account field with the "id" of the last logged-in user, so a returning user
     * only needs to type the password. If there is no stored user, or the id is empty, the field
     * is left as it is.
     */
    private void setAccount() {
        JSONObject userInfo = SPTool.getLastLoginUser(getContext());
        if (userInfo == null || userInfo.toString().length() == 0) {
            return;
        }
        String userId = userInfo.optString("id");
        if (!AppUtils.isEmptyStr(userId)) {
            accEdit.setText(userId);
        }
    }

    /**
     * Builds the list of stored account ids and shows it under the account field, then wires
     * selection, delete-all and dismiss handling onto the shared popup.
     */
    private void showExtraAccounts() {
        JSONArray jsonArray = SPTool.allUser(getActivity());
        // With no stored accounts there is nothing to list, so the account field is cleared and no
        // popup is shown.
        if (jsonArray == null || jsonArray.length() == 0) {
            accEdit.setText("");
            return;
        }
        ArrayList<String> data = new ArrayList<>();
        // An entry that fails getJSONObject is logged and skipped rather than ending the loop. For
        // example, with two entries where the second is not an object, data ends up holding one
        // id. An object without "id" adds an empty string, because optString returns "" for a
        // missing key.
        for (int index = 0; index < jsonArray.length(); index++) {
            try {
                JSONObject item = jsonArray.getJSONObject(index);
                LogUtil.d("---item uid:" + item.optString("id"));
                data.add(item.optString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.d("账号个数:" + data.size());
        ExtraAccountPopWindow pw = ExtraAccountPopWindow.getInstance(getActivity());
        // Matching the popup width to the account field's current width makes the list line up
        // under the field; the offsets of 0, 0 place it directly at the anchor.
        pw.setPopWindowWidth(accEdit.getWidth());
        pw.setData(data);
        pw.setItemClicked(new ExtraAccountPopWindow.PopWindowItemClicked() {
            @Override
            public void itemClicked(String accInfo) {
                if (accInfo != null) {
                    accEdit.setText(accInfo);
                }
            }
        });
        pw.showAccPopWindow(accEdit, 0, 0);
        // When the user deletes every account from the list, nothing is left to choose, so the
        // arrow is hidden and the popup is closed.
        pw.setListener(new ExtraAccAdapter.DeleteAllListener() {
            @Override
            public void callback() {
                hideExtraAccImg();
                ExtraAccountPopWindow.getInstance(activity).dismiss();
            }
        });
        // The popup can also close without the arrow being tapped, for example when an item is
        // chosen. Resetting the arrow here keeps the icon and tag at down, so the next tap opens
        // the list again.
        pw.getPopup().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                int tag = (int) accImg.getTag();
                if (tag == ResourceHelper.get().getDrawableId("zq_acc_up_arrow")) {
                    accImg.setImageResource(ResourceHelper.get().getDrawableId("zq_acc_down_arrow"));
                    accImg.setTag(ResourceHelper.get().getDrawableId("zq_acc_down_arrow"));
                }
            }
        });
    }

    private void hideExtraAccImg() {
        if (accImg != null && accImg.getVisibility() != View.GONE) {
            accImg.setVisibility(View.GONE);
        }
    }

    private void showExtraAccImg() {
        if (accImg != null && accImg.getVisibility() != View.VISIBLE) {
            accImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        LogUtil.d("--- AccountLoginFragment visible");
        checkAccountNumber();
    }

    /**
     * Runs on every visibility change, so the arrow reflects accounts added or removed while
     * another screen was showing.
     */
    private void checkAccountNumber() {
        JSONArray jsonArray = SPTool.allUser(getActivity());
        if (jsonArray == null || jsonArray.length() == 0) {
            hideExtraAccImg();
        } else {
            showExtraAccImg();
        }
    }

    /**
     * Ignores rapid repeat taps and requires both fields to be non-empty after trimming. It then
     * shows a loading indicator and calls the login API. Both callbacks call dismiss first;
     * success moves on to sub-account selection, and failure shows the server message.
     */
    private void requestLogin() {
        if (DoubleClickUtil.isDoubleClick()) {
            return;
        }
        String acc = accEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        if (AppUtils.isEmptyStr(acc) || AppUtils.isEmptyStr(pwd)) {
            ToastUtl.showToast(getActivity(), "账号或密码不能为空");
            return;
        }

        showLoadingAtScreenCenter();
        ApiFactory.get().loginWithAccountAndPassword(acc, pwd, new SDKInner.Login() {
            @Override
            public void success() {
                AccountLoginFragment.this.dismiss();
                AccountLoginFragment.this.startActivity(SelectSubAccountActivity.class);
            }

            @Override
            public void failed(String msg) {
                AccountLoginFragment.this.dismiss();
                ToastUtl.showToast(getActivity(), msg);
            }
        });
    }
}
