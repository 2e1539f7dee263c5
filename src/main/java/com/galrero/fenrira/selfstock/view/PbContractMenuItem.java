/*
 * Holds one menu entry's numeric id and title, and rejects negative ids when the entry is
 * constructed.
 */
package com.galrero.fenrira.selfstock.view;

public class PbContractMenuItem {
    public int menuId;
    public String menuText;

    /***
     * 创建菜单项目
     *
     * @param id 菜单项id，不能小于0
     * @param title 菜单项标题
     */
    public PbContractMenuItem(int id, String title){
        // An id of 0 is accepted; -1 throws IllegalArgumentException.
        if (id < 0) {
            throw new IllegalArgumentException("menuId 不能小于0！");
        }
        menuId = id;
        menuText = title;
    }
}
