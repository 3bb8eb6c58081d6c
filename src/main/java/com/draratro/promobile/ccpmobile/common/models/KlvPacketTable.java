/*
 * Keeps essence-mark packets sorted by frame count. When odd frames are disabled, put moves each
 * packet to an even frame by rounding down and re-encodes it; putAll stores packets unchanged.
 * Removal looks a packet up by its exact frame count.
 */
package com.draratro.promobile.ccpmobile.common.models;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class KlvPacketTable {
    private static final Logger log = LoggerFactory.getLogger(KlvPacketTable.class);
    private boolean mEnableOddFrame;
    private List<KlvPacket> mList;

    public int convertFrameCount(int frameCount) {
        return convertFrameCount(frameCount, false);
    }

    /**
     * With odd frames disabled, odd counts round down (5 to 4), or with roundUp even counts go up
     * (4 to 5). Otherwise the count is returned unchanged.
     */
    public int convertFrameCount(int frameCount, boolean roundUp) {
        if (!this.mEnableOddFrame) {
            if (roundUp) {
                if (frameCount % 2 == 0) {
                    return ++frameCount;
                }
            } else {
                if (frameCount % 2 != 0) {
                    return --frameCount;
                }
            }
        }
        return frameCount;
    }

    public KlvPacketTable(boolean enableOddFrame) {
        this.mEnableOddFrame = enableOddFrame;
        this.mList = new ArrayList<>();
    }

    /**
     * Returns the last packet in list order with this frame count, or null if there is none.
     */
    private KlvPacket getSameFrameCountKlvPacket(int frameCount) {
        KlvPacket ret = null;
        for (int i = 0; i < this.mList.size(); i++) {
            if (this.mList.get(i).getFrameCount() == frameCount) {
                ret = this.mList.get(i);
            }
        }
        return ret;
    }

    public void clearEssenceMarkList() {
        this.mList.clear();
    }

    /**
     * Rebuilds the packet through the text constructor. Status becomes "spot", action and modify
     * are dropped, and a packet with any other key comes back with a null key.
     */
    public KlvPacket convertKlvPacket(KlvPacket klvPacket) {
        int frameCount = convertFrameCount(klvPacket.getFrameCount());
        return new KlvPacket(frameCount, klvPacket.getKey(), klvPacket.getValue());
    }

    /**
     * Returns the live list; changes made through it bypass the sorting.
     */
    public List<KlvPacket> getEssenceMarkList() {
        return this.mList;
    }

    public List<KlvPacket> getEssenceMarkListWithoutInOut() {
        List<KlvPacket> ret = new ArrayList<>();
        for (KlvPacket klvPacket : mList) {
            if (!klvPacket.isIn() && !klvPacket.isOut()) {
                ret.add(klvPacket);
            }
        }
        return ret;
    }

    /**
     * Always returns true. The sort is stable, so packets sharing a frame keep their insertion
     * order.
     */
    public boolean put(KlvPacket klvPacket) {
        log.debug(klvPacket.toString());
        KlvPacket newKlvPacket = convertKlvPacket(klvPacket);
        this.mList.add(newKlvPacket);
        Collections.sort(mList, new KlvPacketComparator());
        log.debug(newKlvPacket.toString());
        return true;
    }

    public void putAll(List<KlvPacket> klvPacketList) {
        log.debug("putAll klvPacketList.size() : " + klvPacketList.size());
        this.clearEssenceMarkList();
        this.mList.addAll(klvPacketList);
        Collections.sort(mList, new KlvPacketComparator());
    }

    /**
     * Removes at most one packet per call, even when several share the frame.
     */
    public boolean removeKlvPacket(int frameCount) {
        KlvPacket removeKlvPacket = getSameFrameCountKlvPacket(frameCount);
        if (removeKlvPacket != null) {
            return this.mList.remove(removeKlvPacket);
        } else {
            return false;
        }
    }

    public static class KlvPacketComparator implements Comparator<KlvPacket> {
        @Override
        public int compare(KlvPacket lhs, KlvPacket rhs) {
            return Integer.compare(lhs.getFrameCount(), rhs.getFrameCount());
        }
    }
}
