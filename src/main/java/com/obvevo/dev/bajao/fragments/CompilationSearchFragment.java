/*
 * Lets the user search other users' profiles and then act on the chosen profile for a DedicateInfo
 * passed in as an argument. The term typed into the search box is sent as a GET request through
 * RequestManager, and the parsed SearchProfile list replaces the adapter's contents. Tapping a
 * profile stores it in mUserProfile. Depending on the item's heading, the tap either sends an
 * invite request straight away or opens a message dialog, whose text is then posted as an XML
 * dedication through HttpTask. mDedicateInfo is read from the arguments in onViewCreated, so every
 * later step depends on that having run first.
 */
package com.obvevo.dev.bajao.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.UserProfileItemAdapter;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.ResultHTTPPostResponceParser;
import com.obvevo.dev.bajao.model.SearchProfile;
import com.obvevo.dev.bajao.model.UserProfile;
import com.obvevo.dev.bajao.model.UserProfileParser;
import com.obvevo.dev.bajao.model.support.DedicateInfo;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.HttpTaskListener;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.util.ArrayList;

public class CompilationSearchFragment extends Fragment {

    /**
     * Also used as the Volley request tag, so that pending searches can be cancelled as a group.
     */
    public static final String LOG_TAG = CompilationSearchFragment.class.getSimpleName();

    /**
     * Arguments key under which create stores the DedicateInfo parcelable, and which onViewCreated
     * reads back.
     */
    private static String EXTRA_ITEM = "EXTRA_ITEM";

    /**
     * Callback that the adapter invokes when a profile row is picked.
     */
    public interface  OnUserClickListener{
        public void onUserSelected(UserProfile item);
    }


    private FontTextView heading;
    private ListView listView;
    private ProgressBar progressBar;

    private UserProfileItemAdapter mItemAdapter;
    private DedicateInfo mDedicateInfo;

    /**
     * The profile picked last in the list. doFinalWork reads its user id as the recipient, so it
     * must be set before the message dialog can send anything.
     */
    private UserProfile mUserProfile;



    private final OnUserClickListener mOnUserClickListener = new OnUserClickListener() {
        @Override
        public void onUserSelected(UserProfile userProfile) {
            mUserProfile = userProfile;
            // The heading must match this exact text, ignoring case. Any other heading, including
            // null (equalsIgnoreCase returns false for null), opens the message dialog instead.
            if("NETWORK & SOCIALISE WITH MUSIC".equalsIgnoreCase(mDedicateInfo.getHeading())){
                networkSocialise(mUserProfile.getUserid());
            }else{
                showInputDialog();
            }

        }
    };





