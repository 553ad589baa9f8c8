/*
 * Exercises the video player: PlayerTestActivity hosting a VideoPlayerFragment found by the tag
 * TAG, and VideoplayerControllerActivity given a path extra. Playback is observed through
 * ShadowVideoView's recorded URI and state. Readiness, completion and audio focus are simulated by
 * calling the listeners the player registered. The local waitFor also advances the main looper a
 * little on each pass, so messages posted with a delay run as well as network answers.
 */
package com.obvevo.videoplayerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.obvevo.dev.bajao.PlayerTestActivity;
import com.obvevo.dev.bajao.fragments.VideoplayerControllerActivity;
import com.obvevo.test.AppTest;
import com.obvevo.test.Phone;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import ru.cyvavo.android.video.MediaController;

public class VideoPlayerJobsTest extends AppTest {

    /**
     * The player's own list starts at FIRST and SECOND follows it. These are the values that next,
     * previous and completion are compared against, not the URL the screen first plays.
     */
    static final String FIRST = "http://s2.cpl.delvenetworks.com/media/a6c3814159b94575ae7ab743440def3f/d13e6ded06744f258ffe22923052da59/91df80408d1a42a5a61abf1f8c3ec427/when-katrina-called-her-ex-salman-for-help_24420.mp4";
    static final String SECOND = "http://s2.cpl.delvenetworks.com/media/a6c3814159b94575ae7ab743440def3f/ca0895ab623e4a65883d8af00d997ddd/a5541565182b4c88bff6420d967fe10b/coke-studio-at-mtv-season-4-sawan-mein-by-sachin-jigar_37323.mp4";

    @Test
    public void playerScreenPlaysItsVideoTheButtonsActAndARelatedPickPlays() {
        org.robolectric.android.controller.ActivityController<PlayerTestActivity> phone = Robolectric.buildActivity(PlayerTestActivity.class).setup();
        PlayerTestActivity activity = phone.get();
        VideoPlayerFragment player = (VideoPlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG");
        // The shadow reads back the URI and state the player set on the real VideoView.
        ShadowVideoView video = shadowOf(player.mVideoView);
        // the server names the URL of the screen's video, which plays
        waitFor(() -> "http://media.musicportal.example/v/35282.mp4".equals(video.getVideoURIString()));
        assertTrue(player.mVideoView.isPlaying());
        // The 3000 ms duration is set before the prepared callback, giving the seek bar below a
        // length to move along.
        video.setDuration(3000);
        video.getOnPreparedListener().onPrepared(null); // the media is ready
        assertEquals(View.GONE, player.progressBar.getVisibility());

        // the related lists, landscape and portrait, come from the server
        ListFragment landscape = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.relatedfragment);
        ListFragment portrait = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.onlyPortrait);
        // Both lists fill asynchronously from network answers; three items each is what the server
        // returns for this screen.
        waitFor(() -> count(landscape) == 3 && count(portrait) == 3);

        MediaController controller = player.mMediaController;
        // Child 0 of the controller is the seek bar and child 1 the button row: previous at 0,
        // play/pause at 1, next at 2 and full screen last.
        ViewGroup buttons = (ViewGroup) controller.getChildAt(1);
        // play/pause
        buttons.getChildAt(1).performClick();
        assertFalse(player.mVideoView.isPlaying());
        buttons.getChildAt(1).performClick();
        assertTrue(player.mVideoView.isPlaying());
        // seek
        SeekBar seek = (SeekBar) controller.getChildAt(0);
        // A right key press moves the bar forward, and the video must seek to the same position.
        seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(seek.getProgress() > 0);
        assertEquals(seek.getProgress(), player.mVideoView.getCurrentPosition());
        // next and previous walk the screen's items
        buttons.getChildAt(2).performClick();
        assertEquals(SECOND, video.getVideoURIString());
        buttons.getChildAt(0).performClick();
        assertEquals(FIRST, video.getVideoURIString());
        // full screen turns the screen
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // a pick from the related list plays that item
        portrait.getListView().performItemClick(null, 1, 1);
        waitFor(() -> "http://media.musicportal.example/v/35284.mp4".equals(video.getVideoURIString()));

