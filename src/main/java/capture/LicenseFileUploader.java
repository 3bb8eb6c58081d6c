/*
 * Uploads a license file to the device in chunks and reports how the upload ends as a
 * CaptureStatus. A LicenseStatusWaiter switches the device's license update mode and reports back
 * through completionListener. When ON mode ends without an upload event, the uploader subscribes
 * to upload events and sends the first UploadPartialDataTransaction. Each acknowledged chunk
 * arrives in onListResult, which advances the offset and then ends with OK (switching the mode
 * OFF), ends with CANCELED (forced OFF), ends with the status of a device event recorded
 * meanwhile, or sends the next chunk. Every end goes through postStatus, which clears the upload
 * state in a posted task.
 */
package capture;

import app.connection.AbstractConnection;

import app.connection.ConnectionTasks;

import app.transfer.listener.TransferListener;

import app.util4.Logger2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

import ptp.EventCode;

import ptp.OperationCode;

import ptp.ResponseCode;

import ptp.devprop.DevicePropInfo;

import device.prop.DispFlag;

import ptp.license.LicenseUploadStatus;

import ptp.protocol.DataFileType;

import ptp.protocol.DevicePropCode;

import ptp.protocol.LicenseUploadEventId;

import ptp.protocol.LicenseUploadEventReason;

import ptp.protocol.OperationListener;

import ptp.protocol.SwitchState;

import ptp.protocol.UploadPartialDataTransaction;

import deviceproperty.DevicePropertyManager;

import app.event.EventSource;
import app.mtp.EventReceiver;

