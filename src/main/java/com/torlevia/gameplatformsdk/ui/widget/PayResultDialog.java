/*
 * Builds a fixed-size pay-result dialog through its nested Builder. The Builder collects an
 * optional image, message, button label, success flag and listener. create() inflates a layout
 * found by name, fills in only the values that were set, and wires both the close image and the
 * button to dismiss and report the flag. Setter order does not matter, because nothing is read
 * until create(), and show() makes a fresh dialog on every call.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.utils.DensityUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class PayResultDialog extends Dialog {

    public PayResultDialog(Context context) {
        super(context);
    }

    public PayResultDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Fields stay unset until their setters run; create() reads them, and the click handlers read
     * them again when clicked.
     */
    public static class Builder {
        private Context context;
        private Drawable retDrawable;
        private String retText;
        private String retBtnText;
        private ClickListener clickListener;
        private boolean payStatus;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * A null argument is ignored rather than stored, so a value set earlier cannot be cleared
         * back to the layout default through these setters.
         */
        public Builder setRetImageDrawable(Drawable drawable) {
            if (drawable != null) {
                this.retDrawable = drawable;
            }
            return this;
        }

        public Builder setRetText(String text) {
            if (text != null) {
                this.retText = text;
            }
            return this;
        }

        public Builder setRetBtnText(String btnText) {
            if (btnText != null) {
                this.retBtnText = btnText;
            }
            return this;
        }

        /**
         * Defaults to false if never called. The handlers read this field when clicked, not when
         * created, so calling it after create() still changes what the listener receives.
         */
        public Builder setPayResultStatus(boolean isPaySuccess) {
            payStatus=isPaySuccess;
            return this;
        }

        /**
         * Unlike the other setters, null is stored here, which simply turns off the callback.
         */
        public Builder setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }



        public PayResultDialog create() {
            // The theme, layout and view ids are all looked up by string name through
            // ResourceHelper, so the named resources must exist in the running package.
            final PayResultDialog dialog = new PayResultDialog(context, ResourceHelper.get().getStyleId("zq_sdk_style"));

            LayoutInflater inflater = LayoutInflater.from(context);

            // Inflating with a null parent drops the root's own layout size, so the size comes
            // from the explicit LayoutParams passed to addContentView below.
            View layout = inflater.inflate(ResourceHelper.get().getLayoutId("zq_pay_ret_dialog"), null);

            ImageView close = (ImageView) layout.findViewById(ResourceHelper.get().getId("pd_back_img"));
            ImageView retImg = (ImageView) layout.findViewById(ResourceHelper.get().getId("pd_ret_img"));
            TextView retTv = (TextView) layout.findViewById(ResourceHelper.get().getId("pd_ret_tv"));
            Button reBtn = (Button) layout.findViewById(ResourceHelper.get().getId("pd_ret_btn"));

            // Each view is changed only when a value was supplied; otherwise it keeps whatever the
            // layout defines.
            if (this.retDrawable != null) {
                retImg.setImageDrawable(retDrawable);
            }
            if (this.retText != null) {
                retTv.setText(retText);
            }
            if (this.retBtnText != null) {
                reBtn.setText(retBtnText);
            }

            // The dialog is dismissed before the callback runs. Close and button report the same
            // payStatus, so the listener cannot tell which one was pressed.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog was assigned by new above, so this check always passes.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (clickListener != null) {
                        clickListener.click(payStatus);
                    }

                }
            });

            reBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (clickListener != null) {
                        clickListener.click(payStatus);
                    }
                }
            });

            // The content is fixed at 308 by 310 dp, converted to pixels for this context,
            // whatever the screen size.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 308f),
                    DensityUtil.dp2px(context, 310f));

            dialog.addContentView(layout, params);

            return dialog;
        }

        /**
         * The created dialog is not kept, so afterwards only its own clicks can dismiss it.
         */
        public void show() {
            create().show();
        }

    }

    /**
     * Receives the flag given to setPayResultStatus, or false when it was never set.
     */
    public interface ClickListener {
        void click(boolean payStatus);
    }
}
