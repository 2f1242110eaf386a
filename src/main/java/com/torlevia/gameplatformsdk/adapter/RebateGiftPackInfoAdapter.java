/*
 * Lists gift packs from a list of GameGiftPackResponse, each row showing a name, a description and
 * a claim label. The mutators change mList and always call notifyDataSetChanged, as in the coupon
 * adapter. getView ignores convertView and builds a new row on every call, so no state carries
 * over between rows. For unclaimed packs the label forwards taps to the ReceiveClickListener set
 * through setClickListener, passing the item looked up at tap time and its position.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameGiftPackResponse;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class RebateGiftPackInfoAdapter extends BaseAdapter {
    private List<GameGiftPackResponse> mList;
    private Context context;
    ViewHolder holder = null;
    private ReceiveClickListener clickListener;

    public void setClickListener(ReceiveClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public RebateGiftPackInfoAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    /**
     * A given list is kept by reference; null gives an empty list so getCount never sees null.
     */
    public RebateGiftPackInfoAdapter(Context context, List<GameGiftPackResponse> data) {
        this.context = context;
        if (data != null){
            this.mList = data;
        }else {
            mList = new ArrayList<>();
        }
    }

    public void addItem(GameGiftPackResponse data) {
        if (data != null) mList.add(data);
        notifyDataSetChanged();
    }

    public void insert(int position, GameGiftPackResponse data) {
        // Negative positions are ignored; a position past the end makes List.add throw.
        if (data != null && position >= 0) mList.add(position, data);
        notifyDataSetChanged();
    }

    public void replace(List<GameGiftPackResponse> data) {
        // The new list is used by reference; null keeps the old data.
        if (data != null) mList = data;
        notifyDataSetChanged();
    }

    public void addAll(List<GameGiftPackResponse> data) {
        if (data != null) mList.addAll(data);
        notifyDataSetChanged();
    }

    public void updateItem(int position, GameGiftPackResponse data){
        // position must lie within 0 to size minus one, or List.set throws.
        if (data != null) mList.set(position, data);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and holder, trading one inflate per row for never showing
        // stale text or listeners.
        holder = new ViewHolder();
        final View view = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_rebate_lb_adapter"), parent, false);
        holder.nameTv = (TextView) view.findViewById(ResourceHelper.get().getId("lb_name_tv"));
        holder.contentTv = (TextView) view.findViewById(ResourceHelper.get().getId("lb_desc_tv"));
        holder.lqTv = (TextView) view.findViewById(ResourceHelper.get().getId("lb_receive_tv"));
        final GameGiftPackResponse data = mList.get(position);
        // Claimed packs get the dark background and no click listener; unclaimed ones get the
        // bright background and the tap handler.
        if (data.getIsGet()){
            holder.lqTv.setBackground(context.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_dark_btn_bg")));
            holder.lqTv.setText("已领取");
        }else {
            holder.lqTv.setBackground(context.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_btn_bg")));
            holder.lqTv.setText("领取");
            // The position is also stored as the label's tag; the handler below relies on the
            // captured position instead.
            holder.lqTv.setTag(position);
            holder.lqTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        // The item is read from mList at tap time, so after a replace the pack at
                        // that position in the new list is passed.
                        clickListener.click(mList.get(position), position);
                    }
                }
            });
        }
        holder.nameTv.setText(data.getName());
        holder.contentTv.setText(data.getContent());
        return view;
    }

    private static class ViewHolder {
        TextView nameTv;
        TextView contentTv;
        TextView lqTv;
    }
    /**
     * Receives the pack and its row position when the claim label of an unclaimed pack is tapped.
     */
    public interface ReceiveClickListener{
        void click(GameGiftPackResponse data, int position);
    }
}
