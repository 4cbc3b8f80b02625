/*
 * Actions the shared screens take: keep a value in the app's preferences, and open the market or
 * the developer's page in whatever app views the address.
 */
package com.jalsavel.skyatdawnlw.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

public final class AppActions {

    /**
     * The developer's page. Its address is not in this project's files, so it opens Facebook's
     * front page.
     */
    static final String FACEBOOK_PAGE = "https://www.facebook.com/";

    public static void storeValue(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void openMarket(Activity activity, String marketUri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
    }

    public static void openFacebookPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_PAGE)));
    }
}
