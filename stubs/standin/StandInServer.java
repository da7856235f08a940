// Stand-in for the game's server and the customer-service server: one small HTTP server on
// loopback that answers what the app sends and keeps what it is given in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StandInServer {
    /** The port that the manifest's addresses name. */
    public static final int PORT = 18089;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    /** The game server's key for the wallet payment callback's sign. */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static HttpServer server;
    /** Uploaded files by name, served under /files/. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** What the app reported: "deviceid", "roleinfo" and "paid" queries, in order. */
    public static final List<String> reports = new CopyOnWriteArrayList<>();
    /** The customer-service conversation, customer service's welcome first. */
    public static final JSONArray chat = new JSONArray();

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        said(1, 0, "Welcome! How can we help you?");
        server.start();
        System.out.println("stand-in server on " + BASE);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/cs/")) {
                customerService(exchange, path, body);
            } else if (path.startsWith("/files/")) {
                byte[] file = files.get(path.substring("/files/".length()));
                reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            } else if (path.endsWith("/loginthree")) {
                boolean signedIn = !query.getOrDefault("accessToken", "").isEmpty() && query.containsKey("userid");
                reply(exchange, new JSONObject()
                        .put("userid", signedIn ? "p" + query.get("userid") : "")
                        .put("serverlisturl", signedIn ? BASE + "/index.php/serverlist" : "")
                        .put("userinfourl", signedIn ? BASE + "/index.php/SelectUserinfo?userid=p" + query.get("userid") : ""));
            } else if (path.contains("/login/")) {
                reply(exchange, new JSONObject()
                        .put("goodslist", new JSONArray().put(goods("1001", "60 Gems", "0.99", "60")).put(goods("1002", "300 Gems", "4.99", "60")))
                        .put("goodslist_pro", new JSONArray().put(goods("2001", "Monthly Pass", "1.99", "60"))));
            } else if (path.endsWith("/deviceid") || path.endsWith("/roleinfo")) {
                report(path.substring(path.lastIndexOf('/') + 1) + " " + query);
                reply(exchange, new JSONObject().put("s", 1));
            } else if (path.contains("/paycallbacksdk")) {
                boolean signed = md5(query.get("memo") + query.get("time") + SIGN_KEY).equals(query.get("sign"));
                if (signed) {
                    report("paid " + query.get("memo"));
                }
                reply(exchange, new JSONObject().put("s", signed ? "1" : "0"));
            } else if (path.endsWith("/sendImage")) {
                upload(exchange, body, !query.getOrDefault("userid", "").isEmpty());
            } else if (path.endsWith("/uploadVoice")) {
                upload(exchange, body, !query.getOrDefault("type", "").isEmpty());
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void report(String report) {
        reports.add(report);
        System.out.println("stand-in server: " + report);
    }

    private static JSONObject goods(String id, String name, String amount, String rate) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("amount", amount).put("rate", rate);
    }

    /**
     * The customer-service chat, for a signed-in player only (a bearer token): the conversation,
     * a text sent, a picture uploaded (kept under /cs/pictures/), each answered with the message.
     */
    private static void customerService(HttpExchange exchange, String path, byte[] body) throws Exception {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() == 7) {
            reply(exchange, 401, new byte[0]);
        } else if (path.startsWith("/cs/pictures/")) {
            byte[] picture = files.get(path.substring("/cs/pictures/".length()));
            reply(exchange, picture == null ? 404 : 200, picture == null ? new byte[0] : picture);
        } else if (path.equals("/cs/messages") && exchange.getRequestMethod().equals("GET")) {
            reply(exchange, new JSONObject().put("chatList", new JSONArray(chat.toString())));
        } else if (path.equals("/cs/messages")) {
            JSONObject sent = new JSONObject(new String(body, StandardCharsets.UTF_8));
            reply(exchange, said(0, sent.getInt("contentType"), sent.getString("content")));
        } else if (path.equals("/cs/pictures")) {
            reply(exchange, said(0, 1, store(exchange, body)));
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }

    private static synchronized JSONObject said(int chatType, int contentType, String content) throws Exception {
        JSONObject message = new JSONObject().put("chatType", chatType).put("contentType", contentType)
                .put("content", content).put("timeStamp", System.currentTimeMillis());
        chat.put(message);
        System.out.println("stand-in server: chat message " + message);
        return message;
    }

    /** Keeps an upload from a known user (a picture) or of a known type (a voice clip). */
    private static void upload(HttpExchange exchange, byte[] body, boolean accepted) throws Exception {
        reply(exchange, accepted ? new JSONObject().put("status", "success").put("path", BASE + "/files/" + store(exchange, body))
                : new JSONObject().put("status", "fail"));
    }

    /** Keeps the first part, named "file", of a multipart body under a new name with the part's file extension. */
    static String store(HttpExchange exchange, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int headersEnd = text.indexOf("\r\n\r\n");
        String headers = text.substring(0, headersEnd);
        if (!headers.contains("name=\"file\"")) {
            throw new IllegalArgumentException("no part named file");
        }
        int dataEnd = text.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), headersEnd);
        String fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
        String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String name = UUID.randomUUID() + extension;
        byte[] data = new byte[dataEnd - headersEnd - 4];
        System.arraycopy(body, headersEnd + 4, data, 0, data.length);
        files.put(name, data);
        return name;
    }

    static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, JSONObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        reply(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int status, byte[] data) throws IOException {
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
