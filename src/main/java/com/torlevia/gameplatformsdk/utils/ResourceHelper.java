/*
 * Looks the SDK's resources up by name in the running package, the way
 * ActivityAdapter.getResId does, so that the SDK's code needs no generated R class. init keeps the
 * application context; a name that is absent gives 0.
 */
package com.torlevia.gameplatformsdk.utils;

import android.content.Context;

public class ResourceHelper {
    private static Context appContext;

    private ResourceHelper() {
    }

    private static class SingleTonHolder {
        private static final ResourceHelper sInstance = new ResourceHelper();
    }

    /**
     * Called from the application and again from ZQPlatformSDK.init; the last call wins.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static ResourceHelper get() {
        return SingleTonHolder.sInstance;
    }

    private int getResId(String resName, String rType) {
        return appContext.getResources().getIdentifier(resName, rType, appContext.getPackageName());
    }

    public int getId(String name) {
        return getResId(name, "id");
    }

    public int getLayoutId(String name) {
        return getResId(name, "layout");
    }

    public int getDrawableId(String name) {
        return getResId(name, "drawable");
    }

    public int getColorId(String name) {
        return getResId(name, "color");
    }

    public int getStyleId(String name) {
        return getResId(name, "style");
    }
}
