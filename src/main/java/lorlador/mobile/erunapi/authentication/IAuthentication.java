/*
 * Contract for querying and ending the signed-in session; Authentication implements it over
 * AccountManager, with overloads that take an explicit account type.
 */
package lorlador.mobile.erunapi.authentication;

import org.json.JSONObject;

public interface IAuthentication {
    boolean isLogin();

    String getAuthToken();

    void logOut(String accType);

    void logOut();

    boolean isActive();

    boolean isParent();

    int getCurrentUserId();

    int getCurrentUserId(String accType);

    int getParentId();

    JSONObject getUserDetails();
}
