/*
 * Two values handed back together, such as a signing block and its offset in the file.
 */
package com.torlevia.gameplatformsdk.channel;

final class Pair<A, B> {
   private final A first;
   private final B second;

   Pair(A first, B second) {
      this.first = first;
      this.second = second;
   }

   public A getFirst() {
      return this.first;
   }

   public B getSecond() {
      return this.second;
   }
}
