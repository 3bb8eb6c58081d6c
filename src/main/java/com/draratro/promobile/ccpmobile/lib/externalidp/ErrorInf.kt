/*
 * Serializable wrapper holding one ErrorData value under the key error.
 */
package com.draratro.promobile.ccpmobile.lib.externalidp

import kotlinx.serialization.Serializable

@Serializable
internal data class ErrorInf(
    val error: ErrorData
)
