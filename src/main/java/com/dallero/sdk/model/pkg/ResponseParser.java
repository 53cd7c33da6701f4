package com.dallero.sdk.model.pkg;

import android.content.Context;

import com.dallero.sdk.storage.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the result code and the "data" field of a system request answer.
 */
public class ResponseParser {

    private int resultCode;
    private String data;

    /**
     * Returns a new parser filled from the response; an unreadable response gives code 0.
     */
    public ResponseParser parse(Context context, String response) {
        // Returns a new parser and leaves this one unchanged.
        ResponseParser parser = new ResponseParser();
        try {
            JSONObject object = new JSONObject(response);
            // Without resultCode, getInt throws: the code stays 0 and data stays null.
            parser.resultCode = object.getInt("resultCode");
            parser.data = object.optString("data", null);
        } catch (JSONException e) {
            LogUtils.logException(context, e);
        }
        return parser;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getData() {
        return data;
    }
}
