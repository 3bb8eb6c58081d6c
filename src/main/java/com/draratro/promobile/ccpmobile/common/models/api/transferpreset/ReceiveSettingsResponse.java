/*
 * Gson-mapped list response of receive settings, with per-sender lookups that merge the presets of
 * every item whose sender id matches.
 */
package com.draratro.promobile.ccpmobile.common.models.api.transferpreset;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ReceiveSettingsResponse {

    @SerializedName("total")
    private int mTotal;
    @SerializedName("items")
    private List<ReceiveSettings> mItems;

    /**
     * Concatenates matches in item order. Items for sender s1 holding p1,p2 and p4 give
     * [p1,p2,p4]. Throws NullPointerException if senderId or the items list is null.
     */
    public List<Pair<String, String>> getAssignedTransferPresetList(String senderId) {
        List<Pair<String, String>> presetLList = new ArrayList<>();
        for (ReceiveSettings model: mItems) {
            if (senderId.equals(model.getSenderId())) {
                presetLList.addAll(model.getAssignedPresets());
            }
        }
        return presetLList;
    }

    public List<String> getAssignedTransferPresetNameList(String senderId) {
        List<String> presetNameList = new ArrayList<>();
        for (ReceiveSettings model : mItems) {
            if (senderId.equals(model.getSenderId())) {
                for (Pair<String, String> p : model.getAssignedPresets()) {
                    // Takes the name half of each pair, which may be null.
                    presetNameList.add(p.second);
                }
            }
        }
        return presetNameList;
    }

    @Override
    public String toString() {
        return "Response(mTotal=" + mTotal + ", mItems=" + mItems + ")";
    }
}
