/*
 * Builds the request URLs for an external identity provider's REST API and turns its error JSON
 * into ErrorInf objects. Everything lives on the nested Companion, reached through the single
 * static Companion instance or a few static delegates. Each URL builder joins the shared static
 * loginUrlBase with a fixed path, so setLoginUrlBase or setLoginUrlBaseIos must run before any of
 * them, and only the two-argument getUrl rejects an empty base. getErrorInfo reads the fields of
 * the error object through getTrimValue.
 */
package com.draratro.promobile.ccpmobile.lib.externalidp;

import com.draratro.promobile.ccpmobile.lib.util.Logging;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

/**
 * Constants and utility functions for external IDP REST API calls.
 */
public final class CcpRestUtil {
    /**
     * Holds the constants, the mutable login base URL and the URL and error helpers; the getters
     * return the private constants so callers never touch the fields directly.
     */
    public final static class Companion {

        /**
         * Both state fragments start with '?', so getUrl puts one right after the path to open the
         * query; every later fragment starts with '&' and relies on that.
         */
        private static final String EXTERNAL_IDP_AUTH_REQUEST = "?state=vendorca%3A%2F%2Fapps.vendor.example%2Fcallback%2Fcdash%3Fprovider%3Dproid";
        private static final String EXTERNAL_IDP_ALIAS_PKCE_PARAMETER = "?state=vendorca%3A%2F%2Fapps.vendor.example%2Fcallback%2Fcdash%3Fprovider%3Dproid";
        private static final String EXTERNAL_IDP_TENANTID = "&tenantId=";
        private static final String EXTERNAL_IDP_TENANTARIAS = "&tenantAlias=";
        /**
         * getUrl appends this key followed directly by the caller's codeChallenge, with no
         * encoding applied here, so the challenge must already be URL-safe.
         */
        private static final String EXTERNAL_IDP_PKCE_CODE_CHALLENGE = "&code_challenge=";
        private static final String EXTERNAL_IDP_PKCE_CODE_CHALLENGE_VALUE = "KiPHTWZ3OMvNZ25YHHFgnw9ENLkMG8mCDoTTpphGG7wP37";
        private static final String EXTERNAL_IDP_PKCE_CODE_CHALLENGE_METHOD = "&code_challenge_method=";
        /**
         * S256 declares that codeChallenge is the base64url-encoded SHA-256 hash of the code
         * verifier, as PKCE defines, so callers must build the challenge that way.
         */
        private static final String EXTERNAL_IDP_PKCE_CODE_CHALLENGE_METHOD_VALUE = "S256";
        private static final String SONY_PROID_URL = "https://qa1-apps.idp.example/rest/auth?state=vendorca%3A%2F%2Fapps.vendor.example%2Fcallback%2Fcdash%3Fprovider%3Dproid";
        private static final String CREATORS_APP_URL = "https://ws.qa6.photo.example/api/v1/oauth2/auth?lang=ja&country=JP&redirect_url=creatorscloud%3A%2F%2Fapps.photo.example%2Fcreators_app&app_type=creatorsapp&device_id=00000000-0000-0000-0000-000000000000&device_name=Android&device_type=mobile&app_user_agent=Amazon%20CloudFront&post_login_page=true";

        
        /**
         * Paths are appended directly to loginUrlBase, so the base must not end in '/': a base of
         * B/ would give B//auth.
         */
        private static final String REQUEST_AUTH = "/auth";
        private static final String REQUEST_AUTH_TOKEN = "/auth/token";
        private static final String REQUEST_AUTH_TOKEN_REVOKE = "/auth/token/revoke";
        private static final String REQUEST_AUTH_USER = "/auth/user";
        private static final String PROMPT_LOGIN = "&prompt=login";

        /**
         * Chooses the tenant branch in getUrl: with 1 the tenant is sent as tenantAlias together
         * with the PKCE challenge.
         */
        private static final int ALIAS_FLG = 1;

