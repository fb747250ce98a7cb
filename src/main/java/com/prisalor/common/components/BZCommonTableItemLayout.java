/*
 * Table row view with an optional square or circular icon, a name, sub-name and description, a
 * trailing arrow, a bottom divider and an editable field that can replace the name. Construction
 * reads an optional left indent from XML attributes, inflates the row layout and looks up each
 * child view once. Callers set content through setInfo, and updateUI then shows each piece only
 * when it has data. setHasLine and setEditable change visibility directly, without going through
 * updateUI. Construction casts the context, so it must be a CommonBackgroundFragmentActivity.
 */
package com.prisalor.common.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisalor.app.AppCore;
import com.prisalor.common.activities.CommonBackgroundFragmentActivity;
import com.prisalor.common.localization.BZLayoutInflater;
import com.prisalor.layout.R;
import com.prisalor.utils.CommonUtils;
import com.prisalor.utils.ViewUtils;

public class BZCommonTableItemLayout extends LinearLayout {
    protected CommonBackgroundFragmentActivity mActivity;

    protected ViewGroup mVGIcon;
    protected ImageView mIVProfile;
    protected ImageView mIVCircleProfile;
    protected TextView mTVName;
    protected TextView mTVSubName;
    protected ViewGroup mVGName;
    protected EditText mETName;
    protected TextView mTVDescription;
    protected ImageView mIVArrow;
    protected ImageView mIVLine;
    protected View mVSelectionOverlay;

    protected String mImageUrl;
    protected int mImageResID;
    protected boolean mIsCircle;
    protected String mName;
    protected String mSubName;
    protected String mDescription;

    protected boolean mHasArrow = true;
    protected boolean mHasLine = true;
    protected boolean mEditable = false;
    /**
     * Left margin of the row in pixels; stays 0 when the view is built in code or the attribute is
     * absent.
     */
    protected int mContentIndent = 0;

    public BZCommonTableItemLayout(Context context) {
        super(context);
        _initUIWithAttrs(null);
    }

