/*
 * Reads the APK signing block, the reader's side of ApkSigningBlock: the block sits right before
 * the zip central directory and ends with its size and the magic "APK Sig Block 42", which are
 * the two 64-bit constants ApkSigningBlock writes last. findIdValues splits the block into its
 * id-value entries.
 */
package com.torlevia.gameplatformsdk.channel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

final class ApkUtil {
   private static final int EOCD_SIG = 0x06054b50;
   private static final int EOCD_MIN_SIZE = 22;
   static final long MAGIC_LO = 2334950737559900225L;
   static final long MAGIC_HI = 3617552046287187010L;

   private ApkUtil() {
   }

   /**
    * The whole block (leading size field included) in a little-endian heap buffer, and its offset
    * in the file. Throws IOException when the file has no zip end record or no signing block.
    */
   public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel fc) throws IOException {
      long cdOffset = findCentralDirOffset(fc);
      if (cdOffset < 32) {
         throw new IOException("APK too small for APK Signing Block");
      }
      ByteBuffer footer = read(fc, cdOffset - 24, 24);
      long size = footer.getLong(0);
      if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
         throw new IOException("No APK Signing Block before ZIP Central Directory");
      }
      long start = cdOffset - size - 8;
      if (size < 24 || size > Integer.MAX_VALUE - 8 || start < 0) {
         throw new IOException("APK Signing Block size out of range: " + size);
      }
      ByteBuffer block = read(fc, start, (int) (size + 8));
      if (block.getLong(0) != size) {
         throw new IOException("APK Signing Block sizes in header and footer do not match");
      }
      return new Pair<ByteBuffer, Long>(block, start);
   }

   /**
    * Every entry between the leading size field and the footer; each value is a slice of the
    * block, little-endian.
    */
   public static Map<Integer, ByteBuffer> findIdValues(ByteBuffer block) throws IOException {
      Map<Integer, ByteBuffer> result = new LinkedHashMap<Integer, ByteBuffer>();
      int end = block.capacity() - 24;
      int pos = 8;
      while (pos < end) {
         if (end - pos < 12) {
            throw new IOException("Truncated APK Signing Block entry at " + pos);
         }
         long len = block.getLong(pos);
         if (len < 4 || len > end - pos - 8) {
            throw new IOException("APK Signing Block entry length out of range: " + len);
         }
         int id = block.getInt(pos + 8);
         ByteBuffer dup = block.duplicate();
         dup.position(pos + 12);
         dup.limit(pos + 8 + (int) len);
         result.put(id, dup.slice().order(ByteOrder.LITTLE_ENDIAN));
         pos += 8 + (int) len;
      }
      return result;
   }

   private static long findCentralDirOffset(FileChannel fc) throws IOException {
      long fileSize = fc.size();
      if (fileSize < EOCD_MIN_SIZE) {
         throw new IOException("Not a zip file");
      }
      int tail = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xFFFF);
      ByteBuffer buf = read(fc, fileSize - tail, tail);
      // The end record ends with a comment of its own stated length; look back from the end.
      for (int i = tail - EOCD_MIN_SIZE; i >= 0; i--) {
         if (buf.getInt(i) == EOCD_SIG && (buf.getShort(i + 20) & 0xFFFF) == tail - EOCD_MIN_SIZE - i) {
            return buf.getInt(i + 16) & 0xFFFFFFFFL;
         }
      }
      throw new IOException("ZIP End of Central Directory record not found");
   }

   private static ByteBuffer read(FileChannel fc, long offset, int size) throws IOException {
      ByteBuffer buf = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
      while (buf.hasRemaining()) {
         if (fc.read(buf, offset + buf.position()) < 0) {
            throw new IOException("Unexpected end of file");
         }
      }
      buf.flip();
      return buf;
   }
}
