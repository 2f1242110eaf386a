/*
 * Lets the channel SDK set itself up with the application object as soon as the process starts,
 * right after the base onCreate.
 */
package com.quicksdk.apiadapter.guangzhouduoyou;

import android.app.Application;

import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;

public class ChannelApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ZQPlatformSDK.onApplicationCreate(this);
	}
}