import java.io.RandomAccessFile;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LicenseFileUploader extends AbstractConnection implements TransferListener {
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   private final OperationListener transactionExecutor;
   private final EventReceiver eventReceiver;
   private final DevicePropertyManager devicePropertyUpdater;
   /**
    * Open file being uploaded; while it is null, uploadChunk sends nothing, and cleanup sets it
    * back to null.
    */
   private RandomAccessFile file;
   /**
    * Bytes of the file already acknowledged by the device; onListResult advances it by chunkSize.
    */
   private long offset;
   /**
    * Size of the chunk currently in flight, kept so onListResult knows how far to advance offset.
    */
   private long chunkSize;
   /**
    * Latest upload event from the device, recorded by uploadListener; a non-null value stops the
    * upload after the current chunk is acknowledged.
    */
   private PendingEvent pendingEvent;
   private final LicenseStatusWaiter.Callback completionListener;
   private final EventSource.EventListener uploadListener;
   /**
    * Read only after a chunk is acknowledged, so a cancel takes effect between chunks; cleanup
    * resets it to false.
    */
   private final AtomicBoolean cancelRequested;

   /**
    * Upload event held until the next chunk boundary; only its reason is read.
    */
   public final class PendingEvent {
      private final LicenseUploadEventId eventId;
      private final LicenseUploadEventReason reason;

      public PendingEvent(LicenseUploadEventId eventId, LicenseUploadEventReason reason) {
         Intrinsics.checkNotNullParameter(eventId, "eventId");
         Intrinsics.checkNotNullParameter(reason, "reason");
         this.eventId = eventId;
         this.reason = reason;
      }

      public final LicenseUploadEventReason getReason() {
         return this.reason;
      }
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }

   public LicenseFileUploader(OperationListener transactionExecutor, EventReceiver eventReceiver, DevicePropertyManager devicePropertyUpdater) {
      Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
      Intrinsics.checkNotNullParameter(eventReceiver, "eventReceiver");
      Intrinsics.checkNotNullParameter(devicePropertyUpdater, "devicePropertyUpdater");
      this.transactionExecutor = transactionExecutor;
      this.eventReceiver = eventReceiver;
      this.devicePropertyUpdater = devicePropertyUpdater;
      // Receives the outcome of each mode switch; the same listener serves the ON and the OFF
      // transactions, and only ON outcomes trigger any action.
      this.completionListener = new LicenseStatusWaiter.Callback() {
         // Subscribes before the first chunk goes out, so events the device raises during the
         // upload are caught in pendingEvent.
         private final void registerUploadListener() {
            EventReceiver receiver = LicenseFileUploader.this.eventReceiver;
            EnumSet events = EnumSet.of(EventCode.SDIE_LicenseUploadEvent);
            Intrinsics.checkNotNullExpressionValue(events, "of(...)");
            receiver.subscribe(events, LicenseFileUploader.this.uploadListener);
            LicenseFileUploader.this.uploadChunk();
         }

         @Override
         public void onResult(SwitchState mode, LicenseUploadEventId eventId, LicenseUploadEventReason reason) {
            Intrinsics.checkNotNullParameter(mode, "mode");
            Intrinsics.checkNotNullParameter(eventId, "eventId");
            Intrinsics.checkNotNullParameter(reason, "reason");
            Logger2.traceWithArgs(mode, eventId, reason);
            // In ON mode an upload event means the upload does not start, and its reason becomes
            // the final status; a timeout arrives here with reason UNDEFINED, which maps to OTHER.
            if (mode == SwitchState.ON) {
               LicenseFileUploader uploader = LicenseFileUploader.this;
               CaptureStatus status = uploader.reasonToStatus(reason);
               uploader.postStatus(status);
            }

         }

         @Override
         public void onNoEvent(SwitchState mode) {
            Intrinsics.checkNotNullParameter(mode, "mode");
            Logger2.traceWithArgs(mode);
            // Reads the current LicenseUploadStatus only to log it; it does not affect what
            // happens next.
            DevicePropInfo propertyInfo = LicenseFileUploader.this.devicePropertyUpdater.getDevicePropertyValue(DevicePropCode.LicenseUploadStatus);
            if (propertyInfo != null) {
               Object[] args = new Object[]{propertyInfo.getGroup(), LicenseUploadStatus.Companion.fromValue(propertyInfo.getCurrentValue())};
               Logger2.traceWithArgs(args);
            }

            // ON mode ending without an event is the go-ahead to upload; in OFF mode nothing more
            // happens.
            if (mode == SwitchState.ON) {
               this.registerUploadListener();
            }

         }
      };
      // Only records the event; it is acted on in onListResult after the current chunk, and a
      // later event overwrites an earlier one.
      this.uploadListener = new EventSource.EventListener() {
         @Override
         public void onEvents(List parameters) {
            Intrinsics.checkNotNullParameter(parameters, "parameters");
            Logger2.traceWithArgs(parameters);
            ParameterReader reader = ParameterReader.instance;
            LicenseUploadEventId eventId = reader.readEventId(parameters);
            LicenseUploadEventReason reason = reader.readReason(parameters);
            Object[] args = new Object[]{eventId, reason};
            Logger2.traceWithArgs(args);
            LicenseFileUploader.this.pendingEvent = LicenseFileUploader.this.new PendingEvent(eventId, reason);
         }
      };
      this.cancelRequested = new AtomicBoolean(false);
   }

   /**
    * Resets the per-upload state and drops the event subscription; offset and chunkSize keep their
    * values.
    */
   private final void cleanup() {
      this.file = null;
      this.cancelRequested.set(false);
      EventReceiver receiver = this.eventReceiver;
      EnumSet events = EnumSet.of(EventCode.SDIE_LicenseUploadEvent);
      Intrinsics.checkNotNullExpressionValue(events, "of(...)");
      receiver.unsubscribe(events, this.uploadListener);
      this.pendingEvent = null;
   }

   /**
    * Any response other than OK collapses to OTHER.
    */
   private final CaptureStatus resultToStatus(ResponseCode response) {
      return response == ResponseCode.OK ? CaptureStatus.OK : CaptureStatus.OTHER;
   }

   /**
    * Reasons map to the CaptureStatus of the same name; any other reason, UNDEFINED included,
    * gives OTHER.
    */
   private final CaptureStatus reasonToStatus(LicenseUploadEventReason reason) {
      switch (reason) {
         case LOW_BATTERY:
            return CaptureStatus.LOW_BATTERY;
         case NO_MEDIA:
            return CaptureStatus.NO_MEDIA;
         case MEDIA_NO_WRITABLE:
            return CaptureStatus.MEDIA_NO_WRITABLE;
         case OVER_FILE_SIZE:
            return CaptureStatus.OVER_FILE_SIZE;
         case OVER_HEATING:
            return CaptureStatus.OVER_HEATING;
         case OPERATION_LOCK:
            return CaptureStatus.OPERATION_LOCK;
         case CAPTURING:
            return CaptureStatus.CAPTURING;
         case BUSY:
            return CaptureStatus.BUSY;
         default:
            return CaptureStatus.OTHER;
      }
   }

   // Device limit for partial uploads minus 12 bytes; 0 when the limit is unusable
   private final long getMaxPartialBytes() {
      DevicePropInfo propertyInfo = this.devicePropertyUpdater.getDevicePropertyValue(DevicePropCode.MaximumNumberOfBytesForUploadPartialData);
      // Example: a current value of 1012 in group True gives 1000, while a value of 12 or less,
      // any other group, or a missing property gives 0.
      return propertyInfo != null && (propertyInfo.getGroup() == DispFlag.True || propertyInfo.getGroup() == DispFlag.DispOnly) && propertyInfo.getCurrentValue() > 12L ? propertyInfo.getCurrentValue() - (long)12 : 0L;
   }

   private final void postProgress(long progress, long total) {
      ConnectionTasks.post(() -> {
         postProgress$lambda$3(this, progress, total);
      });
   }

   private static final void postProgress$lambda$3(LicenseFileUploader this$0, long progress, long total) {
   }

   /**
    * Ends the upload; cleanup runs inside the task handed to ConnectionTasks.post rather than
    * directly in this call.
    */
   private final void postStatus(CaptureStatus status) {
      ConnectionTasks.post(() -> {
         postStatus$lambda$4(this, status);
      });
   }

   private static final void postStatus$lambda$4(LicenseFileUploader this$0, CaptureStatus status) {
      this$0.cleanup();
   }

   /**
    * A fresh waiter is used for each switch, so each has its own callback and timer; forced is
    * passed on unchanged to the mode transaction.
    */
   private final void startTransaction(SwitchState mode, boolean forced) {
      LicenseStatusWaiter waiter = new LicenseStatusWaiter(this.transactionExecutor, this.eventReceiver, this.devicePropertyUpdater);
      waiter.startWithCallback(mode, forced, this.completionListener);
   }

   /**
    * Sends one chunk of min(remaining, limit) bytes starting at offset, e.g. a 2500-byte file at
    * offset 2000 with a limit of 1000 sends 500; this object is the listener, so the response
    * comes back through onStatusChanged and onListResult.
    */
   private final void uploadChunk() {
      try {
         RandomAccessFile f = this.file;
         if (f != null) {
            long remaining = f.length() - this.offset;
            // An unusable device limit ends the upload with OTHER before anything is sent.
            if (this.getMaxPartialBytes() <= 0L) {
               this.postStatus(CaptureStatus.OTHER);
               return;
            }
            this.chunkSize = RangesKt.coerceAtMost(remaining, this.getMaxPartialBytes());
            Object[] args = new Object[]{remaining, this.getMaxPartialBytes(), this.chunkSize};
            Logger2.traceWithArgs(args);
            this.transactionExecutor.onOperationSent(UploadPartialDataTransaction.builder.build(DataFileType.LICENSE_FILE, f, this.offset, this.chunkSize, 100, this));
         }
      } catch (Throwable thrown) {
         // Lets an IOException from length() propagate unchanged instead of wrapping it.
         throw rethrow(thrown);
      }
   }

   @Override
   public void onDataReceived(OperationCode code, long total, long progress, byte[] data) {
      Object[] args = new Object[]{code, total, progress, data};
      Logger2.traceWithArgs(args);
   }

   @Override
   public void onStatusChanged(OperationCode code, ResponseCode response) {
      Logger2.traceWithArgs(code, response);
      if (response != ResponseCode.OK) {
         this.postStatus(this.resultToStatus(response));
      }
   }

   /**
    * Runs when a chunk transaction completes, and checks in this order: file finished, cancel
    * requested, device event pending, otherwise send the next chunk.
    */
   @Override
   public void onListResult(OperationCode code, List params) {
      try {
         Intrinsics.checkNotNullParameter(params, "params");
         Object[] args = new Object[5];
         Long currentOffset = this.offset;
         Long currentChunkSize = this.chunkSize;
         RandomAccessFile currentFile = this.file;
         args[0] = code;
         args[1] = params;
         args[2] = currentOffset;
         args[3] = currentChunkSize;
         args[4] = currentFile != null ? currentFile.length() : null;
         Logger2.traceWithArgs(args);
         // The acknowledged chunk is counted before the progress and completion checks, so both
         // see the new offset.
         this.offset += this.chunkSize;
         RandomAccessFile trfFile = this.file;
         if (trfFile != null) {
            this.postProgress(this.offset, trfFile.length());
            // Example: a 2500-byte file at offset 2000 with a 500-byte chunk reaches 2500, so the
            // upload ends with OK and the mode is switched OFF without forcing.
            if (this.offset >= trfFile.length()) {
               this.postStatus(CaptureStatus.OK);
               this.startTransaction(SwitchState.OFF, false);
               return;
            }
         }

         // On cancel the mode is switched OFF with forced set, unlike the normal finish.
         if (this.cancelRequested.get()) {
            this.postStatus(CaptureStatus.CANCELED);
            this.startTransaction(SwitchState.OFF, true);
         } else {
            PendingEvent pending = this.pendingEvent;
            if (pending != null) {
               // A pending device event stops the upload without switching the mode OFF.
               this.postStatus(this.reasonToStatus(pending.getReason()));
            } else {
               this.uploadChunk();
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows checked exceptions (e.g. IOException) without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast to T is erased, so the original Throwable is thrown as is; the
      // RuntimeException return type only lets callers write throw rethrow(...).
      throw (T) thrown;
   }
}
