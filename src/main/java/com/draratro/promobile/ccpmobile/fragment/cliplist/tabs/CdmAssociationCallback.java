/*
 * Receives the outcome of a CDM association that DeviceDataReadCallback started for one device
 * address. When the system needs user confirmation, it launches the supplied IntentSender from the
 * fragment's activity; completion and failure are only logged.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist.tabs;

import static com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.CameraConnectBaseFragment.getLogger;

import android.content.IntentSender;

import app.bluetooth2.CdmAssociator;

/**
 * Callback for the result of a CDM association request.
 */
class CdmAssociationCallback implements CdmAssociator.AssociationCallback {
    final String deviceAddress;
    final DeviceDataReadCallback outer;

    CdmAssociationCallback(DeviceDataReadCallback outer, String deviceAddress) {
        this.deviceAddress = deviceAddress;
        this.outer = outer;
    }

    @Override
    public void onUserActionRequired(IntentSender intentSender) {
        try {
            // The IntentSender is started with request code 2, no fill-in intent and no flags. If
            // the fragment has detached, the request is dropped without a log entry. A
            // SendIntentException is only logged.
            if (outer.fragment.isAdded() && outer.fragment.getActivity() != null) {
                outer.fragment.requireActivity().startIntentSenderForResult(
                        intentSender,
                        2,
                        null, 0, 0, 0);
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            getLogger().warn("Failed to start CDM association dialog", e);
        }
    }

    @Override
    public void onAssociated() {
        getLogger().info("CDM association completed for {}", deviceAddress);
    }

    @Override
    public void onError(String error) {
        getLogger().warn("CDM association failed for {}: {}", deviceAddress, error);
    }
}
