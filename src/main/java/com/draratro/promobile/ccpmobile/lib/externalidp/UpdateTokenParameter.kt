/*
 * Serializable set of four required strings; property names serve directly as the snake_case keys.
 */
package com.draratro.promobile.ccpmobile.lib.externalidp

import kotlinx.serialization.Serializable

@Serializable
internal data class UpdateTokenParameter(
    val refresh_token: String,
    val grant_type: String,
    val scope: String,
    val token_type: String
)
