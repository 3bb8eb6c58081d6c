package com.draratro.promobile.ccpmobile.common.data.classes;

import app.camera.ConnectionMethod;

import com.draratro.promobile.ccpmobile.common.protobuf.CameraProto;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;

/**
 * Camera Connection type.
 */
public enum CameraConnectionType {

    /**
     * Undefined
     */
    Undefined(1 << 0,
        ConnectionMethod.Undefined,
        CameraProto.CameraConnType.Undefined),

    /**
     * QR
     */
    QR(1 << 1,
        ConnectionMethod.Qr,
        CameraProto.CameraConnType.Qr),

    /**
     * Bluetooth
     */
    Bluetooth(1 << 2,
        ConnectionMethod.Bluetooth,
        CameraProto.CameraConnType.Bluetooth),

    /**
     * Remote
     */
    Remote(1 << 3,
        ConnectionMethod.Remote,
        CameraProto.CameraConnType.Remote),

    /**
     * GPS
     */
    GPS(1 << 4,
        ConnectionMethod.GPS,
        CameraProto.CameraConnType.GPS),

    /**
     * ManualFTP
     */
    ManualFTP(1 << 5,
        ConnectionMethod.ManualFTP,
        CameraProto.CameraConnType.ManualFTP),

    /**
     * Combined flag: Bluetooth.id | GPS.id = 4 | 16 = 20. It must stay after both of its parts so
     * that their ids are already set when this constant is built.
     */
    Bluetooth_GPS(Bluetooth.id | GPS.id,
        ConnectionMethod.Bluetooth_GPS,
        CameraProto.CameraConnType.Bluetooth_GPS);

    /**
     * Bit flag per single method (1, 2, 4, 8, 16, 32). Only Bluetooth_GPS combines flags. getById
     * resolves only ids that are listed.
     */
    private final int id;
    private final CameraProto.CameraConnType protoType;
    private final ConnectionMethod type;

    private CameraConnectionType(int id,
                                 ConnectionMethod type,
                                 CameraProto.CameraConnType protoType) {
        this.id = id;
        this.type = type;
        this.protoType = protoType;
    }

    /**
     * Returns correct enum value from CameraInfo#cameraConnType.
     *
     * @param info CameraInfo
     * @return CameraConnectionType
     */
    public static CameraConnectionType fromEntity(CameraInfo info) {
        // A null info throws NullPointerException here, before the lookup.
        ConnectionMethod type = info.cameraConnType;
        for (CameraConnectionType e : values()) {
            if (e.type == type)
                return e;
        }
        // Unlike getById, an unmatched type throws rather than falling back to Undefined.
        throw new IllegalArgumentException("fromEntity: unknown type=" + type);
    }

    /**
     * Returns correct enum value from Unify's ConnectionMethod.
     *
     * @param type ConnectionMethod
     * @return CameraConnectionType
     */
    public static CameraConnectionType fromType(ConnectionMethod type) {
        for (CameraConnectionType e : values()) {
            if (e.type == type)
                return e;
        }
        throw new IllegalArgumentException("fromType: unknown type=" + type);
    }

    /**
     * Returns correct enum value from ID.
     *
     * @param id ID
     * @return CameraConnectionType
     */
    public static CameraConnectionType getById(int id) {
        for (CameraConnectionType val : values()) {
            if (val.id == id)
                return val;
        }
        // Any id not listed maps to Undefined, including 0 and unlisted combinations such as QR |
        // Bluetooth = 6.
        return Undefined;
    }

    /**
     * Returns Unify CameraInfo's ConnectionMethod.
     *
     * @return ConnectionMethod
     */
    public ConnectionMethod getEntityType() {
        return type;
    }

    /**
     * Returns ID.
     * @return ID
     */
    public int getId() {
        return id;
    }

    /**
     * Returns Protocol Buffer type.
     * @return CameraProto's CameraConnType
     */
    public CameraProto.CameraConnType getProtoType() {
        return protoType;
    }
}
