/*
 * Extends the shared settings controller only to add two setting key names; the constructor just
 * hands the context to it.
 */
package lorlador.mobile.dani.controllers;

import android.content.Context;

public class SystemSettingController extends lorlador.mobile.eaf.db.setting.SystemSettingController {

    public static final String SKEY_OFFLINE_BOOK_COUNT = "OFFLINE_BOOK_COUNT";
    public static final String SKEY_SWITCH_USER = "SWITCH_USER";

    public SystemSettingController(Context context) {
        super(context);
    }
}
