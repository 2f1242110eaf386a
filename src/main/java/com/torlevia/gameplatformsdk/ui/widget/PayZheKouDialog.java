/*
 * Builds a fixed-size dialog from the zq_pay_zhekou_dialog layout. Its Builder collects an
 * optional image, text, button label, boolean status and listener, and create() applies only the
 * values that were set. Both the close image and the button dismiss the dialog and then pass the
 * stored status to the listener. Resources are found by name at runtime, and show() creates and
 * shows a new dialog on every call.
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

public class PayZheKouDialog extends Dialog {

    public PayZheKouDialog(Context context) {
        super(context);
    }

    public PayZheKouDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds configuration until create(); the click handlers keep a reference to this Builder and
     * read its fields when clicked.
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
         * Null input leaves the previous value in place, so a field cannot be reset to unset
         * through this setter.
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
         * The stored value is read at click time, so changing it after create() alters what later
         * clicks report; it defaults to false.
         */
        public Builder setPayResultStatus(boolean isPaySuccess) {
            payStatus=isPaySuccess;
            return this;
        }

        /**
         * Passing null is stored and disables the callback, which the handlers check for.
         */
        public Builder setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }



        public PayZheKouDialog create() {
            // The style, layout and ids are resolved from string names, so renaming a resource
            // requires changing these strings too.
            final PayZheKouDialog dialog = new PayZheKouDialog(context, ResourceHelper.get().getStyleId("zq_sdk_style"));

            LayoutInflater inflater = LayoutInflater.from(context);

            // The parent is null, so the root view's declared size is ignored in favour of the
            // LayoutParams set below.
            View layout = inflater.inflate(ResourceHelper.get().getLayoutId("zq_pay_zhekou_dialog"), null);

            ImageView close = (ImageView) layout.findViewById(ResourceHelper.get().getId("pd_back_img"));
            ImageView retImg = (ImageView) layout.findViewById(ResourceHelper.get().getId("pd_ret_img"));
            TextView retTv = (TextView) layout.findViewById(ResourceHelper.get().getId("pd_ret_tv"));
            Button reBtn = (Button) layout.findViewById(ResourceHelper.get().getId("pd_ret_btn"));

            // Unset values leave the layout's defaults showing in these views.
            if (this.retDrawable != null) {
                retImg.setImageDrawable(retDrawable);
            }
            if (this.retText != null) {
                retTv.setText(retText);
            }
            if (this.retBtnText != null) {
                reBtn.setText(retBtnText);
            }

            // The dialog is dismissed first and then notified, with the same status from either
            // control.
            close.setOnClickListener(new View.OnClickListener() {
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

            // Behaves exactly like the close handler, so the button adds no separate outcome.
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

            // The content is fixed at 308 by 310 dp, converted to pixels for the device.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 308f),
                    DensityUtil.dp2px(context, 310f));

            dialog.addContentView(layout, params);

            return dialog;
        }

        /**
         * Each call builds a new dialog that the caller never receives.
         */
        public void show() {
            create().show();
        }

    }

    /**
     * Called with the status stored in the Builder when either control is tapped.
     */
    public interface ClickListener {
        void click(boolean payStatus);
    }
}
