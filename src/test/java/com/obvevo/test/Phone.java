package com.obvevo.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.obvevo.android.player.MusicService;
import com.obvevo.dev.bajao.BajaoDownloadManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the phone does with the app's own services and Robolectric only records: it creates them,
 * binds them and hands them the intents that the app starts them with.
 */
public final class Phone {

    public static MusicService music;
    public static BajaoDownloadManager downloads;

    private Phone() {
    }

    static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        music = Robolectric.setupService(MusicService.class);
        downloads = Robolectric.setupService(BajaoDownloadManager.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicService.class),
                new ComponentName(app, MusicService.class), music.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BajaoDownloadManager.class),
                new ComponentName(app, BajaoDownloadManager.class), downloads.onBind(null));
    }

    /** Delivers every intent the app started a service with, then runs the main looper. */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.equals(MusicService.class.getName()))
                music.onStartCommand(intent, 0, 0);
            else if (name.equals(BajaoDownloadManager.class.getName()))
                downloads.onStartCommand(intent, 0, 0);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (answers from the network come on it). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            runServices();
            if (condition.getAsBoolean())
                return;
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
