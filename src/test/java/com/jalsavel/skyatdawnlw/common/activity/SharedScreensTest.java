/*
 * Robolectric checks of the two shared screens. CrossPromoActivity is built from an intent whose
 * "info" extra wraps a CrossPromoDialogInfo through Parcels. The tests read its views, the
 * preference marker it keeps, the market intent it starts and whether it finishes.
 * DeveloperInfoActivity fills its WebView only some time after setup, so that test polls before it
 * looks at the loaded data and the log. It then checks the view intent that onFacebookClicked
 * starts.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalsavel.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {
    private static final String MARKET = "market://details?id=example.promo";

    /**
     * A null marketUri is passed through unchanged, which lets the no-market case build the screen
     * the same way as the normal one.
     */
    private static CrossPromoActivity promo(String marketUri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrossPromoActivity.class);
        intent.putExtra("info", Parcels.wrap(new CrossPromoActivity.CrossPromoDialogInfo(marketUri,
                R.string.app_name, R.string.description, R.string.wallpaper_name, R.drawable.promo,
                "promo_shown")));
        // setup() runs create, start and resume, so anything the screen stores or finishes during
        // creation has already happened when this returns.
        return Robolectric.buildActivity(CrossPromoActivity.class, intent).setup().get();
    }

    /**
     * Reads the key "promo_shown" from the default preferences. It returns null when nothing was
     * stored, so an equal string proves that something wrote it.
     */
    private static String shownMarker() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("promo_shown", null);
    }

    @Test
    public void crossPromoShowsItsInfoAndGetOpensTheMarket() {
        CrossPromoActivity activity = promo(MARKET);
        assertEquals("Sky at Dawn Lite",
                ((TextView) activity.findViewById(R.id.promo_title)).getText().toString());
        assertEquals(activity.getString(R.string.description),
                ((TextView) activity.findViewById(R.id.promo_intro)).getText().toString());
        assertEquals("Sky at Dawn", ((Button) activity.findViewById(R.id.get_promo)).getText());
        assertNotNull(((ImageButton) activity.findViewById(R.id.nightsky_promo)).getDrawable());
        // The marker is already stored right after setup, before any button is pressed.
        assertEquals("promo_shown", shownMarker());

        activity.onGetPromoClicked(null);
        // getNextStartedActivity removes the intent from the shadow's queue. A second call would
        // return the next intent, or null.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(MARKET, opened.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void crossPromoNoStoresTheMarkerAndFinishes() {
        CrossPromoActivity activity = promo(MARKET);
        // Clears the marker written during setup, so the next assertion proves that
        // onNoPromoClicked writes it again itself.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
        activity.onNoPromoClicked(null);
        assertEquals("promo_shown", shownMarker());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void crossPromoWithoutMarketUriStaysAndWithoutInfoFinishes() {
        CrossPromoActivity activity = promo(null);
        activity.onGetPromoClicked(null);
        // With no market address, pressing "get" starts nothing and the screen stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Built without any "info" extra, the screen finishes during its own setup.
        Activity bare = Robolectric.buildActivity(CrossPromoActivity.class).setup().get();
        assertTrue(bare.isFinishing());
    }

    @Test
    public void developerInfoOpensWhenItsTextDoesNotDecryptAndFacebookOpensAPage()
            throws InterruptedException {
        DeveloperInfoActivity activity =
                Robolectric.buildActivity(DeveloperInfoActivity.class).setup().get();
        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.full_desc_view));
        // Sleeps 10 ms and drains the main looper up to 500 times, about 5 seconds in all, until
        // loadDataWithBaseURL has been called. If that never happens, the call below fails on
        // null.
        for (int i = 0; i < 500 && page.getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The page was loaded with null data, and a "skyatdawn" log entry starting "Unable to
        // decrypt" that carries a throwable must exist.
        assertNull(page.getLastLoadDataWithBaseURL().data);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("skyatdawn")) {
            // The |= keeps the result true once any entry matches.
            logged |= item.msg.startsWith("Unable to decrypt") && item.throwable != null;
        }
        assertTrue(logged);

        activity.onFacebookClicked(null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Only the https scheme is checked, not the rest of the address.
        assertTrue(opened.getDataString().startsWith("https://"));
    }
}
