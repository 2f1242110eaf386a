/*
 * Stand-in for the QuickSDK framework (a host program that loads the channel adapter): a plain
 * replacement with only the members the adapter calls; the host reads these values from its packaged
 * configuration, here they are set through setConfigValue.
 */
package com.quicksdk.utility;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private final Map<String, String> values = new HashMap<String, String>();

    public static AppConfig getInstance() {
        return instance;
    }

    public void setConfigValue(String key, String value) {
        values.put(key, value);
    }

    public String getConfigValue(String key) {
        return values.get(key);
    }

    public int getChannelType() {
        String type = values.get("channel_type");
        return type == null ? 0 : Integer.parseInt(type);
    }

    public String getProductCode() {
        return values.get("product_code");
    }
}
