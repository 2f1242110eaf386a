/*
 * Binds welfare rules to two-column rows, showing each rule's charge limit and award. Mutators
 * change the backing list and then notify the view. getView inflates a named layout through
 * ResourceHelper and caches the two TextViews in a holder stored on the row tag.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameWelfareResponse;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 返利规则列表
 */
public class RebateWelfareDetailRuleAdapter extends BaseAdapter {

    /**
     * When a list is given, the adapter holds the caller's list itself, so later adds change that
     * list too.
     */
    private List<GameWelfareResponse.GameWelfareRule> mList;
    private Context context;

    ViewHolder holder = null;

    public RebateWelfareDetailRuleAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    public RebateWelfareDetailRuleAdapter(Context context, List<GameWelfareResponse.GameWelfareRule> list) {
        this.context = context;
        if (list != null) {
            this.mList = list;
        } else {
            this.mList = new ArrayList<>();
        }
    }

    /**
     * A null rule is skipped. Observers are notified either way.
     */
    public void addItem(GameWelfareResponse.GameWelfareRule GameWelfareListResponse) {
        if (GameWelfareListResponse != null) {
            mList.add(GameWelfareListResponse);
        }
        notifyDataSetChanged();
    }

    /**
     * Skips a null rule or a negative index. An index above the current size makes List.add throw.
     */
    public void insert(int index, GameWelfareResponse.GameWelfareRule GameWelfareListResponse) {
        if (GameWelfareListResponse != null && index >= 0) {
            mList.add(index, GameWelfareListResponse);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces by reference. A null list keeps the current rules but still notifies.
     */
    public void replace(List<GameWelfareResponse.GameWelfareRule> list) {
        if (list != null) {
            this.mList = list;
        }
        notifyDataSetChanged();
    }

    public void addAll(List<GameWelfareResponse.GameWelfareRule> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the rule in place. An i outside 0 to size-1 makes List.set throw before anything is
     * notified.
     */
    public void updateItem(int i, GameWelfareResponse.GameWelfareRule GameWelfareListResponse) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The two views are looked up only when a row is first inflated. Recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_fl_detail_adapter"), parent, false);
            holder.titleTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("item_tv1"));
            holder.contentTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("item_tv2"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The charge threshold is prefixed with the yuan sign, so a limit of 100 shows ￥100. The
        // award text fills the second column.
        holder.titleTv.setText("￥" + mList.get(position).getChargeLimit());
        holder.contentTv.setText(mList.get(position).getAward());
        return convertView;
    }

    private static class ViewHolder {
        TextView titleTv, contentTv;
    }
}
