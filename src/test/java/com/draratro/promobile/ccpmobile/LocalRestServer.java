package com.draratro.promobile.ccpmobile;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: a REST host on 127.0.0.1 and an ephemeral port (JDK HttpsServer). Each request is
 * kept, and the test's handler answers it from what the app sent.
 */
public final class LocalRestServer implements AutoCloseable {

    /** One request as the app sent it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String query;
        public final Headers headers;
        public final String body;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            headers = exchange.getRequestHeaders();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        public String line() {
            return method + " " + path;
        }
    }

    /** An answer: status, JSON body and extra headers (name, value, name, value...). */
    public static final class Reply {
        final int status;
        final String body;
        final String[] headers;

        public Reply(int status, String body, String... headers) {
            this.status = status;
            this.body = body;
            this.headers = headers;
        }
    }

    public interface Handler {
        Reply answer(Call call) throws Exception;
    }

    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private final HttpsServer server;

    public LocalRestServer(Handler handler) throws Exception {
        // HTTPS with the key for 127.0.0.1 that the test run trusts (pom.xml, javax.net.ssl.trustStore)
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(com.draratro.promobile.ccpmobile.common.managers.LocalRestServer.localhostTls()));
        server.createContext("/", exchange -> {
            Reply reply;
            try {
                Call call = new Call(exchange);
                calls.add(call);
                reply = handler.answer(call);
            } catch (Exception e) {
                reply = new Reply(500, "{\"error\":{\"code\":\"TEST\",\"message\":\"" + e + "\"}}");
            }
            byte[] body = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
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
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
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
        server.stop(0);
    }
}
