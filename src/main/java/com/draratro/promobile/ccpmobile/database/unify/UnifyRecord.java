package com.draratro.promobile.ccpmobile.database.unify;

import java.io.Serializable;

/**
 * ServiceEntity plus preset id, setting id and transfer type; implements Serializable.
 */
public class UnifyRecord extends ServiceEntity implements Serializable {

    public String settingId;
    public String transferType;
    public String presetId;

}
