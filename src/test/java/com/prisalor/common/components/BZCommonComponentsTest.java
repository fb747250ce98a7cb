/*
 * Exercises the shared section and table-row widgets inside a real
 * CommonBackgroundFragmentActivity that Robolectric builds. A section's header click collapses and
 * expands its content, and a row's setInfo shows only the parts it is given. A row measured in a
 * plain vertical LinearLayout takes its content's height, and setEditable swaps the name label for
 * an edit field. Each test builds its own widgets on the activity made in setUp and finds their
 * children by resource id.
 */
package com.prisalor.common.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app_pmuwc.layout.R;
import com.prisalor.app.AppCore;
import com.prisalor.common.activities.CommonBackgroundFragmentActivity;
import com.prisalor.model.UiSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BZCommonComponentsTest {
    /**
     * Minimal subclass that supplies a plain TextView as the content, so the section's own header
     * and toggle behaviour can be checked.
     */
    static class Section extends BZCommonSection {
        Section(Context context) {
            super(context);
        }

        @Override
        protected View getContentView() {
            return new TextView(getContext());
        }
    }

    private CommonBackgroundFragmentActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the widgets get an
        // attached, themed context.
        activity = Robolectric.buildActivity(CommonBackgroundFragmentActivity.class).setup().get();
    }

    /**
     * findViewById returns null for an id outside parent's tree, and the call on it then throws,
     * so a missing view also fails the test.
     */
    private static int visibility(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    @Test
    public void tappingHeaderTogglesContent() {
        Section section = new Section(activity);
        UiSettings ui = AppCore.getInstance().getAppSettings().getUiSettings();
        // The same settings object is used below to compute the expected collapsed background
        // colour.
        section.setUiSettings(ui);
        View header = section.findViewById(R.id.tvHeader);
        // A new section starts expanded.
        assertTrue(section.isExpanded());

        header.performClick();
        assertFalse(section.isExpanded());
        assertEquals(View.GONE, visibility(section, R.id.vgContent));
        CardView card = section.findViewById(R.id.vgBackground);
        // When the section is collapsed, the card takes the section background colour that matches
        // the activity's hasBackground() state.
        assertEquals(ui.getSectionBGColor(activity.hasBackground()), card.getCardBackgroundColor().getDefaultColor());

        header.performClick();
        assertTrue(section.isExpanded());
        assertEquals(View.VISIBLE, visibility(section, R.id.vgContent));
    }

    @Test
    public void setInfoShowsOnlyWhatIsGiven() {
        BZCommonTableItemLayout row = new BZCommonTableItemLayout(activity);
        // Only a drawable resource and a name are given, so the square icon shows that resource.
        // An empty sub-name hides tvSubName just as the null description hides tvDescription.
        row.setInfo(null, R.drawable.icon_icon, false, "Name", "", null, false);
        assertEquals(View.VISIBLE, visibility(row, R.id.vgIcon));
        ImageView icon = row.findViewById(R.id.ivIcon);
        assertEquals(R.drawable.icon_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, visibility(row, R.id.ivCircleIcon));
        assertEquals("Name", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.GONE, visibility(row, R.id.tvSubName));
        assertEquals(View.GONE, visibility(row, R.id.tvDescription));
        assertEquals(View.GONE, visibility(row, R.id.ivLine));

        // With a URL and the third argument true, the image goes to the circle view instead, and a
        // null name hides tvName.
        row.setInfo("http://localhost:1234/images/none.png", 0, true, null, "Sub", "Text", true);
        assertEquals(View.VISIBLE, visibility(row, R.id.ivCircleIcon));
        assertEquals(View.GONE, visibility(row, R.id.ivIcon));
        assertEquals(View.GONE, visibility(row, R.id.tvName));
        assertEquals(View.VISIBLE, visibility(row, R.id.tvDescription));

        // The literal text "null" as the URL, with no resource id, hides the whole icon group.
        row.setInfo("null", 0, false, "Name", null, null, true);
        assertEquals(View.GONE, visibility(row, R.id.vgIcon));
    }

    @Test
    public void rowInPlainLinearLayoutIsAsHighAsItsContent() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        BZCommonTableItemLayout row = new BZCommonTableItemLayout(activity);
        row.setInfo(null, R.drawable.icon_icon, false, "Name", "Sub", null, true);
        root.addView(row);
        // The exact 1080x1920 specs let the row stretch if it would. The checks require the row
        // and its selection overlay to match the height of vgRow's parent instead.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        int contentHeight = ((View) row.findViewById(R.id.vgRow).getParent()).getMeasuredHeight();
        assertEquals(contentHeight, row.getMeasuredHeight());
        assertEquals(contentHeight, row.findViewById(R.id.view_selection_overlay).getMeasuredHeight());
    }

    @Test
    public void editableAndPasswordModes() {
        BZCommonTableItemLayout row = new BZCommonTableItemLayout(activity);
        // The row turns editable with the password flag set: the edit field appears with
        // text-password input type and the name group hides.
        row.setEditable(true, true);
        assertEquals(View.VISIBLE, visibility(row, R.id.etName));
        assertEquals(View.GONE, visibility(row, R.id.vgName));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                row.getEditText().getInputType());

        // The one-argument form turns editing off and brings the name group back.
        row.setEditable(false);
        assertEquals(View.VISIBLE, visibility(row, R.id.vgName));
        assertEquals(View.GONE, visibility(row, R.id.etName));
    }
}
