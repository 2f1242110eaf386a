/*
 * Returns the "channel" entry of the JSON that the installed APK's signing block holds. It
 * falls back to "test-channel" when the path is empty, the file is missing, the value is empty, or
 * any exception occurs; exceptions are logged.
 */
package com.torlevia.gameplatformsdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torlevia.gameplatformsdk.channel.ChannelInfo;
import com.torlevia.gameplatformsdk.channel.ChannelReader;
import com.torlevia.gameplatformsdk.channel.WalleChannelReader;

import java.io.File;

public class AppChannelUtils {

    public static String getChannel(Context context) {
        String channel = "test-channel";
        try {
            String apkPath = WalleChannelReader.getApkPath(context);
            if (!TextUtils.isEmpty(apkPath)) {
                File file = new File(apkPath);
                if (file.exists()) {
                    ChannelInfo info = ChannelReader.get(file);
                    String walleChannel = info == null ? null : info.getChannel();
                    if (!TextUtils.isEmpty(walleChannel)) {
                        channel = walleChannel;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("zq-sdk", "---" + ex.getMessage());
        }
        return channel;
    }
}
