/*
 * Supplies portrait and landscape layout IDs and an isPortrait flag.
 */
package com.galrero.fenrira.customui.render;

public interface IPortLandLayout {
    public int getPortraitLayoutID();
    public int getLandLayoutID();
    public boolean isPortrait();
}
