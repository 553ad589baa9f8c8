/*
 * Robolectric journeys through offline music and the paid features around it. They cover
 * downloading with and without a balance, playback and deletion on the Offline Music screen, the
 * plan grid, coupon redemption and retailer registration. A user is faked by writing sign-in prefs
 * before the activity starts, and a plan is bought by crediting StandInServer's wallet for that
 * email and tapping the first plan. Downloads are checked through App.getDb() rows and the files
 * those rows point at. The static helpers at the bottom are imported by the sibling rule tests, so
 * changing them changes those tests too.
 */
package com.obvevo.dev.bajao.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.db.OfflinePlayList;
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Util;
import com.obvevo.standin.StandInServer;
import com.obvevo.test.AppTest;
import com.obvevo.test.Phone;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

/** Offline music (download, the Offline Music screen), the plans, a coupon and retailer registration. */
public class OfflineJobsTest extends AppTest {

    /**
     * Counter behind signedIn(): each call increments it, so every user gets a distinct email
     * numbered 1, 2, ... in call order; being static, it keeps counting across tests in the same
     * JVM.
     */
    static int users;

    @Test
    public void downloadWithoutBalanceOpensThePlans() {
        MainActivity activity = start(signedIn());
        AlbumFragment album = openAlbum(activity, album("501", "First Light"));
        // No plan has been bought, so the offline tap must divert to the plans screen and store no
        // row.
        offlineSong(activity, album, 0);
        Phone.waitFor(() -> shown(activity) instanceof ChoosePlanFragment);
        assertTrue(App.getDb().getList().isEmpty());
    }

    @Test
    public void downloadASongAnAlbumAndAPlaylistWithABalance() {
        MainActivity activity = start(signedIn());
        buyPlan(activity);

        AlbumFragment album = openAlbum(activity, album("501", "First Light"));
        offlineSong(activity, album, 0);
        // the network comes back while the song waits: it is not queued twice
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Phone.runServices();
        AlbumFragment nights = openAlbum(activity, album("522", "Night Express"));
        // album_OfflineAll queues every song of the album at once.
        nights.getView().findViewById(R.id.album_OfflineAll).performClick();
        AlbumFragment playlist = openAlbum(activity, playlist("83", "Evening Chill"));
        playlist.getView().findViewById(R.id.album_Auto).performClick();
        // The playlist's offline option is in a popup window opened by album_Auto, reached through
        // the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.makeOffline).performClick();

        // Nine rows = 1 single song + 3 from album 522 + 5 from playlist 83, as the per-list
        // asserts below confirm; the size check matters because complete() is true for an empty
        // list.
        waitLong(() -> App.getDb().getList().size() == 9 && complete(App.getDb().getList()));
        for (Content song : App.getDb().getList()) {
            assertTrue(Util.isExist(song.getFileLocalUrl()));
            assertTrue(song.getThumbLocalUrl().endsWith(".jpg") && Util.isExist(song.getThumbLocalUrl()));
        }
        // A single song is filed under the "Songs" list, while album and playlist songs are filed
        // under their ids.
        assertEquals("Rain Dance", App.getDb().getList("Songs").get(0).getContentTitle());
        assertEquals(3, App.getDb().getList("522").size());
        assertEquals(5, App.getDb().getList("83").size());
        // Two offline playlists, one each for the album and the playlist made offline, and the
        // first one's thumbnail file must also be on disk.
        waitLong(() -> App.getDb().getOfflinePlaylist().size() == 2 && Util.isExist(App.getDb().getOfflinePlaylist().get(0).getThumb()));
        assertEquals("Evening Chill", App.getDb().getOfflinePlaylist().get(0).getName());
    }

