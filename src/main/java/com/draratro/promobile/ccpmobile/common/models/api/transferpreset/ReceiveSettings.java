/*
 * Gson-mapped model of one sender's receive settings: a sender id and type plus the presets
 * assigned to it. The constructor builds entries that hold only preset ids, while deserialized
 * entries can also carry names. getAssignedPresets flattens either kind into (id, name) pairs,
 * which ReceiveSettingsResponse gathers per sender.
 */
package com.draratro.promobile.ccpmobile.common.models.api.transferpreset;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ReceiveSettings {

    @SerializedName("senderId")
    private String mSenderId;
    @SerializedName("senderType")
    private String mSenderType;
    @SerializedName("assignedPresets")
    private List<AssignedPreset> mAssignedPresets;

    /**
     * Wraps each id in a new entry in input order and keeps duplicates. A null presetIds throws
     * NullPointerException from the loop.
     */
    public ReceiveSettings(String senderId, String senderType, List<String> presetIds) {
        mSenderId = senderId;
        mSenderType = senderType;
        mAssignedPresets = new ArrayList<>();
        for (String id : presetIds) {
            mAssignedPresets.add(new AssignedPreset(id));
        }
    }

    /**
     * Returns a new list, so changing it does not touch the stored entries. Names are null for
     * entries built by the constructor.
     */
    public List<Pair<String, String>> getAssignedPresets() {
        List<Pair<String, String>> list = new ArrayList<>();

        for (AssignedPreset preset : mAssignedPresets) {
            list.add(new Pair<>(preset.getId(), preset.getName()));
        }

        return list;
    }

    public String getSenderId() {
        return mSenderId;
    }

    @Override
    public String toString() {
        return "ReceiveSettings(senderId=" + mSenderId + ", senderType=" + mSenderType + ", assignedPresets=" + mAssignedPresets + ")";
    }

    private static class AssignedPreset {

        @SerializedName("id")
        private String mId;
        @SerializedName("name")
        private String mName;

        AssignedPreset(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        @Override
        public String toString() {
            return "AssignedPreset(id=" + mId + ")";
        }
    }
}
