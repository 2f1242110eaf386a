/*
 * Device identifiers sent with requests: a device id (the Android id, or a pseudo id built from
 * Build fields when there is none) and the Wi-Fi MAC address.
 */
package com.torlevia.gameplatformsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        String androidId = DeviceIdentifier.getAndroidID(context);
        return TextUtils.isEmpty(androidId) ? DeviceIdentifier.getPseudoID() : androidId;
    }

    /**
     * The hardware address of wlan0, or the placeholder Android reports when it is hidden.
     */
    public static String getMac(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (!"wlan0".equals(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.d("mac: " + e);
        }
        return "02:00:00:00:00:00";
    }
}
