/*
 * Checks the rules around the Video and Pix screens rather than their main paths. A text story
 * offers neither play nor options, and rating needs a signed-in user. A rating dialog survives the
 * activity being recreated, and a cancelled load can be retried. It reuses ShowTymJobsTest's
 * static helpers for starting, navigating and waiting.
 */
package com.obvevo.dev.bajao.showtym;

import static com.obvevo.dev.bajao.showtym.ShowTymJobsTest.count;
import static com.obvevo.dev.bajao.showtym.ShowTymJobsTest.drawer;
import static com.obvevo.dev.bajao.showtym.ShowTymJobsTest.idle;
import static com.obvevo.dev.bajao.showtym.ShowTymJobsTest.list;
import static com.obvevo.dev.bajao.showtym.ShowTymJobsTest.option;
import static com.obvevo.dev.bajao.showtym.ShowTymJobsTest.shown;
import static com.obvevo.dev.bajao.showtym.ShowTymJobsTest.start;
import static com.obvevo.dev.bajao.showtym.ShowTymJobsTest.tap;
import static com.obvevo.dev.bajao.showtym.ShowTymJobsTest.text;
import static com.obvevo.dev.bajao.showtym.ShowTymJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.test.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShowTymRulesTest extends AppTest {

    @Test
    public void aTextStoryHasNoPlayAndRatingNeedsASignedInUser() {
        // No email is stored, so the user counts as signed out for the rating check below.
        Pref.set(PrefType.EMAIL, "");
        MainActivity activity = start();
        drawer(activity, 2);
        Fragment tabs = shown(activity);
        ((TabHost) tabs.getView().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        idle();
        ListView gossip = list(tabs.getChildFragmentManager().findFragmentByTag("GOSSIPS"));
        waitFor(() -> count(gossip) == 3);
        tap(gossip, 0);
        View detail = shown(activity).getView();
        assertEquals("Asha Verma Records a New Album", text(detail, R.id.txt_title));
        // Text stories hide both the play icon and the options button.
        assertEquals(View.GONE, detail.findViewById(R.id.imageView_play).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.options).getVisibility());
        detail.findViewById(R.id.rlInner).performClick();
        idle();
        // A click on the play area of a text story must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a video rated while signed out: asked to sign in, the rating stays
        activity.onBackPressed();
        idle();
        // The tab fragment is looked up again after going back instead of reusing the earlier
        // reference.
        tabs = shown(activity);
        ((TabHost) tabs.getView().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(0).performClick();
        idle();
        ListView videos = list(tabs.getChildFragmentManager().findFragmentByTag("VIDEOS"));
        waitFor(() -> count(videos) > 0);
        // The last loaded video is opened; its rating bar starts at 3.
        tap(videos, count(videos) - 1);
        View video = shown(activity).getView();
        option(activity, video, R.id.action_rate);
        DialogFragment rate = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rate");
        ((RatingBar) rate.getDialog().findViewById(R.id.ratingBar)).setRating(1);
        rate.getDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        // Rating while signed out shows this toast and nothing more.
        assertEquals("Please Login First For Rate", ShadowToast.getTextOfLatestToast());
        // The bar keeps the server's 3 rather than the 1 that was picked.
        assertEquals(3.0f, ((RatingBar) video.findViewById(R.id.ratingBar)).getRating(), 0.01);
    }

    @Test
    public void aRatingDialogTurnedWithTheScreenStillRates() {
        ShowTymJobsTest.signIn("turned.rater@example.com");
        // The controller is kept so that the activity can be recreated later in this test.
        org.robolectric.android.controller.ActivityController<MainActivity> phone = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = phone.get();
        idle();
        drawer(activity, 2);
        ListView videos = list(shown(activity).getChildFragmentManager().findFragmentByTag("VIDEOS"));
        waitFor(() -> count(videos) == 7);
        tap(videos, 4);
        option(activity, shown(activity).getView(), R.id.action_rate);
        // recreate yields a new activity, so the rating dialog must be looked up again in its
        // fragment manager, where it was restored under the same tag.
        activity = phone.recreate().get();
        idle();
        DialogFragment rate = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rate");
        ((RatingBar) rate.getDialog().findViewById(R.id.ratingBar)).setRating(4);
        rate.getDialog().findViewById(R.id.btn_ok).performClick();
        // The rating counts as sent once the thank-you toast appears.
        waitFor(() -> "Thanks for rating.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCancelledLoadOffersRetryWhichLoadsTheList() {
        MainActivity activity = start();
        drawer(activity, 3);
        Fragment pix = shown(activity);
        View screen = pix.getView();
        // Cancelling the first load shows a message and makes the retry button visible.
        screen.findViewById(R.id.btnCancel).performClick();
        assertEquals("Cancelled.", text(screen, R.id.msg));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnRetry).getVisibility());
        screen.findViewById(R.id.btnRetry).performClick();
        ListView photos = list(pix);
        // the retry's answer hides the refresh views (the first answer may have come before Cancel)
        waitFor(() -> screen.findViewById(R.id.refreshFrameLayout).getVisibility() != View.VISIBLE && count(photos) >= 3);
    }
}
