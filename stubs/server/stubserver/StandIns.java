// Stand-ins for the college's academic-affairs system (203.0.113.10) and news sites (news. and
// jwc.jlict.edu.cn): one local HTTP server that the app reaches as the JVM's HTTP proxy, pages
// computed from stubs/server/data.txt. Used by the tests and the start command; not part of the app.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandIns {
    private static HttpServer server;
    private static AcademicServer academic;
    private static NewsServer news;

    /** Starts the server on 127.0.0.1:${http.proxyPort} (default 38471); later calls do nothing. */
    public static synchronized void start() {
        if (server != null) return;
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "38471"));
        try {
            Data data = new Data(Path.of("stubs/server/data.txt"));
            academic = new AcademicServer(data);
            news = new NewsServer(data);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
            server.createContext("/", StandIns::route);
            server.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (IOException e) {
            server = null;
            throw new UncheckedIOException("stand-ins: cannot start on 127.0.0.1:" + port, e);
        }
    }

    /** The check code last drawn for the session "ASP.NET_SessionId=xxxx" (or "xxxx"), else null. */
    public static String checkCode(String cookie) {
        if (cookie == null || academic == null) return null;
        String id = cookie.split(";")[0].trim();
        return academic.checkCode(id.startsWith(AcademicServer.COOKIE + "=") ? id.substring(id.indexOf('=') + 1) : id);
    }

    /** Routes by the Host header (port stripped) to the two servers; anything else gets 404. */
    private static void route(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = (host != null ? host : "" + ex.getRequestURI().getHost()).replaceFirst(":\\d*$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = new HashMap<>();  // query and x-www-form-urlencoded body
            for (String s : new String[]{ex.getRequestURI().getRawQuery(), new String(ex.getRequestBody().readAllBytes(), UTF_8)})
                for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], UTF_8));
                }
            boolean done = switch (host) {
                case "203.0.113.10" -> academic.handle(ex, path, form);
                case "news.jlict.edu.cn", "jwc.jlict.edu.cn" -> news.handle(ex, host, path, form);
                default -> false;
            };
            if (!done) send(ex, 404, "text/plain; charset=utf-8", "404 not found".getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", ("500 " + e).getBytes(UTF_8));
            } catch (IOException ignored) { // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    static boolean html(HttpExchange ex, String page) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF_8));
        return true;
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>\n<body>\n"
                + body + "\n</body></html>\n";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
