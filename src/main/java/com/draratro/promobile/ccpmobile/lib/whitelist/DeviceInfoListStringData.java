/*
 * Holds a table of camera and deck models as one fixed text string, built in the constructor and
 * returned unchanged by a single getter. Each bracketed row has a model name, a code, a family
 * such as Savona, Andromeda, SavonaAr or PtpIp, a Camera or Deck kind, and a line tag such as
 * DPRO, PMW or PDW. Two true/false flags follow, then one or more number-colon-name feature pairs.
 * Nothing is parsed here, so every reader of the string must split it into rows and fields itself.
 * The only state is the one immutable field.
 */
package com.draratro.promobile.ccpmobile.lib.whitelist;

/**
 * The class is final, so no subclass can override the getter, and the list changes only by editing
 * the literal rows in the constructor. Rows are not unique by model: PXW-FX9V appears with several
 * codes. PMW-50 and PMW-RX50 each appear twice, once with a hyphenated code such as BCX-10010 and
 * once without. A lookup keyed only on the model name would therefore find more than one row.
 */
public final class DeviceInfoListStringData {
    /**
     * Set once in the constructor and never reassigned. Every piece joined with + is a string
     * literal, so the whole expression is a compile-time constant that Java interns, and every
     * instance holds the same String object. The row layout varies. The second field is empty in
     * rows such as PXW-X580 and PMW-EX280, and later rows such as ILME-FX3 repeat the model name
     * there. The feature pairs run from one, as with ADD_ESSENCE_MARK alone, to four in PXW-Z380,
     * so readers cannot assume a fixed field count.
     */
    private final String cameraDeviceList;

