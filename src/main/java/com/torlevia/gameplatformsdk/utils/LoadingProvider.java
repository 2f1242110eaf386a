/*
 * Keeps one loading dialog in a singleton and shows or hides it through posts to a main-thread
 * Handler. A show call builds the dialog if none exists, either plain or offset for fragments, and
 * posts show unless it is already showing. hideLoading posts a dismiss that also clears the field,
 * so the next show builds a fresh dialog with the new context. Shows and dismisses run later on
 * the main thread, in post order.
 */
package com.torlevia.gameplatformsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.torlevia.gameplatformsdk.ui.widget.LoadingDialog;

public class LoadingProvider {

    /**
     * Null between a hide and the next show; once built, its context and placement are reused
     * until hidden.
     */
    private LoadingDialog mLoadingDialog;

    private Handler mainHandler;

    private LoadingProvider() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static class SingleTonHolder {
        private static final LoadingProvider sInstance = new LoadingProvider();
    }

    public static LoadingProvider get() {
        return SingleTonHolder.sInstance;
    }

    /**
     * Returns the existing dialog if present; a new one is not cancelable, not dimmed behind and
     * ignores outside touches.
     */
    private LoadingDialog createLoading(Context context) {

        if (mLoadingDialog != null) {
            return mLoadingDialog;
        } else {
            LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
            builder.setCancelable(false);
            mLoadingDialog = builder.create();
            mLoadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            return mLoadingDialog;
        }
    }

    /**
     * 创建加载提示框在fragment中使用
     */
    private LoadingDialog createLoadingInFragment(Context context) {

        if (mLoadingDialog != null) {
            return mLoadingDialog;
        } else {
            LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
            builder.setCancelable(false);
            mLoadingDialog = builder.create();
            mLoadingDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = mLoadingDialog.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            params.gravity = Gravity.CENTER;
            // Portrait moves the dialog a quarter of the screen height down (1920 px high gives y
            // = 480); landscape moves it a quarter of the width left. Other orientations set no
            // offset here.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.x = 0;
                params.y = DensityUtil.screenHeight(context) / 4;
            } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.x = -DensityUtil.screenWidth(context) / 4;
                params.y = 0;
            }
            dialogWindow.getCurrentFocus();
            dialogWindow.setAttributes(params);
            return mLoadingDialog;
        }
    }

    public void showLoading(final Context context) {
        if (mLoadingDialog == null) {
            mLoadingDialog = createLoading(context);
        }

        if (mLoadingDialog.isShowing()) {
            LogUtil.d("showing...");
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("show ...");
                    // A hide posted in between has dropped the dialog; build it again.
                    createLoading(context).show();
                }
            });
        }
    }

    /**
     * If showLoading already built the dialog, it is reused, so the fragment offset only applies
     * when this call creates it.
     */
    public void showLoadingInFragment(final Context context) {
        if (mLoadingDialog == null) {
            mLoadingDialog = createLoadingInFragment(context);
        }

        if (mLoadingDialog.isShowing()) {
            LogUtil.d("showing...");
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("show ...");
                    createLoadingInFragment(context).show();
                }
            });
        }
    }

    public void hideLoading() {
        if (mLoadingDialog == null) {
            LogUtil.d("mLoadingDialog == null");
        } else {
            // The field is cleared inside the post, after the dismiss runs on the main thread,
            // rather than at call time.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("dismiss");
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    mLoadingDialog = null;
                }
            });
        }
    }
}
