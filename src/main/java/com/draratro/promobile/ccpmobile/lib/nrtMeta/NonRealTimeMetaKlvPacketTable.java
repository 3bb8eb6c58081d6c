/*
 * Wraps the list of KLV packet entries, which the parser keeps in document order.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

import java.util.ArrayList;

public final class NonRealTimeMetaKlvPacketTable {
    /**
     * Starts empty, so a table with no packet children yields an empty list rather than null.
     */
    private ArrayList<NonRealTimeMetaKlvPacketTableKlvPacket> klvPacket = new ArrayList<NonRealTimeMetaKlvPacketTableKlvPacket>();

    public final ArrayList<NonRealTimeMetaKlvPacketTableKlvPacket> getKlvPacket() {
        return this.klvPacket;
    }

    public final void setKlvPacket(ArrayList<NonRealTimeMetaKlvPacketTableKlvPacket> klvPacket) {
        this.klvPacket = klvPacket;
    }
}
