/*
 * Switches the device's license update mode with SetLicenseUpdateModeTransaction and reports the
 * outcome to a Callback at most once per startWithCallback. In ON mode it subscribes to upload
 * events before sending the transaction. When the transaction completes it checks
 * LicenseUploadStatus, and then watches for property changes and starts a 5000 timeout. An
 * ACCEPTING status leads to onNoEvent, an upload event leads to onResult with that event's id and
 * reason, and a timeout leads to onResult with UNDEFINED values. OFF mode reports onNoEvent as
 * soon as the transaction completes. Dispatch is posted through ConnectionTasks and clears the
 * callback, so later outcomes find nothing to call.
 */
package capture;

import app.connection.AbstractConnection;

import app.connection.ConnectionTasks;

import app.transfer.listener.TransferListener;

import app.util4.Assertions;

import app.util4.Logger2;

import deviceproperty.DevicePropertyManager;

import app.event.EventSource;
import app.mtp.EventReceiver;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import ptp.EventCode;

import ptp.OperationCode;

import ptp.ResponseCode;

import ptp.devprop.DevicePropInfo;

import ptp.license.LicenseUploadStatus;

import ptp.protocol.DevicePropCode;

import ptp.protocol.LicenseUploadEventId;

import ptp.protocol.LicenseUploadEventReason;

import ptp.protocol.OperationListener;

import ptp.protocol.SetLicenseUpdateModeTransaction;

import ptp.protocol.SwitchState;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;

public final class LicenseStatusWaiter extends AbstractConnection implements TransferListener, DevicePropertyManager.DevicePropertyListener {
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   private final OperationListener transactionExecutor;
   private final EventReceiver eventReceiver;
   private final DevicePropertyManager devicePropertyUpdater;
   /**
    * Requested mode, passed back to the callback so it can tell ON outcomes from OFF outcomes.
    */
   private SwitchState mode;
   /**
    * Set by startWithCallback and cleared after the first dispatch; onListResult only warns once
    * it is null.
    */
   private Callback callback;
   /**
    * An upload event stops every watch and reports that event's id and reason.
    */
   private final EventSource.EventListener listener;
   /**
    * Scheduled in startListening and removed in stopListening.
    */
   private final Runnable timeoutTask;

   public LicenseStatusWaiter(OperationListener transactionExecutor, EventReceiver eventReceiver, DevicePropertyManager devicePropertyUpdater) {
      Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
      Intrinsics.checkNotNullParameter(eventReceiver, "eventReceiver");
      Intrinsics.checkNotNullParameter(devicePropertyUpdater, "devicePropertyUpdater");
      this.transactionExecutor = transactionExecutor;
      this.eventReceiver = eventReceiver;
      this.devicePropertyUpdater = devicePropertyUpdater;
      this.mode = SwitchState.ON;
      this.listener = new EventSource.EventListener() {
         @Override
         public void onEvents(List parameters) {
            Intrinsics.checkNotNullParameter(parameters, "parameters");
            Logger2.traceWithArgs(parameters);
            LicenseStatusWaiter.this.stopListening();
            LicenseUploadEventId eventId = ParameterReader.instance.readEventId(parameters);
            LicenseUploadEventReason reason = ParameterReader.instance.readReason(parameters);
            LicenseStatusWaiter.this.dispatchResult(eventId, reason);
         }
      };
      LicenseStatusWaiter this$0 = this;
      this.timeoutTask = () -> {
         timeoutTask$lambda$0(this$0);
      };
   }

   @Override
   public void onDataReceived(OperationCode code, long progress, long total, byte[] data) {
      Assertions.warnNotImplemented();
   }

   /**
    * The dispatch is posted; a null eventId selects onNoEvent, and any other id selects onResult.
    */
   private final void dispatchResult(LicenseUploadEventId eventId, LicenseUploadEventReason reason) {
      ConnectionTasks.post(() -> {
         dispatchResult$lambda$1(eventId, this, reason);
      });
   }

   // Mask bit 1 drops the event id, bit 2 replaces the reason with UNDEFINED
   static void dispatchResult$default(LicenseStatusWaiter waiter, LicenseUploadEventId eventId, LicenseUploadEventReason reason, int mask, Object unused) {
      waiter.dispatchResult((mask & 1) != 0 ? null : eventId, (mask & 2) != 0 ? LicenseUploadEventReason.UNDEFINED : reason);
   }

   private static final void dispatchResult$lambda$1(LicenseUploadEventId $receivedEventId, LicenseStatusWaiter this$0, LicenseUploadEventReason $reason) {
      if ($receivedEventId == null) {
         Callback pending = this$0.callback;
         if (pending != null) {
            pending.onNoEvent(this$0.mode);
         }
      } else {
         Callback pending = this$0.callback;
         if (pending != null) {
            pending.onResult(this$0.mode, $receivedEventId, $reason);
         }
      }

      // Cleared on every dispatch, so any outcome dispatched later reaches no callback.
      this$0.callback = null;
   }

