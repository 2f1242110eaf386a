/*
 * Replacement for the OAID device-id library (not served here): the Android id from
 * Settings.Secure, a pseudo id built from Build fields, and no OAID, IMEI or Widevine id on this
 * device (empty strings).
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class DeviceIdentifier {
    private static String oaid = "";

    private DeviceIdentifier() {
    }

    /**
     * Asks once for the OAID, which stays empty where no provider answers.
     */
    public static void register(Application application) {
        DeviceID.getOAID(application, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                oaid = result;
            }

            @Override
            public void onOAIDGetError(Exception error) {
                oaid = "";
            }
        });
    }

    public static String getOAID(Context context) {
        return oaid;
    }

    public static String getIMEI(Context context) {
        return "";
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || "9774d56d682e549c".equals(id) ? "" : id;
    }

    public static String getWidevineID() {
        return "";
    }

    public static String getPseudoID() {
        String seed = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.SERIAL;
        return Long.toHexString(seed.hashCode() & 0xFFFFFFFFL) + Long.toHexString(seed.length());
    }
}
