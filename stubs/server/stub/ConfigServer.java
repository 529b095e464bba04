// Stand-in for the player's config server, which can't be had here. It answers
// GET /api/android.php?action=configplayer&os=android&version=&token=&time=&deviceid=
// with the config JSON read from a file, when the token decodes with the app's key to the given
// time; anything else is refused with 403.
// Run: java stubs/server/stub/ConfigServer.java [port] [config file]  (8080, stubs/server/config.json)

package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ConfigServer {
    // The app's Constants.TOKEN_KEY.
    static final String KEY = "c0nf1gPl4y3rT0k3nK3yAzM0b1V1d30s";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/config.json"));
        System.out.println("Config server stand-in on http://localhost:" + port);
    }

    public static HttpServer start(int port, final Path config) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/android.php", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            byte[] body = new byte[0];
            int status = 403;
            if ("configplayer".equals(query.get("action")) && "android".equals(query.get("os"))
                    && query.get("time") != null && query.get("time").equals(decode(query.get("token")))) {
                body = Files.readAllBytes(config);
                status = 200;
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    // AES/CBC/PKCS5Padding with a zero IV over Base64, as the app encodes the token; null when it
    // is no token of this key.
    static String decode(String token) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(new byte[16]));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(token)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
