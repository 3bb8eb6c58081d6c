/*
 * Gson-mapped upload result holding an uploaded flag and a location string. Lombok generates
 * accessors without the m prefix, plus toString and equality.
 */
package com.draratro.promobile.ccpmobile.common.models.api.lutall;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Setter
@Getter
@ToString
@EqualsAndHashCode
@Accessors(prefix = "m")
public class ResponseFile {
    @SerializedName(value = "uploaded")
    private boolean mUploaded;
    @SerializedName(value = "location")
    private String mLocation;

}
