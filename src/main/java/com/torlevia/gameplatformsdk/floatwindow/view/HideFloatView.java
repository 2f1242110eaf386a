/*
 * Small drop-target view inflated from the zq_hide_float_view layout. Its text turns orange while
 * the dragged icon overlaps it and white otherwise, and the color is set only when that state
 * changes.
 */
package com.torlevia.gameplatformsdk.floatwindow.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

/**
 * 小浮标view
 */

public class HideFloatView extends RelativeLayout {
    //标记文字碰撞状态
    private boolean collisionStatus = false;
    /**
     * Looked up by the hide_tv id after inflation, so the constructor must inflate first or this
     * lookup finds nothing.
     */
    private TextView textView;


    public HideFloatView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_hide_float_view"),this);

        textView = findViewById(ResourceHelper.get().getId("hide_tv"));

        LogUtil.d("HideFloatView....create...");
    }

    public void updateHideView(boolean isCollisionWithRect){
        LogUtil.d("HideFloatView....updateHideView...");
        // Comparing with the cached state means the color is parsed and set only when overlap
        // starts or ends, not on every drag step that repeats the same result.
        if (collisionStatus != isCollisionWithRect){
            this.collisionStatus = isCollisionWithRect;
            textView.setTextColor(Color.parseColor(isCollisionWithRect ? "#ff8035" : "#FFFFFFFF"));
        }
    }

}
