/*
 * Gson fills this serializable bean from a token reply's access_token, expires_in and token_type
 * keys, and Lombok's prefix setting drops the leading m from accessor names.
 */
package com.draratro.promobile.ccpmobile.common.models.api.generateauthtoken;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "m")
public class GenerateAuthTokenResponse implements Serializable {

	@SerializedName("access_token")
	private String mAccessToken;

	/**
	 * As a boxed Integer, this stays null when the key is absent.
	 */
	@SerializedName("expires_in")
	private Integer mExpiresIn;

	@SerializedName("token_type")
	private String mTokenType;
}
