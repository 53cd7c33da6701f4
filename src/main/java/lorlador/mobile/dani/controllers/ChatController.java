/*
 * Stores chat messages in a local table and rebuilds each one from the JSON kept in its row. add,
 * update and addOrUpdate key a message by its msg_id value rather than by the row id. get returns
 * one parsed row, while getAll and getChatMessagesByGroupId collect rows into the shared plist
 * through processRow, then hand that list out and replace it. Parsing needs the current user's id,
 * which getInstance refreshes on every call.
 */
package lorlador.mobile.dani.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.entities.ChatMessage;
import lorlador.mobile.eaf.db.Controller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatController extends Controller {
    private final String TABLE_NAME = "chatMessage";
    private final String ID = "id";
    private final String GROUP_ID = "group_id";
    private final String MSG_ID = "msg_id";
    private final String MSG_PUBLISHER_ID = "msg_publisher_id";
    private final String MSG_BODY = "msg_body";
    private final String MSG_TYPE = "msg_type";
    private final String CREAT_DATE = "creat_date";
    private final String JSON_CONTENT = "json_content";
    private final String STATUS = "status";
    /**
     * Id of the current user, passed into each ChatMessage built from JSON; only getInstance sets
     * it, so an instance made with the public constructor alone keeps 0 here.
     */
    private int userId;

    private static ChatController chatController;
    /**
     * Accumulator filled by processRow; each bulk reader returns it and swaps in a new list, so
     * one query's rows do not carry into the next.
     */
    private ArrayList<ChatMessage> plist = new ArrayList<>();

    public ChatController(Context context) {
        super(context);
    }

    public static ChatController getInstance(Context context) {
        if (chatController == null) {
            chatController = new ChatController(context);
        }
        // Runs on every call, not only on creation, so a change of logged-in user reaches the
        // shared instance; only the first caller's context reaches the constructor.
        chatController.userId = Authentication.getInstance(context).getCurrentUserId();
        return chatController;
    }

    /**
     * Column 7 is json_content in getColumns order, and the message is rebuilt wholly from that
     * JSON; on malformed JSON the empty ChatMessage created first is returned instead of null.
     */
    protected ChatMessage toChatMessage(Cursor e) {
        ChatMessage chatMessage = new ChatMessage();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(e.getString(7));
            chatMessage = new ChatMessage(jsonObject, userId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return chatMessage;
    }

    @Override
    protected String getSelectQuery() {
        return "SELECT  * FROM " + TABLE_NAME;
    }

    /**
     * Index 0 (id) is not written, and the eight values follow getColumns order, so reordering
     * that array changes which field lands in which column; returns insertRow's result.
     */
    public long add(ChatMessage chatMessage) {
        ContentValues values = new ContentValues();
        values.put(getColumns()[1], chatMessage.getGroup_id());
        values.put(getColumns()[2], chatMessage.getMessage_id_pk());
        values.put(getColumns()[3], chatMessage.getPublisher_id());
        values.put(getColumns()[4], chatMessage.getMess_body());
        values.put(getColumns()[5], chatMessage.getChatType().getValue());
        values.put(getColumns()[6], chatMessage.getMess_datetime());
        values.put(getColumns()[7], chatMessage.getJsContent());
        values.put(getColumns()[8], chatMessage.getMess_status());


        return insertRow(TABLE_NAME, values);
    }

    /**
     * Adds or update a <code>ChatMessage</code> Row
     *
     * @param chatMessage instance of <code>ChatMessage</code>
     * @return if result == 1 Row is added. If result == 2 Row is updated.
     */
    public int addOrUpdate(ChatMessage chatMessage) {

        // The lookup and the update both match on msg_id, so a message already stored under the
        // same msg_id is overwritten rather than stored twice.
        if (get(chatMessage.getMessage_id_pk()) == null) {
            add(chatMessage);
            return 1;
        } else {
            update(chatMessage);
            return 2;
        }
    }

    @Override
    protected void processRow(final Cursor e) {
        plist.add(toChatMessage(e));
    }

    @Override
    protected String[] getColumns() {
        return new String[]{
                ID,
                GROUP_ID,
                MSG_ID,
                MSG_PUBLISHER_ID,
                MSG_BODY,
                MSG_TYPE,
                CREAT_DATE,
                JSON_CONTENT,
                STATUS};
    }

    @Override
    protected Object parseRow(Cursor cursor) {
        return toChatMessage(cursor);
    }

    /**
     * @return if result == true, the rows were deleted. If result == false, the rows were not deleted.
     */
    public boolean deleteByGroupId(int groupId) {

        boolean result = false;

        try {
            // Reports true whenever deleteRow returns without throwing, including when no row had
            // that group id.
            deleteRow("chatMessage", "group_id=?", new String[]{groupId + ""});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @return an instance of <code>ChatMessage</code>, or null if none is stored
     */
    public ChatMessage get(int messageId) {
        ChatMessage chatMessage;
        // Matches on msg_id, not on the local id column; the cast expects the row object to be a
        // ChatMessage such as parseRow builds.
        Object row = getRow("chatMessage", "msg_id=?", new String[]{messageId + ""});

        if (row != null)
            chatMessage = (ChatMessage) row;
        else
            chatMessage = null;

        return chatMessage;
    }

    /**
     * @return list of <code>ChatMessage</code> objects
     */
    public ArrayList<ChatMessage> getAll() {
        // retVal aliases the current plist before the query, so the rows appended during
        // getAllRows end up in it; if the query throws, whatever was collected so far is returned.
        ArrayList<ChatMessage> retVal = plist;
        try {
            getAllRows();
        } catch (Exception e) {
            e.printStackTrace();
        }
        plist = new ArrayList<>();
        return retVal;
    }

    public List<ChatMessage> getChatMessagesByGroupId(int groupId) {
        // Unlike getAll, exceptions from getAllRows are not caught here.
        getAllRows("chatMessage", "group_id=?", new String[]{groupId + ""});
        List<ChatMessage> retval = plist;
        plist = new ArrayList<>();
        return retval;
    }

    /**
     * @param groupChatId chat group ID
     * @return ID of the latest message of the group, or 0 if none could be read
     */
    public int getLastMessageId(int groupChatId) {

        int lastMessageId = 0;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        // Newest means highest local id, not highest msg_id: with rows id 3 (msg 40) and id 7 (msg
        // 12) in the group, the query picks id 7 and the method returns 12. The projection is
        // getColumns, so index 7 below is json_content.
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, getColumns(), "group_id" + "=" + groupChatId,
                null, null, null, ID + " DESC", "1");

        ChatMessage chatMessage = new ChatMessage();
        JSONObject jsonObject = null;

        try {
            // On an empty result moveToFirst fails and getString throws; the catch-all turns that
            // into a return value of 0.
            cursor.moveToFirst();
            jsonObject = new JSONObject(cursor.getString(7));
            chatMessage = new ChatMessage(jsonObject, userId);
            lastMessageId = chatMessage.getMessage_id_pk();

        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }

        return lastMessageId;
    }

    public void update(ChatMessage chatMessage) {

        ContentValues values = new ContentValues();
        values.put(getColumns()[1], chatMessage.getGroup_id());
        values.put(getColumns()[2], chatMessage.getMessage_id_pk());
        values.put(getColumns()[3], chatMessage.getPublisher_id());
        values.put(getColumns()[4], chatMessage.getMess_body());
        values.put(getColumns()[5], chatMessage.getChatType().getValue());
        values.put(getColumns()[6], chatMessage.getMess_datetime());
        values.put(getColumns()[7], chatMessage.getJsContent());
        values.put(getColumns()[8], chatMessage.getMess_status());


        // The row is located by msg_id, and every column except id is rewritten, msg_id included
        // with its own value.
        updateRow(TABLE_NAME, "msg_id = ?", new String[]{String.valueOf(chatMessage.getMessage_id_pk())}, values);
    }
}
