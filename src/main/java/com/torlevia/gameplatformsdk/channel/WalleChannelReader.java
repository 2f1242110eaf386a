/*
 * Finds the installed APK of the running app, whose signing block holds the channel.
 */
package com.torlevia.gameplatformsdk.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class WalleChannelReader {
   private WalleChannelReader() {
   }

   public static String getApkPath(Context context) {
      ApplicationInfo info = context.getApplicationContext().getApplicationInfo();
      return info == null ? null : info.sourceDir;
   }
}
