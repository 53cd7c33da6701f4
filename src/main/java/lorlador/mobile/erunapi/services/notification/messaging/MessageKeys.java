/*
 * Holds the JSON field names used in messaging payloads as static string fields, where each
 * field's value is its own name.
 */
package lorlador.mobile.erunapi.services.notification.messaging;

public class MessageKeys {
    /**
     * These fields are public static but not final, so reassigning one changes the key for every
     * reader; "socketId" matches NotificationHandler.KEY_SOCKET_ID.
     */
    public static String socketId = "socketId";
    public static String diffServerTime = "diffServerTime";
    public static String rpMessageId = "rpMessageId";
    public static String messageId = "messageId";
    public static String status = "status";
    public static String text = "text";
    public static String confirmStatus = "confirmStatus";
    public static String createdOn = "createdOn";
    /**
     * Same string as NotificationHandler.KEY_CLASS_NAME.
     */
    public static String className = "className";
    public static String dvMessageId = "dvMessageId";
    public static String type = "type";
    public static String name = "name";
    public static String importance = "importance";
    public static String pubType = "pubType";
    public static String noticType = "noticType";
    public static String allowNotify = "allowNotify";
    /**
     * Same string as NotificationHandler.KEY_USER_ID.
     */
    public static String userId = "userId";
    public static String groupId = "groupId";
    public static String rmMessageId = "rmMessageId";
    public static String fwMessageId = "fwMessageId";
    public static String sticker = "sticker";
    public static String file = "file";
    public static String thumbPath = "thumbPath";
    public static String extras = "extras";
    public static String duration = "duration";
    public static String createdBy = "createdBy";
    public static String deletedOn = "deletedOn";
    public static String deletedBy = "deletedBy";
    public static String deletedReason = "deletedReason";
    public static String onlineUserCount = "onlineUserCount";
    public static String profilePic = "profilePic";
    public static String userAction = "userAction";
    public static String receiveLocalTime = "receiveLocalTime";
    public static String creator = "creator";
    public static String receiverId = "receiverId";
}
