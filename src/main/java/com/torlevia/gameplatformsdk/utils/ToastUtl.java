/*
 * Shows a short toast. Callers reach it from HTTP callbacks as well as from the UI, so the toast
 * is always posted to the main looper; an empty text shows nothing.
 */
package com.torlevia.gameplatformsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtl {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
