// Stand-in for the two servers the app talks to and that can't be had here, on one port of this
// machine: the config server behind R.string.gscripturl (/exec), which always refuses, and the
// media service behind http://media-service.example/download.php, reached through the JVM's
// http.proxyHost and http.proxyPort.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class StandInServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // No admin password, and background play is never permitted
        server.createContext("/exec", exchange -> {
            boolean permission = "isBackGroundPlayPermitted".equals(param(exchange, "action"));
            reply(exchange, permission ? 200 : 403, "text/plain", "false".getBytes(StandardCharsets.UTF_8));
        });
        // A page whose last anchor links to the file that /files/ serves from the given url
        server.createContext("/download.php", exchange -> {
            String title = param(exchange, "title");
            String href = "/files/" + URLEncoder.encode(title, "UTF-8") + ".mp4?url="
                    + URLEncoder.encode(param(exchange, "url"), "UTF-8");
            String page = "<html><body><p>" + title + "</p><a href=\"" + href + "\">Download</a></body></html>";
            reply(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            try (InputStream in = new URL(param(exchange, "url")).openStream()) {
                reply(exchange, 200, "video/mp4", in.readAllBytes());
            } catch (IOException e) {
                reply(exchange, 502, "text/plain", new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static String param(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
