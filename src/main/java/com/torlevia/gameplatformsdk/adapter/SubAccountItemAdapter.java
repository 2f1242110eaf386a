/*
 * Lists sub-accounts with one checkbox each and keeps at most one of them checked. Checked state
 * lives on each UserSubAccount item, not on the views. Binding restores that state, and the
 * checkbox listener updates the items, tracks selectPosition and redraws. The first row is marked
 * as the last login when the stored last-login record matches its main account user id.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.UserSubAccount;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubAccountItemAdapter extends BaseAdapter {

    private List<UserSubAccount> mList;
    private Context context;
    private int selectPosition = -1; //当前选中的位置，未选中为 -1
    ViewHolder holder = null;
    private OnItemOnClickListener onItemOnClickListener;

    public SubAccountItemAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    public SubAccountItemAdapter(Context context, List<UserSubAccount> list) {
        this.context = context;
        if (list != null) {
            this.mList = list;
        } else {
            this.mList = new ArrayList<>();
        }
    }

    public void addData(UserSubAccount str) {
        mList.add(str);
        notifyDataSetChanged();
    }

    public void replaceData(List<UserSubAccount> list) {
        if (list != null) {
            mList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Adds at pos without notifying. The row appears once a later call notifies, such as addData
     * or replaceData.
     */
    public void insertData(int pos, UserSubAccount str) {
        mList.add(pos, str);
    }

    /**
     * A null listener is ignored, so the previous listener stays in place.
     */
    public void setOnItemOnClickListener(SubAccountItemAdapter.OnItemOnClickListener onItemOnClickListener) {
        if (onItemOnClickListener != null) {
            this.onItemOnClickListener = onItemOnClickListener;
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_activity_sub_acc_adapter"), viewGroup, false);
            holder.nameTv = (TextView) view.findViewById(ResourceHelper.get().getId("sub_acc_name_tv"));
            holder.checkBox = (CheckBox) view.findViewById(ResourceHelper.get().getId("sub_check_box"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.nameTv.setText(mList.get(i).getNickName());

        // Only row 0 is compared with the stored last-login record. When its userId equals that
        // row's main account user id, the name gets the (上次登录) suffix.
        if (i == 0) {
            JSONObject lastLoginSubAccountInfo = SPTool.getLastLoginSubAccountInfo(context);
            if (lastLoginSubAccountInfo != null) {
                if (TextUtils.equals(lastLoginSubAccountInfo.optString("userId"), mList.get(i).getMainAccUserId())) {
                    holder.nameTv.setText(mList.get(i).getNickName() + " (上次登录)");
                }
            }
        }

        // The position is stored on the checkbox so the listener reads the row of the view it
        // belongs to, not a stale captured index.
        holder.checkBox.setTag(i);
        // The listener is cleared before setChecked. Otherwise, restoring a recycled row's state
        // would fire the old listener and change the selection.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mList.get(i).isChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Single choice. Checking row 2 sets selectPosition to 2 and unchecks every other
                // item. Unchecking sets it to -1, so the loop clears every item.
                int pos = (int) buttonView.getTag();
                if (isChecked) {
                    selectPosition = pos;
                } else {
                    selectPosition = -1;
                }
                mList.get(pos).setChecked(isChecked);
                for (int i = 0; i < mList.size(); i++) {
                    if (i != selectPosition) {
                        mList.get(i).setChecked(false);
                    }
                }
                // Rebinds all visible rows so the other checkboxes show their cleared state.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    private static class ViewHolder {
        TextView nameTv;
        CheckBox checkBox;
    }

    public interface OnItemOnClickListener {
        void onItemClicked();
    }
}
