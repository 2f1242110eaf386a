/*
 * The channel read from the APK's signing block and the other entries written beside it.
 */
package com.torlevia.gameplatformsdk.channel;

import java.util.Map;

public class ChannelInfo {
   private final String channel;
   private final Map<String, String> extraInfo;

   public ChannelInfo(String channel, Map<String, String> extraInfo) {
      this.channel = channel;
      this.extraInfo = extraInfo;
   }

   public String getChannel() {
      return channel;
   }
}
