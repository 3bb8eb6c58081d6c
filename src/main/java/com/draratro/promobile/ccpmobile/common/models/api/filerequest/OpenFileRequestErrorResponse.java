/*
 * Holds the code and message that Gson reads from an error reply. Lombok @Data supplies accessors
 * such as getCode, plus equals and hashCode.
 */
package com.draratro.promobile.ccpmobile.common.models.api.filerequest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "m")
public class OpenFileRequestErrorResponse implements Serializable {
    @SerializedName("code")
    private String mCode;

    @SerializedName("message")
    private String mMessage;
}
