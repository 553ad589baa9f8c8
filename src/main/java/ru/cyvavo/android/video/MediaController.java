/*
 * Builds its whole control bar in code: a full-width seek bar over a row of buttons and two
 * weighted seek bars. Play, pause and seeking go through the MediaPlayerControl set by
 * setMediaPlayer, volume goes through the music stream, and brightness goes through the host
 * fragment's window. Every user action is also reported to the ControllerListener. show starts a
 * progress loop that runs once a second and a hide timer, and hide cancels both, so at most one of
 * each is ever pending.
 */
package ru.cyvavo.android.video;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obvevo.videoplayerlib.VideoPlayerFragment;

/*
 * Bar of video controls laid over the bottom of a VideoView: a seek bar, then previous,
 * play/pause, next, mute, volume, brightness and full screen.
 * Each control acts on the player (or the sound, or the host's window) and tells the
 * ControllerListener.
 * It hides itself 3 s after it is shown.
 */
public class MediaController extends LinearLayout
{
    /**
     * In milliseconds; each show or user change restarts this delay.
     */
    private static final int SHOW_TIMEOUT = 3000;
    /**
     * Brightness seek bar range; the value is divided by this to get the window's 0 to 1 fraction.
     */
    private static final int MAX_BRIGHTNESS = 100;

    private final ControllerListener mListener;
    private final VideoPlayerFragment mHost;
    private final AudioManager mAudioManager;
    private MediaPlayerControl mPlayer;
    /**
     * Follows only the toggles made on this bar and starts false.
     */
    private boolean mMuted;

    private final SeekBar mProgress;
    private final ImageButton mPlayButton;
    private final LinearLayout mButtons;

    private final Runnable mHide = new Runnable()
    {
        @Override
        public void run()
        {
            hide();
        }
    };

    /**
     * Posts itself again every second while the bar is visible; hide removes it, which ends the
     * loop.
     */
    private final Runnable mUpdateProgress = new Runnable()
    {
        @Override
        public void run()
        {
            updateProgress();
            if (isShowing()) {
                postDelayed(this, 1000);
            }
        }
    };

