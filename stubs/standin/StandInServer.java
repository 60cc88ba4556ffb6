// Stand-in for the app's remote servers (more-apps lists, idea pictures, app config): serves files from a folder on a loopback port.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A small HTTP server on 127.0.0.1 and a free port. Every GET or POST path is URL-decoded and
 * answered with the file of that path under the data folder (404 when there is none). In .json
 * and .php files the text ${base} is replaced with baseUrl(), so the JSON can name the server's
 * own pictures.
 */
public final class StandInServer {

    private final File dataDir;
    private final HttpServer server;

    private StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public static StandInServer start(File dataDir) throws IOException {
        final StandInServer standIn = new StandInServer(dataDir);
        // The server's dispatcher thread takes its daemon flag from the thread that starts it,
        // so starting it from a daemon thread keeps it from holding the JVM open.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                standIn.server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return standIn;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            InputStream body = exchange.getRequestBody();
            while (body.read() != -1) {
                // the request body (a POST's form) is not used
            }
            File file = new File(dataDir, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            String name = file.getName();
            if (name.endsWith(".json") || name.endsWith(".php")) {
                String text = new String(bytes, StandardCharsets.UTF_8).replace("${base}", baseUrl());
                bytes = text.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else if (name.endsWith(".png")) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else if (name.endsWith(".jpg")) {
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            }
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            exchange.close();
        }
    }
}
