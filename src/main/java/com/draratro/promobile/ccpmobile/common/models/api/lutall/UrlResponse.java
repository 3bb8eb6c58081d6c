/*
 * Gson-mapped response holding one url string. Lombok generates accessors without the m prefix,
 * plus toString and equality.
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
public class UrlResponse {
    @SerializedName(value = "url")
    private String mUrl;

}
