/*
 * Wraps a JSON response string: the constructor parses it once, pulls out code and msg, and keeps
 * the parsed object so the data accessors can read the "data" field on demand as a string, array,
 * object or int. isValid treats only code 0 as success.
 */
package com.pelrolio.smart_bed.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseEntity {

    public static final int HTTP_OK = 0;
    public static final int HTTP_ERROR = 1;

    public static final int HTTP_OLD_VERSION = 434;
    public static final int HTTP_TOKEN_EXPIRED = 424;


    /**
     * Keeps -1 when parsing fails, so isValid is false for text that is not a JSON object.
     */
    private int code = -1;
    private String msg;
    private String data;
    private JSONObject mJsonObject;

    public BaseEntity(String jsonStr) {
        try {
            mJsonObject = new JSONObject(jsonStr);
            // optInt yields 0 when "code" is missing or not numeric, which isValid reads as
            // HTTP_OK.
            code = mJsonObject.optInt("code");
            msg = mJsonObject.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return mJsonObject.optString("data");
    }

    public JSONArray getDataToJsonAry() {
        return mJsonObject.optJSONArray("data");
    }

    public JSONObject getDataToJsonObj() {
        return mJsonObject.optJSONObject("data");
    }

    public int getDataToInt() {
        return mJsonObject.optInt("data");
    }

    public boolean isValid() {
        return code == HTTP_OK;
    }

    public String getRawJsonStr() {
        return mJsonObject.toString();
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONObject getRawJsonObject() {
        return mJsonObject;
    }
}
