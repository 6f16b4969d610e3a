/*
 * Stand-in for the app maker's hosts (https://www.vendor.example and https://downloads.example),
 * which can't be had. Single-file program on the JDK HttpServer, 127.0.0.1 only:
 *   java stubs/vendor/VendorHost.java PORT [LATEST_VERSION] [DOWNLOAD_FILE_OR_DIR]
 * - POST on any path (registrations, ...): recorded (method, path, query, content type, body);
 *   the answer is {"received": <record number>}. GET /__received lists the records as JSON.
 * - GET /api/latest-version: the latest app version as plain text (404 while none is set).
 *   POST /__settings/latest-version with the version as body sets it (not recorded).
 * - GET /Downloads/SurveyApp.apk: the bytes of DOWNLOAD_FILE_OR_DIR (a directory serves its
 *   SurveyApp.apk), read at each request; 404 when missing.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class VendorHost {
    static final List<String> received = new ArrayList<>();
    static volatile String latestVersion;
    static Path download;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        latestVersion = args.length > 1 && !args[1].isEmpty() ? args[1] : null;
        download = args.length > 2 ? Paths.get(args[2]) : null;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", VendorHost::handle);
        server.start();
        System.out.println("vendor host stand-in on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("POST".equals(method) && path.equals("/__settings/latest-version")) {
                latestVersion = new String(body, StandardCharsets.UTF_8).trim();
                send(ex, 204, null, null);
            } else if ("POST".equals(method)) {
                int n;
                synchronized (received) {
                    received.add("{\"method\":\"POST\",\"path\":" + json(path) + ",\"query\":" + json(ex.getRequestURI().getRawQuery())
                            + ",\"contentType\":" + json(ex.getRequestHeaders().getFirst("Content-Type"))
                            + ",\"body\":" + json(new String(body, StandardCharsets.UTF_8)) + "}");
                    n = received.size();
                }
                send(ex, 200, "application/json", ("{\"received\":" + n + "}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/__received")) {
                String list;
                synchronized (received) {
                    list = "[" + String.join(",", received) + "]";
                }
                send(ex, 200, "application/json", list.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/latest-version")) {
                String v = latestVersion;
                if (v == null) {
                    send(ex, 404, "text/plain", "no version set".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/plain", v.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/Downloads/SurveyApp.apk") && download != null) {
                Path file = Files.isDirectory(download) ? download.resolve("SurveyApp.apk") : download;
                if (Files.isRegularFile(file)) {
                    send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain", "no download file".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, data == null ? -1 : data.length);
        if (data != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    static String json(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.append('"').toString();
    }
}
