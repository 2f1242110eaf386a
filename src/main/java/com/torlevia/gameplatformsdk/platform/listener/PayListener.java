/*
 * Payment outcome callback; ZQPlatformSDK.startPay calls payFailed when the anti-addiction check
 * or order creation fails.
 */
package com.torlevia.gameplatformsdk.platform.listener;

public interface PayListener {
    void paySuccess();
    void payFailed(String errorMsg);
    void payCancel();
}
