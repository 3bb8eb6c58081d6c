/*
 * Holds one int read from a content information list buffer and compares by that value alone. The
 * Companion's parse is the factory that reads it, moving the buffer's position past the four bytes
 * it takes.
 */
package app.media.metadata;

import app.util4.Assertions;
import java.nio.ByteBuffer;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Database information of a content information list: how many times the camera's content database has been updated.
 */
public final class DbInfo {
   public static final Companion companion = new Companion((DefaultConstructorMarker)null);
   private final int updateCount;

   public DbInfo(int updateCount) {
      this.updateCount = updateCount;
   }

   public final int getUpdateCount() {
      return this.updateCount;
   }

   @Override
   public boolean equals(Object obj) {
      return this == obj || (obj instanceof DbInfo && this.updateCount == ((DbInfo) obj).updateCount);
   }

   @Override
   public int hashCode() {
      return Integer.hashCode(this.updateCount);
   }

   @Override
   public String toString() {
      return "DbInfo(updateCount=" + this.updateCount + ")";
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Reads one 4-byte int in the buffer's byte order.
       */
      public final DbInfo parse(ByteBuffer data) {
         Intrinsics.checkNotNullParameter(data, "data");
         try {
            // The value depends on the buffer's byte order: in a big-endian buffer, the bytes 00
            // 00 00 05 give an update count of 5.
            return new DbInfo(data.getInt());
         } catch (IndexOutOfBoundsException e) {
            Assertions.failThrowable(e);
            // Null is returned only when Assertions.failThrowable returns instead of throwing, so
            // callers have to check the result.
            return null;
         }
      }
   }
}
