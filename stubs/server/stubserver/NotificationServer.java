/*
 * Stand-in for the app's notification server, which can't be had here: HTTPS on this machine with the
 * certificate that the app pins (its key is server.p12 here). It answers the notification POST from
 * notifications.tsv (user_id, date, message a line): status "1" and the user's list, or status "0"
 * when the user has none; each reply has a fresh random "rendom".
 * Start it from the project's root: java stubs/server/stubserver/NotificationServer.java [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NotificationServer {

    public static final String PATH = "/api/notifications";

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8443, Paths.get("stubs/server/notifications.tsv"));
    }

    /** An HTTPS server on the loopback address with the pinned certificate; port 0 takes a free one. */
    public static HttpsServer https(int port) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("stubs/server/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        return server;
    }

    public static void start(int port, Path data) throws Exception {
        HttpsServer server = https(port);
        server.createContext(PATH, exchange -> {
            String form = "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "&";
            StringBuilder list = new StringBuilder();
            for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t", 3);
                if (fields.length == 3 && form.contains("&user_id=" + URLEncoder.encode(fields[0], StandardCharsets.UTF_8) + "&")) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"message\":").append(quote(fields[2]))
                            .append(",\"date\":").append(quote(fields[1])).append('}');
                }
            }
            String body = list.length() > 0 ? "\"status\":\"1\",\"data\":[" + list + "]" : "\"status\":\"0\"";
            reply(exchange, 200, "{\"data\":{" + body + "},\"headers\":{\"rendom\":\"" + new SecureRandom().nextLong() + "\"}}");
        });
        server.start();
        System.out.println("notification server: https://localhost:" + server.getAddress().getPort() + PATH);
    }

    public static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
