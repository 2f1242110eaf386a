package com.torlevia.gameplatformsdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.SubAccountItemAdapter;
import com.torlevia.gameplatformsdk.bean.response.UserSubAccount;
import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SelectSubAccountActivity extends BaseActivity {

    private TextView switchTv;
    private TextView addSubTv;

    private ListView subAccListView;
    private SubAccountItemAdapter adapter;
    private static final String START = "start";
    /**
     * Request code that links AddSubAccountActivity's result to the check in onActivityResult.
     */
    private static final int ADD_CODE = 0x2710;

    private JSONObject currentUserInfo;

    private TextView accTv;

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_select_sub_acc");
    }

    @Override
    public void initLayout(View mLayout, Bundle savedInstanceState) {
        // May be null; initViewData then leaves the id text and the list empty.
        currentUserInfo = SPTool.getLastLoginUser(this);

        accTv = (TextView) mLayout.findViewById(ResourceHelper.get().getId("sub_acc_tv"));

        switchTv = (TextView) mLayout.findViewById(ResourceHelper.get().getId("sub_sw_acc_tv"));
        addSubTv = (TextView) mLayout.findViewById(ResourceHelper.get().getId("sub_add_tv"));

        switchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAccount();
            }
        });
        addSubTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSubAccount();
            }
        });

        initListView();

        initViewData();
    }

    private void initListView() {
        subAccListView = (ListView) mLayout.findViewById(ResourceHelper.get().getId("sub_list"));
        adapter = new SubAccountItemAdapter(this);
        // Single choice mode lets the list keep one row marked as chosen.
        subAccListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        subAccListView.setAdapter(adapter);

        subAccListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserSubAccount account = (UserSubAccount) parent.getItemAtPosition(position);
                // openLoadingActivity calls toString on this JSON, so a null from querySubAccount
                // would throw before the login page is closed.
                JSONObject target = UserSubAccount.querySubAccount(context, account);

                openLoadingActivity(target);

                closeLoginActivity();
                finish();
            }
        });
    }

    private void initViewData() {
        if (currentUserInfo != null) {
            // optString yields an empty string when the id key is missing.
            String acc = currentUserInfo.optString("id");
            accTv.setText(acc);

            JSONArray subArray = SPTool.allSubAccounts(context);
            // Rows are filled only when storage holds at least one sub account; sort decides their
            // display order.
            if (subArray != null && subArray.length() != 0) {
                List<UserSubAccount> subAccounts = UserSubAccount.sort(context, subArray);
                adapter.replaceData(subAccounts);
            }

        }
    }

    //切换当前账号
    private void switchAccount() {

        //首先设置userSP状态为自动登录false
        SPTool.setQuickLoginStatus(context, false);

        //跳转到登录页面
        startActivity(SDKLoginActivity.class);
        // Finishing leaves the login page in place of this one.
        finish();
    }

    /**
     * Static launcher callable from any context; it stores data under START and uses the
     * application context as the intent's source.
     */
    public static void openSelectSubAccActivity(Context c, String data) {
        Intent intent = new Intent();
        intent.setClass(c.getApplicationContext(), SelectSubAccountActivity.class);
        intent.putExtra(START, data);
        c.startActivity(intent);
    }

    //添加小号
    private void addSubAccount() {
        startActivityForResult(AddSubAccountActivity.class, ADD_CODE);
    }

    private void openLoadingActivity(JSONObject account) {

        Bundle bundle = new Bundle();
        // The whole account JSON is passed to LoggingInActivity as a string under the START key.
        bundle.putString(START, account.toString());
        startActivity(LoggingInActivity.class, bundle);
    }

    private void closeLoginActivity() {
        SDKLoginActivity.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_CANCELED with a non-null intent is taken as a new sub account; other codes
        // are ignored.
        if (requestCode == ADD_CODE && resultCode == Activity.RESULT_CANCELED && data != null) {
            // The new account is expected as a JSON string under "result"; invalid JSON is printed
            // and nothing is added.
            String content = data.getStringExtra(AddSubAccountActivity.RESULT);
            try {
                JSONObject sub = new JSONObject(content);
                UserSubAccount account = UserSubAccount.create(sub);
                // Updates the visible list and the stored list, so the new row is still there when
                // the page is reopened.
                adapter.addData(account);

                SPTool.addSubAccount(context, sub);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed; the page is left only by picking a sub account or switching accounts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
