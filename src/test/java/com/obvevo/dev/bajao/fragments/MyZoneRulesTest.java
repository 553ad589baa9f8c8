/*
 * Robolectric tests of My Zone's guard rails, run through MainActivity with the helpers imported
 * from MyZoneJobsTest. The first test has a signed-out user try to dedicate a song, which is
 * refused. Opening My Zone then routes through sign-in and lands on My Zone afterwards. The second
 * walks the input checks for playlist saving, friend search, e-mail invites and user search. The
 * third cuts the network under the followers view and expects a retry button that reloads that
 * list into the shared tab list.
 */
package com.obvevo.dev.bajao.fragments;

import static com.obvevo.dev.bajao.fragments.MyZoneJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.FollowersItemAdapter;
import com.obvevo.test.AppTest;
import com.obvevo.test.Phone;

import java.net.ProxySelector;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class MyZoneRulesTest extends AppTest {

    @Test
    public void aSignedOutUserIsToldToSignInAndMyZoneSendsHimThereFirst() throws Exception {
        MainActivity activity = start();
        queue(activity, "501");
        ListView songs = album(activity);
        clickIn(songs, 0, R.id.adapter_auto_Btn);
        // The dedicate action sits in the popup opened from the first song row's auto button; a
        // signed-out user gets a toast, and the album stays in the container.
        popup().findViewById(R.id.dedicate).performClick();
        Phone.runServices();
        assertEquals("Please sign in and try again.", toast());
        assertTrue(shown(activity) instanceof AlbumFragment);

        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 6, 6); // "My Zone"
        Phone.runServices();
        // Drawer row 6 is My Zone; for a signed-out user the container shows the sign-in screen
        // instead.
        assertTrue(shown(activity) instanceof SignInFragment);
        // A newly registered user is used so the playlist list checked below has nothing in it.
        signIn(activity, register("Uma"));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the sign-in screen goes on after 300 ms
        Phone.waitFor(() -> shown(activity) instanceof MyZoneNewFragment); // back to where he was going
        // a new user has no playlists yet: the list says so
        View playlists = ((MyZoneNewFragment) shown(activity)).getChildFragmentManager().findFragmentByTag("PLAYLIST").getView();
        Phone.waitFor(() -> playlists.findViewById(R.id.empty_textView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void harmlessMistakesAreCaughtOnTheScreen() throws Exception {
        MainActivity activity = signedIn("Kavi");
        queue(activity, "501");
        player(activity).findViewById(R.id.saveAsPlaylist).performClick();
        Dialog create = dialog();
        // Submitting with an empty name is refused on the spot: a toast, and the dialog stays open
        // so a name can still be typed.
        create.findViewById(R.id.submitBtn).performClick(); // no name
        assertEquals("Please enter name of playlist.", toast());
        assertTrue(create.isShowing());
        ((EditText) create.findViewById(R.id.playListName)).setText("Quiet");
        submit(create); // private: no invitation offered
        // Tab 0 of My Zone lists the user's playlists; the new one shows with its privacy in
        // brackets.
        ListView mine = tabList(myZone(activity, 0), 0);
        waitRows(mine, "Quiet ( Private )");
        // A private playlist's row must report its invite button as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, mine.getAdapter().getView(0, null, mine).findViewById(R.id.adapter_inviteFriend_Btn).getVisibility());

        MyZoneNewFragment zone = myZone(activity, 3);
        // Friend search lives in the SOCIAL child fragment of tab 3; an empty query is refused
        // with a toast.
        search(zone.getChildFragmentManager().findFragmentByTag("SOCIAL").getView().findViewById(R.id.editFindFriends), "");
        assertEquals("First enter something.", toast());

        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1); // "Music"
        Phone.runServices();
        ListView sections = (ListView) shown(activity).getView().findViewById(R.id.home_list);
        // The home list fills asynchronously; waiting for more than five rows guarantees that row
        // 2, the invite-by-e-mail heading, exists before it is clicked.
        Phone.waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getCount() > 5);
        clickIn(sections, 2, R.id.sectionHeading); // invite by e-mail
        ((EditText) dialog().findViewById(R.id.input)).setText("pal@");
        // "pal@" has nothing after the @, so the address check refuses it with a toast.
        dialog().findViewById(R.id.sendMail_button).performClick();
        assertEquals("Please enter correct email address to continue.", toast());

        // dedicating to an app user nobody is called
        player(activity).findViewById(R.id.recommendBtn).performClick();
        Phone.runServices();
        shown(activity).getView().findViewById(R.id.biscoot_buttonPrivate).performClick();
        Phone.runServices();
        // Appending System.nanoTime makes the name unique for each run, so no user can match it
        // and the search must come back empty.
        search(shown(activity).getView().findViewById(R.id.edtSearch), "Nobody" + System.nanoTime());
        waitToast("No user found , Modify search");
    }

    @Test
    public void aNetworkErrorOnTheFollowersOffersRetryOfThatList() throws Exception {
        MainActivity activity = signedIn("Dev");
        MyZoneNewFragment zone = myZone(activity, 3);
        View social = zone.getChildFragmentManager().findFragmentByTag("SOCIAL").getView();
        ListView list = tabList(zone, 3);
        Phone.waitFor(() -> list.getAdapter() != null); // the activity feed
        // Clearing the cache keeps the followers request from being answered from memory, so it
        // really meets the broken network.
        RequestManager.clearCache();
        ProxySelector phone = ProxySelector.getDefault();
        ProxySelector.setDefault(Phone.network(true)); // the network is down
        View retry = social.findViewById(R.id.btnRetry);
        try {
            social.findViewById(R.id.followersLayout).performClick();
            Phone.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        } finally {
            // The saved default is restored even if the wait fails, so the retry below and later
            // tests use the working network again.
            ProxySelector.setDefault(phone);
        }
        retry.performClick();
        // Retry reloads the followers into the same ListView that held the activity feed, so the
        // check is on its adapter type.
        Phone.waitFor(() -> list.getAdapter() instanceof FollowersItemAdapter);
        // The new user has no followers, so the count reads 0.
        assertEquals("0", text(social.findViewById(R.id.followersValue)));
    }
}
