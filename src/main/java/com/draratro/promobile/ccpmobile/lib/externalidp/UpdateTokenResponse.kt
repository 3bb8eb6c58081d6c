/*
 * Serializable token result; no field has a default, so decoding fails when any key is absent.
 */
package com.draratro.promobile.ccpmobile.lib.externalidp

import kotlinx.serialization.Serializable

@Serializable
internal data class UpdateTokenResponse(
    val access_token: String,
    val refresh_token: String,
    val expires_in: Int,
    val token_type: String
)
