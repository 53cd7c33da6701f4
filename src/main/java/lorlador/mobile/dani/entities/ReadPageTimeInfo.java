/*
 * Records how long a user read a book and turns it into a JSON body. toJsonObject includes only
 * book_id, read_time and user_token; id and userId stay local and are not sent.
 */
package lorlador.mobile.dani.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadPageTimeInfo {
    private int id;
    private int userId;
    private int bookId;
    private String readTime;
    private String userToken;

    public int getBookId() {
        return bookId;
    }

    public int getId() {
        return id;
    }

    public String getReadTime() {
        return readTime;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * A null readTime or userToken leaves its key out, because org.json drops a key when put is
     * given null.
     */
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("book_id", this.getBookId());
            obj.put("read_time", this.getReadTime());
            obj.put("user_token", this.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}
