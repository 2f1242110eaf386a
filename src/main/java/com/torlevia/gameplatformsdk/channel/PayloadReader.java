/*
 * Looks up one entry in an APK's signing block by integer id. getAll opens the file read-only,
 * locates the block through ApkUtil and collects its id-to-value map; get copies the chosen
 * value's bytes and getString decodes them as UTF-8. Every failure along the way is swallowed and
 * surfaces as a null result.
 */
package com.torlevia.gameplatformsdk.channel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class PayloadReader {
   private PayloadReader() {
   }

   public static String getString(File apk, int id) {
      String result = null;
      byte[] bytes = get(apk, id);
      if (bytes != null) {
         try {
            result = new String(bytes, "UTF-8");
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }
      }

      return result;
   }

   public static byte[] get(File apk, int id) {
      byte[] result = null;
      // The file is reopened and the block scanned again on every call, so reading several ids
      // costs one scan each.
      Map<Integer, ByteBuffer> map = getAll(apk);
      if (map != null) {
         ByteBuffer buffer = map.get(id);
         if (buffer != null) {
            result = getBytes(buffer);
         }
      }

      return result;
   }

   private static byte[] getBytes(ByteBuffer buffer) {
      byte[] array = buffer.array();
      int arrayOffset = buffer.arrayOffset();
      // Offsetting position and limit by arrayOffset keeps a sliced buffer from returning bytes
      // outside its own window.
      return Arrays.copyOfRange(array, buffer.position() + arrayOffset, buffer.limit() + arrayOffset);
   }

   private static Map<Integer, ByteBuffer> getAll(File apk) {
      Map<Integer, ByteBuffer> result = null;
      RandomAccessFile apkFile = null;
      FileChannel fc = null;

      try {
         apkFile = new RandomAccessFile(apk, "r");
         fc = apkFile.getChannel();

         ByteBuffer apkSigningBlock;
         try {
            apkSigningBlock = ApkUtil.findApkSigningBlock(fc).getFirst();
         } catch (Exception e) {
            // A failed lookup leaves a null buffer; the next step's failure on it is also caught,
            // so result stays null.
            apkSigningBlock = null;
         }

         try {
            result = ApkUtil.findIdValues(apkSigningBlock);
         } catch (Exception e) {
         }
      } catch (IOException e) {
      } finally {
         // Channel and file are closed in separate try blocks so a failure closing one still lets
         // the other close.
         try {
            if (fc != null) {
               fc.close();
            }
         } catch (IOException e) {
         }

         try {
            if (apkFile != null) {
               apkFile.close();
            }
         } catch (IOException e) {
         }

      }

      return result;
   }
}
