/*
 * Tests GalleryPreviewActivity against images served by the local CMS server. Opening an album at
 * a position shows that item's image and its HTML description in a WebView. Clicks on the image
 * toggle the description bar, and swipes move between pages. Each test passes the album in an
 * intent, then waits on the main looper through CmsServerTest.waitFor for image loads and scroll
 * animations. That waiting is needed because nothing draws the window here and network answers
 * arrive through the looper.
 */
package com.prisalor.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app_pmuwc.layout.R;
import com.prisalor.CmsServerTest;
import com.prisalor.api.network.UrlWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryPreviewActivityTest extends CmsServerTest {

    /**
     * The preview URL is built from UrlWrapper's host, so images come from the local server under
     * gallery/. A '../' path reaches outside that folder.
     */
    private static GalleryData.Item item(String image, String info) {
        GalleryData.Item item = new GalleryData.Item();
        item.setPreviewUrl(UrlWrapper.getInstance().getHost() + "gallery/" + image);
        item.setInfo(info);
        return item;
    }

    /**
     * Puts the items in a GalleryAlbum and passes it, with the start position, as intent extras
     * before the activity is created and resumed.
     */
    private static GalleryPreviewActivity open(int position, GalleryData.Item... items) {
        List<GalleryData.Item> list = new ArrayList<>();
        for (GalleryData.Item item : items) {
            list.add(item);
        }
        GalleryAlbum album = new GalleryAlbum();
        album.setItems(list);
        Intent intent = new Intent().putExtra(GalleryPreviewActivity.EXTRA_ALBUM, album)
                .putExtra(GalleryPreviewActivity.EXTRA_POSITION, position);
        return Robolectric.buildActivity(GalleryPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheItemAtThePositionAndTogglesTheBar() throws Exception {
        GalleryPreviewActivity activity = open(1, item("one.png", "<p>First</p>"), item("two.png", "<b>Second</b>"));
        ImageView image = activity.findViewById(R.id.preview_image_view);
        View bar = activity.findViewById(R.id.vgDescription);
        View text = activity.findViewById(R.id.gallery_text_preview);

        View progress = activity.findViewById(R.id.progressBar);
        // The single-argument waitFor fails the test if the progress bar never turns INVISIBLE.
        waitFor(() -> progress.getVisibility() == View.INVISIBLE);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        // Position 1 selects the second item, whose description is loaded into the WebView as
        // given.
        assertEquals("<b>Second</b>", shadowOf((android.webkit.WebView) text).getLastLoadDataWithBaseURL().data);
        assertTrue(bar.isShown());

        // Each click on the image flips the bar.
        image.performClick();
        assertFalse(bar.isShown());
        image.performClick();
        assertTrue(bar.isShown());

        // lifting a finger from the description hides the bar after a while
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(bar.isShown());
        // The bar is still shown right after ACTION_UP and is gone once four seconds of looper
        // time have run the delayed hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(bar.isShown());
    }

    // a quick drag across the pager, in fractions of its width
    private static void swipe(ViewPager pager, float fromX, float toX) {
        // All events share one down time, and the 20 ms steps across 0.1 to 0.9 of the width make
        // a fast fling rather than a slow drag.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX * pager.getWidth(), 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX * pager.getWidth(), 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, toX * pager.getWidth(), 10, 0));
    }

    // Waits for the pager to rest on a page with its image loaded, then checks the page.
    private static View assertShows(ViewPager pager, int imageWidth, String info) throws Exception {
        // A one-element array lets the lambda hand the found page back.
        View[] shown = new View[1];
        waitFor(() -> {
            pager.computeScroll(); // a frame: nothing draws the window here
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The page whose left edge equals the pager's scroll offset is the one at rest in
                // view. The wait ends only once that page's image has a drawable.
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    shown[0] = pager.getChildAt(i);
                    return ((ImageView) shown[0].findViewById(R.id.preview_image_view)).getDrawable() != null;
                }
            }
            return false;
        });
        ImageView image = shown[0].findViewById(R.id.preview_image_view);
        // The bitmap width tells which of the served images is on the page.
        assertEquals(imageWidth, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(info, shadowOf((android.webkit.WebView) shown[0].findViewById(R.id.gallery_text_preview))
                .getLastLoadDataWithBaseURL().data);
        return shown[0];
    }

    @Test
    public void swipesThroughTheAlbumFromThePosition() throws Exception {
        GalleryPreviewActivity activity = open(1, item("one.png", "<p>First</p>"), item("two.png", "<b>Second</b>"),
                item("../images/banner1.png", "<i>Third</i>"));
        // The pager is reached from the description bar three parents up.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vgDescription).getParent().getParent().getParent();
        // The album opens on the second image, which is 60 px wide.
        assertShows(pager, 60, "<b>Second</b>");
        // Dragging right shows the previous page, the first item.
        swipe(pager, 0.1f, 0.9f);
        View first = assertShows(pager, 80, "<p>First</p>");
        // Two left drags pass the second item and land on the third.
        swipe(pager, 0.9f, 0.1f);
        swipe(pager, 0.9f, 0.1f);
        assertShows(pager, 64, "<i>Third</i>");

        // the page left behind no longer caps its description on the window's layouts
        waitFor(() -> {
            pager.computeScroll();
            return first.getParent() == null;
        });
        View firstBar = first.findViewById(R.id.vgDescription);
        // A tall layout on the detached bar, followed by a global layout on the pager's tree, must
        // leave its height at WRAP_CONTENT.
        firstBar.layout(0, 0, 100, 5000);
        pager.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, firstBar.getLayoutParams().height);
    }

    @Test
    public void itemWithoutInfoKeepsTheBarGoneAndReportsAFailedImage() throws Exception {
        // Position 0, with an image the server does not have and no info.
        GalleryPreviewActivity activity = open(0, item("missing.png", null));
        View bar = activity.findViewById(R.id.vgDescription);

        assertFalse(bar.isShown());
        // Null info means nothing was ever loaded into the WebView.
        assertNull(shadowOf((android.webkit.WebView) activity.findViewById(R.id.gallery_text_preview))
                .getLastLoadDataWithBaseURL());
        // Without info, clicking the image does not bring the bar up.
        activity.findViewById(R.id.preview_image_view).performClick();
        assertFalse(bar.isShown());

        // The failed image load is reported by a toast.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.gallery_image_failed), ShadowToast.getTextOfLatestToast());

        // a page made without an item keeps its empty layout
        GalleryItemView empty = new GalleryItemView(activity, null, null, null, activity, activity);
        empty.setBarHidden(false);
        assertEquals(View.GONE, empty.findViewById(R.id.vgDescription).getVisibility());
    }
}
