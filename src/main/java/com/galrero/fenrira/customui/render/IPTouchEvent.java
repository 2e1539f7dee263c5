/*
 * Exposes the scroll direction, a night mode value and whether a pop-up is shown.
 */
package com.galrero.fenrira.customui.render;

public interface IPTouchEvent {
    public boolean isScrollingLeft();

    public int getNightMode();

    boolean isPopWindowShown();
}
