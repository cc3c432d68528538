/*
 * Stand-in for the G-point payment server (a billing service, not rebuilt here): a small HTTP
 * server on 127.0.0.1 that answers the SDK's calls from its own state. Each call is a POST of
 * form fields to /<action>; each route answers with the JSON text that the SDK parses.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GPointServer {
    public interface Route {
        String answer(Map<String, String> fields);
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();

    public GPointServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String action = exchange.getRequestURI().getPath().substring(1);
                Route route = routes.get(action);
                byte[] body = route == null ? new byte[0]
                        : route.answer(fields(exchange)).getBytes("UTF-8");
                exchange.sendResponseHeaders(route == null ? 404 : 200, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        // TODO payment routes (the payment flow) here
        GPointOffers.register(this);
    }

    public void route(String action, Route route) {
        routes.put(action, route);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    static Map<String, String> fields(HttpExchange exchange) throws IOException {
        String text = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            text = body.toString("UTF-8");
        }
        Map<String, String> fields = new HashMap<String, String>();
        if (text != null && text.length() > 0) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                fields.put(URLDecoder.decode(name, "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
