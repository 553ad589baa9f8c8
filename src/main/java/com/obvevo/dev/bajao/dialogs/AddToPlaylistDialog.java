/*
 * Shows a small untitled dialog with a transparent background and three buttons: choose an
 * existing playlist, create a new one, or cancel. Every constructor normalizes its input into the
 * content list and then calls init. init inflates the layout, wires the buttons to this listener
 * and shows the dialog at once, so callers never call show themselves. A click hands the same
 * content list to the next dialog and then dismisses this one.
 */
package com.obvevo.dev.bajao.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.support.AlbumInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog for choosing the option to add the contents to the playlist.
 */
public class AddToPlaylistDialog extends Dialog implements View.OnClickListener {
    private final Activity mActivity;
    private Button cancelBtn,
            createPlayListBtn,
            choosePlayListBtn;
    private List<Content> mContents;

    public AddToPlaylistDialog(Activity context, Content content) {
        // Wraps the single item in a fixed-size list, so a null item still gives a one-element
        // list holding null.
        this(context, Arrays.asList(content));
    }

    public AddToPlaylistDialog(Activity context, List<Content> contents) {
        super(context);
        mActivity = context;
        // A null list becomes an empty one, so later loops over the contents never see null.
        mContents = contents == null ? new ArrayList<Content>() : contents;
        setCancelable(true);
        init();
    }

    public AddToPlaylistDialog(Activity context, AlbumInfo albumInfo) {
        super(context);
        mActivity = context;
        mContents = albumInfo == null ? new ArrayList<Content>() : albumInfo.getContents();
        setCancelable(true);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.choose_playlist_dialog);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        createPlayListBtn = (Button) findViewById(R.id.createPlayListBtn);
        choosePlayListBtn = (Button) findViewById(R.id.choosePlayListBtn);

        choosePlayListBtn.setOnClickListener(this);
        createPlayListBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        show();
    }

    @Override
    public void onClick(View v) {
        if(v == choosePlayListBtn) {
            ChoosePlayListDialog mDialog = new ChoosePlayListDialog(mActivity, mContents);
            mDialog.show();
        } else if(v == createPlayListBtn) {
            // Passes "PR", the same code ChoosePlayListDialog sends for private playlists.
            new CreatePlayListDialog(mActivity, "PR", mContents).show();
        }
        // Runs for every button, cancel included, so this dialog closes once the next one has been
        // shown.
        dismiss();
    }
}
