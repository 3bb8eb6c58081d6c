package com.draratro.promobile.ccpmobile.common.managers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The cloud REST host for the tests: an HTTPS server on 127.0.0.1 and an ephemeral port, with a
 * certificate for 127.0.0.1 made for this run (keytool) and trusted through the platform's trust
 * store (javax.net.ssl.trustStore), which the app's HTTP client reads with its private CA.
 * Answers come from the routes a test sets ("METHOD /rest/path"); every request is recorded.
 */
public final class LocalRestServer implements AutoCloseable {

    /** One request as the app sent it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String query;
        public final String authorization;
        public final String body;

        Call(String method, String path, String query, String authorization, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.authorization = authorization;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query);
        }
    }

    /** Status and body of an answer. */
    public static final class Reply {
        final int status;
        final String body;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final String PASSWORD = "localtest";

    private final HttpsServer server;
    private final Map<String, Function<Call, Reply>> routes = new ConcurrentHashMap<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();

    public LocalRestServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile())) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The REST base URL ("https://127.0.0.1:PORT/rest") for the app's host setting. */
    public String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/rest";
    }

    public LocalRestServer on(String method, String path, int status, String body) {
        return on(method, path, call -> new Reply(status, body));
    }

    public LocalRestServer on(String method, String path, Function<Call, Reply> answer) {
        routes.put(method + " " + path, answer);
        return this;
    }

    /** The first recorded call of this method and path, or null. */
    public Call find(String method, String path) {
        for (Call call : calls) {
            if (call.method.equals(method) && call.path.equals(path)) {
                return call;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        byte[] in = exchange.getRequestBody().readAllBytes();
        Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Authorization"),
                new String(in, StandardCharsets.UTF_8));
        calls.add(call);
        Function<Call, Reply> answer = routes.get(call.method + " " + call.path);
        Reply reply = answer == null ? new Reply(404, "{\"error\":{\"code\":\"NOT_FOUND\",\"statusCode\":404}}") : answer.apply(call);
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * The server key (once per JVM, in the temp folder) and a trust store holding its certificate,
     * set as the platform trust store before the app's client is built.
     */
    private static synchronized File keyStoreFile() throws Exception {
        String made = System.getProperty("localrest.keystore");
        if (made != null) {
            return new File(made);
        }
        File dir = java.nio.file.Files.createTempDirectory("localrest").toFile();
        File keys = new File(dir, "server.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool: " + output);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        Certificate certificate = keyStore.getCertificate("server");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("server", certificate);
        File trustFile = new File(dir, "trust.p12");
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("localrest.keystore", keys.getPath());
        return keys;
    }
}
