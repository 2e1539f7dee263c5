/*
 * Callback contract for a title-item click and for selecting or showing a page by index.
 */
package com.galrero.fenrira.hq.myhq.interfaces;

public interface OnMineHQTitleClickListener {
    void onMineHQTitleItemClick(int index);

    void showMineHQPageByIndex(int index);

    void setMineHQCurrentIndex(int index);
}
