/*
 * Holds a user's offline copy of a book as two JSON texts, one for details and one for pages, tied
 * to a product and user. parseJson fills productId, userId and the two texts from the keys
 * jsDetails and jsPages. id is never parsed and comes only from setId. getJsDetails and getJsPages
 * re-parse the stored text on each call and return null when it cannot be parsed.
 */
package lorlador.mobile.dani.entities;

import lorlador.mobile.eaf.db.Info;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineBookInfo extends Info {
    private int id;
    private int userId;
    private int productId;
    private String strDetails;
    private String strPages;

    /**
     * Malformed input is printed and leaves all fields as they were. A missing key gives 0 for the
     * ids and an empty string for the texts.
     */
    @Override
    protected void parseJson(String content) {
        try {
            JSONObject jsObj = new JSONObject(content);
            this.productId = jsObj.optInt("productId");
            this.userId = jsObj.optInt("userId");
            this.strDetails = jsObj.optString("jsDetails");
            this.strPages = jsObj.optString("jsPages");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseXml(String content) {

    }

    @Override
    public String toJSONString() {
        return null;
    }

    @Override
    public String toXMLString() {
        return null;
    }

    public int getId() {
        return id;
    }

    /**
     * Each call returns a new object, so edits to it are not written back to strDetails; use
     * setStrDetails to change the stored text.
     */
    public JSONObject getJsDetails() {
        JSONObject details = null;
        try {
            details = new JSONObject(strDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return details;
    }

    /**
     * Works like getJsDetails, but the stored text must hold a JSON array.
     */
    public JSONArray getJsPages() {
        JSONArray pages = null;
        try {
            pages = new JSONArray(strPages);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pages;
    }

    public int getProductId() {
        return productId;
    }

    public String getStrDetails() {
        return strDetails;
    }

    public String getStrPages() {
        return strPages;
    }

    public int getUserId() {
        return userId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setStrDetails(String strDetails) {
        this.strDetails = strDetails;
    }

    public void setStrPages(String strPages) {
        this.strPages = strPages;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
