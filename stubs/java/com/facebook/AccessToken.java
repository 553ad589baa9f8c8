package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken: the token of the local identity's login.
 */
public final class AccessToken {

    private final String mToken;
    private final String mUserId;

    /**
     * Takes only the token and user id and has no getters, unlike the SDK's AccessToken.
     */
    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }
}
