/*
 * Holds a user's profile and account fields, filled from JSON by parseJson and written back as
 * JSON by toJSONString. parseJson accepts more than one key spelling for several fields, while
 * toJSONString writes each field under a single key. Password, confirmation, password flag,
 * username, image Uri, id, the checked flag and child time are set only through setters and play
 * no part in either JSON method. The XML methods build and read nothing.
 */
package lorlador.mobile.dani.entities;

import android.net.Uri;

import lorlador.mobile.dani.enums.EnumFamily;
import lorlador.mobile.eaf.db.Info;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo extends Info implements Serializable {
    private String firstname;
    private String lastname;
    private String banner;
    private String pattern;
    /**
     * password, confirmPassword, passwrodOk and username live only in memory through their
     * setters; neither parseJson nor toJSONString reads or writes them.
     */
    private String password;
    private String confirmPassword;
    private boolean passwrodOk;
    private String username;
    private String picture;
    /**
     * Set only through setImageUri; it is not filled from JSON and not written to it.
     */
    private Uri ImageUri;
    /**
     * Filled from the JSON key "insert" and written back under the same key.
     */
    private String createdOn;
    private String birthday;
    private int userId;
    /**
     * Derived from an int in JSON: any value above 0 means active.
     */
    private boolean isActive;
    private String activationCode;
    /**
     * Kept as an int, not a boolean, and passed through unchanged in both directions.
     */
    private int isDeleted;
    private String introducerId;
    private int gender;
    /**
     * Stays null unless the JSON carries a relation that matches a constant name exactly.
     */
    private EnumFamily relation;
    private int parentId;
    /**
     * Separate from userId: id is set only through setId, while userId comes from JSON.
     */
    private int id;
    /**
     * Public and mutable with no accessor; it takes no part in parsing or serialization.
     */
    public boolean checked;
    private String mobileNum;
    private float childTime;

    public UserInfo() {
    }

    /**
     * Parses at once; malformed text leaves every field at its default without throwing.
     */
    public UserInfo(String json) {
        parseJson(json);
    }

    @Override
    protected void parseJson(String json) {
        // Any exception inside stops the remaining assignments, and the catch swallows it, so
        // fields set before the failure keep their values and the object comes back partly filled.
        try {
            // Malformed text throws here, before any field is set.
            JSONObject jsonObject = new JSONObject(json);
            // The first name is looked up under "name" first, then "firstname", then "first_name".
            // For example, with only "first_name" present, updatedKey ends as "first_name". If
            // none of the three is present, optString gives an empty string, not null.
            String updatedKey = "name";
            if (jsonObject.has(updatedKey)) {
            } else {
                updatedKey = "firstname";
                if (jsonObject.has(updatedKey)) {
                    updatedKey = "firstname";
                } else {
                    updatedKey = "first_name";
                }
            }

            this.setFirstName(jsonObject.optString(updatedKey));
            updatedKey = "picture";
            if (jsonObject.has(updatedKey)) {
            } else {
                updatedKey = "image";
            }

            // When neither "picture" nor "image" is present, picture is set to null and parsing
            // goes on.
            this.setPicture(jsonObject.optString(updatedKey, null));
            // The same pattern repeats for birthday, userId, lastname and parentId: the first
            // spelling wins when present, otherwise the alternative key is read.
            updatedKey = "birthday";
            if (jsonObject.has(updatedKey)) {
            } else {
                updatedKey = "birth_date";
            }

            this.setBirthday(jsonObject.optString(updatedKey));
            // optInt yields 0 for a missing or non-numeric key, so gender, userId, isDeleted and
            // parentId read as 0 when absent.
            this.setGender(jsonObject.optInt("gender"));
            this.setCreatedOn(jsonObject.optString("insert"));
            this.setPattern(jsonObject.optString("pattern"));
            updatedKey = "userId";
            if (jsonObject.has(updatedKey)) {
            } else {
                updatedKey = "user_id";
            }

            this.setUserId(jsonObject.optInt(updatedKey));
            this.setDeleted(jsonObject.optInt("isDeleted"));
            updatedKey = "lastname";
            if (jsonObject.has(updatedKey)) {
            } else {
                updatedKey = "last_name";
            }

            this.setLastname(jsonObject.optString(updatedKey));
            updatedKey = "parentId";
            if (jsonObject.has(updatedKey)) {
            } else {
                updatedKey = "parent_id";
            }

            this.setParentId(jsonObject.optInt(updatedKey));
            this.setActivationCode(jsonObject.optString(("activationCode")));
            // For example, 2 gives true, while 0, a negative number or a missing key gives false.
            this.setActive(jsonObject.optInt(("isActive")) > 0);
            this.setIntroducerId(jsonObject.optString(("intruducerId")));
            this.setMobileNum(jsonObject.optString(("mobile")));

            this.setBanner(jsonObject.optString(("banner")));
            // Done last because valueOf throws unless the text matches a constant name exactly,
            // case included. For example, "child" or a missing key throws; the catch then leaves
            // relation unchanged, and every other field is already set.
            this.setRelation(EnumFamily.valueOf(jsonObject.optString("relation")));
        } catch (Exception e) {
        }

    }

    /**
     * Does nothing, so XML input leaves all fields at their current values.
     */
    @Override
    protected void parseXml(String xml) {
    }

    public String getActivationCode() {
        return this.activationCode;
    }

    public String getBanner() {
        return this.banner;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public float getChildTime() {
        return this.childTime;
    }

    public String getConfirmPassword() {
        return this.confirmPassword;
    }

    public String getCreatedOn() {
        return this.createdOn;
    }

    public String getFirstName() {
        return this.firstname;
    }

    public int getGender() {
        return this.gender;
    }

    public int getId() {
        return this.id;
    }

    public Uri getImageUri() {
        return this.ImageUri;
    }

    public String getIntroducerId() {
        return this.introducerId;
    }

    public String getLastname() {
        return this.lastname;
    }

    public String getMobileNum() {
        return this.mobileNum;
    }

    public int getParentId() {
        return this.parentId;
    }

    public String getPassWord() {
        return this.password;
    }

    public String getPattern() {
        return this.pattern;
    }

    public String getPicture() {
        return this.picture;
    }

    /**
     * Returns the same field as getPicture.
     */
    public String getPictureUrl() {
        return this.picture;
    }

    public EnumFamily getRelation() {
        return this.relation;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.username;
    }

    public boolean isActive() {
        return this.isActive;
    }

    /**
     * Returns the raw int from JSON rather than a boolean.
     */
    public int isDeleted() {
        return this.isDeleted;
    }

    public boolean isPasswrodOk() {
        return this.passwrodOk;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setChildTime(float childTime) {
        this.childTime = childTime;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public void setCreatedOn(String insert) {
        this.createdOn = insert;
    }

    public void setDeleted(int deleted) {
        this.isDeleted = deleted;
    }

    public void setFirstName(String firstname) {
        this.firstname = firstname;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUri(Uri ImageUri) {
        this.ImageUri = ImageUri;
    }

    public void setIntroducerId(String introducerId) {
        this.introducerId = introducerId;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPassWord(String password) {
        this.password = password;
    }

    public void setPasswrodOk(boolean passwrodOk) {
        this.passwrodOk = passwrodOk;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setRelation(EnumFamily relation) {
        this.relation = relation;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("firstname", this.getFirstName());
            jsonObject.put("picture", this.getPicture());
            jsonObject.put("birthday", this.getBirthday());
            jsonObject.put("gender", this.getGender());
            jsonObject.put("insert", this.getCreatedOn());
            jsonObject.put("pattern", this.getPattern());
            jsonObject.put("userId", this.getUserId());
            jsonObject.put("isDeleted", this.isDeleted());
            jsonObject.put("lastname", this.getLastname());
            jsonObject.put("parentId", this.getParentId());
            jsonObject.put("relation", this.getRelation());
            jsonObject.put("activationCode", this.getActivationCode());
            // Written as 1 or 0, so parseJson's "> 0" test gives back the same boolean.
            jsonObject.put("isActive", this.isActive() ? 1 : 0);
            jsonObject.put("introducerId", this.getIntroducerId());
            jsonObject.put("mobileNum", this.getMobileNum());
            jsonObject.put("banner", this.getBanner());
            return jsonObject.toString();
        } catch (Exception e) {
            // If any put throws, the caller gets an empty string instead of partial JSON.
            return "";
        }
    }

    @Override
    public String toXMLString() {
        // Always returns an empty string, because nothing is appended.
        StringBuilder xml = new StringBuilder();
        return xml.toString();
    }
}
