/*
 * Builds a two-tab settings screen whose pages are both views already inside the layout, with the
 * second page hosting a PreferenceFragmentCompat. A page listener and a tab listener keep the
 * action bar tabs and the pager in step. Nested preference screens open as new fragments stacked
 * in the second page and are pushed on the back stack under their key. titlesByKey remembers each
 * key's title, so the back stack listener can rebuild the action bar title as a breadcrumb,
 * falling back to pageTitle when the stack is empty. SettingsPreferenceFragment loads the
 * subclass's XML into a named preferences file and wires the rate, feedback, share, version,
 * developer and social entries.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.TwoStatePreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.AppInfo;
import com.jalsavel.skyatdawnlw.common.WallpaperApp;
import com.jalsavel.skyatdawnlw.common.tracking.TrackingHelper;
import com.jalsavel.skyatdawnlw.common.util.ActivityCleanup;
import com.jalsavel.skyatdawnlw.common.util.AppActions;
import com.jalsavel.skyatdawnlw.common.util.PreferenceUtils;
import com.jalsavel.skyatdawnlw.common.util.preference.PreferenceDependencies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseTabbedLiteSettingsActivity3 extends BaseAppCompatActivity implements
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    /**
     * Maps a preference screen key to its title. onPreferenceStartScreen fills it and the back
     * stack listener reads it; a key with no entry shows as an empty title.
     */
    private final HashMap<String, CharSequence> titlesByKey = new HashMap<>();
    /**
     * Kept so that updateActionBarTitle can reach the bar outside onCreate.
     */
    private ActionBar actionBar;
    /**
     * The action bar title as it was during onCreate, restored whenever no sub-screen is open.
     */
    private String pageTitle;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        final ActionBar bar = getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar = bar;
        // The adapter hands back the two page views from the layout rather than creating new ones.
        pager.setAdapter(new TabViewPagerAdapter());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                bar.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        final ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        };

        // Tab order must match the adapter: tab 0 is the pro page and tab 1 is the settings page.
        bar.addTab(bar.newTab().setText(R.string.tab_get_pro).setTabListener(tabListener));
        bar.addTab(bar.newTab().setText(R.string.tab_free_settings).setTabListener(tabListener));

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // preference fragment in lite_tab_2 itself, and adding it again would put a second copy in
        // the container.
        if (savedInstanceState == null) {
            // Reuses a fragment already tagged lite_preference_fragment if there is one; otherwise
            // it asks the subclass for a new root fragment with no arguments.
            Fragment fragment = fragmentManager.findFragmentByTag("lite_preference_fragment");
            if (fragment == null) {
                fragment = createPreferenceFragment();
            }

            FragmentTransaction ft = fragmentManager.beginTransaction();
            // replace clears whatever fragment sits in the container, and the tag lets the lookup
            // above find this fragment later.
            ft.replace(R.id.lite_tab_2, fragment, "lite_preference_fragment");
            ft.commit();
        }
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                // The whole title list is rebuilt from the current stack on every change, so
                // pushes and pops are handled the same way. Entry names are the screen keys given
                // to addToBackStack. For example, with screens a and b stacked and titled Sky and
                // Stars, the list is [Sky, Stars].
                List<String> titles = new ArrayList<String>();
                int num = fragmentManager.getBackStackEntryCount();
                for (int i = 0; i < num; i++) {
                    FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(i);

                    String key = backStackEntry.getName();
                    CharSequence title = titlesByKey.get(key);
                    titles.add(title == null ? "" : title.toString());
                }

                updateActionBarTitle(titles);
            }
        });

        CharSequence actionBarTitle = bar.getTitle();
        // Read after the tabs are set up; a null title is stored as an empty string, so
        // updateActionBarTitle never appends null.
        pageTitle = actionBarTitle == null ? "" : actionBarTitle.toString();

        // These steps need the content view set, because the promo text is looked up by view ID.
        setUltimatePromoText();
        initTracking();
        showProScreen();
    }

    @Override
    protected abstract AppInfo getAppInfo();

    /**
     * Override this and return your fragment that extends SettingsPreferenceFragment.
     */
    protected abstract SettingsPreferenceFragment createPreferenceFragment();

    /**
     * Override this with the root layout for the ViewPager. Must have
     * 2 view pages with resource IDs lite_tab_1 and lite_tab_2.
     * Page 1 should hold the Pro/Promo info, page 2 holds the preferences.
     */
    protected int getLayoutId() {
        return R.layout.two_tab_lite_3;
    }

    protected void hideViews(int... viewIds) {
        for (int id : viewIds) {
            View view = findViewById(id);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void setUltimatePromoText() {
        // From API 23 (M) on, the promo text view gets the no_daydream string instead of its
        // layout text; this assumes the layout contains ultimate_promo_text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TextView textView = (TextView) findViewById(R.id.ultimate_promo_text);
            textView.setText(R.string.ultimate_promo_text_no_daydream);
        }
    }

    private void initTracking() {
        TrackingHelper.start(this);
    }

    /**
     * Listener that is called when a new preference screen is opened.
     */
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        // Opens a nested screen by creating a fresh fragment of the subclass's type whose
        // preference root is the chosen screen's key. onCreatePreferences receives that key as its
        // root and shows only that subtree.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        PreferenceFragmentCompat fragment = createPreferenceFragment();

        Bundle args = new Bundle();
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
        CharSequence screenTitle = pref.getTitle();
        // A null title is stored as an empty string under screen_title, while titlesByKey keeps
        // the raw title for the breadcrumb.
        args.putString("screen_title", screenTitle == null ? "" : screenTitle.toString());
        titlesByKey.put(pref.getKey(), pref.getTitle());
        fragment.setArguments(args);

        ft.setCustomAnimations(R.anim.slide_in_right_compat, R.anim.slide_out_left_compat);
        // The new fragment is added on top of the current one in the settings page rather than
        // replacing it, so Back pops to the parent screen. The key serves as both tag and back
        // stack name, and the back stack listener uses that name to look up the title.
        ft.add(R.id.lite_tab_2, fragment, pref.getKey());
        ft.addToBackStack(pref.getKey());
        ft.commit();

        // Returning true tells the calling fragment that the screen change was handled here.
        return true;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs on the content root before the base class's own destroy steps.
        ActivityCleanup.cleanup(this, getContentRoot());
        super.onDestroy();
    }

    public static abstract class SettingsPreferenceFragment extends PreferenceFragmentCompat {

        /**
         * Host activity, set in onCreatePreferences; the feedback and share click handlers read
         * it, so they depend on that call having run.
         */
        private BaseTabbedLiteSettingsActivity3 activity;

        protected SettingsPreferenceFragment() {
        }

        /**
         * Override this and return the string name of the user prefs.
         */
        protected String getPreferencesName() {
            // Name of the SharedPreferences file the preferences read and write; subclasses can
            // point at another file.
            return "skyatdawn_settings";
        }

        @Override
        public void onCreatePreferences(Bundle bundle, final String str) {
            activity = (BaseTabbedLiteSettingsActivity3) getActivity();
            // Mode and name are set before setPreferencesFromResource, so the inflated preferences
            // are bound to that private file.
            getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
            getPreferenceManager().setSharedPreferencesName(getPreferencesName());
            // str is the root key. It is null for the top screen, or a sub-screen key passed
            // through ARG_PREFERENCE_ROOT by onPreferenceStartScreen.
            setPreferencesFromResource(getPreferencesXml(), str);

            AppActions.setupFeedbackPreference(activity, findPreference("feedback_friendly"),
                    activity.getAppInfo());

            AppActions.setupRatePreference(activity, findPreference("rate_app_friendly"));

            AppActions.setupShortcutPreference(activity, findPreference("create_shortcut_friendly"),
                    getShortcutTarget());

            // Each bind method below skips a null preference, so a screen that lacks one of these
            // keys, such as a sub-screen, leaves that key unbound.
            bindRateAppPreference(findPreference("rate_full"));
            bindFeedbackPreference(findPreference("feedback"));
            bindTellFriendPreference(findPreference("tell_friend_full"));

            bindVersionPreference(findPreference("version"));
            bindDeveloperPreference(findPreference("developer"));
            bindFacebookPreference();

            Preference enableParallaxPreference = findPreference("enable_parallax");
            Preference parallaxOffPositionPref = findPreference("parallax_off_position");
            // Ties the parallax_off_position preference to the enable_parallax switch through
            // PreferenceDependencies.
            PreferenceDependencies.bindDependents((TwoStatePreference) enableParallaxPreference, null,
                    new Preference[]{parallaxOffPositionPref});

            // Runs last, so the removals act on the fully bound screen.
            hidePromoPreferences();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The opaque dark background means a sub-screen stacked on its parent by
            // onPreferenceStartScreen hides the parent list under it.
            view.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.background_dark));

            RecyclerView list = getListView();
            if (list != null) {
                // Add extra padding so that the list isn't rammed against the edge of the screen
                int leftPadding = list.getPaddingLeft();
                int rightPadding = list.getPaddingRight();
                int topPadding = list.getPaddingTop();
                int bottomPadding = list.getPaddingBottom();
                // Adds 30 to the top and 20 to the bottom of the existing padding, in raw pixels
                // rather than dp; a list padded 8 px all round ends up with 38 px at the top and
                // 28 px at the bottom.
                list.setPadding(leftPadding, topPadding + 30, rightPadding, bottomPadding + 20);
            }
        }

        private void hidePromoPreferences() {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            // Installs from a non-official source lose the rate and feedback entries and get the
            // warning entry wired up; official installs just drop the warning.
            final boolean isOfficialSource = AppActions.getInstallSource(getContext()).isOfficial();
            if (!isOfficialSource) {
                PreferenceUtils.removePreference(preferenceScreen, "rate_app_friendly");
                PreferenceUtils.removePreference(preferenceScreen, "feedback_friendly");
                PreferenceUtils.removePreference(preferenceScreen, "rate_full");
                PreferenceUtils.removePreference(preferenceScreen, "feedback");

                bindOfficialSourceWarning();
            } else {
                PreferenceUtils.removePreference(preferenceScreen, "official_source_warn");
            }
        }

        protected void bindFacebookPreference() {
            Preference preference = findPreference("go_facebook");
            if (preference != null) {
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        AppActions.openFacebookPage(getActivity());
                        return true;
                    }
                });
            }
        }

        protected void bindOfficialSourceWarning() {
            Preference preference = findPreference("official_source_warn");
            if (preference != null) {
                // Tapping the warning opens the official source; returning true marks the click as
                // handled.
                preference.setOnPreferenceClickListener(clicked -> {
                    AppActions.openOfficialSource(getActivity());
                    return true;
                });
            }
        }

        protected void bindVersionPreference(Preference versionPref) {
            if (versionPref != null) {
                String version = AppActions.getVersionName(getActivity());
                // A null version name removes the entry rather than showing an empty summary.
                if (version == null) {
                    PreferenceScreen preferenceScreen = getPreferenceScreen();
                    if (preferenceScreen != null) {
                        preferenceScreen.removePreference(versionPref);
                    }
                } else {
                    versionPref.setSummary(version);
                }
            }
        }

        protected void bindDeveloperPreference(Preference developerPref) {
            if (developerPref != null) {
                // Each binding creates a new listener, so each keeps its own click count.
                developerPref.setOnPreferenceClickListener(new DevModeClickListener());
            }
        }

        protected final void bindRateAppPreference(Preference ratePreference) {
            if (ratePreference != null) {
                ratePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The market URL is looked up at click time through getMarketUrl, which
                        // subclasses can override.
                        AppActions.openMarket(getActivity(), getMarketUrl());
                        return true;
                    }
                });
            }
        }

        protected final void bindFeedbackPreference(Preference feedbackPreference) {
            if (feedbackPreference != null) {
                feedbackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Builds a feedback URI from the app's email address and passes it to
                        // sendFeedback.
                        String emailAddress = activity.getAppInfo().getEmailAddress(activity);
                        String url = AppActions.buildFeedbackUri(emailAddress, activity);
                        AppActions.sendFeedback(activity, url);
                        return true;
                    }
                });
            }
        }

        protected final void bindTellFriendPreference(Preference tellFriendPreference) {
            if (tellFriendPreference != null) {
                tellFriendPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        AppInfo appInfo = activity.getAppInfo();
                        // Shares using the app's email address and getShareText, both read at
                        // click time.
                        AppActions.shareApp(getActivity(), appInfo.getEmailAddress(getActivity()), getShareText());
                        return true;
                    }
                });
            }
        }

        protected String getMarketUrl() {
            return ((BaseTabbedLiteSettingsActivity3) getActivity()).getAppInfo().getMarketUrl(getActivity());
        }

        protected String getShareText() {
            return ((BaseTabbedLiteSettingsActivity3) getActivity()).getAppInfo().getShareText(getActivity());
        }

        /**
         * Override this with the preferences XML resource you want to use.
         */
        protected abstract int getPreferencesXml();

        /**
         * Override this and return the class for shortcuts, i.e. MyActivity.class.
         */
        protected abstract Class<? extends WelcomeActivity> getShortcutTarget();

        private class DevModeClickListener implements Preference.OnPreferenceClickListener {

            /**
             * Created on the first click and then reused, so each later click updates one toast
             * instead of queueing new ones.
             */
            private Toast toast;
            private volatile long lastClickTime = 0;
            private volatile int clickCount = 0;

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (toast == null) {
                    toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
                }

                final long now = SystemClock.elapsedRealtime();
                // A click more than 1000 ms after the previous one starts a new run: the count
                // drops to 0 and this click becomes 1. Example: clicks at 0, 400 and 800 ms give
                // counts 1, 2 and 3, which show toasts for 3 and then 2 more clicks.
                if ((now - lastClickTime) > 1000) {
                    clickCount = 0;
                }
                lastClickTime = now;
                ++clickCount;
                // The fifth quick click hides the toast, resets the run and opens the developer
                // info. Clicks 2 to 4 show how many remain, and the first click shows nothing.
                if (clickCount >= 5) {
                    toast.cancel();
                    clickCount = 0;
                    AppActions.showDeveloperInfo(getActivity());
                } else if (clickCount >= 2) {
                    int morePressesRequired = 5 - clickCount;
                    String text = getResources().getQuantityString(R.plurals.dev_info_x_more_clicks,
                            morePressesRequired);
                    // The same remaining count picks the plural form and fills the format
                    // placeholder.
                    toast.setText(String.format(text, morePressesRequired));
                    toast.show();
                }
                // Returns false, so the click is not reported as handled.
                return false;
            }
        }
    }

    /**
     * Serves the two page views that already exist in the layout instead of creating them.
     */
    private class TabViewPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup pager, int position) {
            // Position 0 maps to lite_tab_1 and 1 to lite_tab_2; getCount keeps the pager to these
            // two.
            int id = 0;
            switch (position) {
                case 0:
                    id = R.id.lite_tab_1;
                    break;
                case 1:
                    id = R.id.lite_tab_2;
                    break;
            }

            return findViewById(id);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A plain identity check works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }
    }

    /**
     * Reports the screen under the name pro_settings, the same name the ViewPager settings screen
     * uses.
     */
    private void showProScreen() {
        ((WallpaperApp) getApplication()).getTracker().trackScreen(this, "pro_settings");
    }

    private void updateActionBarTitle(List<String> subPageTitles) {
        StringBuilder builder = new StringBuilder();

        // Titles are joined with " ► ", e.g. ["A","B"] gives "A ► B"; an empty back stack
        // restores the page title.
        if (!subPageTitles.isEmpty()) {
            builder.append(subPageTitles.get(0));
            int size = subPageTitles.size();
            for (int i = 1; i < size; i++) {
                builder.append(" ► ").append(subPageTitles.get(i));
            }
        } else {
            builder.append(pageTitle);
        }

        actionBar.setTitle(builder);
    }

}
