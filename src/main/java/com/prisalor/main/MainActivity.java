/*
 * Builds the home screen in mVGContainer from AppCore's tabs. The grid and list layout values get
 * a ScrollingMenuAdapter of TabButtons, shown in a two-column GridView or in a ListView. Any other
 * layout value gets a HomePartLayout sized by the configured rows and columns. While the activity
 * is resumed, it listens for the tabs-updated broadcast and rebuilds the screen on each one.
 */
package com.prisalor.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app_pmuwc.layout.R;
import com.prisalor.api.navigation.TabButton;
import com.prisalor.app.AppCore;
import com.prisalor.common.activities.CommonBackgroundFragmentActivity;
import com.prisalor.common.entities.AppSettings;
import com.prisalor.constants.Tags;
import com.prisalor.home_screen.HomePartLayout;
import com.prisalor.home_screen.ScrollingMenuAdapter;
import com.prisalor.model.Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: shows the home screen from the app's tabs as rows of tabs, or as a scrolling
 * menu in grid or list mode when the settings ask for it. The tabs are drawn again when they
 * arrive from the CMS.
 */
public class MainActivity extends CommonBackgroundFragmentActivity {

    /**
     * Each broadcast throws away the current views and builds them again from the tabs held at
     * that moment.
     */
    private final BroadcastReceiver mTabsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showHomeScreen();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(AppCore.ACTION_TABS_UPDATED);
        // The flag parameter exists from API 33. Not exported means only broadcasts from inside
        // the app reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mTabsReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mTabsReceiver, filter);
        }
        // The first draw uses whatever tabs are held right now. Tabs that arrive later are drawn
        // through the receiver.
        AppCore.getInstance().downloadTabsIfEmpty();
        showHomeScreen();
    }

    @Override
    protected void onPause() {
        // Pairs with the register call in onResume, so the receiver is registered only while the
        // activity is resumed.
        unregisterReceiver(mTabsReceiver);
        super.onPause();
    }

    /**
     * Nothing is drawn before the tabs arrive: HomePartLayout cannot size its labels without them.
     */
    private void showHomeScreen() {
        List<Tab> tabs = AppCore.getInstance().getTabs();
        // The views are cleared before the empty check, so an empty tab list leaves a blank
        // container instead of an outdated screen.
        mVGContainer.removeAllViews();
        if (tabs.isEmpty()) {
            return;
        }
        AppSettings appSettings = AppCore.getInstance().getAppSettings();
        String homeLayout = appSettings.getHomeLayout();
        if (Tags.MENUDRAWER_GRID_VIEW.equals(homeLayout) || Tags.MENUDRAWER_LIST_VIEW.equals(homeLayout)) {
            // Only the grid and list values reach this branch, so false here means list mode.
            boolean gridMode = Tags.MENUDRAWER_GRID_VIEW.equals(homeLayout);
            List<TabButton> tabButtons = new ArrayList<>();
            for (Tab tab : tabs) {
                tabButtons.add(new TabButton(this, tab));
            }
            AbsListView menu;
            if (gridMode) {
                GridView gridView = new GridView(this);
                // A fixed two columns. The horizontal gap uses the same dimension as the spacing
                // of the tab layout.
                gridView.setNumColumns(2);
                gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.home_scrolling_item_spacing));
                menu = gridView;
            } else {
                menu = new ListView(this);
            }
            menu.setAdapter(new ScrollingMenuAdapter(this, tabButtons, appSettings.getUiSettings(), gridMode));
            mVGContainer.addView(menu);
        } else {
            int spacing = getResources().getDimensionPixelSize(R.dimen.home_scrolling_item_spacing);
            HomePartLayout homePartLayout = new HomePartLayout(this);
            homePartLayout.setOrientation(LinearLayout.VERTICAL);
            homePartLayout.setTabs(tabs);
            homePartLayout.setRowCount(appSettings.getHomeRows());
            homePartLayout.setColumnCount(appSettings.getHomeColumns());
            homePartLayout.setSpacing(spacing, spacing);
            // A scale of 1.0 and full opacity keep the titles at their normal size and the tab
            // backgrounds fully opaque.
            homePartLayout.setTabTitleSizeScale(1.0f);
            homePartLayout.setTabBackgroundOpacity(1.0f);
            // setupView is called last, after every value it may read has been set.
            homePartLayout.setupView(this);
            mVGContainer.addView(homePartLayout);
        }
    }
}
