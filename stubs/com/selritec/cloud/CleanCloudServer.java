// Stand-in for the cleaner's cloud (path query, residual query and path upload apis): a small HTTP server on the loopback address that answers each api from the data it is given and keeps the bodies it receives.
package com.selritec.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CleanCloudServer implements HttpHandler {
    private final HttpServer server;
    private final Map<String, String> answers = new HashMap<>();
    private final Map<String, List<String>> received = new HashMap<>();

    public CleanCloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** host:port, the form of the cclean.host setting. */
    public String host() {
        return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The reply body for one api path (without the leading "/"). */
    public synchronized void answer(String api, String reply) {
        answers.put(api, reply);
    }

    /** The request bodies posted to one api path so far. */
    public synchronized List<String> requests(String api) {
        List<String> bodies = received.get(api);
        return bodies == null ? new ArrayList<String>() : new ArrayList<>(bodies);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring(1);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            body.write(buf, 0, n);
        }
        String reply;
        synchronized (this) {
            List<String> bodies = received.get(api);
            if (bodies == null) {
                bodies = new ArrayList<>();
                received.put(api, bodies);
            }
            bodies.add(body.toString("UTF-8"));
            reply = answers.get(api);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
