/*
 * Ids 1 to 9 for the operations that can be applied to drawn lines, with a table from each id to
 * its display name.
 */
package com.galrero.fenrira.customui.render.line;

import android.util.SparseArray;

/**
 * 画线工具操作类型定义
 */
public interface PbOperateType {
    int LOCK_LINE = 1;  //锁定画线
    int UNLOCK_LINE = 2;  //取消锁定
    int DELETE_LINE = 3;  //删除画线
    int DELETE_ALL_LINE = 4;  //删除全部
    int HIDE_ALL_LINE = 5;  //隐藏全部
    int SHOW_ALL_LINE = 6;  //显示全部

    int DELETE_NODE = 7;  //删除节点
    int CANCEL_POLY_DRAWING = 8 ;  //取消画折线
    int COMPLETE_POLY_DRAWING = 9 ;  //画完折线

    /**
     * A raw SparseArray, so get returns Object and callers must cast the name to String.
     */
    SparseArray mapName = new SparseArray() {
        {
            put(LOCK_LINE, "锁定画线");
            put(UNLOCK_LINE, "取消锁定");
            put(DELETE_LINE, "删除画线");
            put(DELETE_ALL_LINE, "删除全部");
            put(HIDE_ALL_LINE, "隐藏全部");
            put(SHOW_ALL_LINE, "显示全部");
            put(DELETE_NODE, "删除节点");
            put(CANCEL_POLY_DRAWING, "取消画线");
            put(COMPLETE_POLY_DRAWING, "完成画线");
        }
    };
}
