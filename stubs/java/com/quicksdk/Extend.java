/*
 * Stand-in for the QuickSDK framework (a host program that loads the channel adapter): a plain
 * replacement with only the members the adapter calls; a plugin call is only logged.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.UserInfo;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public void callPlugin(Activity activity, int code, UserInfo userInfo) {
        Log.d("quicksdk", "callPlugin " + code + " uid=" + userInfo.getUID() + " realName=" + userInfo.getRealName() + " age=" + userInfo.getAge());
    }
}
