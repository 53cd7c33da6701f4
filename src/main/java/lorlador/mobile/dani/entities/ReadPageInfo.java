/*
 * Plain holder for one seen page: the user id, page id and user token, plus its own id; it has
 * only getters and setters.
 */
package lorlador.mobile.dani.entities;

/**
 * A page the user has seen and that is not yet sent to the server.
 */
public class ReadPageInfo {
    /**
     * Not taken by any constructor, so it stays 0 until setId is called.
     */
    private int id;
    private int userId;
    private int pageId;
    private String userToken;

    public ReadPageInfo() {
    }

    public ReadPageInfo(int userId, int pageId, String userToken) {
        this.userId = userId;
        this.pageId = pageId;
        this.userToken = userToken;
    }

    public int getId() {
        return id;
    }

    public int getPageId() {
        return pageId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
