/*
 * Replacement for the OAID device-id library (not served here): the callback of DeviceID.getOAID.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
