package com.prisalor.gallery;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.app_pmuwc.layout.R;
import com.prisalor.app.AppCore;
import com.google.android.gms.common.images.ImageManager;

/**
 * Shows one item of an album, given with its position in the intent. Tapping the image toggles
 * the description bar.
 */
public class GalleryPreviewActivity extends Activity implements ImageManager.OnImageLoadedListener, View.OnClickListener {

    public static final String EXTRA_ALBUM = "album";
    public static final String EXTRA_POSITION = "position";

    /** How long the bar stays after a touch on it ends. */
    private static final long AUTO_HIDE_DELAY = 3000;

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
        final GalleryData.Item item = album.getItems().get(position);

        final FrameLayout content = new FrameLayout(this);
        mItemView = new GalleryItemView(this, null, AppCore.getInstance().getAppSettings().getUiSettings(),
                item, this, this);
        content.addView(mItemView);
        setContentView(content);
        mItemView.enableVideoFullScreen(content);

        showBar(true, false);
    }

    /**
     * Shows or hides the description bar. With autoHide the bar hides itself again after
     * AUTO_HIDE_DELAY; any call cancels a hide still pending.
     */
    public void showBar(boolean show, boolean autoHide) {
        mItemView.removeCallbacks(mHideBar);
        mItemView.setBarHidden(!show);
        if (show && autoHide) {
            mItemView.postDelayed(mHideBar, AUTO_HIDE_DELAY);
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
        mItemView.removeCallbacks(mHideBar);
        super.onDestroy();
    }
}
