/*
 * Base of the stand-in servers in stubs/: an HTTP server on 127.0.0.1 (a free port) that reads
 * form posts, answers JSON, and serves a small solid image under /img/ for the thumbnails that its
 * data names. Its data files name their own address as {base}.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public abstract class StubServer {
    private final HttpServer mServer;

    protected StubServer(String apiPath) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext(apiPath, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String name = path.substring(path.lastIndexOf('/') + 1);
                Map<String, String> form = readForm(exchange.getRequestBody());
                Answer answer;
                synchronized (StubServer.this) {
                    answer = answer(name, form);
                }
                send(exchange, answer.status, "application/json; charset=utf-8",
                        answer.body.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        mServer.createContext("/img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                int color = exchange.getRequestURI().getPath().hashCode() | 0x404040;
                for (int y = 0; y < 48; y++) {
                    for (int x = 0; x < 48; x++) {
                        image.setRGB(x, y, color);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, 200, "image/png", png.toByteArray());
            }
        });
        mServer.start();
    }

    /** Answers one API call, by the last part of its path, with the posted form's fields. */
    protected abstract Answer answer(String name, Map<String, String> form);

    public String base() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Reads a data file of stubs/data, with {base} standing for this server's address. */
    protected JsonElement readData(String file) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubs/" + file)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JsonParser().parse(text.replace("{base}", base()));
        }
    }

    private static Map<String, String> readForm(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    protected static final class Answer {
        final int status;
        final JsonElement body;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }
}