        /**
         * Shared by all callers and empty at start; setLoginUrlBase writes it and every URL
         * builder reads it. Only getUrl(tenantId, codeChallenge) checks it, so while it is empty
         * the other builders return a bare path such as /auth/token.
         */
        private static String loginUrlBase = "";

        private static final int HTTP_STATUS_OK = 200;
        private static final int HTTP_STATUS_NOCONTENT = 204;
        private static final int HTTP_STATUS_BAD_REQUEST = 400;
        private static final int HTTP_STATUS_UNAUTHORIZED = 401;
        private static final int HTTP_STATUS_FORBIDDEN = 403;
        private static final int HTTP_STATUS_NOTFOUND = 404;
        private static final int HTTP_STATUS_REQUEST_TIMEOUT = 408;
        private static final int HTTP_STATUS_INTERNAL_SERVER_ERROR = 500;
        private static final int HTTP_STATUS_NOTIMPLEMENTED = 501;
        private static final int HTTP_STATUS_BADGATEWAY = 502;
        private static final int HTTP_STATUS_SERVICE_UNAVAILABLE = 503;
        private static final int HTTP_STATUS_GATEWAY_TIMEOUT = 504;

        private static final String ERROR_CODE_EA20_2000 = "EA20-2000";
        private static final String ERROR_CODE_WA20_2000 = "WA20-2000";
        private static final String ERROR_CODE_WA20_2001 = "WA20-2001";
        private static final String ERROR_CODE_WA20_1100 = "WA20-1100";
        private static final String ERROR_CODE_WA20_0020 = "WA20-0020";
        private static final String ERROR_CODE_WS20_2005 = "WA20-2005";
        private static final String ERROR_CODE_WA20_2006 = "WA20-2006";

        private static final String ERROR_CODE_NO_SPACE_ON_DEVICE = "28";


        /**
         * The marker argument is ignored, which lets the outer class create the instance with new
         * Companion(null) while the no-argument constructor stays private.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {

        }


        public String getEXTERNAL_IDP_AUTH_REQUEST() {
            return EXTERNAL_IDP_AUTH_REQUEST;
        }

        public String getEXTERNAL_IDP_ALIAS_PKCE_PARAMETER() {
            return EXTERNAL_IDP_ALIAS_PKCE_PARAMETER;
        }

        public String getEXTERNAL_IDP_TENANTID() {
            return EXTERNAL_IDP_TENANTID;
        }

        public String getEXTERNAL_IDP_TENANTARIAS() {
            return EXTERNAL_IDP_TENANTARIAS;
        }

        public String getEXTERNAL_IDP_PKCE_CODE_CHALLENGE() {
            return EXTERNAL_IDP_PKCE_CODE_CHALLENGE;
        }

        public String getEXTERNAL_IDP_PKCE_CODE_CHALLENGE_VALUE() {
            return EXTERNAL_IDP_PKCE_CODE_CHALLENGE_VALUE;
        }

        public String getEXTERNAL_IDP_PKCE_CODE_CHALLENGE_METHOD() {
            return EXTERNAL_IDP_PKCE_CODE_CHALLENGE_METHOD;
        }

        public String getEXTERNAL_IDP_PKCE_CODE_CHALLENGE_METHOD_VALUE() {
            return EXTERNAL_IDP_PKCE_CODE_CHALLENGE_METHOD_VALUE;
        }

        public String getSONY_PROID_URL() {
            return SONY_PROID_URL;
        }

        public String getCREATORS_APP_URL() {
            return CREATORS_APP_URL;
        }

        public String getREQUEST_AUTH() {
            return REQUEST_AUTH;
        }

        public String getREQUEST_AUTH_TOKEN() {
            return REQUEST_AUTH_TOKEN;
        }

        public String getREQUEST_AUTH_TOKEN_REVOKE() {
            return REQUEST_AUTH_TOKEN_REVOKE;
        }

        public String getREQUEST_AUTH_USER() {
            return REQUEST_AUTH_USER;
        }

        public int getALIAS_FLG() {
            return ALIAS_FLG;
        }

        public String getLoginUrlBase() {
            return loginUrlBase;
        }

        public String getPROMPT_LOGIN() {
            return PROMPT_LOGIN;
        }

        /**
         * Stores the value as given, with no check; an empty value makes getUrl(tenantId,
         * codeChallenge) throw.
         */
        public void setLoginUrlBase(String value) {
            CcpRestUtil.Companion.loginUrlBase = value;
        }

