/*
 * Holds process-wide test state for the app's services and network. setUp, run before each test,
 * replaces the default ProxySelector and creates and binds fresh MusicService and
 * BajaoDownloadManager instances, kept in static fields for tests to inspect. Every outgoing
 * connection passes through the installed selector, which records its address in urls and can hold
 * it or route it elsewhere. runServices and waitFor carry start requests to those services by hand
 * and run the main looper.
 */
package com.obvevo.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.obvevo.android.player.MusicService;
import com.obvevo.dev.bajao.BajaoDownloadManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the phone does with the app's own services and Robolectric only records: it creates them,
 * binds them and hands them the intents that the app starts them with.
 */
public final class Phone {

    /**
     * These are static, so the instances made in setUp are the ones runServices delivers to; each
     * setUp replaces them.
     */
    public static MusicService music;
    public static BajaoDownloadManager downloads;
    /** Every address that a connection of this test went to. */
    public static final List<String> urls = new CopyOnWriteArrayList<>();

    private Phone() {
    }

    static void setUp() {
        // Cleared first so that urls holds only the current test's connections.
        urls.clear();
        ProxySelector.setDefault(network(false));
        Application app = RuntimeEnvironment.getApplication();
        music = Robolectric.setupService(MusicService.class);
        downloads = Robolectric.setupService(BajaoDownloadManager.class);
        // Makes bindService with this exact intent connect to the binder of the instance created
        // above, so the app binds to the same service that runServices feeds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicService.class),
                new ComponentName(app, MusicService.class), music.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BajaoDownloadManager.class),
                new ComponentName(app, BajaoDownloadManager.class), downloads.onBind(null));
    }

    /** The phone's network: each connection is recorded, then goes straight to the server or, when down, nowhere. */
    public static ProxySelector network(boolean down) {
        // A latch already at zero never blocks.
        return held(new CountDownLatch(0), down);
    }

    /** The same, each connection waiting until the latch is opened. */
    public static ProxySelector held(CountDownLatch answers, boolean down) {
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                urls.add(uri.toString());
                try {
                    // Blocks the connecting thread until the test counts the latch down.
                    answers.await();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early; the flag is set again and the connection
                    // goes ahead.
                    Thread.currentThread().interrupt();
                }
                // When down, the connection is sent through an HTTP proxy on the loopback host
                // instead of directly.
                return List.of(down ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        };
    }

    /** Delivers every intent the app started a service with, then runs the main looper. */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents without a component, or for any other service, are taken off the queue and
            // dropped.
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.equals(MusicService.class.getName()))
                music.onStartCommand(intent, 0, 0);
            else if (name.equals(BajaoDownloadManager.class.getName()))
                downloads.onStartCommand(intent, 0, 0);
        }
        // The looper is idled after the queue is empty, so work the services posted runs too.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (answers from the network come on it). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Services are run before every check, so intents started by earlier work are
            // delivered as well.
            runServices();
            if (condition.getAsBoolean())
                return;
            // The deadline is tested after the condition, so a condition that holds on the last
            // pass still succeeds.
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
