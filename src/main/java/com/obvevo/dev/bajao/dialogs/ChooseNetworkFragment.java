/*
 * Presents the network choice (auto, Wi-Fi or mobile) as a support DialogFragment and stores it
 * under PrefType.PREF_NETWORK as the codes "0", "1" and "2". onCreateDialog drops the title, and
 * onCreateView makes the window transparent and inflates the layout. onViewCreated finds the radio
 * buttons and checks the one matching the stored code. OK writes the checked button's code back
 * and dismisses; Cancel only dismisses.
 */
package com.obvevo.dev.bajao.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.util.Pref;

public class ChooseNetworkFragment extends DialogFragment implements
        View.OnClickListener {

    public static final String LOG_TAG = ChooseNetworkFragment.class.getSimpleName();
    
    private RadioGroup radioGroup;
    private RadioButton radioAuto,
            radioWifi,
            radioMobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflates with a null parent, so the layout's root layout parameters are ignored and the
        // dialog window decides the view's size.
        return (inflater.inflate(R.layout.choose_network, null));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        radioAuto = (RadioButton) view.findViewById(R.id.radioAuto);
        radioWifi = (RadioButton) view.findViewById(R.id.radioWifi);
        radioMobile = (RadioButton) view.findViewById(R.id.radioMobile);

        view.findViewById(R.id.cancelBtn).setOnClickListener(this);
        view.findViewById(R.id.okBtn).setOnClickListener(this);

        // Reads with "0" as the default, so a missing value shows Auto as checked.
        String mNetwork = Pref.getString(getActivity(), PrefType.PREF_NETWORK, "0");
        switch(mNetwork) {
            case "0":
            // Any unknown stored value also falls through to Auto, so exactly one button starts
            // checked.
            default:
                radioAuto.setChecked(true);
                break;
            case "1":
                radioWifi.setChecked(true);
                break;
            case "2":
                radioMobile.setChecked(true);
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return mDialog;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.okBtn:
                saveNetworkOptions();
                dismiss();
                break;
        }
    }

    /**
     * Saves the network options to the shared preferences.
     */
    private void saveNetworkOptions() {
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        // The default label shares the Auto case, so an id of -1 (nothing checked) or any other id
        // saves "0". For example, checking Wi-Fi saves "1".
        switch(checkedRadioButtonId) {
            default:
            case R.id.radioAuto:
                Pref.set(PrefType.PREF_NETWORK, "0");
                break;
            case R.id.radioWifi:
                Pref.set(PrefType.PREF_NETWORK, "1");
                break;
            case R.id.radioMobile:
                Pref.set(PrefType.PREF_NETWORK, "2");
                break;
        }
    }
}
