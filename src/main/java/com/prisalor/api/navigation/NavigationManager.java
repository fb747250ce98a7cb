package com.prisalor.api.navigation;
/* SKELETON: replaced by the owner of this package. */
public class NavigationManager {
    public NavigationManager(android.app.Activity a, boolean b, boolean allowTabTint) { }
    public void setTabTitleSizeScale(float f) { }
    public void setTabBackgroundOpacity(float f) { }
    public void setTabInterSpacing(int i) { }
    public void setRowTabsItems(java.util.List<com.prisalor.model.Tab> t) { }
    public void addLayoutTo(android.view.ViewGroup v) { }
    public void setTabsLimit(int l) { }
    public void updateTabs() { }
    public void resetTabsSelection() { }
}
