/*
 * Holds one user log entry: a record id, the owning user id, a key, a value, a date-time string
 * and a description, all reached through plain getters and setters. The overrides of Info's parse
 * and serialize methods have empty bodies: parsing leaves the fields unchanged, and both string
 * forms are null. The public static KEY_ strings hold fixed key names and are not final, so they
 * can be reassigned.
 */
package lorlador.mobile.dani.authentication;

import lorlador.mobile.eaf.db.Info;

public class UserLogInfo extends Info {

    public static String KEY_START_APP = "startApp";
    public static String KEY_STOP_APP = "stopApp";
    public static String KEY_LOGIN = "login";
    public static String KEY_STORE = "store";
    public static String KEY_LOGIN_PATTERN_INCORRECT = "loginPatternIncorrect";
    private int id;
    private int userId;
    private String logKey;
    private String logValue;
    private String logDateTime;
    private String logDescription;

    public UserLogInfo() {
        super();
    }

    /**
     * parseXml has an empty body, so this constructor leaves every field at its default (0 or
     * null) whatever data holds.
     */
    public UserLogInfo(String data) {
        parseXml(data);
    }

    @Override
    protected void parseXml(String data) {

    }

    @Override
    public String toXMLString() {
        // Returns null, not an empty string, so callers must handle null.
        return null;
    }

    @Override
    protected void parseJson(String data) {

    }

    @Override
    public String toJSONString() {
        // Returns null, the same as toXMLString.
        return null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getLogKey() {
        return logKey;
    }

    public void setLogKey(String logKey) {
        this.logKey = logKey;
    }

    public String getLogValue() {
        return logValue;
    }

    public void setLogValue(String logValue) {
        this.logValue = logValue;
    }

    public String getLogDateTime() {
        return logDateTime;
    }

    public void setLogDateTime(String logDateTime) {
        this.logDateTime = logDateTime;
    }

    public String getLogDescription() {
        return logDescription;
    }

    public void setLogDescription(String logDescription) {
        this.logDescription = logDescription;
    }
}
