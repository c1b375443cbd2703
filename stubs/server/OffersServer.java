// Stands in for the offers server of the zurich SDK and the files its offers point at: a small HTTP server on the loopback interface that answers an offers request with the list it is given and a GET with the file it is given; it keeps the requests it receives.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public final class OffersServer implements HttpHandler {

    private final HttpServer server;
    private String offers;
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> gets = new ArrayList<>();

    private OffersServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static OffersServer start() throws IOException {
        return new OffersServer();
    }

    /** http://host:port of the server. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /** The offers list (JSON) every offers request is answered with from now on. */
    public synchronized void answerOffers(String json) {
        offers = json;
    }

    /** The bytes a GET of the path is answered with. */
    public synchronized void serveFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** The JSON bodies of the offers requests received so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The paths of the GETs received so far, in order. */
    public synchronized List<String> gets() {
        return new ArrayList<>(gets);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        if ("GET".equals(exchange.getRequestMethod())) {
            synchronized (this) {
                gets.add(exchange.getRequestURI().getPath());
                answer = files.get(exchange.getRequestURI().getPath());
            }
        } else {
            answer = answerRequest(readAll(exchange.getRequestBody()));
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * The request is the version byte 3, the length, a one-byte key and the body deflated and
     * XORed with the key; the answer is the version byte and the list XORed with the same key.
     */
    private byte[] answerRequest(byte[] request) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
        if (in.read() != 3) {
            return null;
        }
        in.readShort();
        byte key = (byte) in.read();
        byte[] data = readAll(in);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key;
        }
        String body = new String(readAll(new InflaterInputStream(new ByteArrayInputStream(data), new Inflater(true))),
                StandardCharsets.UTF_8);
        String list;
        synchronized (this) {
            requests.add(body);
            list = offers;
        }
        if (list == null) {
            return null;
        }
        byte[] json = list.getBytes(StandardCharsets.UTF_8);
        byte[] answer = new byte[json.length + 1];
        answer[0] = 3;
        for (int i = 0; i < json.length; i++) {
            answer[i + 1] = (byte) (json[i] ^ key);
        }
        return answer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
