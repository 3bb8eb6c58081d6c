/*
 * Serializable token response with access and refresh tokens, an Int expires_in, token type and
 * endpoint; decoding requires every field because none has a default.
 */
package com.draratro.promobile.ccpmobile.lib.externalidp

import kotlinx.serialization.Serializable

@Serializable
data class AuthTokenResponse(
    val access_token: String,
    val refresh_token: String,
    val expires_in: Int,
    val token_type: String,
    val endpoint: String
)
