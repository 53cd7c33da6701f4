/*
 * Wraps each remote service call the app makes in one method that builds a JSON or string-map
 * payload and hands it to a request object together with a callback. Most methods construct a Do
 * with the stored auth token, a service name, a method name and the payload, plus a
 * ResponseReceiver from receiverDefault. That adapter moves the reply onto the UI thread when the
 * held context is an Activity, and gotResponse then routes it to the caller's IReceiverResult. A
 * few methods instead queue a CustomRequest on AppController's request queue and report through
 * CustomRequest.ResponseAction. One instance, created by getInstance with the first context it is
 * given, is shared across callers.
 */
package lorlador.mobile.dani.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.controllers.ChatController;
import lorlador.mobile.dani.entities.ChatMessage;
import lorlador.mobile.dani.enums.EnumSortField;
import lorlador.mobile.dani.enums.EnumSortType;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.networking.CustomRequest;
import lorlador.mobile.dani.networking.Do;
import lorlador.mobile.dani.receiver.ReceiverResult;
import lorlador.mobile.eaf.db.setting.SystemSettingController;
import lorlador.mobile.eaf.db.setting.SystemSettingInfo;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.erunapi.webservice.RequestSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The held context is used to read the auth token, to build every request, to look up the
 * localized error strings sent to receivers and, when it is an Activity, to post replies back to
 * its UI thread.
 */
public class ServiceHelper {

    /**
     * Top-level reply key that gotResponse treats as success. The two wrapping listeners also read
     * their payload from it: getChatList expects a JSON array under it, sendMessageToGroup expects
     * a JSON object.
     */
    public static final String KEY_RESPONSE_RESULT = "Result";
    /**
     * Shared instance filled lazily by getInstance. It stays bound to whatever context was passed
     * on that first call.
     */
    private static ServiceHelper exirServiceHelper;
    /**
     * Log tag used by gotResponse when it prints each raw reply at verbose level.
     */
    private final String TAG = "ServiceHelper";
    /**
     * Set once in the constructor and read by every request method and by the reply path in
     * receiverDefault and gotResponse.
     */
    private Context context;

    /**
     * The constructor is public, so callers may also build separate instances with their own
     * context; only getInstance reuses the shared one.
     */
    public ServiceHelper(Context context) {
        this.context = context;
    }

