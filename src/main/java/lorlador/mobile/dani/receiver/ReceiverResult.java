/*
 * Groups abstract result handlers built on ServiceHelper.IReceiverResult. Each adds one typed
 * callback: a success flag with a message id for a sent group message, or a list of chat messages.
 */
package lorlador.mobile.dani.receiver;

import lorlador.mobile.dani.entities.ChatMessage;
import lorlador.mobile.dani.helper.ServiceHelper;

import java.util.List;

public class ReceiverResult {

    public abstract static class ReceiverSendGroupChatMessage extends ServiceHelper.IReceiverResult {
        public abstract void onResponse(boolean result, int messageId);
    }

    public abstract static class ReceiverChatMessages extends ServiceHelper.IReceiverResult {
        public abstract void onReceiveList(List<ChatMessage> messages);
    }
}
