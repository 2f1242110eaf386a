/*
 * Hosts the user-center screens as child fragments inside one container and switches between them
 * by index. setSelectionTab opens one child transaction that first hides every child already
 * created, then creates the chosen child on first use and adds it under its tag (or shows it if it
 * was added before), and commits. The set*Data methods pass results from one child to another by
 * casting the stored field, so they only reach a child that setSelectionTab has already created. A
 * static reference serves get() until onDestroyView clears it, and release then drops the
 * references to every child.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.bean.response.GameUserGiftPackResponse;
import com.torlevia.gameplatformsdk.bean.response.GameUserWelfareListResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import org.json.JSONObject;

public class UserCenterRootFragment extends BaseFragment {

    /**
     * Index of the last selected child. onViewCreated selects it again, so a view rebuilt on this
     * same instance comes back on the screen that was showing rather than on the main one.
     */
    private int currentIndex = 0;
    /**
     * Shared instance handed out by get(). It is cleared in onDestroyView, so the first get()
     * after the view is destroyed creates a new root with all child fields empty.
     */
    private static UserCenterRootFragment rootFragment = null;
    /**
     * Set once in onViewCreated and used by setSelectionTab and release, so neither may run before
     * the view has been created or a NullPointerException follows.
     */
    private FragmentManager childFragmentManager;

    /**
     * Tags passed to add() in setSelectionTab and to findFragmentByTag in release; each child is
     * looked up by the tag it was added with.
     */
    public static final String MAIN = "main";
    public static final String SUB = "sub_acc";
    public static final String ADD_SUB = "add_sub_acc";
    public static final String UPDATE_SUB = "update_sub_acc";
    public static final String ORDER = "order_record";
    public static final String LB_RECORD = "lb_record";
    public static final String LB_DETAIL = "lb_detail";
    public static final String FL_RECORD = "fl_record";
    public static final String FL_DETAIL = "fl_detail";
    public static final String BIND_PHONE = "bind_phone";
    public static final String ANTI = "anti_addiction";
    public static final String PWD = "update_pwd";
    public static final String COUPON = "coupon";
    public static final String COUPON_DETAIL = "coupon_detail" ;
    /**
     * Each child is created lazily by setSelectionTab and kept in its field, so switching back
     * reuses the same instance and its state. A null field means the child has not been opened
     * since the last release.
     */
    private Fragment pwdFragment, subAccFragment, antiFragment, mainFragment, bindPhoneFragment;
    private Fragment addSubAccFragment, orderRecordFragment, lbRecordFragment, flRecordFragment;
    private Fragment updateSubAccFragment, lbDetailFragment, flDetailFragment, couponFragment, couponDetailFragment;


    /**
     * Returns the shared root, creating it with newInstance on the first call or after
     * onDestroyView has cleared it.
     */
    public static UserCenterRootFragment get() {
        if (rootFragment == null) {
            rootFragment = newInstance();
        }
        return rootFragment;
    }
    public static UserCenterRootFragment newInstance() {
        UserCenterRootFragment fragment = new UserCenterRootFragment();
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        // The layout id is looked up by its resource name through ResourceHelper at runtime
        // instead of through a generated constant.
        return ResourceHelper.get().getLayoutId("fragment_zq_u_root");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("onViewCreated.....UserCenterRootFragment");
        // getChildFragmentManager is fetched only once; later view recreations on this instance
        // keep the manager stored here.
        if (childFragmentManager == null) {
            childFragmentManager = getChildFragmentManager();
            LogUtil.d("init childe fragment manager ..");
        }
        // When the activity is missing or finishing, no transaction is started and nothing is
        // shown. Otherwise the stored index is selected again, which is 0 (the main child) on a
        // fresh instance.
        if (getActivity() == null || getActivity().isFinishing()) {
            LogUtil.d("activity为空 ....");
        } else
            setSelectionTab(currentIndex);
    }

    /**
     * Index map: 0 main, 1 sub accounts, 2 coupons, 3 orders, 4 GiftPackRecordFragment, 5
     * WelfareRecordFragment, 6 password, 7 bind phone, 8 anti addiction, 10 add sub account, 11
     * update sub account, 12 GiftPackDetailFragment, 13 WelfareDetailFragment, 14 coupon detail.
     * An index with no case, such as 9, is still stored in currentIndex, hides every child and
     * commits, leaving the container empty.
     */
    public void setSelectionTab(int index) {
        currentIndex = index;
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // Hiding comes first within the same transaction, so the chosen child, if it already
        // existed, is hidden and then shown again and ends visible while all others stay hidden.
        // Trace: moving from index 4 to 12, lbRecordFragment is hidden and lbDetailFragment is
        // created and added under LB_DETAIL to the u_root container. It ends up the only visible
        // child.
        hideFragments(transaction);
        switch (index) {
            case 0:
                // On first selection the child is created here. The same create-then-add-or-show
                // step repeats in every case below, differing only in field, class and tag.
                if (mainFragment == null) {
                    mainFragment = new UserInfoFragment();
                }
                // isAdded prevents adding the same instance to the manager a second time. An
                // instance added before only needs show to undo the hide queued above.
                if (!mainFragment.isAdded()) {
                    transaction.add(ResourceHelper.get().getId("u_root"),  mainFragment,MAIN);
                } else {
                    transaction.show(mainFragment);
                }
                break;
            case 1:
                if (subAccFragment == null) {
                    subAccFragment = new SubAccFragment();
                }
                if (!subAccFragment.isAdded()) {
                    transaction.add(ResourceHelper.get().getId("u_root"), subAccFragment, SUB);
                } else {
                    transaction.show(subAccFragment);
                }

                break;
            case 2:
                if (couponFragment == null) {
                    couponFragment = new CouponFragment();
                }
                if (!couponFragment.isAdded()) {
                    transaction.add(ResourceHelper.get().getId("u_root"), couponFragment, COUPON);
                } else {
                    transaction.show(couponFragment);
                }
                break;
            case 10:
                if (addSubAccFragment == null) {
                    addSubAccFragment = new AddSubAccFragment();
                }
                if (!addSubAccFragment.isAdded()) {
                    transaction.add(ResourceHelper.get().getId("u_root"), addSubAccFragment, ADD_SUB);
                } else {
                    transaction.show(addSubAccFragment);
                }
                break;
            case 3:
                if (orderRecordFragment == null) {
                    orderRecordFragment = new OrderRecordFragment();
                }
                if (!orderRecordFragment.isAdded()) {
                    transaction.add(ResourceHelper.get().getId("u_root"), orderRecordFragment, ORDER);
                } else {
                    transaction.show(orderRecordFragment);
                }
                break;
            case 4:
                if (lbRecordFragment == null) {
                    lbRecordFragment = new GiftPackRecordFragment();
                }
                if (!lbRecordFragment.isAdded()) {
                    transaction.add(ResourceHelper.get().getId("u_root"), lbRecordFragment, LB_RECORD);
                } else {
                    transaction.show(lbRecordFragment);
                }
                break;
            case 5:
                if (flRecordFragment == null) {
                    flRecordFragment = new WelfareRecordFragment();
                }
                if (!flRecordFragment.isAdded()) {
                    transaction.add(ResourceHelper.get().getId("u_root"), flRecordFragment, FL_RECORD);
                } else {
                    transaction.show(flRecordFragment);
                }
                break;
            case 11:
                if (updateSubAccFragment == null) {
                    updateSubAccFragment = new UpdateSubAccFragment();
                }
                if (!updateSubAccFragment.isAdded()) {
                    transaction.add(ResourceHelper.get().getId("u_root"), updateSubAccFragment, UPDATE_SUB);
                } else {
                    transaction.show(updateSubAccFragment);
                }
                break;
            case 12:
                if (lbDetailFragment == null) {
                    lbDetailFragment = new GiftPackDetailFragment();
                }
                if (!lbDetailFragment.isAdded()) {
                    transaction.add(ResourceHelper.get().getId("u_root"), lbDetailFragment, LB_DETAIL);
                } else {
                    transaction.show(lbDetailFragment);
                }
                break;
            case 13:
                if (flDetailFragment == null) {
                    flDetailFragment = new WelfareDetailFragment();
                }
                if (!flDetailFragment.isAdded()) {
                    transaction.add(ResourceHelper.get().getId("u_root"), flDetailFragment, FL_DETAIL);
                } else {
                    transaction.show(flDetailFragment);
                }
                break;
            case 14:
                if (couponDetailFragment == null) {
                    couponDetailFragment = new CouponDetailInfoFragment();
                }
                if (!couponDetailFragment.isAdded()) {
                    transaction.add(ResourceHelper.get().getId("u_root"), couponDetailFragment, COUPON_DETAIL);
                } else {
                    transaction.show(couponDetailFragment);
                }
                break;
            case 7:
                if (bindPhoneFragment == null) {
                    bindPhoneFragment = new BindPhoneFragment();
                }
                if (!bindPhoneFragment.isAdded()) {
                    transaction.add(ResourceHelper.get().getId("u_root"), bindPhoneFragment, BIND_PHONE);
                } else {
                    transaction.show(bindPhoneFragment);
                }
                break;
            case 8:
                if (antiFragment == null) {
                    antiFragment = new AntiAddictionFragment();
                }
                if (!antiFragment.isAdded()) {
                    transaction.add(ResourceHelper.get().getId("u_root"), antiFragment, ANTI);
                } else {
                    transaction.show(antiFragment);
                }
                break;
            case 6:
                if (pwdFragment == null) {
                    pwdFragment = new UpdatePasswordFragment();
                }
                if (!pwdFragment.isAdded()) {
                    transaction.add(ResourceHelper.get().getId("u_root"), pwdFragment, PWD);
                } else {
                    transaction.show(pwdFragment);
                }
                break;

        }
        // commit schedules the transaction instead of running it at once, but the field
        // assignments above take effect immediately. A set*Data call made right after
        // setSelectionTab therefore already finds the child.
        transaction.commit();
    }

    /**
     * Hides every child created so far. Fields that are still null are skipped because that child
     * was never added.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (subAccFragment != null) {
            transaction.hide(subAccFragment);
        }
        if (addSubAccFragment != null) {
            transaction.hide(addSubAccFragment);
        }
        if (updateSubAccFragment != null) {
            transaction.hide(updateSubAccFragment);
        }
        if (orderRecordFragment != null) {
            transaction.hide(orderRecordFragment);
        }
        if (lbRecordFragment != null) {
            transaction.hide(lbRecordFragment);
        }
        if (lbDetailFragment != null) {
            transaction.hide(lbDetailFragment);
        }
        if (flRecordFragment != null) {
            transaction.hide(flRecordFragment);
        }
        if (flDetailFragment != null) {
            transaction.hide(flDetailFragment);
        }
        if (bindPhoneFragment != null) {
            transaction.hide(bindPhoneFragment);
        }
        if (antiFragment != null) {
            transaction.hide(antiFragment);
        }
        if (pwdFragment != null) {
            transaction.hide(pwdFragment);
        }
        if (couponFragment != null) {
            transaction.hide(couponFragment);
        }
        if (couponDetailFragment != null) {
            transaction.hide(couponDetailFragment);
        }

    }

    /**
     * Forwards coupon detail data to the coupon detail child. If index 14 has never been selected,
     * the field is null and the data is silently dropped, so that index must be selected before
     * this call for the data to arrive.
     */
    public void setCouponDetailData(GameUserCouponResponse data) {
        if (couponDetailFragment != null) {
            CouponDetailInfoFragment fragment = (CouponDetailInfoFragment) couponDetailFragment;
            fragment.setCouponDetailData(data);
        }
    }
    /**
     * Passes the position and JSON of the sub account being edited to the update child (index 11).
     * The call is ignored when that child has not been created.
     */
    public void setUpdateSubAccFragmentData(int pos, JSONObject subAccInfo) {
        if (updateSubAccFragment != null) {
            UpdateSubAccFragment fragment = (UpdateSubAccFragment) updateSubAccFragment;
            fragment.setSubAccountInfo(pos, subAccInfo);
        }
    }

    /**
     * Reports an add or update back to the sub account list child (index 1). isAdd tells which of
     * the two happened and pos gives the list position. The call is ignored when the list child
     * does not exist.
     */
    public void setUpdateSubResult(boolean isAdd, int pos, JSONObject newSubAcc) {
        if (subAccFragment != null) {
            SubAccFragment fragment = (SubAccFragment) subAccFragment;
            fragment.handleUpdateSubAccResult(isAdd, pos, newSubAcc);
        }
    }

    /**
     * Same pattern for the gift pack detail child, which exists only after index 12 has been
     * selected.
     */
    public void setGiftPackDetailData(GameUserGiftPackResponse data) {
        if (lbDetailFragment != null) {
            GiftPackDetailFragment giftPackDetailFragment = (GiftPackDetailFragment) lbDetailFragment;
            giftPackDetailFragment.setGiftPackDetailData(data);
        }
    }

    /**
     * Same pattern for the welfare detail child, which exists only after index 13 has been
     * selected.
     */
    public void setWelfareDetailData(GameUserWelfareListResponse response) {
        if (flDetailFragment != null) {
            WelfareDetailFragment fragment = (WelfareDetailFragment) flDetailFragment;
            fragment.setWelfareDetailData(response);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d("onDestroyView.....");
        // Clearing the static reference first makes the next get() build a new root instead of
        // returning this one, whose view is gone.
        rootFragment = null;
        // release then drops every child reference so this instance keeps no children tied to the
        // destroyed view.
        release();
    }

    /**
     * Each child is found again by its tag instead of being taken from its field, a removal for it
     * is queued on one transaction, which is then committed, and its field is set to null so the
     * next setSelectionTab creates a fresh child. A child the manager cannot find also leaves its
     * field null, since the lookup result overwrites the field.
     */
    private void release() {
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        mainFragment = childFragmentManager.findFragmentByTag(MAIN);
        if (mainFragment != null) {
            transaction.remove(mainFragment);
            mainFragment = null;
        }
        subAccFragment = childFragmentManager.findFragmentByTag(SUB);
        if (subAccFragment != null) {
            transaction.remove(subAccFragment);
            subAccFragment = null;
        }
        addSubAccFragment = childFragmentManager.findFragmentByTag(ADD_SUB);
        if (addSubAccFragment != null) {
            transaction.remove(addSubAccFragment);
            addSubAccFragment = null;
        }
        updateSubAccFragment = childFragmentManager.findFragmentByTag(UPDATE_SUB);
        if (updateSubAccFragment != null) {
            transaction.remove(updateSubAccFragment);
            updateSubAccFragment = null;
        }
        orderRecordFragment = childFragmentManager.findFragmentByTag(ORDER);
        if (orderRecordFragment != null) {
            transaction.remove(orderRecordFragment);
            orderRecordFragment = null;
        }
        lbRecordFragment = childFragmentManager.findFragmentByTag(LB_RECORD);
        if (lbRecordFragment != null) {
            transaction.remove(lbRecordFragment);
            lbRecordFragment = null;
        }
        lbDetailFragment = childFragmentManager.findFragmentByTag(LB_DETAIL);
        if (lbDetailFragment != null) {
            transaction.remove(lbDetailFragment);
            lbDetailFragment = null;
        }
        flRecordFragment = childFragmentManager.findFragmentByTag(FL_RECORD);
        if (flRecordFragment != null) {
            transaction.remove(flRecordFragment);
            flRecordFragment = null;
        }
        flDetailFragment = childFragmentManager.findFragmentByTag(FL_DETAIL);
        if (flDetailFragment != null) {
            transaction.remove(flDetailFragment);
            flDetailFragment = null;
        }
        bindPhoneFragment = childFragmentManager.findFragmentByTag(BIND_PHONE);
        if (bindPhoneFragment != null) {
            transaction.remove(bindPhoneFragment);
            bindPhoneFragment = null;
        }
        antiFragment = childFragmentManager.findFragmentByTag(ANTI);
        if (antiFragment != null) {
            transaction.remove(antiFragment);
            antiFragment = null;
        }
        pwdFragment = childFragmentManager.findFragmentByTag(PWD);
        if (pwdFragment != null) {
            transaction.remove(pwdFragment);
            pwdFragment = null;
        }
        couponFragment = childFragmentManager.findFragmentByTag(COUPON);
        if (couponFragment != null) {
            transaction.remove(couponFragment);
            couponFragment = null;
        }
        couponDetailFragment = childFragmentManager.findFragmentByTag(COUPON_DETAIL);
        if (couponDetailFragment != null) {
            transaction.remove(couponDetailFragment);
            couponDetailFragment = null;
        }
        transaction.commitAllowingStateLoss();
    }
}