        /**
         * Delegates to setLoginUrlBase, so both setters write the same shared field.
         */
        public void setLoginUrlBaseIos(String url)
        {
            setLoginUrlBase(url);
        }

        public int getHTTP_STATUS_OK() {
            return HTTP_STATUS_OK;
        }

        public int getHTTP_STATUS_NOCONTENT() {
            return HTTP_STATUS_NOCONTENT;
        }

        public int getHTTP_STATUS_BAD_REQUEST() {
            return HTTP_STATUS_BAD_REQUEST;
        }

        public int getHTTP_STATUS_UNAUTHORIZED() {
            return HTTP_STATUS_UNAUTHORIZED;
        }

        public int getHTTP_STATUS_FORBIDDEN() {
            return HTTP_STATUS_FORBIDDEN;
        }

        public int getHTTP_STATUS_NOTFOUND() {
            return HTTP_STATUS_NOTFOUND;
        }

        public int getHTTP_STATUS_REQUEST_TIMEOUT() {
            return HTTP_STATUS_REQUEST_TIMEOUT;
        }

        public int getHTTP_STATUS_INTERNAL_SERVER_ERROR() {
            return HTTP_STATUS_INTERNAL_SERVER_ERROR;
        }

        public int getHTTP_STATUS_NOTIMPLEMENTED() {
            return HTTP_STATUS_NOTIMPLEMENTED;
        }

        public int getHTTP_STATUS_BADGATEWAY() {
            return HTTP_STATUS_BADGATEWAY;
        }

        public int getHTTP_STATUS_SERVICE_UNAVAILABLE() {
            return HTTP_STATUS_SERVICE_UNAVAILABLE;
        }

        public int getHTTP_STATUS_GATEWAY_TIMEOUT() {
            return HTTP_STATUS_GATEWAY_TIMEOUT;
        }

        public String getERROR_CODE_EA20_2000() {
            return ERROR_CODE_EA20_2000;
        }

        public String getERROR_CODE_WA20_2000() {
            return ERROR_CODE_WA20_2000;
        }

        public String getERROR_CODE_WA20_2001() {
            return ERROR_CODE_WA20_2001;
        }

        public String getERROR_CODE_WA20_1100() {
            return ERROR_CODE_WA20_1100;
        }

        public String getERROR_CODE_WA20_0020() {
            return ERROR_CODE_WA20_0020;
        }

        public String getERROR_CODE_WS20_2005() {
            return ERROR_CODE_WS20_2005;
        }

        public String getERROR_CODE_WA20_2006() {
            return ERROR_CODE_WA20_2006;
        }

        public String getERROR_CODE_NO_SPACE_ON_DEVICE() {
            return ERROR_CODE_NO_SPACE_ON_DEVICE;
        }


        // ----- 認可リクエストURL -----
        public String getUrl() {
            // Returns one fixed URL that ignores loginUrlBase, the tenant and PKCE, unlike the
            // two-argument overload.
            return "https://dev02-apps.dev.idp.example/rest/auth?state=https%3A%2F%2Fdev02-apps.dev.idp.example%2FtokenInfo.html%3Fprovider%3Dproid%26tenantId%3DTENANT_ID_PLACEHOLDER";
        }


