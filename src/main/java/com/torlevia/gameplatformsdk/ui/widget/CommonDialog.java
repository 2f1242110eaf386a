/*
 * Builds a confirm/cancel dialog and runs an optional callback for whichever button is pressed.
 * The title, message and button labels come from Builder setters. create() inflates the layout,
 * hides the title or message view when its text is null or empty, and fills in fallback labels for
 * the buttons. It returns the dialog unshown. Both buttons dismiss the dialog before calling their
 * listener, so a listener that opens another dialog runs after this one is already closing.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Takes no arguments and does not receive the dialog, because the dialog is always dismissed
     * before this runs.
     */
    public interface ButtonClickListener{
        void onClick();
    }

    /**
     * Setters may be called in any order before create(). Each returns the builder for chaining,
     * and any field left unset stays null.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String ensure;
        private String cancel;

        private ButtonClickListener onEnsureClickListener;
        private ButtonClickListener onCancelClickListener;

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setContent(String content){
            this.content = content;
            return this;
        }

        public Builder setEnsure(String ensure){
            this.ensure = ensure;
            return this;
        }

        public Builder setCancel(String cancel){
            this.cancel = cancel;
            return this;
        }

        public Builder setOnEnsureClickListener(ButtonClickListener onEnsureClickListener){
            this.onEnsureClickListener = onEnsureClickListener;
            return this;
        }
        public Builder setOnCancelClickListener(ButtonClickListener onCancelClickListener){
            this.onCancelClickListener = onCancelClickListener;
            return this;
        }

        public Builder(Context context){
            this.context = context;
        }

        public CommonDialog create(){
            final CommonDialog commonDialog = new CommonDialog(context, ResourceHelper.get().getStyleId("zq_comm_dialog_style"));
            View view = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_comm_dialog"),null);
            commonDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView titleTv = (TextView) view.findViewById(ResourceHelper.get().getId("dialog_title"));
            TextView contentTv = (TextView) view.findViewById(ResourceHelper.get().getId("dialog_content"));
            Button cancelBtn = (Button) view.findViewById(ResourceHelper.get().getId("dialog_cancel"));
            Button sureBtn = (Button) view.findViewById(ResourceHelper.get().getId("dialog_ensure"));
            // TextUtils.isEmpty treats null and "" alike. An unset title therefore removes the
            // view from the layout (GONE) rather than leaving a blank line.
            if (TextUtils.isEmpty(title)){
                titleTv.setVisibility(View.GONE);
            }else {
                titleTv.setText(title);
            }

            if (TextUtils.isEmpty(content)){
                contentTv.setVisibility(View.GONE);
            }else {
                contentTv.setText(content);
            }

            // These defaults are written back into the builder fields. A second create() on the
            // same builder therefore keeps the fallback labels instead of treating them as unset.
            if (TextUtils.isEmpty(cancel)){
                cancel = "取消";
            }
            if (TextUtils.isEmpty(ensure)){
                ensure = "确认";
            }

            cancelBtn.setText(cancel);
            sureBtn.setText(ensure);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss first, then notify. With no listener, the button still closes the
                    // dialog.
                    commonDialog.dismiss();
                    if (onCancelClickListener!=null){
                        onCancelClickListener.onClick();
                    }
                }
            });
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                    if (onEnsureClickListener!=null){
                        onEnsureClickListener.onClick();
                    }
                }
            });

            return commonDialog;
        }
    }

}
