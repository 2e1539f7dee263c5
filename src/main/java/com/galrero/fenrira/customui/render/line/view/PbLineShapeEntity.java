/*
 * Holds a shape type, name and resource name; isEmpty is true when type is 0 or either string is
 * empty.
 */
package com.galrero.fenrira.customui.render.line.view;

import android.text.TextUtils;

public class PbLineShapeEntity {
    public int type;
    public String name;
    public String resName;

    public boolean isEmpty() {
        return type == 0 || TextUtils.isEmpty(name) || TextUtils.isEmpty(resName);
    }
}