        /**
         * Builds the authorization URL in a fixed order: base, /auth, state fragment,
         * prompt=login, then the tenant and PKCE parts. For example, with base B, tenant t1 and
         * challenge c the result is B/auth, then the state fragment, then
         * &prompt=login&tenantAlias=t1&code_challenge=c&code_challenge_method=S256.
         */
        public String getUrl(String tenantId, String codeChallenge) {
            String url;
            // Fails fast with IllegalArgumentException before tenantId is read, so no URL is built
            // from an empty base.
            if (Intrinsics.areEqual(CcpRestUtil.Companion.getLoginUrlBase(), "")) {
                throw new IllegalArgumentException("Base URL is empty");
            }

            // length() throws NullPointerException for a null tenantId; an empty tenantId takes
            // the last branch.
            if (tenantId.length() > 0) {
                if (getALIAS_FLG() == 1) {
                    url = getLoginUrlBase() + getREQUEST_AUTH() +
                            getEXTERNAL_IDP_ALIAS_PKCE_PARAMETER() +
                            getPROMPT_LOGIN() +
                            getEXTERNAL_IDP_TENANTARIAS() + tenantId +
                            getEXTERNAL_IDP_PKCE_CODE_CHALLENGE() + codeChallenge +
                            getEXTERNAL_IDP_PKCE_CODE_CHALLENGE_METHOD() +
                            getEXTERNAL_IDP_PKCE_CODE_CHALLENGE_METHOD_VALUE();
                } else {
                    // The same URL without the tenant, taken only when ALIAS_FLG is not 1.
                    url = getLoginUrlBase() + getREQUEST_AUTH() +
                            getEXTERNAL_IDP_AUTH_REQUEST() +
                            getPROMPT_LOGIN() +
                            getEXTERNAL_IDP_PKCE_CODE_CHALLENGE() + codeChallenge +
                            getEXTERNAL_IDP_PKCE_CODE_CHALLENGE_METHOD() +
                            getEXTERNAL_IDP_PKCE_CODE_CHALLENGE_METHOD_VALUE();
                }
            } else {
                // No tenant: only the state and prompt fragments are added, so codeChallenge is
                // ignored and no challenge is sent.
                url = getLoginUrlBase() + getREQUEST_AUTH() +
                        getEXTERNAL_IDP_ALIAS_PKCE_PARAMETER() +
                        getPROMPT_LOGIN();
            }
            // The full URL, code challenge included, goes to Logging.INSTANCE.d before it is
            // returned.
            Logging.INSTANCE.d("getURL = " + url);
            return url;
        }

        // ----- トークンAPIリクエストURL  -----
        public String getAuhTokenUrl() {
            // Gives loginUrlBase followed by /auth/token; with base B the result is B/auth/token.
            String url = getLoginUrlBase() + getREQUEST_AUTH_TOKEN();
            Logging.INSTANCE.d("getAuthTokenUrl = " + url);
            return url;
        }

        // UPDATE AuthToken
        public String getUpdateAuthTokenUrl()
        {
            // Builds the same B/auth/token URL as getAuhTokenUrl; only the logged label differs.
            String url = getLoginUrlBase() + getREQUEST_AUTH_TOKEN();
            Logging.INSTANCE.d("getUpdateAuthTokenUrl = " + url);
            return url;
        }

        //DELETE AuthToken
        public String getUrlDeleteAuthToken() {
            // Also yields B/auth/token, identical to the two token URLs above apart from the
            // logged label.
            String url = getLoginUrlBase() + getREQUEST_AUTH_TOKEN();
            Logging.INSTANCE.d("getUrlDeleteAuthToken = " + url);
            return url;
        }

        // ----- ユーザー情報APIリクエストURL -----
        public String getAuthUserUrl() {
            String url = getLoginUrlBase() + getREQUEST_AUTH_USER();
            Logging.INSTANCE.d("getAuthUserUrl = " + url);
            return url;
        }