    @Test
    public void offlineMusicListsPlaysAndDeletes() {
        List<DataSource> played = new ArrayList<>();
        // Every source the media player opens is recorded and reported as 3000 ms long, so later
        // asserts can tell which file actually played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        MainActivity activity = start(signedIn());
        buyPlan(activity);
        AlbumFragment nights = openAlbum(activity, album("522", "Night Express"));
        nights.getView().findViewById(R.id.album_OfflineAll).performClick();
        offlineSong(activity, openAlbum(activity, album("501", "First Light")), 0);
        Phone.waitFor(() -> App.getDb().getList("Songs").size() == 1);

        // the current download shows on the Offline Music screen
        drawer(activity, 5);
        Fragment tabs = shown(activity);
        assertTrue(tabs instanceof OfflineTabFragment);
        OfflineFragment songs = (OfflineFragment) tabs.getChildFragmentManager().findFragmentById(R.id.tab_1);
        // Four rows = the 3 songs of album 522 + the single song; once all are complete, the
        // download panel is expected to name Rain Dance at full progress.
        waitLong(() -> complete(App.getDb().getList()) && App.getDb().getList().size() == 4);
        Phone.runServices();
        assertEquals("Downloading Rain Dance", ((TextView) songs.getView().findViewById(R.id.currentDownload_songname)).getText().toString());
        assertEquals(100, ((SeekBar) songs.getView().findViewById(R.id.downloadProgress)).getProgress());

        // play the song from its file
        ListView list = (ListView) songs.getView().findViewById(R.id.offline_song_list);
        // Only the single song is listed on the songs tab, while album 522 shows up on the
        // playlists tab.
        assertEquals(1, list.getAdapter().getCount());
        MyZoneJobsTest.assertRowsOnScreen(tabs.getView(), list);
        Content song = App.getDb().getList("Songs").get(0);
        list.getAdapter().getView(0, null, list).performClick();
        Phone.waitFor(() -> Phone.music.isPlaying());
        // The player must have opened the downloaded file: the last recorded source equals the
        // song's local path.
        assertEquals(DataSource.toDataSource(song.getFileLocalUrl()), last(played));

        // the playlist plays from its files
        ((TabHost) tabs.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Phone.runServices();
        // The second tab's fragment sits in tab_2 and is also an OfflineFragment with the same
        // list id.
        OfflineFragment lists = (OfflineFragment) tabs.getChildFragmentManager().findFragmentById(R.id.tab_2);
        ListView playlists = (ListView) lists.getView().findViewById(R.id.offline_song_list);
        assertEquals("Night Express", ((OfflinePlayList) playlists.getAdapter().getItem(0)).getName());
        playlists.getAdapter().getView(0, null, playlists).performClick();
        Phone.runServices();
        Fragment offlineAlbum = shown(activity);
        assertTrue(offlineAlbum instanceof OfflineAlbumFragment);
        offlineAlbum.getView().findViewById(R.id.album_playAll).performClick();
        // Two recorded sources: the single song earlier, then one more for the offline playlist's
        // playback.
        Phone.waitFor(() -> Phone.music.isPlaying() && played.size() == 2);
        // Whichever track plays, it must be one of album 522's local files.
        assertTrue(App.getDb().getList("522").stream().anyMatch(c -> DataSource.toDataSource(c.getFileLocalUrl()).equals(last(played))));

        // delete the playlist, then the song: rows and files go
        List<Content> files = App.getDb().getList();
        // Back returns from the offline album to the tabs, whose playlists list is the one already
        // held above.
        activity.onBackPressed();
        Phone.runServices();
        playlists.getAdapter().getView(0, null, playlists).findViewById(R.id.close).performClick();
        // Deletion waits for confirmation; yes() presses the positive button of the latest alert.
        yes();
        assertTrue(App.getDb().getOfflinePlaylist().isEmpty());
        // Deleting the offline playlist also removes its songs' rows.
        assertTrue(App.getDb().getList("522").isEmpty());
        ((TabHost) tabs.getView().findViewById(android.R.id.tabhost)).setCurrentTab(0);
        Phone.runServices();
        songs = (OfflineFragment) tabs.getChildFragmentManager().findFragmentById(R.id.tab_1);
        ListView songList = (ListView) songs.getView().findViewById(R.id.offline_song_list);
        songList.getAdapter().getView(0, null, songList).findViewById(R.id.delete).performClick();
        yes();
        assertTrue(App.getDb().getList().isEmpty());
        assertEquals(0, songList.getAdapter().getCount());
        // Each file and thumbnail of the deleted rows must be gone from disk, not just from the
        // database.
        for (Content c : files) {
            assertFalse(new File(c.getFileLocalUrl()).exists());
            assertFalse(new File(c.getThumbLocalUrl()).exists());
        }
    }

    @Test
    public void choosingAPlanWithoutBalanceOpensTheTopUp() {
        MainActivity activity = start(signedIn());
        drawer(activity, 11);
        ChoosePlanFragment plans = (ChoosePlanFragment) shown(activity);
        GridView grid = (GridView) plans.getView().findViewById(R.id.gridView1);
        Phone.waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount()); // the online plans
        // This user has no balance, so tapping a plan hands off to a top-up page via an
        // ACTION_VIEW intent instead of buying.
        grid.performItemClick(null, 1, 1);
        Intent topUp = waitForActivity(activity);
        assertEquals(Intent.ACTION_VIEW, topUp.getAction());
        assertTrue(topUp.getDataString().startsWith("http://account.melodia.example/wallet/topup.jsp"));
    }

