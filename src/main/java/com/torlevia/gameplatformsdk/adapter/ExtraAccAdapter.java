/*
 * Feeds a list view with saved account strings and lets each row delete its own account. getView
 * binds one string to a recycled row and wires the delete icon to remove the entry from SPTool's
 * storage and from the list, then redraw. When a deletion empties the list, the DeleteAllListener
 * set through setListener is called. The list passed in is kept by reference, so removals also
 * change the caller's list.
 */
package com.torlevia.gameplatformsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

import java.util.ArrayList;

public class ExtraAccAdapter extends BaseAdapter {

    private ArrayList<String> list;
    private Context context;
    /**
     * Shared across getView calls; it only points at the row currently being bound.
     */
    ViewHolder holder;
    private DeleteAllListener listener;

    public interface DeleteAllListener{
        public void callback();
    }
    public void setListener(DeleteAllListener listener) {
        this.listener = listener;
    }

    public ExtraAccAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * A null argument keeps the current data but still triggers a redraw.
     */
    public void update(ArrayList<String> list) {
        if (list != null) {
            this.list = list;
        }
        this.notifyDataSetChanged();
    }

    public ArrayList<String> getData() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_acc_item"), null);
            holder.img = (ImageView)convertView.findViewById(ResourceHelper.get().getId("delete_img"));
            holder.text = (TextView)convertView.findViewById(ResourceHelper.get().getId("item_text"));
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        String useridAcc =  list.get(position);
        holder.text.setText(useridAcc);
        // The click listener is set on every bind, so a recycled row always deletes the entry at
        // its current position.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Storage is cleared first using the id still in the list; remove then shifts
                    // later entries down and update redraws them at their new positions.
                    SPTool.removeUserWithUserId(context , list.get(position));

                    list.remove(position);
                    update(list);
                    // Fires only when this deletion leaves nothing, e.g. removing the sole saved
                    // account.
                    if(list.size() == 0){
                        if(listener != null){
                            listener.callback();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView text;
    }

}