        //  トークン失効URL
        public String getRevokeAuthToken() {
            // Appends /auth/token/revoke, giving B/auth/token/revoke; an empty base leaves just
            // the path.
            String url = getLoginUrlBase() + getREQUEST_AUTH_TOKEN_REVOKE();
            Logging.INSTANCE.d("getRevokeAuthToken = " + url);
            return url;
        }

        /**
         * Returns "" when jsonElement is null or lacks the key, and throws if jsonElement is not a
         * JSON object. Primitive values give their unescaped content; other values are
         * stringified. For example, "abc" gives abc, 42 gives 42, a JSON null gives null, and a
         * nested object keeps its JSON text.
         */
        public String getTrimValue(JsonElement jsonElement, String key) {
            // A null element short-circuits to obj = null and the empty-string result.
            JsonObject obj = (jsonElement == null ? null : JsonElementKt.getJsonObject(jsonElement));
            JsonElement result = null;
            // obj.get(key) is null only when the key is absent; a JSON null value is a JsonNull
            // object, so it passes this check.
            if (null != obj && obj.get(key)!= null) {
                if (null != jsonElement) {
                    // Reads the same member from the same object again, so result equals
                    // obj.get(key) here.
                    result = JsonElementKt.getJsonObject(jsonElement).get(key);
                }
                // JsonNull is a JsonPrimitive, so it returns its content here and never reaches
                // the trim below.
                if (result instanceof JsonPrimitive) {
                    return ((JsonPrimitive) result).getContent();
                }
                // Reached for objects and arrays; their text starts with { or [, so trimming '"'
                // from the ends leaves it unchanged.
                return StringsKt.trim(String.valueOf(result), '"');
            } else {
                return "";
            }
        }


        public ErrorInf getErrorInfo(String errorJson) {
            // errorJson must parse as a JSON object, or parsing or getJsonObject throws; a missing
            // error member yields null, which makes every text field empty.
            JsonElement jsonError = JsonElementKt.getJsonObject(Json.Default.parseToJsonElement(errorJson)).get("error");

            // statusCode goes through String.valueOf and then Integer.parseInt: a number 401 gives
            // "401" and then 401, but a quoted "401" keeps its quotes and, like a missing member
            // (text "null"), throws NumberFormatException.
            ErrorData data = new ErrorData(getTrimValue(jsonError, "code"),
                    Integer.parseInt(String.valueOf
                            ((jsonError == null ? null : JsonElementKt.getJsonObject(jsonError).get("statusCode")))),
                    getTrimValue(jsonError, "message"),
                    getTrimValue(jsonError, "params"),
                    getTrimValue(jsonError, "tenant"));

            ErrorInf info = new ErrorInf(data);
            return info;
        }
    }

    /**
     * Must stay above the static fields below, because Java runs static initializers in textual
     * order and those fields call Companion, which would still be null if it were declared later.
     */
    public static final Companion Companion = new Companion(null);

    // The Kotlin callers (CcpRestClient and its request functions) read these on the class itself.
    public static final int HTTP_STATUS_BAD_REQUEST = Companion.getHTTP_STATUS_BAD_REQUEST();
    public static final int HTTP_STATUS_REQUEST_TIMEOUT = Companion.getHTTP_STATUS_REQUEST_TIMEOUT();

    /**
     * These static methods forward to the Companion instance so callers can skip the Companion
     * reference, and they return exactly what the Companion methods return.
     */
    public static ErrorInf getErrorInfo(String errorJson) {
        return Companion.getErrorInfo(errorJson);
    }

    public static String getAuhTokenUrl() {
        return Companion.getAuhTokenUrl();
    }

    public static String getUpdateAuthTokenUrl() {
        return Companion.getUpdateAuthTokenUrl();
    }

    public static String getRevokeAuthToken() {
        return Companion.getRevokeAuthToken();
    }

    public static String getAuthUserUrl() {
        return Companion.getAuthUserUrl();
    }

}
