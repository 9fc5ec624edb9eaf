package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request: method, path without the leading slash, the parameters of the query and of a form or
 * multipart body merged, and the caller's key (header X-API-KEY, or an api_key parameter).
 */
class Request {

    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    /** The trailing path segments a "*" route stood for (Router), in order. */
    final List<String> tail = new ArrayList<>();
    final String apiKey;
    final Store store;
    /** The host the caller named (Host header, without the port): api.app.example or api.service.example. */
    String host = "";

    private Request(String method, String path, String apiKey, Store store) {
        this.method = method;
        this.path = path;
        this.apiKey = apiKey;
        this.store = store;
    }

    static Request parse(HttpExchange exchange, Store store) throws IOException {
        String path = exchange.getRequestURI().getPath();
        while (path.startsWith("/")) path = path.substring(1);
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Request r = new Request(exchange.getRequestMethod().toUpperCase(), path,
                exchange.getRequestHeaders().getFirst("X-API-KEY"), store);
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null) r.host = host.split(":")[0];
        r.form(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            if (type != null && type.startsWith("multipart/")) {
                r.multipart(body, type);
            } else {
                r.form(new String(body, StandardCharsets.UTF_8));
            }
        }
        return r;
    }

    /** True for the older screens' host (api.service.example), which reads some fields in its own coding. */
    boolean older() {
        return host.equals("api.service.example");
    }

    String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    double doubleParam(String name, double fallback) {
        try {
            return Double.parseDouble(param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A parameter the call can't do without; missing, the caller gets code 400 and the reason. */
    String required(String name, String what) {
        String v = param(name);
        if (v.isEmpty()) throw new Reply.Failure(400, what);
        return v;
    }

    /** The user of the key sent, or null. */
    JSONObject user() {
        String key = apiKey != null ? apiKey : params.get("api_key");
        return store.userByKey(key);
    }

    /** The user of the key sent; without a valid key the call is answered with NOT_LOGGED_IN. */
    JSONObject requireUser() {
        JSONObject user = user();
        if (user == null) throw new Reply.Failure(Reply.NOT_LOGGED_IN, "请先登录");
        return user;
    }

    private void form(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Text parts become parameters; a file part is recorded by its file name. */
    private void multipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(head, "name");
            if (name == null) continue;
            String file = attribute(head, "filename");
            params.put(name, file != null ? file
                    : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int start = i + name.length() + 3;
        int end = head.indexOf('"', start);
        return end < 0 ? null : head.substring(start, end);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
