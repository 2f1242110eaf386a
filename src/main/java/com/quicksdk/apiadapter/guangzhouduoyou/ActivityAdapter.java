/*
 * Receives activity lifecycle callbacks from the host framework, mostly by logging them, and keeps
 * the application context used for resource lookups. onApplicationInit must run first: it stores
 * the context and builds the log tag that the other adapters in this package copy. onDestroy
 * clears that context and tells the channel SDK the activity is gone, so getResId works only
 * between those two calls.
 */
package com.quicksdk.apiadapter.guangzhouduoyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;

public class ActivityAdapter implements IActivityAdapter {

    /**
     * Stays empty until onApplicationInit sets it to "channel." plus the configured channel name;
     * the other adapters copy whatever value it holds when they are created.
     */
    public static String logTag = "";
    private static Context appContext;

    static class AdapterHolder {
        static ActivityAdapter instance = new ActivityAdapter();
    }

    public static ActivityAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * Looks up a resource id by name and type in the app's own package, and Android returns 0 when
     * there is no match. It needs appContext, so it may be called only after onApplicationInit and
     * before onDestroy.
     */
    public static int getResId(String resName, String rType) {
        Resources resources = appContext.getResources();
        return resources.getIdentifier(resName, rType,
                appContext.getPackageName());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        Log.i(logTag, "onActivityResult");
    }

    @Override
    public void onApplicationInit(Context context) {
        appContext = context;
        logTag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.i(logTag, "onApplicationInit");
    }

    @Override
    public void onCreate(Activity activity) {

        Log.i(logTag, "onCreate");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(logTag, "onDestroy");
        appContext = null;
        ZQPlatformSDK.get().onActivityDestroy();
    }

    @Override
    public void onNewIntent(Intent data) {
        Log.i(logTag, "onNewIntent");
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(logTag, "onPause");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(logTag, "onRestart");

    }

    @Override
    public void onResume(Activity activity) {
        Log.i(logTag, "onResume");
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(logTag, "onStart");
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(logTag, "onStop");

    }

}
