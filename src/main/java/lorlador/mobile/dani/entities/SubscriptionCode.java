/*
 * Builds a subscription code from JSON; a null object leaves all fields at their defaults and
 * subscription null. Otherwise a Subscription is always created, with default values when the
 * nested object is absent.
 */
package lorlador.mobile.dani.entities;

import org.json.JSONObject;

public class SubscriptionCode {
    public int id, status;
    public String expireDate, code;
    public Subscription subscription;

    public SubscriptionCode(JSONObject obj) {
        if(obj != null) {
            id = obj.optInt("id");
            status = obj.optInt("status");
            expireDate = obj.optString("expire_date");
            code = obj.optString("code");

            subscription = new Subscription(obj.optJSONObject("subscription"));
        }
    }
}
