/*
 * Drives the app through Robolectric as a user would: start MainActivity, pick a drawer row, then
 * tap rows, buttons and option dialogs on the Video and Pix screens. It then checks what those
 * screens show, start or download. The static helpers at the end are a shared toolkit, also
 * imported by ShowTymRulesTest. start and idle call Phone.runServices and advance the main looper,
 * waitFor polls a condition while advancing that looper, and find, list, pageAt and refresh reach
 * into view trees, some by reflection. Screen data arrives asynchronously, so every check on
 * loaded data goes through waitFor rather than a single idle.
 */
package com.obvevo.dev.bajao.showtym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.fragments.PhotoRelatedStoriesFragment;
import com.obvevo.dev.bajao.fragments.PhotoStoryFragment;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.test.AppTest;
import com.obvevo.test.Phone;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

public class ShowTymJobsTest extends AppTest {

    @Test
    public void videosAndGossipTabsListTheirItemsPageByPage() {
        MainActivity activity = start();
        drawer(activity, 2); // "Video"
        Fragment tabs = shown(activity);
        assertTrue(tabs instanceof ShowtymVideoTabFragment);
        // seven videos come in pages of five: the second page follows as the list shows its end
        ListView videos = list(tabs.getChildFragmentManager().findFragmentByTag("VIDEOS"));
        // Seven rows appear only once the second page has been appended to the first five, so this
        // waits for both loads.
        waitFor(() -> count(videos) == 7);
        assertEquals("Making of Rain Dance", item(videos, 0).getTitle());
        assertEquals("Golden Strings Concert", item(videos, 6).getTitle());
        // A row check shared with MyZoneJobsTest, applied to this screen's view and its video
        // list.
        com.obvevo.dev.bajao.fragments.MyZoneJobsTest.assertRowsOnScreen(tabs.getView(), videos);

        TabHost host = (TabHost) tabs.getView().findViewById(android.R.id.tabhost);
        // The second tab is opened by clicking its tab view, as a user does.
        host.getTabWidget().getChildTabViewAt(1).performClick();
        idle();
        // Each tab is a child fragment, found by its tag in the tab fragment's child manager
        // rather than the activity's.
        ListView gossip = list(tabs.getChildFragmentManager().findFragmentByTag("GOSSIPS"));
        waitFor(() -> count(gossip) == 3);
        assertEquals("Text Stories", item(gossip, 0).getType());
    }

    @Test
    public void pixListsPhotoStoriesAndRefreshes() {
        MainActivity activity = start();
        drawer(activity, 3); // "Pix"
        Fragment pix = shown(activity);
        assertTrue(pix instanceof ShowtymHomeFragment);
        ListView photos = list(pix);
        waitFor(() -> count(photos) == 3);
        assertEquals("Photo", item(photos, 0).getType());
        // Besides loading, the Pix screen sets the action bar title.
        assertEquals("Pix", activity.getSupportActionBar().getTitle());

        // pull to refresh: the list starts again from page 1, without the old rows, also when pulled
        // again before the first page came
        java.util.concurrent.CountDownLatch answers = new java.util.concurrent.CountDownLatch(1);
        // The current default selector is saved so the finally block can put it back.
        java.net.ProxySelector phone = java.net.ProxySelector.getDefault();
        // While Phone.held with this unreleased latch is the default selector, the test expects no
        // page to arrive.
        java.net.ProxySelector.setDefault(Phone.held(answers, false));
        try {
            // Two pulls in a row, the second before any answer came, must still leave zero rows.
            refresh(pix);
            refresh(pix);
            assertEquals(0, count(photos));
        } finally {
            // The selector is restored and the latch counted down in finally, so a failed
            // assertion does not leave the network held for later tests.
            java.net.ProxySelector.setDefault(phone);
            answers.countDown();
        }
        waitFor(() -> count(photos) == 3);
        // Extra idle passes give a late answer to the first pull time to arrive, and the count
        // must stay at 3 rather than grow to 6.
        for (int i = 0; i < 10; i++)
            idle();
        assertEquals(3, count(photos));
    }

