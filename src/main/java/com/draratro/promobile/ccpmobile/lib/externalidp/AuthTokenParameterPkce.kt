/*
 * The same token request plus a nullable code_verifier, for PKCE exchanges; the property names are
 * used directly as the serialized keys.
 */
package com.draratro.promobile.ccpmobile.lib.externalidp

import kotlinx.serialization.Serializable

@Serializable
data class AuthTokenParameterPkce(
    val access_token: String,
    val grant_type: String,
    val scope: String,
    val token_type: String,
    val code_verifier: String?
)
