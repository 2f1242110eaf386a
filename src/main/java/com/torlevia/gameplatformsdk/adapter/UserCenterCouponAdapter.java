/*
 * Shows a user's coupons as list rows. couponType chooses one of three styles: active with expiry
 * date, used, or expired. Mutators change the backing list and notify. getView inflates a named
 * layout via ResourceHelper and caches its views in a holder on the row tag. Each row shows the
 * discount amount and the spending threshold. It also shows whether the coupon is a platform
 * coupon or one tied to a game and, optionally, to one sub-account.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.ui.fragment.usercenter.CouponListFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class UserCenterCouponAdapter extends BaseAdapter {

    private List<GameUserCouponResponse> mList;
    private Context context;
    /**
     * Selects the row style: 0 is active, 1 is used, 2 is expired. It stays 0 unless set by the
     * three-argument constructor or by replace.
     */
    private int couponType;

    ViewHolder holder = null;

    public UserCenterCouponAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    public UserCenterCouponAdapter(Context context, List<GameUserCouponResponse> list) {
        this.context = context;
        if (list != null) {
            this.mList = list;
        } else {
            this.mList = new ArrayList<>();
        }
    }

    public UserCenterCouponAdapter(Context context, List<GameUserCouponResponse> list, int couponType) {
        this.context = context;
        this.couponType = couponType;
        if (list != null) {
            this.mList = list;
        } else {
            this.mList = new ArrayList<>();
        }
    }

    /**
     * A null coupon is skipped. Observers are notified either way.
     */
    public void addItem(GameUserCouponResponse GameUserCouponResponse) {
        if (GameUserCouponResponse != null) {
            mList.add(GameUserCouponResponse);
        }
        notifyDataSetChanged();
    }

    /**
     * Skips a null coupon or a negative index. An index above the size makes List.add throw.
     */
    public void insert(int index, GameUserCouponResponse GameUserCouponResponse) {
        if (GameUserCouponResponse != null && index >= 0) {
            mList.add(index, GameUserCouponResponse);
        }
        notifyDataSetChanged();
    }

    /**
     * couponType changes only together with a non-null list. A null list keeps both the data and
     * the type but still notifies.
     */
    public void replace(List<GameUserCouponResponse> list, int couponType) {
        if (list != null) {
            this.mList = list;
            this.couponType = couponType;
        }
        notifyDataSetChanged();
    }

    public void addAll(List<GameUserCouponResponse> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces in place. An i outside the list's range makes List.set throw.
     */
    public void updateItem(int i, GameUserCouponResponse GameUserCouponResponse) {
        if (GameUserCouponResponse != null) {
            mList.set(i, GameUserCouponResponse);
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
        // Views are looked up once per inflated row and brought back from the tag when a row is
        // recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_coupon_adapter"), parent, false);
            holder.reduceTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("djq_money_tv"));
            holder.limitTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("djq_detail_tip_tv"));
            holder.gameTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("djq_gm_name_tv"));
            holder.statusTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("djq_time_tv"));
            holder.my_game_zq_dj = (LinearLayout) convertView.findViewById(ResourceHelper.get().getId("my_game_zq_dj"));
            holder.player = (TextView) convertView.findViewById(ResourceHelper.get().getId("player"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GameUserCouponResponse bean = mList.get(position);

        // NOT_USE uses the light background and builds the status from the end time: the date from
        // AppUtils.timeFormatter3 followed by " 到期". HAS_USE and HAS_EXPIRE use the gray background
        // with fixed text.
        switch (couponType) {
            case CouponListFragment.NOT_USE:
                convertView.setBackground(context.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_coupon_item_light")));
                long endTime = bean.getEndTime();
                holder.statusTv.setText(AppUtils.timeFormatter3(endTime) + " 到期");
                // The inner block's background depends on the coupon kind. PLATFORMTYPE gets the
                // platform light drawable; any other type gets the general light one.
                if (bean.getCouponType().equals("PLATFORMTYPE")) {
                    holder.my_game_zq_dj.setBackgroundResource(ResourceHelper.get().getDrawableId("zq_djq_light_bg_pt"));
                } else {
                    holder.my_game_zq_dj.setBackgroundResource(ResourceHelper.get().getDrawableId("zq_coupon_item_light"));
                }
                break;
            case CouponListFragment.HAS_USE:
                convertView.setBackground(context.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_coupon_item_gray")));
                holder.my_game_zq_dj.setBackgroundResource(ResourceHelper.get().getDrawableId("zq_coupon_item_gray"));
                holder.statusTv.setText("已使用");
                break;
            case CouponListFragment.HAS_EXPIRE:
                convertView.setBackground(context.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_coupon_item_gray")));
                holder.my_game_zq_dj.setBackgroundResource(ResourceHelper.get().getDrawableId("zq_coupon_item_gray"));
                holder.statusTv.setText("已过期");
                break;
        }
        holder.reduceTv.setText("￥" + bean.getDiscountAmount());
        // A fillMoney of 0 means no threshold. A value of 50 gives 满50元可用.
        if (bean.getFillMoney() == 0) {
            holder.limitTv.setText("任意金额可用");
        } else {
            holder.limitTv.setText("满" + bean.getFillMoney() + "元可用");
        }
        // Platform coupons show their own name. Game coupons show the game name in 『』 and, when
        // usePlayer is set, the sub-account they are limited to.
        if (bean.getCouponType().equals("PLATFORMTYPE")) {
            holder.gameTv.setText(bean.getCouponName());
            holder.player.setText("平台代金券");
            holder.player.setVisibility(View.VISIBLE);
        } else {
            holder.gameTv.setText("『" + bean.getGameName() + "』可用");
            // player is made visible in every branch, so a recycled row never keeps it hidden.
            if (TextUtils.isEmpty(bean.getUsePlayer())) {
                holder.player.setVisibility(View.VISIBLE);
                holder.player.setText("游戏代金券");
            } else {
                holder.player.setText("游戏代金券仅限\"" + bean.getUsePlayer() + "\"小号使用");
                holder.player.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView reduceTv, limitTv, gameTv, statusTv, player;
        LinearLayout my_game_zq_dj;
    }
}
