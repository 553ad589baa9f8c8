/*
 * Drives the app under Robolectric to check the rules behind browsing and playing: what happens at
 * the ends of the queue under each repeat mode, where a song played at once lands, what removing
 * rows does to the song in play, and the error and retry paths for albums, the radio list and
 * radio-to-music switching. Tests either steer the music service directly or send it action
 * intents through send, then run pending service work before asserting. The small song builders
 * give every song a numeric id from 501 up and a media URL derived from that id. Tests that swap
 * the default ProxySelector restore it in a finally block, so later code gets the usual network
 * again.
 */
package com.obvevo.dev.bajao.fragments;

import static com.obvevo.dev.bajao.fragments.BrowseJobsTest.choose;
import static com.obvevo.dev.bajao.fragments.BrowseJobsTest.click;
import static com.obvevo.dev.bajao.fragments.BrowseJobsTest.clickSlide;
import static com.obvevo.dev.bajao.fragments.BrowseJobsTest.filled;
import static com.obvevo.dev.bajao.fragments.BrowseJobsTest.playPopup;
import static com.obvevo.dev.bajao.fragments.BrowseJobsTest.queue;
import static com.obvevo.dev.bajao.fragments.BrowseJobsTest.row;
import static com.obvevo.dev.bajao.fragments.BrowseJobsTest.shown;
import static com.obvevo.dev.bajao.fragments.BrowseJobsTest.slider;
import static com.obvevo.dev.bajao.fragments.BrowseJobsTest.start;
import static com.obvevo.dev.bajao.fragments.BrowseJobsTest.waitPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.obvevo.android.player.MusicService;
import com.obvevo.android.player.Player;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.util.IntentHelper;
import com.obvevo.test.AppTest;
import com.obvevo.test.Phone;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths that browsing and playing rest on. */
public class BrowseRulesTest extends AppTest {

    /**
     * Builds a bare song with only an id, a title and a media URL made from the id, so song("509",
     * "C") streams the file named 509.mp3.
     */
    static Content song(String id, String title) {
        Content content = new Content();
        content.setContentId(id);
        content.setContentTitle(title);
        content.setHttpUrl("http://media.musicportal.example/a/" + id + ".mp3");
        return content;
    }

    /**
     * Numbers the songs by position starting at 501: songs("A", "B", "C") gives ids 501, 502 and
     * 503 in that order.
     */
    static List<Content> songs(String... titles) {
        List<Content> songs = new ArrayList<>();
        for (int i = 0; i < titles.length; i++)
            songs.add(song(String.valueOf(501 + i), titles[i]));
        return songs;
    }

    /**
     * The action is appended to the app's package prefix, so "next" becomes that prefix followed
     * by ".next". Phone.runServices is called before returning, so the caller's next assertion
     * comes after the service has received the intent.
     */
    static void send(MainActivity activity, String action) {
        activity.startService(IntentHelper.getMusicIntent(activity, "com.obvevo.dev.bajao." + action));
        Phone.runServices();
    }

    /** The song in play runs to its end (every song is three seconds long here). */
    static void runToEnd() {
        // 3100 ms is just past the three-second song length, so the end of the song has passed
        // once the main looper has idled that long.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        Phone.runServices();
    }

    @Test
    public void theQueueEndFollowsTheRepeatMode() {
        MainActivity activity = start();
        MusicService music = Phone.music;
        // The player type is set to audio before the queue is loaded, so the music player handles
        // the songs.
        music.setPlayerType(Player.AUDIO);
        music.setSongs(songs("A", "B"));
        music.playSong();
        waitPlaying("A");
        send(activity, "previous"); // nothing before the first
        assertEquals("A", music.getCurrentSong().getContentTitle());
        runToEnd(); // repeat none: the next song follows
        waitPlaying("B");
        send(activity, "next"); // nothing after the last
        assertEquals("B", music.getCurrentSong().getContentTitle());
        runToEnd(); // and the queue stops at its end
        assertFalse(music.isPlaying());

        // Each playRepeat intent advances the mode by one step. Here it is sent once to reach the
        // one-song mode, and again further down to reach the all-songs mode. The play intent then
        // restarts B, which had stopped at the end of the queue.
        send(activity, "playRepeat"); // one: the song again
        send(activity, "play");
        waitPlaying("B");
        runToEnd();
        waitPlaying("B");
        send(activity, "playRepeat"); // all: from the last back to the first
        send(activity, "next");
        waitPlaying("A");
        // With an empty queue, next leaves no current song, so getCurrentSong returns null instead
        // of keeping B.
        music.setSongs(new ArrayList<>()); // and an empty queue has no next
        send(activity, "next");
        assertEquals(null, music.getCurrentSong());
    }

    @Test
    public void aSongPlayedNowBeforeAnyPlayGoesFirst() {
        // start is never called in this test, so no screen has bound to the service before the
        // songs are queued.
        MusicService music = Phone.music; // no screen has asked for the song in play yet
        music.addBottomSong(songs("A", "B"));
        // addBottomSong has appended A and B. addCurrentSong then puts C at the head of the queue
        // and plays it, giving the order C, A, B.
        music.addCurrentSong(song("509", "C"));
        waitPlaying("C");
        assertEquals(List.of("C", "A", "B"), queue());
    }

