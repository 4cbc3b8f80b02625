/*
 * Builds a two-tab settings screen whose tabs sit in the action bar and whose pages are fragments
 * in a ViewPager. onCreate keeps the two in step: swiping the pager selects the matching tab, and
 * tapping a tab moves the pager. TabPagerAdapter supplies the tab labels and asks the subclass for
 * each page's fragment, the pro tab through createProTabFragment and the free settings through
 * createFreeSettingsFragment. ProTabFragment reads its HTML and promo flag back from the hosting
 * activity, so it only works inside a subclass of this activity. The screen view is reported to
 * the app's tracker once per onCreate.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.WallpaperApp;

public abstract class BaseTabbedLiteSettingsActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a ViewPager with id pager; a subclass can swap layouts through
        // getLayoutId as long as that id stays.
        setContentView(getLayoutId());

        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        final ActionBar bar = getSupportActionBar();
        // The tabs are drawn by the action bar itself, not by the layout.
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        final TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(tabPagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the action bar tab in step when the user swipes between pages.
                bar.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        final ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                // Moves the pager to the tapped tab; together with the page listener above, this
                // makes selection work in both directions.
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        };

        // Tabs are added in the adapter's array order, so tab i labels the page that getItem
        // returns for position i.
        for (int id : tabPagerAdapter.getTabIds()) {
            bar.addTab(bar.newTab().setText(id).setTabListener(tabListener));
        }

        showProScreen();
    }

    /**
     * Override this to use a different layout. See the two_tab_lite layout for an example.
     */
    protected int getLayoutId() {
        return R.layout.two_tab_lite;
    }

    /**
     * Override this with an HTML description of the pro features.
     */
    protected abstract String getDescriptionHtml();

    /**
     * Whether the pro tab shows the ultimate promo. Override this to hide it.
     */
    protected boolean showUltimatePromo() {
        return true;
    }

    /**
     * Override this to fully define the UI for the pro tab.
     * By default it shows a ProTabFragment.
     */
    protected Fragment createProTabFragment() {
        return new ProTabFragment();
    }

    /**
     * Override this and return a Fragment to show the free settings.
     */
    protected abstract Fragment createFreeSettingsFragment();

    /**
     * Static content for the pro settings tab: loads the HTML description into a WebView.
     */
    @SuppressLint("ValidFragment")
    public static class ProTabFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The fragment relies on being attached to a BaseTabbedLiteSettingsActivity subclass
            // for its HTML and its promo flag.
            BaseTabbedLiteSettingsActivity activity = (BaseTabbedLiteSettingsActivity) getActivity();

            // This getLayoutId is the fragment's own method below, not the activity's, because a
            // static nested class has no outer instance; a fragment subclass can override it to
            // change the pro layout.
            View rootView = inflater.inflate(getLayoutId(), container, false);

            String description = activity.getDescriptionHtml();

            WebView webView = (WebView) rootView.findViewById(R.id.full_desc_view);
            // A null base URL and null history URL load the string directly as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);

            // GONE also removes the button's space from the layout.
            if (!activity.showUltimatePromo()) {
                rootView.findViewById(R.id.get_ultimate).setVisibility(View.GONE);
            }
            return rootView;
        }

        protected int getLayoutId() {
            return R.layout.two_tab_lite_get_pro;
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * String resource IDs for the tab labels; their order sets the page order and their count
         * sets getCount.
         */
        private final int[] tabIds = {R.string.tab_get_pro, R.string.tab_free_settings};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Position 0 is the pro tab and 1 the free settings; getCount limits the pager to
            // these two, so the null default is not returned for pager positions.
            switch (position) {
                case 0:
                    fragment = createProTabFragment();
                    break;
                case 1:
                    fragment = createFreeSettingsFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return tabIds.length;
        }

        public int[] getTabIds() {
            return tabIds;
        }
    }

    /**
     * Reports this screen under the name pro_settings; the cast assumes the application object is
     * a WallpaperApp.
     */
    private void showProScreen() {
        ((WallpaperApp) getApplication()).getTracker().trackScreen(this, "pro_settings");
    }
}
