/*
 * Account-switch outcome callback, stored and exposed through ZQPlatformSDK's setter and getter.
 */
package com.torlevia.gameplatformsdk.platform.listener;

public interface SwitchAccountListener {

    void success();
    void failed(String msg);
}
