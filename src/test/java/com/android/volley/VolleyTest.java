/*
 * Runs Volley against a local HTTP server under Robolectric. Each request uses SongParser, and
 * each listener records the thread it runs on and appends its result or error to one shared list.
 * idleUntil drains the main looper until that list reaches a size, because results are delivered
 * there. The tests check where parsing and delivery happen, that a repeat is answered from cache,
 * how errors arrive, and that cancelling by tag drops a response.
 */
package com.android.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.XmlSaxParser;
import com.android.volley.request.XmlSaxRequest;
import com.android.volley.toolbox.Volley;
import com.obvevo.test.AppTest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xml.sax.Attributes;

@Config(application = Application.class)
public class VolleyTest extends AppTest {

    private HttpServer server;
    private String base;
    /**
     * Counts requests that actually reached the server.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private RequestQueue queue;
    private final List<Object> delivered = new ArrayList<>();
    private Thread deliveryThread;
    /**
     * Volatile because it is written on Volley's worker thread and read on the test thread.
     */
    private volatile Thread parseThread;

    /** Collects the text of each &lt;Song&gt;, noting the thread it parses on. */
    private class SongParser extends XmlSaxParser<List<String>> {
        private final List<String> songs = new ArrayList<>();
        private StringBuilder text;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            parseThread = Thread.currentThread();
            // text is non-null only inside a Song element, so the text of the Songs wrapper is
            // never collected.
            text = "Song".equals(qName) ? new StringBuilder() : null;
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (text != null) text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // Called for every closing tag; closing Songs adds nothing because text is null by
            // then.
            if (text != null) songs.add(text.toString());
            text = null;
        }

        @Override
        public List<String> getParseObject() {
            return songs;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which base reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // Any path ending in "fail" gets a 500 with a plain body; every other path gets the
            // two-song XML.
            boolean fail = exchange.getRequestURI().getPath().endsWith("fail");
            byte[] body = (fail ? "down" : "<Songs><Song>Asha</Song><Song>Rafi</Song></Songs>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/xmlservice/";
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private XmlSaxRequest<List<String>> request(String url) {
        return new XmlSaxRequest<>(url, new SongParser(), response -> {
            deliveryThread = Thread.currentThread();
            delivered.add(response);
        }, error -> {
            deliveryThread = Thread.currentThread();
            delivered.add(error);
        });
    }

    /**
     * Gives up silently after 10 s; the assertions that follow then report the failure.
     */
    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Runs the main-looper tasks where Volley posts its deliveries; without this call
            // nothing would be delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void xmlIsParsedOnAWorkerDeliveredOnTheMainThreadAndServedFromCacheWhenTheServerIsGone() throws Exception {
        queue.add(request(base + "getSongs"));
        idleUntil(() -> delivered.size() == 1);
        assertEquals(List.of("Asha", "Rafi"), delivered.get(0));
        assertSame(Looper.getMainLooper().getThread(), deliveryThread);
        // Parsing ran on a thread other than the one that delivered the result.
        assertNotSame(deliveryThread, parseThread);

        server.stop(0);
        queue.add(request(base + "getSongs"));
        idleUntil(() -> delivered.size() == 2);
        assertEquals(List.of("Asha", "Rafi"), delivered.get(1));
        assertEquals(1, hits.get());
    }

    @Test
    public void serverFailureAndUnreachableHostReachTheErrorListener() throws Exception {
        queue.add(request(base + "fail"));
        idleUntil(() -> delivered.size() == 1);
        assertTrue(String.valueOf(delivered), delivered.get(0) instanceof ServerError);
        // The error still carries the server's status code.
        assertEquals(500, ((VolleyError) delivered.get(0)).networkResponse.statusCode);

        // Nothing listens on port 1, so the request fails with either a refused connection or a
        // timeout.
        queue.add(request("http://127.0.0.1:1/xmlservice/getSongs"));
        idleUntil(() -> delivered.size() == 2);
        Object error = delivered.get(1);
        assertTrue(String.valueOf(error), error instanceof NoConnectionError || error instanceof TimeoutError);
    }

    @Test
    public void cancelAllWithTheTagStopsDelivery() throws Exception {
        XmlSaxRequest<List<String>> request = request(base + "getSongs");
        request.setTag("screen");
        queue.add(request);
        // the answer arrives and waits for the main thread; cancelling now must drop it
        long deadline = System.currentTimeMillis() + 10000;
        while (hits.get() == 0 && System.currentTimeMillis() < deadline) Thread.sleep(10);
        // Gives the worker time to parse the answer and post the delivery before it is cancelled.
        Thread.sleep(300);
        queue.cancelAll("screen");
        long until = System.currentTimeMillis() + 500;
        // Drains the main looper for 500 ms, long enough for a delivery that had not been dropped
        // to land.
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, hits.get());
        assertTrue(String.valueOf(delivered), delivered.isEmpty());
    }
}
