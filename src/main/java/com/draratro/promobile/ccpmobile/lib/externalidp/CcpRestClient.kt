package com.draratro.promobile.ccpmobile.lib.externalidp

import com.draratro.promobile.ccpmobile.lib.util.Logging
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

internal class CcpRestClient {

    /**
     * Update Authorization token
     *
     * @param refreshToken The refresh token sent to obtain a new access token.
     * @param url          The URL the token request is posted to.
     */
    internal suspend fun updateAuthToken(refreshToken: String, url: String) {
        var access_token: String? = null
        var refresh_token: String? = null
        // Ends as "" on success or exception, as the server's code from a parsed error body, or
        // null for a non-OK reply without one.
        var errorCode: String? = null
        var status = 0
        withContext(Dispatchers.IO) {
            try {
                val parameter = UpdateTokenParameter(
                    refreshToken,
                    "refresh_token",
                    "include_refresh",
                    "Bearer"
                )
                val parametersJson = Json.encodeToString(UpdateTokenParameter.serializer(), parameter)
                // The refresh token is masked so it does not end up in the log
                val maskedJson =
                    if (refreshToken.isEmpty()) parametersJson else parametersJson.replace(refreshToken, "***")
                Logging.d("Parameters = $maskedJson")

                val response = client.post(url) {
                    contentType(ContentType.Application.Json)
                    setBody(parameter)
                    timeout {
                        // One timeout value bounds the whole request, the connect and socket
                        // inactivity.
                        requestTimeoutMillis = mTimeout
                        connectTimeoutMillis = mTimeout
                        socketTimeoutMillis = mTimeout
                    }
                }

                if (response.status == HttpStatusCode.OK) {
                    val info = response.body<UpdateTokenResponse>()
                    access_token = info.access_token
                    refresh_token = info.refresh_token
                    errorCode = ""
                    Logging.d("updateAuthToken success access_token = *** , refresh_token = ***")
                } else {
                    var errorMessage = "updateAuthToken failed http status = ${response.status}"
                    if (response.bodyAsText() != null && response.bodyAsText().isNotEmpty()) {
                        val errorResponse = CcpRestUtil.getErrorInfo(response.bodyAsText())
                        errorResponse?.error?.let { errorData ->
                            errorCode = errorData.code
                            errorMessage =
                                "updateAuthToken failed http status = ${errorData.statusCode} " +
                                        "code = ${errorData.code} " +
                                        "message = ${errorData.message}"
                        }
                    }
                    Logging.i(errorMessage)
                }
                // The real response status is reported, even when the error body carried a
                // different statusCode.
                status = response.status.value
            } catch (e: Exception) {
                // Exceptions become a timeout or bad-request status, so the callback still
                // receives an HTTP-style code.
                status = if (isTimeoutException(e)) {
                    CcpRestUtil.HTTP_STATUS_REQUEST_TIMEOUT
                } else {
                    CcpRestUtil.HTTP_STATUS_BAD_REQUEST
                }
                errorCode = ""
                Logging.e("updateAuthToken error " + e.localizedMessage)
                Logging.e("updateAuthToken error StackTrace " + e.stackTraceToString())
            } finally {
                // Runs on every path, so the callback fires once per call with the final status;
                // nothing is reported when mCallback is null.
                mCallback?.onAuthTokenUpdated(status, errorCode, access_token, refresh_token)
            }
        }
    }
}
