/*
 * Stand-in for the QuickSDK framework (a host program that loads the channel adapter): a plain
 * replacement with only the members the adapter calls.
 */
package com.quicksdk.apiadapter;

public interface IAdapterFactory {
    IActivityAdapter adtActivity();

    IExtendAdapter adtExtend();

    IPayAdapter adtPay();

    ISdkAdapter adtSdk();

    IUserAdapter adtUser();
}
