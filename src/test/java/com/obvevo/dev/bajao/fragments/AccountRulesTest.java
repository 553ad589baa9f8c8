/*
 * Robolectric tests that drive the account, settings, search and language screens the way a user
 * does and check each rule by the toast it raises. Most form tests repeat one pattern. Each press
 * of the submit button fixes only the field the previous toast named, so the toasts must come in
 * the order the form checks its fields. The tests share the screen, typing and server helpers
 * statically imported from AccountJobsTest, and Phone, which runs the app's services and waits for
 * conditions. submitted clears the toast record before every press, so a toast left over from an
 * earlier press can never satisfy the next wait.
 */
package com.obvevo.dev.bajao.fragments;

import static com.obvevo.dev.bajao.fragments.AccountJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.dialogs.EnterOTPDialog;
import com.obvevo.dev.bajao.dialogs.ForgotPassFragment;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.test.AppTest;
import com.obvevo.test.Phone;

import java.net.ProxySelector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths under the account, settings, search and language jobs. */
public class AccountRulesTest extends AppTest {

    /**
     * Clears the recorded toasts first; otherwise waitToast could match the same text from the
     * previous press and pass even if this click raised nothing.
     */
    static void submitted(View form, int button, String expected) {
        ShadowToast.reset();
        click(form, button);
        waitToast(expected);
    }

    @Test
    public void signUpRefusesEachMistakeAndAnEmailAlreadyRegistered() throws Exception {
        // The account is created before the app starts, so its email, returned as taken, is
        // already registered by the time the otherwise valid form is sent at the end.
        String taken = newAccount("blue7hour");
        MainActivity activity = start();
        click(drawer(activity, ACCOUNT).getView(), R.id.signup);
        View v = shown(activity).getView();
        // An empty form is the first refusal; every later step adds one field and expects the next
        // rule's message.
        submitted(v, R.id.submitBtn, activity.getString(R.string.EnterEmailAddressORPhone));
        type(v, R.id.phoneNumber, "98765");
        // "98765" has five digits, so the ten-digit phone rule is the one that fires.
        submitted(v, R.id.submitBtn, activity.getString(R.string.Enter10DigitsPhoneNumber));
        type(v, R.id.emailId, "asha@mail");
        submitted(v, R.id.submitBtn, "Please enter correct email address to continue.");
        type(v, R.id.emailId, taken);
        type(v, R.id.firstName, "Asha");
        type(v, R.id.lastName, "Verma");
        // The expected text comes from Util.getPasswordValidationMessage for the same input, so
        // the test follows whatever that rule says about "rain2" instead of a fixed text.
        type(v, R.id.password, "rain2");
        submitted(v, R.id.submitBtn, com.obvevo.dev.bajao.util.Util.getPasswordValidationMessage("rain2"));
        type(v, R.id.password, "rain2dance");
        type(v, R.id.rePass, "rain3dance");
        submitted(v, R.id.submitBtn, "Entered password is mismatched.");
        type(v, R.id.rePass, "rain2dance");
        // Both passwords now match as "rain2dance", leaving the unticked terms box as the only
        // local mistake.
        submitted(v, R.id.submitBtn, "Please select terms and conditions.");
        click(v, R.id.infoTerms);
        // Every local check now passes, so this refusal comes from the server; afterwards the
        // sign-in screen is expected.
        submitted(v, R.id.submitBtn, "EmailId already exists.");
        Phone.waitFor(() -> shown(activity) instanceof SignInFragment);
    }

