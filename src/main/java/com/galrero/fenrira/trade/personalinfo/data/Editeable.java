/*
 * Mutable flags that the presenter sets before refreshing the view; all start false except
 * canModified.
 */
package com.galrero.fenrira.trade.personalinfo.data;

public class Editeable {
    /**
     * 判断是否为可编辑状态
     */
    public boolean isEditable = false;
    /**
     * 判断是否可以点击修改按钮
     */
    public boolean isModifyBtnClickable = false;
    /**
     * 判断是否处于编辑状态
     */
    public boolean isInEditingMode = false;
    /**
     * 是否可修改用户信息
     */
    public boolean canModified = true;
}
