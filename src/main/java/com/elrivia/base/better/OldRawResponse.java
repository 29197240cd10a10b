/*
 * JSONObject subclass for server replies that use the keys "status", "msg" and "dataList". The
 * factories never throw on bad JSON: a parse or read failure returns an empty object. On an empty
 * object getCode() is 0, isOk() is false, getMsg() is "" and getData() is null. A reply counts as
 * successful only when "status" equals 1.
 */
package com.elrivia.base.better;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OldRawResponse extends JSONObject {

    private OldRawResponse() {
        super();
    }

    private OldRawResponse(String json) throws JSONException {
        super(json);
    }

    private OldRawResponse(Map copyFrom) {
        super(copyFrom);
    }

    private OldRawResponse(JSONTokener readFrom) throws JSONException {
        super(readFrom);
    }

    public static OldRawResponse from(String json) {
        try {
            return new OldRawResponse(json);
        } catch (JSONException e) {
            return new OldRawResponse();
        }
    }

    public static OldRawResponse from(Map copyFrom) {
        return new OldRawResponse(copyFrom);
    }

    public static OldRawResponse from(JSONTokener readFrom) {
        try {
            return new OldRawResponse(readFrom);
        } catch (JSONException e) {
            return new OldRawResponse();
        }
    }

    /**
     * Reads the OkHttp body as a string, which consumes it, so the response body cannot be read
     * again afterwards.
     */
    public static OldRawResponse from(okhttp3.Response response) {
        try {
            return new OldRawResponse(response.body().string());
        } catch (JSONException | IOException e) {
            return new OldRawResponse();
        }
    }

    /**
     * optInt yields 0 when "status" is missing or not numeric, and coerces numeric text, so "1"
     * becomes 1.
     */
    public int getCode() {
        return optInt("status");
    }

    public boolean isOk() {
        return getCode() == 1;
    }

    public String getMsg() {
        return optString("msg");
    }

    public Object getData() {
        return opt("dataList");
    }

    /**
     * String.valueOf on a missing key yields the text "null" rather than an empty string; a nested
     * object or array becomes its JSON text.
     */
    public String getDataAsString() {
        return String.valueOf(opt("dataList"));
    }

    /**
     * Returns null when "dataList" is absent or not an object; the same holds for arrays below.
     */
    public JSONObject getDataAsJSONObject() {
        return optJSONObject("dataList");
    }

    public JSONArray getDataAsJSONArray() {
        return optJSONArray("dataList");
    }

}
