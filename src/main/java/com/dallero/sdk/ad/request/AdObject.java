/*
 * Holds one ad as sent by the server: it builds itself from a JSON response and travels between
 * Android components as a Parcelable. parse first lets BaseAd read the shared header (id, date,
 * result code, title). Only for result code 2001 does it read the ad-specific keys, each on its
 * own, so one bad key does not lose the rest. writeToParcel and the private Parcel constructor
 * must keep the same field order, with the BaseAd part first on both sides. The remaining members
 * are plain accessors.
 */
package com.dallero.sdk.ad.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.model.pkg.BaseAd;
import com.dallero.sdk.storage.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdObject extends BaseAd {

	private int adId;
	private int adType;
	private String iconUrl;
	private String advName;
	private String advLink;
	private String advEndPicUrl;
	private String advEndWebUrl;
	private String action;
	private String smsText;
	private int actionType;
	private String packageName;
	private String secondLink;
	private boolean closeEnable;

	private int forceLink;
	private int multimediaId;
	private int orientation;
	/**
	 * parse never fills logo; it only passes through the parcel.
	 */
	private Bitmap logo;

	private String startPicUrl;
	private int startPicOrientation;

	private int bid;
	private String date;
	private String token;
	private String adUnitId;

	public AdObject() {
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them. Parcel data carries no names,
	 * so adding, removing or reordering a field on one side only shifts every later read onto the
	 * wrong value. adType is read twice to match its two writes, and the second read wins.
	 */
	private AdObject(Parcel in) {
		super(in);
		adId = in.readInt();
		orientation = in.readInt();
		iconUrl = in.readString();
		advName = in.readString();
		advLink = in.readString();
		adType = in.readInt();
		advEndPicUrl = in.readString();
		advEndWebUrl = in.readString();
		adType = in.readInt();
		actionType = in.readInt();
		action = in.readString();
		smsText = in.readString();
		packageName = in.readString();
		multimediaId = in.readInt();
		forceLink = in.readInt();
		logo = in.readParcelable(Bitmap.class.getClassLoader());
		bid = in.readInt();
		startPicUrl = in.readString();
		date = in.readString();
		token = in.readString();
		adUnitId = in.readString();
		// closeEnable travels as one byte, 1 for true and 0 for false.
		closeEnable = in.readByte() != 0;
		secondLink = in.readString();
	}

	/**
	 * Android uses this CREATOR to rebuild AdObject instances from a Parcel; unparcelling this
	 * class cannot work without it.
	 */
	public static final Parcelable.Creator<AdObject> CREATOR = new Parcelable.Creator<AdObject>() {
		@Override
		public AdObject createFromParcel(Parcel in) {
			return new AdObject(in);
		}

		@Override
		public AdObject[] newArray(int size) {
			return new AdObject[size];
		}
	};

	public int getAdType() {
		return adType;
	}

	/**
	 * Returns a new AdObject rather than filling this one, so the receiver's fields stay
	 * untouched. super.parseBase is called explicitly because this class overrides parseBase to
	 * call parse, and an unqualified call would recurse without end. For any result code other
	 * than 2001, the returned object carries only id, date, result code and title.
	 */
	public AdObject parse(Context context, String jsonAsString) {

		BaseAd baseAd = super.parseBase(context, jsonAsString);
		AdObject ad = new AdObject();
		ad.setId(baseAd.getId());
		// setDate is overridden below, so the date lands in this class's own date field.
		ad.setDate(baseAd.getDate());
		ad.setResultCode(baseAd.getResultCode());
		ad.setTitle(baseAd.getTitle());
		// 2001 falls in the success bucket of ErrorCodes (2001 / 1000 = 2, remainder 1).
		if (ad.getResultCode() == 2001) {
			// Strips a leading "null" from the raw JSON before parsing.
			String tempAdInfo = jsonAsString.replaceFirst("^null", "");
			try {
				// If the text is not a JSON object, the outer catch logs 11112 and the ad keeps
				// only its base fields.
				JSONObject jsonObject = new JSONObject(tempAdInfo);

				// Each key sits in its own try. A missing or mistyped key logs and leaves that
				// field at its default (0, null or false), and parsing goes on with the next key.
				try {
					// org.json getInt also accepts numbers sent as strings or decimals, and drops
					// any fraction.
					ad.setAdId(jsonObject.getInt("id"));
				} catch (JSONException e) {
					Logger.logAt("<<<------ Exception on Ad : Error 11100 ------>>>", 5);
					LogUtils.logException(context, e);
				}

				try {
					ad.setAdType(jsonObject.getInt("type"));
				} catch (JSONException e) {
					Logger.logAt("<<<------ Exception on Ad : Error 11101 ------>>>", 5);
					LogUtils.logException(context, e);
				}

				try {
					// The JSON key "logo" supplies the icon URL, not the logo bitmap.
					ad.setIconUrl(jsonObject.getString("logo"));
				} catch (JSONException e) {
					Logger.logAt("<<<------ Exception on Ad : Error 11102 ------>>>", 5);
					LogUtils.logException(context, e);
				}
				try {
					ad.setOrientation(jsonObject.getInt("orientation"));
				} catch (JSONException e) {
					Logger.logAt("<<<------ Exception on Ad : Error 11103 ------>>>", 5);
					LogUtils.logException(context, e);
				}

				try {
					ad.setAdvName(jsonObject.getString("name"));
				} catch (JSONException e) {
					Logger.logAt("<<<------ Exception on Ad : Error 11104 ------>>>", 5);
					LogUtils.logException(context, e);
				}

				try {
					ad.setAdvLink(jsonObject.getString("link"));
				} catch (JSONException e) {
					Logger.logAt("<<<------ Exception on Ad : Error 11105 ------>>>", 5);
					LogUtils.logException(context, e);
				}

				// Error 11105 is logged for link, endPic and endWeb alike, so the Logger line
				// alone does not tell which of the three failed.
				try {
					ad.setAdvEndPicUrl(jsonObject.getString("endPic"));
				} catch (JSONException e) {
					Logger.logAt("<<<------ Exception on Ad : Error 11105 ------>>>", 5);
					LogUtils.logException(context, e);
				}

				try {
					ad.setAdvEndWebUrl(jsonObject.getString("endWeb"));
				} catch (JSONException e) {
					Logger.logAt("<<<------ Exception on Ad : Error 11105 ------>>>", 5);
					LogUtils.logException(context, e);
				}

				try {
					ad.setAction(jsonObject.getString("action"));
				} catch (JSONException e) {
					Logger.logAt("<<<------ Exception on Ad : Error 11106 ------>>>", 5);
					LogUtils.logException(context, e);
				}

				try {
					ad.setSmsText(jsonObject.getString("smsTxt"));
				} catch (JSONException e) {
					Logger.logAt("<<<------ Exception on Ad : Error 11106 ------>>>", 5);
					LogUtils.logException(context, e);
				}

				try {
					ad.setActionType(jsonObject.getInt("actionType"));
				} catch (JSONException e) {
					Logger.logAt("<<<------ Exception on Ad : Error 11107 ------>>>", 5);
					LogUtils.logException(context, e);
				}

				try {
					ad.setPackageName(jsonObject.getString("packageName"));
				} catch (JSONException e) {
					Logger.logAt("<<<------ Exception on Ad : Error 11108 ------>>>", 5);
					LogUtils.logException(context, e);
				}

				try {
					ad.setForceLink(jsonObject.getInt("forceLink"));
				} catch (JSONException e) {
					Logger.logAt("<<<------ Exception on Ad : Error 11109 ------>>>", 5);
					LogUtils.logException(context, e);
				}

				try {
					ad.setStartPicUrl(jsonObject.getString("startPicUrl"));
				} catch (JSONException e) {
					Logger.logAt("<<<------ Exception on Ad : Error 11110 ------>>>", 5);
					LogUtils.logException(context, e);
				}

				try {
					// The bid comes from the "tariff" key.
					ad.setBid(jsonObject.getInt("tariff"));
				} catch (JSONException e) {
					Logger.logAt("<<<------ Exception on Ad : Error 11111 ------>>>", 5);
					LogUtils.logException(context, e);
				}

				// Failures for token, adUnitId and closeEnable are reported only through LogUtils,
				// with no Logger line.
				try {
					ad.setToken(jsonObject.getString("token"));
				} catch (JSONException e) {
					LogUtils.logException(context, e);
				}

				try {
					ad.setAdUnitId(jsonObject.getString("adUnitId"));
				} catch (JSONException e) {
					LogUtils.logException(context, e);
				}

				try {
					// getBoolean also accepts the strings "true" and "false" in any letter case.
					ad.setCloseEnable(jsonObject.getBoolean("closeEnable"));
				} catch (JSONException e) {
					LogUtils.logException(context, e);
				}



			} catch (JSONException e) {
				Logger.logAt("<<<------ Exception on Ad : Error 11112 ------>>>", 5);
				LogUtils.logException(context, e);
			}

		}
		return ad;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setCloseEnable(boolean closeEnable) {
		this.closeEnable = closeEnable;
	}

	/**
	 * Sends the BaseAd entry point to parse, so code holding an AdObject as a BaseAd gets the full
	 * ad-specific parse. The result is a new object, not this one.
	 */
	@Override
	public BaseAd parseBase(Context context, String jsonAsString) {
		return parse(context, jsonAsString);
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public void setAdvName(String advName) {
		this.advName = advName;
	}

	public String getAdvName() {
		return this.advName;
	}

	public void setForceLink(int forceLink) {
		this.forceLink = forceLink;
	}

	public void setAdvLink(String advLink) {
		this.advLink = advLink;
	}

	public String getAdvLink() {
		return advLink;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setAdvEndPicUrl(String advEndPicUrl) {
		this.advEndPicUrl = advEndPicUrl;
	}

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getAdvEndPicUrl() {
		return advEndPicUrl;
	}

	public void setMultimediaId(int multimediaId) {
		this.multimediaId = multimediaId;
	}

	public void setAdvEndWebUrl(String advEndWebUrl) {
		this.advEndWebUrl = advEndWebUrl;
	}

	public String getAdvEndWebUrl() {
		return advEndWebUrl;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public void setSmsText(String smsText) {
		this.smsText = smsText;
	}

	public String getSmsText() {
		return smsText;
	}

	public void setStartPicUrl(String startPicUrl) {
		this.startPicUrl = startPicUrl;
	}

	public int getActionType() {
		return actionType;
	}

	/**
	 * Overrides BaseAd's date accessors to use this class's own field, which is the one parse and
	 * the parcel fill.
	 */
	@Override
	public void setDate(String date) {
		this.date = date;
	}

	public int getForceLink() {
		return forceLink;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getMultimediaId() {
		return multimediaId;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public int getAdId() {
		return adId;
	}

	public String getStartPicUrl() {
		return startPicUrl;
	}

	@Override
	public String getDate() {
		return date;
	}

	public int getBid() {
		return bid;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getToken() {
		return token;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	@Override
	public String toString() {
		return "AdObject{" +
				"mId=" + adId +
				", mAdType=" + adType +
				", mIconUrl='" + iconUrl + '\'' +
				", mAdvName='" + advName + '\'' +
				", mAdvLink='" + advLink + '\'' +
				", mAdvEndPicURL='" + advEndPicUrl + '\'' +
				", mAdvEndWebURL='" + advEndWebUrl + '\'' +
				", mAction='" + action + '\'' +
				", mSmsTxt='" + smsText + '\'' +
				", mActionType=" + actionType +
				", packageName='" + packageName + '\'' +
				", hasForceLink=" + forceLink +
				", multimediaId=" + multimediaId +
				", mOrientation=" + orientation +
				", mStartPicUrl='" + startPicUrl + '\'' +
				", mStartPicOrientation=" + startPicOrientation +
				", bid=" + bid +
				", date='" + date + '\'' +
				", token='" + token + '\'' +
				", adUnitId='" + adUnitId + '\'' +
				", isCloseEnable=" + closeEnable +
				", link2=" + secondLink +
				'}';
	}

	/**
	 * Writes the BaseAd part first, then each field in the order the Parcel constructor reads
	 * them. adType is written twice, after advLink and after advEndWebUrl, and the constructor
	 * mirrors both writes.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(adId);
		dest.writeInt(orientation);
		dest.writeString(iconUrl);
		dest.writeString(advName);
		dest.writeString(advLink);
		dest.writeInt(adType);
		dest.writeString(advEndPicUrl);
		dest.writeString(advEndWebUrl);
		dest.writeInt(adType);
		dest.writeInt(actionType);
		dest.writeString(action);
		dest.writeString(smsText);
		dest.writeString(packageName);
		dest.writeInt(multimediaId);
		dest.writeInt(forceLink);
		dest.writeValue(logo);
		dest.writeInt(bid);
		dest.writeString(startPicUrl);
		dest.writeString(date);
		dest.writeString(token);
		dest.writeString(adUnitId);
		dest.writeByte((byte) (closeEnable ? 1 : 0));
		dest.writeString(secondLink);
	}
}
