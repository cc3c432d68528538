/*
 * Stand-in for the G-point payment server (a billing service, not rebuilt here): a small HTTP
 * server on 127.0.0.1 that answers the SDK's calls from its own state. Each call is a POST of
 * form fields to /<action>; each route answers with the JSON text that the SDK parses.
 * Payment state: G-coin balances per user id (a new user has 0), SMS charge orders, recharge-card
 * orders. Recharge and SMS orders are answered unpaid unless a test's call says they are paid.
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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPointServer {
    public interface Route {
        String answer(Map<String, String> fields);
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();

    // the pay points, in the order of TompayIAP.mapPayIndex for its channel, and their prices in yuan
    private static final String[] PAY_IDS = { "388", "383", "384", "386", "385", "387" };
    private static final int[] PRICES = { 8, 2, 4, 2, 6, 4 };
    private static final int COINS_PER_YUAN = 10;

    private final Map<String, Integer> balances = new HashMap<String, Integer>();
    // orderId -> { userId, price in yuan }
    private final Map<String, String[]> smsOrders = new ConcurrentHashMap<String, String[]>();
    // serialNo -> { orderId, userId, cardNo, cardMoney, payMoney, state: 0 pending, 1 paid, 2 unpaid }
    private final Map<String, String[]> recharges = new ConcurrentHashMap<String, String[]>();
    private final Set<String> paidCards = ConcurrentHashMap.newKeySet();
    private final AtomicInteger serial = new AtomicInteger();
    private volatile String payType = "2";
    private volatile boolean gmanNotice;
    private volatile boolean rechargeWaiting;
    private volatile boolean smsDelivered;
    private volatile int rechargeWaitTime = 1;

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
        routePayments();
        GPointOffers.register(this);
    }

    // for tests: the state that only a test may set
    public void setBalance(String userId, int coins) {
        synchronized (balances) {
            balances.put(userId, coins);
        }
    }

    /** Orders made with this card are paid when next checked. */
    public void markRechargePaid(String cardNo) {
        paidCards.add(cardNo);
    }

    /** While on, checks of unpaid recharge orders answer 00205 (still waiting). */
    public void setRechargeWaiting(boolean waiting) {
        rechargeWaiting = waiting;
    }

    /** Whether the carrier confirms the SMS charges: until then a notified SMS order stays unpaid. */
    public void setSmsDelivered(boolean delivered) {
        smsDelivered = delivered;
    }

    public void setRechargeWaitTime(int seconds) {
        rechargeWaitTime = seconds;
    }

    /** "2": G-coins (rmbPrice), "6": G-flowers (flowerPrice). */
    public void setPayType(String type) {
        payType = type;
    }

    public void setGmanNotice(boolean notice) {
        gmanNotice = notice;
    }

    private void routePayments() {
        route("startup", new Route() {
            public String answer(Map<String, String> fields) {
                JSONArray payPoints = new JSONArray();
                for (int i = 0; i < PAY_IDS.length; i++) {
                    payPoints.put(json("payId", PAY_IDS[i], "price", "" + PRICES[i],
                            "rmbPrice", "" + PRICES[i] * COINS_PER_YUAN, "flowerPrice", "" + PRICES[i] * 100,
                            "chargeCents", "" + PRICES[i] * 100));
                }
                return json("returnCode", "00000", "currencyName", "G币", "payTypes", new JSONArray().put(payType),
                        "payPoints", payPoints, "rechargeEnabled", true, "goldEnabled", true, "giftEnabled", true,
                        "offerText", "免费获取G币", "bindText", "<u>绑定账号</u>", "gofferTitle", "G点游戏",
                        "gofferAccount", "账户信息", "gofferFreeGames", "免费游戏",
                        "gofferManInfo", fields.get("userId") + "," + (gmanNotice ? "1" : "0")).toString();
            }
        });
        route("getUserInfo", new Route() {
            public String answer(Map<String, String> fields) {
                String userId = fields.get("userId");
                synchronized (balances) {
                    // 00106: a user met for the first time, registered now with balance 0
                    String code = balances.containsKey(userId) ? "00000" : "00106";
                    return json("resultcode", code, "userId", userId, "mobile", "",
                            "balance", "" + credit(userId, 0), "ssoid", "").toString();
                }
            }
        });
        route("pay", new Route() {
            public String answer(Map<String, String> fields) {
                String userId = fields.get("userId");
                int money = number(fields.get("payMoney"));
                synchronized (balances) {
                    if (money <= 0) {
                        return code("00302");
                    }
                    if (credit(userId, 0) < money) {
                        return code("00301");
                    }
                    return json("returnCode", "00000", "payMoney", "" + money, "payStatus", "1", "userId", userId,
                            "payType", fields.get("payType"), "Balance", "" + credit(userId, -money)).toString();
                }
            }
        });
        route("chargeSms", new Route() {
            public String answer(Map<String, String> fields) {
                int price = number(fields.get("price"));
                if (price <= 0) {
                    return code("00001");
                }
                String orderId = "SMS" + serial.incrementAndGet();
                smsOrders.put(orderId, new String[] { fields.get("userId"), "" + price });
                // two-yuan messages, and one one-yuan message for an odd price
                JSONArray moInfo = new JSONArray();
                if (price / 2 > 0) {
                    moInfo.put(json("moMoney", 2, "moNumber", price / 2, "moDest", "1066916602", "moCode", "GD2" + orderId));
                }
                if (price % 2 > 0) {
                    moInfo.put(json("moMoney", 1, "moNumber", 1, "moDest", "1066916601", "moCode", "GD1" + orderId));
                }
                return json("returnCode", "00000", "orderId", orderId, "moInfo", moInfo).toString();
            }
        });
        route("notifySms", new Route() {
            public String answer(Map<String, String> fields) {
                String[] order = smsOrders.get(String.valueOf(fields.get("orderId")));
                if (order == null || !order[0].equals(fields.get("userId"))) {
                    return json("resultCode", "00401").toString();
                }
                if (!smsDelivered) {
                    return json("resultCode", "00402").toString();
                }
                smsOrders.remove(fields.get("orderId"));
                credit(order[0], Integer.parseInt(order[1]) * COINS_PER_YUAN);
                return json("resultCode", "00000").toString();
            }
        });
        route("commitRecharge", new Route() {
            public String answer(Map<String, String> fields) {
                int cardMoney = number(fields.get("cardMoney"));
                int payMoney = number(fields.get("payMoney"));
                if (cardMoney <= 0 || payMoney < 0 || !String.valueOf(fields.get("cardNo")).matches("[0-9]+")
                        || !String.valueOf(fields.get("cardPassword")).matches("[0-9]+")) {
                    return code("00001");
                }
                if (cardMoney * COINS_PER_YUAN < payMoney) {
                    return code("00204");
                }
                String serialNo = "RC" + serial.incrementAndGet();
                String orderId = "OD" + serial.incrementAndGet();
                recharges.put(serialNo, new String[] { orderId, fields.get("userId"), fields.get("cardNo"),
                        "" + cardMoney, "" + payMoney, "0" });
                return json("returnCode", "00000", "serialNo", serialNo, "orderId", orderId, "isWait", 1,
                        "waitTime", rechargeWaitTime, "tomId", fields.get("userId"), "status", "0").toString();
            }
        });
        route("checkRecharge", new Route() {
            public String answer(Map<String, String> fields) {
                String[] order = recharges.get(String.valueOf(fields.get("serialNo")));
                if (order == null) {
                    return code("00201");
                }
                synchronized (order) {
                    if ("0".equals(order[5])) {
                        if (paidCards.contains(order[2])) {
                            // the card's value is credited and the product's price paid from it
                            order[5] = "1";
                            credit(order[1], Integer.parseInt(order[3]) * COINS_PER_YUAN - Integer.parseInt(order[4]));
                        } else if (rechargeWaiting) {
                            return code("00205");
                        } else {
                            order[5] = "2";
                        }
                    }
                    return json("returnCode", "00000", "orderStatus", "1".equals(order[5]) ? "1" : "0").toString();
                }
            }
        });
    }

    /** Adds to the user's balance (0 for a new user) and gives the new balance. */
    private int credit(String userId, int coins) {
        synchronized (balances) {
            Integer balance = balances.get(userId);
            int now = (balance == null ? 0 : balance) + coins;
            balances.put(userId, now);
            return now;
        }
    }

    /** A whole number of digits, or -1. */
    private static int number(String text) {
        return text != null && text.matches("[0-9]{1,9}") ? Integer.parseInt(text) : -1;
    }

    private static String code(String returnCode) {
        return json("returnCode", returnCode).toString();
    }

    private static JSONObject json(Object... namesAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                object.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
            return object;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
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
