/*
 * Replacement for the OAID device-id library (not served here). No OAID provider (a phone
 * maker's id service) exists on this device, so the getter is told so.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {
    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
    }
}
