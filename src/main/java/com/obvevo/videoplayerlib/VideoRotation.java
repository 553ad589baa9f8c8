/*
 * Activity that plays one fixed remote video with a CustomController anchored to the video view.
 * Playback is started right away and again once the player is prepared. On rotation it trades
 * space between the player and the portrait-only area by changing the player container's layout
 * weight.
 */
package com.obvevo.videoplayerlib;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

public class VideoRotation extends Activity{

    VideoView mVideoView;
    CustomController mc;

    FrameLayout VideoViewParent;
    /**
     * The only source this activity plays; it is set on the VideoView in onCreate.
     */
    String videoURL  = "http://s2.cpl.delvenetworks.com/media/a6c3814159b94575ae7ab743440def3f/d13e6ded06744f258ffe22923052da59/91df80408d1a42a5a61abf1f8c3ec427/when-katrina-called-her-ex-salman-for-help_24420.mp4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_rotation);

        mVideoView = (VideoView) findViewById(R.id.mVideoView);
        VideoViewParent = (FrameLayout) findViewById(R.id.VideoViewParent);

        mc = new CustomController(this);

        mVideoView.setVideoURI(Uri.parse(videoURL));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        // The controller is linked to the view both ways and anchored to it, so it shows over the
        // video.
        mc.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mc);
        mc.setAnchorView(mVideoView);
        mVideoView.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) VideoViewParent.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Zero height with a weight lets the parent LinearLayout share its height by weight
        // instead of a fixed size.
        layoutParams.height = 0;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the portrait-only area and gives the player weight 2; portrait shows
            // the area again and sets weight 1.
            findViewById(R.id.onlyPortrait).setVisibility(View.GONE);
            layoutParams.weight = 2;
        } else {
            findViewById(R.id.onlyPortrait).setVisibility(View.VISIBLE);
            layoutParams.weight = 1;
        }

        VideoViewParent.setLayoutParams(layoutParams);
        mVideoView.invalidate();
    }
}
