/*
 * A plain stand-in for the game SDK's server, loopback only (127.0.0.1, any free port), started by
 * the example and the tests. It is not the real server: every answer is computed from the request.
 * The SDK POSTs a JSON body holding "route_path" plus its common params to the root URL; every
 * request is answered with HTTP 200 and {"code":1,"msg":...,"data":{...}}, or code 0 on error.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONObject;

public final class SdkServerStandIn {

    private final HttpServer server;
    private final List<JSONObject> received = new ArrayList<>();
    private final Map<String, String> uidByChannelExt = new HashMap<>();
    private final Map<String, Boolean> notifiedByOrderId = new HashMap<>();
    private int nextUid = 100001;
    private int nextOrder = 1;

    private SdkServerStandIn(HttpServer server) {
        this.server = server;
    }

    /** Binds 127.0.0.1 on a free port, starts serving and returns the running server. */
    public static SdkServerStandIn start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        SdkServerStandIn standIn = new SdkServerStandIn(http);
        http.createContext("/", standIn::handle);
        http.start();
        return standIn;
    }

    /** The root URL the SDK posts to, e.g. "http://127.0.0.1:54321/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request body received so far, in order. */
    public synchronized List<JSONObject> requests() {
        return new ArrayList<>(received);
    }

    /** The request bodies received so far whose route_path equals routePath, in order. */
    public synchronized List<JSONObject> requests(String routePath) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject body : received) {
            if (routePath.equals(body.optString("route_path"))) out.add(body);
        }
        return out;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(new JSONObject(text.trim().isEmpty() ? "{}" : text)).toString();
        } catch (Exception e) {
            reply = "{\"code\":0,\"msg\":\"bad request\",\"data\":{}}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(JSONObject body) throws Exception {
        received.add(body);
        JSONObject data = new JSONObject();
        switch (body.optString("route_path")) {
            case "initialize": {
                String deviceId = body.optString("device_id");
                if (deviceId.isEmpty()) return error("device_id missing");
                JSONObject selfConfig = new JSONObject();
                selfConfig.put("package_name", body.optString("package_name"));
                selfConfig.put("device_id", deviceId);
                data.put("server_time", System.currentTimeMillis());
                data.put("self_config", selfConfig.toString());
                return ok("initialize ok", data);
            }
            case "login_verify": {
                String channelExt = body.optString("channel_ext");
                String uid = uidByChannelExt.get(channelExt);
                boolean isNew = uid == null;
                if (isNew) {
                    uid = String.valueOf(nextUid++);
                    uidByChannelExt.put(channelExt, uid);
                }
                data.put("uid", uid);
                data.put("token", UUID.randomUUID().toString().replace("-", ""));
                data.put("is_reg_user", isNew ? 1 : 0);
                return ok("login verified", data);
            }
            case "order_init": {
                if (body.optString("product_id").isEmpty()) return error("product_id missing");
                if (body.optDouble("amount", 0) <= 0) return error("amount must be positive");
                String orderId = "SO" + (nextOrder++);
                notifiedByOrderId.put(orderId, false);
                data.put("order_id", orderId);
                data.put("notify_url", url() + "notify/" + orderId);
                data.put("payment", 1);
                return ok("order created", data);
            }
            case "order_notify": {
                String orderId = body.optString("order_id");
                if (!notifiedByOrderId.containsKey(orderId)) return error("unknown order");
                notifiedByOrderId.put(orderId, true);
                data.put("order_id", orderId);
                return ok("order notified", data);
            }
            case "report_role_info": {
                if (body.optString("role_id").isEmpty()) return error("role_id missing");
                data.put("report_role_type", body.optString("report_role_type"));
                return ok("role reported", data);
            }
            default:
                return error("unknown route");
        }
    }

    private static JSONObject ok(String msg, JSONObject data) throws Exception {
        return new JSONObject().put("code", 1).put("msg", msg).put("data", data);
    }

    private static JSONObject error(String msg) throws Exception {
        return new JSONObject().put("code", 0).put("msg", msg).put("data", new JSONObject());
    }
}
