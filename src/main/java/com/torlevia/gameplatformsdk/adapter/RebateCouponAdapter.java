/*
 * Renders coupon rows from a list of GameCouponResponse: claim button state, face value, minimum
 * spend, game name and expiry text. Every mutator changes mList and then calls
 * notifyDataSetChanged, even when null input leaves the data unchanged. Presses on the claim
 * button go to the OnReceiveBtnClickListener set through setReceiveBtnClickListener, with the row
 * position and its coupon. The adapter never changes a coupon's claimed state itself; updateItem
 * or replace are the ways to show a new state.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameCouponResponse;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class RebateCouponAdapter extends BaseAdapter {
    private List<GameCouponResponse> mList;
    private Context context;
    ViewHolder holder = null;
    private OnReceiveBtnClickListener receiveBtnClickListener;

    public void setReceiveBtnClickListener(OnReceiveBtnClickListener receiveBtnClickListener) {
        this.receiveBtnClickListener = receiveBtnClickListener;
    }

    public RebateCouponAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    /**
     * A given list is kept by reference; null gives an empty list so getCount and getView never
     * see null.
     */
    public RebateCouponAdapter(Context context, List<GameCouponResponse> data) {
        this.context = context;
        if (data != null) {
            this.mList = data;
        } else {
            mList = new ArrayList<>();
        }
    }

    public void addItem(GameCouponResponse data) {
        if (data != null) mList.add(data);
        notifyDataSetChanged();
    }

    public void insert(int position, GameCouponResponse data) {
        // Negative positions are ignored silently; a position past the end makes List.add throw
        // IndexOutOfBoundsException.
        if (data != null && position >= 0) mList.add(position, data);
        notifyDataSetChanged();
    }

    public void replace(List<GameCouponResponse> data) {
        // The new list is used by reference; null keeps the old data.
        if (data != null) mList = data;
        notifyDataSetChanged();
    }

    public void addAll(List<GameCouponResponse> data) {
        if (data != null) mList.addAll(data);
        notifyDataSetChanged();
    }

    public void updateItem(int position, GameCouponResponse data) {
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

        // New rows are inflated and their views looked up by resource name through ResourceHelper;
        // recycled rows reuse the ViewHolder stored as their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_rebate_coupon_adapter"), parent, false);
            holder.reduceTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("djq_money_tv"));
            holder.limitTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("djq_detail_tip_tv"));
            holder.gameTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("djq_gm_name_tv"));
            holder.statusTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("djq_time_tv"));
            holder.receiveBtn = (Button) convertView.findViewById(ResourceHelper.get().getId("djq_receive_btn"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GameCouponResponse gameCouponResponse = mList.get(position);
        // Claimed wins over expiry, so a claimed coupon reads as claimed even if expired; only an
        // unclaimed, unexpired coupon gets a click listener, and a recycled row drops the one it had.
        boolean isGet = gameCouponResponse.getIsGet();
        holder.receiveBtn.setOnClickListener(null);
        //---------------------优惠券按钮状态判断---------------------
        if (isGet) {  //已领取显示
            holder.receiveBtn.setBackground(context.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_dark_btn_bg")));
            holder.receiveBtn.setText("已领取");
        } else {
            //未过期显示"领取"按钮
            if (!gameCouponResponse.isExpire()) {
                holder.receiveBtn.setBackground(context.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_btn_bg")));
                holder.receiveBtn.setText("领取");
                holder.receiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (receiveBtnClickListener != null)
                            receiveBtnClickListener.onClick(position, gameCouponResponse);
                    }
                });
            } else {
                holder.receiveBtn.setBackground(context.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_dark_btn_bg")));
                holder.receiveBtn.setText("已过期");
            }
        }

        //---------------------优惠券面值详情判断---------------------
        holder.reduceTv.setText("￥" + gameCouponResponse.getDiscountAmount());
        //消费最低金额
        if (gameCouponResponse.getFillMoney() == 0)
            holder.limitTv.setText("任意金额可用");
        else
            holder.limitTv.setText("满" + gameCouponResponse.getFillMoney() + "元可用");
        holder.gameTv.setText("『" + gameCouponResponse.getGameName() + "』可用");

        //---------------------优惠券到期时间判断---------------------
        boolean expiryTypeIs1 = gameCouponResponse.isExpiryType();  //如果为true，则时间是固定时间范围，否则是领取后N天内有效。
        // Current time is the fallback, so a missing or non-numeric end time is formatted as the
        // current moment.
        long val = System.currentTimeMillis();
        try {
            val = Long.parseLong(gameCouponResponse.getEndTime());
        } catch (Exception e) {
        }
        //优惠券到期时间
        if (expiryTypeIs1) {
            holder.statusTv.setText(AppUtils.timeFormatter3(val) + "到期");
            //未领取过的,时间是领取后N天内有效；已领取未使用的,时间显示是固定的有效期内
        } else if (!isGet) {
            holder.statusTv.setText("领取后" + gameCouponResponse.getDays() + "天内有效");
        } else {
            holder.statusTv.setText(AppUtils.timeFormatter3(val) + "到期");
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView reduceTv;
        TextView limitTv;
        TextView gameTv;
        TextView statusTv;
        Button receiveBtn;
    }

    /**
     * Receives the row position and its coupon when an unclaimed, unexpired coupon's button is
     * pressed.
     */
    public interface OnReceiveBtnClickListener {
        void onClick(int position, GameCouponResponse couponResponse);
    }
}
