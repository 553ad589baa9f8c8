/*
 * Drives GCM messages end to end. push broadcasts a message, runs the started GcmIntentService on
 * a worker thread and polls for the notification it posts. tap rebuilds MainActivity from that
 * notification's intent and delivers the service starts it makes. The tests check which message
 * types get a notification, which carry a large icon for the item, and which screen or player
 * state a tap leads to. Each push clears earlier notifications first, so the one found belongs to
 * the current message.
 */
package com.obvevo.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.fragments.AlbumFragment;
import com.obvevo.dev.bajao.fragments.PhotoStoryFragment;
import com.obvevo.dev.bajao.showtym.ShowtymVideoDetailFragment;
import com.obvevo.test.AppTest;
import com.obvevo.test.Phone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class PushJobsTest extends AppTest {

    @Test
    public void eachKnownTypeBecomesANotificationThatOpensItsItem() {
        // type__contentId__message, as the server sends them
        String[] messages = {"0__NA__News for you", "1__Rain Dance__New song", "2__First Light__New album",
                "3__68__A playlist", "4__81__A compilation", "5__91__Masters", "6__NA__Offer", "7__NA__Update",
                "8__36001__New photos", "9__35282__New video"};
        // Indexed by message type, this holds the fragment class expected in the container after a
        // tap, or null where no screen is checked.
        Class<?>[] opens = {null, null, AlbumFragment.class, AlbumFragment.class, AlbumFragment.class,
                AlbumFragment.class, null, null, PhotoStoryFragment.class, ShowtymVideoDetailFragment.class};
        for (int type = 0; type < messages.length; type++) {
            Notification notification = push(messages[type]);
            assertNotNull(messages[type], notification);
            // Types 0, 6 and 7 carry NA instead of an item, so they are expected to have no large
            // icon; every other type must have one.
            boolean banner = type != 0 && type != 6 && type != 7;
            // the server's picture of the item, where the type has one
            assertEquals(messages[type], banner, notification.getLargeIcon() != null);

            MainActivity activity = tap(notification);
            Class<?> screen = opens[type];
            if (screen != null)
                Phone.waitFor(() -> screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container)));
            if (type == 8) // the story's pictures, and the closing page
                Phone.waitFor(() -> ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount() == 4);
            if (type == 9) // the video's own page, as the server gives it
                assertEquals("Making of Rain Dance", ((android.widget.TextView) activity.findViewById(R.id.txt_title)).getText().toString());
            if (type == 1)
                Phone.waitFor(() -> Phone.music.getCurrentSong() != null
                        && "Rain Dance".equals(Phone.music.getCurrentSong().getContentTitle()));
        }
    }

    @Test
    public void anItemTheServerCannotGiveIsStillNotified() {
        // These are names and an id the server has no item for: the notification must still
        // appear, only without the picture.
        for (String message : new String[] {"1__No Such Song__New song", "2__No Such Album__New album", "8__99999__New photos"}) {
            Notification notification = push(message);
            assertNotNull(message, notification);
            assertNull(message, notification.getLargeIcon());
        }
    }

    @Test
    public void aMessageOfAnUnknownTypeMakesNone() {
        // 12 is outside the known 0 to 9, so push returns null once the service reaches its wait
        // without posting.
        assertNull(push("12__501__Unknown"));
    }

    /**
     * GCM delivers the message: the receiver hands it to the service, whose handling runs off the
     * main thread as an IntentService's does. Returns the notification it posted, or null once
     * the service has gone on to its after-message wait without posting one.
     */
    static Notification push(String price) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears notifications from earlier pushes so the poll below sees only this message's.
        manager.cancelAll();
        // The category is the app's package, as GCM addresses it, and the message travels in the
        // extra named price.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("price", price));
        // The receiver runs on the main looper, which must be idled before its service start is
        // recorded.
        ShadowLooper.idleMainLooper();
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // The service is created here rather than by the start request, and its handler is then
        // called directly.
        final GcmIntentService service = Robolectric.setupService(GcmIntentService.class);
        Thread worker = new Thread(() -> service.onHandleIntent(started));
        // The thread is a daemon, so a worker left in its wait does not keep the JVM alive.
        worker.setDaemon(true);
        worker.start();
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            if (!shadowOf(manager).getAllNotifications().isEmpty())
                return shadowOf(manager).getAllNotifications().get(0);
            // The notification check runs first on each pass, so a notification posted just before
            // the wait is still returned.
            if (worker.getState() == Thread.State.TIMED_WAITING)
                return null;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the service did not finish " + price);
    }

    /** Tapping the notification starts the app with its intent. */
    static MainActivity tap(Notification notification) {
        // getSavedIntent recovers the intent the PendingIntent was built from.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume with that intent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Service starts made during launch reach the music or download service only through
        // runServices.
        Phone.runServices();
        return activity;
    }
}