    public MediaController(Context context, ControllerListener listener, VideoPlayerFragment host)
    {
        // mButtons is created before any addButton or addSeekBar call, since both add their view
        // to it.
        super(context);
        mListener = listener;
        mHost = host;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setOrientation(VERTICAL);
        // Alpha 0xA0 makes the bar translucent black so the video shows through.
        setBackgroundColor(Color.argb(0xA0, 0, 0, 0));
        // The bar starts hidden; only show makes it visible.
        setVisibility(GONE);

        mProgress = new SeekBar(context);
        mProgress.setOnSeekBarChangeListener(new Seek()
        {
            @Override
            void onUserChange(int position)
            {
                // mPlayer stays null until setMediaPlayer, so seeking before that only tells the
                // listener.
                if (mPlayer != null) {
                    mPlayer.seekTo(position);
                }
                mListener.onSeekChange(position);
            }
        });
        addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mButtons = new LinearLayout(context);
        addView(mButtons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addButton(android.R.drawable.ic_media_previous, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mListener.onPrevious();
            }
        });
        // Starts with the pause icon; updateProgress switches it to match isPlaying on the first
        // refresh.
        mPlayButton = addButton(android.R.drawable.ic_media_pause, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                togglePlay();
            }
        });
        addButton(android.R.drawable.ic_media_next, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mListener.onNext();
            }
        });
        addButton(android.R.drawable.ic_lock_silent_mode_off, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mMuted = !mMuted;
                // Mutes or unmutes the music stream without any system volume UI; the icon follows
                // the new state.
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        mMuted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
                ((ImageButton) v).setImageResource(mMuted ? android.R.drawable.ic_lock_silent_mode
                        : android.R.drawable.ic_lock_silent_mode_off);
                mListener.onMute();
            }
        });

        // The bar's range is the stream's own maximum, and it starts at the current volume, so
        // each step sets one exact volume level.
        SeekBar volume = addSeekBar(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setOnSeekBarChangeListener(new Seek()
        {
            @Override
            void onUserChange(int value)
            {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
                mListener.onVolumeChange(value);
            }
        });

        // Starts at half, 50 of 100; the window brightness is not touched until the user moves it.
        SeekBar brightness = addSeekBar(MAX_BRIGHTNESS, MAX_BRIGHTNESS / 2);
        brightness.setOnSeekBarChangeListener(new Seek()
        {
            @Override
            void onUserChange(int value)
            {
                // The activity is null while the fragment is detached; in that case only the
                // listener is told.
                if (mHost.getActivity() != null) {
                    WindowManager.LayoutParams attrs = mHost.getActivity().getWindow().getAttributes();
                    // A value of 0 is raised to 1, so the lowest setting is 0.01; 40, for example,
                    // gives 0.4.
                    attrs.screenBrightness = Math.max(value, 1) / (float) MAX_BRIGHTNESS;
                    mHost.getActivity().getWindow().setAttributes(attrs);
                }
                mListener.onBrightnessChange(value);
            }
        });

        addButton(android.R.drawable.ic_menu_agenda, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mHost.onclickRelated();
            }
        });

        addButton(android.R.drawable.ic_menu_zoom, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mListener.onFullscreen();
            }
        });
        // The buttons start at portrait size until the host calls resesizeButton(true).
        resesizeButton(false);
    }

    /* Seek bar listener that reports only the user's own changes, and keeps the bar shown */
    private abstract class Seek implements SeekBar.OnSeekBarChangeListener
    {
        /**
         * Receives the new progress only when the user moved the bar.
         */
        abstract void onUserChange(int value);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // updateProgress calls setProgress every second, which also fires here; the fromUser
            // check stops those calls from seeking the player back.
            if (fromUser) {
                onUserChange(progress);
                // Moving any bar restarts the hide timer, so the bar stays up while it is being
                // dragged.
                show();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
        }
    }

    private ImageButton addButton(int icon, OnClickListener onClick)
    {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(onClick);
        mButtons.addView(button);
        return button;
    }

    private SeekBar addSeekBar(int max, int value)
    {
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        bar.setProgress(value);
        // Zero width with weight 1 makes the two seek bars share the space the buttons leave.
        mButtons.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return bar;
    }

    private void togglePlay()
    {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mListener.onPauseVideo();
        } else {
            mPlayer.start();
            mListener.onPlay();
        }
        // Refreshes the icon and position right away instead of waiting for the next tick of the
        // one-second loop.
        updateProgress();
        show();
    }

    private void updateProgress()
    {
        if (mPlayer == null) {
            return;
        }
        // A negative duration, reported before the media is ready, is clamped to 0.
        mProgress.setMax(Math.max(mPlayer.getDuration(), 0));
        mProgress.setProgress(mPlayer.getCurrentPosition());
        mPlayButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }

    /**
     * Every control that acts on the player checks this reference for null first.
     */
    void setMediaPlayer(MediaPlayerControl player)
    {
        mPlayer = player;
    }

    /* Lays the bar over the bottom of the anchor, in the anchor's parent */
    void setAnchorView(View anchor)
    {
        // A view can have only one parent, so the bar is taken off its old one before it is
        // re-anchored.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) anchor.getParent();
        // In a RelativeLayout the bar sits on the parent's bottom edge; in any other parent it is
        // simply appended, and with no parent it is not added.
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parent.addView(this, params);
        } else if (parent != null) {
            parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public boolean isShowing()
    {
        return getVisibility() == VISIBLE;
    }

    public void show()
    {
        setVisibility(VISIBLE);
        // Draws the bar above the video, which shares the same parent.
        bringToFront();
        // Removing before posting keeps a single progress loop when show is called again while
        // visible.
        removeCallbacks(mUpdateProgress);
        post(mUpdateProgress);
        removeCallbacks(mHide);
        postDelayed(mHide, SHOW_TIMEOUT);
    }

    public void hide()
    {
        removeCallbacks(mHide);
        removeCallbacks(mUpdateProgress);
        setVisibility(GONE);
    }

    /* Bigger buttons in landscape */
    public void resesizeButton(boolean landscape)
    {
        // Converts dp to pixels: in landscape at density 3 this gives 48 × 3 = 144 px. Only
        // ImageButtons are resized; the seek bars keep their weighted width.
        int size = (int) ((landscape ? 48 : 36) * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mButtons.getChildCount(); i++) {
            View child = mButtons.getChildAt(i);
            if (child instanceof ImageButton) {
                child.setLayoutParams(new LayoutParams(size, size));
            }
        }
    }
}
