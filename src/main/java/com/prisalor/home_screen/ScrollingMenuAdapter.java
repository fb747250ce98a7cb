/*
 * Supplies the views for the home screen's scrolling menu from a list of TabButton objects. The
 * constructor picks the layouts and works out the cell size and the spacer height from the device
 * size and branding dimensions. getView returns spacers for the first mBaseIndex positions and tab
 * cells after them, and getItem shifts positions by that offset. Tab cells reuse a ViewHolder and
 * load each tab's background from the UrlWrapper host plus the tab's banner path.
 */
package com.prisalor.home_screen;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app_pmuwc.layout.R;
import com.prisalor.api.navigation.TabButton;
import com.prisalor.api.network.UrlWrapper;
import com.prisalor.app.AppCore;
import com.prisalor.common.adapters.AbstractBaseAdapter;
import com.prisalor.common.entities.AppSettings;
import com.prisalor.constants.Tags;
import com.prisalor.model.Tab;
import com.prisalor.model.UiSettings;
import com.prisalor.utils.ColorUtils;
import com.prisalor.utils.CommonUtils;
import com.prisalor.utils.ViewUtils;

import java.util.List;

/**
 * This class is responsible for displaying content of home screen scrolling menu.
 * It supports two item types: tab items and invisible (blank) spacer items
 * placed before them.
 * It can be configured to display tabs in grid or list mode -> in
 * this case it renders the matching amount of blank items and
 * the top padding.
 */
public class ScrollingMenuAdapter extends AbstractBaseAdapter {
    /**
     * Both type values must stay below getViewTypeCount's 2.
     */
    private static int VIEW_TYPE_CELL = 0;
    private static int VIEW_TYPE_BLANK = 1;
    private List<TabButton> mTabs;
    private int mSpaceHeight;
    private boolean mGridMode;
    private int mTabMargin;
    private int mBaseIndex;
    private int mLayoutBlankItemResourceId;
    private int mSquareSize;

    public ScrollingMenuAdapter(Context context, List<TabButton> tabs, UiSettings uiSettings, boolean gridMode) {
        super(context, gridMode ? R.layout.home_scrolling_grid_tab :
                R.layout.home_scrolling_list_tab, uiSettings);
        int brandingHeight = context.getResources().getDimensionPixelSize(R.dimen.home_branding_height);
        int brandingMinHeight = context.getResources().getDimensionPixelSize(R.dimen.home_branding_min_height);
        mTabs = tabs;
        mTabMargin = context.getResources().getDimensionPixelSize(R.dimen.home_scrolling_item_spacing);
        mGridMode = gridMode;
        // Starts as the gap between the full and minimum branding heights; a centring term is
        // added below.
        mSpaceHeight = brandingHeight - brandingMinHeight;

        mLayoutBlankItemResourceId = gridMode ? R.layout.home_scrolling_grid_tab_blank
                : R.layout.home_scrolling_list_tab_blank;
        // In grid mode one margin is taken off the width before it is halved into squares: 1080 px
        // and a 16 px margin give (1080-16)/2 = 532.
        int deviceWidth = AppCore.getInstance().getDeviceWidth() - (mGridMode ? mTabMargin : 0);
        if (!gridMode) {
            // List cells use a fixed size of 172 dp, converted by ViewUtils.dpToPxAccurate.
            mSquareSize = ViewUtils.dpToPxAccurate(context, 172);
        } else {
            mSquareSize = deviceWidth / 2;
        }

        // Two spacers in grid mode, where cells are half the width, and one in list mode.
        mBaseIndex = mGridMode ? 2 : 1;

        // formula - Math.max(0, (height of screen - height of items - height of header)/2)
        int rowCount = mGridMode ? Math.round(mTabs.size() * 1.0f / 2) : mTabs.size();
        // Adds half the height left over after the rows and branding, never below zero. A 1920
        // tall screen with 3 rows of 532 and 300 branding gives (1920-1596-300)/2 = 12.
        mSpaceHeight += Math.max(0, (AppCore.getInstance().getDeviceHeight() - rowCount * mSquareSize
                - brandingHeight) / 2);
    }

