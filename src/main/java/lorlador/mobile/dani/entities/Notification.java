/*
 * Builds a notification from a JSON object whose fields sit inside a nested "message" object. If
 * that object is missing, getJSONObject throws and every field keeps its default: userId -1, seen
 * and archived false.
 */
package lorlador.mobile.dani.entities;

import lorlador.mobile.dani.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public class Notification {

    public int id, type, userId = -1;
    public boolean seen = false, archived = false;
    public String title, text, htmlText, service;
    public long createDate;

    public Notification() {
    }

    public Notification(JSONObject obj) {
        try {
            JSONObject msgObj = obj.getJSONObject("message");
            id = msgObj.optInt("id");
            type = msgObj.optInt("type");
            title = msgObj.optString("title");
            text = msgObj.optString("text");
            htmlText = msgObj.optString("html", "");
            service = msgObj.optString("service");

            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", new Locale("en"));
            try {
                // The create_date text is passed through Tools.getGregorianDate, and the result
                // must match yyyy/MM/dd to be parsed into epoch milliseconds. Any failure leaves
                // createDate at 0 without affecting the fields already read.
                createDate = format.parse(Tools.getGregorianDate(msgObj.optString("create_date"))).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
