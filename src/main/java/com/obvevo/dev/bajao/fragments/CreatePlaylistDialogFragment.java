/*
 * Dialog for creating a playlist, in which the user picks one of three visibility buttons: public,
 * joint or private. The initial choice comes from the type string given to create and stored in
 * the arguments. onViewCreated maps that string to a button and marks it selected, and onClick
 * then moves the selection between the three buttons so that exactly one stays selected. Show it
 * through showDialog, which uses the fragment tag "dialog".
 */
package com.obvevo.dev.bajao.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;

public class CreatePlaylistDialogFragment extends DialogFragment implements View.OnClickListener{



    public static final String LOG_TAG = CreatePlaylistDialogFragment.class.getSimpleName();

    /**
     * Arguments key for the playlist type string, written by create and read back in
     * onViewCreated.
     */
    private static String EXTRA_TYPE = "EXTRA_TYPE";

    /**
     * Type codes that create accepts. Any other non-null value selects the public button.
     */
    public static final String TYPE_JOINT_PLAYLIST = "JT";
    public static final String TYPE_PRIVATE_PLAYLIST = "PR";

    private FontTextView dialogTitle;

    private Button publicBtn;
    private Button jointBtn;
    private Button privateBtn;
    /**
     * Whichever of the three visibility buttons is currently marked selected.
     */
    private Button selectedBtn;

    private String type;


    public static final CreatePlaylistDialogFragment create(String playListType) {
        CreatePlaylistDialogFragment mCreatePlaylistDialogFragment = new CreatePlaylistDialogFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(EXTRA_TYPE, playListType);
        mCreatePlaylistDialogFragment.setArguments(mBundle);
        return mCreatePlaylistDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment's current theme and only sets the normal style.
        setStyle(DialogFragment.STYLE_NORMAL, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_playlist_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialogTitle = (FontTextView) view.findViewById(R.id.dialogTitle);
        publicBtn = (Button) view.findViewById(R.id.publicBtn);
        jointBtn = (Button) view.findViewById(R.id.jointBtn);
        privateBtn = (Button) view.findViewById(R.id.privateBtn);

        view.findViewById(R.id.publicBtn).setOnClickListener(this);
        view.findViewById(R.id.jointBtn).setOnClickListener(this);
        view.findViewById(R.id.privateBtn).setOnClickListener(this);
        view.findViewById(R.id.cancelBtn).setOnClickListener(this);
        view.findViewById(R.id.submitBtn).setOnClickListener(this);

        // A null type leaves every button unselected and the title unset. For example, "PR"
        // selects privateBtn, while "XX" falls through to publicBtn.
        this.type = getArguments().getString(EXTRA_TYPE);
        if(type != null){
            if(type.equals(TYPE_JOINT_PLAYLIST)){
                selectedBtn = jointBtn;
            }else if(type.equals(TYPE_PRIVATE_PLAYLIST)){
                selectedBtn = privateBtn;
            }else{
                selectedBtn = publicBtn;
            }
            setTitle("Create Play List");
            selectedBtn.setSelected(true);
        }

    }


    /**
     * Writes straight to dialogTitle, so call this only after onViewCreated has bound the view.
     */
    public void setTitle(CharSequence title) {
        dialogTitle.setText(title);
    }

    public void setTitle(int titleId) {
        dialogTitle.setText(getActivity().getResources().getString(titleId));
    }

    private EditText getPlayListName(){
        return (EditText) getView().findViewById(R.id.playListName);
    }

    @Override
    public void onClick(View v) {
        // Each case clears the old selection before marking the new one, which keeps exactly one
        // visibility button selected.
        switch (v.getId()){

            case R.id.publicBtn:
                selectedBtn.setSelected(false);
                selectedBtn = publicBtn;
                selectedBtn.setSelected(true);
                break;
            case R.id.jointBtn:
                selectedBtn.setSelected(false);
                selectedBtn = jointBtn;
                selectedBtn.setSelected(true);
                break;
            case R.id.privateBtn:
                selectedBtn.setSelected(false);
                selectedBtn = privateBtn;
                selectedBtn.setSelected(true);
                break;

        }
    }

    /**
     * Shows the dialog under the fixed tag "dialog" in the given manager.
     */
    public void showDialog(FragmentManager manager) {
        show(manager, "dialog");
    }
}
