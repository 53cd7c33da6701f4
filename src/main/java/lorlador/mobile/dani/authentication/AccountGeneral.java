/*
 * Holds the string keys used for account storage and for authentication requests and replies. They
 * fall into groups: saved-preference keys, response field names, request method and field names,
 * token type labels and privacy setting names. The class also keeps a static Context, which each
 * constructor call sets, and a single static server authenticator shared through
 * sServerAuthenticate.
 */
package lorlador.mobile.dani.authentication;

import android.content.Context;

public class AccountGeneral {
    /**
     * Static, so all instances share one Context, and each constructor call replaces it.
     */
    private static Context context;

    public AccountGeneral(Context context) {
        this.context = context;
    }

    /**
     * Keys under which user and session state are stored.
     */
    public final static String KEY_BUNDLE_JSON_USER_INFO = "bundleUserInfoJson";
    public static final String KEY_UNLOCK_PATTERN = "pattern";
    public static final String SUBSCRIPTION_INFO = "subscription_info";
    public static final String USER_CUSTOM_THEME = "user_custom_theme";
    public static final String KEY_CURRENT_USER = "curUser";
    public static final String KEY_SHARED_PREFS = "currentErunUser";
    /**
     * Keys for per-user flags such as verification, parent role and active state.
     */
    public static final String KEY_IS_VERIFIED_USER = "is_verified";
    public static final String KEY_IS_PARENT = "is_parent";
    public static final String KEY_NEEDS_VERIFY = "need_verify";
    public static final String KEY_IS_ACTIVE_USER = "isActiveUser";

    /**
     * Field names read from server replies; KEY_RESPONSE_RESULT1 ("Result") and
     * KEY_RESPONSE_RESULT ("result") differ only in letter case, so they match different JSON
     * keys.
     */
    public final static String KEY_RESPONSE_USER_INFO = "user_info";
    public final static String KEY_RESPONSE_PARENT = "Parent";
    public final static String KEY_RESPONSE_FAMILY = "Family";
    public final static String KEY_RESPONSE_FAMILY_INFO = "family_info";
    public static final String KEY_RESPONSE_RESULT1 = "Result";

    //Response Constant
    public final static String KEY_RESPONSE_RESULT = "result";
    public final static String KEY_RESPONSE_RESULT_DESC = "result_description";
    public final static String KEY_RESPONSE_EXPIRE_IN = "expires_in";
    public final static String KEY_RESPONSE_ERROR = "error";
    public final static String KEY_RESPONSE_ERROR_DESC = "error_description";
    public final static String KEY_RESPONSE_ACCESS_TOKEN = "access_token";
    public final static String KEY_RESPONSE_TOKEN_TYPE = "token_type";
    /**
     * Names of the errors returned when a nickname or a verification code is rejected.
     */
    public final static String KEY_RESPONSE_NICKNAME_INVALID = "nickname_invalid";
    public final static String KEY_RESPONSE_VALIDATION_INVALID = "verify_code_invalid";

    //Request Authentication
    public final static String KEY_REQUEST_AUTH_CLASS = "OAuth2";
    /**
     * OAuth2 method names; FLOGIN and PLOGIN hold the same value, so either key sends the same
     * method name.
     */
    public final static String KEY_REQUEST_AUTH_METHOD_FLOGIN = "authorize";
    public final static String KEY_REQUEST_AUTH_METHOD_PLOGIN = "authorize";
    public final static String KEY_REQUEST_AUTH_METHOD_REG = "register";
    public final static String KEY_REQUEST_AUTH_METHOD_VERIFY_CODE = "verify";
    public final static String KEY_REQUEST_AUTH_METHOD_FORGET_PASS = "forget_password";
    public final static String KEY_REQUEST_AUTH_METHOD_CHANGE_PASSWORD = "change_pass";
    public final static String KEY_REQUEST_AUTH_METHOD_CHANGE_PROFILE = "edit";
    public final static String KEY_REQUEST_AUTH_METHOD_GET_FAMILY = "get_family";
    public final static String KEY_REQUEST_AUTH_METHOD_REMOVE_CHILD = "removeChild";

