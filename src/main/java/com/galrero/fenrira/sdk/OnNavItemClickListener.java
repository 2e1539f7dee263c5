package com.galrero.fenrira.sdk;

/**
 * Callback for taps on main navigation items, set through
 * FenriRaController.setOnNavItemClickListener.
 */
public interface OnNavItemClickListener {
    /**
     * 导航项点击回调
     * @param id 被点击导航项的id
     */
    public void onNavItemClick(int id);
}
