package com.draratro.promobile.ccpmobile;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the CI host (config.json's HttpCi.Host and IOHost, on a LocalRestServer): a token
 * for a file request code, given to the app's Basic credentials (POST /auth/token, grant
 * access_code); the file request opened with that token (POST /file-requests/CODE), which hands
 * out an upload token; and the multipart upload with it: POST /upload creates the asset, POST
 * /upload/ID gives part URLs (PUT /parts/ID/N on this host), PUT /upload/ID completes the batch and
 * POST /upload/ID/complete puts the parts together into the asset's file. A token error comes as
 * {error, error_description}, any other as {code, message}.
 */
public final class CiHost implements LocalRestServer.Handler {
    /** Part size the host asks for, as the app's request names it. */
    private static final long DEFAULT_PART_SIZE = 5L * 1024 * 1024;
    private final String credentials;
    /** code -> file request */
    public final Map<String, JSONObject> fileRequests = new ConcurrentHashMap<>();
    /** asset id -> asset (name, size, partSize, partCount, complete) */
    public final Map<String, JSONObject> assets = new ConcurrentHashMap<>();
    /** file name -> bytes of each completed upload */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> parts = new ConcurrentHashMap<>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> uploadTokens = ConcurrentHashMap.newKeySet();
    private final AtomicInteger ids = new AtomicInteger();

    /** A host that knows the app by its id and secret key (the app's Basic credentials). */
    public CiHost(String appId, String secretKey) {
        credentials = appId + ":" + secretKey;
    }

    /** Opens a file request under CODE, with one optional metadata field. */
    public JSONObject addFileRequest(String code, String name) throws Exception {
        JSONObject request = new JSONObject().put("id", "fr-" + ids.incrementAndGet()).put("name", name)
                .put("requireContributorEmail", false).put("allowedFileExtensions", new JSONArray().put(".mxf").put(".mp4"))
                .put("metadataFields", new JSONArray().put(new JSONObject().put("name", "Reporter").put("value", "")
                        .put("isRequired", false).put("isReadOnly", false).put("type", "input")));
        fileRequests.put(code, request);
        return request;
    }

    /** An error as the host sends it for a file request or an upload: its code and message. */
    private static LocalRestServer.Reply error(int status, String code) throws Exception {
        return new LocalRestServer.Reply(status, new JSONObject().put("code", code).put("message", code.replace('_', ' ')).toString());
    }

    /** A token error as an OAuth 2.0 token endpoint sends it (RFC 6749, 5.2). */
    private static LocalRestServer.Reply tokenError(int status, String error, String description) throws Exception {
        return new LocalRestServer.Reply(status, new JSONObject().put("error", error).put("error_description", description).toString());
    }

    private static String bearer(LocalRestServer.Call call) {
        String auth = call.authorization;
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
    }

    @Override
    public LocalRestServer.Reply answer(LocalRestServer.Call call) throws Exception {
        String path = call.path;
        if (call.line().equals("POST /auth/token")) {
            String auth = call.authorization;
            String given = auth != null && auth.startsWith("Basic ")
                    ? new String(Base64.getUrlDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8) : null;
            JSONObject body = new JSONObject(call.body);
            if (!credentials.equals(given)) {
                return tokenError(401, "invalid_client", "the app's credentials are not known");
            }
            if (!"access_code".equals(body.optString("grant_type"))) {
                return tokenError(400, "unsupported_grant_type", "only access_code is granted");
            }
            if (!fileRequests.containsKey(body.optString("code"))) {
                return tokenError(400, "invalid_grant", "no file request has this code");
            }
            String token = "ci-token-" + ids.incrementAndGet();
            accessTokens.add(token);
            return new LocalRestServer.Reply(200, new JSONObject().put("access_token", token).put("expires_in", 3600)
                    .put("token_type", "Bearer").toString());
        }
        if (call.method.equals("POST") && path.startsWith("/file-requests/")) {
            JSONObject request = fileRequests.get(path.substring("/file-requests/".length()));
            if (!accessTokens.contains(bearer(call))) {
                return error(401, "unauthorized");
            }
            if (request == null) {
                return error(404, "not_found");
            }
            String uploadToken = "upload-" + ids.incrementAndGet();
            uploadTokens.add(uploadToken);
            return new LocalRestServer.Reply(200, new JSONObject(request.toString()).put("accessToken", uploadToken).toString());
        }
        if (call.method.equals("PUT") && path.matches("/parts/[^/]+/\\d+")) {
            String[] names = path.split("/");
            TreeMap<Integer, byte[]> assetParts = parts.get(names[2]);
            if (assetParts == null) {
                return error(404, "not_found");
            }
            assetParts.put(Integer.parseInt(names[3]), call.bytes);
            return new LocalRestServer.Reply(200, "");
        }
        if (!path.startsWith("/upload")) {
            return error(404, "not_found");
        }
        if (!uploadTokens.contains(bearer(call))) {
            return error(401, "unauthorized");
        }
        return upload(call, path.split("/"));
    }

