/*
 * Links one MediaController to this view: the controller gets this view as its player and lays
 * itself over this view's bottom. Each touch-down shows the controller if it is hidden and hides
 * it if it is shown.
 */
package ru.cyvavo.android.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/* The platform VideoView with the app's MediaController: a touch shows or hides the controller */
public class VideoView extends android.widget.VideoView
{
    private MediaController mController;

    public VideoView(Context context)
    {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /* The controller drives this view and is laid over its bottom edge */
    public void setMediaController(MediaController controller)
    {
        // Hides the old controller so it cannot stay visible after it is replaced.
        if (mController != null) {
            mController.hide();
        }
        mController = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // With no controller the touch goes to the platform handling.
        if (mController == null) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mController.isShowing()) {
                mController.hide();
            } else {
                mController.show();
            }
        }
        // Every event is consumed while a controller is attached, including moves and ups that
        // change nothing.
        return true;
    }
}
