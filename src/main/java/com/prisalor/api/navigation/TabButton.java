package com.prisalor.api.navigation;
/* SKELETON: replaced by the owner of this package. */
public class TabButton extends android.widget.FrameLayout {
    public TabButton(android.content.Context c) { super(c); }
    public com.prisalor.model.Tab getTab() { return null; }
}
