/*
 * Gson-mapped holder for a tenant's application properties. It exposes only the nested smartphone
 * application setting, read from the "smartphone-application-setting" JSON key, and is
 * Serializable so it can travel inside a serialized Tenant.
 */
package com.draratro.promobile.ccpmobile.common.models.api.login.c3px;

import com.google.gson.annotations.SerializedName;
import com.draratro.promobile.ccpmobile.common.models.api.login.SmartphoneApplicationSetting;

import java.io.Serializable;

public class AppProperty implements Serializable {
    @SerializedName("smartphone-application-setting")
    private SmartphoneApplicationSetting mSmartphoneApplicationSetting;

    public SmartphoneApplicationSetting getSmartphoneApplicationSetting() {
        return mSmartphoneApplicationSetting;
    }
}
