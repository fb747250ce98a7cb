/*
 * Builds one page of the gallery preview from an inflated layout that holds a preview image and a
 * web view with the item's description. The constructor stores the settings, item and two
 * listeners, then initView starts an asynchronous image load through the app's ImageFetcher. The
 * load callback keeps the bitmap, hides the spinner, refreshes the description and passes the
 * result to the supplied OnImageLoadedListener. onGlobalLayout caps the description panel's height
 * after each layout pass. setBarHidden and isBarHidden switch and query that panel, and touches on
 * the web view ask the hosting GalleryPreviewActivity to show its bar.
 */
package com.prisalor.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.app_pmuwc.layout.R;
import com.prisalor.app.AppCore;
import com.prisalor.common.localization.BZLayoutInflater;
import com.prisalor.images.google.caching.DefaultImageLoadCallback;
import com.prisalor.images.google.caching.ImageFetcher;
import com.prisalor.images.google.caching.ImageLoadParams;
import com.prisalor.model.UiSettings;
import com.prisalor.utils.StringUtils;
import com.prisalor.utils.WebUtils;
import com.prisalor.widgets.SmartWebView;
import com.prisalor.widgets.VideoEnabledWebChromeClient;
import com.google.android.gms.common.images.ImageManager;

public class GalleryItemView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener, View.OnTouchListener {

	private UiSettings mUISettings;
	private ViewGroup mVGRoot;
	private GalleryData.Item mItem;
	private ImageView mImageView;
	private SmartWebView mWVDescription;
	private ViewGroup mVGDescription;
	/**
	 * Reset before a load, then set by the callback: true only when a bitmap arrived that is not
	 * null and not recycled.
	 */
	private boolean mIsImageLoaded = false;
	/**
	 * The last good bitmap, kept so onWindowFocusChanged can apply it to the image view again.
	 */
	private Bitmap mBitmap;
    private ImageManager.OnImageLoadedListener mListener;
    private OnClickListener mClickListener;


	/**
	 * The item may be null, which leaves the page with no image load. When the item is not null,
	 * the listener is called from the load callback without a check.
	 */
	public GalleryItemView(Context context, AttributeSet attrs, UiSettings settings, GalleryData.Item item,
                           ImageManager.OnImageLoadedListener listener, OnClickListener clickListener) {
		super(context, attrs);

		mUISettings = settings;
		mItem = item;
        mListener = listener;
        mClickListener = clickListener;

		initView();

	}

	private void initView() {
		mVGRoot = (ViewGroup) BZLayoutInflater.inflate(getContext(),
                R.layout.gallery_preview_item_layout, null);
		addView(mVGRoot);

		// make some beauty for the description
		mVGDescription = (ViewGroup) mVGRoot.findViewById(R.id.vgDescription);
		// The description height is only known after layout, so the cap is applied from
		// onGlobalLayout until the page is detached.
		mVGDescription.getViewTreeObserver().addOnGlobalLayoutListener(this);

		mWVDescription = (SmartWebView) findViewById(R.id.gallery_text_preview);
		mWVDescription.setEnableProgress(false);
		mWVDescription.setEnableTouching(true);
		mWVDescription.setOnTouchListener(this);

		// The spinner stays hidden when there is no item, and is shown only while an image load is
		// pending.
		final ProgressBar pb = (ProgressBar) mVGRoot.findViewById(R.id.progressBar);
		pb.setVisibility(View.INVISIBLE);

		if (mItem != null) {
            mIsImageLoaded = false;

			mImageView = (ImageView) mVGRoot.findViewById(R.id.preview_image_view);
			final String imageUrl = mItem.getPreviewUrl();

			pb.setVisibility(View.VISIBLE);

            ImageFetcher imageFetcher = AppCore.getInstance().getImageFetcherAccessor().getImageFetcher();
            ImageLoadParams params = new ImageLoadParams();
            params.setUrl(imageUrl);
            params.setView(mImageView);
            params.setImageType(3);
            params.setImageScaleType(1);
            // When the fetch finishes, a null or recycled bitmap counts as not loaded. It still
            // hides the spinner, refreshes the description and notifies the listener.
            params.setLoadCallback(new DefaultImageLoadCallback(getContext()) {
                @Override
                public void onImageLoaded(String url, Bitmap bitmapDownloaded, View imageView) {
                    if (bitmapDownloaded != null && !bitmapDownloaded.isRecycled()) {
                        mBitmap = bitmapDownloaded;
                        ((ImageView) imageView).setImageBitmap(mBitmap);
                        mIsImageLoaded = true;
                    } else {
                        mIsImageLoaded = false;
                    }
                    // The spinner is found through the image view's parent, so in the layout both
                    // must share that parent.
                    final ViewGroup parent = (ViewGroup) imageView.getParent();
                    final ProgressBar progressBar = (ProgressBar) parent.findViewById(R.id.progressBar);
                    progressBar.setVisibility(View.INVISIBLE);

                    updateUI();
                    // The listener gets a BitmapDrawable even when the downloaded bitmap was null.
                    mListener.onImageLoaded(Uri.parse(url), new BitmapDrawable(GalleryItemView.this.getContext().getResources(),
                                    bitmapDownloaded), false);

                }
            });

            // File items get a different form type on the fetch parameters; other items keep the
            // default.
            if (mItem.isFile()) {
                params.setImageFormType(4);
            }

            mImageView.setTag(mItem);
            imageFetcher.loadImage(params);
            mImageView.setOnClickListener(mClickListener);
		}

		// Runs once here so the description shows before any image arrives, or without one; the
		// load callback runs it again.
		updateUI();
	}

