/*
 * Frameless dialog that asks for an email address and a personal message for the DedicateInfo
 * given to create, and hands both to an OnDedicateListener. The caller supplies the listener
 * through showDialog. When the listener is a Fragment, it is also set as the target fragment, so
 * dedicateToMails can recover it after the dialog is recreated. Every button click hides the
 * keyboard and dismisses the dialog, but only the send button triggers the callback.
 */
package com.obvevo.dev.bajao.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.model.support.DedicateInfo;
import com.obvevo.dev.bajao.util.Util;

public class DedicateDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Arguments key for the DedicateInfo parcelable.
     */
    private static String EXTRA_DATA = "EXTRA_DATA";



    private FontTextView dialogTitle;
    /**
     * Set by showDialog. It is null after the dialog is recreated until dedicateToMails recovers
     * it from the target fragment.
     */
    private OnDedicateListener mOnDedicateListener;
    private DedicateInfo mDedicateInfo;

    public static final DedicateDialogFragment create(DedicateInfo item) {
        DedicateDialogFragment mDedicateDialogFragment = new DedicateDialogFragment();
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(EXTRA_DATA, item);
        mDedicateDialogFragment.setArguments(mBundle);
        return mDedicateDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 leaves the theme choice to the default for STYLE_NO_FRAME.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any failure while hiding the keyboard is only printed, so the dismissal itself
        // completes.
        try {
            Util.hideKeyBoard(getActivity());
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dedicate_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDedicateInfo = getArguments().getParcelable(EXTRA_DATA);
        dialogTitle = (FontTextView) view.findViewById(R.id.dialogTitle);
        // The getFacebookFriends and cancel buttons also reach onClick, but there they only hide
        // the keyboard and dismiss.
        view.findViewById(R.id.getFacebookFriends).setOnClickListener(this);
        dialogTitle.setText(view.getContext().getString(R.string.title_send_email));
        view.findViewById(R.id.sendMail_button).setOnClickListener(this);
        view.findViewById(R.id.cancel_button).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sendMail_button:
                dedicateToMails();
                break;
        }
        // Runs for every button, so the dialog also closes right after a send.
        Util.hideKeyBoard(getActivity());
        dismiss();

    }

    private void dedicateToMails(){
        // After the dialog is recreated the listener is the target fragment, restored with it.
        if (mOnDedicateListener == null && getTargetFragment() instanceof OnDedicateListener)
            mOnDedicateListener = (OnDedicateListener) getTargetFragment();
        // Nothing is sent if either the item or the listener is missing. The email and message are
        // passed on unchecked and may be empty.
        if(mDedicateInfo != null && mOnDedicateListener != null ){
            mOnDedicateListener.dedicateToMail(getEmailInput().getText().toString(), getPersonalMessageInput().getText().toString());
        }
    }



    private EditText getPersonalMessageInput(){
        return (EditText) getView().findViewById(R.id.personalMessageInput);
    }


    private EditText getEmailInput(){
        return (EditText) getView().findViewById(R.id.input);
    }

    /**
     * Call this rather than show directly, so that the listener is stored and, for fragments, kept
     * as the target with request code 0.
     */
    void showDialog(ActionBarActivity mActivity, OnDedicateListener onDedicateListener) {
        mOnDedicateListener = onDedicateListener;
        if (onDedicateListener instanceof Fragment)
            setTargetFragment((Fragment) onDedicateListener, 0);
        show(mActivity.getSupportFragmentManager(), "dialog");
    }



}
