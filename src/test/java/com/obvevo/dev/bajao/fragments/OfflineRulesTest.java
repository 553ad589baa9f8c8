/*
 * Robolectric checks of the gates the offline, plan and activation flows depend on, reusing
 * OfflineJobsTest's helpers. A download and the Offline Music screen need a signed-in user, and
 * then a plan. The coupon and retailer dialogs validate their fields before anything is sent. The
 * activation screen refuses empty credentials and refuses an SMS ticket it did not accept.
 */
package com.obvevo.dev.bajao.fragments;

import static com.obvevo.dev.bajao.fragments.OfflineJobsTest.album;
import static com.obvevo.dev.bajao.fragments.OfflineJobsTest.buyPlan;
import static com.obvevo.dev.bajao.fragments.OfflineJobsTest.dialog;
import static com.obvevo.dev.bajao.fragments.OfflineJobsTest.drawer;
import static com.obvevo.dev.bajao.fragments.OfflineJobsTest.offlineSong;
import static com.obvevo.dev.bajao.fragments.OfflineJobsTest.openAlbum;
import static com.obvevo.dev.bajao.fragments.OfflineJobsTest.shown;
import static com.obvevo.dev.bajao.fragments.OfflineJobsTest.signedIn;
import static com.obvevo.dev.bajao.fragments.OfflineJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obvevo.activation.ActivationScreen;
import com.obvevo.activation.ActivationStore;
import com.obvevo.activation.BinarySMSReceiver;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.test.AppTest;
import com.obvevo.test.Phone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the offline, plan and activation jobs rest on. */
public class OfflineRulesTest extends AppTest {

    @Test
    public void downloadNeedsASignedInUser() {
        // start(null) runs with no sign-in prefs written, so the app sees a signed-out user.
        MainActivity activity = start(null);
        offlineSong(activity, openAlbum(activity, album("501", "First Light")), 0);
        assertEquals("Please sign in and try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof AlbumFragment);
        // A refused download leaves the album on screen and stores no row.
        assertTrue(App.getDb().getList().isEmpty());
    }

    @Test
    public void offlineMusicWithNothingDownloadedNeedsSignInThenABalance() {
        MainActivity activity = start(null);
        drawer(activity, 5);
        assertTrue(shown(activity) instanceof SignInFragment);

        // Signing in only writes prefs; the next drawer tap reads them, so the same running
        // activity now sends the user to the plans.
        signedIn();
        drawer(activity, 5);
        Phone.waitFor(() -> shown(activity) instanceof ChoosePlanFragment);

        buyPlan(activity);
        drawer(activity, 5);
        Phone.waitFor(() -> shown(activity) instanceof OfflineTabFragment);
        OfflineFragment songs = (OfflineFragment) shown(activity).getChildFragmentManager().findFragmentById(R.id.tab_1);
        // With a plan bought but nothing downloaded, the songs tab shows its empty view.
        assertEquals(View.VISIBLE, songs.getView().findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void couponAndRetailerFieldsAreCheckedBeforeSending() {
        MainActivity activity = start(signedIn());
        View popup = dialog(activity, 12, "Redeem coupon");
        popup.findViewById(R.id.okBtn).performClick();
        // Errors are set on the EditText itself and read back through error().
        assertEquals("Enter Coupon Code.", error(popup, R.id.edtCoupon));
        ((EditText) popup.findViewById(R.id.edtCoupon)).setText("SCRATCH-1234");
        ((EditText) popup.findViewById(R.id.edtcustomerMobile)).setText("987654321");
        popup.findViewById(R.id.okBtn).performClick();
        assertEquals("Enter 10 digit mobile no", error(popup, R.id.edtcustomerMobile));

        View prompt = dialog(activity, 13, "Retailer");
        prompt.findViewById(R.id.okBtn).performClick();
        assertEquals("Enter retailer id.", error(prompt, R.id.edtid));
        ((EditText) prompt.findViewById(R.id.edtid)).setText("shop9");
        ((EditText) prompt.findViewById(R.id.edtconfirmid)).setText("shop8");
        prompt.findViewById(R.id.okBtn).performClick();
        // Mismatched retailer ids are reported on the confirm field.
        assertEquals("Both retailer id should match", error(prompt, R.id.edtconfirmid));

        Phone.runServices();
        // No alert and no toast means no answer came back for the invalid forms, and the OK button
        // stays enabled for another try.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.findViewById(R.id.okBtn).isEnabled());
    }

    @Test
    public void activationNeedsIdAndPasswordAndRefusesABadSmsTicket() {
        Pref.set(PrefType.EMAIL, "customer@mail.example");
        ActivationScreen screen = Robolectric.buildActivity(ActivationScreen.class,
                new Intent(App.getContext(), ActivationScreen.class)).setup().get();
        screen.findViewById(R.id.btn_login).performClick();
        // Login with both fields empty is refused with a toast.
        assertEquals("Enter valid UserName & Password", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btn_SMS).performClick();
        Intent sms = new Intent(BinarySMSReceiver.UPDATE_UI_ACTION);
        // A broadcast shaped like the SMS receiver's update and carrying ActivationStore.contentid
        // must still be refused.
        sms.putExtra("isActivated", "OK#1234567890#" + ActivationStore.contentid);
        screen.sendBroadcast(sms);
        Phone.runServices();
        assertEquals("Activation Fail..", ShadowToast.getTextOfLatestToast());
        // The refusal leaves activation off and the screen open.
        assertFalse(ActivationStore.isActive(screen));
        assertFalse(screen.isFinishing());
    }

    static String error(View screen, int field) {
        // Returns null when the field has no error, so assertions can compare plain strings.
        CharSequence error = ((EditText) screen.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }
}
