/*
 * Drives the retailer activation flow in the offline build. openActivation sets the sign-in and
 * offline preferences, opens the plan list from the drawer, picks the second plan and builds
 * ActivationScreen from the intent that pick started. The test then checks the no-connectivity
 * dialog, the refusal toast, and that the help and info buttons open pages whose web views load
 * the expected URLs.
 */
package com.obvevo.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.fragments.ChoosePlanFragment;
import com.obvevo.dev.bajao.model.Plan;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.test.AppTest;
import com.obvevo.test.Phone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Retailer activation in the offline build. */
public class ActivationJobsTest extends AppTest {

    /**
     * Increases on every call, so each opening signs in with a different email.
     */
    static int users;

    /** The offline build: the plans screen lists the retailer plans; a plan opens the activation screen. */
    static ActivationScreen openActivation() {
        // Preferences are set before the activity is built, since MainActivity reads them while it
        // starts.
        Pref.set(PrefType.SignInResult, true);
        Pref.set(PrefType.EMAIL, "customer" + (++users) + "@mail.example");
        Pref.set(PrefType.OFFLINE_BUILD, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.runServices();
        ((android.widget.ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 11, 11); // "Choose plan"
        Phone.runServices();
        ChoosePlanFragment plans = (ChoosePlanFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        GridView grid = (GridView) plans.getView().findViewById(R.id.gridView1);
        Phone.waitFor(() -> grid.getAdapter() != null);
        // The offline build lists exactly two plans; index 1 is the one with id "R2".
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Phone.runServices();
        // Picking a plan leaves the plans screen and starts the activation activity instead.
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChoosePlanFragment);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivationScreen.class.getName(), started.getComponent().getClassName());
        assertEquals("R2", ((Plan) started.getParcelableExtra("PLAN")).getId());
        // ActivationScreen is built from the very intent that was started, so it receives the
        // chosen plan.
        return Robolectric.buildActivity(ActivationScreen.class, started).setup().get();
    }

    @Test
    public void retailerActivationIsSentAndTheRefusalShown() {
        ActivationScreen screen = openActivation();
        ((EditText) screen.findViewById(R.id.editUserName)).setText("shop7");
        // a Wi-Fi-only device, it has no mobile network at all, with its Wi-Fi off: asked to connect
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) screen.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // No mobile network at all, and Wi-Fi disconnected, so pressing login shows the
        // connectivity dialog.
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi(android.net.NetworkInfo.State.DISCONNECTED));
        screen.findViewById(R.id.btn_login).performClick();
        assertTrue(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("No internet connectivity"));
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi(android.net.NetworkInfo.State.CONNECTED));
        ((EditText) screen.findViewById(R.id.editPwd)).setText("secret");
        screen.findViewById(R.id.btn_login).performClick();
        Phone.waitFor(() -> "Retailer activation is not available for this account.".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves activation off and keeps the screen open.
        assertFalse(ActivationStore.isActive(screen));
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.btn_help).performClick();
        assertEquals(Constant.URL_HELP, loaded(shadowOf(screen).getNextStartedActivity(), Help.class, R.id.helpWebView));
        screen.findViewById(R.id.btnInfo).performClick();
        assertEquals(Constant.URL_ABOUT, loaded(shadowOf(screen).getNextStartedActivity(), About.class, R.id.aboutWebView));
    }

    /**
     * Builds Wi-Fi network info in the given state, marked available, with subtype 0.
     */
    static android.net.NetworkInfo wifi(android.net.NetworkInfo.State state) {
        return org.robolectric.shadows.ShadowNetworkInfo.newInstance(state == android.net.NetworkInfo.State.CONNECTED
                ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    /** Opens the page the intent names and gives the address its web view loaded. */
    static String loaded(Intent intent, Class<? extends android.app.Activity> page, int webView) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
        android.app.Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }
}