    @Test
    public void redeemingACouponIsSentAndTheRefusalShown() {
        MainActivity activity = start(signedIn());
        View popup = dialog(activity, 12, "Redeem coupon");
        ((EditText) popup.findViewById(R.id.edtCoupon)).setText("SCRATCH-1234");
        ((EditText) popup.findViewById(R.id.edtcustomerMobile)).setText("9876543210");
        popup.findViewById(R.id.okBtn).performClick();
        Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid coupon code.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // sent again, and the popup closed before the answer comes
        ShadowAlertDialog.reset();
        sentAndClosedBeforeTheAnswer(activity, popup, "Redeem coupon");
        // With the popup already dismissed, the late refusal must raise no alert.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Sends the form again and closes its dialog before the answer comes; then it comes. */
    static void sentAndClosedBeforeTheAnswer(MainActivity activity, View form, String tag) {
        // The latch holds the server's answer back until the dialog has been dismissed.
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        java.net.ProxySelector phone = java.net.ProxySelector.getDefault();
        java.net.ProxySelector.setDefault(Phone.held(answer, false));
        try {
            form.findViewById(R.id.okBtn).performClick();
            ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).dismiss();
            Phone.runServices();
            answer.countDown();
            // About half a second (25 × 20 ms) of pumping services gives the released answer time
            // to arrive and be handled.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                Phone.runServices();
            }
        } catch (InterruptedException e) {
            // InterruptedException from sleep becomes a test failure because the helper declares
            // no checked exceptions.
            throw new AssertionError(e);
        } finally {
            // Restoring the proxy and counting down again on every exit keeps a failed run from
            // leaving a request blocked; a second countDown on a latch already at zero does
            // nothing.
            java.net.ProxySelector.setDefault(phone);
            answer.countDown();
        }
    }

    @Test
    public void registeringAsARetailerIsSentAndTheRefusalShown() {
        MainActivity activity = start(signedIn());
        View prompt = dialog(activity, 13, "Retailer");
        ((EditText) prompt.findViewById(R.id.edtid)).setText("shop9");
        ((EditText) prompt.findViewById(R.id.edtconfirmid)).setText("shop9");
        ((EditText) prompt.findViewById(R.id.edtcustomerMobile)).setText("9876543210");
        prompt.findViewById(R.id.okBtn).performClick();
        Phone.waitFor(() -> "Retailer is not registered.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused registration leaves the retailer flag false and the dialog open for another
        // try.
        assertFalse(Pref.getBoolean(activity, RetailerCheckFragment.isRetailer));
        assertTrue(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Retailer")).getDialog().isShowing());
    }

    // ---- helpers shared with OfflineRulesTest and ActivationJobsTest ----

    static String signedIn() {
        // Sign-in is faked by writing prefs; the returned email is also the key buyPlan credits
        // the wallet for.
        String email = "offline" + (++users) + "@mail.example";
        Pref.set(PrefType.SignInResult, true);
        Pref.set(PrefType.EMAIL, email);
        return email;
    }

    /** Starts the app (the user, if any, signed in beforehand). */
    static MainActivity start(String email) {
        // setup() takes the activity through create, start and resume; the services are then
        // pumped so startup work settles before the test interacts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.runServices();
        return activity;
    }

    static Fragment shown(MainActivity activity) {
        // The fragment currently in the main container, which is what the tests treat as the shown
        // screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void drawer(MainActivity activity, int row) {
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        // The row index doubles as the item id; rows used here are 5 for Offline Music, 11 for
        // plans, 12 for the coupon dialog and 13 for the retailer dialog.
        drawer.performItemClick(null, row, row);
        Phone.runServices();
    }

    /** Credits the wallet and buys the first online plan on the plans screen. */
    static void buyPlan(MainActivity activity) {
        // The wallet is keyed by the signed-in email, so signedIn() must have run first.
        StandInServer.creditBalance(Pref.getString(activity, PrefType.EMAIL), 29);
        drawer(activity, 11);
        ChoosePlanFragment plans = (ChoosePlanFragment) shown(activity);
        GridView grid = (GridView) plans.getView().findViewById(R.id.gridView1);
        Phone.waitFor(() -> grid.getAdapter() != null);
        // The depth is taken before the tap; a purchase pops the plans screen, so a smaller back
        // stack means it went through.
        int depth = activity.getSupportFragmentManager().getBackStackEntryCount();
        grid.performItemClick(null, 0, 0);
        Phone.waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() < depth); // bought: back
    }

    /** Opens the drawer row's dialog and gives its view. */
    static View dialog(MainActivity activity, int row, String tag) {
        drawer(activity, row);
        // Throws NullPointerException if the drawer tap added no fragment with that tag.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static AlbumInfo album(String id, String name) {
        Content song = new Content();
        song.setContentId(id);
        song.setAlbumName(name);
        song.setThumbnailURL("http://img.musicportal.example/al/" + id + ".jpg");
        // Util.getAlbumInfo turns the single song into the AlbumInfo that openAlbum hands to
        // applyFragment.
        return Util.getAlbumInfo(song);
    }

    /** A playlist as My Zone opens it. */
    static AlbumInfo playlist(String id, String name) {
        AlbumInfo info = new AlbumInfo();
        info.setSection(SectionType.OFFLINE.getName());
        info.setPltype(PLType.UD.getName());
        info.setTitle(name);
        info.setId(id);
        info.setThumb("http://img.musicportal.example/pl/" + id + ".jpg");
        return info;
    }

    static AlbumFragment openAlbum(MainActivity activity, AlbumInfo info) {
        activity.applyFragment("AlbumFragment", info);
        Phone.runServices();
        AlbumFragment album = (AlbumFragment) shown(activity);
        ListView songs = (ListView) album.getView().findViewById(R.id.listView1);
        // Waits until the album's songs have loaded so callers can tap rows at once; an album with
        // no songs would time out here.
        Phone.waitFor(() -> songs.getAdapter().getCount() > 0);
        return album;
    }

    /** Taps a song of the album, then "offline" in its popup. */
    static void offlineSong(MainActivity activity, AlbumFragment album, int row) {
        ListView songs = (ListView) album.getView().findViewById(R.id.listView1);
        songs.getAdapter().getView(row, null, songs).performClick();
        // Tapping the song opens a dialog, and its offline icon starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.offline_icon).performClick();
        Phone.runServices();
    }

    /** Every row is Complete and its thumbnail saved (the thumbnail is recorded apart from the song, maybe later). */
    static boolean complete(List<Content> contents) {
        // An empty list counts as complete, so callers pair this with a size check.
        for (Content c : contents)
            if (!"Complete".equals(c.getDownloadStatus()) || !Util.isExist(c.getThumbLocalUrl()))
                return false;
        return true;
    }

    static void waitLong(BooleanSupplier condition) {
        // Calls Phone.waitFor up to six times (i = 0..5) and rethrows only the sixth timeout,
        // which stretches a single wait to cover slow downloads.
        for (int i = 0; ; i++) {
            try {
                Phone.waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i == 5)
                    throw e;
            }
        }
    }

    static Intent waitForActivity(MainActivity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so the one found is kept in a one-slot array
        // that the lambda can write to.
        Phone.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static void yes() {
        // Assumes an alert is showing; with none, this throws NullPointerException.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.runServices();
    }

    static <T> T last(List<T> list) {
        assertNotNull(list);
        // An empty list fails here with IndexOutOfBoundsException, since size() - 1 is -1.
        return list.get(list.size() - 1);
    }
}