	/**
	 * Returns true only when hiding. Showing always makes the web view visible, but keeps the
	 * panel gone when the item has no info text.
	 */
	public boolean setBarHidden(boolean isHidden) {
		boolean status = false; // true if the bar is hidden

		if (isHidden) {
			// hide the bar
			mWVDescription.setVisibility(View.GONE);
			mVGDescription.setVisibility(View.GONE);

			status = true;
		} else {
			mWVDescription.setVisibility(View.VISIBLE);

			// change the description only if needed
			if (mItem != null && StringUtils.isNotEmpty(mItem.getInfo())) {
				mVGDescription.setVisibility(View.VISIBLE);
			} else {
				mVGDescription.setVisibility(View.GONE);
			}
		}

		return status;
	}

	/**
	 * Reports hidden whenever the panel is not actually on screen. That includes a hidden
	 * ancestor, not only a call to setBarHidden(true).
	 */
	public boolean isBarHidden() {
		if (mVGDescription.isShown()) {
			return false;
		} else {

			return true;
		}
	}

	public void enableVideoFullScreen(ViewGroup content){		
		mWVDescription.setWebChromeClient( new VideoEnabledWebChromeClient(content));
	}
	
	private void updateUI() {

		updatePageDescription();
	}

	// update the description field
	synchronized private void updatePageDescription() {

		mWVDescription.setTag(mItem);

		if (mItem != null && StringUtils.isNotEmpty(mItem.getInfo())) {

			final String content = mItem.getInfo();

			WebUtils.setDescription(mWVDescription, content);

            // Zoom is set up only when there is content: pinch zoom is on and the on-screen zoom
            // controls are hidden.
            mWVDescription.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            mWVDescription.getSettings().setSupportZoom(true);
            mWVDescription.getSettings().setBuiltInZoomControls(true);
            mWVDescription.getSettings().setDisplayZoomControls(false);

			mWVDescription.setExternalLinks(mItem.getNewSiteLinks());
		}
	}

	@Override
	public void onGlobalLayout() {
		// Called on every layout pass. A height of zero means the panel is not laid out yet or is
		// gone, so it is skipped.
		final int targetHeight = mVGDescription.getHeight();
		if (targetHeight > 0) {
			// The cap is 60 percent of the device height, divided first: a height of 1920 gives
			// 1920/10*6 = 1152. A 1000 tall panel is left alone, while a 1300 tall one is set to
			// 1152.
			final int maxHeight = AppCore.getInstance().getDeviceHeight() / 10 * 6;
			if (targetHeight > maxHeight) {
				final ViewGroup.LayoutParams params = mVGDescription.getLayoutParams();
				params.height = maxHeight;
				mVGDescription.setLayoutParams(params);
				mVGDescription.requestLayout();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// the listener sits in the window's observer, which outlives a discarded page
		getViewTreeObserver().removeOnGlobalLayoutListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// re-apply the loaded bitmap

		if (mBitmap != null) {
			// Applies the kept bitmap again whenever window focus changes, whether it is gained or
			// lost.
			mImageView.setImageBitmap(mBitmap);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {

		// The context is cast, so this view must be hosted by a GalleryPreviewActivity.
		GalleryPreviewActivity context = (GalleryPreviewActivity) getContext();

		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

			// Press and release both ask the activity to show the bar; they differ only in the
			// second flag.
			context.showBar(true, false);

		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

			context.showBar(true, true);

		}

		// Returning false lets the web view still handle the touch itself, for example scrolling
		// and zoom.
		return false;
	}
}
