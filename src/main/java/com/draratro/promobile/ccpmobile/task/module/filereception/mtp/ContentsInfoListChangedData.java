/*
 * Decodes a list of integer codes, where the first is a slot code and the second a change-type
 * code, into a slot id and a change type. checkNoUndefinedData then reports whether both decoded
 * to defined values.
 */
package com.draratro.promobile.ccpmobile.task.module.filereception.mtp;

import ptp.protocol.ContentsChangeType;
import ptp.protocol.SlotId;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

@ToString
public class ContentsInfoListChangedData {

    @Getter
    private SlotId mSlotInfo;
    @Getter
    private ContentsChangeType mEventType;

    /**
     * A list with fewer than two entries leaves both fields null, and any entries after the second
     * are ignored.
     */
    public ContentsInfoListChangedData(List<Integer> data) {
        if (data.size() >= 2) {
            this.mSlotInfo = SlotId.Companion.fromCode(data.get(0));
            this.mEventType = ContentsChangeType.companion.fromCode(data.get(1));
        }
    }


    /**
     * Returns true only when both fields are non-null and neither is UNDEFINED, so a short input
     * list always yields false.
     */
    public boolean checkNoUndefinedData() {
        boolean ret = false;
        if ((mSlotInfo != null) && (mEventType != null)) {
            if ((mSlotInfo != SlotId.UNDEFINED) && (mEventType != ContentsChangeType.UNDEFINED)) {
                ret = true;
            }
        }
        return ret;
    }
}
