/*
 * JSONObject subclass for server replies that use the keys "code", "msg" and "data". The factories
 * return an empty object instead of throwing when parsing or reading fails. On an empty object
 * getCode() is 0, isOk() is false, getMsg() is "" and getData() is null. A reply counts as
 * successful only when "code" equals 200.
 */
package com.elrivia.base.better;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RawResponse extends JSONObject {

    private RawResponse() {
        super();
    }

    private RawResponse(String json) throws JSONException {
        super(json);
    }

    private RawResponse(Map copyFrom) {
        super(copyFrom);
    }

    private RawResponse(JSONTokener readFrom) throws JSONException {
        super(readFrom);
    }

    public static RawResponse from(String json) {
        try {
            return new RawResponse(json);
        } catch (JSONException e) {
            return new RawResponse();
        }
    }

    public static RawResponse from(Map copyFrom) {
        return new RawResponse(copyFrom);
    }

    public static RawResponse from(JSONTokener readFrom) {
        try {
            return new RawResponse(readFrom);
        } catch (JSONException e) {
            return new RawResponse();
        }
    }

    /**
     * string() consumes the OkHttp body, so the body is not readable afterwards.
     */
    public static RawResponse from(okhttp3.Response response) {
        try {
            return new RawResponse(response.body().string());
        } catch (JSONException | IOException e) {
            return new RawResponse();
        }
    }

    /**
     * Missing or non-numeric "code" gives 0; the text "200" is coerced to 200, which makes isOk()
     * true.
     */
    public int getCode() {
        return optInt("code");
    }

    public boolean isOk() {
        return getCode() == 200;
    }

    public String getMsg() {
        return optString("msg");
    }

    public Object getData() {
        return opt("data");
    }

    /**
     * optString returns "" when "data" is absent, and converts numbers or nested JSON to their
     * text.
     */
    public String getDataAsString() {
        return optString("data");
    }

    public JSONObject getDataAsJSONObject() {
        return optJSONObject("data");
    }

    public JSONArray getDataAsJSONArray() {
        return optJSONArray("data");
    }

}
