package com.draratro.promobile.ccpmobile;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import app.camera.Region;
import app.camera.TransferMode;

import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Test helper: the cloud's REST side as the app uses it, under /rest: C3P-X login and logout
 * (xairtoken), C3P token exchange, refresh, revoke and user, smartphone registration, the common
 * key exchange (RSA, the key the phone posts is decrypted and kept) and the FTP destinations.
 * Every call but login and the token exchange needs a token the host issued.
 */
public final class FakeCloud implements LocalRestServer.Handler {
    public static final String USER = "alice";
    public static final String PASSWORD = "secret-1";
    public static final String ONE_TIME_TOKEN = "one-time-1";

    public final Set<String> validTokens = ConcurrentHashMap.newKeySet();
    /** refresh tokens used or revoked */
    public final Set<String> revoked = ConcurrentHashMap.newKeySet();
    /** serial number -> smartphone record */
    public final Map<String, JSONObject> smartphones = new ConcurrentHashMap<>();
    /** smartphone id -> the common key the phone posted, decrypted */
    public final Map<String, byte[]> commonKeys = new ConcurrentHashMap<>();
    /** the planning metadata (stories) side */
    public final CloudStories stories = new CloudStories("u-" + USER);
    private final AtomicInteger ids = new AtomicInteger();
    private final KeyPair keyPair;

