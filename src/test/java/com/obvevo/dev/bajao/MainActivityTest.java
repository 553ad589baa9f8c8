/*
 * Drives MainActivity through Robolectric along two paths. Choosing Music in the navigation drawer
 * must show a HomeFragment whose section list fills. The music service must play a two-song queue
 * while the activity's UI-event listeners hear each change. Songs are built by song(), and
 * RecordingListener turns each callback into a short string in a shared list that the assertions
 * read. Every step that starts background work is followed by Phone.runServices or Phone.waitFor
 * before anything is checked.
 */
package com.obvevo.dev.bajao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.obvevo.android.player.MusicService;
import com.obvevo.android.player.Player;
import com.obvevo.android.player.listeners.Mode;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.fragments.HomeFragment;
import com.obvevo.dev.bajao.fragments.UpdatedPlayerFragment;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.util.IntentHelper;
import com.obvevo.test.AppTest;
import com.obvevo.test.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    private MainActivity start() {
        // setup() takes the activity through create, start and resume; the services started during
        // that run next, so getService has a service to return.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.runServices();
        return activity;
    }

    @Test
    public void drawerOpensMusicWithItsHomeSections() {
        MainActivity activity = start();
        assertNotNull(activity.getService());
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        // Drawer position 1 with id 1; no row view is passed, only the position and id.
        drawer.performItemClick(null, 1, 1); // "Music"
        Phone.runServices();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof HomeFragment);
        ListView sections = (ListView) shown.getView().findViewById(R.id.home_list);
        // The sections arrive after the fragment is shown, so the test waits for a non-empty
        // adapter instead of checking once.
        Phone.waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getCount() > 0);
    }

    @Test
    public void serviceActionsPlayAQueueOfTwoSongs() {
        MainActivity activity = start();
        MusicService service = activity.getService();
        List<String> events = new ArrayList<>();
        activity.addOnUiEventListener(new RecordingListener(events));
        // Anything recorded when the listener was registered is dropped, so the checks below see
        // only what the playback calls produce.
        events.clear();

        Content first = song("1", "First"), second = song("2", "Second");
        // The player type is set first, then the queue, then playback starts from the queue's
        // first song.
        service.setPlayerType(Player.AUDIO);
        service.setSongs(Arrays.asList(first, second));
        service.playSong();
        Phone.waitFor(() -> service.isPlaying());
        assertTrue(events.contains("change First"));
        assertTrue(events.contains("toggle true"));
        // the queue shows in the player panel
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.player_container) instanceof UpdatedPlayerFragment);

        // Each control goes in as a service intent built by IntentHelper. The current song is
        // compared with ==, so the service must keep the very Content objects handed to setSongs.
        activity.startService(IntentHelper.getMusicIntent(activity, "com.obvevo.dev.bajao.next"));
        Phone.waitFor(() -> service.isPlaying() && service.getCurrentSong() == second);
        activity.startService(IntentHelper.getMusicIntent(activity, "com.obvevo.dev.bajao.previous"));
        Phone.waitFor(() -> service.isPlaying() && service.getCurrentSong() == first);
        activity.startService(IntentHelper.getMusicIntent(activity, "com.obvevo.dev.bajao.pause"));
        Phone.runServices();
        assertFalse(service.isPlaying());
        // After pause, the toggle to false must be the last event recorded; any later event would
        // fail this check.
        assertEquals("toggle false", events.get(events.size() - 1));

        activity.startService(IntentHelper.getMusicIntent(activity, "com.obvevo.dev.bajao.playRandom"));
        // Random is turned on and repeat moves to ONE. The mode arrives through the Mode overload
        // of onRepeat, which records it as "repeat ONE".
        activity.startService(IntentHelper.getMusicIntent(activity, "com.obvevo.dev.bajao.playRepeat"));
        Phone.runServices();
        assertTrue(events.contains("random true"));
        assertTrue(events.contains("repeat ONE"));
        assertEquals(Mode.ONE, service.getRepeatMode());
    }

    /**
     * Builds a song with only an id, a title and a stream address made from the id; every other
     * field is left at its default.
     */
    static Content song(String id, String title) {
        Content content = new Content();
        content.setContentId(id);
        content.setContentTitle(title);
        content.setHttpUrl("http://music.example/audio/" + id + ".mp3");
        return content;
    }

    /** Writes down the player events that reach a screen. */
    static class RecordingListener implements com.obvevo.android.player.listeners.OnUiEventListener2 {
        /**
         * The caller owns this list and reads it while callbacks append to it. Each entry is a
         * word for the event followed by its value.
         */
        final List<String> events;

        RecordingListener(List<String> events) {
            this.events = events;
        }

        /**
         * Progress ticks are ignored, so they never become the last recorded event that the pause
         * check reads.
         */
        @Override public void onUpdate(String time, String duration, int progress) { }
        /**
         * A null song is recorded as "change null" rather than throwing.
         */
        @Override public void onSongChange(Content song) { events.add("change " + (song == null ? null : song.getContentTitle())); }
        @Override public void onToggle(boolean isPlaying) { events.add("toggle " + isPlaying); }
        @Override public void onSongComplete() { events.add("complete"); }
        @Override public void onRandam(boolean isRandom) { events.add("random " + isRandom); }
        /**
         * The boolean repeat callback is ignored; only the Mode form is recorded.
         */
        @Override public void onRepeat(boolean isRepeat) { }
        @Override public void onRepeat(Mode mode) { events.add("repeat " + mode); }
        @Override public void onPlayerChange(Player player) { events.add("player " + player); }
        /**
         * Buffering and preparing callbacks are ignored because no check depends on them.
         */
        @Override public void onBuffering(int per) { }
        @Override public void onBuffering(boolean off) { }
        @Override public void onException(Exception e) { events.add("exception " + e); }
        @Override public void onPreparing(boolean off) { }
        @Override public void onListUpdate(List<Content> items) { events.add("list " + items.size()); }
    }
}
