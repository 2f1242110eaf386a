/*
 * Lists the user's sub-accounts from local SPTool storage and offers switch, edit and add actions.
 * The list is loaded once in onViewCreated, ordered by UserSubAccount.sort. Edits and additions
 * made elsewhere return through handleUpdateSubAccResult, which updates the adapter and writes
 * back to storage. Confirming a switch closes FloatActivity, turns off quick login and notifies
 * the platform's switch-account listener if one is registered.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.UserCenterSubAccAdapter;
import com.torlevia.gameplatformsdk.bean.response.UserSubAccount;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.activity.FloatActivity;
import com.torlevia.gameplatformsdk.ui.widget.CommonDialog;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小号列表
 */

public class SubAccFragment extends BaseFragment {


    private ListView listView;
    private ImageView backImg;
    private TextView titleTv, addTv;
    private UserCenterSubAccAdapter adapter;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_u_sub_acc");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) findViewById(ResourceHelper.get().getId("u_list_view"));
        backImg = (ImageView) findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = (TextView) findViewById(ResourceHelper.get().getId("top_title_tv"));
        addTv = (TextView) findViewById(ResourceHelper.get().getId("u_sub_tv"));
        titleTv.setText("我的小号");
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCenterRootFragment.get().setSelectionTab(0);
            }
        });

        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DoubleClickUtil drops rapid repeat taps so tab 10 is not selected twice.
                if (!DoubleClickUtil.isDoubleClick()){
                    UserCenterRootFragment.get().setSelectionTab(10);
                }
            }
        });
        initListView();
        initViewData();

    }

    private void initListView(){
        adapter = new UserCenterSubAccAdapter(getActivity());
        // The header is inflated without a parent and added before setAdapter, the order older
        // Android ListView versions require for header views.
        View headerView = LayoutInflater.from(getContext()).inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_sub_acc_adapter_header"),null);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        adapter.setSwitchButtonListener(new UserCenterSubAccAdapter.ButtonListener() {
            @Override
            public void onClick(UserSubAccount data,int position) {

                showSwitchDialog(data);

            }
        });

        adapter.setUpdateButtonListener(new UserCenterSubAccAdapter.ButtonListener() {
            @Override
            public void onClick(UserSubAccount data,int position) {
                LogUtil.d("position:"+position);
                // Loads the stored JSON for this sub-account and forwards it with the row position
                // after selecting tab 11, so the edit result can come back to
                // handleUpdateSubAccResult with the same position.
                JSONObject currentSubAcc = UserSubAccount.querySubAccount(activity,data);
                UserCenterRootFragment.get().setSelectionTab(11);
                UserCenterRootFragment.get().setUpdateSubAccFragmentData(position, currentSubAcc);
            }
        });
    }
    private void initViewData(){
        JSONArray array = SPTool.allSubAccounts(this.getActivity());
        // With no stored sub-accounts the adapter stays as created, empty apart from the header.
        if (array == null || array.length() == 0){
            return;
        }

        List<UserSubAccount> list =UserSubAccount.sort(this.getActivity(),array);
        adapter.replace(list);

    }

    /**
     * When create is true the new account is appended. Otherwise the row at clickPosition is
     * replaced, and a clickPosition of 0 is also saved as the current login sub-account. In both
     * cases the JSON is then passed to SPTool.addSubAccount, so storage and adapter receive the
     * same object.
     */
    public void handleUpdateSubAccResult(boolean create, int clickPosition, JSONObject subAccount){
        if (create){
            adapter.addItem(UserSubAccount.create(subAccount));
        }else{
            adapter.updateItem(clickPosition,UserSubAccount.create(subAccount));
            if (clickPosition == 0){
                SPTool.saveCurrentLoginSubAccountInfo(activity,subAccount);
            }
        }
        SPTool.addSubAccount(activity,subAccount);
    }

    /**
     * The dialog only runs code on confirm; dismissing it changes nothing.
     */
    private void showSwitchDialog(final UserSubAccount data){
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        builder.setTitle("切换小号");
        builder.setContent("确定切换到小号 \"" + data.getNickName() + "\" 登录吗");
        builder.setOnEnsureClickListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick() {
                LogUtil.d("点击了确定....");
                // The chosen sub-account becomes the current one, so the next login offers it first.
                SPTool.saveCurrentLoginSubAccountInfo(activity, UserSubAccount.querySubAccount(activity, data));

                // The float UI is closed and quick login disabled before the listener is told the
                // switch succeeded.
                FloatActivity.close();

                SPTool.setQuickLoginStatus(activity,false);

                // The switch-account listener is optional; without one, confirming only closes
                // FloatActivity and clears the quick-login flag.
                if (ZQPlatformSDK.get().getSwitchAccountListener() != null){
                    ZQPlatformSDK.get().getSwitchAccountListener().success();
                }

            }
        });

        builder.create().show();
    }

}