    /**
     * Field names sent with requests; birth and marriage dates exist both as one date field and as
     * separate day, month and year fields.
     */
    public final static String KEY_REQUEST_FNAME = "first_name";
    public final static String KEY_REQUEST_LNAME = "last_name";
    public final static String KEY_REQUEST_NICKNAME = "nick_name";
    public final static String KEY_REQUEST_MOBILE = "mobile";
    public final static String KEY_REQUEST_USERNAME = "username";
    public final static String KEY_REQUEST_PASSWORD = "password";
    public final static String KEY_REQUEST_OLD_PASS = "old_pass";
    public final static String KEY_REQUEST_NEW_PASS = "new_pass";
    /**
     * Holds the same string as ACCOUNT_MASTERCLIENTID below.
     */
    public final static String KEY_REQUEST_CLIENT_ID = "client_id";
    public final static String KEY_REQUEST_BANNER = "banner";
    public final static String KEY_REQUEST_REGISTER_CODE = "register_code";
    public final static String KEY_REQUEST_VERIFY_CODE = "verify_code";
    public final static String KEY_REQUEST_USER_ID = "user_id";
    public final static String KEY_REQUEST_IMAGE = "image";
    public final static String KEY_REQUEST_CHILD = "child";
    public final static String KEY_REQUEST_CHILD_COUNT = "children";
    public final static String KEY_REQUEST_INTRODUCER_ID = "introducer_id";
    public final static String KEY_REQUEST_BIRTH_DATE_DAY = "birth_day";
    public final static String KEY_REQUEST_BIRTH_DATE_MONTH = "birth_month";
    public final static String KEY_REQUEST_BIRTH_DATE_YEAR = "birth_year";
    public final static String KEY_REQUEST_GENDER = "gender";
    public final static String KEY_REQUEST_PROVINCE = "province";
    public final static String KEY_REQUEST_CITY = "city";
    public final static String KEY_REQUEST_REGION = "region";
    public final static String KEY_REQUEST_EDUCATION = "madrak";
    public final static String KEY_REQUEST_FIRST_EDIT = "first_edit";
    public static final String KEY_REQUEST_BIRTH_DATE = "birth_date";
    public final static String KEY_REQUEST_STUDY_FIELD = "reshteh";
    public final static String KEY_REQUEST_MARITAL_STATUS = "marital";
    public final static String KEY_REQUEST_MARITAL_DATE = "marital_date";
    public final static String KEY_REQUEST_MARITAL_DATE_DAY = "marriage_day";
    public final static String KEY_REQUEST_MARITAL_DATE_MONTH = "marriage_month";
    public final static String KEY_REQUEST_MARITAL_DATE_YEAR = "marriage_year";
    public final static String KEY_REQUEST_RELATION = "relation";
    public final static String KEY_REQUEST_ABOUT_ME = "about";
    public final static String KEY_REQUEST_PATTERN = "pattern";
    public final static String KEY_REQUEST_PARENT_ID = "parent_id";
    public final static String KEY_REQUEST_CLUBID = "club_id";
    public final static String KEY_REQUEST_HASSTORE = "hasStore";

    /**
     * Auth token type identifiers, each paired with a display label.
     */
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "token";
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL = "Full access to an Erun account";

    public static final String AUTHTOKEN_TYPE_READ_ONLY = "Read only";
    public static final String AUTHTOKEN_TYPE_READ_ONLY_LABEL = "Read only access to an Erun account";

    /**
     * These reuse the same strings as the request client id and the response access token names.
     */
    public static final String ACCOUNT_MASTERCLIENTID = "client_id";
    public static final String KEY_MASTER_AUTHTOKEN = "access_token";

    /**
     * Names of per-field privacy settings; each value equals its constant's name.
     */
    public final static String privacy_madrak = "privacy_madrak";
    public final static String privacy_marital_status = "privacy_marital_status";
    public final static String privacy_children = "privacy_children";
    public final static String privacy_gender = "privacy_gender";
    public final static String privacy_marriage_date = "privacy_marriage_date";
    public final static String privacy_first_name = "privacy_first_name";
    public final static String privacy_last_name = "privacy_last_name";
    public final static String privacy_reshteh = "privacy_reshteh";
    public final static String privacy_birth_date = "privacy_birth_date";
    public final static String privacy_city = "privacy_city";
    public final static String privacy_province = "privacy_province";

    /**
     * Built once, when the class is first initialized, from whatever context holds at that moment;
     * later constructor calls change context but leave this instance as it is.
     */
    public static final IServerAuthenticate sServerAuthenticate = new OAuth2ServerAuthenticate(AccountGeneral.context);
}