    @Test
    public void videoDetailPlaysRatesSharesAndSaves() throws Exception {
        // Rating needs a signed-in user, so the preferences are set before the activity starts.
        signIn("video.rater@example.com");
        MainActivity activity = start();
        drawer(activity, 2);
        ListView videos = list(shown(activity).getChildFragmentManager().findFragmentByTag("VIDEOS"));
        waitFor(() -> count(videos) == 7);
        tap(videos, 0);
        Fragment detail = shown(activity);
        assertTrue(detail instanceof ShowtymVideoDetailFragment);
        View view = detail.getView();
        assertEquals("Making of Rain Dance", text(view, R.id.txt_title));
        assertTrue(text(view, R.id.views).endsWith(" Views"));
        assertTrue(text(view, R.id.content_story).contains("the full story of the clip"));
        // Before the user rates, the stars show the rating from the server's answer.
        assertEquals(3.0f, ((RatingBar) view.findViewById(R.id.ratingBar)).getRating(), 0.01);
        ListView related = (ListView) view.findViewById(R.id.relatedList);
        waitFor(() -> count(related) == 3);

        // a related item opens in place
        tap(related, 1);
        // The title changes on the view captured earlier, so the related item loads into the same
        // detail screen rather than opening a new one.
        assertEquals("Monsoon Heart Video", text(view, R.id.txt_title));

        // play: the server names the video's URL, which opens in a player
        view.findViewById(R.id.rlInner).performClick();
        // Play asks the server for the URL first, so the player activity starts only after that
        // answer. peek leaves the intent queued for the get below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://media.musicportal.example/v/35284.mp4", play.getDataString());

        // rate five stars: stored on the server, the new average shows
        option(activity, view, R.id.action_rate);
        // The rating dialog is found by its tag, rate, in the activity's fragment manager.
        DialogFragment rate = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rate");
        ((RatingBar) rate.getDialog().findViewById(R.id.ratingBar)).setRating(5);
        rate.getDialog().findViewById(R.id.btn_ok).performClick();
        RatingBar bar = (RatingBar) view.findViewById(R.id.ratingBar);
        // The bar moves to the new value only after the server answers, hence the wait.
        waitFor(() -> bar.getRating() == 5.0f);

        // share through the picked app
        shareApp();
        // The menu item is clicked through the activity's shadow once shareApp has registered a
        // target.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent sent = pickFirstShareApp(activity);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Monsoon Heart Video\nhttp://www.portal.example/description/35284/"));

        // save: the video goes to the download manager
        option(activity, view, R.id.action_save);
        // Robolectric's DownloadManager shadow records enqueued requests instead of downloading
        // them.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor(() -> downloads.getRequestCount() == 1);
        assertEquals("http://media.musicportal.example/v/35284.mp4", shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void photoStoryPagesThenRelatedStoriesRateAndSaveAPicture() {
        signIn("photo.rater@example.com");
        MainActivity activity = start();
        drawer(activity, 3);
        ListView photos = list(shown(activity));
        waitFor(() -> count(photos) == 3);
        tap(photos, 0);
        Fragment story = shown(activity);
        assertTrue(story instanceof PhotoStoryFragment);
        ViewPager pager = (ViewPager) story.getView().findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter().getCount() == 4); // three pictures and the closing page
        assertNotNull(story.getView().findViewById(R.id.indicator));
        // One more idle lets the pager lay out its pages before pageAt reads them.
        idle();
        View page = pageAt(pager, 0);
        // The caption carries the picture's number in brackets; trim drops the whitespace around
        // it.
        assertEquals("Backstage at City Nights (1)", text(page, R.id.content_shortdesc).trim());

        // save the picture, in its gallery size
        page.findViewById(R.id.moreOptions).performClick();
        idle();
        dialogView(activity).findViewById(R.id.action_save).performClick();
        idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // A picture save is enqueued right away, so an idle is enough here and no wait is needed.
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://img.musicportal.example/g/36001_1_480X600.jpg", shadowOf(downloads.getRequest(0)).getUri().toString());

        // share it through the picked app
        shareApp();
        page.findViewById(R.id.moreOptions).performClick();
        idle();
        dialogView(activity).findViewById(R.id.action_share).performClick();
        Intent sent = pickFirstShareApp(activity);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Backstage at City Nights\nhttp://www.portal.example/description/36001/"));

        // after the last picture: the related stories, with the story's rating
        pager.setCurrentItem(3);
        idle();
        // Moving to page 3, the closing page, replaces the story in the container with
        // PhotoRelatedStoriesFragment.
        Fragment end = shown(activity);
        assertTrue(end instanceof PhotoRelatedStoriesFragment);
        assertEquals("Backstage at City Nights", text(end.getView(), R.id.title));
        android.widget.GridView grid = (android.widget.GridView) end.getView().findViewById(R.id.related_gridView);
        waitFor(() -> count(grid) == 2);

        // rate it from the closing page
        end.getView().findViewById(R.id.moreOptions).performClick();
        idle();
        dialogView(activity).findViewById(R.id.action_rate).performClick();
        idle();
        DialogFragment rate = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rate");
        ((RatingBar) rate.getDialog().findViewById(R.id.ratingBar)).setRating(4);
        rate.getDialog().findViewById(R.id.btn_ok).performClick();
        // On this screen the rating shows in ratingsImage, not in the ratingBar of the video
        // screen.
        RatingBar bar = (RatingBar) end.getView().findViewById(R.id.ratingsImage);
        waitFor(() -> bar.getRating() == 4.0f);

        // replay goes back to the pictures; a related story opens
        end.getView().findViewById(R.id.replay_gallery_btn).performClick();
        idle();
        assertTrue(shown(activity) instanceof PhotoStoryFragment);
        ViewPager storyPager = (ViewPager) shown(activity).getView().findViewById(R.id.pager);
        // The new pager may not have an adapter yet, so the wait checks for null before counting.
        waitFor(() -> storyPager.getAdapter() != null && storyPager.getAdapter().getCount() > 3);
        storyPager.setCurrentItem(3);
        idle();
        Fragment end2 = shown(activity);
        android.widget.GridView grid2 = (android.widget.GridView) end2.getView().findViewById(R.id.related_gridView);
        waitFor(() -> count(grid2) == 2);
        // Opening a related story must bring up a new story screen with its own four pages.
        tap(grid2, 0);
        idle();
        Fragment next = shown(activity);
        assertTrue(next instanceof PhotoStoryFragment);
        ViewPager pager2 = (ViewPager) next.getView().findViewById(R.id.pager);
        waitFor(() -> pager2.getAdapter().getCount() == 4);
        idle();
        assertEquals("Meera Das in the Hills (1)", text(pageAt(pager2, 0), R.id.content_shortdesc).trim());
    }

    // --- the phone and the user ---

    static MainActivity start() {
        // setup takes the activity through create, start and resume, so its views exist before any
        // helper looks them up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.runServices();
        return activity;
    }

    /**
     * Marks the user as signed in through preferences alone, with no sign-in request; call it
     * before start so the screens read it.
     */
    static void signIn(String email) {
        Pref.set(PrefType.EMAIL, email);
        Pref.set(PrefType.SignInResult, true);
    }

    /**
     * Clicks a drawer row by position, passing the position as the id as well and no row view.
     */
    static void drawer(MainActivity activity, int row) {
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, row, row);
        idle();
    }

