/*
 * Holds start and end points plus an integer point-type code.
 */
package com.galrero.fenrira.customui.render.line;

import android.graphics.PointF;

public class PPoint{
    private PointF startPoint;
    private PointF endPoint;
    /**
     * 点类型
     */
    private int type;
}