    /**
     * Use this factory instead of the constructor, so the item travels in the arguments bundle and
     * is still there when the fragment is recreated.
     */
    public static CompilationSearchFragment create(DedicateInfo item) {
        CompilationSearchFragment mCompilationSearchFragment = new CompilationSearchFragment();
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(EXTRA_ITEM, item);
        mCompilationSearchFragment.setArguments(mBundle);
        return mCompilationSearchFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.compilation_search, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold the item. A fragment built without create has no arguments, and
        // getArguments returns null here.
        mDedicateInfo = getArguments().getParcelable(EXTRA_ITEM);
        heading = (FontTextView) view.findViewById(R.id.heading);
        listView = (ListView) view.findViewById(R.id.listView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The adapter starts empty; searchUsers later clears it and swaps in results.
        mItemAdapter = new UserProfileItemAdapter(getActivity(),new ArrayList<UserProfile>(),mOnUserClickListener);
        listView.setAdapter(mItemAdapter);

        getEdtSearch().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search. Returning false leaves the event
                // unconsumed, so the default editor handling also runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only a completely empty string is rejected; text made only of spaces is
                    // still searched.
                    if (!v.getText().toString().equalsIgnoreCase("")){
                        searchUsers(v.getText().toString());
                    }else {
                        UiUtil.showCrouton(getActivity(),"First enter something.");
                    }
                }
                return false;
            }
        });
    }

    private void searchUsers(String text){
        // Clearing the list and showing the spinner before the request means old results disappear
        // even if the request then fails.
        mItemAdapter.clear();
        progressBar.setVisibility(View.VISIBLE);
        String baseUrl = "http://account.musicportal.example/myact/ActionListener";
        // Requests only page 1, with up to 50 matches. The search text goes through Util.encode,
        // while the user id from preferences is appended as it is stored.
        String url = baseUrl + "?portalid=1&servicename=searchprofile&reqchannel=3&respmode=1"+
                "&userid="+ Pref.getString(PrefType.EMAIL)+
                "&pageno=1&displaycount=50&searchstr="+ Util.encode(text);
        // Cancelling by LOG_TAG drops any earlier search still in flight, so a slow older response
        // cannot overwrite newer results.
        RequestManager.cancelPendingRequests(LOG_TAG);
        RequestManager.addToRequestQueue(new XmlSaxRequest<SearchProfile>(url, new UserProfileParser(), new Response.Listener<SearchProfile>() {
            @Override
            public void onResponse(SearchProfile response) {
                progressBar.setVisibility(View.GONE);
                // A code of "-4" shows the server description with a hint to modify the search,
                // and the list stays empty. Any other code, including null, swaps in the returned
                // profiles.
                if(!"-4".equals(response.getCode())){
                    mItemAdapter.swap(response.getUserProfiles());
                }else{
                    UiUtil.showCrouton(getActivity() ,response.getDesc() + " , Modify search");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtil.showCrouton(getActivity(),error);
                progressBar.setVisibility(View.GONE);
            }
        }),LOG_TAG);

    }

    /**
     * Looks the view up on every call, so it is valid only while the fragment's view exists.
     */
    private EditText getEdtSearch(){
        return (EditText) getView().findViewById(R.id.edtSearch);
    }

    /**
     * Asks for a personal message before a dedication is sent. The dialog cannot be cancelled by
     * back or an outside tap, so only OK or Cancel closes it. An empty message on OK shows a
     * crouton and sends nothing, and the dialog still closes because AlertDialog buttons dismiss
     * by default.
     */
    private void showInputDialog(){
        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView = li.inflate(R.layout.invite_simple, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);
        TextView textView1 = (TextView) promptsView.findViewById(R.id.textView1);
        textView1.setText("Please type  personal message");
        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                String msg = userInput.getText().toString();
                                if(msg.equals("")){
                                    UiUtil.showCrouton(getActivity(), "Please type your message.");
                                }else{
                                    doFinalWork(msg);
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Builds the dedication XML from mDedicateInfo, the stored preferences, the picked profile and
     * msg, then posts it. The DType mapping is CJ to "2", ALBUM to "3", CO to "4", and any other
     * playlist type to "1".
     */
    private void doFinalWork(String msg){
        String DType;

        switch (mDedicateInfo.getPlType()){
            case CJ:
                DType ="2";
                break;
            case  ALBUM:
                DType ="3";
                break;
            case  CO:
                DType ="4";
                break;
            default:
                DType ="1";
                break;
        }
        String id = mDedicateInfo.getId();
        // A null or empty id becomes "0", so ConID is never left empty.
        if(TextUtils.isEmpty(id)){
            id = "0";
        }
        // A missing heading defaults to "Dedicate". This changes the shared mDedicateInfo, and it
        // also makes reqtype 'D' below.
        if(TextUtils.isEmpty(mDedicateInfo.getHeading())){
            mDedicateInfo.setHeading("Dedicate");
        }

        // Every variable value goes through xmlValue. ToName is always empty and Portalid is
        // always 7.
        StringBuilder mDataBuilder = new StringBuilder();
        mDataBuilder.append("<dedication>");
        mDataBuilder.append("<ConID>").append(xmlValue(id)).append("</ConID>");
        mDataBuilder.append("<Tittle>").append(xmlValue(mDedicateInfo.getTitle())).append("</Tittle>");
        mDataBuilder.append("<By>").append(xmlValue(Pref.getString(PrefType.EMAIL))).append("</By>");
        mDataBuilder.append("<ByName>").append(xmlValue(Pref.getString(PrefType.FULL_NAME))).append("</ByName>");
        mDataBuilder.append("<To>").append(xmlValue(mUserProfile.getUserid())).append("</To>");
        mDataBuilder.append("<ToName>").append("").append("</ToName>");
        mDataBuilder.append("<Portalid>").append("7").append("</Portalid>");
        mDataBuilder.append("<DType>").append(DType).append("</DType>");
        mDataBuilder.append("<umsg>").append(xmlValue(msg)).append("</umsg>");
        // reqtype is 'R' only when the heading equals "Recommend" ignoring case. For example,
        // "recommend" gives 'R', while "Dedicate" gives 'D'.
        mDataBuilder.append("<reqtype>").append(mDedicateInfo.getHeading().equalsIgnoreCase("Recommend") ? 'R' : 'D').append("</reqtype>");
        mDataBuilder.append("</dedication>");

        // The whole XML string is carried in the DedicatedData query parameter, and the request is
        // then sent as a POST by HttpTask.
        String finalurl = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/addDedicated?DedicatedData="
                + mDataBuilder.toString() + "&apikey=YOUR_API_KEY";

        HttpTask mHttpTask = new HttpTask();
        mHttpTask.setHttpTaskListener(new HttpTaskListener() {
            @Override
            public void onComplete(NetworkResponse mNetworkResponse) {
                // A null response is ignored without any message to the user.
                if (mNetworkResponse != null){
                    Log.d(new String(mNetworkResponse.data));

                    ResultHTTPPostResponceParser parser = new ResultHTTPPostResponceParser();
                    try {
                        Xml.parse(new String(mNetworkResponse.data), parser);
                        // Only a parsed value of exactly "1" counts as success; any other value
                        // shows a failure crouton. A parse exception is only printed, so the user
                        // sees nothing in that case.
                        if (parser.getParseObject().equals("1")) {
                            UiUtil.showCrouton(getActivity(),"Success");
                        } else {
                            UiUtil.showCrouton(getActivity(),"Failure Try again!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError mVolleyError) {
                UiUtil.showCrouton(getActivity(), mVolleyError);
            }
        });
        // The first array element is the HTTP method and the second is the URL.
        mHttpTask.execute(new String[]{"POST", finalurl});

    }

    /**
     * HTML-escapes the value first, so &, < and > become entities, then passes it through
     * Util.encode for the URL. For example, "a&b" becomes "a&amp;b" before URL encoding. A null
     * value becomes the text "null" through String.valueOf.
     */
    private static String xmlValue(String value) {
        return Util.encode(TextUtils.htmlEncode(String.valueOf(value)));
    }

    /**
     * Sends an invite for the tapped profile without asking for a message. The full name is
     * encoded but the email is appended as it is.
     */
    private void networkSocialise(String otherUserEmail){
        String url = "http://account.musicportal.example/myact/ActionListener?action=1&portalid=9&" +
                "servicename=invitefriends&reqchannel=3&respmode=2&purposeid=1&userid=" + Pref.getString(PrefType.EMAIL) + "&username="+ Util.encode(Pref.getString(PrefType.FULL_NAME)) +
                "&playlistname=&emailid=" + otherUserEmail;


        progressBar.setVisibility(View.VISIBLE);
        RequestManager.getInstance();
        // This request carries no tag, so cancelPendingRequests(LOG_TAG) in searchUsers does not
        // cancel it.
        RequestManager.addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                // The body must be exactly "1" to count as success. It is not trimmed, so a
                // trailing newline would be reported as failure.
                if("1".equals(response)){
                    Toast.makeText(App.getContext(), "Success", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(App.getContext(), "Failure", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                UiUtil.showCrouton(error);

            }
        }));
    }

}
