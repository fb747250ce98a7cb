/*
 * Declares four string constants, each holding its own name, as an interface's implicitly static
 * final fields.
 */
package com.prisalor.constants;

public interface Tags {
    String SCROLLING_MENU_ITEM_BACKGROUND = "SCROLLING_MENU_ITEM_BACKGROUND";
    String MENUDRAWER_GRID_VIEW = "MENUDRAWER_GRID_VIEW";
    String MENUDRAWER_LIST_VIEW = "MENUDRAWER_LIST_VIEW";
    String CAROUSEL_WITH_FADE_ANIMATION = "CAROUSEL_WITH_FADE_ANIMATION";
}
