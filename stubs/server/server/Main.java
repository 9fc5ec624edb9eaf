package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend (api.app.example for the newer screens, api.service.example for the
 * older ones): a small HTTP server on the JDK's HttpServer that answers the paths both generations call,
 * from a data store seeded from seed.json and changed by the write calls. Both host names are sent here
 * by a hosts file (-Djdk.net.hosts.file, see the README).
 *
 * Start: java -cp ... server.Main [address] [port]; the address defaults to the system property
 * stub.address, else 127.0.0.1, the port to 80.
 */
public class Main {

    private static HttpServer running;
    private static Router router;

    public static void main(String[] args) throws IOException {
        String address = args.length > 0 ? args[0] : System.getProperty("stub.address", "127.0.0.1");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        start(address, port);
        System.out.println("stub server on http://" + address + ":" + port + "/");
    }

    /** Starts the server once per JVM (class loader); later calls return the running one. */
    public static synchronized HttpServer start(String address, int port) throws IOException {
        if (running == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 50);
            router = new Router(Store.seeded());
            server.createContext("/", router);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            running = server;
        }
        return running;
    }

    /** Drops what the write calls changed: the store is read from the seed again, and keys handed out end. */
    public static synchronized void reset() {
        if (router != null) router.reset();
    }
}
