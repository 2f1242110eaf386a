/*
 * Holds one id-value entry for the signing block, keeping the value as a little-endian ByteBuffer
 * and handing out copies of its remaining bytes.
 */
package com.torlevia.gameplatformsdk.channel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

class ApkSigningPayload {
   private final int id;
   private final ByteBuffer buffer;
   private final int totalSize;

   ApkSigningPayload(int id, ByteBuffer buffer) {
      this.id = id;
      if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
         throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
      } else {
         this.buffer = buffer;
         // totalSize adds the 12-byte length and id header to the bytes remaining at construction
         // time.
         this.totalSize = this.buffer.remaining() + 12;
      }
   }

   public int getId() {
      return this.id;
   }

   public byte[] getByteBuffer() {
      byte[] array = this.buffer.array();
      int arrayOffset = this.buffer.arrayOffset();
      // Copies only position to limit, shifted by arrayOffset so a sliced buffer yields just its
      // own bytes; the buffer must have an accessible backing array.
      return Arrays.copyOfRange(array, this.buffer.position() + arrayOffset, this.buffer.limit() + arrayOffset);
   }

   public int getTotalSize() {
      return this.totalSize;
   }
}
