package lorlador.mobile.dani.authentication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The bound service through which the system's AccountManager reaches the app's accounts
 * (res/xml/authenticator.xml): it hands out the binder of an ErunAuthenticator.
 */
public class AuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new authenticator for AccountGeneral.ACCOUNT_MASTERCLIENTID.
        return new ErunAuthenticator(this, AccountGeneral.ACCOUNT_MASTERCLIENTID).getIBinder();
    }
}
