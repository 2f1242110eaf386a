/*
 * Logout result callback; ZQPlatformSDK.logout calls logoutSuccess synchronously.
 */
package com.torlevia.gameplatformsdk.platform.listener;

public interface LogoutListener {
    void logoutSuccess();
    void logoutFail(String msg);
}
