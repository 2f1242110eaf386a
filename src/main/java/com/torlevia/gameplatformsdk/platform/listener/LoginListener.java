/*
 * Login result callback, stored by ZQPlatformSDK.login and exposed through getLoginListener.
 */
package com.torlevia.gameplatformsdk.platform.listener;

public interface LoginListener {
    void OnLoginSuccess(String info);
    void OnLoginFail(String msg);
}
