/*
 * Gson maps a JSON error reply with "error" and "error_description" keys onto this serializable
 * bean, and Lombok generates accessors without the m prefix.
 */
package com.draratro.promobile.ccpmobile.common.models.api.generateauthtoken;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "m")
public class GenerateAuthTokenErrorResponse implements Serializable {

	@SerializedName("error")
	private String mError;

	@SerializedName("error_description")
	private String mErrorDescription;
}
