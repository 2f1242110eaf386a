/*
 * Receives the RealNameInfo built by ZQPlatformSDK.queryAntiAddictionInfo, on success and on
 * failure.
 */
package com.torlevia.gameplatformsdk.platform.listener;

import com.torlevia.gameplatformsdk.bean.RealNameInfo;

public interface AntiListener {
    void complete(RealNameInfo realNameInfo);
}
