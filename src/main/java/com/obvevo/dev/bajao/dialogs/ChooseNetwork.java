/*
 * Shows a network choice dialog built from the choose_network layout, with a radio group and OK
 * and Cancel buttons. The constructor inflates and wires everything but does not show the dialog,
 * so the caller must call show. OK reads the checked button's label, stores that text through
 * SavePreferences, and then asks the user to restart the app.
 */
package com.obvevo.dev.bajao.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.C;
import com.obvevo.dev.bajao.fragments.SavePreferences;

public class ChooseNetwork extends Dialog implements View.OnClickListener, C {
    private static final String LOG_TAG = ChooseNetwork.class.getName();
    private final RadioGroup rdg;
    Activity activity;

    public ChooseNetwork(Activity context) {
        super(context);
        activity = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.choose_network);
        rdg = (RadioGroup) findViewById(R.id.rdbGp1);
        Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
        Button okBtn = (Button) findViewById(R.id.okBtn);
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.cancelBtn) {
            dismiss();
        } else if(view.getId() == R.id.okBtn) {
            // Any exception while reading the selection, such as when nothing is checked, is
            // printed. The dialog is dismissed either way.
            try {
                int checkedid = rdg.getCheckedRadioButtonId();
                RadioButton radioSelectedButton = (RadioButton) findViewById(checkedid);
                // The saved value is the button's visible label, not an index, so changing a label
                // in the layout changes what gets stored.
                String selectednetwork = (String) radioSelectedButton.getText();
                SavePreferences.setNetworkState(selectednetwork, activity);
                Toast.makeText(activity,
                        "Please restart application to reflect the change!",
                        Toast.LENGTH_LONG)
                        .show();
            } catch(Exception e) {
                e.printStackTrace();
            }
            dismiss();
        }
    }

}
