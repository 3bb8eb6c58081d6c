package com.draratro.promobile.ccpmobile;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for a cloud host's HTTPS front: a REST host on 127.0.0.1 and an ephemeral port, with a
 * certificate for 127.0.0.1 trusted through the platform's trust store (javax.net.ssl.trustStore),
 * which the app's HTTP clients read with its private CA. TLS ends at the front, which hands each
 * connection to the JDK's HttpServer, or, for a websocket upgrade, to the websocket server set with
 * upgradeTo (the cloud's REST side and its transfer websocket share host and port). Each request
 * is kept; the handler answers it from what the app sent, or, without a handler, the routes set
 * with on() ("METHOD /rest/path").
 */
public final class LocalRestServer implements AutoCloseable {

    /** One request as the app sent it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String query;
        public final Headers headers;
        public final String authorization;
        public final String body;
        /** The body's bytes as sent. */
        public final byte[] bytes;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            headers = exchange.getRequestHeaders();
            authorization = headers.getFirst("Authorization");
            bytes = exchange.getRequestBody().readAllBytes();
            body = new String(bytes, StandardCharsets.UTF_8);
        }

        public String line() {
            return method + " " + path;
        }

        @Override
        public String toString() {
            return line() + (query == null ? "" : "?" + query);
        }
    }

    /** An answer: status, JSON body and extra headers (name, value, name, value...). */
    public static final class Reply {
        final int status;
        final String body;
        final String[] headers;
        final byte[] bytes;

        public Reply(int status, String body, String... headers) {
            this.status = status;
            this.body = body;
            this.headers = headers;
            this.bytes = null;
        }

        /** An answer of raw bytes (a stored file). */
        public Reply(int status, byte[] bytes) {
            this.status = status;
            this.body = null;
            this.headers = new String[0];
            this.bytes = bytes;
        }
    }

    public interface Handler {
        Reply answer(Call call) throws Exception;
    }

    static final String PASSWORD = "localtest";

    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, Function<Call, Reply>> routes = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ServerSocket front;
    private volatile int websocketPort;
    private volatile Function<String, Void> log;

    /** A host that answers from the routes set with on(). */
    public LocalRestServer() throws Exception {
        this(null);
    }

    public LocalRestServer(Handler handler) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Reply reply;
            try {
                Call call = new Call(exchange);
                calls.add(call);
                reply = handler != null ? handler.answer(call) : route(call);
            } catch (Exception e) {
                reply = new Reply(500, "{\"error\":{\"code\":\"TEST\",\"message\":\"" + e + "\"}}");
            }
            if (log != null) {
                log.apply("REST <- " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + reply.status);
            }
            byte[] body = reply.bytes != null ? reply.bytes : reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            for (int i = 0; i + 1 < reply.headers.length; i += 2) {
                exchange.getResponseHeaders().add(reply.headers[i], reply.headers[i + 1]);
            }
            exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        front = localhostTls().getServerSocketFactory().createServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    Thread connection = new Thread(() -> pass(client), "rest-front-connection");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "rest-front");
        accept.setDaemon(true);
        accept.start();
    }

    /** Where a line for each request goes (the launcher's screen log), prefixed by NAME. */
    public LocalRestServer log(String name, java.util.function.Consumer<String> out) {
        log = line -> {
            out.accept(name + " " + line);
            return null;
        };
        return this;
    }

    /** Websocket upgrades (requests with "Upgrade: websocket") go to the server on this local port. */
    public LocalRestServer upgradeTo(int port) {
        websocketPort = port;
        return this;
    }

    /**
     * One connection of the front: reads the first request's head after the TLS handshake, and
     * passes the bytes both ways between the client and the HTTP server, or the websocket server
     * for an upgrade.
     */
    private void pass(Socket client) {
        try (Socket in = client) {
            InputStream fromClient = in.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = fromClient.read()) != -1) {
                head.write(b);
                String text = head.toString(StandardCharsets.ISO_8859_1);
                if (text.endsWith("\r\n\r\n")) {
                    break;
                }
            }
            boolean upgrade = websocketPort != 0 && head.toString(StandardCharsets.ISO_8859_1).toLowerCase().contains("upgrade: websocket");
            try (Socket out = new Socket("127.0.0.1", upgrade ? websocketPort : server.getAddress().getPort())) {
                out.getOutputStream().write(head.toByteArray());
                Thread back = new Thread(() -> copy(out, in), "rest-front-back");
                back.setDaemon(true);
                back.start();
                copy(in, out);
                back.join();
            }
        } catch (Exception e) {
            // the connection ended
        }
    }

    private static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[16384];
        try {
            InputStream input = from.getInputStream();
            OutputStream output = to.getOutputStream();
            for (int n; (n = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, n);
                output.flush();
            }
        } catch (IOException e) {
            // the other side closed
        }
        try {
            to.close();
            from.close();
        } catch (IOException e) {
            // closed already
        }
    }

    private Reply route(Call call) {
        Function<Call, Reply> answer = routes.get(call.line());
        return answer == null ? new Reply(404, "{\"error\":{\"code\":\"NOT_FOUND\",\"statusCode\":404}}") : answer.apply(call);
    }

    public String url() {
        return "https://127.0.0.1:" + front.getLocalPort();
    }

    /** The REST base URL ("https://127.0.0.1:PORT/rest") for the app's host setting. */
    public String baseUrl() {
        return url() + "/rest";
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

    /** The requests so far as "METHOD path", in order. */
    public List<String> lines() {
        List<String> lines = new CopyOnWriteArrayList<>();
        for (Call call : calls) {
            lines.add(call.line());
        }
        return lines;
    }

    @Override
    public void close() {
        try {
            front.close();
        } catch (IOException e) {
            // closed already
        }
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
