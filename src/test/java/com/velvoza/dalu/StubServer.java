package com.velvoza.dalu;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.util.List;
import java.util.Map;

/**
 * Has the backend stand-in (stubs/server, server.Main) up for a test: StubServer.start() starts it once
 * per test JVM on port 80 of the address the build gives (-Dstub.address, surefire's argLine), where the
 * hosts file (-Djdk.net.hosts.file) sends api.app.example and api.service.example. Call it from
 * a @BeforeClass or @Before, in plain JUnit or Robolectric tests alike: the server is loaded by the system
 * class loader, outside Robolectric's sandbox, so every sandbox shares the one server and its store.
 * The store is shared by all tests of the JVM: a test that needs the seeded data as it is calls reset().
 */
public final class StubServer {

    private StubServer() {
    }

    public static void start() {
        try {
            Class<?> main = Class.forName("server.Main", true, ClassLoader.getSystemClassLoader());
            main.getMethod("start", String.class, int.class).invoke(null, address(), 80);
        } catch (InvocationTargetException e) {
            // a server started by the README command already listens there
            if (!(e.getCause() instanceof BindException)) throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops the server, for a test of the app without its backend; start() brings it back, freshly seeded. */
    public static void stop() {
        try {
            Class<?> main = Class.forName("server.Main", true, ClassLoader.getSystemClassLoader());
            java.lang.reflect.Field running = main.getDeclaredField("running");
            running.setAccessible(true);
            synchronized (main) {
                Object server = running.get(null);
                if (server != null) {
                    Class.forName("com.sun.net.httpserver.HttpServer").getMethod("stop", int.class).invoke(server, 0);
                    running.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server if needed and puts back the seeded store (signed-in keys end). */
    public static void reset() {
        start();
        try {
            Class.forName("server.Main", true, ClassLoader.getSystemClassLoader()).getMethod("reset").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The running server's store itself (its router's), the lock its handlers hold while they answer. */
    public static Object store() {
        try {
            Class<?> main = Class.forName("server.Main", true, ClassLoader.getSystemClassLoader());
            java.lang.reflect.Field router = main.getDeclaredField("router");
            router.setAccessible(true);
            java.lang.reflect.Field store = router.getType().getDeclaredField("store");
            store.setAccessible(true);
            return store.get(router.get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A list of the running server's store, live: what a test changes in it, the server answers from. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(String name) {
        Object store = store();
        try {
            Method list = store.getClass().getDeclaredMethod("list", String.class);
            list.setAccessible(true);
            return (List<Map<String, Object>>) list.invoke(store, name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String address() {
        return System.getProperty("stub.address", "127.0.0.1");
    }
}
