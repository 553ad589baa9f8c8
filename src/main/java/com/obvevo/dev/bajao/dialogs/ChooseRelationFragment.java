/*
 * Asks the user to pick a relation from a radio group and reports the chosen button's label to a
 * RelationOnClickListener. Callers use the four-argument show, which stores the listener and the
 * relation to preselect before the fragment appears, so onViewCreated can check the matching
 * button. OK passes the checked label to the listener. Every button, OK or not, dismisses the
 * dialog.
 */
package com.obvevo.dev.bajao.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvevo.biscootapp.R;

public class ChooseRelationFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Label of the button to check when the view is created; it stays empty until show sets it.
     */
    private String initialSelected = "";
    private RelationOnClickListener mRelationOnClickListener;

    private RadioGroup rdbGp1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.choose_relation, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rdbGp1 = (RadioGroup) view.findViewById(R.id.rdbGp1);
        view.findViewById(R.id.cancelBtn).setOnClickListener(this);
        view.findViewById(R.id.okBtn).setOnClickListener(this);
        // Relies on show having stored initialSelected before the view was built.
        checkedSelected(rdbGp1, initialSelected);
    }

    /**
     * Scans the group's children in order and checks the first one whose label equals relation,
     * ignoring case. If none matches, nothing changes. Every child must be a RadioButton or the
     * cast throws.
     */
    void checkedSelected(RadioGroup rdg, String relation) {
        for(int i = 0; i < rdg.getChildCount(); i++) {
            RadioButton btn = (RadioButton) rdg.getChildAt(i);
            if(btn.getText().toString().equalsIgnoreCase(relation)) {
                btn.setChecked(true);
                break;
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return mDialog;
    }

    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.okBtn:
                // If nothing is checked, the lookup yields no button and the resulting exception
                // is printed. The listener is then not called, but the dialog still closes.
                try {
                    int checkedId = rdbGp1.getCheckedRadioButtonId();
                    RadioButton radioButton = (RadioButton) rdbGp1.findViewById(checkedId);
                    String selectedRelation = radioButton.getText().toString();
                    // The listener is optional; without one, OK behaves like Cancel.
                    if(mRelationOnClickListener != null) {
                        mRelationOnClickListener.onSelected(selectedRelation);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        dismiss();
    }

    /**
     * Sets the listener and the preselected label before calling the framework show, because
     * onViewCreated reads them later.
     */
    public void show(FragmentManager supportFragmentManager, String fragmentTag, String selected, RelationOnClickListener mRelationOnClickListener) {
        this.mRelationOnClickListener = mRelationOnClickListener;
        this.initialSelected = selected;
        super.show(supportFragmentManager, fragmentTag);
    }

    public interface RelationOnClickListener {
        void onSelected(String relation);
    }
}
