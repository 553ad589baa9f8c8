/*
 * Shows an untitled, non-cancelable dialog where the user names a new playlist and picks one of
 * three access types, then sends it to a remote service. Building an instance is enough to display
 * it, because the constructor calls init(), which shows the dialog. The type buttons update the
 * type field and move the pressed highlight. Submit checks the name, builds an XML payload from
 * the name, stored profile values, the type and the content ids, and runs an HttpTask with this
 * dialog as listener. The dialog closes as soon as the request is sent, so onComplete and onError
 * report through the activity and the loading dialog.
 */
package com.obvevo.dev.bajao.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ResultHTTPPostResponceParser;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.HttpTaskListener;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.util.Arrays;
import java.util.List;

import org.xml.sax.SAXException;

public class CreatePlayListDialog extends Dialog implements View.OnClickListener, HttpTaskListener {
    public static final String TYPE_PRIVATE_PLAYLIST = "PR";
    public static final String TYPE_PUBLIC_PLAYLIST = "PP";
    public static final String TYPE_JOINT_PLAYLIST = "JT";
    /**
     * Used for croutons and the loading dialog, which outlive this dialog because it dismisses
     * itself before the response arrives.
     */
    private final Activity mActivity;
    private LoadingDialog loadingDialog;
    private Button publicBtn, jointBtn, privateBtn;
    private Button selectedBtn;
    private EditText editTextName;
    private List<Content> mContents;
    /**
     * Holds one of the three TYPE_ codes once a button is tapped; it is sent as PLAccessType and
     * picks the tracking label in onComplete.
     */
    private String type;
    private Handler mHandler;
    /**
     * Keeps the submitted name so onComplete can report it after the dialog, and its text field,
     * are gone.
     */
    private String albumName = "";

    /**
     * requestWindowFeature has to run before setContentView, which init() calls, so init() must
     * stay the last step here.
     */
    public CreatePlayListDialog(Activity activity, String type, List<Content> mContents) {
        super(activity);
        mActivity = activity;
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.type = type;
        this.mContents = mContents;
        init();
    }

    /**
     * Wraps one item in a fixed-size list, so both constructors share the same id-building path.
     */
    public CreatePlayListDialog(Activity activity, String type, Content mContent) {
        this(activity, type, Arrays.asList(mContent));
    }

