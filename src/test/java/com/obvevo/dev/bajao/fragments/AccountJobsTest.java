/*
 * Runs the account screens of MainActivity the way a user would and checks the saved preferences,
 * toasts and lists that result. The screens covered are sign-up by e-mail and by phone with an
 * OTP, sign-in by phone, by e-mail, by remembered e-mail and by the social buttons, password
 * recovery and change, search, settings, language choice and profile editing. Small static helpers
 * open drawer rows, type, click, fetch dialog views and find the search box, and every click ends
 * with Phone.runServices. Accounts the tests need beforehand are made directly through account(),
 * an HTTP call to the account service, with unique() and phone() keeping identifiers apart between
 * runs. Phone.urls lists the request addresses, and passwordsOutOfTheAddresses checks them.
 */
package com.obvevo.dev.bajao.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.test.AppTest;
import com.obvevo.test.Phone;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account, profile, search, settings and language jobs, run as a user runs them. */
public class AccountJobsTest extends AppTest {

    // drawer rows (NavigationDrawerFragment.TITLES)
    static final int SEARCH = 8, SETTINGS = 9, LANGUAGES = 10, ACCOUNT = 14;
    /**
     * Shared by unique() and phone(). It is static, so it keeps rising across tests in the same
     * JVM and two calls in one test never get the same suffix.
     */
    static int counter;

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.runServices();
        return activity;
    }

    /**
     * Clicks the drawer row, lets the work it starts run, and returns whatever fragment then fills
     * the container.
     */
    static Fragment drawer(MainActivity activity, int row) {
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, row, row);
        Phone.runServices();
        return shown(activity);
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Fills the sign-up form: the e-mail or phone field, the name Asha Verma, the password twice. */
    static void fillSignUp(View v, int idField, String id, String password) {
        type(v, idField, id);
        type(v, R.id.firstName, "Asha");
        type(v, R.id.lastName, "Verma");
        type(v, R.id.password, password);
        type(v, R.id.rePass, password);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        Phone.runServices();
    }

    /**
     * Services run first so that the dialog fragment shown by the previous click has been added.
     * It is looked up by tag in the parent's child fragment manager; a wrong tag fails on the cast
     * or on a null.
     */
    static View dialog(Fragment parent, String tag) {
        Phone.runServices();
        return ((DialogFragment) parent.getChildFragmentManager().findFragmentByTag(tag)).getView();
    }

    /**
     * Only the latest toast is compared, so a matching toast that another toast has already
     * replaced does not satisfy the wait.
     */
    static void waitToast(String text) {
        Phone.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String unique(String name) {
        // Appends the raised counter and the last five digits of nanoTime. For example, "user"
        // with counter 3 and a nanoTime ending in 45678 gives "user345678".
        return name + (++counter) + System.nanoTime() % 100000;
    }

    static String phone() {
        // Always ten digits: "98" and then eight zero-padded digits taken from microseconds plus
        // the counter, modulo 100000000. A value of 1234567 gives "9801234567".
        return "98" + String.format("%08d", (System.nanoTime() / 1000 + ++counter) % 100000000);
    }

    /** One call to the account service, as another of the user's devices would make it. */
    static String account(String query) throws Exception {
        // The fixed request-channel parameter comes first, then the caller's query, unescaped. The
        // whole answer is read as UTF-8, and try-with-resources closes the stream.
        try (InputStream in = new URL("http://account.portal.example/myact/ActionListener?reqchannel=3&" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String newAccount(String password) throws Exception {
        String email = unique("user") + "@mail.example";
        // The service's answer is thrown away, so a failed registration only shows up later, when
        // the account is used.
        account("servicename=userregis&respmode=1&uregfrom=1&fname=Ravi&lname=Kumar&email=" + email + "&pwd=" + password);
        return email;
    }

    static boolean signedIn() {
        // The SignInResult preference is the test's single sign for "signed in"; several tests
        // clear it to reach the sign-in screen again.
        return Pref.getBoolean(org.robolectric.RuntimeEnvironment.getApplication(), PrefType.SignInResult);
    }

    static void signIn(MainActivity activity, String email, String password) {
        Fragment signIn = drawer(activity, ACCOUNT);
        View v = signIn.getView();
        type(v, R.id.emailAddress, email);
        type(v, R.id.password, password);
        click(v, R.id.login);
        // Waits for the flag, then runs services once more so the work that follows sign-in is
        // done before the caller goes on.
        Phone.waitFor(AccountJobsTest::signedIn);
        Phone.runServices();
    }

    @Test
    public void signUpByEmailWithTheTermsThenSignIn() {
        MainActivity activity = start();
        View signIn = drawer(activity, ACCOUNT).getView();
        // The sign-up button replaces the sign-in screen in the container with SignUpFragment.
        click(signIn, R.id.signup);
        Fragment signUp = shown(activity);
        assertTrue(signUp instanceof SignUpFragment);
        View v = signUp.getView();
        String email = unique("asha") + "@in.Mail.example";
        fillSignUp(v, R.id.emailId, email, "rain2dance");
        // A single click on the terms info both shows the "terms" dialog and ticks the terms box,
        // as the next two checks require.
        click(v, R.id.infoTerms);
        assertNotNull(dialog(signUp, "terms"));
        assertTrue(((android.widget.CheckBox) v.findViewById(R.id.temrsChk)).isChecked());
        click(v, R.id.submitBtn);
        waitToast("You are registered. Please sign in.");
        // Registering does not sign the user in, but it does store the e-mail for the sign-in
        // form.
        assertFalse(signedIn());
        assertEquals(email, Pref.getString(PrefType.EMAIL));

        signIn(activity, email, "rain2dance");
        assertEquals(email, Pref.getString(PrefType.EMAIL));
        assertEquals("Asha Verma", Pref.getString(PrefType.FULL_NAME));
        passwordsOutOfTheAddresses("servicename=userregis", "servicename=login");
    }

    /** The calls were made, each password in the body of its request, none in an address. */
    static void passwordsOutOfTheAddresses(String... calls) {
        for (String call : calls)
            assertTrue(call + " in " + Phone.urls, Phone.urls.stream().anyMatch(u -> u.contains(call)));
        assertFalse(Phone.urls.toString(), Phone.urls.stream().anyMatch(u -> u.matches(".*[?&][on]?pwd=.*")));
    }

    @Test
    public void signUpByPhoneWithTheServersOtp() {
        MainActivity activity = start();
        click(drawer(activity, ACCOUNT).getView(), R.id.signup);
        View v = shown(activity).getView();
        String phone = phone();
        type(v, R.id.phoneNumber, phone);
        type(v, R.id.firstName, "Kabir");
        type(v, R.id.lastName, "Singh");
        type(v, R.id.password, "night5express");
        type(v, R.id.rePass, "night5express");
        click(v, R.id.infoTerms);
        click(v, R.id.submitBtn);
        // Submitting a phone sign-up opens the OTP dialog instead of a toast, so the test waits
        // for that dialog type.
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.obvevo.dev.bajao.dialogs.EnterOTPDialog);
        Dialog otp = ShadowDialog.getLatestDialog();
        // The app keeps the OTP from the server in preferences; the test reads it there and
        // expects four characters.
        String first = Pref.getString(PrefType.OTP);
        assertEquals(4, first.length());
        // a wrong OTP is refused
        ((EditText) otp.findViewById(R.id.playListName)).setText(first.equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.submitBtn).performClick();
        assertEquals("You have entered wrong OTP", ShadowToast.getTextOfLatestToast());
        assertFalse(signedIn());
        // resend, then the new OTP signs in
        otp.findViewById(R.id.resendButton).performClick();
        waitToast("A new OTP has been sent to your mobile number.");
        ((EditText) otp.findViewById(R.id.playListName)).setText(Pref.getString(PrefType.OTP));
        otp.findViewById(R.id.submitBtn).performClick();
        Phone.waitFor(AccountJobsTest::signedIn);
        assertEquals("BISCOOT_MOBILE", Pref.getString(PrefType.SIGNED_BY));
        assertFalse(otp.isShowing());
    }

    @Test
    public void signInByPhoneAndByEmailRememberedThenSignOut() throws Exception {
        String phone = phone();
        // A phone account is registered and confirmed directly. The regex takes the digits of the
        // otp val attribute out of the answer, with (?s) letting .* cross line breaks; an answer
        // holding <otp val="4821"> gives 4821. With no match, the whole answer is sent unchanged.
        String answer = account("servicename=registration_mobile&respmode=1&fname=Meera&lname=Das&pwd=blue7hour&msisdn=" + phone);
        account("servicename=otpauth&respmode=1&msisdn=" + phone + "&otp=" + answer.replaceAll("(?s).*<otp val=\"(\\d+)\".*", "$1"));
        MainActivity activity = start();
        View v = drawer(activity, ACCOUNT).getView();
        type(v, R.id.phoneNumber, phone);
        type(v, R.id.password, "wrong7pass");
        click(v, R.id.login);
        waitToast("Invalid user id or password.");
        assertFalse(signedIn());
        type(v, R.id.password, "blue7hour");
        click(v, R.id.login);
        Phone.waitFor(AccountJobsTest::signedIn);
        // After a phone sign-in, the EMAIL preference holds the phone number.
        assertEquals(phone, Pref.getString(PrefType.EMAIL));

        // sign out from Settings, then in by e-mail with remember-me
        View settings = drawer(activity, SETTINGS).getView();
        // In Settings, one button both signs out and opens sign-in; its label shows the current
        // state.
        android.widget.Button inOut = (android.widget.Button) settings.findViewById(R.id.toggleFbBiscoot);
        assertEquals("LogOut", inOut.getText().toString());
        click(settings, R.id.toggleFbBiscoot);
        assertFalse(signedIn());
        assertEquals("LogIn", inOut.getText().toString());
        String email = newAccount("golden9strings");
        v = drawer(activity, ACCOUNT).getView();
        type(v, R.id.emailAddress, email);
        type(v, R.id.password, "golden9strings");
        ((android.widget.CheckBox) v.findViewById(R.id.rememberMeCheckbox)).setChecked(true);
        click(v, R.id.login);
        Phone.waitFor(AccountJobsTest::signedIn);
        // Clearing the flag makes the account row open the sign-in screen again rather than the
        // profile.
        Pref.set(PrefType.SignInResult, false);
        v = drawer(activity, ACCOUNT).getView();
        // Remember-me must have kept the e-mail in the form, so this sign-in types nothing.
        assertEquals(email, ((EditText) v.findViewById(R.id.emailAddress)).getText().toString());
        click(v, R.id.login);
        Phone.waitFor(AccountJobsTest::signedIn);
        assertEquals(email, Pref.getString(PrefType.EMAIL));
    }

    @Test
    public void signInWithFacebookThenWithGoogle() {
        // Both social sign-ins must report the e-mail held by the stubbed identity.
        String email = stubs.LocalIdentity.get("email");
        MainActivity activity = start();
        click(drawer(activity, ACCOUNT).getView(), R.id.facebookBtn);
        Phone.waitFor(AccountJobsTest::signedIn);
        assertEquals("FACEBOOK", Pref.getString(PrefType.SIGNED_BY));
        assertEquals(email, Pref.getString(PrefType.EMAIL));

        // The flag is cleared between the two so the second button is pressed on a fresh sign-in
        // screen.
        Pref.set(PrefType.SignInResult, false);
        click(drawer(activity, ACCOUNT).getView(), R.id.gPlusButton);
        Phone.waitFor(AccountJobsTest::signedIn);
        assertEquals("GOOGLE", Pref.getString(PrefType.SIGNED_BY));
        assertEquals(email, Pref.getString(PrefType.EMAIL));
        assertEquals("Asha Rao", Pref.getString(PrefType.FULL_NAME));
    }

    @Test
    public void forgotPasswordByEmailAndPhoneThenChangeItInSettings() throws Exception {
        String email = newAccount("paper3boats");
        String phone = phone();
        account("servicename=registration_mobile&respmode=1&fname=Meera&lname=Das&pwd=blue7hour&msisdn=" + phone);
        MainActivity activity = start();
        Fragment signIn = drawer(activity, ACCOUNT);
        click(signIn.getView(), R.id.forgetPass);
        // Each press of forgot-password shows a new dialog, so its view is fetched again before
        // every use.
        View forgot = dialog(signIn, com.obvevo.dev.bajao.dialogs.ForgotPassFragment.LOG_TAG);
        type(forgot, R.id.emailId, email);
        click(forgot, R.id.submitBtn);
        waitToast("Your password has been sent to your registered Email address.");
        click(signIn.getView(), R.id.forgetPass);
        forgot = dialog(signIn, com.obvevo.dev.bajao.dialogs.ForgotPassFragment.LOG_TAG);
        type(forgot, R.id.phoneNumber, phone);
        click(forgot, R.id.submitBtn);
        waitToast("Your password has been sent to your mobile number.");

        signIn(activity, email, "paper3boats");
        // The test's own account() calls put pwd in their addresses, so the list is emptied before
        // the password-change check.
        Phone.urls.clear(); // the app's own calls from here
        Fragment settings = drawer(activity, SETTINGS);
        click(settings.getView(), R.id.resetPass);
        // The change-password dialog is registered under SettingsFragment.LOG_TAG.
        View reset = dialog(settings, SettingsFragment.LOG_TAG);
        type(reset, R.id.oldPassword, "paper3boats");
        type(reset, R.id.newPassword, "rain4dance");
        type(reset, R.id.retypePassword, "rain4dance");
        click(reset, R.id.okBtn);
        waitToast("Password changed successfully.");
        passwordsOutOfTheAddresses("servicename=changepass");
        // The new password is confirmed by a direct login whose JSON answer must carry resultcode
        // 1.
        assertTrue(account("servicename=login&respmode=2&userid=" + email + "&pwd=rain4dance").contains("\"resultcode\":\"1\""));
    }

    @Test
    public void searchListsSongsArtistsAlbumsAndGossipWithMoreOnScroll() {
        MainActivity activity = start();
        Fragment f = drawer(activity, SEARCH);
        assertTrue(f instanceof SearchFragment);
        SearchFragment search = (SearchFragment) f;
        View v = search.getView();
        ListView list = innerList(v);
        // the top-search hints
        Phone.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        assertEquals("Rain Dance", list.getAdapter().getItem(0));
        android.support.v7.widget.SearchView box = searchBox(activity);
        // a hint starts a song search for it, even after Artists was pressed
        click(v, R.id.searchArtistsButton);
        list.getAdapter().getView(1, null, list).performClick();
        Phone.waitFor(() -> list.getAdapter().getCount() > 0 && !(list.getAdapter().getItem(0) instanceof String));
        assertTrue(v.findViewById(R.id.searchSongButton).isSelected() && list.getAdapter().getItem(0) instanceof com.obvevo.dev.bajao.model.Content);
        assertEquals("Asha Verma", box.getQuery().toString());
        assertEquals("Asha Verma", ((com.obvevo.dev.bajao.model.Content) list.getAdapter().getItem(0)).getArtist());
        // a query: 20 songs, then the rest when the list is scrolled down, each once
        box.setQuery("a", true);
        // The first page holds 20 songs. Selecting the last row and having the shadow build the
        // rows reaches the list's end as a scroll would, which must load more.
        Phone.waitFor(() -> list.getAdapter().getCount() == 20);
        list.setSelection(19);
        shadowOf(list).populateItems();
        Phone.waitFor(() -> list.getAdapter().getCount() > 20);
        Phone.runServices();
        // distinct() counts unique content ids, so a page loaded twice would still count 30 here;
        // the album check below compares with the full count instead.
        assertEquals(30, distinct(list));

        click(v, R.id.searchArtistsButton);
        Phone.waitFor(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof com.obvevo.dev.bajao.model.Artist);
        click(v, R.id.searchAlbumsButton);
        Phone.waitFor(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof com.obvevo.dev.bajao.model.Album);
        Phone.runServices();
        assertEquals(list.getAdapter().getCount(), distinct(list));
        click(v, R.id.gossipButton);
        Phone.waitFor(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof com.obvevo.dev.bajao.showtym.ShowTymHomeContent);
    }

    /**
     * Albums are keyed by name; any other item is cast to Content and keyed by id, so artists or
     * hints in the list would throw here. String.valueOf makes a null key count once, as "null".
     */
    static int distinct(ListView list) {
        java.util.Set<Object> items = new java.util.HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            items.add(String.valueOf(list.getAdapter().getItem(i) instanceof com.obvevo.dev.bajao.model.Album
                    ? ((com.obvevo.dev.bajao.model.Album) list.getAdapter().getItem(i)).getAlbumName()
                    : ((com.obvevo.dev.bajao.model.Content) list.getAdapter().getItem(i)).getContentId()));
        return items.size();
    }

    static ListView innerList(View searchRoot) {
        // The first child of the listView container is scanned for its first ListView child.
        ViewGroup refresh = (ViewGroup) ((ViewGroup) searchRoot.findViewById(R.id.listView)).getChildAt(0);
        for (int i = 0; ; i++)
            if (refresh.getChildAt(i) instanceof ListView)
                return (ListView) refresh.getChildAt(i);
    }

    static android.support.v7.widget.SearchView searchBox(MainActivity activity) {
        // The options menu is rebuilt and services run so the toolbar holds the search item before
        // its action view is read.
        activity.supportInvalidateOptionsMenu();
        Phone.runServices();
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar);
        android.view.MenuItem item = toolbar.getMenu().findItem(R.id.action_bajao_search);
        return (android.support.v7.widget.SearchView) android.support.v4.view.MenuItemCompat.getActionView(item);
    }

    @Test
    public void settingsOfflineNetworkAndCountry() {
        MainActivity activity = start();
        Fragment settings = drawer(activity, SETTINGS);
        View v = settings.getView();
        click(v, R.id.toggleOffline);
        assertTrue(Pref.getBoolean(activity, PrefType.OFFLINE_MODE));
        assertTrue(((android.widget.ToggleButton) v.findViewById(R.id.toggleOffline)).isChecked());

        click(v, R.id.btnChooseCountry);
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.app.AlertDialog countries = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second country row and confirms it with the positive button.
        shadowOf(countries).clickOnItem(1);
        countries.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.runServices();
        assertEquals("PK", Pref.getCountryCode(activity));
        assertEquals("Pakistan", ((android.widget.Button) v.findViewById(R.id.btnChooseCountry)).getText().toString());

        // Wi-Fi only: with no Wi-Fi the request code refuses the country list
        click(v, R.id.selectNetwork);
        View network = dialog(settings, "Choose Network");
        ((android.widget.RadioButton) network.findViewById(R.id.radioWifi)).setChecked(true);
        click(network, R.id.okBtn);
        // Choosing Wi-Fi stores "1" as the network preference.
        assertEquals("1", Pref.getString(PrefType.PREF_NETWORK));
        assertEquals(" Wi-Fi ", ((android.widget.Button) v.findViewById(R.id.selectNetwork)).getText().toString());
        // Without this reset, the country dialog from earlier would still be the latest dialog,
        // and the check below could not tell whether a new one opened.
        ShadowDialog.reset();
        click(v, R.id.btnChooseCountry);
        waitToast(activity.getString(R.string.msg_wifi_mode));
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        // signed out, the sign-in button opens the sign-in screen
        assertEquals("LogIn", ((android.widget.Button) v.findViewById(R.id.toggleFbBiscoot)).getText().toString());
        click(v, R.id.toggleFbBiscoot);
        assertTrue(shown(activity) instanceof SignInFragment);
    }

    @Test
    public void languageChosenAndSavedIsCarriedByTheNextRequests() {
        MainActivity activity = start();
        chooseLanguage(activity, R.id.rPunjabi);
        assertEquals("punjabi", Pref.getString(PrefType.TYPE_LANGUAGE));
        // The phone-data string added to requests must carry the chosen language.
        assertTrue(com.obvevo.dev.bajao.util.Util.getPhoneDataWithLanguageAll(activity).contains("&Lang=punjabi"));
        // Asha Verma sings in Hindi: only Punjabi artists and those of no language are found
        assertEquals("[Kabir Singh, Meera Das, Rohan Kapoor, Nadia Khan, Arjun Mehta]", artistsFound(activity, "&Lang=punjabi").toString());
        chooseLanguage(activity, R.id.rAll);
        assertEquals("[Asha Verma, Kabir Singh, Meera Das, Rohan Kapoor, Nadia Khan, Arjun Mehta]", artistsFound(activity, "&Lang=all").toString());
    }

    static void chooseLanguage(MainActivity activity, int button) {
        drawer(activity, LANGUAGES);
        // The languages row starts LanguagesActivity instead of showing a fragment. The test
        // builds that activity from the recorded intent, picks the button, saves from the menu and
        // expects it to finish.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguagesActivity.class.getName(), intent.getComponent().getClassName());
        LanguagesActivity languages = Robolectric.buildActivity(LanguagesActivity.class, intent).setup().get();
        languages.findViewById(button).performClick();
        shadowOf(languages).clickMenuItem(R.id.action_save);
        assertTrue(languages.isFinishing());
    }

    /** The artists that an artist search for "a" lists, its request carrying the language. */
    static List<String> artistsFound(MainActivity activity, String lang) {
        SearchFragment search = (SearchFragment) drawer(activity, SEARCH);
        ListView list = innerList(search.getView());
        // The query is set before switching to Artists, so the search address records the language
        // and is checked first. Names come back in adapter order, which the callers' expected
        // strings depend on.
        searchBox(activity).setQuery("a", true);
        click(search.getView(), R.id.searchArtistsButton);
        assertTrue(search.url, search.url.endsWith(lang));
        Phone.waitFor(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof com.obvevo.dev.bajao.model.Artist);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((com.obvevo.dev.bajao.model.Artist) list.getAdapter().getItem(i)).getName());
        return names;
    }

    @Test
    public void myProfileEditedWithAGalleryPictureIsSavedAndShownAgain() throws Exception {
        String email = newAccount("monsoon8heart");
        MainActivity activity = start();
        signIn(activity, email, "monsoon8heart");
        MyProfileFragment profile = (MyProfileFragment) drawer(activity, ACCOUNT);
        // The profile loads the name given by newAccount, so the test waits for it before editing.
        Phone.waitFor(() -> text(profile.getView(), R.id.textView2).equals("Ravi Kumar"));
        assertEquals(email, text(profile.getView(), R.id.email));

        click(profile.getView(), R.id.edit_Profile_btn);
        EditProfileFragment edit = (EditProfileFragment) shown(activity);
        View v = edit.getView();
        type(v, R.id.editFirstName, "Ravi Shankar");
        type(v, R.id.editLastName, "Kumaran");
        ((android.widget.RadioButton) v.findViewById(R.id.radioFemale)).setChecked(true);
        ((android.widget.CheckBox) v.findViewById(R.id.radioMen)).setChecked(true);
        click(v, R.id.dateBtn);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May; the profile later shows
        // 21-05-1990.
        date.updateDate(1990, 4, 21);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        click(v, R.id.relationshipStatus);
        View relation = dialog(edit, "Choose Relation ");
        ViewGroup choices = (ViewGroup) relation.findViewById(R.id.rdbGp1);
        // The relation choice is found by its label, so the order of the radio buttons does not
        // matter.
        for (int i = 0; i < choices.getChildCount(); i++)
            if (((android.widget.RadioButton) choices.getChildAt(i)).getText().toString().equals("Married"))
                ((android.widget.RadioButton) choices.getChildAt(i)).setChecked(true);
        click(relation, R.id.okBtn);
        type(v, R.id.mobileNumber, "9876543210");
        type(v, R.id.editAddress, "12 Park Street");
        type(v, R.id.editCity, "New Delhi");
        type(v, R.id.editZip, "110001");
        type(v, R.id.editWebSite, "http://ravi.example");
        type(v, R.id.editCountry, "India");
        type(v, R.id.editLanguge, "Hindi");

        // the gallery's part, then the crop activity's part
        click(v, R.id.uploadPhoto_galleryBtn);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The test plays the gallery's part by writing a 40 by 40 PNG to the cache dir and
        // returning its Uri.
        java.io.File photo = new java.io.File(activity.getCacheDir(), "gallery.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        // It then plays the crop activity's part by copying the picture to the output Uri the app
        // asked for and returning RESULT_OK with an empty intent.
        android.net.Uri cropped = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(photo.toPath(), new java.io.File(cropped.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        android.widget.ImageView preview = (android.widget.ImageView) v.findViewById(R.id.loadedImagePreview);
        Phone.waitFor(() -> preview.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap() != null);

        click(v, R.id.saveBtn);
        waitToast("Profile updated successfully.");
        assertEquals("Ravi Shankar Kumaran", Pref.getString(PrefType.FULL_NAME));
        Phone.waitFor(() -> shown(activity) instanceof MyProfileFragment);
        // Waits until the service's profile lists a picture; a failed call counts as "not yet".
        Phone.waitFor(() -> {
            try {
                return account("servicename=actgetuserprofile&respmode=2&userid=" + email).contains("profilepic");
            } catch (Exception e) {
                return false;
            }
        });
        MyProfileFragment again = (MyProfileFragment) drawer(activity, ACCOUNT);
        View p = again.getView();
        Phone.waitFor(() -> text(p, R.id.textView2).equals("Ravi Shankar Kumaran"));
        assertEquals("Female", text(p, R.id.gender));
        assertEquals("21-05-1990", text(p, R.id.birthday));
        assertEquals("Men", text(p, R.id.integestedIn));
        assertEquals("Married", text(p, R.id.relationshipStatus));
        assertEquals("9876543210", text(p, R.id.mobilePhone));
        assertEquals("12 Park Street", text(p, R.id.address));
        // City and country are shown together in one field, joined by a space.
        assertEquals("New Delhi India", text(p, R.id.textView3));
        assertEquals("110001", text(p, R.id.zip));
        assertEquals("http://ravi.example", text(p, R.id.website));
        assertEquals("India", text(p, R.id.country));
        assertEquals("Hindi", text(p, R.id.languages));
        assertTrue(Pref.getString(PrefType.PROFILE_IMAGE).contains("/profilepic/"));
        android.widget.ImageView picture = (android.widget.ImageView) p.findViewById(R.id.imageLogo);
        Phone.waitFor(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
