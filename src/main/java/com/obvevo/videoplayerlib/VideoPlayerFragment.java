/*
 * Plays a list of videos carried in the fragment arguments, with two child list fragments that
 * show related content for landscape and portrait. On view creation it queues Volley requests for
 * a content's details, whose parsed result is the URL to play, and for its related items, which
 * are passed to both lists. The shared index indexPlaying drives next, previous and completion
 * wrap-around. One handler and runnable re-apply a low-profile system UI a few seconds after
 * touches, playback start or a content change. The arguments must be set before any navigation
 * call, and onCreateView must run before onViewCreated, because the handler is created there.
 */
package com.obvevo.videoplayerlib;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.XmlSaxRequest;

import java.util.List;

import ru.cyvavo.android.video.ControllerListener;
import ru.cyvavo.android.video.MediaController;
import ru.cyvavo.android.video.VideoView;

/**
 * Plays a video and shows the related content lists for portrait and landscape.
 */

public class VideoPlayerFragment extends Fragment implements ControllerListener, MediaPlayer.OnCompletionListener, OnVideoChangeListener, Response.ErrorListener, Response.Listener<List<ShowTymHomeContent>> {
    /**
     * Used as the request tag for content-detail requests, so they are grouped apart from the
     * related-content requests tagged with LOG_TAG.
     */
    private static final String TAG = VideoPlayerFragment.class.getSimpleName();
    boolean isLowerVersion = true;
    MediaController mMediaController = null;
    VideoView mVideoView;
    LandscapeListFragment itemFragment;
    FrameLayout relatedVideoList;
    FrameLayout anchorView;
    ItemData data;
    View mView;
    ProgressBar progressBar;
    RelativeLayout VideoViewParent;
    List<ShowTymHomeContent> mList;
    /**
     * Milliseconds the runnable waits after a touch, a prepared video or a content change before
     * it dims the system bars again.
     */
    int timeDelay = 3000;
    private List<Item> videoList;
    /**
     * Position in videoList of the current video; onNext and onPrevious wrap it at both ends.
     */
    private int indexPlaying = 0;
    private int mSystemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;

