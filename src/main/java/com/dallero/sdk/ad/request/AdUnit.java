/*
 * Holds a unit's settings as returned by the unit request: identity, ad type, close flag, and the
 * show-frequency value with its mode. parseAdUnit copies the shared fields parsed by BaseAd. Only
 * for result code 2001 does it read each unit field, each in its own try, so one missing key
 * leaves just that field at its default. The Parcelable constructor and writeToParcel move a
 * subset of the fields in one fixed order; count and date are filled only through setters.
 */
package com.dallero.sdk.ad.request;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dallero.sdk.model.pkg.BaseAd;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUnit extends BaseAd {
    /**
     * True means AdRequester reads the frequency value as minutes between shows; false means it
     * reads it as a request count.
     */
    private boolean timeSet = false;
    private String date;

    /**
     * Number of requests seen for this unit, read back from the stored item by AdRequester.
     */
    private int count;
    private int adId;
    private int styleId;
    private String name;
    private String unitId;
    private boolean closeEnable;
    private AdType type;
    private String subType;
    /**
     * The frequency interval as text, taken from the nested value object.
     */
    private String value;

    public AdUnit() {
    }


    /**
     * Must read in exactly the order writeToParcel writes. Date, count, adId and inherited fields
     * are not carried and come back as defaults.
     */
    private AdUnit(Parcel in) {
        styleId = in.readInt();
        name = in.readString();
        unitId = in.readString();
        type = AdType.valueOf(in.readString());
        subType = in.readString();
        value = in.readString();
        timeSet = in.readByte() != 0;
        closeEnable = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AdUnit> CREATOR = new Parcelable.Creator<AdUnit>() {
        @Override
        public AdUnit createFromParcel(Parcel in) {
            return new AdUnit(in);
        }

        @Override
        public AdUnit[] newArray(int size) {
            return new AdUnit[size];
        }
    };

    public String getName() {
        return this.name;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setType(AdType type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeSet(boolean timeSet) {
        this.timeSet = timeSet;
    }

    @Override
    public BaseAd parseResponse(Context context, String response) {
        return parseAdUnit(context, response);
    }

    public String getUnitId() {
        return this.unitId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setCloseEnable(boolean closeEnable) {
        this.closeEnable = closeEnable;
    }

    public AdType getType() {
        return this.type;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setSubType(String sub_type) {
        this.subType = sub_type;
    }

    public String getSubType() {
        return this.subType;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public boolean isTimeSet() {
        return this.timeSet;
    }

    public int getCount() {
        return this.count;
    }

    public int getAdId() {
        return this.adId;
    }

    @Override
    public void setDate(String date) {
        this.date = date;
    }

    public boolean isCloseEnable() {
        return this.closeEnable;
    }

    @Override
    public String getDate() {
        return this.date;
    }

    @Override
    public String toString() {
        return "AdUnit{date='" + this.date + '\'' + ", count=" + this.count + ", id=" + this.adId + ", style_id=" + this.styleId + ", name='" + this.name + '\'' + ", unitId='" + this.unitId + '\'' + ", closeEnable=" + this.closeEnable + ", type=" + this.type + ", sub_type='" + this.subType + '\'' + ", value='" + this.value + '\'' + ", isTimeSet=" + this.timeSet + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(styleId);
        parcel.writeString(name);
        parcel.writeString(unitId);
        parcel.writeString(type.name());
        parcel.writeString(subType);
        parcel.writeString(value);
        parcel.writeByte((byte) (timeSet ? 1 : 0));
        parcel.writeByte((byte) (closeEnable ? 1 : 0));
    }

    public AdUnit parseAdUnit(Context context, String response) {
        // BaseAd parses the shared fields. This method copies their result code, message, date and
        // time into a new AdUnit and returns that, leaving this instance unchanged.
        BaseAd baseAd = super.parseResponse(context, response);
        AdUnit mAdObject = new AdUnit();
        // Strips a leading "null" from the raw text before JSON parsing.
        String strippedJson = response.replaceFirst("^null", "");
        JSONObject jsonObject;
        mAdObject.setResultCode(baseAd.getResultCode());
        mAdObject.setMessage(baseAd.getMessage());
        mAdObject.setDate(baseAd.getDate());
        mAdObject.setTime(baseAd.getTime());
        // Any other result code returns the new unit with only those four fields set.
        if (mAdObject.getResultCode() == 2001) {
            try {
                jsonObject = new JSONObject(strippedJson);
                try {
                    mAdObject.setAdId(jsonObject.getInt("id"));
                } catch (JSONException e) {
                    Logger.logAt("<<<------ Exception on Ad : Error 11130 ------>>>", 5);
                    LogUtils.logException(context, e);
                }
                try {
                    mAdObject.setStyleId(jsonObject.getInt("style_id"));
                } catch (JSONException e) {
                    Logger.logAt("<<<------ Exception on Ad : Error 11131 ------>>>", 5);
                    LogUtils.logException(context, e);
                }
                try {
                    mAdObject.setName(jsonObject.getString("name"));
                } catch (JSONException e) {
                    Logger.logAt("<<<------ Exception on Ad : Error 11132 ------>>>", 5);
                    LogUtils.logException(context, e);
                }
                try {
                    mAdObject.setUnitId(jsonObject.getString("unitCode"));
                } catch (JSONException e) {
                    Logger.logAt("<<<------ Exception on Ad : Error 11133 ------>>>", 5);
                    LogUtils.logException(context, e);
                }
                try {
                    // Any type other than "rewarded", in any letter case, becomes INTERSTITIAL.
                    mAdObject.setType("rewarded".equalsIgnoreCase(jsonObject.getString("type")) ? AdType.REWARD : AdType.INTERSTITIAL);
                } catch (JSONException e) {
                    Logger.logAt("<<<------ Exception on Ad : Error 11134 ------>>>", 5);
                    LogUtils.logException(context, e);
                }
                try {
                    mAdObject.setCloseEnable(jsonObject.getInt("close_enable") == 1);
                } catch (JSONException e) {
                    Logger.logAt("<<<------ Exception on Ad : Error 11135 ------>>>", 5);
                    LogUtils.logException(context, e);
                }
                try {
                    mAdObject.setSubType(jsonObject.getString("sub_type"));
                } catch (JSONException e) {
                    Logger.logAt("<<<------ Exception on Ad : Error 11136 ------>>>", 5);
                    LogUtils.logException(context, e);
                }
                try {
                    // jsonObject now points at the nested value object. For example,
                    // {"type":"time","value":"30"} on an interstitial gives timeSet true and value
                    // "30"; on a rewarded unit timeSet stays false. If the nested object is
                    // missing, or an interstitial's nested type key is missing, value is not read
                    // either.
                    jsonObject = jsonObject.getJSONObject("value");
                    if (AdType.INTERSTITIAL.equals(mAdObject.getType())) {
                        mAdObject.setTimeSet("time".equals(jsonObject.getString("type")));
                    }
                    mAdObject.setValue(jsonObject.getString("value"));
                } catch (JSONException e) {
                    Logger.logAt("<<<------ Exception on Ad : Error 11137 ------>>>", 5);
                    LogUtils.logException(context, e);
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        return mAdObject;
    }
}
