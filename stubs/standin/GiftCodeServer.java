/*
 * Stand-in for the game's gift-code server (a game server, not rebuilt here): a small HTTP server
 * on 127.0.0.1 that checks the codes WebActivity sends (GET ?code=<code>&id=<device>&pkg=<package>)
 * against its own codes and answers one line, as WebActivity.ParseCode reads it:
 * "OK|<device id>|item1,item2" on a valid code's first use, "ACTIVATY" once it is used, "NULL" for
 * an unknown code. Codes and their items are added with addCode; the program is pointed at it
 * with the system property giftcode.url = url().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GiftCodeServer {
    private final HttpServer server;
    private final Map<String, String> items = new HashMap<String, String>();
    private final Set<String> used = new HashSet<String>();

    public GiftCodeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new HashMap<String, String>();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : (raw == null ? "" : raw).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                byte[] body = (redeem(query.get("code"), query.get("id")) + "\n").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    synchronized String redeem(String code, String id) {
        if (code == null || !items.containsKey(code)) {
            return "NULL";
        }
        if (!used.add(code)) {
            return "ACTIVATY";
        }
        return "OK|" + id + "|" + items.get(code);
    }

    public synchronized void addCode(String code, String... goods) {
        StringBuilder list = new StringBuilder();
        for (String good : goods) {
            list.append(list.length() == 0 ? "" : ",").append(good);
        }
        items.put(code, list.toString());
    }

    /** The address prefix for giftcode.url; WebActivity appends the code and its parameters. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ActivityCode?code=";
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
