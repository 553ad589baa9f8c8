/*
 * Shows a screen for sharing or sending one DedicateInfo item. create packs the item into the
 * fragment arguments, and onViewCreated reads it back, fills the heading, labels and banner, and
 * wires five buttons to onClick. onClick routes each button to a public share (Facebook, Twitter,
 * Google Plus) or, for signed-in users only, to a private path that opens
 * CompilationSearchFragment or a DedicateDialogFragment. That dialog is given this fragment as its
 * OnDedicateListener, which leads to dedicateToMail; dedicateToMail builds an XML dedication,
 * sends it inside a POST URL and shows the parsed result. The hosting activity is cast to
 * MainActivity, and to ActionBarActivity on the mail path.
 */
package com.obvevo.dev.bajao.fragments;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;
import com.google.android.gms.plus.PlusShare;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.ResultHTTPPostResponceParser;
import com.obvevo.dev.bajao.model.support.DedicateInfo;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.HttpTaskListener;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.ShareUtil;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class DedicateFragment extends Fragment implements View.OnClickListener, OnDedicateListener {

    public static final String LOG_TAG = DedicateFragment.class.getSimpleName();

    /**
     * Bundle key shared by create, which writes the item, and onViewCreated, which reads it.
     */
    private static String EXTRA_ITEM = "EXTRA_ITEM";
    /**
     * Default heading that dedicateToMail writes into the item when its heading is empty.
     */
    public static final String TYPE_DEDICATE = "Dedicate";
    /**
     * A heading equal to this, ignoring case, makes dedicateToMail send reqtype R instead of D.
     */
    public static final String TYPE_RECOMMEND = "Recommend";
    /**
     * Set in onViewCreated before any click listener is attached; every click handler and
     * dedicateToMail read it.
     */
    private DedicateInfo mDedicateInfo;

    private FontTextView heading;
    private RelativeLayout inputLayout;
    private ImageView banner;
    private FontTextView dedicatePublically;
    private FontTextView dedicatePrivatelly;

    /**
     * Storing the item in the arguments bundle lets Android hand it back when it re-creates the
     * fragment, so onViewCreated reads it from there rather than from a field.
     */
    public static DedicateFragment create(DedicateInfo mDedicateInfo) {
        DedicateFragment mDedicateFragment = new DedicateFragment();
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(EXTRA_ITEM, mDedicateInfo);
        mDedicateFragment.setArguments(mBundle);
        return mDedicateFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dedicate, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDedicateInfo = getArguments().getParcelable(EXTRA_ITEM);
        heading = (FontTextView) view.findViewById(R.id.heading);
        inputLayout = (RelativeLayout) view.findViewById(R.id.inputLayout);
        banner = (ImageView) view.findViewById(R.id.banner);
        dedicatePublically = (FontTextView) view.findViewById(R.id.dedicatePublicly);
        dedicatePrivatelly = (FontTextView) view.findViewById(R.id.dedicatePrivately);
        view.findViewById(R.id.facebook_button).setOnClickListener(this);
        view.findViewById(R.id.twitter_button).setOnClickListener(this);
        view.findViewById(R.id.google_button).setOnClickListener(this);
        view.findViewById(R.id.biscoot_buttonPrivate).setOnClickListener(this);
        view.findViewById(R.id.mail_buttonPrivate).setOnClickListener(this);
        // With no item, the views keep their layout defaults, but the button listeners above are
        // still attached.
        if (mDedicateInfo != null) {
            // The item heading prefixes both labels, so a heading of "Dedicate" gives "Dedicate
            // Privately" and "Dedicate Publicly".
            dedicatePrivatelly.setText(mDedicateInfo.getHeading() + " Privately");
            dedicatePublically.setText(mDedicateInfo.getHeading() + " Publicly");
            heading.setText(mDedicateInfo.getTitle());
            UiUtil.setSubtitle(getActivity(), mDedicateInfo.getHeading());
            // Picasso loads the banner asynchronously; the size string is passed to
            // Util.getThumbnailUrl along with the item thumb.
            Picasso.with(getActivity()).
                    load(Util.getThumbnailUrl(mDedicateInfo.getThumb(), "640x272")).
                    into(banner);


        }


    }

    @Override
    public void onClick(View view) {
        // Each case dispatches on the clicked view id; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.biscoot_buttonPrivate: {
                // The private path needs a signed-in user; otherwise a login message is shown and
                // the switch exits before tracking or navigation.
                if (!Pref.isUserSignIn(getActivity())) {
                    Util.displayMessage(getActivity(), R.string.msg_login_and_try_again);
                    break;
                }
                (((MainActivity) getActivity())).collapsePanel();
                // Each tracked click records the item heading and id plus a label naming the
                // chosen path.
                Tracker.trackEvent("Click", "NA", mDedicateInfo.getHeading(), "Melodia", mDedicateInfo.getId());
                CompilationSearchFragment mCompilationSearchFragment = CompilationSearchFragment.create(mDedicateInfo);
                (((MainActivity) getActivity())).applyFragment(mCompilationSearchFragment);
                break;
            }
            case R.id.facebook_button: {
                ShareUtil.shareFacebook(((MainActivity) getActivity()), mDedicateInfo);
                Tracker.trackEvent("Click", "NA", mDedicateInfo.getHeading(), "Facebook", mDedicateInfo.getId());
                break;
            }
            case R.id.twitter_button: {
                dedicateTwitter();
                Tracker.trackEvent("Click", "NA", mDedicateInfo.getHeading(), "Twitter", mDedicateInfo.getId());
                break;
            }
            case R.id.google_button: {
                shareOnGoogle();
                Tracker.trackEvent("Click", "NA", mDedicateInfo.getHeading(), "Google Plus", mDedicateInfo.getId());
                break;
            }
            case R.id.mail_buttonPrivate: {
                // Same sign-in check as the other private path; the dialog below opens only for
                // signed-in users.
                if (!Pref.isUserSignIn(getActivity())) {
                    Util.displayMessage(getActivity(), R.string.msg_login_and_try_again);
                    break;
                }
                ((MainActivity)getActivity()).collapsePanel();
                Tracker.trackEvent("Click", "NA",mDedicateInfo.getHeading(),"Email",mDedicateInfo.getId());
                DedicateDialogFragment mDedicateDialogFragment = DedicateDialogFragment.create(mDedicateInfo);
                // Passing this fragment as the listener is what routes the dialog's result into
                // dedicateToMail.
                mDedicateDialogFragment.showDialog(((ActionBarActivity) getActivity()), this);
                break;
            }
        }

    }

    private void shareOnGoogle() {

        // Without a share URL, one is built from the title with spaces turned into hyphens,
        // followed by the id; for example, title "Top Hits" and id "42" end the path with
        // Top-Hits/42.
        String shareUrl = mDedicateInfo.getShareUrl() == null ? "http://music.melodia.example/onlinemusic/" + mDedicateInfo.getTitle().replaceAll(" ", "-") + "/" + mDedicateInfo.getId() : mDedicateInfo.getShareUrl();
        Uri selectedImage = Uri.parse(shareUrl);
        ContentResolver cr = getActivity().getContentResolver();
        cr.getType(selectedImage);

        PlusShare.Builder share = new PlusShare.Builder(getActivity());
        share.setText(mDedicateInfo.getTitle());
        share.setContentUrl(selectedImage);
        // The item id serves as the deep link id, with title and heading as its description.
        share.setContentDeepLinkId(mDedicateInfo.getId(), mDedicateInfo.getTitle(), mDedicateInfo.getHeading(), selectedImage);
        // The result of the share activity comes back to this fragment's onActivityResult with
        // request code 205.
        startActivityForResult(share.getIntent(), 205);

    }

    private void dedicateTwitter() {
        Map<String, String> params = new HashMap<String, String>();
        // Uses the same fallback URL rule as shareOnGoogle, here replacing spaces with a char
        // replace.
        String shareUrl = mDedicateInfo.getShareUrl() == null ? "http://music.melodia.example/onlinemusic/" + mDedicateInfo.getTitle().replace(' ', '-') + "/" + mDedicateInfo.getId() : mDedicateInfo.getShareUrl();
        // The share URL alone is sent as the status text, through MainActivity's Twitter update.
        params.put("status", shareUrl);
        ((MainActivity) getActivity()).auth_twitter_update(params);

        RequestManager.getInstance();

        RequestManager.makePostTwitterMisCall(mDedicateInfo);
    }

    private void dedicateFacebook() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("message", " via: " + getActivity().getString(com.android.volley.R.string.app_name) + " : Android App");
        if (mDedicateInfo.getShareUrl() == null) {
            params.put("link", "http://music.melodia.example/onlinemusic/" + mDedicateInfo.getTitle().replace(' ', '-') + "/" + mDedicateInfo.getId());
        } else {
            params.put("link", mDedicateInfo.getShareUrl());
        }
        ((MainActivity) getActivity()).facebookPost(params);

        RequestManager.getInstance();
        RequestManager.makePostFacebookMisCall(mDedicateInfo);

    }

    /**
     * Called from the dialog with the recipients and message. It maps the item to an XML
     * dedication, sends it, and shows a crouton for the outcome.
     */
    @Override
    public void dedicateToMail(String emails,String msg){
        String  DType;
        // List type maps to DType as follows: CJ gives "2", ALBUM gives "3", CO gives "4", and any
        // other type gives "1".
        switch (mDedicateInfo.getPlType()) {
            case CJ:
                DType = "2";
                break;
            case ALBUM:
                DType = "3";
                break;
            case CO:
                DType = "4";
                break;
            default:
                DType = "1";
                break;
        }
        String id = mDedicateInfo.getId();
        // A null or empty id is sent as "0".
        id = TextUtils.isEmpty(id) ? "0" : id;
        // The default is written back into the shared item. It also keeps the equalsIgnoreCase
        // call below from running on a null heading.
        if(TextUtils.isEmpty(mDedicateInfo.getHeading())){
            mDedicateInfo.setHeading(DedicateFragment.TYPE_DEDICATE);
        }

        // Dedication payload is sent as XML inside the query string
        StringBuilder mDataBuilder = new StringBuilder();
        // Title, sender email, sender name, recipients and message pass through Util.encode; id,
        // DType and reqtype are inserted as they are.
        mDataBuilder.append("<dedication><ConID>")
                .append(id)
                .append("</ConID><Tittle>")
                .append(Util.encode(mDedicateInfo.getTitle()))
                .append("</Tittle><By>")
                .append(Util.encode(Pref.getString(PrefType.EMAIL)))
                .append("</By><ByName>")
                .append(Util.encode(Pref.getString(PrefType.FULL_NAME)))
                .append("</ByName><To>")
                .append(Util.encode(emails))
                .append("</To><ToName></ToName><Portalid>7</Portalid><DType>")
                .append(DType)
                .append("</DType><umsg>")
                .append(Util.encode(msg))
                .append("</umsg><reqtype>")
                .append(mDedicateInfo.getHeading().equalsIgnoreCase(TYPE_RECOMMEND) ? 'R' : 'D')
                .append("</reqtype></dedication>");

        // The whole XML becomes the DedicatedData query parameter, so the request carries its data
        // in the URL rather than a body.
        String finalurl = "http://app.melodia.example/mjmobsvc/myjamservice.svc/xmlservice/addDedicated?DedicatedData=" + mDataBuilder.toString() + "&apikey=YOUR_API_KEY";

        HttpTask mHttpTask = new HttpTask();
        mHttpTask.setHttpTaskListener(new HttpTaskListener() {
            @Override
            public void onComplete(NetworkResponse mNetworkResponse) {
                // A null response ends the callback with no message to the user.
                if (mNetworkResponse != null) {
                    Log.d(new String(mNetworkResponse.data));
                    ResultHTTPPostResponceParser mResultHTTPPostResponceParser = new ResultHTTPPostResponceParser();
                    try {
                        // The reply is parsed as XML; a parse object of "1" means success, and any
                        // other value shows the failure message.
                        Xml.parse(new String(mNetworkResponse.data), mResultHTTPPostResponceParser);
                        if (mResultHTTPPostResponceParser.getParseObject().equals("1")) {
                            UiUtil.showCrouton(getActivity(), "Success");
                        } else {
                            UiUtil.showCrouton(getActivity(), "Failure Try again!");
                        }
                    } catch (Exception e) {
                        // Parse failures are only printed, so the user sees no crouton in that
                        // case.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError mVolleyError) {
                // Network errors go straight to a crouton built from the Volley error.
                UiUtil.showCrouton(getActivity(), mVolleyError);
            }
        });
            // The first argument gives the HTTP method and the second the full URL built above.
            mHttpTask.execute("POST",finalurl);
    }
}
