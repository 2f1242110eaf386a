/*
 * Shows a drop-down list of account strings anchored below a view and reports the tapped account
 * to a callback. One shared instance holds the data, width and callbacks. showAccPopWindow
 * rebuilds the adapter, list and PopupWindow from them on every call, while showPopWindow only
 * re-shows the last popup built. Call order matters: setData, setPopWindowWidth and setItemClicked
 * go before showAccPopWindow, and setListener goes after it.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torlevia.gameplatformsdk.adapter.ExtraAccAdapter;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;

public class ExtraAccountPopWindow {

    private static ExtraAccountPopWindow extraAccountPopWindow;


    private Context context;
    private PopupWindow popup;

    private ListView listView;

    private ArrayList<String> data;

    public PopupWindow getPopup() {
        return popup;
    }

    public void setPopWindowWidth(int popWindowWidth) {
        this.popWindowWidth = popWindowWidth;
    }

    /**
     * Passed to PopupWindow.setWidth. It stays 0 if setPopWindowWidth is never called.
     */
    private int popWindowWidth;

    private ExtraAccAdapter listAdapter;


    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    public void setItemClicked(PopWindowItemClicked itemClicked) {
        this.itemClicked = itemClicked;
    }

    private PopWindowItemClicked itemClicked;

    public interface PopWindowItemClicked{
        void itemClicked(String account);
    }


    private ExtraAccountPopWindow(Context context) {
        this.context = context;
    }

    /**
     * Creates the shared instance on the first call and keeps the Context passed then. Later calls
     * ignore their argument and return the same object.
     */
    public static ExtraAccountPopWindow getInstance(Context context){
        if (extraAccountPopWindow == null) {
            extraAccountPopWindow = new ExtraAccountPopWindow(context);
            return extraAccountPopWindow;
        }
        return extraAccountPopWindow;
    }

    /**
     * Only reaches an adapter that showAccPopWindow has already built. That adapter is replaced on
     * the next show, so call this again after each showAccPopWindow.
     */
    public void setListener(ExtraAccAdapter.DeleteAllListener listener){
        if (listAdapter!=null)
        listAdapter.setListener(listener);
    }

    public void showAccPopWindow(View parent, int xoff, int yoff){
        listAdapter = new ExtraAccAdapter(context,data);
        View mLayout = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_extra_acc_pop"), null);
        listView = (ListView) mLayout.findViewById(ResourceHelper.get().getId("pop_list"));
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                popup.dismiss();
                // The account is looked up by position in the adapter's own list, after the popup
                // has been dismissed.
                itemClicked.itemClicked(listAdapter.getData().get(position));
            }
        });
        popup = new PopupWindow();
        // Being focusable and touchable outside, with a transparent background, lets a tap outside
        // the list close the popup.
        popup.setFocusable(true);
        popup.setTouchable(true);
        //设置是否支持外部点击
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setWidth(popWindowWidth);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(mLayout);
        showPopWindow(parent,xoff,yoff);
    }


    public void showPopWindow(View parent,int xoff, int yoff){
        if (popup!=null){
            popup.showAsDropDown(parent,xoff,yoff);
        }
    }

    public void dismiss(){
        if (popup!=null){
            if (popup.isShowing()){
                popup.dismiss();
            }
        }
    }
}