    /**
     * Square brackets mark each entry, because commas also separate the fields inside a row. The
     * last row also ends in "],", so no text follows the final bracket except that comma. Column
     * padding differs between rows, as in the PXW-Z200 and ILCE-1M2 rows against their neighbours,
     * so fields must be trimmed rather than read at fixed offsets. The PDW-750 and PDW-850 rows
     * open with a "0:" pair whose name is blank, followed by "3: ADD_ESSENCE_MARK". The GPS
     * feature names end in _DI or _RXTX, the same as two constants of GPSLocationSupportType.
     */
    public DeviceInfoListStringData() {
        // One bracketed entry per supported model and code, each followed by a comma
        cameraDeviceList
= "[    PXW-X180,      CX94100,      Savona,       Camera,    DPRO,    true,     false,    0: AUDIO_LEVEL_METER                                       ],"
+ "[    PXW-X180,      CX94101,      Savona,       Camera,    DPRO,    true,     false,    0: AUDIO_LEVEL_METER                                       ],"
+ "[    PXW-X500,      VCX30080,     Savona,       Camera,    DPRO,    true,     false,    0: AUDIO_LEVEL_METER                                       ],"
+ "[    PXW-X400,      VCX30150,     Savona,       Camera,    DPRO,    true,     false,    0: AUDIO_LEVEL_METER                                       ],"
+ "[    PXW-X580,              ,     Savona,       Camera,    DPRO,    true,     false,    0: AUDIO_LEVEL_METER                                       ],"
+ "[    PXW-Z450,      VCX30170,     Savona,       Camera,    DPRO,    true,     false,    0: AUDIO_LEVEL_METER                                       ],"
+ "[    PXW-Z580,              ,     Savona,       Camera,    DPRO,    true,     false,    0: AUDIO_LEVEL_METER                                       ],"
+ "[    PXW-Z750,      CX92700,      Savona,       Camera,    DPRO,    true,     false,    0: AUDIO_LEVEL_METER                                       ],"
+ "[    PMW-500,       VCX-513,      Andromeda,    Camera,    PMW,     true,     false,    0: ADD_ESSENCE_MARK                                        ],"
+ "[    PMW-200,       VCX-527,      Andromeda,    Camera,    PMW,     true,     false,    0: ADD_ESSENCE_MARK                                        ],"
+ "[    PMW-EX280,             ,     Andromeda,    Camera,    PMW,     true,     false,    0: ADD_ESSENCE_MARK                                        ],"
+ "[    PMW-160,       VCX-526,      Andromeda,    Camera,    PMW,     true,     false,    0: ADD_ESSENCE_MARK                                        ],"
+ "[    PMW-150,               ,     Andromeda,    Camera,    PMW,     true,     false,    0: ADD_ESSENCE_MARK                                        ],"
+ "[    PMW-EX260,             ,     Andromeda,    Camera,    PMW,     true,     false,    0: ADD_ESSENCE_MARK                                        ],"
+ "[    PMW-580,       VCX30040,     Andromeda,    Camera,    PMW,     true,     false,    0: ADD_ESSENCE_MARK,            0: CONSTANT_REC_CONTROL    ],"
+ "[    PMW-400,       VCX30030,     Andromeda,    Camera,    PMW,     true,     false,    0: ADD_ESSENCE_MARK,            0: CONSTANT_REC_CONTROL    ],"
+ "[    PMW-300,       VCX10080,     Andromeda,    Camera,    PMW,     true,     false,    0: ADD_ESSENCE_MARK,            0: CONSTANT_REC_CONTROL    ],"
+ "[    PXW-X200,      VCX10130,     Andromeda,    Camera,    PMW,     true,     false,    0: ADD_ESSENCE_MARK,            0: CONSTANT_REC_CONTROL    ],"
+ "[    PXW-X280,              ,     Andromeda,    Camera,    PMW,     true,     false,    0: ADD_ESSENCE_MARK,            0: CONSTANT_REC_CONTROL    ],"
+ "[    PXW-X320,      VCX30100,     Andromeda,    Camera,    PMW,     true,     false,    0: ADD_ESSENCE_MARK,            0: CONSTANT_REC_CONTROL    ],"
+ "[    PMW-EX330R,            ,     Andromeda,    Camera,    PMW,     true,     false,    0: ADD_ESSENCE_MARK,            0: CONSTANT_REC_CONTROL    ],"
+ "[    PDW-750,       VCX-30060,    Andromeda,    Camera,    PDW,     true,     false,    0:                         ,    3: ADD_ESSENCE_MARK        ],"
+ "[    PDW-850,       VCX-30070,    Andromeda,    Camera,    PDW,     true,     false,    0:                         ,    3: ADD_ESSENCE_MARK        ],"
+ "[    PMW-50,        BCX10010,     Andromeda,    Deck,      PMW,     true,     false,    0: ADD_ESSENCE_MARK                                        ],"
+ "[    PMW-50,        BCX-10010,    Andromeda,    Deck,      PMW,     true,     false,    0: ADD_ESSENCE_MARK                                        ],"
+ "[    PMW-RX50,      BCX10080,     Andromeda,    Deck,      PMW,     true,     false,    0: ADD_ESSENCE_MARK                                        ],"
+ "[    PMW-RX50,      BCX-10080,    Andromeda,    Deck,      PMW,     true,     false,    0: ADD_ESSENCE_MARK                                        ],"
+ "[    PXW-Z280V,     CX97300,      SavonaAr,     Camera,    DPRO,    true,     true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    PXW-Z280T,     CX97370,      SavonaAr,     Camera,    DPRO,    true,     true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    PXW-Z190V,     CX97200,      SavonaAr,     Camera,    DPRO,    true,     false,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    PXW-Z190T,     CX97270,      SavonaAr,     Camera,    DPRO,    true,     false,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    PXW-FX9V,      CX95798,      SavonaAr,     Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    PXW-FX9V,      CX95700,      SavonaAr,     Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    PXW-FX9T,      CX95770,      SavonaAr,     Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    PXW-FX9V,      CX95796,      SavonaAr,     Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    PXW-FX9V,      CXSY500,      SavonaAr,     Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    PXW-FX9V,      CX95799,      SavonaAr,     Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    PXW-FX9V,      CX95701,      SavonaAr,     Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    PXW-FX9T,      CX95771,      SavonaAr,     Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    PXW-FX9V,      CX95797,      SavonaAr,     Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    PXW-FX9V,      CXSY501,      SavonaAr,     Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    ILME-FX6V,     CX95800,      PtpIp,        Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    ILME-FX6V,     CX95801,      PtpIp,        Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    ILME-FX6T,     CX95870,      PtpIp,        Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    ILME-FX6T,     CX95871,      PtpIp,        Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    ILME-FX3,      ILME-FX3,     SavonaAr,     Camera,    DPRO,    false,    false,    4: SUPPORTED_FW_BLE_VERSION,    6: SUPPORTED_FW_MTP_VERSION,    4: SUPPORTED_FW_GPS_VERSION_DI                              ],"
+ "[    ILME-FX30,     ILME-FX30,    SavonaAr,     Camera,    DPRO,    false,    false,    3: SUPPORTED_FW_BLE_VERSION,    5: SUPPORTED_FW_MTP_VERSION,    3: SUPPORTED_FW_GPS_VERSION_DI                              ],"
+ "[    ILCE-9M3,      ILCE-9M3,     SavonaAr,     Camera,    DPRO,    false,    false,    1: SUPPORTED_FW_BLE_VERSION,    3: SUPPORTED_FW_MTP_VERSION,    1: SUPPORTED_FW_GPS_VERSION_DI                              ],"
+ "[    ILCE-7SM3,     ILCE-7SM3,    SavonaAr,     Camera,    DPRO,    false,    false,    3: SUPPORTED_FW_BLE_VERSION,    4: SUPPORTED_FW_MTP_VERSION,    3: SUPPORTED_FW_GPS_VERSION_DI                              ],"
+ "[    ILCE-1,        ILCE-1,       SavonaAr,     Camera,    DPRO,    false,    false,    2: SUPPORTED_FW_BLE_VERSION,    3: SUPPORTED_FW_MTP_VERSION,    2: SUPPORTED_FW_GPS_VERSION_DI                              ],"
+ "[    MPC-2610,      MPC-2610,     PtpIp,        Camera,    DPRO,    false,    true,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ],"
+ "[    PXW-Z200,    PXW-Z200,   PtpIp,        Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER,    1: SUPPORTED_FW_BLE_VERSION        ],"
+ "[    HXR-NX800,    HXR-NX800,   PtpIp,        Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER,    1: SUPPORTED_FW_BLE_VERSION        ],"
+ "[    ILCE-1M2,        ILCE-1M2,       SavonaAr,     Camera,    DPRO,    false,    false,    1: SUPPORTED_FW_BLE_VERSION,    1: SUPPORTED_FW_MTP_VERSION,    1: SUPPORTED_FW_GPS_VERSION_DI                              ],"
+ "[    ILME-FX3A,      ILME-FX3A,     SavonaAr,     Camera,    DPRO,    false,    false,    1: SUPPORTED_FW_BLE_VERSION,    1: SUPPORTED_FW_MTP_VERSION,    1: SUPPORTED_FW_GPS_VERSION_DI                              ],"
+ "[    ILME-FX2,      ILME-FX2,    SavonaAr,     Camera,    DPRO,    false,    false,    1: SUPPORTED_FW_BLE_VERSION,    1: SUPPORTED_FW_MTP_VERSION,    1: SUPPORTED_FW_GPS_VERSION_DI                              ],"
+ "[    PXW-Z380,      PXW-Z380,   PtpIp,        Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER,    0: SUPPORTED_FW_BLE_VERSION,    0: SUPPORTED_FW_GPS_VERSION_RXTX        ],"
+ "[    PXW-Z300,      PXW-Z300,   PtpIp,        Camera,    DPRO,    false,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER,    0: SUPPORTED_FW_BLE_VERSION,    0: SUPPORTED_FW_GPS_VERSION_RXTX        ],";
    }

    /**
     * Returns the stored string without copying, parsing or filtering it, so each caller gets the
     * same text and must split rows and fields on its own.
     */
    public final String getCameraDeviceList() {
        // String is immutable, so returning the field directly cannot let one caller change the
        // table that other callers see.
        return cameraDeviceList;
    }
}
