/*
 * Outcomes a license upload can end with: OK, CANCELED and OTHER come from the uploader itself,
 * and the others are mapped from reasons the device reports.
 */
package capture;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum CaptureStatus {
   OK,
   LOW_BATTERY,
   NO_MEDIA,
   MEDIA_NO_WRITABLE,
   OVER_FILE_SIZE,
   OVER_HEATING,
   OPERATION_LOCK,
   CAPTURING,
   BUSY,
   CANCELED,
   OTHER;

   private static final EnumEntries $ENTRIES;

   static {
      $ENTRIES = EnumEntriesKt.enumEntries(values());
   }
}