    @Test
    public void removingSongsKeepsTheSongInPlay() {
        MainActivity activity = start();
        MusicService music = Phone.music;
        music.setPlayerType(Player.AUDIO);
        music.setSongs(songs("A", "B", "C", "D"));
        // Pending service work is run so that the player's song list already shows all four rows
        // when row indices are taken.
        Phone.runServices();
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.player_container)
                .getView().findViewById(R.id.songList);
        click(row(list, 2)); // C
        waitPlaying("C");
        // After A is removed the rows shift up by one. C moves from row 2 to row 1, which is the
        // row the next removal uses.
        click(row(list, 0).findViewById(R.id.close)); // a song before it
        assertEquals(List.of("B", "C", "D"), queue());
        assertTrue(music.isPlaying());
        assertEquals("C", music.getCurrentSong().getContentTitle());
        // Removing the song in play makes D current without starting it, so isPlaying is false
        // while getCurrentSong returns D.
        click(row(list, 1).findViewById(R.id.close)); // the song in play: it stops, the next one waits
        assertEquals(List.of("B", "D"), queue());
        assertFalse(music.isPlaying());
        assertEquals("D", music.getCurrentSong().getContentTitle());
    }

    @Test
    public void anAlbumTheServerHasNoSongsForGoesBack() {
        MainActivity activity = start();
        // The album is built by hand: a compilation with id 999 under the top compilations
        // section, which the server holds no songs for.
        AlbumInfo info = new AlbumInfo();
        info.setSection(SectionType.TOP_COMPILATIONS.getName());
        info.setPltype("CO");
        info.setId("999");
        info.setTitle("Nothing here");
        activity.applyFragment(AlbumFragment.LOG_TAG, info);
        // The toast appears asynchronously, so the test waits for it before comparing its text
        // with the "only for web" string resource.
        Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.msg_only_for_web), ShadowToast.getTextOfLatestToast());
        // The return to the landing page is checked only after pending service work has run.
        Phone.runServices();
        assertTrue(shown(activity) instanceof LandingPageFragment);
    }

    @Test
    public void anAlbumLeftWhileItsSongsLoadGetsThemWhenShownAgain() {
        MainActivity activity = start();
        ViewPager pager = slider(shown(activity));
        // Phone.held gets a latch and false, and the latch is released only in the finally block,
        // so the album's song request gets no answer while the album is on screen.
        CountDownLatch answers = new CountDownLatch(1);
        ProxySelector phone = ProxySelector.getDefault();
        ProxySelector.setDefault(Phone.held(answers, false)); // no answer comes yet
        try {
            clickSlide(pager, "CO");
            assertTrue(shown(activity) instanceof AlbumFragment);
            ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 8, 8); // Search, over the album
            Phone.runServices();
        } finally {
            // The proxy is restored and the latch released in this order, so the held answer
            // arrives after the album has already been replaced by Search.
            ProxySelector.setDefault(phone);
            answers.countDown();
        }
        BrowseJobsTest.back(activity);
        // Going back re-shows the album, which must then show the five songs from the answer that
        // came in while it was hidden.
        assertEquals(5, filled(shown(activity).getView(), R.id.listView1).getCount());
    }

    @Test
    public void aNetworkErrorOffersRetry() {
        MainActivity activity = start();
        // The request cache is cleared, so the radio list has to come from the network that is
        // down and cannot come from an earlier load.
        RequestManager.clearCache();
        ProxySelector phone = ProxySelector.getDefault();
        ProxySelector.setDefault(Phone.network(true)); // the network is down
        // radio is declared outside the try block because the retry click happens after the proxy
        // is restored, on the same screen that showed the error.
        View radio;
        try {
            click(shown(activity).getView(), R.id.buttonRadio);
            radio = shown(activity).getView();
            View retry = radio.findViewById(R.id.btnRetry);
            Phone.waitFor(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, radio.findViewById(R.id.msg).getVisibility());
        } finally {
            ProxySelector.setDefault(phone); // and is back
        }
        click(radio, R.id.btnRetry);
        // After the retry the grid fills with the three stations, and the refresh frame is hidden.
        assertEquals(3, filled(radio, R.id.gridView1).getCount());
        assertEquals(View.GONE, radio.findViewById(R.id.refreshFrameLayout).getVisibility());
    }

    @Test
    public void aSongChosenWhileTheRadioPlaysSwitchesToTheMusicPlayer() {
        MainActivity activity = start();
        click(shown(activity).getView(), R.id.buttonRadio);
        click(row(filled(shown(activity).getView(), R.id.gridView1), 0)); // Retro Radio
        waitPlaying("Dusty Roads");
        // Starting a station expands the player panel, which is why two back presses are needed
        // below.
        assertTrue(activity.isPanelExpanded());
        activity.onBackPressed(); // the panel folds, then the radio list goes
        activity.onBackPressed();
        Phone.runServices();
        clickSlide(slider(shown(activity)), "A");
        choose(playPopup(), R.id.playSongNow);
        waitPlaying("Rain Dance");
        // Playing a song now from the slider replaces the radio player in player_container with
        // the music player and switches the player type to audio. The new queue holds seven songs.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.player_container) instanceof UpdatedPlayerFragment);
        assertEquals(Player.AUDIO, Phone.music.getPlayerType());
        assertEquals(7, queue().size());
    }
}
