/*
 * Wraps Android's CompanionDeviceManager so that a Bluetooth LE device can be associated with the
 * app by MAC address. isAssociated checks for an existing association, and associate uses it to
 * return early before building a single-device request filtered by address and, optionally, by
 * name. Results reach the caller through AssociationCallback as success, an error message, or an
 * IntentSender that the caller launches so the user can confirm. isAssociated treats API levels
 * below 31 as unsupported, and on 33 and later both methods use the AssociationInfo-based calls.
 */
package app.bluetooth2;

import android.bluetooth.le.ScanFilter;
import android.companion.AssociationInfo;
import android.companion.AssociationRequest;
import android.companion.BluetoothLeDeviceFilter;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.content.IntentSender;
import android.os.Build;

import java.util.List;
import java.util.regex.Pattern;

public abstract class CdmAssociator {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(CdmAssociator.class);

    /**
     * Receives the outcome of associate(). onUserActionRequired passes on the IntentSender that
     * launches the system confirmation dialog.
     */
    public interface AssociationCallback {

        void onAssociated();

        void onError(String str);

        void onUserActionRequired(IntentSender intentSender);
    }

    public static boolean isCdmSupported() {
        return Build.VERSION.SDK_INT >= 31;
    }

    /**
     * Compares the address case-insensitively with this app's associations; any exception while
     * querying is logged and counts as not associated.
     */
    public static boolean isAssociated(Context context, String macAddress) {
        if (!isCdmSupported()) {
            return false;
        }
        try {
            CompanionDeviceManager cdm = (CompanionDeviceManager) context.getSystemService(CompanionDeviceManager.class);
            if (cdm == null) {
                return false;
            }
            // API 33 and later read AssociationInfo entries and skip any with no MAC address;
            // earlier levels read plain address strings.
            if (Build.VERSION.SDK_INT >= 33) {
                for (AssociationInfo association : cdm.getMyAssociations()) {
                    if (association.getDeviceMacAddress() != null && macAddress.equalsIgnoreCase(association.getDeviceMacAddress().toString())) {
                        return true;
                    }
                }
                return false;
            }
            List<String> associations = cdm.getAssociations();
            for (String associatedAddress : associations) {
                if (macAddress.equalsIgnoreCase(associatedAddress)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            logger.warn("Failed to check CDM associations", e);
            return false;
        }
    }

    public static void associate(Context context, String macAddress, String deviceName, final AssociationCallback callback) {
        logger.info("CDM associate: macAddress={}, deviceName={}", macAddress, deviceName);
        // An existing association reports success at once, without building a request or showing a
        // dialog.
        if (isAssociated(context, macAddress)) {
            logger.info("Device already associated with CDM: {}", macAddress);
            callback.onAssociated();
            return;
        }
        CompanionDeviceManager cdm = (CompanionDeviceManager) context.getSystemService(CompanionDeviceManager.class);
        if (cdm == null) {
            callback.onError("CompanionDeviceManager is not available");
            return;
        }
        // The scan filter matches only the given address. A non-empty name is also required to
        // match, and it is quoted, so characters such as the dot in "Cam.1" are matched literally.
        BluetoothLeDeviceFilter.Builder filterBuilder = new BluetoothLeDeviceFilter.Builder().setScanFilter(new ScanFilter.Builder().setDeviceAddress(macAddress).build());
        if (deviceName != null && !deviceName.isEmpty()) {
            filterBuilder.setNamePattern(Pattern.compile(Pattern.quote(deviceName)));
        }
        // Asks the system for a single device, which fits the one-address filter.
        AssociationRequest request = new AssociationRequest.Builder().addDeviceFilter(filterBuilder.build()).setSingleDevice(true).build();
        if (Build.VERSION.SDK_INT >= 33) {
            // With Runnable::run as the executor, each callback runs directly on whichever thread
            // the manager delivers it on.
            cdm.associate(request, Runnable::run, new CompanionDeviceManager.Callback() {

                @Override
                public void onAssociationCreated(AssociationInfo associationInfo) {
                    logger.info("CDM association created: id={}", Integer.valueOf(associationInfo.getId()));
                    callback.onAssociated();
                }

                @Override
                public void onAssociationPending(IntentSender intentSender) {
                    logger.info("CDM association pending (user confirmation needed)");
                    callback.onUserActionRequired(intentSender);
                }

                @Override
                public void onFailure(CharSequence message) {
                    // A null message becomes "Unknown error", so the callback always receives
                    // text.
                    String error = message != null ? message.toString() : "Unknown error";
                    logger.warn("CDM association failed: {}", error);
                    callback.onError(error);
                }
            });
            return;
        }
        // On this older overload the callback only ever calls onUserActionRequired or onError;
        // onAssociated is not called from here.
        cdm.associate(request, new CompanionDeviceManager.Callback() {

            @Override
            public void onDeviceFound(IntentSender intentSender) {
                logger.info("CDM device found (user confirmation needed)");
                callback.onUserActionRequired(intentSender);
            }

            @Override
            public void onFailure(CharSequence message) {
                String error = message != null ? message.toString() : "Unknown error";
                logger.warn("CDM association failed: {}", error);
                callback.onError(error);
            }
        }, null);
    }

}
