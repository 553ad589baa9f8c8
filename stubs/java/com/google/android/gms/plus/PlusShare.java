package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Google+'s PlusShare: there is no Google+ app, so the share intent is a plain
 * ACTION_SEND text intent (the text and the content URL; the deep link's title as subject).
 */
public final class PlusShare {

    private PlusShare() {
    }

    public static class Builder {

        private String mText;
        private Uri mContentUrl;
        private String mTitle;

        public Builder(Activity activity) {
        }

        public Builder setText(CharSequence text) {
            mText = text == null ? null : text.toString();
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            mContentUrl = uri;
            return this;
        }

        /**
         * Only the title is kept, and the deep link id, description and thumbnail are dropped,
         * where Google+ puts them in its share intent.
         */
        public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri) {
            mTitle = title;
            return this;
        }

        public Intent getIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            StringBuilder text = new StringBuilder(mText == null ? "" : mText);
            if (mContentUrl != null) {
                text.append(text.length() > 0 ? "\n" : "").append(mContentUrl);
            }
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            if (mTitle != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
            }
            return intent;
        }
    }
}
