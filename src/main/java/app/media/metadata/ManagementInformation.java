/*
 * Wraps the version int that parse reads from the current position of a list buffer. Equality,
 * hashing and toString all rest on that one value, so two records with the same version are
 * interchangeable.
 */
package app.media.metadata;

import app.util4.Assertions;
import java.nio.ByteBuffer;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Management information at the head of a content information list: the format version of the list.
 */
public final class ManagementInformation {
   public static final Companion companion = new Companion((DefaultConstructorMarker)null);
   private final int version;

   public ManagementInformation(int version) {
      this.version = version;
   }

   public final int getVersion() {
      return this.version;
   }

   @Override
   public boolean equals(Object obj) {
      return this == obj || (obj instanceof ManagementInformation && this.version == ((ManagementInformation) obj).version);
   }

   @Override
   public int hashCode() {
      return Integer.hashCode(this.version);
   }

   @Override
   public String toString() {
      return "ManagementInformation(version=" + this.version + ")";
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
      public final ManagementInformation parse(ByteBuffer data) {
         Intrinsics.checkNotNullParameter(data, "data");
         try {
            // Reads four bytes in the buffer's order and moves the position past them, so the next
            // field of the list is read from right after the version.
            return new ManagementInformation(data.getInt());
         } catch (IndexOutOfBoundsException e) {
            Assertions.failThrowable(e);
            // A null result means the read failed and the exception went to
            // Assertions.failThrowable, which then returned without throwing.
            return null;
         }
      }
   }
}
