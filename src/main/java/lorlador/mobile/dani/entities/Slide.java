/*
 * Builds a slide from JSON using opt getters. title comes from the key tag_title, and missing keys
 * yield empty strings.
 */
package lorlador.mobile.dani.entities;

import org.json.JSONObject;

public class Slide {

    public String imageUrl, tagId, type, title;

    public Slide(JSONObject obj) {
        imageUrl = obj.optString("image");
        tagId = obj.optString("tag_id");
        type = obj.optString("type");
        title = obj.optString("tag_title");
    }
}
