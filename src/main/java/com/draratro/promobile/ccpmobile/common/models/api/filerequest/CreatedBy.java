/*
 * Holds the id, name and email of a file request's creator. Lombok's m prefix rule yields
 * accessors such as getId and getEmail.
 */
package com.draratro.promobile.ccpmobile.common.models.api.filerequest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "m")
public class CreatedBy implements Serializable {
    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("email")
    private String mEmail;
}
