package com.draratro.promobile.ccpmobile.lib.externalidp

import android.net.Uri
import com.draratro.promobile.ccpmobile.lib.util.Logging
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.android.Android
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.network.sockets.SocketTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.timeout
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import kotlin.jvm.internal.Ref

/**
 * REST client of the external IDP (sign-in, token refresh and revoke, user info). The public
 * methods block the calling thread until the request ends, so callers run them off the main
 * thread; every result goes to the callback set with setCallback.
 */
class CcpRestClient {

    /**
     * JSON bodies in and out; the timeout plugin lets each request set mTimeout. The Android engine
     * opens HttpsURLConnection, so it uses the defaults PrivateCaSslUtil.initDefaultSslSettings sets.
     */
    val client: HttpClient = HttpClient(Android) {
        install(ContentNegotiation) {
            json(Json { ignoreUnknownKeys = true })
        }
        install(HttpTimeout)
    }

    /** Timeout of a request, of connecting and of each socket read, in milliseconds. */
    internal var mTimeout: Long = 30_000L

    internal var mCallback: IWebCallback? = null

    fun setCallback(callback: IWebCallback?) {
        mCallback = callback
    }

    internal fun isTimeoutException(e: Exception): Boolean {
        return e is HttpRequestTimeoutException || e is ConnectTimeoutException ||
                e is SocketTimeoutException || e is java.net.SocketTimeoutException
    }

    /**
     * PKCE: makes a new code verifier, kept for the token request that follows the sign-in in the
     * browser, and returns its S256 code challenge.
     */
    fun getCodeChallenge(): String {
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        val verifier = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
        codeVerifier = verifier
        val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII))
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest)
    }

    /**
     * Exchanges the one-time token of the sign-in redirect for access and refresh tokens. A
     * non-empty codeChallenge (the one sent with the sign-in) sends the kept code verifier with it.
     */
    fun getAuthToken(oneTimeToken: String, codeChallenge: String?) {
        runBlocking {
            requestAuthToken(codeChallenge ?: "", oneTimeToken, codeVerifier ?: "", CcpRestUtil.getAuhTokenUrl())
        }
    }

    /** Refreshes the tokens with the refresh token; the result goes to onAuthTokenUpdated. */
    fun updateAuthToken(refreshToken: String) {
        runBlocking {
            updateAuthToken(refreshToken, CcpRestUtil.getUpdateAuthTokenUrl())
        }
    }

    /** Revokes the token; the result goes to onAuthTokenRevoked. */
    fun revokeAuthToken(token: String) {
        runBlocking {
            revokeAuthTokenRequest(token, CcpRestUtil.getRevokeAuthToken(), Ref.ObjectRef(), Ref.IntRef())
        }
    }

    /** The one-time token the sign-in redirect URI carries in its access_token query parameter. */
    fun getOneTimeToken(redirectUri: String): String {
        return Uri.parse(redirectUri).getQueryParameter("access_token") ?: ""
    }

    /**
     * Reads the signed-in user with the access token: onAuthUserReceived gets the user id, login
     * id, name, and the groups and tenant as JSON text. readFlg is only logged.
     */
    fun getAuthUser(accessToken: String, readFlg: Int) {
        runBlocking {
            requestAuthUser(accessToken, readFlg, CcpRestUtil.getAuthUserUrl())
        }
    }

    private suspend fun requestAuthUser(accessToken: String, readFlg: Int, url: String) {
        var id = ""
        var loginId = ""
        var name = ""
        var groups = ""
        var tenant = ""
        var errorCode = ""
        var status = 0
        try {
            Logging.d("getAuthUser readFlg = $readFlg")
            val response = client.get(url) {
                bearerAuth(accessToken)
                timeout {
                    requestTimeoutMillis = mTimeout
                    connectTimeoutMillis = mTimeout
                    socketTimeoutMillis = mTimeout
                }
            }
            val text = response.bodyAsText()
            if (response.status == HttpStatusCode.OK) {
                val user = Json.parseToJsonElement(text).jsonObject
                id = user.text("userId")
                loginId = user.text("loginId")
                name = user.text("name")
                groups = user["groups"]?.toString() ?: "[]"
                tenant = user["tenant"]?.toString() ?: "{}"
                Logging.d("getAuthUser success id = $id")
            } else if (text.isNotEmpty()) {
                val errorInfo = CcpRestUtil.getErrorInfo(text)
                errorCode = errorInfo.error.code
                Logging.i("getAuthUser failed http status = ${errorInfo.error.statusCode} code = $errorCode message = ${errorInfo.error.message}")
            } else {
                Logging.i("getAuthUser failed http status = ${response.status}")
            }
            status = response.status.value
        } catch (e: Exception) {
            status = if (isTimeoutException(e)) CcpRestUtil.HTTP_STATUS_REQUEST_TIMEOUT else CcpRestUtil.HTTP_STATUS_BAD_REQUEST
            errorCode = ""
            Logging.e("getAuthUser error " + e.localizedMessage)
        } finally {
            mCallback?.onAuthUserReceived(status, errorCode, accessToken, id, loginId, name, groups, tenant)
        }
    }

    private fun JsonObject.text(key: String): String = this[key]?.jsonPrimitive?.content ?: ""

    companion object {
        /** Kept from getCodeChallenge for the token request: the client that makes it may be another one. */
        @Volatile
        private var codeVerifier: String? = null
    }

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
