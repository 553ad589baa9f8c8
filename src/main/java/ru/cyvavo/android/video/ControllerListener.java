/*
 * Defines the callbacks a video controller calls when the user navigates, plays, pauses, seeks,
 * toggles fullscreen or mute, or changes volume or brightness.
 */
package ru.cyvavo.android.video;

/* Listener for pressing on videocontroller */
public interface ControllerListener
{
    void onPrevious();
    void onNext();
    void onPlay();
    void onPauseVideo();
    void onSeekChange(int position);
    void onFullscreen();
    void onMute();
    void onVolumeChange(int volume);
    void onBrightnessChange(int brightness);
}
