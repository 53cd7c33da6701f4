/*
 * Maps one chat message between its JSON form and typed fields, and marks it as sent or received
 * relative to a viewing user. The JSONObject constructor stores the user id first and then parses,
 * because parsing compares that id with the publisher id to choose chatType. jsContent is shared
 * state: parsing stores the raw input there, getJsContent replaces it with a reduced JSON built
 * from the fields, and toJSONString returns whichever of these was stored last.
 */
package lorlador.mobile.dani.entities;

import lorlador.mobile.dani.enums.EnumChatType;
import lorlador.mobile.eaf.db.Info;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage extends Info {

    private int message_id_pk;
    private String mess_publisher;
    private int publisher_id;
    private String publish_type;
    private String destination_id;
    private String message_importance;
    private String message_channels;
    private String keepinqueue;
    private String mess_type;
    private String mess_title;
    private String mess_body;
    private String mess_icon;
    private String mess_attachment;
    private String mess_datetime;
    private String sticker_id_fk;
    private String msg_status;
    private int group_id;
    private int mess_status;
    private int UserId;
    /**
     * Derived during parsing or set directly; getJsContent needs it to be non-null.
     */
    private EnumChatType chatType;
    /**
     * Last JSON text stored for this message, returned unchanged by toJSONString.
     */
    private String jsContent;

    public ChatMessage() {
    }

    /**
     * UserId must be assigned before parseJson runs, since the Sent or Received decision reads it.
     */
    public ChatMessage(JSONObject jsContent, int UserId) {
        this.UserId = UserId;
        parseJson(jsContent);
    }

    /**
     * Malformed text fails in the JSONObject constructor and is only printed, leaving every field
     * unchanged. UserId must already be set; otherwise it is 0, and only a publisher_id of 0
     * counts as Sent.
     */
    @Override
    protected void parseJson(String content) {
        try {
            parseJson(new JSONObject(content));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void parseJson(JSONObject jsContent) {
        // Stored before the try block, so the raw input is kept even if a field below fails to
        // parse.
        this.jsContent = jsContent.toString();
        try {
            // A missing or non-numeric value makes parseInt throw here. The catch then leaves this
            // field and every later one, including chatType, at its previous value.
            message_id_pk = Integer.parseInt(jsContent.optString("message_id_pk"));
            mess_publisher = jsContent.optString("mess_publisher");
            publisher_id = Integer.valueOf(jsContent.optString("publisher_id"));
            publish_type = jsContent.optString("publish_type");
            destination_id = jsContent.optString("destination_id");
            message_importance = jsContent.optString("message_importance");
            message_channels = jsContent.optString("message_channels");
            keepinqueue = jsContent.optString("keepinqueue");
            mess_type = jsContent.optString("mess_type");
            mess_title = jsContent.optString("mess_title");
            mess_body = jsContent.optString("mess_body");
            mess_icon = jsContent.optString("mess_icon");
            mess_attachment = jsContent.optString("mess_attachment");
            mess_datetime = jsContent.optString("mess_datetime");
            sticker_id_fk = jsContent.optString("sticker_id_fk");
            mess_status = Integer.parseInt(jsContent.optString("mess_status"));
            // Example: UserId 7 with publisher_id 7 gives Sent; with publisher_id 9 it gives
            // Received.
            chatType = (UserId == publisher_id) ? EnumChatType.Sent : EnumChatType.Received;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseXml(String content) {
    }

    public EnumChatType getChatType() {
        return chatType;
    }

    public String getDestination_id() {
        return destination_id;
    }

    /**
     * group_id is never read from JSON; it stays 0 unless setGroup_id is called.
     */
    public int getGroup_id() {
        return group_id;
    }

    /**
     * Builds a reduced JSON with only seven keys (id, publisher, type, body, datetime, status and
     * chatType's value), overwrites jsContent with it and returns it. Later toJSONString calls
     * then return this reduced form instead of the parsed input.
     */
    public String getJsContent() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("message_id_pk", this.message_id_pk);
            jsObj.put("publisher_id", this.publisher_id);
            jsObj.put("mess_type", this.mess_type);
            jsObj.put("mess_body", this.mess_body);
            jsObj.put("mess_datetime", this.mess_datetime);
            jsObj.put("mess_status", this.mess_status);
            // Only JSONException is caught, so a null chatType here throws out of the method
            // before jsContent is updated.
            jsObj.put("chatType", this.chatType.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.jsContent = jsObj.toString();
        return jsContent;
    }

    public String getKeepinqueue() {
        return keepinqueue;
    }

    public String getMess_attachment() {
        return mess_attachment;
    }

    public String getMess_body() {
        return mess_body;
    }

    public String getMess_datetime() {
        return mess_datetime;
    }

    public String getMess_icon() {
        return mess_icon;
    }

    public String getMess_publisher() {
        return mess_publisher;
    }

    public int getMess_status() {
        return mess_status;
    }

    public String getMess_title() {
        return mess_title;
    }

    public String getMess_type() {
        return mess_type;
    }

    public String getMessage_channels() {
        return message_channels;
    }

    public int getMessage_id_pk() {
        return message_id_pk;
    }

    public String getMessage_importance() {
        return message_importance;
    }

    /**
     * msg_status is separate from the numeric mess_status and is not filled by parsing; only
     * setMsg_status assigns it.
     */
    public String getMsg_status() {
        return msg_status;
    }

    public String getPublish_type() {
        return publish_type;
    }

    public int getPublisher_id() {
        return publisher_id;
    }

    public String getSticker_id_fk() {
        return sticker_id_fk;
    }

    public int getUserId() {
        return UserId;
    }

    public void setChatType(EnumChatType chatType) {
        this.chatType = chatType;
    }

    public void setDestination_id(String destination_id) {
        this.destination_id = destination_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    /**
     * Replaces what toJSONString returns without changing any parsed field.
     */
    public void setJsContent(String jsContent) {
        this.jsContent = jsContent;
    }

    public void setKeepinqueue(String keepinqueue) {
        this.keepinqueue = keepinqueue;
    }

    public void setMess_attachment(String mess_attachment) {
        this.mess_attachment = mess_attachment;
    }

    public void setMess_body(String mess_body) {
        this.mess_body = mess_body;
    }

    public void setMess_datetime(String mess_datetime) {
        this.mess_datetime = mess_datetime;
    }

    public void setMess_icon(String mess_icon) {
        this.mess_icon = mess_icon;
    }

    public void setMess_publisher(String mess_publisher) {
        this.mess_publisher = mess_publisher;
    }

    public void setMess_status(int mess_status) {
        this.mess_status = mess_status;
    }

    public void setMess_title(String mess_title) {
        this.mess_title = mess_title;
    }

    public void setMess_type(String mess_type) {
        this.mess_type = mess_type;
    }

    public void setMessage_channels(String message_channels) {
        this.message_channels = message_channels;
    }

    public void setMessage_id_pk(int message_id_pk) {
        this.message_id_pk = message_id_pk;
    }

    public void setMessage_importance(String message_importance) {
        this.message_importance = message_importance;
    }

    public void setMsg_status(String msg_status) {
        this.msg_status = msg_status;
    }

    public void setPublish_type(String publish_type) {
        this.publish_type = publish_type;
    }

    public void setPublisher_id(int publisher_id) {
        this.publisher_id = publisher_id;
    }

    public void setSticker_id_fk(String sticker_id_fk) {
        this.sticker_id_fk = sticker_id_fk;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    /**
     * Returns the stored text without rebuilding it, so it reflects field changes only after
     * getJsContent has been called.
     */
    @Override
    public String toJSONString() {
        return this.jsContent;
    }

    @Override
    public String toXMLString() {
        return null;
    }
}