    /**
     * The fragment now in the main container, which each screen change replaces.
     */
    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the main looper (and its clock, so the lists lay out) until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Every check first advances the main looper by 50 ms, so delayed posts and layout passes
        // run between checks.
        Phone.waitFor(() -> {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /**
     * A single step: Phone.runServices, then 50 ms of the main looper.
     */
    static void idle() {
        Phone.runServices();
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The list inside a screen's SuperListview. */
    static ListView list(Fragment fragment) {
        // The list sits inside R.id.listView's subtree rather than being that view, so it is
        // searched for.
        return find(fragment.getView().findViewById(R.id.listView), ListView.class);
    }

    /**
     * Depth-first search: it returns the view itself if it matches, otherwise the first match
     * among its descendants in child order, or null if there is none.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Zero while no adapter is set, so polling may start before the screen attaches one.
     */
    static int count(AbsListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * The adapters on these screens hold ShowTymHomeContent items; the cast fails on any other
     * adapter.
     */
    static ShowTymHomeContent item(AbsListView list, int position) {
        return (ShowTymHomeContent) list.getAdapter().getItem(position);
    }

    /** Taps a row as the user does (the row's own click listener). */
    static void tap(AbsListView list, int position) {
        // Builds a new row view with no convertView and clicks it, which reaches only a click
        // listener the row sets itself, not the list's OnItemClickListener.
        list.getAdapter().getView(position, null, list).performClick();
        idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Pulls the list down: the refresh listener the screen set. */
    static void refresh(Fragment fragment) {
        // The SwipeRefreshLayout is looked up inside the list view's subtree.
        SwipeRefreshLayout layout = find(fragment.getView().findViewById(R.id.listView), SwipeRefreshLayout.class);
        try {
            // The listener is read from the private mListener field because there is no public
            // getter; if that field is not found, the error becomes an AssertionError.
            Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static View pageAt(ViewPager pager, int position) {
        try {
            // A ViewPager's child order need not match page positions, so each child's position is
            // read from the non-public field of its LayoutParams.
            Field field = ViewPager.LayoutParams.class.getDeclaredField("position");
            field.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (field.getInt(child.getLayoutParams()) == position)
                    return child;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Reached when the page is not among the pager's current children, for example before
        // layout or when it lies far from the current item.
        throw new AssertionError("no page " + position);
    }

    /** Opens the screen's options (rate, share, save) and picks one. */
    static void option(MainActivity activity, View screen, int action) {
        // The options view opens the more-options dialog, and idle lets its fragment transaction
        // run before dialogView looks it up.
        screen.findViewById(R.id.options).performClick();
        idle();
        dialogView(activity).findViewById(action).performClick();
        idle();
    }

    static View dialogView(MainActivity activity) {
        // findFragmentByTag gives null when the dialog is not showing, and getView then throws.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ShowTymMoreOptionDialogFragment");
        return dialog.getView();
    }

    /** An app on the phone that takes shared text. */
    static void shareApp() {
        // Built by hand with package, class and label so that the share list can both show and
        // launch it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.chat";
        info.activityInfo.name = "com.example.chat.Share";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.example.chat";
        info.nonLocalizedLabel = "Chat";
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Registered for ACTION_SEND with text/plain, so only a query for that intent resolves to
        // this entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
    }

    static Intent pickFirstShareApp(MainActivity activity) {
        idle();
        // The share chooser is a PopupWindow, read back as the latest one the application's shadow
        // saw.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView apps = (ListView) popup.getContentView().findViewById(R.id.shareList);
        // Row 0 is the single app that shareApp registered; the intent it starts is then taken
        // from the activity's shadow.
        apps.performItemClick(null, 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        return sent;
    }

}
