/*
 * Reminder view attached after the icon is dropped on the hide target. Both of its controls detach
 * it through FloatWindowManager and store the never_notice flag, which MainFloatView reads before
 * attaching the reminder again.
 */
package com.torlevia.gameplatformsdk.floatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.floatwindow.FloatWindowManager;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

/**
 * 引导浮标view
 */

public class RemindFloatView extends LinearLayout {
    private Button btn;
    private TextView notTipTv;
    private FloatWindowManager floatWindowManager;

    public RemindFloatView(final Context context) {
        super(context);
        floatWindowManager = FloatWindowManager.get(context);
        LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_remind_float_view"), this);

        btn = findViewById(ResourceHelper.get().getId("rm_btn"));
        notTipTv = findViewById(ResourceHelper.get().getId("rm_no_tip_tv"));

        // Dismisses and stores false, so the reminder comes back the next time the icon is dropped
        // on the target.
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                floatWindowManager.deAttachRemindView();
                SPTool.putBoolean(context, FloatWindowManager.NOTICE_KEY, false);
            }
        });
        // Dismisses and stores true, so MainFloatView stops attaching the reminder on later drops.
        notTipTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                floatWindowManager.deAttachRemindView();
                SPTool.putBoolean(context, FloatWindowManager.NOTICE_KEY, true);
            }
        });
    }
}
