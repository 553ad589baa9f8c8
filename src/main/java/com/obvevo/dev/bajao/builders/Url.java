/*
 * Builds a URL string from a host and a set of query parameters. Callers get a Builder from newUrl
 * and set the host and parameters. build then joins them once into a fixed string, which toUrl and
 * toString both return.
 */
package com.obvevo.dev.bajao.builders;

import android.text.TextUtils;

import java.util.Enumeration;
import java.util.Hashtable;

public class Url {

    private static final String LOG_TAG = Url.class.getSimpleName();
    private String url;

    /**
     * A null or empty host makes build throw IllegalArgumentException.
     */
    private Url(Builder builder) {
        if (TextUtils.isEmpty(builder.host)) {
            throw new IllegalArgumentException("No Host found Kindly check in class " + LOG_TAG);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(builder.host);
        // A host already ending in "?" gets "&" instead, so host "a?" with k=v gives "a?&k=v".
        // With no parameters the result ends in the separator, e.g. "a?".
        if (builder.host.endsWith("?"))
            sb.append("&");
        else sb.append("?");

        sb.append(appendParams(builder.mQueryParamsHash));
        this.url = sb.toString();
    }

    private String appendParams(Hashtable<String, String> mParams) {
        StringBuilder mBuilder = new StringBuilder();
        Enumeration<String> keys = mParams.keys();
        // Pairs come out in the Hashtable's enumeration order, not the order they were added, and
        // are appended exactly as given without encoding.
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            String value = mParams.get(key);
            mBuilder.append(key).append("=").append(value);
            if (keys.hasMoreElements())
                mBuilder.append("&");
        }
        return mBuilder.toString();
    }

    public static Builder newUrl() {
        return new Builder();
    }

    public String toUrl() {
        return url;
    }

    public String toString() {
        return url;
    }

    public static final class Builder {

        private String host;

        private Hashtable<String, String> mQueryParamsHash = new Hashtable<>();

        private Builder() {
        }

        public Url build() {
            return new Url(this);
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        /**
         * A repeated key keeps the last value. Hashtable rejects a null key or value with
         * NullPointerException.
         */
        public Builder addQueryParamater(String key, String value) {
            mQueryParamsHash.put(key, value);
            return this;
        }
    }
}
