package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer: the result of a share.
 */
public interface Sharer {

    final class Result {

        private final String mPostId;

        /**
         * There is no getPostId here, unlike the SDK's Result.
         */
        public Result(String postId) {
            mPostId = postId;
        }

    }
}
