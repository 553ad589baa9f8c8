/*
 * Adds nothing to the platform MediaController; its one constructor only passes the context up.
 */
package com.obvevo.videoplayerlib;

import android.content.Context;
import android.widget.MediaController;

/**
 * The platform media controller that VideoRotation puts on its VideoView, anchored to it.
 */
public class CustomController extends MediaController {

    public CustomController(Context context) {
        super(context);
    }
}
