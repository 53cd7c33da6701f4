/*
 * Builds a tag from JSON with strict getters; text comes from the key title. A missing key is
 * caught, leaving fields at their defaults.
 */
package lorlador.mobile.dani.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Tag {
    public int id;
    public String text;

    public Tag(JSONObject obj) {
        try {
            id = obj.getInt("id");
            text = obj.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
