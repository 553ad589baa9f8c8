/*
 * Settings screen for offline mode, network choice, sign-in state and country. Clicks either write
 * to the default SharedPreferences or open a dialog or another screen. onSharedPreferenceChanged
 * then turns the stored values into widget labels. It is called directly in onViewCreated for the
 * starting values and as a registered listener between onStart and onStop. The string keys used
 * here must match the ones the preferences are stored under.
 */
package com.obvevo.dev.bajao.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.dialogs.ChooseNetworkFragment;
import com.obvevo.dev.bajao.dialogs.CountryChooserDialog;
import com.obvevo.dev.bajao.dialogs.ResetPasswordPopupFragment;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.Country;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

/**
 * Settings screen.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    // constants
    public static final String LOG_TAG = SettingsFragment.class.getSimpleName();

    // widgets
    private ToggleButton toggleOffline;
    /**
     * These widget fields are set in onViewCreated and read by onSharedPreferenceChanged.
     * Registration happens in onStart, after the view exists, so the listener never sees them
     * unset.
     */
    private Button toggleFbBiscoot;
    private Button twitterToggleButton;
    private FontTextView resetPass;
    private Button selectNetwork;
    private Button btnChooseCountry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root.
        return inflater.inflate(R.layout.settings, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // capture ui elements
        toggleOffline = (ToggleButton) view.findViewById(R.id.toggleOffline);
        FontTextView socialSettings = (FontTextView) view.findViewById(R.id.txtSocial);
        socialSettings.setSelected(true);
        toggleFbBiscoot = (Button) view.findViewById(R.id.toggleFbBiscoot);
        twitterToggleButton = (Button) view.findViewById(R.id.twitter_toggleButton);
        resetPass = (FontTextView) view.findViewById(R.id.resetPass);
        selectNetwork = (Button) view.findViewById(R.id.selectNetwork);
        btnChooseCountry = (Button) view.findViewById(R.id.btnChooseCountry);
        // set listeners
        btnChooseCountry.setOnClickListener(this);
        selectNetwork.setOnClickListener(this);
        toggleOffline.setOnClickListener(this);
        toggleFbBiscoot.setOnClickListener(this);
        twitterToggleButton.setOnClickListener(this);
        resetPass.setOnClickListener(this);

        // show the current preference values
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Feeds each of the four keys the listener handles through it once, so the labels show the
        // stored values before any change happens.
        onSharedPreferenceChanged(mSharedPreferences, "OFFLINE_MODE");
        onSharedPreferenceChanged(mSharedPreferences, "PREF_NETWORK");
        onSharedPreferenceChanged(mSharedPreferences, "SignInResult");
        onSharedPreferenceChanged(mSharedPreferences, "Country Name");

        Util.setSubtitle(getActivity(), getString(R.string.action_network_settings));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetPass:
                // Reset password needs a signed-in user; otherwise only a message is shown.
                if (Pref.getBoolean(getActivity(), PrefType.SignInResult)) {
                    ResetPasswordPopupFragment mResetPasswordPopupFragment =
                            new ResetPasswordPopupFragment();
                    mResetPasswordPopupFragment.show(getChildFragmentManager(), LOG_TAG);
                    Tracker.trackEvent("Screen", "NA", "Reset Password");
                } else {
                    Util.displayMessage(getActivity().getString(R.string.msg_login_and_try_again));
                }
                break;

            case R.id.btnChooseCountry:
                RequestManager.getInstance().getAvailableCountryList(
                        new Response.Listener<List<Country>>() {
                            @Override
                            public void onResponse(List<Country> response) {
                                if (getActivity() != null) // the screen may be gone by now
                                    new CountryChooserDialog(getActivity(), response).show();
                            }
                        }, LOG_TAG);

                break;
            case R.id.toggleOffline:
                // Writes the inverse of the stored flag with commit, which saves synchronously.
                // The registered listener then sets the toggle's checked state from the new value.
                boolean mode = Pref.getBoolean(getActivity(), PrefType.OFFLINE_MODE);
                PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .edit()
                        .putBoolean("OFFLINE_MODE", !mode)
                        .commit();
                break;
            case R.id.toggleFbBiscoot:
                // Signing out clears SignInResult, and the listener relabels the button "LogIn".
                // Signing in switches screens through MainActivity, so the host activity must be a
                // MainActivity.
                Boolean login = Pref.getBoolean(getActivity(), PrefType.SignInResult);
                if (login) {
                    PreferenceManager.getDefaultSharedPreferences(getActivity())
                            .edit()
                            .putBoolean("SignInResult", false)
                            .commit();
                    Tracker.trackEvent("Screen", "NA", "Logout");
                } else {
                    ((MainActivity) getActivity()).applyFragment(SignInFragment.LOG_TAG);
                }
                break;
            case R.id.selectNetwork:
                // Shown as a child dialog. The button label only changes when PREF_NETWORK changes
                // while this fragment is started.
                ChooseNetworkFragment mChooseNetworkFragment = new ChooseNetworkFragment();
                mChooseNetworkFragment.show(getChildFragmentManager(), "Choose Network");
                break;

        }
    }

    @Override
    public void onStart() {
        // Registered here and unregistered in onStop, so changes made while child dialogs are open
        // still update the labels.
        super.onStart();

        // register preferences
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // unregister preference change listener, paired with onStart
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("PREF_NETWORK")) {

            // "1" shows Wi-Fi and "2" shows Mobile data. Any other value, including the "0"
            // default for a missing key, shows Auto.
            String networkType = sharedPreferences.getString(key, "0");

            switch (networkType) {
                case "1":
                    selectNetwork.setText(" Wi-Fi ");
                    break;

                case "2":
                    selectNetwork.setText("Mobile data");
                    break;

                default:
                    selectNetwork.setText(" Auto ");
                    break;
            }
        } else if (key.equals("SignInResult")) {
            boolean status = sharedPreferences.getBoolean(key, false);

            // The button label shows the action a click will take: "LogOut" when signed in.
            toggleFbBiscoot.setText(status ? "LogOut" : "LogIn");

        } else if (key.equals("OFFLINE_MODE")) {
            boolean status = sharedPreferences.getBoolean(key, false);
            toggleOffline.setChecked(status);
        } else if (key.equals("Country Name")) {
            // Falls back to "India" when no country is stored, and the name is converted to camel
            // case for display.
            String country = sharedPreferences.getString(key, "India");
            btnChooseCountry.setText(Util.toCamelCase(country));
        }
    }
}
