// Stands in for the app's PHP backend (a test stand-in, not part of the app): an HTTPS server on
// 127.0.0.1 (or -Dstub.host) that answers /pharma/<script>.php and /pharmanew/<script>.php with the registered scripts,
// working on an in-memory Store loaded from stubs/backend/seed.json, and /pharma/images/* with a
// placeholder PNG. Run: java -cp <classes>:<gson.jar> backend.Server
// (-Dstub.port=443 -Dstub.keystore=target/stub/server.jks -Dstub.seed=stubs/backend/seed.json)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Server {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("stub.port", "443"));
        String ks = System.getProperty("stub.keystore", "target/stub/server.jks");
        final Store store = new Store(System.getProperty("stub.seed", "stubs/backend/seed.json"));
        final Map<String, Script> scripts = new HashMap<String, Script>();
        ClientScripts.register(scripts);
        TourScripts.register(scripts);

        char[] pw = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(ks)) { keys.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        final byte[] png = placeholder();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.host", "127.0.0.1"), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", ex -> {
            try {
                String path = ex.getRequestURI().getPath();
                if (path.startsWith("/pharma/images/")) {
                    System.out.println("image " + path);
                    send(ex, 200, "image/png", png);
                    return;
                }
                String name = path.replaceFirst("^/(pharma|pharmanew)/", "").replaceFirst("\\.php$", "");
                Script script = path.matches("^/(pharma|pharmanew)/[^/]+\\.php$") ? scripts.get(name) : null;
                if (script == null) {
                    System.out.println("404 " + path);
                    send(ex, 404, "text/html; charset=utf-8", "no such script".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, String> p = new LinkedHashMap<String, String>();
                parse(ex.getRequestURI().getRawQuery(), p);
                parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
                String answer;
                synchronized (store) { answer = script.handle(p, store); }
                String shortP = p.toString();
                String shortA = answer == null ? "" : answer;
                System.out.println(name + " " + (shortP.length() > 200 ? shortP.substring(0, 200) + "..." : shortP)
                        + " -> " + (shortA.length() > 200 ? shortA.substring(0, 200) + "..." : shortA));
                send(ex, 200, "text/html; charset=utf-8", shortA.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/html; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("stub backend listening on " + port);
    }

    private static void parse(String q, Map<String, String> p) throws Exception {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { if (body.length > 0) os.write(body); }
    }

    private static byte[] placeholder() throws java.io.IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, 0x3F7FBF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
