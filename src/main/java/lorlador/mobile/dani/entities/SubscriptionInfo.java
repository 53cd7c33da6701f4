/*
 * Builds a user's subscription status from JSON; a null object leaves subscription null and the
 * counts at 0. Otherwise the nested plan is always created, even when the key is missing.
 */
package lorlador.mobile.dani.entities;

import org.json.JSONObject;

public class SubscriptionInfo {
    public Subscription subscription;
    public int maxChildren, usedChildren;
    public String expireDate;
    public boolean isExpired;

    public SubscriptionInfo(JSONObject obj) {
        if(obj != null) {
            subscription = new Subscription(obj.optJSONObject("subscription"));

            usedChildren = obj.optInt("used_children");
            maxChildren = obj.optInt("max_children");
            expireDate = obj.optString("expire_date");
            isExpired = obj.optBoolean("is_expired");
        }

    }
}
