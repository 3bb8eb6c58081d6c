/*
 * Decodes the parameter list of a license upload event: position 0 holds the event id and position
 * 1 the reason. A missing position logs a warning and yields UNDEFINED instead of failing.
 */
package capture;

import app.util4.Assertions;

import kotlin.jvm.internal.Intrinsics;

import ptp.protocol.LicenseUploadEventId;

import ptp.protocol.LicenseUploadEventReason;

import java.util.List;

public final class ParameterReader {
   /**
    * Single shared instance; it keeps no state between calls.
    */
   public static final ParameterReader instance = new ParameterReader();

   private ParameterReader() {
   }

   public final LicenseUploadEventId readEventId(List parameters) {
      Intrinsics.checkNotNullParameter(parameters, "parameters");
      if (parameters.size() > 0) {
         // Elements are read through Number, so any boxed numeric type works; a non-numeric
         // element throws ClassCastException.
         int code = ((Number)parameters.get(0)).intValue();
         return LicenseUploadEventId.Companion.fromCode(code);
      } else {
         Assertions.warn("EventId is missing.");
         return LicenseUploadEventId.UNDEFINED;
      }
   }

   public final LicenseUploadEventReason readReason(List parameters) {
      Intrinsics.checkNotNullParameter(parameters, "parameters");
      if (parameters.size() > 1) {
         int code = ((Number)parameters.get(1)).intValue();
         return LicenseUploadEventReason.Companion.fromValue(code);
      } else {
         Assertions.warn("Reason is missing.");
         return LicenseUploadEventReason.UNDEFINED;
      }
   }
}
