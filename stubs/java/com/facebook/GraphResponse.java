package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphResponse: the JSON object a Graph request answered with.
 */
public final class GraphResponse {

    private final JSONObject mJsonObject;

    /**
     * No error is ever held, unlike the SDK's response with its getError.
     */
    GraphResponse(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return mJsonObject;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + mJsonObject + "}";
    }
}
