/*
 * Gives the UI tests four things: one HTTP server started on first use, a way to run a task on the
 * event dispatch thread and get back its value or exception, a poll loop built on that, and a
 * depth-first search of a Swing component tree. The server is never stopped in this code, so every
 * test in the JVM that calls url shares it. waitUntil runs each check through onEdt, so its
 * conditions read Swing state on the thread that owns it.
 */
package com.im.ijc.welcome;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.fail;

/**
 * What the tests share: a loopback HTTP server, work on the event dispatch thread, waiting and
 * finding components.
 */
public final class TestSupport {

    /**
     * Created by the first call to url and reused after that; url is synchronized, so two first
     * calls still make only one server.
     */
    private static HttpServer server;

    /**
     * The URL of the path on a server on 127.0.0.1, shared by the tests, that answers 200 with a
     * page at /dashboard.html and 404 elsewhere.
     */
    public static synchronized String url(final String path) throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port, which url reads back from getAddress; a
            // backlog of 0 takes the system default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // getPath leaves out the query, so /dashboard.html?x still gets 200, while
                // /Dashboard.html gets 404.
                final boolean found = exchange.getRequestURI().getPath().equals("/dashboard.html");
                final byte[] body = (found ? "<html><body>Test dashboard</body></html>" : "Not found")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                // The body is never empty, so the exact length given here makes the response go
                // out with a fixed Content-Length, not chunked.
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * invokeAndWait blocks until the task has run. A task's Exception is caught on the event
     * thread and rethrown here as itself. An AssertionError is not an Exception, so it reaches the
     * caller wrapped in an InvocationTargetException. Called from the event dispatch thread
     * itself, invokeAndWait throws an Error.
     */
    public static <T> T onEdt(final Callable<T> task) throws Exception {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<Exception> failure = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (final Exception ex) {
                failure.set(ex);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /**
     * Waits up to ten seconds for the condition, checked on the event dispatch thread.
     */
    public static void waitUntil(final String what, final Callable<Boolean> condition) throws Exception {
        // The deadline is only checked after a false result, so a condition that is already true
        // returns at once. fail throws, ending the loop after at least ten seconds of checks every
        // 50 ms.
        final long end = System.currentTimeMillis() + 10000;
        while (!onEdt(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting until " + what);
            }
            Thread.sleep(50);
        }
    }

    /**
     * @return the first component of the type in the tree, depth first, or null
     */
    public static <T> T find(final Component root, final Class<T> type) {
        // The root itself counts, so find(field, JTextField.class) returns field; children are
        // tried in getComponents order, and the first hit in a subtree ends the search.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (final Component child : ((Container) root).getComponents()) {
                final T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private TestSupport() {
    }
}
