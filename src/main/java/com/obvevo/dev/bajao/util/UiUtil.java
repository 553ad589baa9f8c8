/*
 * Static UI helpers for the main activity: routing to offline music, opening play, playlist and
 * loading dialogs, showing messages and errors, setting action bar titles and building tab
 * indicators. The showCrouton overloads show a Toast, mostly through displayMessage with the app
 * context as fallback; only cancelCroutons calls Crouton itself. redirectOffline chooses among the
 * offline, plan-choice and sign-in fragments from stored songs, sign-in state and an asynchronous
 * balance check.
 */
package com.obvevo.dev.bajao.util;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.obvevo.biscootapp.R;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.dialogs.CreatePlayListDialog;
import com.obvevo.dev.bajao.dialogs.LoadingDialog;
import com.obvevo.dev.bajao.dialogs.PlayPauseDialog;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.fragments.ChoosePlanFragment;
import com.obvevo.dev.bajao.fragments.OfflineTabFragment;
import com.obvevo.dev.bajao.fragments.SignInFragment;
import com.obvevo.dev.bajao.model.Content;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public abstract class UiUtil
{
    /**
     * Checks in order: stored offline songs open the offline tab at once; otherwise a signed-in
     * user waits on a balance check; otherwise sign-in opens. In the balance branch the fragment
     * is applied later from the callback, so this method returns before navigation.
     */
    public static void redirectOffline(final MainActivity activity)
    {
        if (App.getDb().hasSongs())
        {
            Tracker.trackEvent(Tracker.Category.SCREEN, Tracker.Action.NA, Tracker.Label.OFFLINE_MUSIC);
            activity.applyFragment(OfflineTabFragment.LOG_TAG);
        }
        else if (Pref.isUserSignIn(activity))
        {
            ShareUtil.checkUserBalance(activity, new ShareUtil.BalanceChecker()
            {
                // A failed balance check keeps the current screen and shows no message.
                @Override
                public void onError(VolleyError error)
                {
                }

                @Override
                public void onBalance(boolean hasBalance)
                {
                    // With balance the offline tab opens and is tracked as in the first branch;
                    // without balance the plan-choice screen opens.
                    if (hasBalance)
                    {
                        Tracker.trackEvent(Tracker.Category.SCREEN, Tracker.Action.NA, Tracker.Label.OFFLINE_MUSIC);
                        activity.applyFragment(OfflineTabFragment.LOG_TAG);
                    }
                    else
                        activity.applyFragment(ChoosePlanFragment.LOG_TAG);
                }

            });
        }
        else
            activity.applyFragment(SignInFragment.LOG_TAG);
    }

    /**
     * mAnchorView is not used; the dialog gets only the content and category. mActivity must be a
     * MainActivity, or the cast throws ClassCastException.
     */
    public static void displayPlayPopup(Activity mActivity, View mAnchorView, Content mContent, String category)
    {
        PlayPauseDialog mPlayPauseDialog = new PlayPauseDialog((MainActivity) mActivity, mContent, category);
        mPlayPauseDialog.show();
    }

    public final static void createPlayList(Activity mActivity, String type, List<Content> mContents)
    {
        final CreatePlayListDialog mDialog = new CreatePlayListDialog(mActivity, type, mContents);
        mDialog.show();
    }

    /**
     * Same as the three-argument overload, with a fresh empty list so the dialog starts with no
     * contents.
     */
    public final static void createPlayList(Activity mActivity, String type)
    {
        final List<Content> mContents = new ArrayList<Content>();
        final CreatePlayListDialog mDialog = new CreatePlayListDialog(mActivity, type, mContents);
        mDialog.show();
    }

    /**
     * Shows the dialog and returns it, so the caller can dismiss it when its work ends.
     */
    public final static LoadingDialog displayLoadingDialog(Activity mActivity)
    {
        final LoadingDialog mLoadingDialog = new LoadingDialog(mActivity);
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * Form-encodes as UTF-8, e.g. "a b&c" becomes "a+b%26c". If encoding throws, as it does for
     * null, the input is returned unchanged.
     */
    public static String encode(String text)
    {
        try
        {
            text = URLEncoder.encode(text, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return text;
    }
    
    public static void displayMessage(Context context, int res)
    {
        displayMessage(context, context.getString(res));
    }
    
    /**
     * The log line is written first; the empty check gates only the toast, so a null or empty msg
     * is logged but shows nothing.
     */
    public static void displayMessage(Context context, String msg)
    {
        Log.i("Toast: ", msg);
        if (!TextUtils.isEmpty(msg))
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showCrouton(Activity mActivity, VolleyError errorMessage)
    {
        String message = VolleyErrorHelper.getMessage(errorMessage, App.getContext());
        showCrouton(mActivity, message);
    }

    /**
     * Unlike the other overloads, this one toasts straight from the app context without the
     * empty-message check.
     */
    public static void showCrouton(VolleyError errorMessage)
    {
        String message = VolleyErrorHelper.getMessage(errorMessage, App.getContext());
        Toast.makeText(App.getContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void showCrouton(Activity mActivity, Exception errorMessage)
    {
        showCrouton(mActivity, errorMessage.getMessage());
    }

    /**
     * The other activity-taking overloads end here; a null activity falls back to the app context.
     */
    public final static void showCrouton(Activity mActivity, String errorMessage)
    {
        Context context = mActivity == null ? App.getContext() : mActivity;
        displayMessage(context, errorMessage);
    }

    /**
     * The string is resolved through the app context even when an activity is given.
     */
    public final static void showCrouton(Activity mActivity, int resourceId)
    {
        showCrouton(mActivity, App.getContext().getString(resourceId));
    }

    public final static void cancelCroutons()
    {
        Crouton.cancelAllCroutons();
    }

    /**
     * Maps a posting response code to a fixed message and a stored preference. 200 sets
     * SignInResult true, and 404 sets SIGNED_BY. 401 and 403 set the Twitter login status to false
     * and true. Any other code only shows the timeout message.
     */
    public static void msgPrint(MainActivity activity, int post_responce_code)
    {
        if (post_responce_code == 200)
        {
            showCrouton(activity, "Posted successfully.");
            Pref.set(PrefType.SignInResult, true);
        }
        else if (post_responce_code == 404)
        {
            showCrouton(activity, "You have been successfully logged in.");
            Pref.set(PrefType.SIGNED_BY, "FACEBOOK");

        }
        else if (post_responce_code == 401)
        {
            showCrouton(activity, "Invalid UserId or Password");
            Pref.set(PrefType.TWITTER_LOGIN_STATUS, false);

        }
        else if (post_responce_code == 403)
        {
            showCrouton(activity, "Duplicate message..");
            Pref.set(PrefType.TWITTER_LOGIN_STATUS, true);

        }
        else
        {
            showCrouton(activity, "Gateway timeout.");
        }

    }

    /**
     * Sets the title, not the subtitle, on whichever action bar the activity has: the support one
     * for ActionBarActivity, else the framework one. A missing bar is skipped.
     */
    public static void setSubtitle(Activity activity, String title)
    {
        if (activity instanceof ActionBarActivity)
        {
            ActionBarActivity actionBarActivity = (ActionBarActivity) activity;
            ActionBar actionBar = actionBarActivity.getSupportActionBar();
            if (actionBar != null)
                actionBar.setTitle(title);
        }
        else
        {
            android.app.ActionBar actionBar = activity.getActionBar();
            if (actionBar != null)
                actionBar.setTitle(title);
        }
    }
    
    public static void setActionBarNavigation(Activity activity, boolean home)
    {
    }

    /**
     * text serves as both the tab's tag and its visible title, so two tabs with the same text
     * share a tag. The icon is set as a background drawable from imageSelector.
     */
    public static TabHost.TabSpec newTab(TabHost mHost, int contentId, int imageSelector, String text)
    {
        LayoutInflater inflater = LayoutInflater.from(mHost.getContext());
        View indicator = inflater.inflate(R.layout.tab_indicator, null, false);
        ImageView icon = (ImageView) indicator.findViewById(android.R.id.icon);
        icon.setBackgroundResource(imageSelector);
        TextView title = (TextView) indicator.findViewById(android.R.id.title);
        title.setText(text);
        TabHost.TabSpec tabSpec = mHost.newTabSpec(text);
        tabSpec.setContent(contentId);
        tabSpec.setIndicator(indicator);
        return tabSpec;
    }
    
    /**
     * Same as the icon overload except the icon view is set GONE, so it takes no space and the
     * title fills the indicator.
     */
    public static TabHost.TabSpec newTab(TabHost mHost, int contentId, String text)
    {
        LayoutInflater inflater = LayoutInflater.from(mHost.getContext());
        View indicator = inflater.inflate(R.layout.tab_indicator, null, false);
        ImageView icon = (ImageView) indicator.findViewById(android.R.id.icon);
        icon.setVisibility(View.GONE);
        TextView title = (TextView) indicator.findViewById(android.R.id.title);
        title.setText(text);
        TabHost.TabSpec tabSpec = mHost.newTabSpec(text);
        tabSpec.setContent(contentId);
        tabSpec.setIndicator(indicator);
        return tabSpec;
    }
}