    public BZCommonTableItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        _initUIWithAttrs(attrs);
    }

    public BZCommonTableItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _initUIWithAttrs(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BZCommonTableItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        _initUIWithAttrs(attrs);
    }

    private void _initUIWithAttrs(AttributeSet attrs) {
        mActivity = (CommonBackgroundFragmentActivity) getContext();
        mContentIndent = 0;
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TableItemLayout);
            // Reads index 0 of the TableItemLayout styleable as a pixel size, defaulting to 0. The
            // TypedArray is recycled straight after, as the framework requires.
            mContentIndent = array.getDimensionPixelSize(0, 0);
            array.recycle();
        }
        initUI();
    }

    @CallSuper
    protected void initUI() {
        View layout = BZLayoutInflater.inflate(getContext(), com.app_pmuwc.layout.R.layout.common_table_item, null);

        ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(linearParams);
        addView(layout);

        ViewGroup vgRow = (ViewGroup) findViewById(com.app_pmuwc.layout.R.id.vgRow);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) vgRow.getLayoutParams();
        // Edits the row's existing margin params in place and indents only the left edge; for
        // example, an indent of 32 px gives margins of 32, 0, 0 and 0.
        marginParams.setMargins(mContentIndent, 0, 0, 0);

        mVGIcon = (ViewGroup) findViewById(com.app_pmuwc.layout.R.id.vgIcon);
        mIVProfile = (ImageView) findViewById(com.app_pmuwc.layout.R.id.ivIcon);
        mIVCircleProfile = (ImageView) findViewById(com.app_pmuwc.layout.R.id.ivCircleIcon);
        mTVName = (TextView) findViewById(com.app_pmuwc.layout.R.id.tvName);
        mTVSubName = (TextView) findViewById(com.app_pmuwc.layout.R.id.tvSubName);
        mVGName = (ViewGroup) findViewById(com.app_pmuwc.layout.R.id.vgName);
        mETName = (EditText) findViewById(com.app_pmuwc.layout.R.id.etName);
        mTVDescription = (TextView) findViewById(com.app_pmuwc.layout.R.id.tvDescription);
        mIVArrow = (ImageView) findViewById(com.app_pmuwc.layout.R.id.ivArrow);
        mIVLine = (ImageView) findViewById(com.app_pmuwc.layout.R.id.ivLine);
        mVSelectionOverlay = findViewById(com.app_pmuwc.layout.R.id.view_selection_overlay);

        // The overlay starts with the normal list-item drawable.
        mVSelectionOverlay.setBackground(CommonUtils.getListItemNormalDrawable());

    }

    /**
     * Stores every field and redraws in one pass; hasLine is applied through setHasLine rather
     * than by updateUI.
     */
    public void setInfo(String imageUrl, int imageResID, boolean isCircle, String name, String subName, String description, boolean hasLine) {
        mImageUrl = imageUrl;
        mImageResID = imageResID;
        mIsCircle = isCircle;
        mName = name;
        mSubName = subName;
        mDescription = description;
        setHasLine(hasLine);

        updateUI();
    }

    public void setHasArrow(boolean hasArrow) {
        mHasArrow = hasArrow;
        updateUI();
    }

    public void setHasLine(boolean hasLine) {
        mHasLine = hasLine;

        if (hasLine) {
            mIVLine.setVisibility(VISIBLE);
        } else {
            mIVLine.setVisibility(GONE);
        }
    }

    public void setEditable(boolean editable) {
        setEditable(editable, false);
    }

    /**
     * Swaps the read-only name group for the EditText. The password flag only changes the input
     * type, and when ViewUtils supplies a default font, it sets that typeface again after the
     * input-type change. Turning editing off hides the field but leaves its input type as it was.
     */
    public void setEditable(boolean editable, boolean isPasswordEdittext) {
        mEditable = editable;
        if (editable) {
            mVGName.setVisibility(View.GONE);
            mETName.setVisibility(View.VISIBLE);
            if (isPasswordEdittext) {
                mETName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                if (ViewUtils.getDefaultFont(getContext() ) != null){
                    mETName.setTypeface(ViewUtils.getDefaultFont(getContext() ));
                }
            }
        } else {
            mVGName.setVisibility(View.VISIBLE);
            mETName.setVisibility(View.GONE);
        }
    }

    /**
     * A null argument leaves the current hint or text untouched, while an empty string does
     * replace it.
     */
    public void setEditableContent(String name, String hint) {
        if (hint != null) {
            mETName.setHint(hint);
        }
        if (name != null) {
            mETName.setText(name);
        }
    }

    public String getEditableContent() {
        return mETName.getText().toString();
    }

    public EditText getEditText() {
        return mETName;
    }

    protected void updateUI() {
        // The circle flag picks which of the two image views is used; both are hidden first, so
        // only the chosen one ends up visible.
        ImageView imageView = mIsCircle ? mIVCircleProfile : mIVProfile;

        mIVCircleProfile.setVisibility(View.GONE);
        mIVProfile.setVisibility(View.GONE);
        mVGIcon.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);

        // A URL counts only when it is non-empty and is not the literal text "null" in any letter
        // case. Otherwise a non-zero resource id is used, and with neither, the whole icon group
        // is hidden. Example: URL "NULL" with resource id 0 hides the icon group.
        if (!TextUtils.isEmpty(mImageUrl) && !mImageUrl.equalsIgnoreCase("null")) {
            AppCore.getInstance().getImageFetcherAccessor().getImageFetcher().loadRoundedImage(mImageUrl, imageView);
        } else if (mImageResID != 0) {
            imageView.setImageResource(mImageResID);
        } else {
            imageView.setVisibility(View.GONE);
            mVGIcon.setVisibility(View.GONE);
        }

        // Each text view is shown only when its string is non-empty, so a null or "" value
        // collapses it with GONE.
        if (TextUtils.isEmpty(mName)) {
            mTVName.setVisibility(View.GONE);
        } else {
            mTVName.setVisibility(View.VISIBLE);
            mTVName.setText(mName);
        }

        if (TextUtils.isEmpty(mSubName)) {
            mTVSubName.setVisibility(View.GONE);
        } else {
            mTVSubName.setVisibility(View.VISIBLE);
            mTVSubName.setText(mSubName);
        }

        if (TextUtils.isEmpty(mDescription)) {
            mTVDescription.setVisibility(View.GONE);
        } else {
            mTVDescription.setVisibility(View.VISIBLE);
            mTVDescription.setText(mDescription);
        }

        // Arrow visibility follows mHasArrow, which starts true.
        if (mHasArrow) {
            mIVArrow.setVisibility(View.VISIBLE);
        } else {
            mIVArrow.setVisibility(View.GONE);
        }
    }
}
