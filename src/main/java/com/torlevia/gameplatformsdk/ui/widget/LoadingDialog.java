/*
 * The spinner dialog LoadingProvider shows while a request runs. The Builder takes whether the
 * dialog may be cancelled; create() inflates the spinner layout into a dialog with the SDK's
 * dialog style and returns it unshown.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog loadingDialog = new LoadingDialog(context, ResourceHelper.get().getStyleId("zq_comm_dialog_style"));
            View view = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_loading_dialog"), null);
            loadingDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loadingDialog.setCancelable(cancelable);
            return loadingDialog;
        }
    }
}
