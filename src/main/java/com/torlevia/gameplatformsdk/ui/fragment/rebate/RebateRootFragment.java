/*
 * Hosts the rebate screens as child fragments stacked in one "rebate_root" container and switches
 * between them by index. Only one child is visible at a time; the others are hidden rather than
 * removed, so each keeps its state. Children reach this host through the static rebateRootFragment
 * reference to navigate. To open a detail page with data, call setSelection with that page's index
 * first, which creates the child, and then call the matching set…Data method, because those
 * methods do nothing while the child is still null.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlevia.gameplatformsdk.bean.response.GameCouponResponse;
import com.torlevia.gameplatformsdk.bean.response.GameGiftPackResponse;
import com.torlevia.gameplatformsdk.bean.response.GameWelfareResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

/**
 * Description :返利
 */
public class RebateRootFragment extends BaseFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while this
     * fragment's view exists. Child pages use it to switch pages, for example the apply page's
     * back button.
     */
    public static RebateRootFragment rebateRootFragment;

    private FragmentManager fragmentManager;

    /**
     * Each child is created the first time its index is selected, or restored with the host, and
     * then reused, so a null field means that page has never been shown.
     */
    private Fragment mainFragment, couponDetailFragment, welfareDetailFragment, applyWelfareFragment, giftPackDetailFragment;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_root");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("RebateRootFragment  onCreateView...");
        rebateRootFragment = this;
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before setSelection runs, since every selection builds its transaction
        // from this child manager.
        fragmentManager = getChildFragmentManager();
        // After the host is recreated the child manager holds the restored pages; they are taken
        // back into the fields, so no page is added twice and all but the selected one are hidden.
        for (Fragment child : fragmentManager.getFragments()) {
            if (child instanceof RebateFragment) mainFragment = child;
            else if (child instanceof RebateCouponDetailFragment) couponDetailFragment = child;
            else if (child instanceof RebateWelfareDetailFragment) welfareDetailFragment = child;
            else if (child instanceof RebateWelfareApplyFragment) applyWelfareFragment = child;
            else if (child instanceof RebateGiftPackDetailFragment) giftPackDetailFragment = child;
        }
        // Starts on index 0, the main rebate list.
        setSelection(0);
    }

    /**
     * Index 0 is the main page, 1 coupon detail, 2 welfare detail, 3 welfare apply and 4 gift-pack
     * detail. Any other index hides every page and shows none.
     */
    public void setSelection(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Everything created so far is hidden first, so after the commit only the selected page is
        // visible.
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                // On first use the page is added to the container, and add also shows it. On later
                // selections it is only shown again.
                if (mainFragment == null) {
                    mainFragment = new RebateFragment();
                    fragmentTransaction.add(ResourceHelper.get().getId("rebate_root"), mainFragment);
                } else {
                    fragmentTransaction.show(mainFragment);
                }
                break;
            case 1:
                if (couponDetailFragment == null) {
                    couponDetailFragment = new RebateCouponDetailFragment();
                    fragmentTransaction.add(ResourceHelper.get().getId("rebate_root"), couponDetailFragment);
                } else {
                    fragmentTransaction.show(couponDetailFragment);
                }
                break;
            case 2:
                if (welfareDetailFragment == null) {
                    welfareDetailFragment = new RebateWelfareDetailFragment();
                    fragmentTransaction.add(ResourceHelper.get().getId("rebate_root"), welfareDetailFragment);
                } else {
                    fragmentTransaction.show(welfareDetailFragment);
                }
                break;
            case 3:
                if (applyWelfareFragment == null) {
                    applyWelfareFragment = new RebateWelfareApplyFragment();
                    fragmentTransaction.add(ResourceHelper.get().getId("rebate_root"), applyWelfareFragment);
                } else {
                    fragmentTransaction.show(applyWelfareFragment);
                }
                break;
            case 4:
                if (giftPackDetailFragment == null) {
                    giftPackDetailFragment = new RebateGiftPackDetailFragment();
                    fragmentTransaction.add(ResourceHelper.get().getId("rebate_root"), giftPackDetailFragment);
                } else {
                    fragmentTransaction.show(giftPackDetailFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch happen even after the host's state has been
        // saved, at the cost that the change may not survive a state restore.
        fragmentTransaction.commitAllowingStateLoss();
    }


    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (mainFragment != null) {
            fragmentTransaction.hide(mainFragment);
        }
        if (couponDetailFragment != null) {
            fragmentTransaction.hide(couponDetailFragment);
        }
        if (welfareDetailFragment != null) {
            fragmentTransaction.hide(welfareDetailFragment);
        }
        if (applyWelfareFragment != null) {
            fragmentTransaction.hide(applyWelfareFragment);
        }
        if (giftPackDetailFragment != null) {
            fragmentTransaction.hide(giftPackDetailFragment);
        }
    }


    /**
     * This and the setters below forward data only to a page that already exists. Calling one
     * before that page's first setSelection silently drops the data.
     */
    public void setCouponDetailInfoData(int position, GameCouponResponse msg, RebateCouponDetailFragment.ReceiveListener listener) {
        if (couponDetailFragment != null) {
            RebateCouponDetailFragment fragment = (RebateCouponDetailFragment) couponDetailFragment;
            fragment.setCouponData(position, msg, listener);
        }
    }

    public void setWelfareDetailInfo(String welfareId, String welfareContent) {
        if (welfareDetailFragment != null) {
            RebateWelfareDetailFragment fragment = (RebateWelfareDetailFragment) welfareDetailFragment;
            fragment.setWelfareData(welfareId, welfareContent);
        }
    }

    public void setRebateApplyStartParent(int parent) {
        if (applyWelfareFragment != null) {
            RebateWelfareApplyFragment fragment = (RebateWelfareApplyFragment) applyWelfareFragment;
            fragment.setWhereComeFrom(parent);
        }
    }

    public void setApplyGameWelfareInfo(GameWelfareResponse response, String welContent) {
        if (applyWelfareFragment != null) {
            RebateWelfareApplyFragment fragment = (RebateWelfareApplyFragment) applyWelfareFragment;
            fragment.setApplyGameWelfareInfo(response, welContent);
        }
    }

    public void setGiftPackDetailData(int pos, GameGiftPackResponse response, RebateGiftPackDetailFragment.ReceiveGiftPackListener listener) {
        if (giftPackDetailFragment != null) {
            RebateGiftPackDetailFragment fragment = (RebateGiftPackDetailFragment) giftPackDetailFragment;
            fragment.setGiftPackData(pos, response, listener);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static reference means children must not navigate after this view is gone.
        rebateRootFragment = null;
    }

}
