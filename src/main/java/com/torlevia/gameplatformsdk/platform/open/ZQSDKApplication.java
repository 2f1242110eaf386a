/*
 * Application subclass that logs startup and initializes ResourceHelper with the application;
 * ZQPlatformSDK.init initializes it again with the activity.
 */
package com.torlevia.gameplatformsdk.platform.open;

import android.app.Application;

import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class ZQSDKApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("onApplicationCreate...");
        ResourceHelper.init(this);
    }
}
