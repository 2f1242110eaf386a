/*
 * Device facts for the request's device block: Android id, emulator guess, MAC address and the
 * current network type.
 */
package com.torlevia.gameplatformsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;

public class DeviceUtil {

    public static String getAndroidId(Context context) {
        return DeviceIdentifier.getAndroidID(context);
    }

    public static boolean isInEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    public static String getMacAddress(Context context) {
        return DeviceIdUtil.getMac(context);
    }

    /**
     * WIFI, MOBILE, other type names, or NONE when not connected.
     */
    public static String getNetworkState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info.getTypeName() : "NONE";
        } catch (Exception e) {
            return "NONE";
        }
    }
}
