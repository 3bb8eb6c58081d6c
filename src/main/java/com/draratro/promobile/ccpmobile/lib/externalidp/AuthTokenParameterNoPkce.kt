/*
 * Serializable token request without a code verifier; its snake_case property names are used
 * directly as the serialized keys.
 */
package com.draratro.promobile.ccpmobile.lib.externalidp

import kotlinx.serialization.Serializable

@Serializable
data class AuthTokenParameterNoPkce(
    val access_token: String,
    val grant_type: String,
    val scope: String,
    val token_type: String
)
