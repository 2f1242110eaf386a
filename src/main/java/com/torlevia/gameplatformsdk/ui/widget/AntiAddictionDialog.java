/*
 * Builds a styled dialog that collects two text inputs, a name and a card value, and passes them
 * to a caller-supplied callback when the submit button is pressed. The Builder inflates the
 * layout, finds the two fields and the button, wires the button, and returns the dialog without
 * showing it. The callback also gets the dialog, so the caller decides whether and when to close
 * it.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class AntiAddictionDialog extends Dialog{
    public AntiAddictionDialog(Context context) {
        super(context);
    }

    public AntiAddictionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Receives the trimmed name and card text plus the dialog itself. The dialog is not dismissed
     * before this call, so closing it after a valid entry is up to the implementer.
     */
    public interface ClickListener{
        void click(String name,String card,Dialog dialog);
    }
    public static class Builder{
        private EditText nameET;
        private EditText cardET;
        private Button submitBtn;
        private Context context;
        private ClickListener listener;

        public Builder setClickListener(ClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder(Context context){
            this.context = context;
        }


        public AntiAddictionDialog create() {
            final AntiAddictionDialog dialog = new AntiAddictionDialog(context, ResourceHelper.get().getStyleId("zq_sdk_style"));
            View layout = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_game_antiaddiction_dialog"), null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(layout, layoutParams);
            nameET = (EditText) layout.findViewById(ResourceHelper.get().getId("d_name_edit"));
            cardET = (EditText) layout.findViewById(ResourceHelper.get().getId("d_card_edit"));
            submitBtn = (Button) layout.findViewById(ResourceHelper.get().getId("d_cer_btn"));
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, pressing submit does nothing at all and the dialog
                    // stays open.
                    if (listener!=null){
                        // Trimming means input made only of spaces arrives as an empty string. No
                        // other check on either value is made here.
                        String name = nameET.getText().toString().trim();
                        String card = cardET.getText().toString().trim();
                        listener.click(name,card,dialog);
                    }
                }
            });
            return dialog;
        }
    }
}