    @Override
    public int getCount() {
        // mBaseIndex is the number of blank items before the first tab.
        return mTabs.size() + mBaseIndex;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= mBaseIndex ? VIEW_TYPE_CELL : VIEW_TYPE_BLANK;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int i) {
        // Spacer positions return null; in grid mode, position 2 maps to the first tab.
        return i >= mBaseIndex ? mTabs.get(i - mBaseIndex) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return getItemViewType(position) == VIEW_TYPE_CELL ? getTabView(position, view, parent)
                : getBlankView(view, parent);
    }

    private View getBlankView(View view, ViewGroup parent) {
        // The size is set only on first inflation, and recycled spacers keep it. That works
        // because mSpaceHeight and mSquareSize are set only in the constructor.
        if (view == null) {
            view = mInflater.inflate(mLayoutBlankItemResourceId, null);
            View spaceView = view.findViewById(R.id.space_view);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) spaceView.getLayoutParams();
            params.height = mSpaceHeight;
            if (mGridMode) {
                params.width = mSquareSize;
            }
            spaceView.setLayoutParams(params);
        }
        return view;
    }

    private View getTabView(int position, View view, ViewGroup parent) {
        // The result of getItem is cast without a check, so this must only be reached for
        // positions at or past mBaseIndex.
        Tab tab = ((TabButton) getItem(position)).getTab();
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(mLayoutItemResourceId, null);
            holder = new ViewHolder();
            holder.ivBackground = (ImageView) view.findViewById(R.id.ivBackground);
            holder.titleView = (TextView) view.findViewById(R.id.navigation_text_view);
            holder.selectionOverlay = view.findViewById(R.id.view_selection_overlay);
            holder.selectionOverlay.setBackground(CommonUtils.getListItemDrawable(
                    ColorUtils.getTransparentColor(Color.BLACK, 0.4f),
                    ColorUtils.getTransparentColor(Color.BLACK, 0.3f)));
            view.setTag(holder);
            //we need to set layout params for free square view
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.selectionOverlay.getLayoutParams();
            // Height is the square size in both modes; width is set only in grid mode, so list
            // cells keep their layout width.
            params.height = mSquareSize;
            if (mGridMode) {
                params.width = mSquareSize;
            }
            holder.selectionOverlay.setLayoutParams(params);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // apply data to layout
        AppSettings appSettings = AppCore.getInstance().getAppSettings();
        // A tab with its own design supplies its text colour and text visibility; other tabs fall
        // back to the app-wide settings.
        String fontColor = tab.hasCustomDesign()
                ? tab.getTabText() : appSettings.getTabText();
        boolean showText = tab.hasCustomDesign() ? tab.isShowText()
                : appSettings.isShowText();

        holder.titleView.setText(tab.getLabel().trim());
        holder.titleView.setTextColor(ColorUtils.getColor(fontColor));
        // Hidden text uses INVISIBLE, so the title still takes up its space.
        holder.titleView.setVisibility(showText ? View.VISIBLE : View.INVISIBLE);

        String imagePath = tab.getNavBanner();

        // Clearing the drawable first keeps a recycled view from showing the previous tab's image,
        // and the tag is reset for this position.
        holder.ivBackground.setImageDrawable(null);
        holder.ivBackground.setTag(Tags.SCROLLING_MENU_ITEM_BACKGROUND + "_" + position);
        // Tabs with no banner path keep the empty image.
        if (!TextUtils.isEmpty(imagePath)) {
            String imageUrl =
                    UrlWrapper.getInstance().getHost() + imagePath;
            mImageFetcher.loadImage(imageUrl, holder.ivBackground, null, null,
                    6);
        }
        return view;
    }

    /**
     * Stored in each tab view's tag, so recycled views skip the findViewById lookups.
     */
    public static class ViewHolder {
        public ImageView ivBackground;
        public TextView titleView;
        public View selectionOverlay;
    }
}
