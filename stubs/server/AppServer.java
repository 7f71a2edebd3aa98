// A small stand-in for the app's own web server, which can't be had here.
// Runnable alone, not part of the app:
//   java stubs/server/AppServer.java [version] [port]
// Point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=port.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
    static final Charset EUC_KR = Charset.forName("EUC-KR");
    static final Map<String, String> pushStatus = new ConcurrentHashMap<>();
    static final Map<String, Integer> viewCount = new ConcurrentHashMap<>();
    static String version = "1.0";

    public static void main(String[] args) throws IOException {
        if (args.length > 0) version = args[0];
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AppServer::handle);
        server.start();
        System.out.println("AppServer listening on 127.0.0.1:" + port + ", offering version " + version);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), EUC_KR);
        Map<String, String> params = parse(query);
        params.putAll(parse(body));
        String answer = answer(path, params);
        StringBuilder line = new StringBuilder(ex.getRequestMethod() + " " + path);
        params.forEach((k, v) -> line.append(' ').append(k).append('=').append(v));
        System.out.println(line + " -> " + (answer == null ? "404" : answer));
        if (answer == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = answer.getBytes(EUC_KR);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=EUC-KR");
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String answer(String path, Map<String, String> p) {
        String deviceId = p.getOrDefault("device_id", "");
        String status = p.getOrDefault("push_status", "");
        switch (path) {
            case "/app/check_server.html":
                return "check_server";
            case "/app/mobile/hybrid_app_version.html":
                return "<Item><version>" + version + "</version><url>market://details?id=com.evnezo.mobile</url></Item>";
            case "/app/mobile/device_register.html":
                if (deviceId.isEmpty() || p.getOrDefault("reg_id", "").isEmpty()) return "0";
                pushStatus.put(deviceId, status);
                return "1";
            case "/app/mobile/push_status_change.html":
                if (deviceId.isEmpty() || !(status.equals("enable") || status.equals("disable"))) return "0";
                pushStatus.put(deviceId, status);
                return "1";
            case "/app/mobile/push_status_check.html":
                return pushStatus.getOrDefault(deviceId, "");
            case "/push/view_count.html":
                return String.valueOf(viewCount.merge(p.getOrDefault("uid", ""), 1, Integer::sum));
            default:
                return null;
        }
    }

    static Map<String, String> parse(String s) {
        Map<String, String> params = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return params;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String name = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(name, EUC_KR), URLDecoder.decode(value, EUC_KR));
        }
        return params;
    }
}
