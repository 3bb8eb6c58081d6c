package com.draratro.promobile.ccpmobile.common.managers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The cloud REST host for the tests: an HTTPS server on 127.0.0.1 and an ephemeral port, with a
 * certificate for 127.0.0.1 trusted through the platform's trust store (javax.net.ssl.trustStore),
 * which the app's HTTP clients read with its private CA.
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

    static final String PASSWORD = "localtest";

    private final HttpsServer server;
    private final Map<String, Function<Call, Reply>> routes = new ConcurrentHashMap<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();

    public LocalRestServer() throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(localhostTls()));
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

    /** TLS with the server key for 127.0.0.1, for a local HTTPS server the test run trusts. */
    public static SSLContext localhostTls() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = keyStore()) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /**
     * The server key for 127.0.0.1 (a test resource). The surefire run trusts its certificate
     * through javax.net.ssl.trustStore (pom.xml), set before the application starts, so every
     * client the app builds trusts it; a run without that setting gets it here.
     */
    private static synchronized InputStream keyStore() {
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            String trust = LocalRestServer.class.getResource("localhost-trust.p12").getPath();
            System.setProperty("javax.net.ssl.trustStore", trust);
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        return LocalRestServer.class.getResourceAsStream("localhost-server.p12");
    }
}
