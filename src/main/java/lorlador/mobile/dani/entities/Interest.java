/*
 * Builds an interest option from JSON with strict getters. A missing or wrongly typed key throws
 * and is caught, leaving that field and all later ones at their defaults.
 */
package lorlador.mobile.dani.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Interest {
    public int id;
    public String text, imageUrl;
    public boolean checked;

    public Interest(JSONObject obj) {

        try {
            id = obj.getInt("id");
            text = obj.getString("text");
            imageUrl = obj.getString("image_url");
            checked = obj.getBoolean("checked");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
