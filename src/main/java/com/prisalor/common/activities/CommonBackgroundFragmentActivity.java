/*
 * Stacks a full-size, centre-cropped ImageView under a fragment container. It shows the
 * CommonFragment class named in the intent, with the extras bundle as its arguments. showFragment
 * records the fragment's background URL, loads that image behind it through the shared image
 * fetcher and swaps the fragment in at once.
 */
package com.prisalor.common.activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app_pmuwc.layout.R;
import com.prisalor.app.AppCore;
import com.prisalor.common.fragments.CommonFragment;
import com.prisalor.utils.StringUtils;

/**
 * Hosts the CommonFragment named in its intent over that fragment's background image.
 */
public class CommonBackgroundFragmentActivity extends Activity {
    /**
     * The class name of the CommonFragment to show.
     */
    public static final String EXTRA_FRAGMENT = "fragment";
    /**
     * The fragment's arguments, a Bundle.
     */
    public static final String EXTRA_ARGUMENTS = "arguments";

    protected ViewGroup mVGContainer;
    private ImageView mIVBackground;
    private String mBackgroundUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mIVBackground = new ImageView(this);
        mIVBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(mIVBackground, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mVGContainer = new FrameLayout(this);
        // A fixed id from resources lets the FragmentManager find the container, both for replace
        // and when it restores the fragment after recreation.
        mVGContainer.setId(R.id.vgFragmentContainer);
        root.addView(mVGContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        String fragmentName = getIntent().getStringExtra(EXTRA_FRAGMENT);
        // After a recreation Android restores the fragment into the container itself.
        if (fragmentName != null && savedInstanceState == null) {
            showFragment((CommonFragment) Fragment.instantiate(this, fragmentName,
                    getIntent().getBundleExtra(EXTRA_ARGUMENTS)));
        }
    }

    /**
     * Shows the fragment and loads its background image behind it.
     */
    public void showFragment(CommonFragment fragment) {
        mBackgroundUrl = fragment.getBackgroundURL();
        // Cleared first, so a fragment without a background doesn't keep showing the image of the
        // fragment before it.
        mIVBackground.setImageDrawable(null);
        if (hasBackground()) {
            AppCore.getInstance().getImageFetcherAccessor().getImageFetcher()
                    .loadImage(mBackgroundUrl, mIVBackground, null, null, 0);
        }
        // commitNow runs the replace before returning, so the fragment is attached when
        // showFragment ends.
        getFragmentManager().beginTransaction().replace(mVGContainer.getId(), fragment).commitNow();
    }

    /**
     * Reflects the background URL of the fragment last passed to showFragment.
     */
    public boolean hasBackground() {
        return StringUtils.isNotEmpty(mBackgroundUrl);
    }
}
