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
            Handler handler = lookup(request);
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

    /**
     * The handler of the request's path or, for the older paths that carry values as trailing segments
     * (".../1/8", ".../p/2"), of its longest registered prefix; those segments go to Request.rest.
     */
    private Handler lookup(Request request) {
        String path = request.path;
        while (true) {
            Handler handler = handlers.get(request.method + " " + path);
            if (handler == null) handler = handlers.get("* " + path);
            if (handler != null) {
                if (path.length() < request.path.length()) request.rest = request.path.substring(path.length() + 1).split("/");
                return handler;
            }
            int slash = path.lastIndexOf('/');
            if (slash < 0) return null;
            path = path.substring(0, slash);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
