package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands each request to the handler registered for its method and path (Routes), and writes the
 * envelope it returns; img/... paths get a placeholder PNG (Images).
 */
class Router implements HttpHandler {

    /** A path's job: computes the reply from the request and the store. */
    interface Handler {
        Reply handle(Request r);
    }

    private volatile Store store;
    private final Map<String, Handler> handlers = new HashMap<>();

    Router(Store store) {
        this.store = store;
        Routes.register(this);
    }

    /** Puts a fresh store, read from the seed again, in place of the one the write calls changed. */
    void reset() {
        store = Store.seeded();
    }

    /** Registers a handler; method "*" answers every method. */
    void on(String method, String path, Handler handler) {
        handlers.put(method + " " + path, handler);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Store store = this.store;
        try {
            Request request = Request.parse(exchange, store);
            if (request.path.startsWith("img/")) {
                send(exchange, 200, "image/png", Images.png(request.path.substring(4), request.intParam("w", 64), request.intParam("h", 64)));
                return;
            }
            Handler handler = find(request.method, request.path);
            // older paths carry their arguments as trailing segments (".../page_no/page_num", ".../{id}"):
            // registered with "*" in their place, the segments handed on in request.tail
            String[] parts = request.path.split("/");
            for (int k = 1; handler == null && k <= 3 && k < parts.length; k++) {
                StringBuilder pattern = new StringBuilder();
                for (int i = 0; i < parts.length; i++) pattern.append(i == 0 ? "" : "/").append(i < parts.length - k ? parts[i] : "*");
                handler = find(request.method, pattern.toString());
                if (handler != null) request.tail.addAll(java.util.Arrays.asList(parts).subList(parts.length - k, parts.length));
            }
            Reply reply;
            if (handler == null) {
                reply = Reply.fail(404, "no such path: " + request.method + " " + request.path);
            } else {
                try {
                    synchronized (store) {
                        reply = handler.handle(request);
                    }
                } catch (Reply.Failure f) {
                    reply = f.reply;
                }
            }
            // no "$ref" back-references: the app's parsers read every shared object written out in full
            send(exchange, handler == null ? 404 : 200, "application/json; charset=utf-8",
                    JSON.toJSONString(reply.body, SerializerFeature.DisableCircularReferenceDetect)
                            .getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    JSON.toJSONString(Reply.fail(500, String.valueOf(e)).body).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Handler find(String method, String path) {
        Handler handler = handlers.get(method + " " + path);
        return handler != null ? handler : handlers.get("* " + path);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