    private LocalRestServer.Reply upload(LocalRestServer.Call call, String[] names) throws Exception {
        JSONObject body = call.body.isEmpty() ? new JSONObject() : new JSONObject(call.body);
        if (names.length == 2 && call.method.equals("POST")) {
            long size = body.getLong("size");
            long partSize = body.optLong("partSize", DEFAULT_PART_SIZE);
            String id = "asset-" + ids.incrementAndGet();
            JSONObject asset = new JSONObject().put("assetId", id).put("name", body.getString("name")).put("size", size)
                    .put("partSize", partSize).put("partCount", Math.max(1, (size + partSize - 1) / partSize)).put("complete", false);
            assets.put(id, asset);
            parts.put(id, new TreeMap<>());
            return new LocalRestServer.Reply(200, new JSONObject().put("assetId", id).put("partCount", asset.getInt("partCount")).toString());
        }
        JSONObject asset = names.length >= 3 ? assets.get(names[2]) : null;
        if (asset == null) {
            return error(404, "not_found");
        }
        String id = asset.getString("assetId");
        if (names.length == 3 && call.method.equals("POST")) {
            JSONArray numbers = body.getJSONArray("partNumbers");
            JSONArray urls = new JSONArray();
            long size = asset.getLong("size");
            long partSize = asset.getLong("partSize");
            for (int i = 0; i < numbers.length(); i++) {
                int number = numbers.getInt(i);
                long start = (number - 1) * partSize;
                long length = Math.min(partSize, size - start);
                urls.put(new JSONObject().put("partNumber", number).put("uploadUrl", "https://" + call.headers.getFirst("Host") + "/parts/" + id + "/" + number)
                        .put("startOffset", start).put("endOffset", start + length - 1).put("size", length));
            }
            return new LocalRestServer.Reply(200, new JSONObject().put("assetId", id).put("parts", urls).toString());
        }
        if (names.length == 3 && call.method.equals("PUT")) {
            JSONArray done = body.getJSONArray("parts");
            JSONArray complete = new JSONArray();
            JSONArray errors = new JSONArray();
            for (int i = 0; i < done.length(); i++) {
                int number = done.getJSONObject(i).getInt("partNumber");
                (parts.get(id).containsKey(number) ? complete : errors).put(new JSONObject().put("partNumber", number)
                        .put("errorCode", parts.get(id).containsKey(number) ? null : "PartNotUploaded"));
            }
            return new LocalRestServer.Reply(200, new JSONObject().put("completeCount", complete.length()).put("errorCount", errors.length())
                    .put("complete", complete).put("errors", errors).toString());
        }
        if (names.length == 4 && names[3].equals("complete") && call.method.equals("POST")) {
            TreeMap<Integer, byte[]> received = parts.get(id);
            if (received.size() != asset.getInt("partCount")) {
                return error(409, "parts_missing");
            }
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (byte[] part : received.values()) {
                file.write(part);
            }
            files.put(asset.getString("name"), file.toByteArray());
            asset.put("complete", true);
            return new LocalRestServer.Reply(200, "{}");
        }
        return error(404, "not_found");
    }
}