    /**
     * Re-applies the low-profile flag only if the screen is still landscape when it runs, so a
     * delayed post after rotating to portrait does nothing visible.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isLandscape()) {
                decorView.setSystemUiVisibility(mSystemUiVisibility);
            }
            handler.removeCallbacks(runnable);
        }
    };

    private Handler handler;
    private PortraitListFrament portraitListFrament;
    /**
     * Installed on the decor view only in landscape; it restarts the dimming countdown on every
     * touch and consumes the event by returning true.
     */
    View.OnTouchListener mOntOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, timeDelay);

            return true;
        }
    };
    View decorView;
    private String LOG_TAG = "Detail";

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
        // Null means no active network, giving false; otherwise both the available and the
        // connected flags must hold.
        return netInfo == null ? false : netInfo.isAvailable() & netInfo.isConnected();

    }

    /**
     * Only builds the flag set that hides both bars in a stable layout; nothing is applied until a
     * caller passes it to setSystemUiVisibility.
     */
    public int toggleHideyBar() {
        return  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The bundle must carry an ItemData under "items"; its list becomes the playlist that
        // onNext and onPrevious index into.
        data = (ItemData) args.getSerializable("items");
        videoList = data.getList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container because the fragment manager adds it after
        // onCreateView returns.
        mView = initiateForLowerVersion(inflater, container);
        mVideoView = (VideoView) mView.findViewById(R.id.mVideoView);
        VideoViewParent = (RelativeLayout) mView.findViewById(R.id.VideoViewParent);

        // Created on the main thread, so the runnable and the prepared callback post to the UI
        // thread; changeRelatedContent in onViewCreated depends on it existing already.
        handler = new Handler();

        return mView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        relatedVideoList = (FrameLayout) view.findViewById(R.id.relatedfragment);
        anchorView = (FrameLayout) view.findViewById(R.id.anchorView);
        progressBar = (ProgressBar) view.findViewById(R.id.ProgressBar01);

        mVideoView.requestFocus();
        // Completion routes to onNext, so playback advances through the list on its own and wraps
        // to the first item after the last.
        mVideoView.setOnCompletionListener(this);


        // Set the Player Properties
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) VideoViewParent.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Sizes the player to 16:9 of the display width; the int cast binds before the division,
        // so a 1080-pixel width gives 9720 / 16 = 607.
        layoutParams.height = (int) (9d * getActivity().getWindowManager().getDefaultDisplay().getWidth()) / 16;
        VideoViewParent.setLayoutParams(layoutParams);


        // set the system ui listener
        decorView = getWindow().getDecorView();

        // When the fullscreen bit becomes set, meaning the bars were hidden, the controller is
        // hidden with them so no controls float over the video.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                    Log.d("SYSTEMUI", "visibility change system bars are visible");

                } else {

                    Log.d("SYSTEMUI", "visibility change system bars are not visible");

                    if (mMediaController != null) {
                        mMediaController.hide();
                    }
                }
            }
        });

        // Both list fragments get the same hard-coded content id and this fragment as their change
        // listener; the landscape list goes into the related overlay and the portrait list into
        // the portrait-only area.
        itemFragment = LandscapeListFragment.newInstance("35282");
        itemFragment.setmOnVideoChangeListener(this, this);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.relatedfragment, itemFragment, "Tag").commit();

        portraitListFrament = PortraitListFrament.newInstance("35282");
        portraitListFrament.setmOnVideoChangeListener(this, this);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.onlyPortrait, portraitListFrament, "Tag").commit();

        workForInnerUrl("35282");
        // Besides queuing the related-content request, this also requests the content details and
        // starts the first dimming countdown.
        changeRelatedContent("35282");
    }

    public void setData(List<ShowTymHomeContent> mList) {
        this.mList = mList;
    }

    private void workForInnerUrl(String mContentID) {
        // The spinner stays up until onPrepared in playVideo hides it, or until the error listener
        // below does.
        progressBar.setVisibility(View.VISIBLE);
        String url = "http://app.example/mobsvc/MobSF.svc/xmlservice/ContentDetails?PId=3&CFlag=0&CId=" + mContentID + "&DeviceId=000000000000000&Msisdn=0000000000&Make=Android_Sony&Model=AndroidC2305&signal=2&apikey=YOUR_API_KEY&sessionId=[1430374576785+000000000000000+user@example.com]&Lang=EN";

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                String videoUrl = response;
                Log.d("video : " + videoUrl, "");

                // Empty and null responses both count as missing, so the user sees a toast and
                // playVideo is not called.
                if (TextUtils.isEmpty(videoUrl)) {
                    Toast.makeText(getActivity(),"The Video is not available.",Toast.LENGTH_LONG).show();
                } else {

                        playVideo(videoUrl);

                }
            }

        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the spinner shown at the start of the request and shows the text
                // VolleyErrorHelper picks for this error type.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()), Toast.LENGTH_LONG).show();
            }
        };

        XmlSaxRequest xmlSaxRequest = new XmlSaxRequest<String>(url, new VideoUrlParser(), listener, errorListener);
        RequestManager.addToRequestQueue(xmlSaxRequest, TAG, getActivity());
    }


    /**
     * This fragment is both listener and error listener for the related request, so the results
     * arrive in onResponse and onErrorResponse at the end of the class and are passed to both
     * lists.
     */
    public void changeRelatedContent(String mContentID) {

        String mURL = "http://app.example/mobsvc/MobSF.svc/xmlservice/RelatedContent?PId=3&CId=" + mContentID + "&CFlag=0&Records=20&DeviceId=000000000000000&Msisdn=0000000000&Make=Android_Sony&Model=AndroidC2305&signal=2&apikey=YOUR_API_KEY&sessionId=[1430374504991+000000000000000+user@example.com]&Lang=EN";
        XmlSaxRequest xmlSaxRequest = new XmlSaxRequest<List<ShowTymHomeContent>>(mURL, new PicsParser(), this, this);
        RequestManager.addToRequestQueue(xmlSaxRequest, LOG_TAG, getActivity());
        workForInnerUrl(mContentID);
        handler.removeCallbacks(runnable);
        // Removing before posting keeps a single pending dimming run, so repeated calls only push
        // the deadline back.
        handler.postDelayed(runnable, timeDelay);
    }

    private Window getWindow() {
        return getActivity().getWindow();
    }


    private void playVideo(String URL) {

        // An empty URL is ignored, and the controller and spinner are left as they are.
        if (!TextUtils.isEmpty(URL)) {


            // The controller is created once and kept; later calls only resize its button for the
            // current orientation.
            if (mMediaController == null) {

                mMediaController = new MediaController(getActivity(), this, this);
                mVideoView.setMediaController(mMediaController);

            } else {
                mMediaController.resesizeButton(isLandscape());
            }

            // Hiding the controller and showing the spinner covers the gap until the new source is
            // prepared.
            mMediaController.hide();
            progressBar.setVisibility(View.VISIBLE);

            mVideoView.setVideoURI(Uri.parse(URL));
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Tells the landscape list which index is playing, so it tracks next, previous
                    // and completion moves.
                    itemFragment.changeCurrentPlayingPosition(indexPlaying);
                    progressBar.setVisibility(View.GONE);

                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, timeDelay);
                }
            });
            mVideoView.start();
        }
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoView.resume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) VideoViewParent.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = 0;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            Log.d(TAG, "Landscape");
            // In landscape, touches restart the dimming countdown; the portrait branch removes
            // this listener again.
            decorView.setOnTouchListener(mOntOnTouchListener);
            // Re-applies the low-profile flag one second later as well as immediately below, in
            // case the rotation resets the bars in between.
            decorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    decorView.setSystemUiVisibility(mSystemUiVisibility);
                }
            }, 1000);
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            decorView.setSystemUiVisibility(
                    mSystemUiVisibility);
            if (mMediaController != null)
                mMediaController.resesizeButton(true);

            // KITKAT_WATCH is API 20; below it the host activity must be an ActionBarActivity for
            // these casts to work.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT_WATCH){
                // Hide the action bar below API 20
                ((ActionBarActivity) getActivity()).getSupportActionBar().hide();
            }

        } else {

            Log.d(TAG, "Portrait");
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            decorView.setOnTouchListener(null);
            // Leaving landscape always closes the related overlay, and the portrait-only list is
            // made visible again at the end of this branch.
            relatedVideoList.setVisibility(View.GONE);
            layoutParams.height = (int) (9d * getActivity().getWindowManager().getDefaultDisplay().getWidth()) / 16;
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT_WATCH) {
                // Show the action bar again below API 20
                ((ActionBarActivity) getActivity()).getSupportActionBar().show();
            }
            if (mMediaController != null)
                mMediaController.resesizeButton(false);
            mView.findViewById(R.id.onlyPortrait).setVisibility(View.VISIBLE);
        }
        // The new size only takes effect after the params are set again and a relayout is
        // requested on both the fragment view and the window.
        VideoViewParent.setLayoutParams(layoutParams);
        mView.invalidate();
        mView.requestLayout();
        mVideoView.invalidate();
        decorView.invalidate();
        decorView.requestLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.suspend();
    }

    @Override
    public void onDestroyView() {
        // the dimming must not run once the view is gone
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    private View initiateForLowerVersion(LayoutInflater mInflater, ViewGroup mGroup) {
        // Inflates the same layout the VideoRotation activity uses, so both look up views by the
        // same ids.
        return mInflater.inflate(R.layout.video_rotation, mGroup, false);
    }

    public void onclickRelated() {
        // In landscape each call toggles the related overlay; in portrait it is forced hidden,
        // matching onConfigurationChanged.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            relatedVideoList.setVisibility(relatedVideoList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            relatedVideoList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
       onNext();
    }

    @Override
    public void onNext() {

        // Wraps after the last item: with 5 videos, index 4 goes to 0 and index 2 to 3. With an
        // empty list the index becomes 0 and get throws IndexOutOfBoundsException.
        if (indexPlaying >= videoList.size() - 1) {
            indexPlaying = 0;
        } else {
            indexPlaying++;
        }

        playVideo(videoList.get(indexPlaying).getUrlVideo());
        Log.d("next", "Next Clicked");
    }

    @Override
    public void onPrevious() {

        // Wraps before the first item: with 5 videos, index 0 goes to 4.
        if (indexPlaying == 0) {
            indexPlaying = videoList.size() - 1;
        } else {
            indexPlaying--;
        }

        playVideo(videoList.get(indexPlaying).getUrlVideo());
        Log.d("previous", "Previous Clicked");
    }

    /**
     * This and the other controller callbacks down to onMute only log; none of them changes any
     * state in this fragment.
     */
    @Override
    public void onPlay() {
        Log.d("play", "Play Clicked");
    }

    @Override
    public void onPauseVideo() {
        Log.d("pause", "Pause Clicked");
    }

    @Override
    public void onSeekChange(int seek) {
        Log.d("seek", "seek changed= " + seek);
    }

    @Override
    public void onVolumeChange(int vol) {
        Log.d("volume", "volume changed= " + vol);
    }

    @Override
    public void onBrightnessChange(int bright) {
        Log.d("brightness", "brightness changed= " + bright);
    }

    @Override
    public void onMute() {
        Log.d("mute", "Mute Clicked");
    }

    @Override
    public void onFullscreen() {
        // Requests the opposite orientation; onConfigurationChanged then resizes the player for
        // it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }
            // After four seconds the orientation is handed back to the sensor, so a later physical
            // rotation works again; the null check skips this if the fragment has lost its
            // activity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) // the screen may be closed by now
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            },4000);
    }

    @Override
    public void onVideoListItemClicked(int position) {
        //TODO change the URL
        indexPlaying = position;
        if (mMediaController != null)
            mMediaController.hide();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed related request shows the error text in both lists.
        itemFragment.setEmptyText(error.getMessage());
        portraitListFrament.setEmptyText(error.getMessage());
    }

    @Override
    public void onResponse(List<ShowTymHomeContent> response) {
        // The same parsed list feeds both the landscape and the portrait list fragments.
        itemFragment.onResponse(response);
        portraitListFrament.onResponse(response);
    }

}
