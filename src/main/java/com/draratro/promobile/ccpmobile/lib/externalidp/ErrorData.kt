/*
 * Error details that a failed request carries, decoded with kotlinx.serialization; params and
 * tenant are null when the JSON leaves them out.
 */
package com.draratro.promobile.ccpmobile.lib.externalidp

import kotlinx.serialization.Serializable

@Serializable
internal data class ErrorData(val code: String, val statusCode: Int, val message: String, val params: String? = null, val tenant: String? = null) {
    companion object
}
