/*
 * Shows a single-choice list of country names, starting on the country whose code matches the one
 * stored in preferences. Tapping a row records its index in position through this listener. Save
 * writes that country's code and name to preferences. Only Save writes anything.
 */
package com.obvevo.dev.bajao.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.obvevo.custom.widget.AlertWrapper;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.Country;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.Pref;

import java.util.List;

public class CountryChooserDialog extends AlertWrapper implements DialogInterface.OnClickListener {

    private static final String LOG_TAG = CountryChooserDialog.class.getSimpleName();

    private List<Country> mCountries;

    private int position;

    public CountryChooserDialog(Context context,final List<Country> mCountries) {
        super(context);
        this.mCountries = mCountries;
        String[] countriesNames = Country.getCountriesNames(mCountries);
        String code = Pref.getCountryCode(context);
        // Falls back to the first country when no code matches, for example when the stored code
        // is absent from the list.
        int index = 0;
        for(int i = 0;i<mCountries.size();i++){
            if(mCountries.get(i).getCode().equals(code)){
                index = i;
                break;
            }
        }
        // Start from the preselected country so saving without a change keeps it
        position = index;
        setHeightInPercent(0.7).setWidthInPercent(0.7)
                .setTitle("Choose Country")
                .setSingleChoiceItems(countriesNames,index,this)
                .setPositiveButton("Save",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface,int i) {
                        // Looks up the country by the last tapped index, or by the preselected one
                        // if no row was tapped.
                        if(position >= 0){
                            Country mCountry = mCountries.get(position);
                            Log.d(LOG_TAG, mCountry.toString());
                            Pref.setString(getContext(), PrefType.PREF_COUNTRY_CODE, mCountry.getCode());
                            Pref.setString(getContext(), PrefType.PREF_COUNTRY_NAME, mCountry.getName());
                        }
                    }
                });
    }

    @Override
    public void onClick(DialogInterface dialogInterface,int i) {
        // Only records the tapped index; nothing is stored until Save is pressed.
        position = i;
    }

}
