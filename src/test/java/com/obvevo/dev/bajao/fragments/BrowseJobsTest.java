/*
 * Robolectric tests that open the app's browse and play screens from the landing page, the drawer
 * and the sliders, then check which fragment is shown and what the shared music service holds.
 * Every click and back press is followed by Phone.runServices, so work started by the action has
 * run before the next assertion. Anything that arrives later is awaited with Phone.waitFor. Songs
 * move from an album, home or slider item through the play popup into Phone.music, whose queue and
 * current song the tests compare as lists of titles. The expected counts and titles are those of
 * the fixed server data the tests run against.
 */
package com.obvevo.dev.bajao.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvevo.android.player.MusicService;
import com.obvevo.android.player.listeners.Mode;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.dialogs.PlayPauseDialog;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.showtym.ShowtymHomeFragment;
import com.obvevo.dev.bajao.showtym.ShowtymVideoDetailFragment;
import com.obvevo.dev.bajao.showtym.ShowtymVideoTabFragment;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.test.AppTest;
import com.obvevo.test.Phone;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The browse-and-play jobs, each run from the start as a user runs it. */
public class BrowseJobsTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume; running the services afterwards
     * lets the first screen's loading begin.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.runServices();
        return activity;
    }

    /**
     * Main screens live in R.id.container; the music and radio players sit apart, in
     * R.id.player_container.
     */
    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Running the services after every click lets each test assert straight after the click.
     */
    static void click(View v) {
        v.performClick();
        Phone.runServices();
    }

    static void click(View root, int id) {
        click(root.findViewById(id));
    }

    static void back(MainActivity activity) {
        activity.onBackPressed();
        Phone.runServices();
    }

    /** Waits for the list or grid of the view to show items, and returns it. */
    static AdapterView<?> filled(View root, int id) {
        // A list that stays empty never satisfies the wait, so a missing server answer shows up as
        // a failed wait rather than a wrong count.
        AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
        Phone.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Builds a new row with no view to recycle, so clicks land on the listeners the adapter sets
     * on a row rather than on an on-screen view.
     */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Waits for the play popup, and returns it. */
    static Dialog playPopup() {
        // Requires both the popup type and that it is showing. The reset afterwards makes the next
        // call wait for a new popup instead of returning this one after it closes.
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PlayPauseDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        ShadowDialog.reset();
        return popup;
    }

    static void choose(Dialog popup, int button) {
        click(popup.findViewById(button));
        // Each choice must also close the popup.
        assertFalse(popup.isShowing());
    }

    /** The page of the slider that shows the item of the given type, clicked. */
    static void clickSlide(ViewPager pager, String plType) {
        // Reads each page's plType through GalleryViewPagerAdapter and clicks the first match. The
        // page comes from instantiateItem, so it carries the listener the pager's own page would
        // have; no match raises an AssertionError.
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (plType.equals(((com.obvevo.dev.bajao.adapter.GalleryViewPagerAdapter) adapter).getItem(i).getPlType())) {
                click((View) adapter.instantiateItem(pager, i)); // the page as the pager makes it
                return;
            }
        }
        throw new AssertionError("no " + plType + " in the slider");
    }

    static ViewPager slider(Fragment screen) {
        ViewPager pager = (ViewPager) screen.getView().findViewById(R.id.pager);
        // Waits until the slider has pages, so clickSlide never searches an empty adapter.
        Phone.waitFor(() -> pager.getAdapter().getCount() > 0);
        return pager;
    }

    static List<String> titles(List<Content> songs) {
        List<String> titles = new ArrayList<>();
        for (Content song : songs)
            titles.add(song.getContentTitle());
        return titles;
    }

    static List<String> queue() {
        return titles(Phone.music.getSongs());
    }

    static void waitPlaying(String title) {
        // Requires both that the service is playing and that the current title matches, so a
        // paused service with the right song does not pass.
        Phone.waitFor(() -> Phone.music.isPlaying() && title.equals(Phone.music.getCurrentSong().getContentTitle()));
    }

    /** The album "Best of Asha Verma" (compilation 81), opened from the landing page's slider. */
    static AdapterView<?> openAlbum(MainActivity activity) {
        // The "CO" slide leads to the album, and the fragment's song list is returned once it is
        // filled.
        clickSlide(slider(shown(activity)), "CO");
        assertTrue(shown(activity) instanceof AlbumFragment);
        return filled(shown(activity).getView(), R.id.listView1);
    }

    @Test
    public void landingPageSliderAndButtons() {
        MainActivity activity = start();
        Fragment landing = shown(activity);
        ViewPager pager = slider(landing);
        assertEquals(10, pager.getAdapter().getCount()); // the server has 12
        clickSlide(pager, "A");
        // On an empty queue "play last" leaves just that one song, giving ["Rain Dance"].
        choose(playPopup(), R.id.playSongLast);
        assertEquals(List.of("Rain Dance"), queue());
        clickSlide(pager, "V");
        assertTrue(shown(activity) instanceof ShowtymVideoDetailFragment);
        back(activity);
        clickSlide(pager, "P");
        assertTrue(shown(activity) instanceof PhotoStoryFragment);
        back(activity);
        clickSlide(pager, "CO");
        assertTrue(shown(activity) instanceof AlbumFragment);
        back(activity);

        // Buttons and expected screens are paired by index; after each visit, back must return to
        // the landing page so the next button can be found.
        int[] buttons = {R.id.buttonMusic, R.id.buttonVideo, R.id.buttonPix, R.id.buttonRadio, R.id.buttonOfflineMusic, R.id.buttonMyZone};
        Class<?>[] screens = {HomeFragment.class, ShowtymVideoTabFragment.class, ShowtymHomeFragment.class, RadioFragment.class,
                SignInFragment.class, SignInFragment.class}; // signed out, with nothing offline: sign in first
        for (int i = 0; i < buttons.length; i++) {
            click(landing.getView(), buttons[i]);
            assertEquals(screens[i], shown(activity).getClass());
            back(activity);
            assertTrue(shown(activity) instanceof LandingPageFragment);
        }
    }

    @Test
    public void musicHomeSectionsSeeAllAndItems() {
        MainActivity activity = start();
        click(shown(activity).getView(), R.id.buttonMusic);
        Fragment music = shown(activity);
        AdapterView<?> home = filled(music.getView(), R.id.home_list);
        assertEquals(6, home.getAdapter().getCount()); // rows 0 NEW RELEASES, 2 TOP RADIO, 3 Top Compilations, 5 TOP SINGERS

        // Each section's "see all" opens its own kind of screen: songs in a grid, singers as
        // Artist items, compilations in a TopCompilation list.
        click(row(home, 0), R.id.seeAll); // NEW RELEASES: songs in a grid
        assertTrue(shown(activity) instanceof SeeAllFragment);
        assertEquals(10, filled(shown(activity).getView(), R.id.gridView1).getCount());
        back(activity);
        click(row(home, 5), R.id.seeAll); // TOP SINGERS: the singers in a list
        AdapterView<?> singers = filled(shown(activity).getView(), R.id.listView1);
        assertEquals(6, singers.getCount());
        assertTrue(singers.getAdapter().getItem(0) instanceof com.obvevo.dev.bajao.model.Artist);
        back(activity);
        click(row(home, 3), R.id.seeAll); // Top compilations
        assertTrue(shown(activity) instanceof TopCompilation);
        assertEquals(3, filled(shown(activity).getView(), R.id.listView1).getCount());
        back(activity);

        // What an item opens depends on its section: a song brings up the play popup, a
        // compilation opens its album, and a station starts the radio player.
        click(row(home, 0), R.id.item1); // a song: the play popup
        choose(playPopup(), R.id.playSongNow);
        waitPlaying("Paper Boats");
        click(row(home, 3), R.id.item2); // a compilation: its album
        assertTrue(shown(activity) instanceof AlbumFragment);
        assertEquals(6, filled(shown(activity).getView(), R.id.listView1).getCount()); // Road Trip
        back(activity);
        click(row(home, 2), R.id.item1); // a station: the radio player
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.player_container) instanceof UpdatedRadioPlayerFragment);
        waitPlaying("Dusty Roads");
    }

    @Test
    public void albumListsPlaysQueuesAndShares() {
        MainActivity activity = start();
        AdapterView<?> songs = openAlbum(activity);
        assertEquals(List.of("Rain Dance", "Morning Sun", "Open Skies", "Golden Strings", "Heartbeat"),
                titles(((com.obvevo.dev.bajao.adapter.AlbumItemAdapter<?>) songs.getAdapter()).getItems()));
        View album = shown(activity).getView();
        // Queuing the album adds its five songs without starting playback. Play All then starts
        // the first song and the queue stays at five, so the album is not added twice.
        click(album, R.id.album_AddToQueue);
        assertEquals(5, queue().size());
        assertFalse(Phone.music.isPlaying());
        click(album, R.id.album_playAll);
        waitPlaying("Rain Dance");
        assertEquals(5, queue().size());

        // Auto opens a popup window; a song row can still be tapped afterwards to reach the play
        // popup.
        click(album, R.id.album_Auto);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        click(row(songs, 2));
        choose(playPopup(), R.id.playSongNow);
        waitPlaying("Open Skies");
    }

    @Test
    public void playPopupPlaysNowNextAndLast() {
        MainActivity activity = start();
        AdapterView<?> songs = openAlbum(activity);
        // Trace of the queue: Now gives [Morning Sun]; Last appends Open Skies; Next puts Golden
        // Strings right after the current song. The final Now puts Rain Dance ahead of Morning Sun
        // instead of clearing the queue.
        click(row(songs, 1));
        choose(playPopup(), R.id.playSongNow);
        waitPlaying("Morning Sun");
        click(row(songs, 2));
        choose(playPopup(), R.id.playSongLast);
        assertEquals(List.of("Morning Sun", "Open Skies"), queue());
        click(row(songs, 3));
        choose(playPopup(), R.id.playSongNext);
        assertEquals(List.of("Morning Sun", "Golden Strings", "Open Skies"), queue());
        assertEquals("Morning Sun", Phone.music.getCurrentSong().getContentTitle());
        click(row(songs, 0));
        choose(playPopup(), R.id.playSongNow);
        waitPlaying("Rain Dance");
        assertEquals(List.of("Rain Dance", "Morning Sun", "Golden Strings", "Open Skies"), queue());
    }

    @Test
    public void playerPanelControlsAndQueue() {
        MainActivity activity = start();
        openAlbum(activity);
        click(shown(activity).getView(), R.id.album_playAll);
        waitPlaying("Rain Dance");
        MusicService music = Phone.music;
        Fragment player = activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
        assertTrue(player instanceof UpdatedPlayerFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_panel).getVisibility());
        View panel = player.getView();
        ListView list = (ListView) panel.findViewById(R.id.songList);
        assertEquals(5, list.getAdapter().getCount());
        // The playing song's row is marked in red.
        assertEquals(Color.RED, ((TextView) row(list, 0).findViewById(R.id.title)).getCurrentTextColor());
        // After 1.1 s of the main looper, the 3-second song shows 00:01 of 00:03, and 1 of 3
        // seconds is progress 33.
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("00:01", ((TextView) panel.findViewById(R.id.currentDuration)).getText().toString());
        assertEquals("00:03", ((TextView) panel.findViewById(R.id.totalDuration)).getText().toString());
        assertEquals(33, ((SeekBar) panel.findViewById(R.id.seekBar)).getProgress());

        click(panel, R.id.play); // pause
        assertFalse(music.isPlaying());
        SeekBar seekBar = (SeekBar) panel.findViewById(R.id.seekBar);
        // Progress 50 of the 3-second song is 1.5 s. The listener is called directly, as a
        // finished drag would call it, and after resuming the label reads 00:01.
        seekBar.setProgress(50); // the user drags the bar to the middle
        ((SeekBar.OnSeekBarChangeListener) player).onStopTrackingTouch(seekBar);
        click(panel, R.id.play);
        assertTrue(music.isPlaying());
        assertEquals("00:01", ((TextView) panel.findViewById(R.id.currentDuration)).getText().toString());
        assertEquals(50, seekBar.getProgress());

        click(panel, R.id.next);
        waitPlaying("Morning Sun");
        click(panel, R.id.prev);
        waitPlaying("Rain Dance");
        click(panel, R.id.suffle);
        assertTrue(music.isRandom());
        click(panel, R.id.suffle);
        assertFalse(music.isRandom());
        // Each press moves the repeat mode one step, from ONE to ALL to NONE, starting from the
        // mode a new queue has.
        for (Mode mode : new Mode[] {Mode.ONE, Mode.ALL, Mode.NONE}) {
            click(panel, R.id.repeat);
            assertEquals(mode, music.getRepeatMode());
        }

        // Removing row 1 shifts the later songs up, so row 2 is now Golden Strings.
        click(row(list, 1).findViewById(R.id.close)); // remove "Morning Sun"
        assertEquals(List.of("Rain Dance", "Open Skies", "Golden Strings", "Heartbeat"), queue());
        assertEquals(4, list.getAdapter().getCount());
        click(row(list, 2)); // play at position
        waitPlaying("Golden Strings");

        // the headset is unplugged, then the media buttons
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Phone.waitFor(() -> !music.isPlaying());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        Phone.waitFor(() -> music.isPlaying());
        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        waitPlaying("Heartbeat");
    }

    /**
     * Sends a key-down then a key-up for the code, the two events of a single button press.
     */
    static void mediaButton(int code) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        Phone.runServices();
    }

    @Test
    public void radioStationsPlayFavouriteAndClose() {
        MainActivity activity = start();
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        // Drawer rows are chosen by fixed position. The Facebook button must leave a signed-in
        // user before the radio list is opened.
        drawer.performItemClick(null, 14, 14); // "Sign in / My profile"
        Phone.runServices();
        click(shown(activity).getView(), R.id.facebookBtn);
        Phone.waitFor(() -> Pref.isUserSignIn(activity));
        drawer.performItemClick(null, 4, 4); // "Radio"
        Phone.runServices();
        AdapterView<?> stations = filled(shown(activity).getView(), R.id.gridView1);
        assertEquals(3, stations.getCount());
        click(row(stations, 1)); // Monsoon Radio
        Fragment radio = activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
        assertTrue(radio instanceof UpdatedRadioPlayerFragment);
        // Monsoon Radio fills the queue with six songs and shows the current and the next title.
        waitPlaying("Rain Dance");
        assertEquals(6, queue().size());
        assertEquals("Rain Dance", ((TextView) radio.getView().findViewById(R.id.currentSong)).getText().toString());
        assertEquals("Summer Rain", ((TextView) radio.getView().findViewById(R.id.nextSong)).getText().toString());

        ShadowToast.reset();
        click(radio.getView(), R.id.favorite);
        Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("your favourites"));
        // Closing the radio stops playback and hides the whole player panel.
        click(radio.getView(), R.id.closeRadio);
        assertFalse(Phone.music.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.player_panel).getVisibility());
    }

    @Test
    public void bestOfSliderAndSections() {
        MainActivity activity = start();
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        drawer.performItemClick(null, 7, 7); // "Best of"
        Phone.runServices();
        Fragment bestOf = shown(activity);
        assertTrue(bestOf instanceof BestOfBiscootFragment);
        ViewPager pager = slider(bestOf);
        // The Best of slider shows all 12 pages, while the landing page showed 10.
        assertEquals(12, pager.getAdapter().getCount());
        AdapterView<?> sections = filled(bestOf.getView(), R.id.listView);
        assertEquals(4, sections.getCount());

        clickSlide(pager, "A");
        // On an empty queue "play next" also leaves just that song.
        choose(playPopup(), R.id.playSongNext);
        assertEquals(List.of("Rain Dance"), queue());
        clickSlide(pager, "CO");
        assertTrue(shown(activity) instanceof AlbumFragment);
        back(activity);
        click(row(sections, 0), R.id.item1); // a video
        assertTrue(shown(activity) instanceof ShowtymVideoDetailFragment);
        back(activity);
        click(row(sections, 2), R.id.item1); // a photo story
        assertTrue(shown(activity) instanceof PhotoStoryFragment);
    }
}
