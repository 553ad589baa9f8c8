package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's ShareLinkContent: a link to share, with its title and image.
 */
public final class ShareLinkContent {

    private final Uri mContentUrl;
    private final String mContentTitle;
    private final Uri mImageUrl;

    /**
     * No getters read these back, unlike the SDK's getContentUrl, getContentTitle and getImageUrl.
     */
    private ShareLinkContent(Builder builder) {
        mContentUrl = builder.mContentUrl;
        mContentTitle = builder.mContentTitle;
        mImageUrl = builder.mImageUrl;
    }

    public static final class Builder {

        private Uri mContentUrl;
        private String mContentTitle;
        private Uri mImageUrl;

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            mContentTitle = contentTitle;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            mImageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
