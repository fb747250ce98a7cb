/*
 * Applies colours to buttons through one shared instance; getInstance does not use its context
 * argument. Text buttons get a transparent background and a text colour that changes when pressed.
 * Filled buttons get a background that switches to the disabled colour when the button is not
 * enabled.
 */
package com.prisalor.common.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/**
 * Styles buttons: text buttons in a colour (and a pressed colour), or filled buttons with a
 * colour for the disabled state.
 */
public class BZButtonStyle {
    private static final BZButtonStyle INSTANCE = new BZButtonStyle();

    public static BZButtonStyle getInstance(Context context) {
        return INSTANCE;
    }

    public void apply(int textColor, Button button) {
        apply(textColor, textColor, button);
    }

    public void apply(int textColor, int pressedTextColor, Button button) {
        button.setBackgroundColor(Color.TRANSPARENT);
        BZTextViewStyle.getInstance(button.getContext()).apply(textColor, button);
        // Set after BZTextViewStyle, so this state list replaces any text colour that call set.
        // The pressed entry comes first because the empty set matches every state.
        button.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressedTextColor, textColor}));
    }

    public void apply(int backgroundColor, int textColor, int disabledColor, Button button) {
        StateListDrawable background = new StateListDrawable();
        // The disabled state is added before the empty set, which matches any state and would
        // otherwise always win.
        background.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(disabledColor));
        background.addState(new int[]{}, new ColorDrawable(backgroundColor));
        button.setBackground(background);
        BZTextViewStyle.getInstance(button.getContext()).apply(textColor, button);
    }
}
