/*
 * Collapsible card section: a clickable header above a content area that a subclass supplies
 * through getContentView. Every constructor casts the context to CommonBackgroundFragmentActivity,
 * inflates the shared layout, starts expanded and runs applySetting. Styling needs UiSettings,
 * which setUiSettings stores but does not apply. It takes effect on the next applySetting call,
 * triggered by setBackgroundColor, showSectionHeader or a header click. applySetting then calls
 * updateUI as a hook for subclasses.
 */
package com.prisalor.common.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app_pmuwc.layout.R;
import com.prisalor.common.activities.CommonBackgroundFragmentActivity;
import com.prisalor.common.localization.BZLayoutInflater;
import com.prisalor.common.style.BZSectionStyle;
import com.prisalor.model.UiSettings;
import com.prisalor.utils.CommonUtils;

public abstract class BZCommonSection extends LinearLayout implements View.OnClickListener {
    protected CommonBackgroundFragmentActivity mActivity;
    protected CardView mVGBackground;
    protected ViewGroup mVGContent;

    private TextView mTVHeader;

    protected UiSettings mUiSettings;
    protected int mBackgroundColor;

    private boolean mShowSectionHeader = true;
    /**
     * Starts false so the expand call in initUI gets past its guard and actually shows the
     * content.
     */
    private boolean mIsExpanded = false;

    public BZCommonSection(Context context) {
        super(context);
        _initUI();
    }

    public BZCommonSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        _initUI();
    }

    public BZCommonSection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _initUI();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BZCommonSection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        _initUI();
    }

    public void setSectionTitle(String title) {
        mTVHeader.setText(title);
    }

    /**
     * Derives the default card colour from the settings and from whether the activity has a
     * background. It does not restyle anything by itself; the colour shows once applySetting next
     * runs.
     */
    @CallSuper
    public void setUiSettings(UiSettings uiSettings) {
        mUiSettings = uiSettings;
        // Default SectionBGColor
        mBackgroundColor = mUiSettings.getSectionBGColor(mActivity.hasBackground());
    }

    /**
     * Overrides the View method without calling super: the colour goes to the card, not to this
     * layout, and is applied at once.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        applySetting();
    }

    /**
     * Guarded so repeated calls skip the visibility and arrow work; the flag is set before
     * expandContent runs.
     */
    public void expand() {
        if (mIsExpanded) {
            return;
        }
        mIsExpanded = true;
        expandContent();
    }

    public void collapse() {
        if (!mIsExpanded) {
            return;
        }
        mIsExpanded = false;
        collapseContent();
    }

    protected void expandContent() {
        mVGContent.setVisibility(VISIBLE);
        // The arrow sits in the left slot of the compound drawables in right-to-left layouts and
        // in the right slot otherwise.
        mTVHeader.setCompoundDrawablesWithIntrinsicBounds(CommonUtils.isRTL() ? ContextCompat.getDrawable(mActivity, R.drawable.arrow_up) : null, null, CommonUtils.isRTL() ? null : ContextCompat.getDrawable(mActivity, R.drawable.arrow_up), null);
    }

    protected void collapseContent() {
        mVGContent.setVisibility(GONE);
        mTVHeader.setCompoundDrawablesWithIntrinsicBounds(CommonUtils.isRTL() ? ContextCompat.getDrawable(mActivity, R.drawable.arrow_down) : null, null, CommonUtils.isRTL() ? null : ContextCompat.getDrawable(mActivity, R.drawable.arrow_down), null);
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    public void showSectionHeader(boolean showSectionHeader) {
        mShowSectionHeader = showSectionHeader;
        applySetting();
    }

    /**
     * The context must be a CommonBackgroundFragmentActivity or the cast fails. This runs inside
     * the constructor chain of any subclass, so getContentView is called before that subclass's
     * own field initializers have run.
     */
    private void _initUI() {
        mActivity = (CommonBackgroundFragmentActivity) getContext();
        initUI();
        applySetting();
    }

    @CallSuper
    protected void initUI() {
        View layout = BZLayoutInflater.inflate(getContext(), R.layout.common_section, null);

        ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(linearParams);
        addView(layout);

        mTVHeader = (TextView) findViewById(R.id.tvHeader);
        mTVHeader.setOnClickListener(this);
        mVGBackground = (CardView) findViewById(R.id.vgBackground);
        mVGContent = (ViewGroup) findViewById(R.id.vgContent);
        View contentView = getContentView();
        contentView.setLayoutParams(linearParams);
        mVGContent.addView(contentView);

        expand();
    }

    @CallSuper
    protected void applySetting() {
        // Header visibility is handled before the settings check, so it works even before
        // setUiSettings has been called.
        if (mShowSectionHeader) {
            mTVHeader.setVisibility(VISIBLE);
        } else {
            mTVHeader.setVisibility(GONE);
        }

        if (mUiSettings == null) {
            return;
        }

        BZSectionStyle.getInstance(mActivity).apply(mUiSettings, mTVHeader, mActivity.hasBackground());

        // Cleared after the section style is applied, so the card colour shows behind the header
        // text.
        mTVHeader.setBackgroundColor(Color.TRANSPARENT);
        mVGBackground.setCardBackgroundColor(mBackgroundColor);

        updateUI();
    }

    @CallSuper
    protected void updateUI() {
    }

    @Override
    @CallSuper
    public void onClick(View view) {
        if (view == mTVHeader) {
            if (mIsExpanded) {
                collapse();
            } else {
                expand();
            }
            // Reapplies styling after each toggle.
            applySetting();
        }
    }

    protected abstract View getContentView();
}
