package com.prisalor.gallery;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.app_pmuwc.layout.R;
import com.prisalor.app.AppCore;
import com.google.android.gms.common.images.ImageManager;

/**
 * Shows the items of an album as pages to swipe through, opening at the position given in the
 * intent. Tapping the image toggles the description bar of the page shown.
 */
public class GalleryPreviewActivity extends Activity implements ImageManager.OnImageLoadedListener, View.OnClickListener {

    public static final String EXTRA_ALBUM = "album";
    public static final String EXTRA_POSITION = "position";

    /** How long the bar stays after a touch on it ends. */
    private static final long AUTO_HIDE_DELAY = 3000;

    private ViewPager mPager;
    // the page shown
    private GalleryItemView mItemView;

    private final Runnable mHideBar = new Runnable() {
        @Override
        public void run() {
            mItemView.setBarHidden(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final GalleryAlbum album = (GalleryAlbum) getIntent().getSerializableExtra(EXTRA_ALBUM);
        final int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        final FrameLayout content = new FrameLayout(this);
        mPager = new ViewPager(this);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return album.getItems().size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                final GalleryItemView page = new GalleryItemView(GalleryPreviewActivity.this, null,
                        AppCore.getInstance().getAppSettings().getUiSettings(), album.getItems().get(index),
                        GalleryPreviewActivity.this, GalleryPreviewActivity.this);
                page.enableVideoFullScreen(content);
                page.setBarHidden(false);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object page) {
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int index, Object page) {
                mItemView = (GalleryItemView) page;
            }
        });
        mPager.setCurrentItem(position, false);
        content.addView(mPager);
        setContentView(content);
    }

    /**
     * Shows or hides the description bar. With autoHide the bar hides itself again after
     * AUTO_HIDE_DELAY; any call cancels a hide still pending.
     */
    public void showBar(boolean show, boolean autoHide) {
        mPager.removeCallbacks(mHideBar);
        mItemView.setBarHidden(!show);
        if (show && autoHide) {
            mPager.postDelayed(mHideBar, AUTO_HIDE_DELAY);
        }
    }

    // a tap on the image
    @Override
    public void onClick(View v) {
        showBar(mItemView.isBarHidden(), false);
    }

    // The view calls this after a failed download too, with a drawable that wraps no bitmap.
    @Override
    public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
        if (((BitmapDrawable) drawable).getBitmap() == null) {
            Toast.makeText(this, R.string.gallery_image_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        mPager.removeCallbacks(mHideBar);
        super.onDestroy();
    }
}
