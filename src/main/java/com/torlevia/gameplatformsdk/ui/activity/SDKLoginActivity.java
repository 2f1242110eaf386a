package com.torlevia.gameplatformsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.fragment.AccountLoginFragment;
import com.torlevia.gameplatformsdk.ui.fragment.AccountQuickRegisterFragment;
import com.torlevia.gameplatformsdk.ui.fragment.PhoneLoginFragment;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class SDKLoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView phoneTv;
    private TextView accTv;
    private TextView registerTv;
    private LinearLayout quickAuthLay;

    private Fragment phoneLoginFragment;
    private Fragment accLoginFragment;
    private Fragment registerFragment;

    private static SDKLoginActivity sdkLoginActivity;

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_sdk_login");
    }

    @Override
    public void initLayout(View mLayout, Bundle savedInstanceState) {
        sdkLoginActivity = this;
        phoneTv = mLayout.findViewById(ResourceHelper.get().getId("zq_phone_tv"));
        accTv = mLayout.findViewById(ResourceHelper.get().getId("zq_acc_tv"));
        registerTv = mLayout.findViewById(ResourceHelper.get().getId("zq_register_tv"));
        quickAuthLay = mLayout.findViewById(ResourceHelper.get().getId("zq_sdk_quick_lay"));

        phoneTv.setOnClickListener(this);
        accTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        quickAuthLay.setOnClickListener(this);

        setTableSelection(0);
    }

    /**
     * Index 0, 1 and 2 map to phone, account and register; any other index only hides all
     * fragments. For example, the first tap on account hides the phone fragment and adds
     * AccountLoginFragment, and a later phone tap just shows the existing phone fragment.
     */
    private void setTableSelection(int index) {
        cleanSelection();

        FragmentManager fg = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fg.beginTransaction();
        hideFragments(fragmentTransaction);

        switch (index) {
            case 0:
                addSelection(phoneTv);
                if (phoneLoginFragment == null) {
                    phoneLoginFragment = new PhoneLoginFragment();
                    fragmentTransaction.add(ResourceHelper.get().getId("zq_fg_controller"), phoneLoginFragment);
                } else {
                    fragmentTransaction.show(phoneLoginFragment);
                }
                break;
            case 1:
                addSelection(accTv);
                if (accLoginFragment == null) {
                    accLoginFragment = new AccountLoginFragment();
                    fragmentTransaction.add(ResourceHelper.get().getId("zq_fg_controller"), accLoginFragment);
                } else {
                    fragmentTransaction.show(accLoginFragment);
                }
                break;
            case 2:
                addSelection(registerTv);
                if (registerFragment == null) {
                    registerFragment = new AccountQuickRegisterFragment();
                    fragmentTransaction.add(ResourceHelper.get().getId("zq_fg_controller"), registerFragment);
                } else {
                    fragmentTransaction.show(registerFragment);
                }
                break;
            default:
                break;
        }

        fragmentTransaction.commit();

    }

    /**
     * Every tab goes back to unselected with the zq_999999 colour; addSelection then marks one tab
     * with zq_333333.
     */
    private void cleanSelection() {
        phoneTv.setSelected(false);
        accTv.setSelected(false);
        registerTv.setSelected(false);
        phoneTv.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_999999")));
        accTv.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_999999")));
        registerTv.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_999999")));
    }

    private void addSelection(TextView textView) {
        textView.setSelected(true);
        textView.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_333333")));
    }

    /**
     * Each fragment is checked for null because it is created only when its tab is first chosen.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (phoneLoginFragment != null) {
            fragmentTransaction.hide(phoneLoginFragment);
        }
        if (accLoginFragment != null) {
            fragmentTransaction.hide(accLoginFragment);
        }
        if (registerFragment != null) {
            fragmentTransaction.hide(registerFragment);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == phoneTv) {
            // Tapping the tab that is already selected starts no transaction.
            if (!v.isSelected()) {
                setTableSelection(0);
            }
        } else if (v == accTv) {
            if (!v.isSelected()) {
                setTableSelection(1);
            }
        } else if (v == registerTv) {
            if (!v.isSelected()) {
                setTableSelection(2);
            }
        } else if (v == quickAuthLay) {//跳转授权登录页面
            openAuthActivity();
        }

    }

    //打开授权页面
    private void openAuthActivity() {
        Intent intent = new Intent();
        // Started from the application context rather than this activity.
        intent.setClass(getApplicationContext(), AppAuthLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Does nothing when no instance is recorded; otherwise it finishes that instance and clears
     * the reference.
     */
    public static void close() {
        if (sdkLoginActivity != null) {
            sdkLoginActivity.finish();
            sdkLoginActivity = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sdkLoginActivity == this) {
            sdkLoginActivity = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("onNewIntent...");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtil.d("onBackPressed");
        // Reports "cancel" as a login failure after the default back handling, so the game's
        // listener learns that login was abandoned.
        ZQPlatformSDK.get().getLoginListener().OnLoginFail("cancel");
    }  
}