   /**
    * Reports the no-event outcome: mask 2 with a null id makes dispatch call onNoEvent, with
    * reason UNDEFINED.
    */
   private final void failPending() {
      dispatchResult$default(this, (LicenseUploadEventId)null, (LicenseUploadEventReason)null, 2, (Object)null);
   }

   private static final void timeoutTask$lambda$0(LicenseStatusWaiter this$0) {
      Logger2.traceWithArgs("Timed out.");
      this$0.stopListening();
      // UNDEFINED is a non-null id, so the callback gets onResult with id and reason UNDEFINED
      // rather than onNoEvent.
      dispatchResult$default(this$0, LicenseUploadEventId.UNDEFINED, (LicenseUploadEventReason)null, 2, (Object)null);
   }

   /**
    * If the status is already ACCEPTING nothing is waited for: the event subscription is dropped
    * in a posted task and onNoEvent is dispatched; otherwise it watches property changes and a
    * 5000 timeout.
    */
   private final void startListening() {
      if (this.isAccepting()) {
         ConnectionTasks.post(() -> {
            startListening$lambda$3(this);
         });
         this.failPending();
         return;
      }

      this.devicePropertyUpdater.addListener(this);
      Logger2.traceWithArgs("Start Timer");
      ConnectionTasks.postDelayed(this.timeoutTask, 5000);
   }

   private static final void startListening$lambda$3(LicenseStatusWaiter this$0) {
      this$0.stopListening();
   }

   private final boolean isAccepting() {
      // A missing LicenseUploadStatus entry counts as not accepting.
      DevicePropInfo propertyInfo = (DevicePropInfo)this.devicePropertyUpdater.getDevicePropertyMap().get(DevicePropCode.LicenseUploadStatus);
      if (propertyInfo != null) {
         LicenseUploadStatus status = LicenseUploadStatus.Companion.fromValue(propertyInfo.getCurrentValue());
         Object[] args = new Object[]{status};
         Logger2.traceWithArgs(args);
         return status == LicenseUploadStatus.ACCEPTING;
      }

      Assertions.warn("Failed to obtain LicenseUploadStatus");
      return false;
   }

   /**
    * Undoes all three watches: the event subscription, the property listener and the pending
    * timeout.
    */
   private final void stopListening() {
      EventReceiver receiver = this.eventReceiver;
      EnumSet events = EnumSet.of(EventCode.SDIE_LicenseUploadEvent);
      Intrinsics.checkNotNullExpressionValue(events, "of(...)");
      receiver.unsubscribe(events, this.listener);
      this.devicePropertyUpdater.removeListener(this);
      ConnectionTasks.removeCallbacks(this.timeoutTask);
   }

   /**
    * Subscribing before the transaction is sent means an event that arrives while it runs is
    * already seen; OFF mode does not subscribe.
    */
   public final void startWithCallback(SwitchState mode, boolean forced, Callback callback) {
      Intrinsics.checkNotNullParameter(mode, "mode");
      Intrinsics.checkNotNullParameter(callback, "callback");
      Object[] args = new Object[]{mode, callback, this.hashCode()};
      Logger2.traceWithArgs(args);
      this.mode = mode;
      this.callback = callback;
      if (mode == SwitchState.ON) {
         EventReceiver receiver = this.eventReceiver;
         EnumSet events = EnumSet.of(EventCode.SDIE_LicenseUploadEvent);
         Intrinsics.checkNotNullExpressionValue(events, "of(...)");
         receiver.subscribe(events, this.listener);
      }

      // This object is the listener, so onListResult runs when the mode transaction completes.
      this.transactionExecutor.onOperationSent(SetLicenseUpdateModeTransaction.builder.build(mode, forced, this));
   }

   @Override
   public void onStatusChanged(OperationCode code, ResponseCode response) {
      Logger2.traceWithArgs(code, response);
   }

   @Override
   public void onEvent(ResponseCode response) {
      Logger2.traceWithArgs(response);
   }

   @Override
   public void onDevicePropertyChanged(LinkedHashMap properties) {
      Object[] args = new Object[]{properties};
      Logger2.traceWithArgs(args);
      // Reacts only when the changed set includes LicenseUploadStatus and the current value is
      // ACCEPTING; watching then stops and onNoEvent is dispatched.
      if (properties != null && (DevicePropInfo)properties.get(DevicePropCode.LicenseUploadStatus) != null && this.isAccepting()) {
         this.stopListening();
         this.failPending();
      }

   }

   /**
    * Runs when the mode transaction completes; a null callback means an outcome has already been
    * dispatched.
    */
   @Override
   public void onListResult(OperationCode code, List params) {
      Intrinsics.checkNotNullParameter(params, "params");
      Object[] args = new Object[]{code, this.mode};
      Logger2.traceWithArgs(args);
      if (this.callback == null) {
         Assertions.warn("Callback is already called.");
      } else {
         if (this.mode == SwitchState.ON) {
            this.startListening();
         } else {
            // OFF mode has nothing to wait for, so onNoEvent is reported straight away.
            this.failPending();
         }

      }
   }

   public interface Callback {
      void onResult(SwitchState mode, LicenseUploadEventId eventId, LicenseUploadEventReason reason);

      void onNoEvent(SwitchState mode);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
