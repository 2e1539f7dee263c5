/*
 * Links a row view id to a quote field id; defaultColor true, the default, makes the adapters also
 * apply the field's computed color.
 */
package com.galrero.fenrira.customui.push;

public class PbFieldPair {
    public boolean defaultColor = true;
    public int resId;
    public int fieldId;

    public PbFieldPair(int res, int fieldid, boolean defaultColor) {
        this.resId = res;
        this.fieldId = fieldid;
        this.defaultColor = defaultColor;
    }

    public PbFieldPair(int res, int fieldid) {
        this(res, fieldid, true);
    }

}
