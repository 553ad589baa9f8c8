/*
 * Lets the user pick one of their playlists and adds the given contents to it on the server. The
 * constructor calls init, which shows a progress bar and starts networkCall. The parsed playlist
 * list then fills the grid through MyPlaylistAdapter, while a load error hides the progress bar
 * and shows a crouton. Tapping a playlist dismisses the dialog and runs doWork, which builds a
 * playlist XML document with the comma-joined content ids, puts it in a request URL and posts it
 * with HttpTask. The server's result is reported through a crouton.
 */
package com.obvevo.dev.bajao.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.MyPlaylistAdapter;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.MyZonePlayListParser;
import com.obvevo.dev.bajao.model.PlayListItem;
import com.obvevo.dev.bajao.model.ResultHTTPPostResponceParser;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.HttpTaskListener;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Dialog for showing the options to choose the play list to which the contents has to be added.
 */
public class ChoosePlayListDialog extends Dialog implements View.OnClickListener,
        Response.ErrorListener, AdapterView.OnItemClickListener, HttpTaskListener {
    private static final String LOG_TAG = ChoosePlayListDialog.class.getSimpleName();

    private final Activity mActivity;
    private Button cancelBtn;
    private ProgressBar progressBar;
    private List<Content> mContents;
    GridView listView;

    public ChoosePlayListDialog(Activity context, List<Content> contents) {
        super(context);
        mActivity = context;
        // A null list becomes empty, so doWork builds an empty id list instead of failing.
        mContents = contents == null ? new ArrayList<Content>() : contents;
        // The title feature has to be requested before init sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.choose_playlist_from_list);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        listView = (GridView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        cancelBtn.setOnClickListener(this);
        progressBar.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(this);
        networkCall();
    }

    private void networkCall() {
        // The query carries the stored email followed by the phone data string from Util.
        String url = "http://service.example/mjmobsvc/myjamservice.svc/xmlservice/getPlayList?PId=7&PAddedBy="
        + Pref.getString(PrefType.EMAIL) + Util.getPhoneData(getContext());
        // Clears any cached response for this URL first, so the list reflects playlists created or
        // changed since the last load.
        RequestManager.clearCache(url);
        RequestManager.addToRequestQueue(new XmlSaxRequest(url, new MyZonePlayListParser(), new Response.Listener<List<PlayListItem>>() {
            @Override
            public void onResponse(List<PlayListItem> response) {
                progressBar.setVisibility(View.GONE);
                MyPlaylistAdapter myPlaylistAdapter = new MyPlaylistAdapter(mActivity, response, mContents);
                listView.setAdapter(myPlaylistAdapter);
            }
        }, this), LOG_TAG);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        UiUtil.showCrouton(error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter set in networkCall's response.
        PlayListItem mListItem = (PlayListItem) parent.getItemAtPosition(position);
        // The dialog closes first. The upload callbacks report through mActivity, so they still
        // work after dismissal.
        dismiss();
        doWork(mListItem);
    }

    private void doWork(PlayListItem selectItem) {

        String plistName = selectItem.getName();
        String plistId = selectItem.getId();
        String plistAccessType = selectItem.getAccessType();
        // Maps the item's access type to the server codes, ignoring case: public becomes PP, joint
        // becomes JT and private becomes PR. Any other value is sent unchanged.
        if(plistAccessType.equalsIgnoreCase("public")) {
            plistAccessType = "PP";
        } else if(plistAccessType.equalsIgnoreCase("joint")) {
            plistAccessType = "JT";
        } else if(plistAccessType.equalsIgnoreCase("private")) {
            plistAccessType = "PR";
        }

        String LoggedMailID = Pref.getString(PrefType.EMAIL);
        String name = Pref.getString(PrefType.FULL_NAME);
        name = Util.encode(name);
        String songIds = "";
        // Joins the content ids, each followed by a comma. For example, ids 12 and 34 give
        // "12,34," before the last comma is stripped.
        for(int i = 0; i < mContents.size(); i++) {
            songIds = songIds + mContents.get(i).getContentId() + ",";
        }
        // With no contents the string is empty, lastIndexOf returns -1 and nothing is cut.
        int i = songIds.lastIndexOf(",");
        // Strip the trailing comma, if any
        if(i >= 0) {
            songIds = songIds.substring(0, i);
        }

        // Name, access type and id go through xmlValue, so they are escaped for XML and then
        // encoded by Util.encode. The email, the encoded user name and the id list are inserted as
        // they are.
        String userData = "<Playlist><PlaylistName>"
                + xmlValue(plistName)
                + "</PlaylistName><PortalId>7</PortalId><PlaylistDesc></PlaylistDesc><AddedBy>"
                + LoggedMailID
                + "</AddedBy><UserName>"
                + name
                + "</UserName><PLAccessType>"
                + xmlValue(plistAccessType)
                + "</PLAccessType><PlayListId>"
                + xmlValue(plistId)
                + "</PlayListId><SongsId>" + songIds + "</SongsId></Playlist>";

        String url = "http://service.example/mjmobsvc/myjamservice.svc/xmlservice/AddPlayList?PlayListData="
                + userData
                + "&fbtoken="
                + Pref.getString(PrefType.FACEBOOK_ID)
                + Util.getPhoneData(mActivity);
        url.trim();

        HttpTask httpTask = new HttpTask();
        // This anonymous listener, not the dialog's own onComplete, handles the upload response.
        httpTask.setHttpTaskListener(new HttpTaskListener() {
            @Override
            public void onComplete(NetworkResponse mNetworkResponse) {
                ResultHTTPPostResponceParser resultHTTPPostResponceParser = new ResultHTTPPostResponceParser();
                try {
                    // Decodes the response bytes with the platform default charset and parses them
                    // as XML. A parse error is only printed, so no crouton or tracking event
                    // follows.
                    Xml.parse(new String(mNetworkResponse.data), resultHTTPPostResponceParser);
                    UiUtil.showCrouton(mActivity, resultHTTPPostResponceParser.getResult());
                    // The tracking event is sent only after a successfully parsed response and
                    // carries the playlist id.
                    Tracker.trackEvent("Click", "NA", new String[]{"Add To Playlist", plistId});
                } catch(SAXException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(VolleyError mVolleyError) {
                UiUtil.showCrouton(mActivity, mVolleyError);
            }
        });
        // HttpTask receives the method and the URL as its two string arguments.
        httpTask.execute(new String[]{"POST", url});
    }

    /**
     * HTML-escapes the value and then encodes it with Util.encode; null passes through as null.
     */
    private static String xmlValue(String value) {
        return value == null ? null : Util.encode(TextUtils.htmlEncode(value));
    }

    @Override
    public void onComplete(NetworkResponse mNetworkResponse) {
        try {
            ResultHTTPPostResponceParser parser = new ResultHTTPPostResponceParser();
            Xml.parse(new String(mNetworkResponse.data), parser);
            UiUtil.showCrouton(mActivity, parser.getParseObject());
        } catch(SAXException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError mVolleyError) {
        // Errors are ignored.
    }
}
