/*
 * Feeds a list of order records into an Android list view, one row per GameSDKOrderListResponse.
 * Callers change the backing list through addItem, insert, replace, addAll or updateItem. Each of
 * these ends with notifyDataSetChanged, so the view asks again for the count and the rows. getView
 * inflates a row layout that ResourceHelper finds by name and caches its text views in a
 * ViewHolder on the row's tag. It then writes the pay method, paid amount, discount, order amount,
 * order number and formatted creation time into the row.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameSDKOrderListResponse;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class UserCenterOrderRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null: both constructors fall back to an empty ArrayList, and replace ignores a null
     * list.
     */
    private List<GameSDKOrderListResponse> mList;

    /**
     * Shared by every getView call and overwritten on each one, so it only holds the holder of the
     * row currently being bound.
     */
    ViewHolder holder = null;

    //-----------------------------------------------------------------------------
    //构造函数区域:


    public UserCenterOrderRecordAdapter(Context ctx) {
        this.context = ctx;
        mList = new ArrayList<>();
    }

    /**
     * The given list is kept by reference, not copied, so later changes the caller makes to it
     * reach the adapter; the view only redraws after a notify.
     */
    public UserCenterOrderRecordAdapter(Context ctx, List<GameSDKOrderListResponse> list) {
        this.context = ctx;
        if (list != null)
            mList = list;
        else {
            mList = new ArrayList<>();
        }
    }

    public void addItem(GameSDKOrderListResponse bean) {
        if (bean != null) {
            mList.add(bean);
        }
        notifyDataSetChanged();
    }

    /**
     * A null bean or a negative position leaves the list unchanged but still refreshes. A position
     * larger than the current size makes List.add throw IndexOutOfBoundsException.
     */
    public void insert(int position, GameSDKOrderListResponse bean) {
        if (bean != null && position >= 0) {
            mList.add(position, bean);
        }
        notifyDataSetChanged();
    }

    public void replace(List<GameSDKOrderListResponse> list) {
        if (list != null) {
            mList = list;
        }
        notifyDataSetChanged();
    }

    public void addAll(List<GameSDKOrderListResponse> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * There is no range check here: position must already exist in the list, or set throws.
     */
    public void updateItem(int position, GameSDKOrderListResponse bean) {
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
        // Ids are just positions, so an item's id changes whenever something is inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_order_adapter"), parent, false);

            holder.typeTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("o_type_tip_tv"));
            holder.realPriceTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("o_type_tv"));
            holder.reduceTipTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("o_reduce_tip_tv"));
            holder.reducePriceTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("o_reduce_tv"));
            holder.originalTipTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("o_order_price_tip_tv"));
            holder.originalPriceTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("o_order_price_tv"));
            holder.orderNumTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("o_order_tv"));
            holder.orderTimeTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("o_time_tv"));

            // The holder rides on the row's tag so that a recycled row skips inflation and all the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GameSDKOrderListResponse bean = mList.get(position);

        String payway = bean.getPayway();
        holder.typeTv.setText(payway);
        // Platform-coin top-ups are shown in coins (币); every other pay method shows the paid
        // amount in yuan (元).
        if (TextUtils.equals(payway, "平台币充值")) {
            try{
                // The int cast drops any fraction, so 100.0 shows as 100币 instead of 100.0币. If
                // anything in the try throws, the unconverted value is shown instead.
                int realPay = (int) bean.getRealPay();
                holder.realPriceTv.setText(realPay + "币");
            }catch (Exception e){
                holder.realPriceTv.setText(bean.getRealPay() + "币");
            }
        } else {
            holder.realPriceTv.setText(bean.getRealPay() + "元");
        }
        holder.reducePriceTv.setText(bean.getMinusMoney() + "元");
        holder.originalPriceTv.setText(bean.getAmount() + "元");
        holder.orderNumTv.setText(bean.getOrderNo());
        // The raw creation time goes through AppUtils.timeFormatter3, and the row shows whatever
        // text comes back.
        String time = AppUtils.timeFormatter3(bean.getCreateTime());
        holder.orderTimeTv.setText(time);

        return convertView;
    }

    private static class ViewHolder {

        TextView typeTv;
        TextView realPriceTv;
        TextView reduceTipTv;
        TextView reducePriceTv;
        TextView originalTipTv;
        TextView originalPriceTv;
        TextView orderNumTv;
        TextView orderTimeTv;
    }
}
