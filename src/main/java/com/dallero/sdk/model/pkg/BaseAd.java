/*
 * Holds the common envelope of a server answer and passes it between components as a Parcelable.
 * parseEnvelope builds a fresh instance from a JSON string. The Parcel constructor and
 * writeToParcel must handle the six fields in the same order (id, resultCode, message, date, time,
 * appId), or unparcelled objects get shifted values.
 */
package com.dallero.sdk.model.pkg;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dallero.sdk.storage.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The envelope every ad server answer carries: resultCode, message, date ("y-M-d"), time
 * ("H:m:s"), id and appId. The message is also the response's title (getTitle/setTitle).
 */
public class BaseAd implements Parcelable {

    private int id;
    private int resultCode;
    private String message;
    private String date;
    private String time;
    private String appId;

    public BaseAd() {
    }

    protected BaseAd(Parcel in) {
        id = in.readInt();
        resultCode = in.readInt();
        message = in.readString();
        date = in.readString();
        time = in.readString();
        appId = in.readString();
    }

    /**
     * Required by the Parcelable contract; the system uses it to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<BaseAd> CREATOR = new Creator<BaseAd>() {
        @Override
        public BaseAd createFromParcel(Parcel in) {
            return new BaseAd(in);
        }

        @Override
        public BaseAd[] newArray(int size) {
            return new BaseAd[size];
        }
    };

    /**
     * Returns a new BaseAd with the envelope fields of the response; an unreadable response gives
     * result code 0 and a null message.
     */
    public BaseAd parseBase(Context context, String response) {
        return parseEnvelope(context, response);
    }

    /**
     * Parses exactly like parseBase; neither method reads or changes the fields of the instance it
     * is called on.
     */
    public BaseAd parseResponse(Context context, String response) {
        return parseEnvelope(context, response);
    }

    private static BaseAd parseEnvelope(Context context, String response) {
        BaseAd baseAd = new BaseAd();
        try {
            JSONObject object = new JSONObject(response);
            // optInt gives 0 when id is absent, so a missing id does not stop the parse.
            baseAd.id = object.optInt("id");
            // getInt throws when resultCode is missing or not numeric. Because id was set first,
            // such a response keeps its id but leaves resultCode 0 and the later fields null.
            baseAd.resultCode = object.getInt("resultCode");
            // The null fallback makes an absent key null rather than an empty string.
            baseAd.message = object.optString("message", null);
            baseAd.date = object.optString("date", null);
            baseAd.time = object.optString("time", null);
            baseAd.appId = object.optString("appId", null);
        } catch (JSONException e) {
            // The exception is logged and swallowed, so the caller always gets a non-null object
            // and must check the result code itself.
            LogUtils.logException(context, e);
        }
        return baseAd;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Title is an alias of message: setTitle overwrites the message, and setMessage changes the
     * title.
     */
    public String getTitle() {
        return message;
    }

    public void setTitle(String title) {
        this.message = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(resultCode);
        dest.writeString(message);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(appId);
    }
}
