/*
 * Builds a grid of home-screen navigation tabs inside a LinearLayout. The setters store row and
 * column counts, spacing, tint, opacity and the tab list; setupView then inflates the content,
 * fills up to four row containers and attaches a gesture detector. Each row gets its own
 * NavigationManager to render its tabs, padded with blank Tab objects so a short last row still
 * shows columnCount cells. setTabTitleSizeScale replaces the scale it is given with one computed
 * from how the tab labels fit, so tabs, columns, rows and spacing must be set before it is called.
 * Touches go to the gesture detector but are never intercepted.
 */
package com.prisalor.home_screen;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app_pmuwc.layout.R;
import com.prisalor.api.navigation.NavigationManager;
import com.prisalor.app.AppCore;
import com.prisalor.common.activities.CommonBackgroundFragmentActivity;
import com.prisalor.common.localization.BZLayoutInflater;
import com.prisalor.model.Tab;
import com.prisalor.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class HomePartLayout extends LinearLayout {

    private boolean allowTabTint = true;
    private int rowCount;
    private int columnCount;
    private int tabInterSpacing = 0;
    /**
     * Overwritten by calculateCorrectFontScale, so the value passed to its setter is not kept.
     */
    private float tabTitleSizeScale = 1.0f;
    private float tabBackgroundOpacity = 0;
    private ViewGroup contentView;
    private int sideSpacing = 0;
    private List<Tab> tabs;
    private GestureDetector globalSearchGesture;
    private boolean hasMoreButtonNavigation;

    public HomePartLayout(Context context) {
        super(context);
    }

    public HomePartLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePartLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabBackgroundOpacity(float tabBackgroundOpacity) {
        this.tabBackgroundOpacity = tabBackgroundOpacity;
    }

    /**
     * With an empty tab list the loop never lowers the minimum, and the scale becomes
     * Float.MAX_VALUE divided by the base size.
     */
    public void setTabTitleSizeScale(float tabTitleSizeScale) {
        this.tabTitleSizeScale = tabTitleSizeScale;
        // we should recalculate tab text size based on width of screen and columns count
        calculateCorrectFontScale();
    }

    public void setSpacing(int tabInterSpacing, int sideSpacing) {
        this.sideSpacing = sideSpacing;
        this.tabInterSpacing = tabInterSpacing;
    }

    public void setTabs(List<Tab> tabs) {
        this.tabs = tabs;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setHasMoreButtonNavigation(boolean hasMoreButtonNavigation) {
        this.hasMoreButtonNavigation = hasMoreButtonNavigation;
    }

    public void setAllowTabTint(boolean allowTabTint) {
        this.allowTabTint = allowTabTint;
    }

    /**
     * Can be called more than once: the old content is removed before a fresh layout is inflated
     * and filled. The gesture detector is created only once.
     */
    public void setupView(CommonBackgroundFragmentActivity context) {


        if (contentView != null) {
            removeView(contentView);
        }
        contentView = (ViewGroup) BZLayoutInflater.inflate(getContext(), R.layout.home_part_layout, null);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        addView(contentView);
        initTabs(context);
        if (globalSearchGesture == null) {
            globalSearchGesture = ViewUtils.getGlobalSearchGestureListener(context);
        }
    }

    private void initTabs(final CommonBackgroundFragmentActivity context) {
        List<FrameLayout> bottomNavigGroups = new ArrayList<>();
        FrameLayout frameLayout1 = (FrameLayout) contentView.findViewById(R.id.bottom_navig_conrol_container_row1);
        FrameLayout frameLayout2 = (FrameLayout) contentView.findViewById(R.id.bottom_navig_conrol_container_row2);
        FrameLayout frameLayout3 = (FrameLayout) contentView.findViewById(R.id.bottom_navig_conrol_container_row3);
        FrameLayout frameLayout4 = (FrameLayout) contentView.findViewById(R.id.bottom_navig_conrol_container_row4);

        bottomNavigGroups.add(frameLayout1);
        bottomNavigGroups.add(frameLayout2);
        bottomNavigGroups.add(frameLayout3);
        bottomNavigGroups.add(frameLayout4);
        // Only the first rowCount containers, four at most, are made visible and given margins.
        // Each gets the inter-tab spacing above it and the side spacing on the left and right.
        for (int i = 0; i < bottomNavigGroups.size() && i < rowCount; i++) {
            FrameLayout group = bottomNavigGroups.get(i);
            group.setVisibility(VISIBLE);
            LinearLayout.LayoutParams params = (LayoutParams) group.getLayoutParams();
            int top = tabInterSpacing;
            int bottom = 0;
            int left = sideSpacing;
            int right = sideSpacing;
            params.setMargins(left, top, right, bottom);
        }
        for (int currentRowNumber = 0; currentRowNumber < rowCount; currentRowNumber++) {
            // A row that starts inside the list takes its slice of tabs; a row past the end of the
            // list gets columnCount blank tabs.
            if (tabs.size() > currentRowNumber * columnCount) {
                // This is negative except on the row where the list runs out, so padding happens
                // only there. With 3 columns and 7 tabs, rows 0 and 1 give -4 and -1 (no blanks),
                // and row 2 gives 9-7 = 2 blanks.
                int fillEmptyButtons = (currentRowNumber + 1) * columnCount - tabs.size();
                int endNumber = (currentRowNumber + 1) * columnCount;
                if (endNumber > tabs.size()) {
                    endNumber = tabs.size();
                }
                // last page should contain all tabs
                if (hasMoreButtonNavigation && currentRowNumber == rowCount - 1) {
                    endNumber = tabs.size();
                }
                List<Tab> tabData = new ArrayList<>(tabs.subList(currentRowNumber * columnCount, endNumber));
                for (int i = 0; i < fillEmptyButtons; i++) {
                    tabData.add(new Tab());
                }
                addRow(context, bottomNavigGroups.get(currentRowNumber), new ArrayList<>(tabData), columnCount);
            } else {
                List<Tab> blankTabData = new ArrayList<>();
                for (int i = 0; i < columnCount; i++) {
                    blankTabData.add(new Tab());
                }
                addRow(context, bottomNavigGroups.get(currentRowNumber), new ArrayList<>(blankTabData), columnCount);
            }
        }
    }

    /**
     * Builds a new NavigationManager for each row, copies this layout's styling into it, attaches
     * it to the row container, then sets the limit and refreshes its tabs. Both callers pass
     * columnCount as the limit.
     */
    private void addRow(CommonBackgroundFragmentActivity context, ViewGroup parent, List<Tab> tabsData, int limit) {
        NavigationManager navigationManager = new NavigationManager(context, false, allowTabTint);
        navigationManager.setTabTitleSizeScale(tabTitleSizeScale);
        navigationManager.setTabBackgroundOpacity(tabBackgroundOpacity);
        navigationManager.setTabInterSpacing(tabInterSpacing);
        navigationManager.setRowTabsItems(tabsData);
        navigationManager.setTabInterSpacing(tabInterSpacing);
        navigationManager.addLayoutTo(parent);
        navigationManager.setTabsLimit(limit);
        navigationManager.updateTabs();
        navigationManager.resetTabsSelection();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass result is ignored and false is returned, so child views always get the
        // touches; the gesture detector only watches them.
        super.onInterceptTouchEvent(ev);
        if (globalSearchGesture != null) {
            globalSearchGesture.onTouchEvent(ev);
        }
        return false;
    }

    private void calculateCorrectFontScale() {
        // The width of one column in pixels, minus twice the side spacing converted by
        // ViewUtils.dpToPx. For example, 1080 px and 4 columns give 270 px before that
        // subtraction.
        float desiredWidth = (AppCore.getInstance().getDeviceWidth() * 1.0f / columnCount - ViewUtils.dpToPx(getContext(), sideSpacing) * 2);
        float targetSize = getContext().getResources().getDimension(R.dimen.tab_text_size);
        float maxFontSize = Float.MAX_VALUE;
        // With more-button navigation, only the first rowCount*columnCount-1 tabs are measured, so
        // the list must hold at least that many; otherwise every tab is measured.
        List<Tab> tabs = this.tabs.subList(0, hasMoreButtonNavigation ? rowCount * columnCount - 1 : this.tabs.size());
        for (Tab tab : tabs) {
            // Each label starts its search at twice the base text size.
            float scalarRate = targetSize * 2;

            float fontSize = calculateFontSize(tab.getLabel(), desiredWidth, scalarRate);
            if (fontSize < maxFontSize) {
                maxFontSize = fontSize;
            }
        }
        // The smallest fitting size across all labels sets one shared scale: a base of 14 with a
        // narrowest fit of 21 gives 1.5.
        tabTitleSizeScale = maxFontSize / targetSize;
    }

    /**
     * Loads the Calligraphy font from the app's files directory when a font path is set, otherwise
     * uses the default typeface. It then lowers the pixel size one step at a time from maxFontSize
     * until the label's measured width fits maxWidth. Xiaomi devices get that size minus 2.
     */
    private float calculateFontSize(String str, float maxWidth, float maxFontSize) {
        Paint paint = new Paint();
        Rect bounds = new Rect();
        Typeface fontFromFile = null;
        if (CalligraphyConfig.get().getFontPath() != null) {
            fontFromFile = Typeface.createFromFile(getContext().getFilesDir() + File.separator + CalligraphyConfig.get().getFontPath());
        }
        paint.setTypeface(fontFromFile != null ? fontFromFile : Typeface.DEFAULT);
        paint.setTextSize(maxFontSize);
        paint.getTextBounds(str, 0, str.length(), bounds);
        float width = paint.measureText(str);
        while (width > maxWidth) {
            maxFontSize -= 1.0f;
            paint.setTextSize(maxFontSize);
            width = paint.measureText(str);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            return maxFontSize - 2f;
        } else {
            return maxFontSize;
        }
    }
}
