/*
 * Builds a two-choice exit dialog and routes its two taps to the cancel and exit methods of an
 * ExitListener. The listener field is read only when a tap happens, so setListener must have been
 * called before the user taps either option. create() returns the dialog unshown for the caller to
 * display.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.platform.listener.ExitListener;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class ExitAppDialog extends Dialog{
    public ExitAppDialog(Context context) {
        super(context);
    }

    public ExitAppDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder{
        private TextView cancelTv;
        private TextView exitText;
        private ExitListener listener;
        private Context context;

        /**
         * Unlike the other builders in this package, this setter returns void, so it cannot be
         * chained onto the constructor call.
         */
        public void setListener(ExitListener listener) {
            this.listener = listener;
        }

        public Builder(Context context){
            this.context = context;
        }

        public ExitAppDialog create() {
            final ExitAppDialog dialog = new ExitAppDialog(context, ResourceHelper.get().getStyleId("zq_sdk_style"));
            View layout = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_exit_dialog"), null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(layout, layoutParams);
            cancelTv = (TextView) layout.findViewById(ResourceHelper.get().getId("tv_cancel"));
            exitText = (TextView) layout.findViewById(ResourceHelper.get().getId("tv_exit"));
            // Both handlers dismiss the dialog first and then call the matching listener method,
            // cancel here and exit below.
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.cancel();
                }
            });
            exitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.exit();
                }
            });
            return dialog;
        }
    }
}
