/*
 * Lists a user's sub-accounts by nickname, one row each. Every row has an update button, and every
 * row except the first also has a switch button. The backing list is managed like the other
 * adapters: every mutator ends with notifyDataSetChanged. Button taps go to two optional
 * ButtonListener callbacks that the host sets through the two setters. Each callback gets the
 * tapped item and its position; a tap with no listener set does nothing. Rows are recycled through
 * a ViewHolder kept in the row's tag.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.UserSubAccount;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class UserCenterSubAccAdapter extends BaseAdapter {

    private Context context;
    private List<UserSubAccount> mList;

    ViewHolder holder = null;

    //-----------------------------------------------------------------------------
    //构造函数区域:
    public interface ButtonListener {
        /**
         * Receives the tapped row's sub-account together with its position in the adapter's list.
         */
        void onClick(UserSubAccount accountBean, int position);
    }

    /**
     * Either may stay null, because the click handlers check before calling. They can be set or
     * replaced at any time, since they are read only when a button is tapped.
     */
    private ButtonListener switchButtonListener;
    private ButtonListener updateButtonListener;

    public void setSwitchButtonListener(ButtonListener switchButtonListener) {
        this.switchButtonListener = switchButtonListener;
    }

    public void setUpdateButtonListener(ButtonListener updateButtonListener) {
        this.updateButtonListener = updateButtonListener;
    }

    public UserCenterSubAccAdapter(Context ctx) {
        this.context = ctx;
        mList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself rather than a copy; a null list becomes an empty one.
     */
    public UserCenterSubAccAdapter(Context ctx, List<UserSubAccount> list) {
        this.context = ctx;
        if (list != null)
            mList = list;
        else {
            mList = new ArrayList<>();
        }
    }

    public void addItem(UserSubAccount bean) {
        if (bean != null) {
            mList.add(bean);
        }
        notifyDataSetChanged();
    }

    /**
     * A null bean or negative position changes nothing but still refreshes. A position beyond the
     * list size makes List.add throw.
     */
    public void insert(int position, UserSubAccount bean) {
        if (bean != null && position >= 0) {
            mList.add(position, bean);
        }
        notifyDataSetChanged();
    }

    public void replace(List<UserSubAccount> list) {
        if (list != null) {
            mList = list;
        }
        notifyDataSetChanged();
    }

    public void addAll(List<UserSubAccount> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The position must already exist, or set throws.
     */
    public void updateItem(int position, UserSubAccount bean) {
        if (bean != null) {
            mList.set(position, bean);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift when items are inserted or removed ahead of them.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_sub_acc_adapter"), parent, false);

            holder.tipTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("item_tip_tv"));
            holder.nameTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("item_name_tv"));
            holder.updateBtn = (Button) convertView.findViewById(ResourceHelper.get().getId("item_update_btn"));
            holder.switchBtn = (Button) convertView.findViewById(ResourceHelper.get().getId("item_switch_btn"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set again on every bind. A recycled row's buttons still hold handlers for
        // the row they last showed, and the new handlers capture this call's position.
        holder.updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateButtonListener != null) {
                    // The item is fetched when the button is tapped, not when the row is bound. It
                    // is whatever sits at this position in the list at that moment.
                    updateButtonListener.onClick(mList.get(position), position);
                }
            }
        });

        holder.switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchButtonListener != null) {
                    switchButtonListener.onClick(mList.get(position), position);
                }
            }
        });
        // The first entry gets the tip text and no switch button, and every other entry gets the
        // reverse. Both branches set both views because a recycled row may come from the other
        // kind.
        if (position == 0) {
            holder.tipTv.setVisibility(View.VISIBLE);
            holder.switchBtn.setVisibility(View.GONE);
        } else {
            holder.switchBtn.setVisibility(View.VISIBLE);
            holder.tipTv.setVisibility(View.GONE);
        }
        UserSubAccount bean = mList.get(position);

        holder.nameTv.setText(bean.getNickName());

        return convertView;
    }

    private static class ViewHolder {

        TextView tipTv;
        TextView nameTv;
        Button updateBtn;
        Button switchBtn;
    }
}
