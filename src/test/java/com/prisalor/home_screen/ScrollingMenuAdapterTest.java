/*
 * Checks ScrollingMenuAdapter in grid and list modes over buttons made from the tabs MainActivity
 * loads from the local server. In both modes, blank items come before the tabs and are returned as
 * null items. The test checks the counts, a cell's label text and colour, and that the label sits
 * above the darkening overlay. It also checks that the grid cell's background image loads.
 */
package com.prisalor.home_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app_pmuwc.layout.R;
import com.prisalor.CmsServerTest;
import com.prisalor.api.navigation.TabButton;
import com.prisalor.app.AppCore;
import com.prisalor.main.MainActivity;
import com.prisalor.model.Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollingMenuAdapterTest extends CmsServerTest {
    @Test
    public void gridAndListShowTabsAfterBlanks() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tabs come from the server through the main looper, so the test waits until the list
        // is filled.
        waitFor(() -> !AppCore.getInstance().getTabs().isEmpty());
        List<TabButton> buttons = new ArrayList<>();
        for (Tab tab : AppCore.getInstance().getTabs()) {
            buttons.add(new TabButton(activity, tab));
        }
        ScrollingMenuAdapter grid = new ScrollingMenuAdapter(activity, buttons,
                AppCore.getInstance().getAppSettings().getUiSettings(), true);
        // In grid mode the count is 7 and position 1 is blank, while position 3 holds the Events
        // tab.
        assertEquals(7, grid.getCount());
        assertNull(grid.getItem(1));
        ViewGroup cell = (ViewGroup) grid.getView(3, null, null);
        TextView title = cell.findViewById(R.id.navigation_text_view);
        assertEquals("Events", title.getText().toString());
        // The label colour is compared as an exact ARGB int.
        assertEquals(0xFFFFEB3B, title.getCurrentTextColor());
        // the label is drawn over the darkening overlay, not under it
        assertTrue(cell.indexOfChild(title) > cell.indexOfChild(cell.findViewById(R.id.view_selection_overlay)));
        ImageView banner = cell.findViewById(R.id.ivBackground);
        // The banner image loads asynchronously, and waitFor fails the test if it never arrives.
        waitFor(() -> banner.getDrawable() != null);

        ScrollingMenuAdapter list = new ScrollingMenuAdapter(activity, buttons,
                AppCore.getInstance().getAppSettings().getUiSettings(), false);
        // List mode counts one fewer, 6, with position 0 blank and the first tab, Home, at
        // position 1.
        assertEquals(6, list.getCount());
        assertNull(list.getItem(0));
        ViewGroup row = (ViewGroup) list.getView(1, null, null);
        TextView first = row.findViewById(R.id.navigation_text_view);
        assertEquals("Home", first.getText().toString());
        // The list row keeps the same drawing order as the grid cell.
        assertTrue(row.indexOfChild(first) > row.indexOfChild(row.findViewById(R.id.view_selection_overlay)));
    }
}
