/*
 * Holds one setting row (id, key and value) and converts it to and from the JSON form that Info
 * works with; only key and value take part in the JSON form, and the XML form is left empty.
 */
package lorlador.mobile.eaf.db.setting;

import org.json.JSONException;
import org.json.JSONObject;

import lorlador.mobile.eaf.db.Info;

/**
 * One key/value row of the systemSetting table; the JSON form uses the keys "key" and "value".
 */
public class SystemSettingInfo extends Info {
	private long id;
	private String key;
	private String value;

	public SystemSettingInfo() {
	}

	public SystemSettingInfo(String text) {
		super(text);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	protected void parseJson(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			// A missing key gives null. A malformed string leaves both fields as they were, and
			// the exception is only printed.
			key = json.optString("key", null);
			value = json.optString("value", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void parseXml(String xmlStr) {
	}

	@Override
	public String toJSONString() {
		try {
			// JSONObject.put with a null value removes the key, so a null key or value is left out
			// of the output.
			return new JSONObject().put("key", key).put("value", value).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String toXMLString() {
		return null;
	}
}
