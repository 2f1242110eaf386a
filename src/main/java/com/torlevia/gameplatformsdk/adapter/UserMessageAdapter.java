/*
 * Feeds the user's messages into the message list, one row per MessageListResponse: title, time
 * and content, with an unread mark that disappears (and the title greys) once the message is
 * read. EmptyFragment flips the read flag on the list it handed in and notifies.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.MessageListResponse;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.List;

/**
 * Adapter over the caller's own list: the constructor keeps the reference rather than copying it,
 * so read flags set on its items appear once notifyDataSetChanged runs.
 */
public class UserMessageAdapter extends BaseAdapter {
    private Context context;
    private List<MessageListResponse> mList;

    public UserMessageAdapter(Context ctx, List<MessageListResponse> list) {
        this.context = ctx;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its four views cached in a ViewHolder tag; a recycled
        // row reuses the cached views and skips the lookups.
        if (convertView == null) {
            // Layout and view ids are looked up by name through ResourceHelper; attachToRoot is
            // false because the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_message_adapter"), parent, false);
            holder = new ViewHolder();
            holder.titleTv = convertView.findViewById(ResourceHelper.get().getId("msg_title_tv"));
            holder.timeTv = convertView.findViewById(ResourceHelper.get().getId("msg_time_tv"));
            holder.contentTv = convertView.findViewById(ResourceHelper.get().getId("msg_content_tv"));
            holder.unreadView = convertView.findViewById(ResourceHelper.get().getId("msg_unread_view"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageListResponse message = mList.get(position);
        // Every field is set on each call, because a recycled row still shows the previous message
        // until overwritten.
        holder.titleTv.setText(message.getTitle());
        // A read message greys its title to #999999, while an unread one keeps the darker #333333.
        holder.titleTv.setTextColor(message.isHasRead() ? Color.parseColor("#999999") : Color.parseColor("#333333"));
        holder.timeTv.setText(AppUtils.timeFormatter3(message.getCreateTime()));
        holder.contentTv.setText(message.getContent());
        // GONE rather than INVISIBLE, so the hidden unread mark takes no room in the row.
        holder.unreadView.setVisibility(message.isHasRead() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView titleTv;
        TextView timeTv;
        TextView contentTv;
        View unreadView;
    }
}
