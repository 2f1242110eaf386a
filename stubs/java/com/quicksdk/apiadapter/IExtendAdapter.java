/*
 * Stand-in for the QuickSDK framework (a host program that loads the channel adapter): a plain
 * replacement with only the members the adapter calls.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {
    String callFunction(Activity act, int funcCode);

    void callFunctionWithParams(Activity act, int funcCode, Object... params);

    void callFunctionWithParamsCallBack(Activity act, int funcCode, BaseCallBack back, Object... params);

    boolean isFunctionSupported(int funcCode);
}
