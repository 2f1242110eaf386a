/*
 * Shows the user's claimed gift packs, each with its name, validity period, code, a copy button
 * and a game icon. Mutators change the backing list and notify. getView inflates a named layout
 * via ResourceHelper and reuses the holder stored on recycled rows. It formats the begin and end
 * times, wires the copy button to the row's code, and starts an asynchronous icon load through the
 * shared ImageLoader.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameUserGiftPackResponse;
import com.torlevia.gameplatformsdk.comm.ImageLoader;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/***
 * 领取记录
 */
public class UserCenterGiftPackRecordAdapter extends BaseAdapter {

    private List<GameUserGiftPackResponse> mList;
    private Context context;
    /**
     * Created from the context in both constructors and reused for every row's icon.
     */
    private ImageLoader imageLoader;

    ViewHolder holder = null;

    public UserCenterGiftPackRecordAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
        imageLoader = ImageLoader.client(context);
    }

    public UserCenterGiftPackRecordAdapter(Context context, List<GameUserGiftPackResponse> list) {
        this.context = context;
        if (list != null) {
            this.mList = list;
        } else {
            this.mList = new ArrayList<>();
        }
        imageLoader = ImageLoader.client(context);
    }

    public void addItem(GameUserGiftPackResponse GameUserGiftPackResponse) {
        if (GameUserGiftPackResponse != null) {
            mList.add(GameUserGiftPackResponse);
        }
        notifyDataSetChanged();
    }

    /**
     * Skips a null record or a negative index. An index above the size makes List.add throw.
     */
    public void insert(int index, GameUserGiftPackResponse GameUserGiftPackResponse) {
        if (GameUserGiftPackResponse != null && index >= 0) {
            mList.add(index, GameUserGiftPackResponse);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the given list by reference. A null list keeps the current records.
     */
    public void replace(List<GameUserGiftPackResponse> list) {
        if (list != null) {
            this.mList = list;
        }
        notifyDataSetChanged();
    }

    public void addAll(List<GameUserGiftPackResponse> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces in place. An i outside the list's range makes List.set throw.
     */
    public void updateItem(int i, GameUserGiftPackResponse GameUserGiftPackResponse) {
        if (GameUserGiftPackResponse != null) {
            mList.set(i, GameUserGiftPackResponse);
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
        // The five views are looked up once per inflated row and brought back from the tag
        // afterwards.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_lb_record_adapter"), parent, false);
            holder.iconImg = (GifImageView) convertView.findViewById(ResourceHelper.get().getId("l_game_img"));
            holder.nameTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("l_title_tv"));
            holder.timeTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("l_time"));
            holder.codeTv = (TextView) convertView.findViewById(ResourceHelper.get().getId("l_coupon_code_tv"));
            holder.copyBtn = (Button) convertView.findViewById(ResourceHelper.get().getId("l_copy_btn"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below can capture this row's record.
        final GameUserGiftPackResponse bean = mList.get(position);
        holder.nameTv.setText(bean.getName());
        // Both timestamps go through AppUtils.timeFormatter and are joined as "begin - end".
        String beginTime = AppUtils.timeFormatter(bean.getBeginTime());
        String endTime = AppUtils.timeFormatter(bean.getEndTime());
        holder.timeTv.setText(beginTime + " - " + endTime);
        holder.codeTv.setText(bean.getGiftBagSn());

        // A new listener is set on every bind, so a recycled button copies the code of the row it
        // shows now, not the row it was first built for.
        holder.copyBtn.setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View v) {
              AppUtils.copy(context,bean.getGiftBagSn());
              ToastUtl.showToast(context,"礼包码复制成功");
          }
        });
        // The view's tag is set to this row's icon URL before the asynchronous load starts, so the
        // view carries the URL of the row it currently shows.
        holder.iconImg.setTag(bean.getGameIcon());
        imageLoader.loadImageByAsyncTask(holder.iconImg, bean.getGameIcon());
        return convertView;
    }

    private static class ViewHolder {
        TextView nameTv, timeTv, codeTv;
        Button copyBtn;
        GifImageView iconImg;
    }
}