    public FakeCloud() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
    }

    private static LocalRestServer.Reply error(int status, String code) {
        return new LocalRestServer.Reply(status, "{\"error\":{\"statusCode\":" + status + ",\"code\":\"" + code + "\",\"message\":\"" + code + "\"}}");
    }

    private static LocalRestServer.Reply ok(int status, Object body) {
        return new LocalRestServer.Reply(status, body.toString());
    }

    private String issue(String prefix) {
        String token = prefix + "-" + ids.incrementAndGet();
        validTokens.add(token);
        return token;
    }

    /** Stores what a C3P user with auto sign-in has, with tokens this host issued. */
    public void storeSignedInC3p(LocalRestServer server) {
        AppPreferences.acceptEula();
        AppPreferences.setCountry(Region.fromId(3));
        AppPreferences.setSelectedService(AppPreferences.ServiceType.C3P);
        AppPreferences.setDefaultService(TransferMode.C3P);
        AppPreferences.setAutoLogin(true);
        AppPreferences.setLoginId(USER);
        AppPreferences.setAccessToken(KeyStoreCipher.encryptKeyStoreAes(issue("access")));
        AppPreferences.setRefreshToken(KeyStoreCipher.encryptKeyStoreAes("refresh-stored"));
        AppConfig.getInstance().setHost(server.url() + "/rest");
    }

    /**
     * Starts the app as stored by storeSignedInC3p and lets time pass until the phone is
     * registered to its group (the FTP destinations are read).
     */
    public static void startSignedIn(FreshProcess process, LocalRestServer server) {
        process.driver.start();
        process.driver.step("grant");
        process.expect(() -> server.lines().toString().contains("/servers"), 6000);
    }

    public void startSignedInC3p(FreshProcess process, LocalRestServer server) {
        storeSignedInC3p(server);
        startSignedIn(process, server);
    }

    private static JSONArray groups() throws Exception {
        JSONObject operator = new JSONObject().put("cameraOperator", true);
        return new JSONArray()
                .put(new JSONObject().put("id", "g-news").put("name", "News").put("direct", true).put("roles", operator))
                .put(new JSONObject().put("id", "g-view").put("name", "Viewers").put("direct", true)
                        .put("roles", new JSONObject().put("cameraOperator", false)));
    }

    private static JSONObject tenant() throws Exception {
        return new JSONObject().put("endpoint", "tenant.cloud.example")
                .put("appProperties", new JSONObject().put("smartphone-application-setting",
                        new JSONObject().put("autoErase", "smartphone-setting")));
    }

    @Override
    public LocalRestServer.Reply answer(LocalRestServer.Call call) throws Exception {
        String path = call.path;
        if (!path.startsWith("/rest/")) {
            return error(404, "NOT_FOUND");
        }
        path = path.substring("/rest".length());
        JSONObject body = call.body.isEmpty() ? new JSONObject() : new JSONObject(call.body);
        switch (call.method + " " + path) {
            case "POST /login":
                if (!USER.equals(body.optString("username")) || !PASSWORD.equals(body.optString("password"))) {
                    return error(401, "WA20-0103");
                }
                return new LocalRestServer.Reply(200, new JSONObject().put("userId", "u-" + USER).put("loginId", USER)
                        .put("name", "Alice").put("groups", groups()).put("tenant", tenant()).toString(),
                        "xairtoken", issue("xair"));
            case "POST /auth/token":
                if ("refresh_token".equals(body.optString("grant_type"))) {
                    if (!revoked.add(body.optString("refresh_token")) || !body.optString("refresh_token").startsWith("refresh")) {
                        return error(401, "WA20-2001");
                    }
                } else if (!ONE_TIME_TOKEN.equals(body.optString("access_token"))) {
                    return error(401, "WA20-2001");
                }
                return ok(200, new JSONObject().put("access_token", issue("access")).put("refresh_token", "refresh-" + ids.incrementAndGet())
                        .put("expires_in", 3600).put("token_type", "Bearer").put("endpoint", "tenant.cloud.example"));
            case "POST /auth/token/revoke":
                revoked.add(body.optString("refresh_token"));
                return ok(200, new JSONObject());
            default:
                break;
        }
        String auth = call.headers.getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        if (token == null || !validTokens.contains(token)) {
            return error(401, "WA20-2000");
        }
        LocalRestServer.Reply story = stories.answer(call.method, path, call.query, body);
        if (story != null) return story;
        if (call.method.equals("GET") && path.equals("/auth/user")) {
            return ok(200, new JSONObject().put("userId", "u-" + USER).put("loginId", USER).put("name", "Alice")
                    .put("groups", groups()).put("tenant", tenant()));
        }
        if (call.method.equals("DELETE") && path.equals("/logout")) {
            validTokens.remove(token);
            return ok(200, new JSONObject());
        }
        if (path.equals("/smartphones")) {
            if (call.method.equals("GET")) {
                String serial = call.query == null ? "" : call.query.replaceFirst("^serial=", "");
                JSONObject phone = smartphones.get(serial);
                return phone == null ? error(404, "WA20-3000") : ok(200, phone);
            }
            JSONObject phone = new JSONObject().put("id", "sp-" + ids.incrementAndGet()).put("name", body.optString("name"))
                    .put("serialNo", body.getString("serialNo")).put("usedGroupId", body.getString("usedGroupId"))
                    .put("licensedFunction", new JSONObject().put("mmlt", new JSONObject().put("enabled", false)));
            smartphones.put(body.getString("serialNo"), phone);
            return ok(201, phone);
        }
        if (path.matches("/smartphones/[^/]+/commonkey")) {
            String phoneId = path.split("/")[2];
            if (call.method.equals("GET")) {
                String publicKey = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
                return ok(200, new JSONObject().put("commonkey", new JSONObject().put("id", "ck-" + phoneId).put("publickey", publicKey)));
            }
            JSONObject key = body.getJSONObject("commonkey");
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            commonKeys.put(phoneId, rsa.doFinal(Base64.getMimeDecoder().decode(key.getString("commonkey_enc"))));
            rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            rsa.doFinal(Base64.getMimeDecoder().decode(key.getString("iv_enc")));
            return ok(201, new JSONObject());
        }
        if (call.method.equals("GET") && path.matches("/ftp/[^/]+/servers")) {
            JSONObject server = new JSONObject().put("type", "high-res").put("name", "Newsroom").put("hostname", "ftp.cloud.example")
                    .put("port", 21).put("username", "cam").put("password", "pw").put("usePasv", true).put("directory", "/in");
            return ok(200, new JSONObject().put("items", new JSONArray().put(server)).put("total", 1));
        }
        return error(404, "NOT_FOUND");
    }
}
