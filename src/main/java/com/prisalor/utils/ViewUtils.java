/*
 * Small view helpers: loading the configured font from the app's files, a long toast, hiding the
 * keyboard, a downward swipe that starts search, and dp-to-pixel conversion.
 */
package com.prisalor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The font set in CalligraphyConfig, read from the app's files, or null when there is none.
     */
    public static Typeface getDefaultFont(Context context) {
        String fontPath = CalligraphyConfig.get().getFontPath();
        if (fontPath == null) {
            return null;
        }
        // The font path is taken relative to the app's files directory, not its assets; a missing
        // file gives null instead of an exception.
        File file = new File(context.getFilesDir(), fontPath);
        return file.exists() ? Typeface.createFromFile(file) : null;
    }

    public static void showCustomToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void closeKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so the view must be attached to a window for the
        // keyboard to close.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A swipe down over the screen opens the activity's search.
     */
    public static GestureDetector getGlobalSearchGestureListener(final Activity activity) {
        return new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Counts only downward flings that move faster vertically than horizontally: e2
                // lies below e1 and the vertical speed is above the horizontal one. e1 can be
                // null, so it is checked first.
                if (e1 != null && e2.getY() > e1.getY() && velocityY > Math.abs(velocityX)) {
                    return activity.onSearchRequested();
                }
                return false;
            }
        });
    }

    public static int dpToPx(Context context, int dp) {
        // Truncates toward zero: 3 dp at density 1.5 gives 4.5, which becomes 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPxAccurate(Context context, float dp) {
        // Rounds instead of truncating, so the same 3 dp at density 1.5 gives 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
