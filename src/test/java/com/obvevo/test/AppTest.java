/*
 * Gives every test a Robolectric runner, a known media length, the app's local server and freshly
 * bound app services.
 */
package com.obvevo.test;

import com.obvevo.standin.StandInServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Base of every test: what a phone has and Robolectric lacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * This runs before each test method, so each test gets new service instances and an emptied
     * address record.
     */
    @Before
    public void setUpHost() {
        // MediaPlayer.setDataSource throws until the media is known: every source is a 3-second clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the stand-in of the app's servers (stubs/server), bound once per JVM on 127.0.0.1:80
        StandInServer.start();
        // the app's own services, created and bound as a phone does
        Phone.setUp();
    }
}
