/*
 * Holds a request's data type bytes, its request data list and a read-UUID prefix string, exposed
 * through getters.
 */
package app.setting;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedList;

public final class RequestData {
    private final byte[] dataType;
    private final LinkedList reqData;
    private String readUuidPrefix;

    public RequestData(byte[] dataType, LinkedList reqData, String readUuidPrefix) {
        this.dataType = dataType;
        this.reqData = reqData;
        this.readUuidPrefix = readUuidPrefix;
    }

    /**
     * When the bit with value 4 is set in mask, the prefix argument is discarded and an empty
     * string is stored; other mask bits have no effect.
     */
    public RequestData(byte[] dataType, LinkedList reqData, String readUuidPrefix, int mask, DefaultConstructorMarker marker) {
        this(dataType, reqData, (mask & 4) != 0 ? "" : readUuidPrefix);
    }

    public final byte[] getDataType() {
        return this.dataType;
    }

    public final String getReadUuidPrefix() {
        return this.readUuidPrefix;
    }

    public final LinkedList getReqData() {
        return this.reqData;
    }
}
