package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the servers the app talks to, which cannot be had here, on one local port:
 * <ul>
 * <li>the tracking gateway, POST /rdt-gateway/rest/message: code "0000" when the body parses and
 * holds content, "9999" when not; every body is kept;</li>
 * <li>the config service, POST /api/v1/app/config/qryChange (flag "1" when it holds a newer ver of
 * the key) and /api/v1/app/config/get (checks the request's SHA1withRSA sign against the app's
 * public key, answers the config signed with the service's private key);</li>
 * <li>plain files for the image loader, GET /files/NAME.</li>
 * </ul>
 * Every request line is kept in {@link #requests}.
 */
public class StubServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<JSONObject> gatewayBodies = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String[]> configs = new ConcurrentHashMap<>();
    private String servicePrivateKey;
    private String appPublicKey;
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public void stop() {
        server.stop(0);
    }

    public void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** Keys are Base64 (PKCS#8 private, X.509 public), as the app holds them. */
    public void setKeys(String servicePrivateKey, String appPublicKey) {
        this.servicePrivateKey = servicePrivateKey;
        this.appPublicKey = appPublicKey;
    }

    public void putConfig(String key, String ver, String val) {
        configs.put(key, new String[]{ver, val});
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + (body.length > 0 ? " " + text : ""));
        try {
            if (path.startsWith("/files/")) {
                byte[] file = files.get(path.substring("/files/".length()));
                respond(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            } else if (path.equals("/rdt-gateway/rest/message")) {
                respond(exchange, 200, gateway(text).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/v1/app/config/qryChange")) {
                respond(exchange, 200, queryChange(new JSONObject(text)).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/v1/app/config/get")) {
                respond(exchange, 200, getConfig(new JSONObject(text)).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                respond(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            respond(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject gateway(String text) throws JSONException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject received = new JSONObject(text);
            gatewayBodies.add(received);
            JSONArray content = received.optJSONArray("content");
            answer.put("code", content != null && content.length() > 0 ? "0000" : "9999");
        } catch (JSONException e) {
            answer.put("code", "9999");
        }
        return answer;
    }

    private JSONObject queryChange(JSONObject request) throws JSONException {
        String[] held = configs.get(request.optString("key"));
        boolean newer = held != null && compareVersions(held[0], request.optString("ver", "0")) > 0;
        return new JSONObject().put("resultCode", "SUCCESS").put("flag", newer ? "1" : "0");
    }

    private JSONObject getConfig(JSONObject request) throws Exception {
        Map<String, String> fields = new TreeMap<>();
        for (String name : (Iterable<String>) request::keys) {
            fields.put(name, request.getString(name));
        }
        String sign = fields.remove("sign");
        String[] held = configs.get(request.optString("key"));
        JSONObject answer = new JSONObject();
        if (sign == null || !verify(signString(fields), sign)) {
            return answer.put("resultCode", "FAIL").put("errorCodeDes", "request sign is wrong");
        }
        if (held == null) {
            return answer.put("resultCode", "FAIL").put("errorCodeDes", "no config for that key");
        }
        Map<String, String> reply = new TreeMap<>();
        reply.put("resultCode", "SUCCESS");
        reply.put("key", request.getString("key"));
        reply.put("ver", held[0]);
        reply.put("val", held[1]);
        for (Map.Entry<String, String> field : reply.entrySet()) {
            answer.put(field.getKey(), field.getValue());
        }
        return answer.put("sign", sign(signString(reply)));
    }

    /** Sorted name=value pairs with an empty value left out, joined by '&'. */
    private static String signString(Map<String, String> sorted) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : sorted.entrySet()) {
            if (field.getValue() != null && !field.getValue().isEmpty()) {
                text.append(text.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
            }
        }
        return text.toString();
    }

    private String sign(String text) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(servicePrivateKey))));
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private boolean verify(String text, String sign) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(appPublicKey))));
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return signature.verify(Base64.getMimeDecoder().decode(sign));
    }

    private static int compareVersions(String a, String b) {
        try {
            return new BigInteger(a).compareTo(new BigInteger(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
