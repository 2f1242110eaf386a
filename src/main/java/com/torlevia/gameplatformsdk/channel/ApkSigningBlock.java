/*
 * Serializes id-tagged payloads into an APK signing block layout, all little-endian: a leading
 * 64-bit size, then for each payload an 8-byte length, a 4-byte id and the raw bytes, then the
 * size again and two fixed 64-bit constants. Payloads are gathered with addPayload and written in
 * insertion order.
 */
package com.torlevia.gameplatformsdk.channel;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

class ApkSigningBlock {
   private final List<ApkSigningPayload> payloads = new ArrayList<>();

   public final List<ApkSigningPayload> getPayloads() {
      return this.payloads;
   }

   public void addPayload(ApkSigningPayload payload) {
      this.payloads.add(payload);
   }

   public long writeApkSigningBlock(DataOutput os) throws IOException {
      // Starts at 24 for the trailing size field plus the two closing 8-byte constants; the
      // leading size field is not counted. For example, one 10-byte payload gives 24 + 10 + 12 =
      // 46.
      long size = 24L;

      ByteBuffer int8buf;
      int i;
      for(i = 0; i < this.payloads.size(); ++i) {
         ApkSigningPayload payload = this.payloads.get(i);
         byte[] array = payload.getByteBuffer();

         // The 12 covers each entry's 8-byte length field and 4-byte id.
         size += array.length + 12;
      }

      int8buf = ByteBuffer.allocate(8);
      int8buf.order(ByteOrder.LITTLE_ENDIAN);
      int8buf.putLong(size);
      ((Buffer) int8buf).flip();
      os.write(int8buf.array());

      for(i = 0; i < this.payloads.size(); ++i) {
         ApkSigningPayload payload = this.payloads.get(i);
         byte[] array = payload.getByteBuffer();

         int8buf = ByteBuffer.allocate(8);
         int8buf.order(ByteOrder.LITTLE_ENDIAN);
         // The entry length counts the id and the value but not this length field itself, so a
         // 10-byte value writes 14.
         int8buf.putLong(4 + array.length);
         ((Buffer) int8buf).flip();
         os.write(int8buf.array());

         ByteBuffer int4buf = ByteBuffer.allocate(4);
         int4buf.order(ByteOrder.LITTLE_ENDIAN);
         int4buf.putInt(payload.getId());
         ((Buffer) int4buf).flip();
         os.write(int4buf.array());
         os.write(array);
      }

      int8buf = ByteBuffer.allocate(8);
      int8buf.order(ByteOrder.LITTLE_ENDIAN);
      int8buf.putLong(size);
      ((Buffer) int8buf).flip();
      os.write(int8buf.array());

      int8buf = ByteBuffer.allocate(8);
      int8buf.order(ByteOrder.LITTLE_ENDIAN);
      int8buf.putLong(ApkUtil.MAGIC_LO);
      ((Buffer) int8buf).flip();
      os.write(int8buf.array());

      int8buf = ByteBuffer.allocate(8);
      int8buf.order(ByteOrder.LITTLE_ENDIAN);
      int8buf.putLong(ApkUtil.MAGIC_HI);
      ((Buffer) int8buf).flip();
      os.write(int8buf.array());

      // The returned size leaves out the leading 8-byte field, so the bytes written total size +
      // 8.
      return size;
   }
}
