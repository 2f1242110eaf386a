/*
 * Hosts four gift pack tabs, each backed by a lazily created list page in a child container.
 * onViewCreated fetches the whole pack list once, and handleGiftPackDataTable sorts the parsed
 * packs into four lists by type before setTableSelection opens the first tab. Switching tabs hides
 * every existing page and then either adds the chosen one, built with its list in the arguments,
 * or shows it again. Each tab therefore keeps its page after the first visit. fragmentManager must
 * be set before any tab is selected, which onViewCreated does ahead of the request.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameGiftPackResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateGiftPackFragment extends BaseFragment implements View.OnClickListener {
    /**
     * This is the child manager of this fragment, so the tab pages live inside it and go with it.
     */
    private FragmentManager fragmentManager;
    /**
     * 常规
     */
    LinearLayout normalLay;
    TextView normalTv;
    private Fragment normalFragment;
    /**
     * Each tab has a layout, a label, a lazily built page and the packs of its type; the lists are
     * filled from the server reply.
     */
    private List<GameGiftPackResponse> normalList = new ArrayList<>();

    /**
     * 限时
     */
    LinearLayout limitLay;
    TextView limitTv;
    private Fragment limitFragment;
    private List<GameGiftPackResponse> limitList = new ArrayList<>();


    /**
     * 当天
     */
    LinearLayout oneDayLay;
    TextView oneDayTv;
    private Fragment oneDayFragment;
    private List<GameGiftPackResponse> oneDayList = new ArrayList<>();


    /**
     * 长期
     */
    LinearLayout longLay;
    TextView longTv;
    private Fragment longFragment;
    private List<GameGiftPackResponse> longList = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_lb");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned before the request so setTableSelection, which the callback calls, has a
        // manager to use.
        fragmentManager = getChildFragmentManager();
        initViews();

        /**
         * 网络拉取礼包信息列表
         */
        showLoading();
        ApiFactory.get().requestGameGiftPackList(new SDKInner.GameGiftPack() {
            @Override
            public void result(boolean ret, final String data) {
                dismiss();
                if (!ret) {
                    // On failure the first tab still opens, showing its empty list, and the server
                    // message is toasted.
                    setTableSelection(RebateGiftPackInfoFragment.NORMAL);
                    ToastUtl.showToast(activity, data);
                } else {
                    // Parsing and tab setup run on the UI thread because they build fragments and
                    // change views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleGiftPackDataTable(data);
                        }
                    });
                }
            }
        });
    }

    private void handleGiftPackDataTable(String data) {
        try {
            // The reply is a JSON array of pack objects, and each one is turned into a response by
            // GameGiftPackResponse.create.
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                GameGiftPackResponse response = GameGiftPackResponse.create(object);
                // Packs whose type matches none of the four are dropped. Example: an array of
                // three NORMAL packs and one ONEDAY pack leaves normalList with three, oneDayList
                // with one and the other two lists empty.
                if (response.getType() == GameGiftPackResponse.Type.NORMAL) {
                    normalList.add(response);
                } else if (response.getType() == GameGiftPackResponse.Type.LIMITTIME) {
                    limitList.add(response);
                } else if (response.getType() == GameGiftPackResponse.Type.ONEDAY) {
                    oneDayList.add(response);
                } else if (response.getType() == GameGiftPackResponse.Type.LONGTERM) {
                    longList.add(response);
                }
            }
        } catch (JSONException e) {
            // A malformed element ends parsing; packs read before it stay in their lists, and the
            // first tab still opens below.
            e.printStackTrace();
        }
        setTableSelection(RebateGiftPackInfoFragment.NORMAL);
    }

    private void initViews() {
        normalLay = (LinearLayout) findViewById(ResourceHelper.get().getId("gp_normal_lay"));
        normalTv = (TextView) findViewById(ResourceHelper.get().getId("gp_normal_tv"));
        limitLay = (LinearLayout) findViewById(ResourceHelper.get().getId("gp_xs_lay"));
        limitTv = (TextView) findViewById(ResourceHelper.get().getId("gp_xs_tv"));
        oneDayLay = (LinearLayout) findViewById(ResourceHelper.get().getId("gp_day_lay"));
        oneDayTv = (TextView) findViewById(ResourceHelper.get().getId("gp_day_tv"));
        longLay = (LinearLayout) findViewById(ResourceHelper.get().getId("gp_long_lay"));
        longTv = (TextView) findViewById(ResourceHelper.get().getId("gp_long_tv"));

        normalLay.setOnClickListener(this);
        limitLay.setOnClickListener(this);
        oneDayLay.setOnClickListener(this);
        longLay.setOnClickListener(this);
    }


    /**
     * index 0 to 3 picks the NORMAL, LIMIT, ONE_DAY and LONG pages, matching the constants of
     * RebateGiftPackInfoFragment; any other value clears every highlight, hides all pages and
     * shows none.
     */
    private void setTableSelection(int index) {
        cleanSelection();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding every page first means exactly one page is visible after the commit, whichever
        // was shown before.
        hideFragments(fragmentTransaction);
        switch (index) {
            case RebateGiftPackInfoFragment.NORMAL:
                addSelection(normalTv, normalLay);
                // The first visit builds the page with its list and adds it to the
                // gp_fg_controller container; later visits only show the kept instance, so its
                // list state survives.
                if (normalFragment == null) {
                    normalFragment = createTargetFragment(RebateGiftPackInfoFragment.NORMAL, normalList);
                    fragmentTransaction.add(ResourceHelper.get().getId("gp_fg_controller"), normalFragment);
                } else {
                    fragmentTransaction.show(normalFragment);
                }
                break;
            case RebateGiftPackInfoFragment.LIMIT:
                addSelection(limitTv, limitLay);
                if (limitFragment == null) {
                    limitFragment = createTargetFragment(RebateGiftPackInfoFragment.LIMIT, limitList);
                    fragmentTransaction.add(ResourceHelper.get().getId("gp_fg_controller"), limitFragment);
                } else {
                    fragmentTransaction.show(limitFragment);
                }
                break;
            case RebateGiftPackInfoFragment.ONE_DAY:
                addSelection(oneDayTv, oneDayLay);
                if (oneDayFragment == null) {
                    oneDayFragment = createTargetFragment(RebateGiftPackInfoFragment.ONE_DAY, oneDayList);
                    fragmentTransaction.add(ResourceHelper.get().getId("gp_fg_controller"), oneDayFragment);
                } else {
                    fragmentTransaction.show(oneDayFragment);
                }
                break;
            case RebateGiftPackInfoFragment.LONG:
                addSelection(longTv, longLay);
                if (longFragment == null) {
                    longFragment = createTargetFragment(RebateGiftPackInfoFragment.LONG, longList);
                    fragmentTransaction.add(ResourceHelper.get().getId("gp_fg_controller"), longFragment);
                } else {
                    fragmentTransaction.show(longFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even when the callback arrives after
        // state has been saved, at the cost of this transaction not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * 清除选中状态
     */
    private void cleanSelection() {
        // Every label goes back to the same unselected color and every tab layout loses its
        // selected state before one tab is highlighted.
        normalTv.setTextColor(Color.parseColor("#333333"));
        limitTv.setTextColor(Color.parseColor("#333333"));
        oneDayTv.setTextColor(Color.parseColor("#333333"));
        longTv.setTextColor(Color.parseColor("#333333"));

        normalLay.setSelected(false);
        limitLay.setSelected(false);
        oneDayLay.setSelected(false);
        longLay.setSelected(false);
    }

    /**
     * 添加选择效果
     */
    public void addSelection(TextView textView, View layout) {
        // The selected flag also drives the early return in onClick, so tapping the open tab does
        // nothing.
        layout.setSelected(true);
        textView.setTextColor(Color.WHITE);
    }

    /**
     * 隐藏所有的fragment
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        // Only pages already created are hidden; tabs never visited have no fragment yet.
        if (normalFragment != null) {
            fragmentTransaction.hide(normalFragment);
        }
        if (limitFragment != null) {
            fragmentTransaction.hide(limitFragment);
        }
        if (oneDayFragment != null) {
            fragmentTransaction.hide(oneDayFragment);
        }
        if (longFragment != null) {
            fragmentTransaction.hide(longFragment);
        }
    }

    private RebateGiftPackInfoFragment createTargetFragment(int index, List<GameGiftPackResponse> data) {
        RebateGiftPackInfoFragment giftPackInfoFragment = new RebateGiftPackInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(RebateGiftPackInfoFragment.START_TAG, index);
        // The cast holds because each list is an ArrayList, which is Serializable; START_TAG
        // records which tab the page belongs to.
        bundle.putSerializable(RebateGiftPackInfoFragment.START_DATA, (Serializable) data);
        giftPackInfoFragment.setArguments(bundle);
        return giftPackInfoFragment;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps on the tab that is already open, so no needless transaction is run.
        if (v.isSelected()) return;
        if (v == normalLay) {
            setTableSelection(RebateGiftPackInfoFragment.NORMAL);
        } else if (v == limitLay) {
            setTableSelection(RebateGiftPackInfoFragment.LIMIT);
        } else if (v == oneDayLay) {
            setTableSelection(RebateGiftPackInfoFragment.ONE_DAY);
        } else if (v == longLay) {
            setTableSelection(RebateGiftPackInfoFragment.LONG);
        }
    }

}
