package lorlador.mobile.dani.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A quiz question; only its number is read, from the "number" key of its JSON.
 */
public class Question {
    private int number;

    public Question() {
    }

    public Question(String json) {
        try {
            // A missing or non-numeric "number" gives 0; only text that is not JSON throws, which
            // also leaves 0.
            number = new JSONObject(json).optInt("number");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
