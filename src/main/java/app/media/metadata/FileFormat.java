/*
 * Enumerates the file formats a content file can declare, each bound to an integer code read from
 * metadata. Companion.fromCode turns a raw code into a constant, as ContentFile.parse does.
 */
package app.media.metadata;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum FileFormat {
   UNSPECIFIED(0),
   JPEG(14337),
   RAW(45313),
   HEIF(45328),
   WAV(12296),
   MP4(47490),
   XML(47746);

   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
   public static final Companion companion = new Companion((DefaultConstructorMarker)null);
   private final int code;

   private FileFormat(int code) {
      this.code = code;
   }

   public final int getCode() {
      return this.code;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      // falls back to UNSPECIFIED for unknown codes
      public final FileFormat fromCode(int code) {
         // Linear search over values(); the codes are distinct, so at most one constant matches.
         FileFormat[] formats = FileFormat.values();
         int count = formats.length;
         int index = 0;

         while(index < count) {
            FileFormat format = formats[index];
            if (format.getCode() == code) {
               return format;
            }
            ++index;
         }

         // A code matching no constant, such as 1, yields the same result as code 0.
         return FileFormat.UNSPECIFIED;
      }
   }
}