        // ready, then full screen, and the screen closed before their timers run out
        video.getOnPreparedListener().onPrepared(null);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        // Destroying the activity with timers pending, then idling five seconds, runs any delayed
        // callbacks after the screen is gone; the test passes only if none throws.
        phone.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void controllerActivityPlaysTheVideoItIsGiven() {
        // The address goes in the extra named path.
        Intent intent = new Intent().putExtra("path", "http://media.musicportal.example/v/35283.mp4");
        VideoplayerControllerActivity activity = Robolectric.buildActivity(VideoplayerControllerActivity.class, intent).setup().get();
        android.widget.VideoView view = (android.widget.VideoView) activity.findViewById(com.obvevo.biscootapp.R.id.videoView);
        ShadowVideoView video = shadowOf(view);
        assertEquals("http://media.musicportal.example/v/35283.mp4", video.getVideoURIString());
        video.getOnPreparedListener().onPrepared(null); // the media is ready
        assertTrue(view.isPlaying());
        // The controller activity hides its spinner as INVISIBLE, where the fragment uses GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(com.obvevo.biscootapp.R.id.progressBar1).getVisibility());

        // a call takes the sound for a while, then gives it back
        android.media.AudioManager audio = (android.media.AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
        // This is the listener the activity supplied when it asked for audio focus, read from the
        // shadow AudioManager.
        android.media.AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        focus.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(view.isPlaying());
    }

    @Test
    public void theEndOfAVideoPlaysTheNextAndPreviousFromTheFirstWrapsToTheLast() {
        org.robolectric.android.controller.ActivityController<PlayerTestActivity> phone = Robolectric.buildActivity(PlayerTestActivity.class).setup();
        PlayerTestActivity activity = phone.get();
        VideoPlayerFragment player = (VideoPlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG");
        ShadowVideoView video = shadowOf(player.mVideoView);
        waitFor(() -> "http://media.musicportal.example/v/35282.mp4".equals(video.getVideoURIString()));
        // Completion advances to SECOND, the same as a press of next.
        video.getOnCompletionListener().onCompletion(null); // the media ends
        assertEquals(SECOND, video.getVideoURIString());
        ViewGroup buttons = (ViewGroup) player.mMediaController.getChildAt(1);
        // Two presses of previous go back to FIRST and then wrap round to the list's last item.
        buttons.getChildAt(0).performClick();
        buttons.getChildAt(0).performClick();
        assertEquals("http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4", video.getVideoURIString());

        // the screen turns: still one player
        int players = 0;
        // recreate rebuilds the activity as a rotation does, and exactly one player fragment must
        // exist afterwards.
        for (android.support.v4.app.Fragment f : phone.recreate().get().getSupportFragmentManager().getFragments())
            players += f instanceof VideoPlayerFragment ? 1 : 0;
        assertEquals(1, players);
    }

    @Test
    public void aVideoWhoseAddressCannotBeFetchedEndsItsWait() {
        // Clearing the cache forces the video address to be fetched over the network, which is
        // then made to fail.
        RequestManager.clearCache(org.robolectric.RuntimeEnvironment.getApplication());
        // The selector Phone installed is kept so the finally block can restore it.
        java.net.ProxySelector phone = java.net.ProxySelector.getDefault();
        java.net.ProxySelector.setDefault(Phone.network(true));
        try {
            PlayerTestActivity activity = Robolectric.buildActivity(PlayerTestActivity.class).setup().get();
            VideoPlayerFragment player = (VideoPlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG");
            // Only the hidden progress bar is checked: a failed fetch must still end the loading
            // state.
            waitFor(() -> player.progressBar.getVisibility() == View.GONE);
        } finally {
            java.net.ProxySelector.setDefault(phone);
        }
    }

    /**
     * This returns zero until the list has an adapter, so the wait can poll before the answer
     * arrives.
     */
    static int count(ListFragment list) {
        return list.getListAdapter() == null ? 0 : list.getListAdapter().getCount();
    }

    /**
     * Advances the main looper 50 ms on each check, so delayed posts also run alongside
     * Phone.waitFor's service delivery and idling.
     */
    static void waitFor(BooleanSupplier condition) {
        Phone.waitFor(() -> {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }
}
