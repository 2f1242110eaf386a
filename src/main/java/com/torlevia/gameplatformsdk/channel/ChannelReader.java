/*
 * Reads channel data stored in an APK's signing block under a fixed id, parses it as a flat JSON
 * object and separates the channel entry from the other key-value pairs. getRaw fetches the
 * string, getMap turns it into a map, and get wraps the result in a ChannelInfo.
 */
package com.torlevia.gameplatformsdk.channel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelReader {
   public static final String CHANNEL_KEY = "channel";

   private ChannelReader() {
   }

   public static ChannelInfo get(File apk) {
      Map<String, String> map = getMap(apk);
      if (map == null) {
         return null;
      }
      String channel = map.get(CHANNEL_KEY);
      // Removing the channel key leaves only the extra entries for ChannelInfo; if the key is
      // absent the channel is null.
      map.remove(CHANNEL_KEY);
      return new ChannelInfo(channel, map);
   }

   public static Map<String, String> getMap(File apk) {
      Map<String, String> map = null;
      String raw = getRaw(apk);
      if (raw != null) {
         try {
            JSONObject json = new JSONObject(raw);
            Iterator<String> i = json.keys();
            map = new HashMap<>();

            while(i.hasNext()) {
               String key = i.next();
               map.put(key, json.getString(key));
            }
            return map;
         } catch (JSONException e) {
            // Malformed JSON is logged and treated like missing data, so the method returns null.
            e.printStackTrace();
         }
      }

      return null;
   }

   public static String getRaw(File apk) {
      return PayloadReader.getString(apk, 1903654775);
   }
}
