/*
 * Checks that HomePartLayout fills a grid of rows and columns with the app's tabs and pads the
 * remaining cells with blank tabs. MainActivity is started so that the app loads its tabs from the
 * local server. The test waits for them, configures a 3 by 3 grid and checks each cell's label,
 * along with the hidden fourth row.
 */
package com.prisalor.home_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.app_pmuwc.layout.R;
import com.prisalor.CmsServerTest;
import com.prisalor.api.navigation.TabButton;
import com.prisalor.app.AppCore;
import com.prisalor.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePartLayoutTest extends CmsServerTest {
    @Test
    public void rowsArePaddedWithBlankTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tabs arrive through the main looper after the server answers, and waitFor idles the
        // looper until the list is not empty.
        waitFor(() -> !AppCore.getInstance().getTabs().isEmpty());
        HomePartLayout layout = new HomePartLayout(activity);
        layout.setTabs(AppCore.getInstance().getTabs());
        // Three rows by three columns give nine cells.
        layout.setRowCount(3);
        layout.setColumnCount(3);
        layout.setSpacing(4, 4);
        layout.setTabTitleSizeScale(1.0f);
        layout.setupView(activity);

        // five tabs: a full row, two tabs and a blank, then a row of blanks
        String[][] expected = {{"Home", "Events", "Gallery"}, {"Messages", "Scanner", null}, {null, null, null}};
        int[] rowIds = {R.id.bottom_navig_conrol_container_row1, R.id.bottom_navig_conrol_container_row2,
                R.id.bottom_navig_conrol_container_row3};
        for (int row = 0; row < 3; row++) {
            // Each row container holds one ViewGroup whose children are the cells.
            ViewGroup cells = (ViewGroup) ((ViewGroup) layout.findViewById(rowIds[row])).getChildAt(0);
            assertEquals(3, cells.getChildCount());
            for (int column = 0; column < 3; column++) {
                TabButton button = (TabButton) cells.getChildAt(column);
                if (expected[row][column] == null) {
                    // A blank cell's tab has a null id.
                    assertNull(button.getTab().getId());
                } else {
                    assertEquals(expected[row][column], button.getTab().getLabel());
                }
            }
        }
        // Only three rows were requested, so the fourth container is hidden.
        assertEquals(View.GONE, layout.findViewById(R.id.bottom_navig_conrol_container_row4).getVisibility());
    }
}
