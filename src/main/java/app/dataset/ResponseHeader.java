/*
 * Parses a response header. Two 32-bit fields give the offset and size of a control request info
 * list. At that offset come a 16-bit version, two reserved bytes, a 32-bit entry count and the
 * entries, each read by RequestInfo.valueOf. The result keeps the version and the entries read.
 */
package app.dataset;

import com.draratro.promobile.ccpmobile.common.models.api.lutall.RequestInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResponseHeader {

    private static final Logger LOG = LoggerFactory.getLogger(ResponseHeader.class);

    private final int version;
    private final List infos;

    /**
     * Shared scratch array for the two reserved bytes. Each parse overwrites it, and nothing reads
     * it.
     */
    private static final byte RESERVED[] = new byte[2];

    private ResponseHeader(int version, List infos) {
        this.version = version;
        this.infos = infos;
    }

    public static ResponseHeader parse(ByteBuffer buf) {
        int startPos = buf.position();

        long offsetToControlReqInfoList = (long) buf.getInt() & 0xffffffffL ;
        // Offsets above Integer.MAX_VALUE give null, with the buffer advanced past this field.
        if (offsetToControlReqInfoList > Integer.MAX_VALUE) {
            return null;
        }

        // The size is range-checked and logged; the entry loop below is bounded by listNum
        // instead.
        long controlReqInfoListSize = (long)buf.getInt() & 0xffffffffL;
        if (controlReqInfoListSize > Integer.MAX_VALUE) {
            return null;
        }

        LOG.debug("offsetToControlReqInfoList:" + offsetToControlReqInfoList);
        LOG.debug("controlReqInfoListSize:" + controlReqInfoListSize);

        // move to list offset
        ((Buffer) buf).position(startPos + (int) offsetToControlReqInfoList);

        // The offset is measured from where the header starts, so offset 8 means the list follows
        // the two fields directly. The version is read unsigned, from 0 to 65535.
        int version = (int) buf.getShort() & 0xffff;

        // reserved
        buf.get(RESERVED);

        // The count is read as unsigned 32-bit, up to 4294967295.
        long listNum = buf.getInt() & 0xffffffffL;

        LOG.debug("listNum:" + listNum);

        List list = new LinkedList();
        for (long i=0; i < listNum; i++) {
            RequestInfo info = RequestInfo.valueOf(buf);
            // A null from valueOf ends the loop early, so the list can hold fewer than listNum
            // entries.
            if (info == null) {
                break;
            }
            list.add(info);
        }

        LOG.debug("version:" + version + " list:" + list);

        return new ResponseHeader(version, list);
    }

    public List getInfos() {
        return infos;
    }

    public int getVersion() {
        return version;
    }

}
