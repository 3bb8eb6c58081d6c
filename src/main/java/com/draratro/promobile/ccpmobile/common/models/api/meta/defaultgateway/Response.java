/*
 * Gson maps the JSON key gatewayId onto the single field, and Lombok generates getGatewayId,
 * setGatewayId, equals, hashCode and toString with the m prefix dropped.
 */
package com.draratro.promobile.ccpmobile.common.models.api.meta.defaultgateway;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@ToString
@EqualsAndHashCode
@Accessors(prefix = "m")
public class Response {

    @SerializedName("gatewayId")
    @Getter
    @Setter
    private String mGatewayId;
}
