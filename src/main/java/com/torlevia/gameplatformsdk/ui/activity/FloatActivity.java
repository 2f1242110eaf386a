/*
 * Floating menu window with four tabs, each backed by a fragment in f_frame: user center, rebates,
 * an empty placeholder and customer service. Tapping a tab goes through onClick to
 * setTableSelection, which resets every tab's look, hides each fragment already created, then adds
 * the chosen one on first use or shows it again. resetSize and resetPosition size and place the
 * window by orientation, and onConfigurationChanged repeats this on rotation using the saved
 * layoutParams. A static instance and flag let close() shut the window from outside without firing
 * the destroy listener, while other closes do fire it.
 */
package com.torlevia.gameplatformsdk.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.floatwindow.interfaces.FloatActivityDestroyListener;
import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.ui.fragment.rebate.RebateRootFragment;
import com.torlevia.gameplatformsdk.ui.fragment.usercenter.CustomerFragment;
import com.torlevia.gameplatformsdk.ui.fragment.usercenter.EmptyFragment;
import com.torlevia.gameplatformsdk.ui.fragment.usercenter.UserCenterRootFragment;
import com.torlevia.gameplatformsdk.utils.DensityUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class FloatActivity extends BaseActivity {

    private LinearLayout accLay,flLay,msgLay,kfLay;
    private ImageView accImg,flImg,msgImg,kfImg;
    private TextView accTv,flTv,msgTv,kfTv;
    /**
     * Created lazily on the first selection of their tab and then kept, so a fragment survives
     * switching between tabs.
     */
    private Fragment userRootFragment,flFragment,msgFragment,kfFragment;
    /**
     * The window params passed to resetSize, kept so onConfigurationChanged can change them and
     * apply them again.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Index of the shown tab, -1 until the first selection so the call setTableSelection(0) from
     * initLayout is not skipped.
     */
    private int lastSelect = -1;
    /**
     * The live instance, set in initLayout and cleared in onDestroy or close, so the static
     * close() can finish it.
     */
    private static FloatActivity floatActivity;
    /**
     * onDestroy notifies mDestroyListener only while this is true; close() sets it false and
     * initLayout sets it back to true for each new instance.
     */
    private static boolean isAutoClose = true;
    private static FloatActivityDestroyListener mDestroyListener;
    /**
     * Screen width in pixels at or below which the landscape window is widened by the navigation
     * bar height.
     */
    private static final int MDPI = 1280;
    private TextView messageIdFloat;

    /**
     * Static, so the listener is kept across instances until close() clears it.
     */
    public static void setDestroyListener(FloatActivityDestroyListener l) {
        mDestroyListener = l;
    }

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_float");
    }

    @Override
    public void resetSize(WindowManager.LayoutParams mLayoutParams) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Portrait: full width and half the screen height, so a 1920 px tall screen gives a
            // 960 px window.
            mLayoutParams.height = DensityUtil.screenHeight(this) / 2;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // If no bar height is reported, dp2px(this, 80) is used instead. Example: with width
            // 1280 and bar height 100 the window is 640 + 100 = 740 px wide; with width 1920 it is
            // 960 px, with nothing added.
            int navHeight = DensityUtil.bottomNavBarHeight(this);
            if (navHeight == 0) {
                navHeight = DensityUtil.dp2px(this, 80);
            }
            if (DensityUtil.screenWidth(this) <= MDPI) {
                mLayoutParams.width = DensityUtil.screenWidth(this) / 2 + navHeight;
            } else {
                mLayoutParams.width = DensityUtil.screenWidth(this) / 2;
            }
            mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Hides status and navigation bars in sticky immersive mode while keeping the layout
        // stable when they reappear.
        int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        // Saved for onConfigurationChanged, which also calls this method on a landscape rotation.
        layoutParams = mLayoutParams;
    }

    @Override
    public void resetPosition(WindowManager.LayoutParams mLayoutParams) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLayoutParams.gravity = Gravity.BOTTOM;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLayoutParams.gravity = Gravity.LEFT;
        }
    }

    @Override
    public void initLayout(View mLayout, Bundle savedInstanceState) {
        // Touching outside the window finishes it, a close that reaches onDestroy with isAutoClose
        // still true.
        setFinishOnTouchOutside(true);
        floatActivity = this;
        isAutoClose = true;
        initViews(mLayout);
        // The window always opens on the user-center tab.
        setTableSelection(0);
    }

    private void initViews(View view) {
        accLay = view.findViewById(ResourceHelper.get().getId("f_acc_lay"));
        accImg = view.findViewById(ResourceHelper.get().getId("f_acc_img"));
        accTv = view.findViewById(ResourceHelper.get().getId("f_acc_tv"));
        // Each tab row sends its taps to onClick, which maps the row to its tab index.
        accLay.setOnClickListener(this);

        flLay = view.findViewById(ResourceHelper.get().getId("f_fl_lay"));
        flImg = view.findViewById(ResourceHelper.get().getId("f_fl_img"));
        flTv = view.findViewById(ResourceHelper.get().getId("f_fl_tv"));
        flLay.setOnClickListener(this);

        msgLay = view.findViewById(ResourceHelper.get().getId("f_msg_lay"));
        msgImg = view.findViewById(ResourceHelper.get().getId("f_msg_img"));
        msgTv = view.findViewById(ResourceHelper.get().getId("f_msg_tv"));
        msgLay.setOnClickListener(this);

        kfLay = view.findViewById(ResourceHelper.get().getId("f_kf_lay"));
        kfImg = view.findViewById(ResourceHelper.get().getId("f_kf_img"));
        kfTv = view.findViewById(ResourceHelper.get().getId("f_kf_tv"));
        messageIdFloat = view.findViewById(ResourceHelper.get().getId("messageIdFloat"));
        kfLay.setOnClickListener(this);
        // The unread count is fetched once per creation; nothing in this class refreshes the badge
        // later.
        getUnReadNum();
    }

    private void getUnReadNum() {

        ApiFactory.get().getUnReadNum(new SDKInner.HomeConsumeResult() {
            @Override
            public void result(final boolean ret, final String data) {

                FloatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (ret) {
                            // On success data holds the unread count as text; a count above zero
                            // shows the badge, while zero or a failed call hides it.
                            int number = Integer.parseInt(data);
                            if (number > 0) {
                                messageIdFloat.setVisibility(View.VISIBLE);
                            } else {
                                messageIdFloat.setVisibility(View.GONE);
                            }
                        } else {
                            messageIdFloat.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

    }

    private void setTableSelection(int index) {
        // Selecting the tab already shown does nothing, so no redundant transaction is committed.
        if (lastSelect != index) {
            lastSelect = index;
            cleanSelection();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Every created fragment is hidden first, so only the chosen one is visible after the
            // commit.
            hideFragments(fragmentTransaction);
            switch (index) {
                case 0:
                    addSelection(index, accImg, accTv);
                    if (userRootFragment == null) {
                        // The user-center tab takes its fragment from
                        // UserCenterRootFragment.get(), while the other tabs construct new
                        // fragments.
                        userRootFragment =  UserCenterRootFragment.get();
                        fragmentTransaction.add(ResourceHelper.get().getId("f_frame"), userRootFragment);
                    } else {
                        fragmentTransaction.show(userRootFragment);
                    }
                    break;
                case 1:
                    addSelection(index, flImg, flTv);
                    if (flFragment == null) {
                        flFragment = new RebateRootFragment();
                        fragmentTransaction.add(ResourceHelper.get().getId("f_frame"), flFragment);
                    } else {
                        fragmentTransaction.show(flFragment);
                    }
                    break;
                case 2:
                    addSelection(index, msgImg, msgTv);
                    if (msgFragment == null) {
                        msgFragment = new EmptyFragment();
                        fragmentTransaction.add(ResourceHelper.get().getId("f_frame"), msgFragment);
                    } else {
                        fragmentTransaction.show(msgFragment);
                    }
                    break;
                case 3:
                    addSelection(index, kfImg, kfTv);
                    if (kfFragment == null) {
                        kfFragment = new CustomerFragment();
                        fragmentTransaction.add(ResourceHelper.get().getId("f_frame"), kfFragment);
                    } else {
                        fragmentTransaction.show(kfFragment);
                    }
                    break;
                default:
                    break;
            }
            fragmentTransaction.commit();
        }
    }

    /**
     * Puts all four tabs back to their default icon and grey text before addSelection highlights
     * one.
     */
    private void cleanSelection() {
        accImg.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_acc_def")));
        flImg.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_lb_def")));
        msgImg.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_mes_def")));
        kfImg.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_kf_def")));
        accTv.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_999999")));
        flTv.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_999999")));
        msgTv.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_999999")));
        kfTv.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_999999")));
    }

    private void addSelection(int index, ImageView im, TextView tv) {
        // The chosen tab gets the highlight text color and the select variant of its icon, picked
        // by index.
        tv.setTextColor(getResources().getColor(ResourceHelper.get().getColorId("zq_ff8035")));
        switch (index) {
            case 0:
                im.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_acc_select")));
                break;
            case 1:
                im.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_lb_select")));
                break;
            case 2:
                im.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_mes_select")));
                break;
            case 3:
                im.setImageDrawable(getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_kf_select")));
                break;
            default:
                break;
        }

    }

    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (userRootFragment != null) {
            fragmentTransaction.hide(userRootFragment);
        }
        if (flFragment != null) {
            fragmentTransaction.hide(flFragment);
        }
        if (msgFragment != null) {
            fragmentTransaction.hide(msgFragment);
        }
        if (kfFragment != null) {
            fragmentTransaction.hide(kfFragment);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == accLay) {
            setTableSelection(0);
        } else if (v == flLay) {
            setTableSelection(1);
        } else if (v == msgLay) {
            setTableSelection(2);
        } else if (v == kfLay) {
            setTableSelection(3);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait sets the same size and gravity that resetSize and resetPosition give at
        // creation.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.screenHeight(this) / 2;
            layoutParams.gravity = Gravity.BOTTOM;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Same width as at creation, the navigation bar area included on small screens.
            resetSize(layoutParams);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.LEFT;
        }
        // The changed params take effect only once they are set back on the window.
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applies the same immersive flags again each time the window regains focus.
        if (hasFocus) {
            int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("FloatActivity onDestroy");
        // Cleared only while it still points here, so a newer instance set in initLayout is kept.
        if (floatActivity == this) {
            floatActivity = null;
        }
        if (mDestroyListener != null) {
            // The listener is told only when close() did not start this destroy, for example after
            // a touch outside.
            if (isAutoClose) {
                mDestroyListener.onDestroy();
            }
        }
    }

    public static void close() {
        LogUtil.d("FloatActivity close...");
        if (floatActivity != null) {
            // Set before finish so the onDestroy that follows skips the listener.
            isAutoClose = false;
            floatActivity.finish();
            floatActivity = null;
        }
        // With the listener dropped, later instances notify nothing until setDestroyListener is
        // called again.
        if (mDestroyListener != null) {
            mDestroyListener = null;
        }
    }

}
