/*
 * Builds a purchasable coin pack from a JSON object. Opt getters are used, so missing keys yield 0
 * or an empty string instead of failing.
 */
package lorlador.mobile.dani.entities;

import org.json.JSONObject;

public class CoinPack {

    public int id, skuId, price, coinCount;
    public String title, link, imageUrl;

    public CoinPack(JSONObject obj) {
        id = obj.optInt("id");
        skuId = obj.optInt("id");
        price = obj.optInt("price");
        title = obj.optString("title");
        coinCount = obj.optInt("coin");
        imageUrl = obj.optString("image");
        link = obj.optString("link");
    }
}
