/*
 * Holds one selectable option. The strict getters throw on a missing or mistyped key, and once
 * that is caught, the failing field and every later one keep their defaults.
 */
package lorlador.mobile.dani.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class BookFormat {
	public int id;
	public String text;
	public boolean checked;

	public BookFormat(JSONObject js) {
		try {
			id = js.getInt("id");
			text = js.getString("text");
			checked = js.getBoolean("checked");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
