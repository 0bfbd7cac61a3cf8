package com.lanvabex.mobfirstvtexcheckout.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class Storage {

    /**
     * The private preferences file that keeps the one-click checkout data.
     *
     * @param context Context.
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreferencesInstance(Context context) {
        return context.getSharedPreferences(StorageConstants.ONE_CLICK_CHECKOUT_FILE_NAME, Context.MODE_PRIVATE);
    }
}
