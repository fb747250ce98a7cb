package com.prisalor.api.navigation;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app_pmuwc.layout.R;
import com.prisalor.app.AppCore;
import com.prisalor.common.entities.AppSettings;
import com.prisalor.model.Tab;
import com.prisalor.model.UiSettings;
import com.prisalor.utils.ColorUtils;
import com.prisalor.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one row of TabButtons of equal width. Blank tabs (no id) stay empty cells.
 */
public class NavigationManager {
    private final Activity mActivity;
    private final boolean mAllowTabTint;
    private final LinearLayout mLayout;
    private final List<TabButton> mTabButtons = new ArrayList<>();
    private List<Tab> mRowTabsItems = new ArrayList<>();
    private float mTabTitleSizeScale = 1.0f;
    private float mTabBackgroundOpacity = 1.0f;
    private int mTabInterSpacing;
    private int mTabsLimit = Integer.MAX_VALUE;

    /**
     * @param selectOnClick not read by this row: its tabs take no selection of their own
     * @param allowTabTint  labels take the tab's text colour instead of the buttons' one
     */
    public NavigationManager(Activity activity, boolean selectOnClick, boolean allowTabTint) {
        mActivity = activity;
        mAllowTabTint = allowTabTint;
        mLayout = new LinearLayout(activity);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setTabTitleSizeScale(float tabTitleSizeScale) {
        mTabTitleSizeScale = tabTitleSizeScale;
    }

    /**
     * From 0 (clear) to 1 (solid).
     */
    public void setTabBackgroundOpacity(float tabBackgroundOpacity) {
        mTabBackgroundOpacity = tabBackgroundOpacity;
    }

    public void setTabInterSpacing(int tabInterSpacing) {
        mTabInterSpacing = tabInterSpacing;
    }

    public void setRowTabsItems(List<Tab> rowTabsItems) {
        mRowTabsItems = rowTabsItems;
    }

    public void addLayoutTo(ViewGroup parent) {
        parent.addView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The most tabs the row shows; the rest are left out.
     */
    public void setTabsLimit(int tabsLimit) {
        mTabsLimit = tabsLimit;
    }

    /**
     * Renders the buttons again from the row's tabs.
     */
    public void updateTabs() {
        mLayout.removeAllViews();
        mTabButtons.clear();
        AppSettings appSettings = AppCore.getInstance().getAppSettings();
        UiSettings uiSettings = appSettings.getUiSettings();
        float textSize = mActivity.getResources().getDimension(R.dimen.tab_text_size) * mTabTitleSizeScale;
        int count = Math.min(mTabsLimit, mRowTabsItems.size());
        for (int i = 0; i < count; i++) {
            Tab tab = mRowTabsItems.get(i);
            TabButton button = new TabButton(mActivity, tab);
            // blank tabs keep the text size too, so their empty cells are as high as the others
            button.setTitleSize(textSize);
            if (tab.getId() != null) {
                // pressed or selected, the button shows its colour solid
                button.setBackground(CommonUtils.getListItemDrawable(uiSettings.getButtonBgColor(),
                        ColorUtils.getTransparentColor(uiSettings.getButtonBgColor(), mTabBackgroundOpacity)));
                if (mAllowTabTint) {
                    button.setTitleColor(ColorUtils.getColor(tab.hasCustomDesign() ? tab.getTabText() : appSettings.getTabText()));
                } else {
                    button.setTitleColor(uiSettings.getButtonTextColor());
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = i > 0 ? mTabInterSpacing : 0;
            mLayout.addView(button, params);
            mTabButtons.add(button);
        }
    }

    public void resetTabsSelection() {
        for (TabButton button : mTabButtons) {
            button.setSelected(false);
        }
    }
}
