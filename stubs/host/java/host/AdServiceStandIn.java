/*
 * Stands in for the app's remote ad service (http://ads.example/random_adservice/), which is not
 * here: a small HTTP server on loopback that answers the app's POSTs from data files.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * POST {base}&lt;script&gt;.php with the form field packagename: when it is the app's package, the
 * reply is the content of dataDir/&lt;script&gt;.json (e.g. get_syncmedia.json,
 * get_startapps.json); another package name or a missing file gets {"success":0}.
 */
public final class AdServiceStandIn {
    public static final String PACKAGE_NAME = "video.player.popupvideo";
    private static final String CONTEXT = "/random_adservice/";
    private static final String NO_DATA = "{\"success\":0}";

    /** Folder of the reply files; relative to the working directory, the project folder. */
    public static File dataDir = new File("stubs/host/data");

    private static String baseUrl;

    private AdServiceStandIn() {
    }

    /** Starts the server once per JVM (class loader) and returns its base address. */
    public static synchronized String start() {
        if (baseUrl != null) {
            return baseUrl;
        }
        final HttpServer[] server = new HttpServer[1];
        final IOException[] failure = new IOException[1];
        // Started from a daemon thread, so the server's own dispatcher thread is a daemon too.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpServer s = HttpServer.create(
                            new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                    s.createContext(CONTEXT, new Handler());
                    s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "ad-service-stand-in");
                            t.setDaemon(true);
                            return t;
                        }
                    }));
                    s.start();
                    server[0] = s;
                } catch (IOException e) {
                    failure[0] = e;
                }
            }
        }, "ad-service-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        if (server[0] == null) {
            throw new IllegalStateException("ad-service stand-in did not start", failure[0]);
        }
        baseUrl = "http://127.0.0.1:" + server[0].getAddress().getPort() + CONTEXT;
        return baseUrl;
    }

    private static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String script = exchange.getRequestURI().getPath().substring(CONTEXT.length());
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                String reply = NO_DATA;
                if (PACKAGE_NAME.equals(formField(body, "packagename"))) {
                    File file = new File(dataDir, script.substring(0, script.length() - 4) + ".json");
                    if (file.isFile()) {
                        reply = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    }
                }
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            } finally {
                exchange.close();
            }
        }
    }

    /** The value of a field of an application/x-www-form-urlencoded body, or null. */
    static String formField(String body, String name) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