    /**
     * Low-level chat fetch that only builds the payload and the request. The public getChatList
     * overload wraps it with a listener that turns the reply into ChatMessage objects.
     */
    private void getChatList(int groupId, int last_messageId, int page, int limit, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            // Page is sent as a string, unlike limit and group_id which go in as numbers; for
            // example page 2 becomes the JSON string "2".
            data.put("page", "" + page);
            data.put("limit", limit);
            data.put("group_id", groupId);
            // A last message id of 0 is sent as an empty string, so 0 cannot be sent as a real id;
            // any other value, e.g. 157, is sent as the number 157.
            data.put("last_message_id", last_messageId == 0 ? "" : last_messageId);

            // beforeDo fires synchronously here, before the request object is built, so a caller
            // can show progress before any reply can arrive.
            if (receiver != null) {
                receiver.beforeDo();
            }
            // The identity string, here API(Messaging.Groups:readGroupMessage), is only used as a
            // prefix in the log line written by gotResponse.
            String identity = "API(" + "Messaging.Groups" + ":" + "readGroupMessage" + ")";
            Do getChatList = new Do(context, Authentication.getInstance(context).getAuthToken(), "Messaging.Groups", "readGroupMessage", data, receiverDefault(receiver, identity), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.error_occurred));
            }
        }
    }

    /**
     * Lazily creates the shared instance. Later calls return that same object and ignore the
     * context argument, so the first caller's context is the one every later request uses.
     */
    public static ServiceHelper getInstance(Context context) {
        if (exirServiceHelper == null)
            exirServiceHelper = new ServiceHelper(context);

        return exirServiceHelper;
    }

    /**
     * Central reply router. It logs the reply, always hands the raw buffer to onReceiveResult
     * first, then calls either onError or onReceiveJsResult depending on the top-level keys.
     */
    private void gotResponse(StringBuffer result, String identity, IReceiverResult receiver) {
        try {
            // Logs with the identity prefix when a reply exists, and plain result=null otherwise,
            // so a missing reply shows up in logs without any identity.
            Log.v(TAG, result != null ? (identity + ":result=" + result.toString()) : "result=null");
            // With no receiver the reply is only logged; nothing is parsed.
            if (receiver == null)
                return;
            // Raw text is passed on before any parsing, even when it is null, so onReceiveResult
            // sees every reply including failed ones.
            receiver.onReceiveResult(result);
            // A null buffer is treated as no network and reported with the NO_INTERNET_CONNECTION
            // string.
            if (result == null) {
                receiver.onError(null, context.getString(R.string.NO_INTERNET_CONNECTION));
                return;
            }
            // Text that is not a JSON object throws here and lands in the catch below, which
            // reports the same no-connection message.
            JSONObject jsResult = new JSONObject(result.toString());
            // An error key takes precedence: a reply holding both error and Result goes only to
            // onError. For example {"error":"x","error_description":"Bad code"} calls onError with
            // the parsed object and "Bad code".
            if (jsResult.has("error")) {
                jsResult.optString("error");
                receiver.onError(jsResult, jsResult.optString("error_description"));
            } else if (jsResult.has(ServiceHelper.KEY_RESPONSE_RESULT)) {
                receiver.onReceiveJsResult(jsResult);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            receiver.onError(null, context.getString(R.string.NO_INTERNET_CONNECTION));
        }
    }

    /**
     * Adapts the transport callback to an IReceiverResult. The identity is captured only for
     * logging, and the tag and id arguments of the callback are ignored.
     */
    private RequestSender.ResponseReceiver receiverDefault(final IReceiverResult receiver, final String identity) {
        return new RequestSender.ResponseReceiver() {
            @Override
            public void gotResponse(Object tag, final StringBuffer result, final StringBuffer id) {
                // When the held context is an Activity, the reply is posted to its UI thread so
                // receivers may touch views directly.
                if (ServiceHelper.this.context instanceof Activity) {
                    ((Activity) ServiceHelper.this.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ServiceHelper.this.gotResponse(result, identity, receiver);
                        }
                    });
                } else {
                    // Any other context runs gotResponse on whichever thread delivered the reply,
                    // so receivers must not assume the UI thread in that case.
                    ServiceHelper.this.gotResponse(result, identity, receiver);
                }
            }
        };
    }

    /**
     * Low-level send used by the public sendMessageToGroup overload, which supplies a listener
     * that interprets the Result object.
     */
    private void sendMessageToGroup(int groupId, String title, String message_body, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            // client_id is sent as a fixed literal, the same way as in the other calls that
            // include it.
            data.put("client_id", "client_id");
            data.put("group_id", groupId);
            data.put("title", title);
            data.put("message_body", message_body);
            if (receiver != null) {
                receiver.beforeDo();
            }
            final String identity = "API(" + "Messaging.Message" + ":" + "sendMessage" + ")";
            Do sendReview = new Do(context, Authentication.getInstance(context).getAuthToken(), "Messaging.Message", "sendMessage", data, receiverDefault(receiver, identity), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.error_occurred));
            }
        }
    }

    /**
     * Set Book as Finished
     *
     * @param book_id  ID of the book
     * @param receiver receiver object for callback
     */
    public void finishBook(String book_id, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("book_id", book_id);
            if (receiver != null) {
                receiver.beforeDo();
            }
            // Unlike the chat and credit calls, this identity is the bare method name, so log
            // lines for these methods lack the API(...) form.
            Do finish = new Do(context, Authentication.getInstance(context).getAuthToken(), "Ebook.Books", "finish", data, receiverDefault(receiver, "finishBook"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                // Payload or request construction failures here report no_connect_to_server rather
                // than error_occurred.
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get Books List for a Book Block
     *
     * @param block_id ID of Book Block
     * @param page     Page Number
     * @param limit    Number of Records
     * @param receiver receiver object for callback
     */
    public void getBlockBooks(String block_id, int page, int limit, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("block_id", block_id);
            data.put("page", page);
            data.put("limit", limit);
            if (receiver != null) {
                receiver.beforeDo();
            }
            // Block books come from the Store.Blocks service's products method, paged by the
            // caller-supplied page and limit.
            Do getBlockBooks = new Do(context, Authentication.getInstance(context).getAuthToken(), "Store.Blocks", "products", data, receiverDefault(receiver, "getBlockBooks"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get Pages Content For a Book
     *
     * @param product_id Product ID of Book
     * @param receiver   receiver object for callback
     */
    public void getBookContents(int product_id, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("product_id", product_id);
            if (receiver != null) {
                receiver.beforeDo();
            }
            // This overload reports through IReceiverResult; the overload below fetches the same
            // service method through the queued CustomRequest path instead.
            Do getBookContents = new Do(context, Authentication.getInstance(context).getAuthToken(), "ebook.books", "pages", data, receiverDefault(receiver, "getBookContents"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get Pages Content For a Book
     *
     * @param product_id Product ID of Book
     * @param callback   callback method
     */
    public void getBookContents(int product_id, CustomRequest.ResponseAction callback) {

        // CustomRequest takes string parameters, so the numeric id is converted first; for example
        // 42 becomes "42".
        Map<String, String> params = new HashMap<>();
        params.put("product_id", String.valueOf(product_id));

        // The last argument is built from the product id, e.g. product 42 gives "book_42", so each
        // book gets its own distinct value.
        CustomRequest getBookContents = new CustomRequest(context, "ebook.books", "pages", params, "getBookContents", callback, true, "book_" + product_id);
        // Nothing is returned; the outcome reaches the caller only through the ResponseAction
        // given to the CustomRequest.
        AppController.getInstance().addToRequestQueue(getBookContents);
    }

    /**
     * Get book likes for a User
     *
     * @param page     Page Number
     * @param receiver receiver object for callback
     */
    public void getBookLikes(int page, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("page", page);
            // The page size is fixed at 20 here; only the page number comes from the caller.
            data.put("limit", 20);
            if (receiver != null) {
                receiver.beforeDo();
            }
            Do getBookLikes = new Do(context, Authentication.getInstance(context).getAuthToken(), "store.products", "productLikes", data, receiverDefault(receiver, "getBookLikes"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Fetches one page of a group's chat, converts each entry to a ChatMessage and reports the
     * shared messages list. The receiver argument must be non-null because every outcome is
     * reported to it.
     */
    public void getChatList(final ChatController chatController, final int groupId, final int last_messageId, final int page, final int limit, final ArrayList<ChatMessage> messages, final ReceiverResult.ReceiverChatMessages receiver) {
        getChatList(groupId, last_messageId, page, limit, new IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                try {
                    // A Result that is missing or not an array is reported as an error rather than
                    // as an empty page.
                    JSONArray jsArr = jsResult.optJSONArray(KEY_RESPONSE_RESULT);
                    if (jsArr == null) {
                        receiver.onError(null, context.getString(R.string.error));
                    } else if (jsArr.length() == 0) {
                        // An empty page returns a fresh empty list and leaves messages untouched,
                        // even when page is 1.
                        receiver.onReceiveList(new ArrayList<ChatMessage>());
                    } else {
                        // Page 1 replaces the caller's list while later pages append to it. For
                        // example, page 1 with 3 entries yields a list of 3, and page 2 with 2
                        // more yields the same list holding 5.
                        if (page == 1) {
                            messages.clear();
                        }
                        // The current user id is read once per page and passed to each ChatMessage
                        // constructor.
                        int currentUserId = Authentication.getInstance(context).getCurrentUserId();
                        for (int i = 0; i < jsArr.length(); i++) {
                            ChatMessage event = new ChatMessage(jsArr.optJSONObject(i), currentUserId);
                            // The group id is stamped from the request because it is set on every
                            // message here instead of being taken from the entry.
                            event.setGroup_id(groupId);
                            messages.add(event);
                            // Storing through ChatController is optional; passing null skips it
                            // and only fills the in-memory list.
                            if (chatController != null) {
                                chatController.addOrUpdate(event);
                            }
                        }
                        // The receiver gets the caller's own list object, not a copy, so later
                        // pages keep changing what it holds.
                        receiver.onReceiveList(messages);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    receiver.onError(null, context.getString(R.string.error));
                }
            }

            // Transport and server errors from gotResponse are forwarded unchanged.
            @Override
            public void onError(JSONObject jsResult, String error) {
                receiver.onError(jsResult, error);
            }
        });
    }

    /**
     * Get Coin Packages
     *
     * @param receiver receiver object for callback
     */
    public void getCoinPackages(IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("client_id", "client_id");
            if (receiver != null) {
                receiver.beforeDo();
            }
            // Coin packages come from the Gamification.LeaderBoards service's listProducts method;
            // the payload carries only the fixed client_id.
            Do getCoinPackages = new Do(context, Authentication.getInstance(context).getAuthToken(), "Gamification.LeaderBoards", "listProducts", data, receiverDefault(receiver, "getCoinPackages"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Sends an empty payload with the auth token to accounting.purses balance; failures report
     * error_occurred like the chat calls.
     */
    public void getDornaCreditInfo(IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            if (receiver != null) {
                receiver.beforeDo();
            }
            final String identity = "API(" + "accounting.purses" + ":" + "balance" + ")";
            Do getDornaCreditInfo = new Do(context, Authentication.getInstance(context).getAuthToken(), "accounting.purses", "balance", data, receiverDefault(receiver, identity), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.error_occurred));
            }
        }
    }

    /**
     * Get Gamification info of the user
     *
     * @param receiver receiver object for callback
     */
    public void getGamificationInfo(IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("client_id", "client_id");
            if (receiver != null) {
                receiver.beforeDo();
            }
            Do getGamificationInfo = new Do(context, Authentication.getInstance(context).getAuthToken(), "Gamification.LeaderBoards", "getStat", data, receiverDefault(receiver, "getGamificationInfo"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get invitation message
     *
     * @param receiver receiver object for callback
     */
    public void getInviteMessage(IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            // third_party carries the store name that Config derives from the context.
            data.put("third_party", Config.getStoreName(context));
            if (receiver != null) {
                receiver.beforeDo();
            }
            Do getInviteMessage = new Do(context, Authentication.getInstance(context).getAuthToken(), "Social.Customers", "getInviteMessage", data, receiverDefault(receiver, "getInviteMessage"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get leader board list
     *
     * @param page     Page Number
     * @param receiver receiver object for callback
     */
    public void getLeaderBoard(int page, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("client_id", "client_id");
            data.put("page", page);
            if (receiver != null) {
                receiver.beforeDo();
            }
            // Only the page number is sent; the page size is left to the service.
            Do getLeaderBoard = new Do(context, Authentication.getInstance(context).getAuthToken(), "Gamification.LeaderBoards", "getLeaderBoard", data, receiverDefault(receiver, "getLeaderBoard"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get Book Categories
     *
     * @param parent_id ID of Parent
     * @param receiver  receiver object for callback
     */
    public void getLibraryBookCategories(int parent_id, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("parent_id", parent_id);
            // dornabook is always sent as true, and the app's package name travels with every
            // category request.
            data.put("dornabook", true);
            data.put("package", context.getPackageName());
            if (receiver != null) {
                receiver.beforeDo();
            }
            // parent_id selects which level of the category tree is returned.
            Do getBookCategories = new Do(context, Authentication.getInstance(context).getAuthToken(), "Store.Blocks", "list", data, receiverDefault(receiver, "getLibraryBookCategories"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get Books that a User has read them
     *
     * @param receiver receiver object for callback
     */
    public void getReadBooks(IReceiverResult receiver) {
        // Shortcut for the first page with no user id, so the user_id key is left out of the
        // payload entirely.
        getReadBooks(null, 1, receiver);
    }

    /**
     * Get Books that a User has read them
     *
     * @param user_id  User ID
     * @param page     Page Number
     * @param receiver receiver object for callback
     */
    public void getReadBooks(String user_id, int page, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            // user_id is added only when Utils.IsNullOrEmpty reports it non-empty; otherwise the
            // key is absent rather than sent empty.
            if (!Utils.IsNullOrEmpty(user_id))
                data.put("user_id", user_id);
            data.put("page", page);
            // The page size is fixed at 10 for read books, as it is for recent books below.
            data.put("limit", 10);
            if (receiver != null) {
                receiver.beforeDo();
            }
            Do getBookCategories = new Do(context, Authentication.getInstance(context).getAuthToken(), "Ebook.Customers", "readBooks", data, receiverDefault(receiver, "getReadBooks"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get recent Books that a User has read, 10 per page
     *
     * @param page     Page Number
     * @param receiver receiver object for callback
     */
    public void getRecentBooks(int page, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("page", page);
            data.put("limit", 10);
            if (receiver != null) {
                receiver.beforeDo();
            }
            // Recent books use the Ebook.Customers service's recentBooks method; only page and
            // limit are sent.
            Do getBookCategories = new Do(context, Authentication.getInstance(context).getAuthToken(), "Ebook.Customers", "recentBooks", data, receiverDefault(receiver, "getRecentBooks"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get Register Code For a Phone Number
     *
     * @param mobileNo Mobile Number
     * @param receiver receiver object for callback
     */
    public void getRegisterCode(String mobileNo, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("client_id", "client_id");
            data.put("mobile", mobileNo);
            if (receiver != null) {
                receiver.beforeDo();
            }
            // Registration calls pass an empty string where the others pass the stored token, so
            // they do not read Authentication.
            Do getRegisterCode = new Do(context, "", "Social.Customers", "getRegisterCode", data, receiverDefault(receiver, "getRegisterCode"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get Slides gallery items
     *
     * @param receiver receiver object for callback
     */
    public void getSlides(IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("client_id", "client_id");
            // The gallery id is a fixed constant, so a different gallery can only be shown by
            // changing this number.
            data.put("gallery_id", 4080);
            if (receiver != null) {
                receiver.beforeDo();
            }
            Do sendFCMToken = new Do(context, Authentication.getInstance(context).getAuthToken(), "Social.Galleries", "getGalleryItems", data, receiverDefault(receiver, "getSlides"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * get subscription info based on subscription code
     *
     * @param code     Subscription Code
     * @param receiver receiver object for callback
     */
    public void getSubscriptionCodeInfo(String code, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("client_id", "client_id");
            // The code is sent as given, with no trimming or empty check.
            data.put("code", code);
            if (receiver != null) {
                receiver.beforeDo();
            }
            Do getSubscriptionCodeInfo = new Do(context, Authentication.getInstance(context).getAuthToken(), "Subscription.Subscriptions", "getCodeInfo", data, receiverDefault(receiver, "getSubscriptionCodeInfo"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * get subscription code list
     *
     * @param page     Page Number
     * @param receiver receiver object for callback
     */
    public void getSubscriptionCodeList(int page, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("client_id", "client_id");
            data.put("page", page);
            // Subscription codes are listed 20 per page.
            data.put("limit", 20);
            if (receiver != null) {
                receiver.beforeDo();
            }
            Do getSubscriptionCodeList = new Do(context, Authentication.getInstance(context).getAuthToken(), "Subscription.Subscriptions", "listCodes", data, receiverDefault(receiver, "getSubscriptionCodeList"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get expire date of user
     *
     * @param receiver receiver object for callback
     */
    public void getSubscriptionExpireDate(IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("client_id", "client_id");
            if (receiver != null) {
                receiver.beforeDo();
            }
            // Only the fixed client_id is sent; the user is identified by the auth token.
            Do getSubscriptionExpireDate = new Do(context, Authentication.getInstance(context).getAuthToken(), "Subscription.Customers", "getExpireDate", data, receiverDefault(receiver, "getSubscriptionExpireDate"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * get your own subscription info of current user
     *
     * @param receiver receiver object for callback
     */
    public void getSubscriptionInfo(IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("client_id", "client_id");
            if (receiver != null) {
                receiver.beforeDo();
            }
            // The Subscription.Customers get call sends the same minimal payload as
            // getSubscriptionExpireDate but asks for the full subscription record.
            Do getSubscriptionInfo = new Do(context, Authentication.getInstance(context).getAuthToken(), "Subscription.Customers", "get", data, receiverDefault(receiver, "getSubscriptionInfo"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }


    /**
     * get subscription list
     *
     * @param receiver receiver object for callback
     * @param viaCode  sent as generate_code
     */
    public void getSubscriptionList(IReceiverResult receiver, boolean viaCode) {
        try {
            JSONObject data = new JSONObject();
            data.put("client_id", "client_id");
            // viaCode goes out as the boolean generate_code, next to the store name that Config
            // derives from the context.
            data.put("generate_code", viaCode);
            data.put("store_name", Config.getStoreName(context));
            if (receiver != null) {
                receiver.beforeDo();
            }
            Do getSubscriptionList = new Do(context, Authentication.getInstance(context).getAuthToken(), "Subscription.Subscriptions", "list", data, receiverDefault(receiver, "getSubscriptionList"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get templates
     *
     * @param receiver receiver object for callback
     */
    public void getTemplates(IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            if (receiver != null) {
                receiver.beforeDo();
            }
            // Templates are fetched with an empty token argument, like the registration and
            // version calls, and an empty payload.
            Do getTemplates = new Do(context, "", "Ebook.Template", "getTemplates", data, receiverDefault(receiver, "getTemplates"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get the newest app version: Result{version_code, file, force}
     *
     * @param versionCode the installed version code
     * @param receiver    receiver object for callback
     */
    public void getLastVersion(int versionCode, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            // The installed version code and store name are both sent, so the reply can differ by
            // store.
            data.put("version_code", versionCode);
            data.put("store_name", Config.getStoreName(context));
            if (receiver != null) {
                receiver.beforeDo();
            }
            // The system version call uses the empty token argument, so no Authentication lookup
            // is made.
            Do getLastVersion = new Do(context, "", "system", "version", data, receiverDefault(receiver, "getLastVersion"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get books that has been added to User Store
     *
     * @param page     Page Number
     * @param receiver receiver object for callback
     */
    public void getUserBooks(int page, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("page", page);
            // The user's drive list is paged 20 at a time.
            data.put("limit", 20);
            if (receiver != null) {
                receiver.beforeDo();
            }
            Do getUserBooks = new Do(context, Authentication.getInstance(context).getAuthToken(), "store.drive", "list", data, receiverDefault(receiver, "getUserBooks"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get User Dashboard
     *
     * @param receiver receiver object for callback
     */
    public void getUserDashboard(IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            if (receiver != null) {
                receiver.beforeDo();
            }
            // The dashboard request carries no parameters beyond the auth token passed to Do.
            Do getUserDashboard = new Do(context, Authentication.getInstance(context).getAuthToken(), "Ebook.Customers", "dashboard", data, receiverDefault(receiver, "getUserDashboard"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get User Details by user_id
     *
     * @param user_id  User ID
     * @param receiver receiver object for callback
     */
    public void getUserDetails(int user_id, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("client_id", "client_id");
            data.put("user_id", user_id);
            if (receiver != null) {
                receiver.beforeDo();
            }
            // user_id selects whose profile is read from Social.Customers getProfile.
            Do getUserDetails = new Do(context, Authentication.getInstance(context).getAuthToken(), "Social.Customers", "getProfile", data, receiverDefault(receiver, "getUserDetails"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get User Notifications
     *
     * @param page     Page Number
     * @param limit    Number of records
     * @param receiver receiver object for callback
     */
    public void getUserNotifications(int page, int limit, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("page", page);
            // Both page and limit come from the caller, unlike most other list calls here.
            data.put("limit", limit);
            if (receiver != null) {
                receiver.beforeDo();
            }
            Do getUserNotifications = new Do(context, Authentication.getInstance(context).getAuthToken(), "Inbox.Messages", "list", data, receiverDefault(receiver, "getUserNotifications"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Get User Preferences
     *
     * @param receiver receiver object for callback
     */
    public void getUserPreferences(IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            if (receiver != null) {
                receiver.beforeDo();
            }
            // Preferences are read from Ebook.Customers with an empty payload.
            Do getUserPreferences = new Do(context, Authentication.getInstance(context).getAuthToken(), "Ebook.Customers", "preferences", data, receiverDefault(receiver, "getUserPreferences"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Like A Product
     *
     * @param product_id Product ID of Book
     * @param receiver   receiver object for callback
     */
    public void likeBook(String product_id, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("product_id", product_id);
            if (receiver != null) {
                receiver.beforeDo();
            }
            // likeBook and unlikeBook build identical payloads and differ only in the method name
            // sent.
            Do likeBook = new Do(context, Authentication.getInstance(context).getAuthToken(), "store.products", "like", data, receiverDefault(receiver, "likeBook"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Purchase A Book
     *
     * @param product_id Product ID of Book
     * @param action     response action
     */
    public void purchaseBook(int product_id, CustomRequest.ResponseAction action) {

        // purchaseBook uses the queued CustomRequest path, so the outcome arrives through the
        // ResponseAction rather than an IReceiverResult.
        Map<String, String> params = new HashMap<>();
        params.put("product_id", String.valueOf(product_id));


        // This CustomRequest constructor takes fewer arguments than the one in getBookContents: no
        // boolean and no per-book string.
        CustomRequest purchaseBook = new CustomRequest(context, "ebook.books", "buy", params, "purchaseBook", action);
        AppController.getInstance().addToRequestQueue(purchaseBook);
    }


    /**
     * Send Code For Register Subscription
     *
     * @param code     Subscription Code
     * @param receiver receiver object for callback
     */
    public void registerSubscriptionCode(String code, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("client_id", "client_id");
            data.put("code", code);
            if (receiver != null) {
                receiver.beforeDo();
            }
            Do registerSubscriptionCode = new Do(context, Authentication.getInstance(context).getAuthToken(), "Store.Codes", "register", data, receiverDefault(receiver, "registerSubscriptionCode"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Search or Filter Book Library by Any Parameter (Pass NULL for ignoring a field)
     *
     * @param search     Search Text
     * @param tags       Tags
     * @param sort_field Sort Field
     * @param sort_type  Sort Type
     * @param page       Page Number
     * @param limit      Number of Records
     * @param receiver   receiver object for callback
     */
    public void searchLibraryBooks(String search, String tags, EnumSortField sort_field, EnumSortType sort_type, int page, int limit, IReceiverResult receiver) {
        // Every filter is optional: empty or null text and null enums are omitted from the
        // payload. For example, search "tea" with null tags and null sort sends only search, page
        // and limit.
        try {
            JSONObject data = new JSONObject();
            // TextUtils.isEmpty is true for both null and zero-length strings, so neither adds the
            // key.
            if (!TextUtils.isEmpty(search))
                data.put("search", search);
            if (!TextUtils.isEmpty(tags))
                data.put("tags", tags);
            // The sort enums are sent through their getValue results, not their names.
            if (sort_field != null)
                data.put("sort_field", sort_field.getValue());
            if (sort_type != null)
                data.put("sort_type", sort_type.getValue());
            data.put("page", page);
            data.put("limit", limit);
            if (receiver != null) {
                receiver.beforeDo();
            }
            Do searchLibraryBooks = new Do(context, Authentication.getInstance(context).getAuthToken(), "store.products", "search", data, receiverDefault(receiver, "searchLibraryBooks"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }


    /**
     * Send Book Read Stack Data To Server
     *
     * @param pageStack Pages Read Stack
     * @param receiver  receiver object for callback
     */
    public void sendBookReadData(JSONArray pageStack, IReceiverResult receiver) {
        // Sends page data only; the null book stack leaves the book_stack key out of the payload.
        sendBookReadData(pageStack, null, receiver);
    }

    /**
     * Send Book Read Stack Data To Server
     *
     * @param pageStack Pages Read Stack
     * @param bookStack Books Read Stack
     * @param receiver  receiver object for callback
     */
    public void sendBookReadData(JSONArray pageStack, JSONArray bookStack, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            // page_id is always the string "0"; the real page information travels in page_stack.
            data.put("page_id", "0");
            data.put("page_stack", pageStack);
            // org.json removes a key when put is given null, so a null bookStack means book_stack
            // is absent rather than sent as null.
            data.put("book_stack", bookStack);
            if (receiver != null) {
                receiver.beforeDo();
            }
            Do sendBookReadData = new Do(context, Authentication.getInstance(context).getAuthToken(), "Ebook.Books", "readPage", data, receiverDefault(receiver, "sendBookReadData"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Send Device Related Information to Server unless the DEVICEINFO setting is "1"
     *
     * @param windowService window manager used to read device info
     * @param receiver      receiver object for callback
     */
    public void sendDeviceInfo(WindowManager windowService, IReceiverResult receiver) {
        try {
            // The DEVICEINFO system setting controls whether device details are sent at all.
            SystemSettingInfo info = SystemSettingController.getInstance(context).get("DEVICEINFO");
            // The upload is skipped only when the setting exists and equals "1" ignoring case; a
            // missing setting or any other value sends it.
            if (info == null || !info.getValue().equalsIgnoreCase("1")) {
                JSONObject data = new JSONObject();
                // Device details are gathered by Utils from the context and the passed window
                // manager.
                data.put("device_info", Utils.getDeviceInfo(context, windowService));
                if (receiver != null) {
                    receiver.beforeDo();
                }
                // When the upload is skipped, the receiver gets no callback at all, not even
                // beforeDo.
                Do sendDeviceInfo = new Do(context, "", "system", "device", data, receiverDefault(receiver, "sendDeviceInfo"), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Sends a group message and turns the Result object into a success flag plus the new message
     * id.
     */
    public void sendMessageToGroup(final int groupId, String title, String message_body, final ReceiverResult.ReceiverSendGroupChatMessage receiver) {
        sendMessageToGroup(groupId, title, message_body, new IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                try {
                    // A missing or non-object Result is reported as error_occurred.
                    JSONObject resultObj = jsResult.optJSONObject(KEY_RESPONSE_RESULT);
                    if (resultObj == null) {
                        receiver.onError(null, context.getString(R.string.error_occurred));
                        return;
                    }
                    if (resultObj.has("status")) {
                        // Only the exact status "success" counts. For example
                        // {"status":"success","id":17} calls onResponse(true, 17), while
                        // {"status":"failed"} calls onResponse(false, 0).
                        boolean isOK = resultObj.optString("status").equals("success");
                        // optInt returns 0 when id is missing, so a success reply without an id
                        // reports id 0.
                        if (isOK)
                            receiver.onResponse(true, resultObj.optInt("id"));
                        else
                            receiver.onResponse(false, 0);
                    } else
                        receiver.onError(null, context.getString(R.string.error_occurred));

                } catch (Exception ex) {
                    ex.printStackTrace();
                    receiver.onError(null, context.getString(R.string.error_occurred));
                }
            }

            // Transport and server errors pass straight through to the caller's receiver.
            @Override
            public void onError(JSONObject jsResult, String error) {
                receiver.onError(jsResult, error);
            }
        });
    }

    /**
     * Add Dallero Reward
     *
     * @param count    points to add
     * @param receiver receiver object for callback
     */
    public void sendDalleroReward(int count, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("client_id", "client_id");
            data.put("action_type", "dallero");
            data.put("score_type", "coin");
            // count is sent as coin points with the action type fixed to "dallero". No range check
            // is done here, so zero or negative values go out unchanged.
            data.put("point", count);
            if (receiver != null) {
                receiver.beforeDo();
            }
            // The points are added through the Gamification.LeaderBoards service's addPoint
            // method, under the fixed client_id.
            Do sendDalleroReward = new Do(context, Authentication.getInstance(context).getAuthToken(), "Gamification.LeaderBoards", "addPoint", data, receiverDefault(receiver, "sendDalleroReward"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Buy subscription by coins
     *
     * @param subscription_id Subscription ID
     * @param receiver        receiver object for callback
     */
    public void subscribeByCoins(String subscription_id, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("client_id", "client_id");
            // The subscription id is passed as a string to buyByCoin, with nothing else but
            // client_id.
            data.put("subscription_id", subscription_id);
            if (receiver != null) {
                receiver.beforeDo();
            }
            Do subscribeByCoins = new Do(context, Authentication.getInstance(context).getAuthToken(), "Subscription.Subscriptions", "buyByCoin", data, receiverDefault(receiver, "subscribeByCoins"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Unlike A Product
     *
     * @param product_id Product ID of Book
     * @param receiver   receiver object for callback
     */
    public void unlikeBook(String product_id, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("product_id", product_id);
            if (receiver != null) {
                receiver.beforeDo();
            }
            Do unlikeBook = new Do(context, Authentication.getInstance(context).getAuthToken(), "store.products", "unlike", data, receiverDefault(receiver, "unlikeBook"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Flips the purse state on the server through a queued CustomRequest: true sends "1" and false
     * sends "-1".
     */
    public void updateDornaSubscriptionStatus(boolean isRequested, CustomRequest.ResponseAction action) {
        Map<String, String> params = new HashMap<>();
        params.put("purse_state", isRequested ? "1" : "-1");

        CustomRequest updatePurseStatus = new CustomRequest(context, "ebook.customers", "purseState", params, "updateDornaSubscriptionStatus", action);
        // The outcome reaches the caller only through the ResponseAction.
        AppController.getInstance().addToRequestQueue(updatePurseStatus);
    }

    /**
     * Verify Register Code
     *
     * @param code     Register Code
     * @param receiver receiver object for callback
     */
    public void verifyRegisterCode(String code, IReceiverResult receiver) {
        try {
            JSONObject data = new JSONObject();
            data.put("client_id", "client_id");
            data.put("code", code);
            if (receiver != null) {
                receiver.beforeDo();
            }
            // Verification pairs with getRegisterCode and likewise sends the empty token argument.
            Do verifyRegisterCode = new Do(context, "", "Social.Customers", "verifyRegisterCode", data, receiverDefault(receiver, "verifyRegisterCode"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null) {
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
            }
        }
    }

    /**
     * Callback contract for the Do-based calls. beforeDo runs before the request is built, then
     * onReceiveResult receives the raw reply, then at most one of onError or onReceiveJsResult.
     */
    public static abstract class IReceiverResult {
        /**
         * No-op by default; the request methods call it only when the payload was built without
         * throwing.
         */
        public void beforeDo() {
        }

        /**
         * The only required callback; it receives the parsed reply when it has a Result key and no
         * error key.
         */
        public abstract void onReceiveJsResult(JSONObject jsResult);

        /**
         * No-op by default, so subclasses that skip this never learn about failures. jsResult is
         * null for local, network and parse failures and holds the server reply for server errors.
         */
        public void onError(JSONObject jsResult, String error) {
        }

        /**
         * No-op by default; it runs for every reply gotResponse handles, including null buffers,
         * before any parsing.
         */
        public void onReceiveResult(StringBuffer jsResult) {
        }

    }

}