    private void init() {
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.create_playlist_dialog);
        mHandler = new Handler();
        publicBtn = (Button) findViewById(R.id.publicBtn);
        jointBtn = (Button) findViewById(R.id.jointBtn);
        privateBtn = (Button) findViewById(R.id.privateBtn);
        editTextName = (EditText) findViewById(R.id.playListName);
        findViewById(R.id.publicBtn).setOnClickListener(this);
        findViewById(R.id.jointBtn).setOnClickListener(this);
        findViewById(R.id.privateBtn).setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.submitBtn).setOnClickListener(this);
        // Any type other than TYPE_JOINT_PLAYLIST or TYPE_PRIVATE_PLAYLIST, including null,
        // highlights the public button; the type field itself is not changed here.
        if (TYPE_JOINT_PLAYLIST.equals(type))
            selectedBtn = jointBtn;
        else if (TYPE_PRIVATE_PLAYLIST.equals(type))
            selectedBtn = privateBtn;
        else
            selectedBtn = publicBtn;
        // The pressed state is the only visual marker of the selected type.
        selectedBtn.setPressed(true);
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.publicBtn:
                type = TYPE_PUBLIC_PLAYLIST;
                // The old button is released before selectedBtn is reassigned, so only one type
                // button stays pressed.
                selectedBtn.setPressed(false);
                selectedBtn = publicBtn;
                setPressed();
                break;
            case R.id.jointBtn:
                type = TYPE_JOINT_PLAYLIST;
                selectedBtn.setPressed(false);
                selectedBtn = jointBtn;
                setPressed();
                break;
            case R.id.privateBtn:
                type = TYPE_PRIVATE_PLAYLIST;
                selectedBtn.setPressed(false);
                selectedBtn = privateBtn;
                setPressed();
                break;
            case R.id.submitBtn:
                createPlayList();
                break;
        }
    }

    /**
     * The pressed state is set again 50 ms later on this Handler, which lets the tap's own touch
     * handling finish first. A direct call could be undone by that handling.
     */
    private void setPressed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedBtn.setPressed(true);
            }
        }, 50);
    }

    private void createPlayList() {
        // Trimming makes a name of only spaces count as empty, and the 160-letter limit applies to
        // the trimmed text.
        String playListName = editTextName.getText().toString().trim();
        albumName = playListName;
        String loggedMailId = Pref.getString(PrefType.EMAIL);
        String name = Util.encodeXmlValue(Pref.getString(PrefType.FULL_NAME));
        if (playListName.equals("")) {
            UiUtil.showCrouton(mActivity, "Please enter name of playlist.");
        } else if (playListName.length() > 160) {
            UiUtil.showCrouton(mActivity, "You should not exceed 160 letters.");
        } else {
            // Playlist data is sent as XML in the query string; songs are a comma-separated id list
            String playListData = "<Playlist><portalid>7</portalid><PlaylistName>" + Util.encodeXmlValue(playListName) + "</PlaylistName><PlaylistDesc></PlaylistDesc><AddedBy>" + Util.encodeXmlValue(loggedMailId) + "</AddedBy><UserName>" + name + "</UserName><PLAccessType>" + type + "</PLAccessType><PlayListId>0</PlayListId><SongsId>";
            // Ids are joined with a trailing comma, which is then cut at its last position. For
            // example, ids 12 and 34 give "12,34,", and cutting at index 5 leaves "12,34". An
            // empty list leaves SongsId empty and skips tracking.
            if (!mContents.isEmpty()) {
                StringBuilder contentIds = new StringBuilder();
                for (int i = 0; i < mContents.size(); i++) {
                    contentIds.append(mContents.get(i).getContentId()).append(',');
                }
                int i = contentIds.lastIndexOf(",");
                playListData += contentIds.substring(0, i).toString();
                // The tracked value still has the trailing comma, because it is taken from the
                // builder and not from the cut string.
                Tracker.trackEvent("Click", "Save as Playlist", new String[]{"Queue", contentIds.toString()});
            }
            playListData += "</SongsId></Playlist>";
            // The XML is placed raw in the query string. The phone data is appended right after
            // the token with no separator added here.
            String playListUrl = "http://app.musicservice.example/mjmobsvc/myjamservice.svc/xmlservice/AddPlayList?PlayListData=" + playListData + "&fbtoken=" + Pref.getString(PrefType.FACEBOOK_TOKEN) + Util.getPhoneData(getContext());
            playListUrl.trim();
            HttpTask mHttpTask = new HttpTask();
            mHttpTask.setHttpTaskListener(this);
            // The loading dialog must exist before execute, because both onComplete and onError
            // call loadingComplete on it.
            loadingDialog = UiUtil.displayLoadingDialog(mActivity);
            mHttpTask.execute("POST", playListUrl);
            // Dismissing only hides the window. The task still holds this object as listener, so
            // the callbacks run afterwards.
            dismiss();
        }
    }

    @Override
    public void onComplete(NetworkResponse mNetworkResponse) {
        // The loading indicator is closed before parsing, so it also closes when parsing fails.
        loadingDialog.loadingComplete();
        try {
            ResultHTTPPostResponceParser parser = new ResultHTTPPostResponceParser();
            Xml.parse(new String(mNetworkResponse.data), parser);
            UiUtil.showCrouton(mActivity, parser.getParseObject());
            // These literals equal the TYPE_ constants, so each selectable type maps to one
            // tracking label.
            if (type.equals("PR"))
                Tracker.trackEvent("Click","Create Playlist","Music","Private Playlist",albumName);
            else if (type.equals("PP"))
                Tracker.trackEvent("Click","Create Playlist","Music","Public  Playlist",albumName);
            else if (type.equals("JT"))
                Tracker.trackEvent("Click","Create Playlist","Music","Joint playlist",albumName);
        } catch (SAXException e) {
            // A parse failure prints only a stack trace. The user sees no message and no tracking
            // event is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError mVolleyError) {
        // Network errors close the loader and show the error on the activity.
        loadingDialog.loadingComplete();
        UiUtil.showCrouton(mActivity, mVolleyError);
    }
}
