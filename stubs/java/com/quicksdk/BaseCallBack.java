/*
 * Stand-in for the QuickSDK framework (a host program that loads the channel adapter): a plain
 * replacement with only the members the adapter calls; the game implements it to get a function's result.
 */
package com.quicksdk;

import org.json.JSONObject;

public interface BaseCallBack {
    void onSuccess(JSONObject result);
}
