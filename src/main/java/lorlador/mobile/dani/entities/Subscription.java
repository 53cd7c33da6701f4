/*
 * Builds a subscription plan from JSON. A null object leaves every field at its default, so
 * optJSONObject results can be passed straight in. maxChildren comes from the key max, and isOffer
 * is false when absent.
 */
package lorlador.mobile.dani.entities;

import org.json.JSONObject;

public class Subscription {

    public int id, skuId, price, days, maxChildren;
    public String title, image, link;
    public boolean isOffer;

    public Subscription(JSONObject obj) {
        if(obj != null) {
            id = obj.optInt("id");
            skuId = obj.optInt("id");
            title = obj.optString("title");
            image = obj.optString("image");
            maxChildren = obj.optInt("max");
            days = obj.optInt("days");
            price = obj.optInt("price");
            link = obj.optString("link");
            isOffer = obj.optBoolean("is_offer", false);
        }
    }
}
