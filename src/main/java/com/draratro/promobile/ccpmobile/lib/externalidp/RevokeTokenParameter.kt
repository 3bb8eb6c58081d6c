/*
 * Serializable holder of one refresh token, keyed refresh_token as named.
 */
package com.draratro.promobile.ccpmobile.lib.externalidp

import kotlinx.serialization.Serializable

@Serializable
internal data class RevokeTokenParameter(
    val refresh_token: String
)
