/*
 * Snapshot of an OkHttp response: its status code, its headers keyed by lower-cased name, its body
 * text, and the code string from a JSON "error" object when the body has one. Lombok adds an
 * all-fields constructor, getters, setters, equals and toString. A read or parse failure is
 * printed, and the fields not yet filled stay null.
 */
package com.draratro.promobile.ccpmobile.common.models;

import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.Accessors;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.Headers;

@Data
@AllArgsConstructor
@Accessors(prefix = "m")
public class HttpResponseData {
    private int mCode;
    private Map<String,  List<String>> mHeaders;
    private String mResponseBody;
    private String mErrorCode;

    public HttpResponseData(Response pHttpResponse) {
        mCode = pHttpResponse.code();
        try {
            if (pHttpResponse.headers() != null) {
                mHeaders = new HashMap<>();
                Headers lHttpHeaders = pHttpResponse.headers();
                // header names are stored lower-cased
                for (String s : (Set<String>) lHttpHeaders.names()) {
                    String lLowerCKey = s.toLowerCase();
                    // values returns every value sent under that name, so a repeated header keeps
                    // all of its values in order.
                    mHeaders.put(lLowerCKey, lHttpHeaders.values(s));
                }
            }
            if (pHttpResponse.body() != null) {
                // string() consumes the body, and an OkHttp body can be read only once, so later
                // code must use mResponseBody rather than the response.
                mResponseBody = pHttpResponse.body().string();
                if (!StringUtils.isNullOrEmpty(mResponseBody)) {
                    JSONObject lJsonObject = new JSONObject(mResponseBody);
                    // isNull is true both for a missing key and for an explicit JSON null, so only
                    // a present error object is read; a missing "code" throws JSONException.
                    if (!lJsonObject.isNull("error")) {
                        mErrorCode = lJsonObject.getJSONObject("error").getString("code");
                    }
                }
            }

        } catch (IOException | JSONException e) {
            // A parse failure arrives here after mResponseBody is already set, so a body that is
            // not JSON is still kept and only mErrorCode stays null.
            e.printStackTrace();
        }
    }
}
