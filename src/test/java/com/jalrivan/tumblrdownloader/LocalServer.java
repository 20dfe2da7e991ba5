package com.jalrivan.tumblrdownloader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The HTTPS server on this machine (port 443) that answers for the hosts the app names; the hosts
 * file of the tests points those names at 127.0.0.1. Answers are set per path and query.
 */
public class LocalServer implements HttpHandler, AutoCloseable {
    /**
     * Prepared response; with length false, handle sends a chunked body.
     */
    private static final class Answer {
        final int status;
        final byte[] body;
        final boolean length;

        Answer(int status, String body, boolean length) {
            this.status = status;
            this.body = body.getBytes(StandardCharsets.UTF_8);
            this.length = length;
        }
    }

    private final HttpsServer server;
    /**
     * A concurrent map, because the server thread reads it while the test thread writes.
     */
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    /**
     * Every request key in arrival order, including unanswered ones; the copy-on-write list lets
     * the test read while the server adds.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public LocalServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // The trust store doubles as the key store, so the same file and password must also hold
        // the server's private key.
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // No trust managers or random source are given: the server needs only its own key, and
        // null selects the defaults.
        tls.init(keys.getKeyManagers(), null, null);
        // A backlog of 0 lets the system choose its default.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this);
        server.start();
    }

    /** Answers a request for the path (with its query, or for any query) with the status and body. */
    public LocalServer answer(String pathAndQuery, int status, String body) {
        // A later answer for the same key replaces the earlier one.
        answers.put(pathAndQuery, new Answer(status, body, true));
        return this;
    }

    /** Answers with the body but without a content-length header (chunked). */
    public LocalServer answerWithoutLength(String pathAndQuery, String body) {
        answers.put(pathAndQuery, new Answer(200, body, false));
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getRawPath();
        String key = path;
        // Keys use the raw, still-encoded path and query, so a registered key must be encoded too,
        // for example "?q=a%20b".
        if (exchange.getRequestURI().getRawQuery() != null) {
            key += "?" + exchange.getRequestURI().getRawQuery();
        }
        requests.add(key);
        // An exact path-and-query match wins; otherwise an answer under the bare path serves any
        // query, so "/info" also answers "/info?x=1".
        Answer answer = answers.containsKey(key) ? answers.get(key) : answers.get(path);
        if (answer == null) {
            // A request with no registered answer gets 404 and a short body rather than a failed
            // exchange.
            answer = new Answer(404, "Not Found", true);
        }
        // Here a length of 0 means chunked transfer, which is how answerWithoutLength leaves out
        // the content-length header. An empty body registered with answer is also sent chunked,
        // since its length is 0.
        exchange.sendResponseHeaders(answer.status, answer.length ? answer.body.length : 0);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    @Override
    public void close() {
        // A delay of 0 stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }
}
