/*
 * Hosts three tabs, for coupons, welfare and gift packs, each as a child fragment in the
 * re_controller container. setSelection hides every child already created and resets all tab
 * labels. It then styles the chosen tab and either adds its fragment on first use or shows the
 * existing one, all in a single transaction. Children are created lazily and kept, so switching
 * tabs shows the same instances instead of rebuilding them. The coupon tab is selected each time
 * the view is created.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class RebateFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate");
    }

    private LinearLayout djqLay,flLay,lbLay;
    private TextView djqTv,flTv,lbTv;
    private View djqLine,flLine,lbLine;

    private FragmentManager fragmentManager;
    private Fragment couponFragment,flFragment,lbFragment;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the first child manager so later view recreations reuse it; setSelection needs it
        // set before it runs.
        if(fragmentManager==null){
            fragmentManager = getChildFragmentManager();
        }
        initView();
        // Selects tab 0 only after initView, because setSelection styles the bound tab views.
        setSelection(0);
    }

    private void initView() {
        djqLay = (LinearLayout) findViewById(ResourceHelper.get().getId("re_dqj_lay"));
        flLay = (LinearLayout) findViewById(ResourceHelper.get().getId("re_fl_lay"));
        lbLay = (LinearLayout) findViewById(ResourceHelper.get().getId("re_lb_lay"));
        djqTv = (TextView) findViewById(ResourceHelper.get().getId("re_dqj_tv"));
        flTv = (TextView) findViewById(ResourceHelper.get().getId("re_fl_tv"));
        lbTv = (TextView) findViewById(ResourceHelper.get().getId("re_lb_tv"));
        djqLine = findViewById(ResourceHelper.get().getId("re_dqj_line"));
        flLine = findViewById(ResourceHelper.get().getId("re_fl_line"));
        lbLine = findViewById(ResourceHelper.get().getId("re_lb_line"));
        djqLay.setOnClickListener(this);
        flLay.setOnClickListener(this);
        lbLay.setOnClickListener(this);
    }


    /**
     * pos 0, 1 and 2 map to the coupon, welfare and gift pack tabs; any other value hides all
     * children and leaves every tab unselected. Hiding comes before the add or show, so only the
     * chosen child stays visible.
     */
    public void setSelection(int pos) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        resetStatus();
        switch (pos){
            case 0:
                setSelectStatus(djqTv,djqLine);
                if(couponFragment==null){
                    couponFragment = new RebateCouponFragment();
                    fragmentTransaction.add(ResourceHelper.get().getId("re_controller"),couponFragment);
                }else{
                    fragmentTransaction.show(couponFragment);
                }
                break;
            case 1:
                setSelectStatus(flTv,flLine);
                if(flFragment==null){
                    flFragment = new RebateWelfareFragment();
                    fragmentTransaction.add(ResourceHelper.get().getId("re_controller"),flFragment);
                }else{
                    fragmentTransaction.show(flFragment);
                }
                break;
            case 2:
                setSelectStatus(lbTv,lbLine);
                if(lbFragment==null){
                    lbFragment = new RebateGiftPackFragment();
                    fragmentTransaction.add(ResourceHelper.get().getId("re_controller"),lbFragment);
                }else{
                    fragmentTransaction.show(lbFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the host state has been
        // saved, without throwing; such a change can be lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if(couponFragment!=null){
            fragmentTransaction.hide(couponFragment);
        }
        if(flFragment!=null){
            fragmentTransaction.hide(flFragment);
        }
        if(lbFragment!=null){
            fragmentTransaction.hide(lbFragment);
        }
    }

    /**
     * Unselected look: normal weight at 13sp, with the underline INVISIBLE so it keeps its space
     * in the layout.
     */
    private void resetStatus() {
        djqTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        flTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        lbTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        djqTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        flTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        lbTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        djqLine.setVisibility(View.INVISIBLE);
        flLine.setVisibility(View.INVISIBLE);
        lbLine.setVisibility(View.INVISIBLE);
    }

    /**
     * Selected look: bold at 17sp, with the tab's underline shown.
     */
    private void setSelectStatus(TextView tv,View view) {
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the clicked tab layout to its index; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        if(v==djqLay){
            setSelection(0);
        }else if(v==flLay){
            setSelection(1);
        }
        if(v==lbLay){
            setSelection(2);
        }
    }
}
