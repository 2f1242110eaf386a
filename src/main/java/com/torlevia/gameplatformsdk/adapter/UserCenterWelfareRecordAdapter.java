/*
 * Shows the user's welfare records, one row per GameUserWelfareListResponse. Each row holds the
 * record's id, its audit status text, its name, an optional gift code and a game icon. The backing
 * list changes through the usual mutators, each ending with notifyDataSetChanged. getView recycles
 * rows through a ViewHolder kept in the row tag. It hands the icon URL to ImageLoader, which loads
 * it into a GifImageView.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.enums.AuditStatus;
import com.torlevia.gameplatformsdk.bean.response.GameUserWelfareListResponse;
import com.torlevia.gameplatformsdk.comm.ImageLoader;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class UserCenterWelfareRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null: the constructors fall back to an empty ArrayList, and replace keeps the current
     * list when given null.
     */
    private List<GameUserWelfareListResponse> mList;

    ViewHolder holder = null;

    //-----------------------------------------------------------------------------
    //构造函数区域:

    public UserCenterWelfareRecordAdapter(Context ctx) {
        this.context = ctx;
        mList = new ArrayList<>();
    }

    /**
     * The caller's list is used directly, not copied, so the caller and the adapter share one
     * list.
     */
    public UserCenterWelfareRecordAdapter(Context ctx, List<GameUserWelfareListResponse> list) {
        this.context = ctx;
        if (list != null)
            mList = list;
        else {
            mList = new ArrayList<>();
        }
    }

    public void addItem(GameUserWelfareListResponse bean) {
        if (bean != null) {
            mList.add(bean);
        }
        notifyDataSetChanged();
    }

    /**
     * A null bean or negative position is ignored, though the view still refreshes; a position
     * past the end makes List.add throw.
     */
    public void insert(int position, GameUserWelfareListResponse bean) {
        if (bean != null && position >= 0) {
            mList.add(position, bean);
        }
        notifyDataSetChanged();
    }

    public void replace(List<GameUserWelfareListResponse> list) {
        if (list != null) {
            mList = list;
        }
        notifyDataSetChanged();
    }

    public void addAll(List<GameUserWelfareListResponse> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The position must already be in range, or set throws.
     */
    public void updateItem(int position, GameUserWelfareListResponse bean) {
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
        // Ids equal positions and are therefore not stable across inserts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_fl_record_adapter2"), parent, false);

            holder.orderTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("fl_order_tv"));
            holder.statusTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("fl_status_tv"));
            holder.iconImg = (GifImageView) convertView.findViewById(ResourceHelper.get().getId("fl_icon_img"));
            holder.nameTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("fl_name_tv"));
            holder.codeTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("fl_code_tv"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GameUserWelfareListResponse bean = mList.get(position);
        holder.orderTv.setText(bean.getId());
        // A status the SDK does not know is null and shows the server's own text.
        AuditStatus auditStatus = bean.getAuditStatus();
        holder.statusTv.setText(auditStatus != null ? auditStatus.value : bean.getAuditStatusText());
        holder.nameTv.setText(bean.getName());
        String snCode = bean.getWelfareSn();
        // The code line is hidden when AppUtils.isEmptyStr reports the code empty, and made
        // visible again otherwise. Both branches are needed because a recycled row may arrive with
        // the line hidden.
        if (AppUtils.isEmptyStr(snCode)) {
            holder.codeTv.setVisibility(View.GONE);
        } else {
            holder.codeTv.setVisibility(View.VISIBLE);
            holder.codeTv.setText("礼包码:" + snCode);
        }
        //加载网络图片-gif格式
        holder.iconImg.setTag(bean.getGameIcon());
        // The image view was just tagged with this row's icon URL, replacing whatever a recycled
        // row carried, before ImageLoader is asked to load that URL into it.
        ImageLoader.client(context).loadImageByAsyncTask(holder.iconImg, bean.getGameIcon());

        return convertView;
    }

    private static class ViewHolder {

        TextView orderTv;
        TextView statusTv;
        GifImageView iconImg;
        TextView nameTv;
        TextView codeTv;

    }
}
