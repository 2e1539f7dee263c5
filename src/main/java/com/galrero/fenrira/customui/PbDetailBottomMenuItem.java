/*
 * Holds the settings for one button in the detail bottom menu popup. A value of -1 for the icon or
 * background makes the popup skip that resource.
 */
package com.galrero.fenrira.customui;

public class PbDetailBottomMenuItem {
    public boolean isEnable = true;
    public String menuText = "";
    public int menuId = -1;
    public int menuBGId = -1;
    public int menuLeftIconId = -1;
    public int menuTextColor = 0xffffff;
    public float menuTextSize = 15.0f;

    public PbDetailBottomMenuItem() {
    }
}
