/*
 * Hosts the coupon screen with three tabs: unused, used and expired. Each time the fragment
 * becomes visible, it fetches the user's coupons, parses the JSON array on the UI thread into
 * three lists by status, and selects tab 0. setSelection resets the tab styling and hides every
 * existing child list fragment. It then adds or shows the chosen one inside cp_fg_controller and
 * hands it the matching list. Child fragments are created lazily and reused, and tab clicks reach
 * setSelection through onClick.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backImg;
    private TextView titleTv;

    //LayoutView
    private LinearLayout notUseLay;
    private LinearLayout hasUseLay;
    private LinearLayout expiredLay;

    private TextView notUseTv;
    private TextView hasUseTv;
    private TextView expiredTv;

    private View notUseLine;
    private View hasUseLine;
    private View expiredLine;

    //数据适配
    private List<GameUserCouponResponse> notUseList = new ArrayList<>();    //未使用
    private List<GameUserCouponResponse> hasUseList = new ArrayList<>();    //已使用
    private List<GameUserCouponResponse> expireList = new ArrayList<>();    //已过期

    /**
     * Each is created the first time its tab is selected and kept afterwards, so later selections
     * show it instead of adding it again.
     */
    private CouponListFragment notUseFragment;
    private CouponListFragment hasUseFragment;
    private CouponListFragment expireFragment;

    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_coupon");
    }

    private void initTitle() {
        backImg = (ImageView) findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = (TextView) findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks the user-centre root fragment to switch to tab 0.
                UserCenterRootFragment.get().setSelectionTab(0);
            }
        });
        titleTv.setText("代金券");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager is used because the list fragments are nested inside this
        // fragment's own layout. It is captured only once, even if the view is recreated.
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        initTitle();
        initView();
    }

    private void initView() {
        notUseLay = (LinearLayout) findViewById(ResourceHelper.get().getId("cp_not_use_lay"));
        hasUseLay = (LinearLayout) findViewById(ResourceHelper.get().getId("cp_has_use_lay"));
        expiredLay = (LinearLayout) findViewById(ResourceHelper.get().getId("cp_out_lay"));

        notUseTv = (TextView) findViewById(ResourceHelper.get().getId("cp_not_use_tv"));
        hasUseTv = (TextView) findViewById(ResourceHelper.get().getId("cp_has_use_tv"));
        expiredTv = (TextView) findViewById(ResourceHelper.get().getId("cp_out_tv"));

        notUseLine = (View) findViewById(ResourceHelper.get().getId("cp_not_use_line"));
        hasUseLine = (View) findViewById(ResourceHelper.get().getId("cp_has_use_line"));
        expiredLine = (View) findViewById(ResourceHelper.get().getId("cp_out_line"));

        notUseLay.setOnClickListener(this);
        hasUseLay.setOnClickListener(this);
        expiredLay.setOnClickListener(this);
    }

    /**
     * Order matters here. resetStatus clears every tab before the chosen one is highlighted, and
     * hideFragments runs in the same transaction before add or show, so only the chosen list is
     * visible after the commit. An index outside 0..2 just hides all the lists.
     */
    private void setSelection(int index) {
        resetStatus();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        switch (index) {
            case CouponListFragment.NOT_USE:
                setSelectStatus(notUseTv, notUseLine);
                if (notUseFragment == null) {
                    notUseFragment = new CouponListFragment();
                    fragmentTransaction.add(ResourceHelper.get().getId("cp_fg_controller"), notUseFragment);
                } else {
                    fragmentTransaction.show(notUseFragment);
                }
                // setData runs synchronously before the commit, so a newly added fragment already
                // holds its list when its view is created. An existing fragment gets the fresh
                // list before it becomes visible again.
                notUseFragment.setData(index, notUseList);
                break;
            case CouponListFragment.HAS_USE:
                setSelectStatus(hasUseTv, hasUseLine);
                if (hasUseFragment == null) {
                    hasUseFragment = new CouponListFragment();
                    fragmentTransaction.add(ResourceHelper.get().getId("cp_fg_controller"), hasUseFragment);
                } else {
                    fragmentTransaction.show(hasUseFragment);
                }
                hasUseFragment.setData(index, hasUseList);
                break;
            case CouponListFragment.HAS_EXPIRE:
                setSelectStatus(expiredTv, expiredLine);
                if (expireFragment == null) {
                    expireFragment = new CouponListFragment();
                    fragmentTransaction.add(ResourceHelper.get().getId("cp_fg_controller"), expireFragment);
                } else {
                    fragmentTransaction.show(expireFragment);
                }
                expireFragment.setData(index, expireList);
                break;
        }
        // commitAllowingStateLoss lets the switch go ahead even if the state has already been
        // saved, for example when the network callback arrives late. The change may then be lost
        // if that saved state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Only fragments created so far are hidden. A null field means that tab has never been added.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (notUseFragment != null) {
            fragmentTransaction.hide(notUseFragment);
        }
        if (hasUseFragment != null) {
            fragmentTransaction.hide(hasUseFragment);
        }
        if (expireFragment != null) {
            fragmentTransaction.hide(expireFragment);
        }
    }

    // 重置状态的方法
    private void resetStatus() {
        notUseTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        hasUseTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        expiredTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        notUseTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        hasUseTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        expiredTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        notUseLine.setVisibility(View.INVISIBLE);
        hasUseLine.setVisibility(View.INVISIBLE);
        expiredLine.setVisibility(View.INVISIBLE);
    }

    //设置选中状态
    private void setSelectStatus(TextView tv, View view){
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Public static flag that CouponListFragment sets when it opens a coupon's detail screen.
     */
    public static boolean isBackFromDetail = false;
    @Override
    public void onClick(View v) {
        // Each tab layout maps to one index. Clicks on any other view change nothing.
        if (v == notUseLay) {
            setSelection(CouponListFragment.NOT_USE);
        } else if (v == hasUseLay) {
            setSelection(CouponListFragment.HAS_USE);
        }
        if (v == expiredLay) {
            setSelection(CouponListFragment.HAS_EXPIRE);
        }
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        // Refetches on every visibility, not just the first. Returning from the detail screen
        // therefore reloads all three lists and resets to tab 0.
        initViewData();
    }

    private void initViewData() {
        // The loading indicator stays until the callback, which dismisses it for both success and
        // failure.
        showLoading();
        ApiFactory.get().userCoupons(new SDKInner.UserCoupon() {
            @Override
            public void result(boolean ret, final String data) {
                dismiss();
                if (!ret) {
                    // On failure, the returned data string itself is shown as the toast text.
                    ToastUtl.showToast(activity, data);
                } else {
                    // An empty success payload leaves the lists and the selected tab untouched.
                    // Parsing moves to the UI thread because it ends in view and fragment changes
                    // inside setSelection.
                    if (!AppUtils.isEmptyStr(data)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parseCouponData(data);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The lists are cleared first, so a refetch replaces the old coupons rather than appending to
     * them. Statuses other than the three known ones are dropped. If the JSON fails partway, the
     * items already sorted are kept and tab 0 is still selected. For example, an array of 3 whose
     * third entry is malformed yields 2 sorted coupons.
     */
    private void parseCouponData(String data) {
        notUseList.clear();
        hasUseList.clear();
        expireList.clear();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                GameUserCouponResponse result = GameUserCouponResponse.create(jsonObject);
                if (result.getStatus().equals("NOTUSE")) {
                    notUseList.add(result);
                } else if (result.getStatus().equals("USED")) {
                    hasUseList.add(result);
                } else if (result.getStatus().equals("EXPIRE")) {
                    expireList.add(result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setSelection(CouponListFragment.NOT_USE);
    }
}
