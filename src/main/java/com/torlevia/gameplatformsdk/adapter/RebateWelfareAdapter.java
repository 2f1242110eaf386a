/*
 * Binds game welfare entries to list rows in a rebate list. Rows are inflated from a layout looked
 * up by name through ResourceHelper and cached in a ViewHolder on each row's tag. The public
 * mutators change the backing list and then call notifyDataSetChanged so the list redraws. getView
 * fills the title and content text. One condition, rebate type and not joinable, drives the tag
 * and the two status labels together.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameWelfareListResponse;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 返利列表
 */
public class RebateWelfareAdapter extends BaseAdapter {

    /**
     * Backing list. When a list is passed in, the adapter holds that same list, so addItem, insert
     * and addAll also change the caller's list.
     */
    private List<GameWelfareListResponse> mList;
    private Context context;

    /**
     * Holder of the row being bound. getView sets it before it calls showAutoTv or hideAutoTv,
     * which read it. Those two helpers only work during getView.
     */
    ViewHolder holder = null;

    public RebateWelfareAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    public RebateWelfareAdapter(Context context, List<GameWelfareListResponse> list) {
        this.context = context;
        if (list != null) {
            this.mList = list;
        } else {
            this.mList = new ArrayList<>();
        }
    }

    public void addItem(GameWelfareListResponse GameWelfareListResponse) {
        if (GameWelfareListResponse != null) {
            mList.add(GameWelfareListResponse);
        }
        notifyDataSetChanged();
    }

    /**
     * A null item or a negative index is skipped, but observers are still notified. An index
     * larger than the size makes List.add throw.
     */
    public void insert(int index, GameWelfareListResponse GameWelfareListResponse) {
        if (GameWelfareListResponse != null && index >= 0) {
            mList.add(index, GameWelfareListResponse);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list by reference. A null list keeps the current data.
     */
    public void replace(List< GameWelfareListResponse> list) {
        if (list != null) {
            this.mList = list;
        }
        notifyDataSetChanged();
    }

    public void addAll(List< GameWelfareListResponse> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void updateItem(int i, GameWelfareListResponse GameWelfareListResponse) {
        if (GameWelfareListResponse != null) {
            mList.set(i, GameWelfareListResponse);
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
        // Ids are positions, so a row's id changes when an item is inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and looks up the five views only for a new row. A recycled convertView brings
        // its holder back through its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_rebate_fl_adapter"), parent, false);
            holder.titleTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("title"));
            holder.contentTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("fl_content_tv"));
            holder.tagTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("fanli"));
            holder.autoTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("fl_auto_tv"));
            holder.sqTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("fl_get_tv"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GameWelfareListResponse bean = mList.get(position);

        holder.titleTv.setText(bean.getName());

        //只有返利并且不能领取的时候才展示标签
        holder.tagTv.setVisibility(View.VISIBLE);
        // Visibility is reset to VISIBLE just above because a recycled row may arrive with the tag
        // hidden. For example, a rebate-type entry with canJoin false shows "返利"; a non-rebate
        // entry hides the tag.
        if (bean.isRebateType() && !bean.isCanJoin()) {
            holder.tagTv.setText("返利");
        } else {
            holder.tagTv.setVisibility(View.GONE);
        }
        holder.contentTv.setText(bean.getWelfareContent());

        //返利不能领取的文字变化  返利申请
        if (bean.isRebateType() && !bean.isCanJoin()) {
            // Same condition as the tag. The auto-transfer label is shown and the apply label
            // hidden; any other entry gets the reverse.
            showAutoTv();
        } else {
            hideAutoTv();
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView titleTv, contentTv, tagTv, autoTv, sqTv;
    }

    /**
     * 显示返利自动转账一字标签
     */
    private void showAutoTv() {
        holder.autoTv.setVisibility(View.VISIBLE);
        holder.sqTv.setVisibility(View.GONE);
    }

    private void hideAutoTv() {
        holder.autoTv.setVisibility(View.GONE);
        holder.sqTv.setVisibility(View.VISIBLE);
    }
}