    @Test
    public void signInRefusesMistakesAndAnUnverifiedPhoneThenTheOtpIsEnteredLater() throws Exception {
        String phone = phone();
        // Registers a phone account that is never confirmed with an OTP, which is why the correct
        // password below is still refused.
        account("servicename=registration_mobile&respmode=1&fname=Meera&lname=Das&pwd=blue7hour&msisdn=" + phone);
        MainActivity activity = start();
        View v = drawer(activity, ACCOUNT).getView();
        submitted(v, R.id.login, activity.getString(R.string.EnterEmailAddressORPhone));
        // The doubled "@" makes the address malformed.
        type(v, R.id.emailAddress, "meera@@mail.example");
        submitted(v, R.id.login, activity.getString(R.string.EnterCorrectEmail));
        // A letter among the digits makes the phone number invalid.
        type(v, R.id.phoneNumber, "98a7654321");
        submitted(v, R.id.login, activity.getString(R.string.EnterCorrectPhoneNumber));
        type(v, R.id.phoneNumber, phone);
        submitted(v, R.id.login, activity.getString(R.string.EnterPassword));
        type(v, R.id.password, "blue7hour");
        // With the right password, only the missing phone verification is left to refuse the
        // sign-in, so the user must still be signed out.
        submitted(v, R.id.login, "Please verify your mobile number with the OTP sent to you.");
        assertFalse(signedIn());

        // signing up by phone, the OTP dialog is put off; the sign-in screen offers it again
        click(v, R.id.signup);
        View up = shown(activity).getView();
        // Uses a second phone() number for a fresh sign-up, separate from the unconfirmed account
        // above.
        fillSignUp(up, R.id.phoneNumber, phone(), "paper3boats");
        click(up, R.id.infoTerms);
        click(up, R.id.submitBtn);
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EnterOTPDialog);
        // Cancelling the OTP dialog must not lose the sign-up; the toast and the button checked
        // below are the way back to it.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
        assertEquals("You can enter OTP anytime on SignIn screen.", ShadowToast.getTextOfLatestToast());
        Phone.waitFor(() -> shown(activity) instanceof SignInFragment);
        View again = shown(activity).getView();
        assertEquals(View.VISIBLE, again.findViewById(R.id.enterOTPButton).getVisibility());
        click(again, R.id.enterOTPButton);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.playListName)).setText(Pref.getString(PrefType.OTP));
        otp.findViewById(R.id.submitBtn).performClick();
        Phone.waitFor(AccountJobsTest::signedIn);
    }

    @Test
    public void forgotAndChangePasswordRefuseMistakes() throws Exception {
        MainActivity activity = start();
        Fragment signIn = drawer(activity, ACCOUNT);
        click(signIn.getView(), R.id.forgetPass);
        // The forgot-password screen is a dialog found by its tag on the sign-in fragment.
        View forgot = dialog(signIn, ForgotPassFragment.LOG_TAG);
        submitted(forgot, R.id.submitBtn, activity.getString(R.string.EnterEmailAddressORPhone));
        type(forgot, R.id.emailId, "nobody@");
        submitted(forgot, R.id.submitBtn, activity.getString(R.string.EnterCorrectEmail));
        // unique gives an address that no earlier run can have registered, so the server always
        // answers "not registered".
        type(forgot, R.id.emailId, unique("nobody") + "@mail.example");
        submitted(forgot, R.id.submitBtn, "User id is not registered.");
        // with the network down the wait ends too
        ProxySelector phone = ProxySelector.getDefault();
        ProxySelector.setDefault(Phone.network(true));
        try {
            click(forgot, R.id.submitBtn);
            Dialog wait = ShadowDialog.getLatestDialog();
            // The press has to open a ProgressDialog, and the test passes only once it closes
            // despite the failed request.
            assertTrue(wait instanceof android.app.ProgressDialog);
            Phone.waitFor(() -> !wait.isShowing());
        } finally {
            ProxySelector.setDefault(phone);
        }

        // change password: only signed in, then the typing mistakes and a wrong old password
        Fragment settings = drawer(activity, SETTINGS);
        // Before anyone has signed in, the reset button refuses outright with the sign-in message.
        submitted(settings.getView(), R.id.resetPass, activity.getString(R.string.msg_login_and_try_again));
        String email = newAccount("paper3boats");
        signIn(activity, email, "paper3boats");
        settings = drawer(activity, SETTINGS);
        click(settings.getView(), R.id.resetPass);
        View reset = dialog(settings, SettingsFragment.LOG_TAG);
        // The reset dialog shows the signed-in email as read-only text.
        assertEquals(email, ((android.widget.TextView) reset.findViewById(R.id.txtEmail)).getText().toString());
        submitted(reset, R.id.okBtn, "Enter password to continue.");
        type(reset, R.id.oldPassword, "paper4boats");
        // "rain4" against "rain5" is reported as a mismatch before the password rule is applied;
        // retyping "rain4" then brings up the rule's own message.
        type(reset, R.id.newPassword, "rain4");
        type(reset, R.id.retypePassword, "rain5");
        submitted(reset, R.id.okBtn, "Entered password is mismatched.");
        type(reset, R.id.retypePassword, "rain4");
        submitted(reset, R.id.okBtn, com.obvevo.dev.bajao.util.Util.getPasswordValidationMessage("rain4"));
        type(reset, R.id.newPassword, "rain4dance");
        type(reset, R.id.retypePassword, "rain4dance");
        // The new password now passes, and "paper4boats" differs from the real "paper3boats", so
        // only the server's old-password check is left to refuse.
        submitted(reset, R.id.okBtn, "Old password is incorrect.");
    }

    @Test
    public void networkModesAreEnforcedAndAnEmptySearchShowsItsMessage() {
        MainActivity activity = start();
        Fragment settings = drawer(activity, SETTINGS);
        View v = settings.getView();
        click(v, R.id.selectNetwork);
        // The network picker is a dialog found under the tag "Choose Network"; choosing mobile
        // relabels the settings button.
        View network = dialog(settings, "Choose Network");
        ((android.widget.RadioButton) network.findViewById(R.id.radioMobile)).setChecked(true);
        click(network, R.id.okBtn);
        assertEquals("Mobile data", ((android.widget.Button) v.findViewById(R.id.selectNetwork)).getText().toString());
        // With mobile data allowed and a network present, the country button opens an AlertDialog;
        // it is dismissed so that it cannot hide the later steps.
        click(v, R.id.btnChooseCountry);
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // with no network at all, "any" refuses too
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Clears both the active network and the list of all networks, so no kind of connection is
        // reported.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
        click(v, R.id.selectNetwork);
        network = dialog(settings, "Choose Network");
        ((android.widget.RadioButton) network.findViewById(R.id.radioAuto)).setChecked(true);
        click(network, R.id.okBtn);
        // The "any network" choice is stored as "0".
        assertEquals("0", Pref.getString(PrefType.PREF_NETWORK));
        // Even with "any network" chosen, the country list is refused when there is no connection
        // at all.
        submitted(v, R.id.btnChooseCountry, activity.getString(R.string.msg_network_not_available));

        SearchFragment search = (SearchFragment) drawer(activity, SEARCH);
        // Pressing search with nothing typed gives the empty-search message instead of a request.
        submitted(search.getView(), R.id.searchArtistsButton, activity.getString(R.string.msg_empty_search));
    }

    @Test
    public void searchOfSeveralWordsIsShownAndRetriedAsTyped() {
        MainActivity activity = start();
        SearchFragment search = (SearchFragment) drawer(activity, SEARCH);
        // Passing true to setQuery submits the query as if the user had pressed search.
        searchBox(activity).setQuery("rain dance", true);
        click(search.getView(), R.id.btnCancel);
        assertEquals("rain dance", searchBox(activity).getQuery().toString()); // the menu drawn again
        click(search.getView(), R.id.btnRetry);
        // The retry's request must carry the whole phrase, with the space encoded as "+" and the
        // parameter closed by "&". For example, "stext=rain+dance&" would not match if only "rain"
        // had been sent.
        assertTrue(search.url, search.url.contains("stext=rain+dance&"));
    }

    @Test
    public void settingsFollowThePreferencesAfterAPauseAndMayBeLeftBeforeTheCountriesCome() throws Exception {
        // Builds the activity directly, not with start(), so the test keeps the controller and can
        // pause, resume and destroy it.
        org.robolectric.android.controller.ActivityController<MainActivity> phone = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = phone.get();
        Phone.runServices();
        Fragment settings = drawer(activity, SETTINGS);
        View v = settings.getView();
        // The settings view v, taken before the pause, must still react correctly after the
        // resume.
        phone.pause().resume(); // partly covered, then shown again
        click(v, R.id.selectNetwork);
        View network = dialog(settings, "Choose Network");
        ((android.widget.RadioButton) network.findViewById(R.id.radioMobile)).setChecked(true);
        click(network, R.id.okBtn);
        assertEquals("Mobile data", ((android.widget.Button) v.findViewById(R.id.selectNetwork)).getText().toString());

        // Forgets earlier dialogs, so that the null checked at the end can only mean that no
        // dialog came after the click.
        ShadowDialog.reset();
        click(v, R.id.btnChooseCountry);
        phone.pause().stop().destroy(); // closed before the list came
        // Twenty-five rounds of 20 ms, about half a second, give the country request time to
        // finish and deliver into the destroyed activity.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            Phone.runServices();
        }
        // The late reply must not open the country dialog on a screen that has already closed.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void languagesLeftWithoutSavingKeepTheStoredOne() {
        LanguagesActivity languages = Robolectric.buildActivity(LanguagesActivity.class).setup().get();
        // With nothing stored, "All" starts out checked.
        assertTrue(((android.widget.RadioButton) languages.findViewById(R.id.rAll)).isChecked());
        languages.findViewById(R.id.rTamil).performClick();
        assertFalse(((android.widget.RadioButton) languages.findViewById(R.id.rAll)).isChecked());
        // Leaving by the home button finishes the activity without saving, so the Tamil choice
        // never reaches TYPE_LANGUAGE, which stays null.
        shadowOf(languages).clickMenuItem(android.R.id.home);
        assertTrue(languages.isFinishing());
        assertEquals(null, Pref.getString(PrefType.TYPE_LANGUAGE));
    }

    @Test
    public void editProfileTakesACameraPictureAndRefusesAShortNameThenCancels() throws Exception {
        String email = newAccount("night5express");
        MainActivity activity = start();
        signIn(activity, email, "night5express");
        Fragment profile = drawer(activity, ACCOUNT);
        Phone.waitFor(() -> text(profile.getView(), R.id.textView2).equals("Ravi Kumar"));
        click(profile.getView(), R.id.edit_Profile_btn);
        View v = shown(activity).getView();

        // the camera's part, then the crop activity's part
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        click(v, R.id.uploadPhoto_cameraBtn);
        // The camera intent is captured, not run; the test itself plays the camera's part by
        // writing a 30×30 PNG to the EXTRA_OUTPUT path, creating the parent folders first.
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        android.net.Uri shot = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.io.File photo = new java.io.File(shot.getPath());
        photo.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(30, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns RESULT_OK with no data, as a camera does when it writes to EXTRA_OUTPUT; the app
        // must then ask for a crop of the same Uri.
        shadowOf(activity).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(shot, crop.intent.getData());
        android.net.Uri cropped = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The test plays the crop activity's part by copying the photo to the crop's output path;
        // Files.copy fails if that file already exists.
        java.nio.file.Files.copy(photo.toPath(), new java.io.File(cropped.getPath()).toPath());
        shadowOf(activity).receiveResult(crop.intent, android.app.Activity.RESULT_OK, new android.content.Intent());
        android.widget.ImageView preview = (android.widget.ImageView) v.findViewById(R.id.loadedImagePreview);
        // The image preview must end up holding a BitmapDrawable with a real bitmap, not just any
        // drawable.
        Phone.waitFor(() -> preview.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap() != null);

        // "Raj" is refused with the first-name error; cancelling then returns to the profile with
        // the name still "Ravi Kumar".
        type(v, R.id.editFirstName, "Raj");
        submitted(v, R.id.saveBtn, activity.getString(R.string.errorMsgFirstName));
        click(v, R.id.cancelBtn);
        Phone.waitFor(() -> shown(activity) instanceof MyProfileFragment
                && text(shown(activity).getView(), R.id.textView2).equals("Ravi Kumar"));
    }

    /** The phone's media provider, which scans the file a camera is asked to write. */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Ignores method and extras and answers any call with the file Uri for the path given
            // in arg, placed under EXTRA_STREAM.
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        /**
         * The remaining operations do nothing: they return null or zero, and onCreate reports
         * success so the provider can be registered.
         */
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }
}
