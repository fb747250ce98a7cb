package com.prisalor.api.navigation;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisalor.model.Tab;

/**
 * One cell of a navigation row: the tab's label centred on its background. A blank tab shows an
 * empty cell of the same height.
 */
public class TabButton extends FrameLayout {
    private final Tab mTab;
    private final TextView mTitleView;

    public TabButton(Context context, Tab tab) {
        super(context);
        mTab = tab;
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setText(tab.getLabel());
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public Tab getTab() {
        return mTab;
    }

    public void setTitleSize(float sizePx) {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }
}
