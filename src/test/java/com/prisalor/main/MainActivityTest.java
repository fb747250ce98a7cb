package com.prisalor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.app_pmuwc.layout.R;
import com.prisalor.CmsServerTest;
import com.prisalor.app.AppCore;
import com.prisalor.home_screen.HomePartLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends CmsServerTest {
    @Test
    public void appStartsAndShowsDownloadedTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(AppCore.getInstance());
        // The activity's layout is the first child of the content frame, and the test expects the
        // tab content to be that layout's second child.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup container = (ViewGroup) root.getChildAt(1);
        // Children appear only once the tabs are loaded, so the test polls before inspecting the
        // container.
        waitFor(() -> container.getChildCount() > 0);
        assertEquals(5, AppCore.getInstance().getTabs().size());
        assertTrue(container.getChildAt(0) instanceof HomePartLayout);
        // the first tab cell shows the settings' button colour solid, under its white label
        ViewGroup row = (ViewGroup) ((ViewGroup) container.findViewById(R.id.bottom_navig_conrol_container_row1)).getChildAt(0);
        // getCurrent gives the drawable for the cell's present state, so a state-list background
        // still yields a ColorDrawable whose colour can be compared.
        assertEquals(0xFF1E88E5, ((ColorDrawable) row.getChildAt(0).getBackground().getCurrent()).getColor());
    }
}
