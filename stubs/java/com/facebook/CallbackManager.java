package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager. The stand-ins of the login and share dialogs
 * answer their callbacks themselves (no Facebook activity returns a result), so there is never
 * a result here to hand on.
 */
public class CallbackManager {

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Returns whether the result was Facebook's: never, here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
