/*
 * Shows a gift-pack code in a wrap-content dialog. The Builder stores the code and a copy
 * listener, and create() inflates the layout and puts the code in a text view. Tapping the copy
 * text dismisses the dialog and then notifies the listener. The Builder has no show(), so callers
 * must show the returned dialog themselves.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class ReceiveGiftPackDialog extends Dialog {


    public ReceiveGiftPackDialog(Context context) {
        super(context);
    }

    public ReceiveGiftPackDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private String code;
        private Context context;
        private CopyClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setCopyClickListener(CopyClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ReceiveGiftPackDialog create() {
            final ReceiveGiftPackDialog dialog = new ReceiveGiftPackDialog(context, ResourceHelper.get().getStyleId("zq_comm_dialog_style"));

            View layout = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_item_gift_pack_dialog"), null);

            // The content keeps its own wrapped size instead of a fixed dp size.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView popCodeTv = (TextView) layout.findViewById(ResourceHelper.get().getId("gp_pop_code_tv"));
            // A null code is shown as an empty string.
            popCodeTv.setText(code == null ? "" : code);

            TextView popCopyTv = (TextView) layout.findViewById(ResourceHelper.get().getId("gp_pop_copy_tv"));
            popCopyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog does no copying itself; it closes and leaves the copy to the
                    // listener, which may be null.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.copy();
                    }
                }
            });
            return dialog;
        }

    }

    public interface CopyClickListener {
        void copy();
    }

}
