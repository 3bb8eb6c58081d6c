package com.draratro.promobile.ccpmobile;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.camera.Region;
import app.camera.TransferMode;

import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the cloud's REST side as the app uses it, under /rest (paths from config.json's
 * Http keys): C3P-X login and logout (xairtoken), the C3P sign-in page (it signs the one user in
 * and sends the browser back to the app with a one-time token), token exchange, refresh, revoke
 * and user, smartphone registration and group change, the common key exchange (RSA, the key the
 * phone posts is decrypted and kept), the FTP destinations (those added with addFtpDestination;
 * their user and password encrypted with the phone's common key, as the phone reads them),
 * the transmitter records of cameras, transfer presets (one per FTP destination) and the phone's
 * receive settings, and the LUT and camera-settings file library with its own storage URLs
 * (/storage/ID). The tenant endpoint it names is the host and port the app called, where its
 * transfer websocket (CloudSocket) answers too. It takes in what the phone uploads to its FTP
 * destinations by their ingest JSON (CloudStories links it to a story). The smartphone record's
 * MMLT licence is not granted. Every call but login, the sign-in page and the token exchange needs
 * a token the host issued.
 */
public final class FakeCloud implements LocalRestServer.Handler {
    public static final String USER = "alice";
    public static final String PASSWORD = "secret-1";
    public static final String ONE_TIME_TOKEN = "one-time-1";
    /** Where the sign-in page sends the browser back to: the app's redirect deep link. */
    public static final String REDIRECT = "com.draratro.promobile.ccpmobile://callback?access_token=";

    public final Set<String> validTokens = ConcurrentHashMap.newKeySet();
    /** refresh tokens used or revoked */
    public final Set<String> revoked = ConcurrentHashMap.newKeySet();
    /** serial number -> smartphone record */
    public final Map<String, JSONObject> smartphones = new ConcurrentHashMap<>();
    /** smartphone id -> the common key the phone posted, decrypted */
    public final Map<String, byte[]> commonKeys = new ConcurrentHashMap<>();
    /** smartphone id -> the IV of its common key */
    private final Map<String, byte[]> commonIvs = new ConcurrentHashMap<>();
    /** FTP destinations the phone gets (FTP server list items). */
    public final List<JSONObject> ftpDestinations = new CopyOnWriteArrayList<>();
    /** transmitter id -> camera record */
    public final Map<String, JSONObject> transmitters = new ConcurrentHashMap<>();
    /** smartphone id -> receive settings (assigned presets) */
    public final Map<String, JSONObject> receiveSettings = new ConcurrentHashMap<>();
    /** file id -> library record (LUTs under "luts", camera settings files under "files") */
    public final Map<String, JSONObject> library = new ConcurrentHashMap<>();
    /** storage id -> bytes, behind the download and upload URLs */
    public final Map<String, byte[]> storage = new ConcurrentHashMap<>();
    /** the planning metadata (stories) side */
    public final CloudStories stories = new CloudStories("u-" + USER);
    /** Where the cloud tells what it took in from its FTP destinations. */
    public volatile Consumer<String> log = line -> { };
    /** ingest JSONs on the FTP destinations that were taken in */
    private final Set<String> ingested = ConcurrentHashMap.newKeySet();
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

    /**
     * The access tokens issued by the token exchange or refresh expire (the phone keeps them):
     * calls with them get 401 WA20-2000 until the phone refreshes. Returns how many expired.
     */
    public int expireAccessTokens() {
        int before = validTokens.size();
        validTokens.removeIf(token -> token.startsWith("access-"));
        return before - validTokens.size();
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
                .put(new JSONObject().put("id", "g-sports").put("name", "Sports").put("direct", true).put("roles", operator))
                .put(new JSONObject().put("id", "g-view").put("name", "Viewers").put("direct", true)
                        .put("roles", new JSONObject().put("cameraOperator", false)));
    }

    /**
     * Adds an FTP destination (type "high-res" or "proxy") for the phones of every group, ahead of
     * those added before.
     */
    public void addFtpDestination(String type, String name, int port, String user, String password, boolean ftpes) throws Exception {
        ftpDestinations.add(0, new JSONObject().put("id", "fd-" + ids.incrementAndGet()).put("type", type).put("name", name)
                .put("hostname", "127.0.0.1").put("port", port).put("username", user).put("password", password)
                .put("useFtpes", ftpes).put("usePasv", true).put("checkCertificate", ftpes).put("directory", "/"));
    }

    /**
     * A file the phone stored on one of the FTP destinations: each ingest JSON (a .json) there is
     * taken in once the files it names have arrived, again when it is stored again.
     */
    public synchronized void stored(File file) {
        ingested.remove(file.getPath());
        File[] jsons = file.getParentFile().listFiles((dir, name) -> name.endsWith(".json"));
        for (File json : jsons == null ? new File[0] : jsons) {
            try {
                String got = ingested.contains(json.getPath()) ? null : stories.ingest(new JSONObject(Files.readString(json.toPath())), json.getParentFile());
                if (got != null) {
                    ingested.add(json.getPath());
                    log.accept("cloud ingest <- " + json.getName() + ": " + got);
                }
            } catch (Exception e) {
                ingested.add(json.getPath());
                log.accept("cloud ingest <- " + json.getName() + ": not an ingest JSON: " + e);
            }
        }
    }

    /** Adds a file to the library: area "luts" or "files". */
    public JSONObject addLibraryFile(String area, String name, String extension, String modelName, String sharedType, int slotNo, byte[] bytes) throws Exception {
        String id = "lib-" + ids.incrementAndGet();
        JSONObject record = new JSONObject().put("id", id).put("area", area).put("name", name).put("extension", extension)
                .put("modelName", modelName).put("sharedType", sharedType).put("slotNo", slotNo).put("modifiedOn", "2026-12-16T00:00:00")
                .put("file", new JSONObject().put("uploaded", bytes != null));
        library.put(id, record);
        if (bytes != null) {
            storage.put(id, bytes);
        }
        return record;
    }

    /** TEXT encrypted with the phone's common key and IV (AES/CBC), in Base64. */
    private String encryptCommon(String phoneId, String text) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(commonKeys.get(phoneId), "AES"), new IvParameterSpec(commonIvs.get(phoneId)));
        return Base64.getEncoder().encodeToString(aes.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The host and port the app called (its Host header): the tenant's endpoint. */
    private static String endpoint(LocalRestServer.Call call) {
        String host = call.headers.getFirst("Host");
        return host == null ? "127.0.0.1" : host;
    }

    private static Map<String, String> query(LocalRestServer.Call call) {
        Map<String, String> values = new HashMap<>();
        if (call.query != null) {
            for (String pair : call.query.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static JSONObject tenant(String endpoint) throws Exception {
        return new JSONObject().put("endpoint", endpoint)
                .put("appProperties", new JSONObject().put("smartphone-application-setting",
                        new JSONObject().put("autoErase", "smartphone-setting")));
    }

    @Override
    public LocalRestServer.Reply answer(LocalRestServer.Call call) throws Exception {
        String path = call.path;
        if (path.startsWith("/storage/")) {
            return storage(call, path.substring("/storage/".length()));
        }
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
                        .put("name", "Alice").put("groups", groups()).put("tenant", tenant(endpoint(call))).toString(),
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
                        .put("expires_in", 3600).put("token_type", "Bearer").put("endpoint", endpoint(call)));
            case "POST /auth/token/revoke":
                revoked.add(body.optString("refresh_token"));
                return ok(200, new JSONObject());
            case "GET /auth":
                // the sign-in page: the one user signs in, and the browser goes back to the app
                return new LocalRestServer.Reply(302, "", "Location", REDIRECT + ONE_TIME_TOKEN);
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
                    .put("groups", groups()).put("tenant", tenant(endpoint(call))));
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
            commonIvs.put(phoneId, rsa.doFinal(Base64.getMimeDecoder().decode(key.getString("iv_enc"))));
            return ok(201, new JSONObject());
        }
        if (call.method.equals("GET") && path.matches("/ftp/[^/]+/servers")) {
            // the credentials travel encrypted with the phone's common key, which the phone decrypts them with
            String phoneId = path.split("/")[2];
            JSONArray items = new JSONArray();
            for (JSONObject destination : ftpDestinations) {
                items.put(new JSONObject(destination.toString()).put("username", encryptCommon(phoneId, destination.getString("username")))
                        .put("password", encryptCommon(phoneId, destination.getString("password"))));
            }
            return ok(200, new JSONObject().put("items", items).put("total", items.length()));
        }
        if (call.method.equals("PATCH") && path.matches("/smartphones/[^/]+")) {
            for (JSONObject phone : smartphones.values()) {
                if (phone.getString("id").equals(path.split("/")[2])) {
                    return ok(200, phone.put("usedGroupId", body.optString("usedGroupId", phone.optString("usedGroupId"))));
                }
            }
            return error(404, "WA20-3000");
        }
        if (path.startsWith("/transmitters")) {
            return transmitter(call, path, body);
        }
        if (path.equals("/transfer-presets") && call.method.equals("GET")) {
            JSONArray presets = new JSONArray();
            for (JSONObject destination : ftpDestinations) {
                presets.put(new JSONObject().put("id", "tp-" + destination.getString("id")).put("name", destination.getString("name"))
                        .put("settings", new JSONArray().put(new JSONObject().put("id", destination.getString("id"))
                                .put("transferType", "ftp").put("displayName", destination.getString("name")))));
            }
            return ok(200, new JSONObject().put("total", presets.length()).put("items", presets));
        }
        if (path.equals("/transfer-preset-receive-settings")) {
            if (call.method.equals("POST")) {
                receiveSettings.put(body.optString("senderId"), body);
                return ok(201, body);
            }
            return ok(200, new JSONObject().put("total", receiveSettings.size()).put("items", new JSONArray(receiveSettings.values())));
        }
        if (path.startsWith("/ftp/luts") || path.startsWith("/ftp/files")) {
            return library(call, path.substring("/ftp/".length()), body);
        }
        return error(404, "NOT_FOUND");
    }

    /**
     * The transmitter (camera) records: looked up by camera serial and model, created with a name
     * of its own, updated by id.
     */
    private LocalRestServer.Reply transmitter(LocalRestServer.Call call, String path, JSONObject body) throws Exception {
        String[] parts = path.split("/");
        if (call.method.equals("GET") && parts.length == 2) {
            Map<String, String> query = query(call);
            for (JSONObject tx : transmitters.values()) {
                if (tx.optString("serialNo").equals(query.get("serial")) && tx.optString("modelName").equals(query.get("modelname"))) {
                    return ok(200, tx);
                }
            }
            return error(404, "WA20-4000");
        }
        if (call.method.equals("POST") && parts.length == 2) {
            String id = "tx-" + ids.incrementAndGet();
            JSONObject tx = new JSONObject(body.toString()).put("id", id).put("name", body.optString("modelName") + "-" + id);
            transmitters.put(id, tx);
            return ok(201, tx);
        }
        JSONObject tx = parts.length == 3 ? transmitters.get(parts[2]) : null;
        if (tx == null) {
            return error(404, "WA20-4000");
        }
        if (call.method.equals("PATCH")) {
            for (java.util.Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                String key = keys.next();
                tx.put(key, body.get(key));
            }
        }
        return ok(200, tx);
    }

    /**
     * The LUT ("luts") and camera settings ("files") library: list by model, shared type and slot;
     * records created (POST) or replaced (PUT); download and upload URLs on this host's storage;
     * the upload completed.
     */
    private LocalRestServer.Reply library(LocalRestServer.Call call, String path, JSONObject body) throws Exception {
        String[] parts = path.split("/");
        String area = parts[0];
        if (parts.length == 1 && call.method.equals("GET")) {
            Map<String, String> query = query(call);
            JSONArray items = new JSONArray();
            for (JSONObject record : library.values()) {
                if (record.getString("area").equals(area)
                        && (!query.containsKey("modelName") || query.get("modelName").equals(record.optString("modelName")))
                        && (!query.containsKey("sharedType") || query.get("sharedType").equals(record.optString("sharedType")))
                        && (!query.containsKey("slotNo") || query.get("slotNo").equals(String.valueOf(record.optInt("slotNo"))))) {
                    items.put(record);
                }
            }
            return ok(200, new JSONObject().put("total", items.length()).put("items", items));
        }
        if (parts.length <= 2 && (call.method.equals("POST") || call.method.equals("PUT"))) {
            JSONObject record = parts.length == 2 && library.containsKey(parts[1]) ? library.get(parts[1])
                    : addLibraryFile(area, body.optString("name"), "", body.optString("modelName"), body.optString("sharedType"), body.optInt("slotNo"), null);
            record.put("name", body.optString("name", record.optString("name"))).put("cameraVersion", body.optString("cameraVersion"));
            return ok(200, record);
        }
        JSONObject record = parts.length >= 3 ? library.get(parts[1]) : null;
        if (record == null || !record.getString("area").equals(area)) {
            return error(404, "WA20-0103");
        }
        String url = "https://" + endpoint(call) + "/storage/" + record.getString("id");
        if (path.endsWith("/download") && storage.containsKey(record.getString("id"))) {
            return ok(200, new JSONObject().put("download", new JSONObject().put("url", url)));
        }
        if (path.endsWith("/upload") && call.method.equals("GET")) {
            return ok(200, new JSONObject().put("upload", new JSONObject().put("url", url)));
        }
        if (path.endsWith("/upload/complete") && storage.containsKey(record.getString("id"))) {
            record.getJSONObject("file").put("uploaded", true);
            return ok(200, new JSONObject());
        }
        return error(404, "WA20-0103");
    }

    /** The storage behind the library's download and upload URLs. */
    private LocalRestServer.Reply storage(LocalRestServer.Call call, String id) {
        if (call.method.equals("PUT") && library.containsKey(id)) {
            storage.put(id, call.bytes);
            return new LocalRestServer.Reply(200, "");
        }
        byte[] bytes = storage.get(id);
        return bytes == null ? error(404, "NOT_FOUND") : new LocalRestServer.Reply(200, bytes);
    }
}
