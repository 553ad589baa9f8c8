/*
 * Runs end-to-end checks of My Zone (playlists, favourites, dedications and the social tab) and of
 * the share popup, as a newly registered user signed in through the app's sign-in screen. register
 * creates accounts on the portal over plain HTTP GETs, and get reads server answers the same way
 * to confirm effects seen by other users. Tests mostly click real views and then wait on
 * Phone.waitFor for a toast, an adapter count or a row text. queue and album set up the player and
 * album screens. myZone, tabList, rows and clickIn open a tab, find its list and read or click
 * rows built fresh from the adapter. The static controller lets a test recreate the activity in
 * the middle of a flow.
 */
package com.obvevo.dev.bajao.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.test.AppTest;
import com.obvevo.test.Phone;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test makes a new account, so its lists start empty and the row strings it asserts stay
 * exact.
 */
public class MyZoneJobsTest extends AppTest {

    /**
     * A per-run counter that, together with the nanoTime remainder in register, keeps repeated
     * registrations from reusing an e-mail.
     */
    private static int users;

    /** The app started, with a new user (registered beforehand on the portal) signed in through the sign-in screen. */
    static MainActivity signedIn(String name) throws Exception {
        MainActivity activity = start();
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 14, 14); // "Sign in"
        Phone.runServices();
        signIn(activity, register(name));
        return activity;
    }

    /**
     * Kept from the last start so a test can call recreate on the same activity, as the dedication
     * test does to turn the screen.
     */
    static org.robolectric.android.controller.ActivityController<MainActivity> controller;

    static MainActivity start() {
        // setup takes the activity through create, start and resume before pending service work is
        // run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Phone.runServices();
        return controller.get();
    }

    /** Signs in on the sign-in screen shown. */
    static void signIn(MainActivity activity, String email) {
        // The password is the fixed one that register uses. The method returns only once Pref
        // reports a signed-in user, so callers can use signed-in features right away.
        View screen = shown(activity).getView();
        ((EditText) screen.findViewById(R.id.emailAddress)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText("Secret12");
        screen.findViewById(R.id.login).performClick();
        Phone.waitFor(() -> Pref.isUserSignIn(activity));
    }

    /** A user registered on the portal (outside the app): returns the e-mail. */
    static String register(String name) throws Exception {
        // The e-mail is the lowercased name, an increasing counter, an "x" and the last up to five
        // digits of nanoTime. For example, "Ab" on the first call gives "ab1x" followed by those
        // digits.
        String email = name.toLowerCase() + (++users) + "x" + System.nanoTime() % 100000 + "@mail.example";
        try (InputStream in = new URL("http://account.portal.example/myact/ActionListener?portalid=7&servicename=userregis"
                + "&respmode=1&uregfrom=1&email=" + email + "&fname=" + name + "&lname=Zone&pwd=Secret12").openStream()) {
            // The answer is read to its end and discarded. Only the absence of an IOException is
            // relied on.
            in.readAllBytes();
        }
        return email;
    }

    static Fragment shown(MainActivity activity) {
        // The main screen lives in R.id.container. The player has its own container, read by
        // player.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The texts of the rows that a list shows (each row's text views joined). */
    static List<String> rows(AdapterView<?> list) {
        // Each position's view is built fresh with getView(i, null, list), so rows off screen are
        // read too. A list with no adapter yields an empty list.
        List<String> out = new ArrayList<>();
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            out.add(text(adapter.getView(i, null, list)).trim().replaceAll("\\s+", " "));
        return out;
    }

    /**
     * A TextView, or any subclass such as a Button, gives its own text. A ViewGroup gives its
     * children's texts depth-first, each followed by a space. Any other view gives an empty
     * string.
     */
    static String text(View view) {
        if (view instanceof android.widget.TextView)
            return ((android.widget.TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                sb.append(text(((android.view.ViewGroup) view).getChildAt(i))).append(' ');
        return sb.toString();
    }

    /** Queues songs of the album First Light (501 to 503) in the player and shows its panel. */
    static void queue(MainActivity activity, String... ids) {
        List<Content> songs = new ArrayList<>();
        for (String id : ids) {
            Content c = new Content();
            c.setContentId(id);
            c.setContentTitle("Song " + id);
            c.setAlbumName("First Light");
            c.setThumbnailURL("http://img.musicportal.example/c/" + id + ".jpg");
            c.setHttpUrl("http://media.musicportal.example/a/" + id + ".mp3");
            songs.add(c);
        }
        // setSongs replaces the whole queue, so a second call leaves only the ids passed to it.
        // playSong then starts the first song, and the wait returns once the service reports
        // playing.
        activity.getService().setSongs(songs);
        activity.getService().playSong();
        Phone.waitFor(() -> activity.getService().isPlaying());
    }

    static View player(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.player_container).getView();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Opens My Zone from the drawer on the given tab (0 playlists, 1 favourites, 2 dedications, 3 social) and waits for its list. */
    static MyZoneNewFragment myZone(MainActivity activity, int tab) {
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 6, 6); // "My Zone"
        Phone.runServices();
        MyZoneNewFragment zone = (MyZoneNewFragment) shown(activity);
        ((TabHost) zone.getView().findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        Phone.runServices();
        return zone;
    }

    static ListView tabList(MyZoneNewFragment zone, int tab) {
        // The tab index picks the child fragment's tag: 0 PLAYLIST, 1 FAVORITE, 2 DEDICATE, 3
        // SOCIAL.
        Fragment f = zone.getChildFragmentManager().findFragmentByTag(new String[] { "PLAYLIST", "FAVORITE", "DEDICATE", "SOCIAL" }[tab]);
        return listIn(f.getView().findViewById(R.id.listView1));
    }

    /** The ListView inside a view (a SuperListview holds one). */
    static ListView listIn(View view) {
        // Searches depth-first and returns the first ListView found, or null if the subtree holds
        // none.
        if (view instanceof ListView)
            return (ListView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /** After a layout pass the tab strip is one tab (56dp) high and the list's rows are on screen below it. */
    public static void assertRowsOnScreen(View tabbedScreen, ListView list) {
        // 50 ms of main-looper time lets a layout pass run before any sizes are read.
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        View strip = ((TabHost) tabbedScreen.findViewById(android.R.id.tabhost)).getTabWidget();
        // The expected height is 56 dp converted to pixels and rounded. At density 1.5 that is 84
        // pixels.
        assertEquals(Math.round(56 * strip.getResources().getDisplayMetrics().density), strip.getHeight());
        assertTrue(list.getHeight() > 0 && list.getChildCount() > 0);
    }

    static List<String> waitRows(AdapterView<?> list, String text) {
        // The text only has to appear somewhere in the joined rows. The rows are then read again,
        // so the caller gets the state that passed the wait.
        Phone.waitFor(() -> rows(list).toString().contains(text));
        return rows(list);
    }

    @Test
    public void createsPlaylistsFromTheQueueAndAddsSongs() throws Exception {
        MainActivity activity = signedIn("Maya");
        queue(activity, "501", "502");
        player(activity).findViewById(R.id.saveAsPlaylist).performClick();
        Dialog create = dialog();
        ((EditText) create.findViewById(R.id.playListName)).setText("Rock & Roll <Live>");
        create.findViewById(R.id.jointBtn).performClick();
        submit(create);
        // add the queue's songs plus one more to it
        queue(activity, "503");
        player(activity).findViewById(R.id.saveToPlaylist).performClick();
        Dialog choose = dialog();
        AdapterView<?> lists = (AdapterView<?>) choose.findViewById(R.id.listView);
        // The test waits until the chooser lists exactly one playlist, the one just created,
        // before picking row 0.
        Phone.waitFor(() -> lists.getAdapter() != null && lists.getAdapter().getCount() == 1);
        lists.performItemClick(null, 0, 0);
        Phone.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("added"));

        MyZoneNewFragment zone = myZone(activity, 0);
        ListView mine = tabList(zone, 0);
        assertEquals("[Rock & Roll <Live> ( Joint ) Total Songs (3)]", waitRows(mine, "Rock").toString());
        assertRowsOnScreen(zone.getView(), mine);
    }

    /** The album screen of the first queued song, as the player's album art opens it, with its songs loaded. */
    static ListView album(MainActivity activity) {
        // Opens the album of the current song the way the player's album art does, then waits for
        // its four songs to load.
        activity.applyFragment("AlbumFragment", com.obvevo.dev.bajao.util.Util.getAlbumInfo(activity.getService().getCurrentSong()));
        Phone.runServices();
        ListView songs = (ListView) shown(activity).getView().findViewById(R.id.listView1);
        Phone.waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 4);
        return songs;
    }

    /** Submits the new-playlist dialog and waits for the server's answer. */
    static void submit(Dialog create) {
        // Old toasts are cleared, so the wait below ends only on the toast that answers this
        // submit.
        ShadowToast.reset();
        create.findViewById(R.id.submitBtn).performClick();
        Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    static View popup() {
        // The share popups are read from the application shadow's latest popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks a row's button (by id) in a list. */
    static void clickIn(ListView list, int row, int id) {
        // The row view is built fresh from the adapter instead of taken from the laid-out list. An
        // id of 0 clicks the whole row instead of a child.
        View view = list.getAdapter().getView(row, null, list);
        (id == 0 ? view : view.findViewById(id)).performClick();
        Phone.runServices();
    }

    static void clickAlertYes() {
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.runServices();
    }

    static String toast() {
        // String.valueOf turns a missing toast into the text "null", so contains checks on it
        // never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static void waitToast(String text) {
        Phone.waitFor(() -> toast().contains(text));
    }

    @Test
    public void myPlaylistsOpenRemoveSongInviteAndDelete() throws Exception {
        MainActivity activity = signedIn("Nina");
        // The friend is only registered on the portal. The invite is then checked through that
        // account's playlists on the server.
        String friend = register("Omar");
        queue(activity, "501");
        album(activity);
        // a joint playlist of the album, from its share popup
        shown(activity).getView().findViewById(R.id.album_Auto).performClick();
        popup().findViewById(R.id.addtoJointPlaylist).performClick();
        ((EditText) dialog().findViewById(R.id.playListName)).setText("Album Mix");
        submit(dialog());
        ListView mine = tabList(myZone(activity, 0), 0);
        assertEquals("[Album Mix ( Joint ) Total Songs (4)]", waitRows(mine, "Album Mix").toString());

        clickIn(mine, 0, R.id.adapter_inviteFriend_Btn);
        ((EditText) dialog().findViewById(R.id.input)).setText("pal@in.mail.example, " + friend);
        dialog().findViewById(R.id.sendMail_button).performClick();
        // the invited friend has the joint playlist in his list
        Phone.waitFor(() -> get("http://app.musicservice.example/mjmobsvc/myjamservice.svc/xmlservice/getPlayList?PId=7&PAddedBy=" + friend).contains("Album Mix"));

        clickIn(mine, 0, 0); // open: its songs, each removable
        Phone.runServices();
        ListView songs = (ListView) shown(activity).getView().findViewById(R.id.listView1);
        Phone.waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 4);
        List<String> before = rows(songs);
        clickIn(songs, 0, R.id.adapter_delete);
        // Both delete dialogs are opened before either one is confirmed. Confirming both must
        // still remove the first two songs, leaving rows 2 and 3 from before.
        android.app.AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        clickIn(songs, 1, R.id.adapter_delete);
        android.app.AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        first.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        second.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> songs.getAdapter().getCount() == 2);
        assertEquals(before.subList(2, 4), rows(songs));

        // Reopening My Zone shows the count as the server now has it, after the two removals.
        mine = tabList(myZone(activity, 0), 0);
        assertEquals("[Album Mix ( Joint ) Total Songs (2)]", waitRows(mine, "(2)").toString());
        clickIn(mine, 0, R.id.adapter_delete_Btn);
        clickAlertYes();
        // mine is assigned twice, so the lambda needs this copy, which never changes.
        ListView deleted = mine;
        Phone.waitFor(() -> deleted.getAdapter().getCount() == 0);
    }

    /** What the server answers (as another phone or the web site would ask it). */
    static String get(String url) {
        // IOException becomes AssertionError, so the call works inside waitFor lambdas. The body
        // is decoded with the platform's default charset.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void favouritesOfASongAnAlbumAndARadioStationListedAndRemoved() throws Exception {
        MainActivity activity = signedIn("Lata");
        // Three favourites are added in turn: the queued song, its album from the album popup, and
        // radio station row 1. Old toasts are cleared between them so each wait sees its own
        // toast.
        queue(activity, "502");
        player(activity).findViewById(R.id.favorite).performClick();
        waitToast("Added to your favourites.");
        ShadowToast.reset();
        album(activity);
        shown(activity).getView().findViewById(R.id.album_Auto).performClick();
        popup().findViewById(R.id.addToFavourite).performClick();
        waitToast("Added to your favourites.");
        ShadowToast.reset();
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 4, 4); // "Radio"
        Phone.runServices();
        AdapterView<?> stations = (AdapterView<?>) shown(activity).getView().findViewById(R.id.gridView1);
        Phone.waitFor(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 3);
        stations.getAdapter().getView(1, null, stations).performClick(); // Monsoon Radio
        Phone.runServices();
        player(activity).findViewById(R.id.favorite).performClick();
        waitToast("Added to your favourites.");

        ListView favourites = tabList(myZone(activity, 1), 1);
        // Rows list the song, then the album, then the station. Each row shows its title followed
        // by a second text.
        assertEquals("[Morning Sun First Light, First Light First Light, Monsoon Radio Monsoon Radio]", waitRows(favourites, "Radio").toString());
        clickIn(favourites, 0, R.id.adapter_delete_Btn);
        clickAlertYes();
        Phone.waitFor(() -> favourites.getAdapter().getCount() == 2);
        // My Zone is reopened to confirm that the removal reached the server and was not only
        // dropped from the adapter.
        ListView reopened = tabList(myZone(activity, 1), 1);
        assertEquals("[First Light First Light, Monsoon Radio Monsoon Radio]", waitRows(reopened, "Radio").toString());
        // an album and a station go the same way
        for (int left = 1; left >= 0; left--) {
            clickIn(reopened, 0, R.id.adapter_delete_Btn);
            clickAlertYes();
            // rows is a copy that never changes, for the lambda. left counts down 1 and then 0,
            // matching the rows that remain after each removal.
            int rows = left;
            Phone.waitFor(() -> reopened.getAdapter().getCount() == rows);
            assertEquals("Removed from your favourites.", toast());
        }
        // After the last removal the favourites tab, opened fresh from the drawer, is empty.
        assertEquals("[]", tabRowsAfterReopen(activity, 1).toString());
    }

    /** My Zone opened again from the drawer: the tab's rows as the server now gives them. */
    static List<String> tabRowsAfterReopen(MainActivity activity, int tab) {
        // Back leaves My Zone, so myZone opens a new one that loads its lists again.
        activity.onBackPressed();
        Phone.runServices();
        ListView list = tabList(myZone(activity, tab), tab);
        // This only waits for an adapter to be set, so an empty tab returns at once with no rows.
        Phone.waitFor(() -> list.getAdapter() != null);
        return rows(list);
    }

    @Test
    public void sharePopupActionsOnASongAnAlbumAndAPlaylist() throws Exception {
        MainActivity activity = signedIn("Ira");
        queue(activity, "501");
        // A playlist named Mine is saved from the queue, so the playlist tab has a row to open the
        // share popup from.
        player(activity).findViewById(R.id.saveAsPlaylist).performClick();
        ((EditText) dialog().findViewById(R.id.playListName)).setText("Mine");
        submit(dialog());
        ListView songs = album(activity);
        // All eight share actions are tried on a song row and on the album. The playlist row below
        // gets only the five that do not add to a favourite or a playlist.
        int[] all = { R.id.makeOffline, R.id.recommend, R.id.dedicate, R.id.addToFavourite, R.id.addtoJointPlaylist,
                R.id.addToPlaylist, R.id.addToTwitter, R.id.addToFacebook };
        for (int id : all)
            share(activity, () -> clickIn(songs, 0, R.id.adapter_auto_Btn), id, "Rain Dance");
        for (int id : all)
            share(activity, () -> shown(activity).getView().findViewById(R.id.album_Auto).performClick(), id, "First Light");
        ListView mine = tabList(myZone(activity, 0), 0);
        waitRows(mine, "Mine");
        for (int id : new int[] { R.id.makeOffline, R.id.recommend, R.id.dedicate, R.id.addToTwitter, R.id.addToFacebook })
            share(activity, () -> clickIn(mine, 0, R.id.adapter_auto_Btn), id, "Mine");
    }

    /** Opens the share popup, clicks one action and checks that it reached its screen or call; then goes back. */
    static void share(MainActivity activity, Runnable open, int action, String title) {
        // The fragment shown before is kept, so the check at the end can compare instances. Toasts
        // and dialogs are reset, so only this action's effects are examined.
        Fragment before = shown(activity);
        ShadowToast.reset();
        ShadowDialog.reset();
        open.run();
        popup().findViewById(action).performClick();
        Phone.runServices();
        if (action == R.id.makeOffline) {
            // With no balance, making a song offline leads to the plan chooser.
            Phone.waitFor(() -> shown(activity) instanceof ChoosePlanFragment); // no balance: the plans
        } else if (action == R.id.recommend || action == R.id.dedicate) {
            Fragment dedicate = shown(activity);
            assertTrue(dedicate instanceof DedicateFragment);
            // The dedicate screen shows "Recommend Privately" or "Dedicate Privately" with the
            // item's title as heading, for example "Recommend Privately|Rain Dance".
            assertEquals((action == R.id.recommend ? "Recommend" : "Dedicate") + " Privately|" + title,
                    text(dedicate.getView().findViewById(R.id.dedicatePrivately)) + "|" + text(dedicate.getView().findViewById(R.id.heading)));
        } else if (action == R.id.addToFavourite) {
            waitToast("your favourites");
        } else if (action == R.id.addtoJointPlaylist || action == R.id.addToPlaylist) {
            assertTrue(dialog().isShowing());
            // The dialog must offer the button matching the action: choose a playlist for add,
            // joint for joint. It is dismissed so the next action starts without it.
            assertNotNull(dialog().findViewById(action == R.id.addToPlaylist ? R.id.choosePlayListBtn : R.id.jointBtn));
            dialog().dismiss();
        } else if (action == R.id.addToTwitter) {
            // The Twitter action starts a chooser. The wrapped intent's text must begin with the
            // item's title.
            android.content.Intent chooser = shadowOf(activity).getNextStartedActivity();
            android.content.Intent tweet = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
            assertTrue(tweet.getStringExtra(android.content.Intent.EXTRA_TEXT).startsWith(title));
        } else {
            // Every other action reaching here is expected to post to Facebook.
            waitToast("Facebook post success.");
        }
        // When the action changed the screen, one back press must return to the very same fragment
        // instance that was shown before.
        if (shown(activity) != before) {
            activity.onBackPressed();
            Phone.runServices();
            assertEquals(before, shown(activity));
        }
    }

    /** Types into a search field and presses the keyboard's search key. */
    static void search(View field, String text) {
        ((EditText) field).setText(text);
        ((EditText) field).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Phone.runServices();
    }

    @Test
    public void dedicatesToAUserByNameByMailAndPubliclyThenListsMyDedications() throws Exception {
        MainActivity activity = signedIn("Rhea");
        // The name gets a nanoTime remainder, so the name search below matches exactly one user.
        String name = "Vikram" + System.nanoTime() % 100000;
        String friend = register(name);
        queue(activity, "501");
        player(activity).findViewById(R.id.dedicate).performClick();
        Phone.runServices();
        Fragment dedicate = shown(activity);
        // privately, to an app user found by name, with a message
        dedicate.getView().findViewById(R.id.biscoot_buttonPrivate).performClick();
        Phone.runServices();
        View users = shown(activity).getView();
        search(users.findViewById(R.id.edtSearch), name);
        ListView found = (ListView) users.findViewById(R.id.listView);
        Phone.waitFor(() -> found.getAdapter().getCount() == 1);
        clickIn(found, 0, 0);
        android.app.AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) message.findViewById(R.id.editTextDialogUserInput)).setText("For you");
        // The positive button sends the private dedication with the typed message.
        message.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("Success");
        ShadowToast.reset();
        // by e-mail
        activity.onBackPressed();
        Phone.runServices();
        dedicate.getView().findViewById(R.id.mail_buttonPrivate).performClick();
        Phone.runServices();
        // The activity is recreated while the mail dialog is open. The dedicate fragment and the
        // dialog, found by tag "dialog", are then fetched again from the new activity.
        activity = controller.recreate().get(); // the screen turns while the mail dialog is open
        Phone.runServices();
        dedicate = shown(activity);
        View mail = ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        ((EditText) mail.findViewById(R.id.input)).setText("pal@mail.example");
        ((EditText) mail.findViewById(R.id.personalMessageInput)).setText("Listen");
        mail.findViewById(R.id.sendMail_button).performClick();
        waitToast("Success");
        ShadowToast.reset();
        // publicly: Facebook, Twitter, Google+
        dedicate.getView().findViewById(R.id.facebook_button).performClick();
        waitToast("Facebook post success.");
        dedicate.getView().findViewById(R.id.twitter_button).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        dedicate.getView().findViewById(R.id.google_button).performClick();
        // Google+ sharing goes out as an ACTION_SEND intent, while Twitter only has to start some
        // activity.
        assertEquals(android.content.Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());

        ListView mine = tabList(myZone(activity, 2), 2);
        // Two rows are expected: the private dedication to the user and the one sent by e-mail.
        // The public posts are not listed there.
        assertEquals("[Rain Dance First Light By: Rhea Zone, Rain Dance First Light By: Rhea Zone]", waitRows(mine, "Rain Dance").toString());
        share(activity, () -> clickIn(mine, 0, R.id.adapterAutoBtn), R.id.recommend, "Rain Dance");
        // the friend has the dedication too
        assertTrue(get("http://app.musicservice.example/mjmobsvc/myjamservice.svc/xmlservice/getDedicated?PId=7&EmailID=" + friend).contains("For you"));
    }

    @Test
    public void networkFollowFindFriendsInviteActivitiesAndNotifications() throws Exception {
        String name = "Tara" + System.nanoTime() % 100000;
        // The friend is registered before sign-in, so the account can appear among the recent
        // users on the music home.
        String friend = register(name);
        MainActivity activity = signedIn("Neel");
        // follow friends (recent users) from the music home: follow, then unfollow
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1); // "Music"
        Phone.runServices();
        ListView sections = (ListView) shown(activity).getView().findViewById(R.id.home_list);
        Phone.waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getCount() > 5);
        // Row 2's heading opens the invite-by-mail dialog, and row 5's heading opens the
        // follow-friends list.
        clickIn(sections, 2, R.id.sectionHeading); // NETWORK & SOCIALISE WITH MUSIC: invite by e-mail
        ((EditText) dialog().findViewById(R.id.input)).setText("pal@mail.example");
        dialog().findViewById(R.id.sendMail_button).performClick();
        waitToast("Success");
        clickIn(sections, 5, R.id.sectionHeading); // FOLLOW FRIENDS
        ListView recent = listIn(shown(activity).getView().findViewById(R.id.listView1));
        // The row index is looked up by text, because other recent users may be listed before the
        // friend. Each click flips the row's label between Follow and UnFollow.
        int at = waitRows(recent, name).indexOf(name + " Zone Follow");
        clickIn(recent, at, R.id.FollowUnfollow);
        Phone.waitFor(() -> rows(recent).contains(name + " Zone UnFollow"));
        clickIn(recent, rows(recent).indexOf(name + " Zone UnFollow"), R.id.FollowUnfollow);
        Phone.waitFor(() -> rows(recent).contains(name + " Zone Follow"));

        // My Zone: find the friend by name and follow; following and followers with counts
        MyZoneNewFragment zone = myZone(activity, 3);
        View social = zone.getChildFragmentManager().findFragmentByTag("SOCIAL").getView();
        ListView list = tabList(zone, 3);
        search(social.findViewById(R.id.editFindFriends), name);
        // The social tab reuses one ListView and swaps its adapter, so the adapter's class tells
        // which view is showing: search results, following, notifications or the feed.
        Phone.waitFor(() -> list.getAdapter() instanceof com.obvevo.dev.bajao.adapter.UserSearchAdapter);
        assertEquals("[" + name + " Zone " + friend + "]", rows(list).toString());
        clickIn(list, 0, 0);
        waitToast("Added to your following list.");
        social.findViewById(R.id.followingLayout).performClick();
        Phone.waitFor(() -> list.getAdapter() instanceof com.obvevo.dev.bajao.adapter.FollowersItemAdapter);
        assertEquals("[" + name + " Zone]", rows(list).toString());
        // After one follow, the following count is 1 and the followers count is 0.
        assertEquals("1|0", text(social.findViewById(R.id.followingValue)) + "|" + text(social.findViewById(R.id.followersValue)));

        // the activity feed: the follow and a song shared on Twitter; a song's activity opens it
        queue(activity, "503");
        player(activity).findViewById(R.id.twitter).performClick();
        social.findViewById(R.id.profilePic).performClick();
        List<String> feed = waitRows(list, "Open Skies");
        // The feed must list the follow as row 1, below the newest row. That newest row is the
        // song activity, and clicking it opens the song's play popup.
        assertTrue(feed.toString(), feed.get(1).contains("is now following " + name + " Zone"));
        ShadowDialog.reset();
        clickIn(list, 0, 0);
        Phone.waitFor(() -> dialog() instanceof com.obvevo.dev.bajao.dialogs.PlayPauseDialog && dialog().isShowing()); // the song's play popup

        // notifications: the friend was told of the follow; the friend (on his phone) dedicates a song to the user
        assertTrue(get("http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/getNotifications?PId=7&EmailID=" + friend)
                .contains("started following you."));
        get("http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/addDedicated?DedicatedData=" + java.net.URLEncoder.encode(
                "<dedication><ConID>505</ConID><Tittle>Neon Streets</Tittle><By>" + friend + "</By><ByName>" + name + "</ByName><To>"
                + Pref.getString(com.obvevo.dev.bajao.enums.PrefType.EMAIL) + "</To><DType>1</DType><reqtype>D</reqtype></dedication>", "UTF-8"));
        social.findViewById(R.id.notificationLayout).performClick();
        Phone.waitFor(() -> list.getAdapter() instanceof com.obvevo.dev.bajao.adapter.NotificationItemAdapter);
        assertTrue(rows(list).toString(), rows(list).get(0).startsWith(name + " dedicated Neon Streets to you."));

        // a feed row drawn in a recycled view shares its own activity
        social.findViewById(R.id.profilePic).performClick();
        waitRows(list, "Open Skies");
        // Row 1 is drawn into row 0's view, passed as the recycled view. The share must still
        // carry row 1's own title, read from the adapter's item.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        String followed = ((com.obvevo.dev.bajao.model.ActivityBajao) list.getAdapter().getItem(1)).getTittle();
        share(activity, () -> recycled.findViewById(R.id.adapter_auto_Btn).performClick(), R.id.recommend, followed);
    }
}
