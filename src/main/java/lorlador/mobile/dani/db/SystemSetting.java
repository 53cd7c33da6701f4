/*
 * Settings controller bound to a Context that adds the STORE_NAME key constant.
 */
package lorlador.mobile.dani.db;

import android.content.Context;

import lorlador.mobile.eaf.db.setting.SystemSettingController;

public class SystemSetting extends SystemSettingController {

    public static final String SKEY_STORE_NAME = "STORE_NAME";

    public SystemSetting(Context context) {
        super(context);
    }

}
