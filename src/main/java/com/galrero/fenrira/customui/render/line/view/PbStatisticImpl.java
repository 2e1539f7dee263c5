/*
 * Manages a single PbStatisticLineView inside a host ViewGroup. addDrawView creates the view if
 * needed, wires in the touch handler, controller, limit and a new PbStatisticLine, and attaches
 * the view once. removeDrawView clears and detaches the view, drops it and ends statistic mode, so
 * a later addDrawView builds a fresh view. The remaining methods forward calls only while a view
 * exists.
 */
package com.galrero.fenrira.customui.render.line.view;

import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.customui.render.IPStatisticTouchEvent;
import com.galrero.fenrira.customui.render.line.IPLimitInput;
import com.galrero.fenrira.customui.render.line.lines.PbLineItem;
import com.galrero.fenrira.customui.render.line.lines.PbStatisticLine;

public class PbStatisticImpl {

    public PbStatisticLineView drawingView;


    private static final String TAG = "PbStatisticImpl";
    private IPStatisticTouchEvent touchEvent;

    private PbLineItem createLineItem() {
        return new PbStatisticLine();
    }

    public void addDrawView(ViewGroup container, IPLimitInput limit, IPStatisticTouchEvent touchEvent) {
        if (container == null) {
            return;
        }
        // The view is reused between calls, but each call installs a new line item in it.
        if (drawingView == null) {
            drawingView = new PbStatisticLineView(container.getContext());
        }
        this.touchEvent = touchEvent;
        drawingView.setStatisticTouchEvent(touchEvent);
        drawingView.setController(this);
        drawingView.setLineItem(createLineItem());
        // indexOfChild keeps the same view from being added twice to this container.
        if (container.indexOfChild(drawingView) == -1) {
            PbLog.d("PbLineDataManager", " addDrawView to:" + container);
            container.addView(drawingView);
        }
        drawingView.setLimit(limit);
    }

    public View getDrawView() {
        return drawingView;
    }

    public void invalidateLineDraw() {
        if (drawingView != null) {
            PbLog.d(TAG, "invalidateLineDraw: ");
            drawingView.invalidate();
        }
    }

    public void onActionUp() {
        if (drawingView != null) {
            drawingView.onActionUp();
        }
    }

    public void removeDrawView() {
        // Acts only on an attached view; a view that was never added to a parent stays referenced,
        // and removedView keeps returning false.
        if (drawingView != null) {
            ViewGroup parent = (ViewGroup) drawingView.getParent();
            if (parent != null) {
                drawingView.clearData();
                parent.removeView(drawingView);
                drawingView = null;
                if (touchEvent != null) {
                    touchEvent.exitStatisticMode();
                }
                PbLog.d("PbLineDataManager", " removeDrawView from:" + parent);
            }
        }
    }


    public boolean removedView() {
        return drawingView == null;
    }

    /**
     * Applies only to the current view, so it must be called after addDrawView; a view recreated
     * later does not inherit the callback.
     */
    public void setRemoveCallback(RemoveCallback removeCallback) {
        if (drawingView != null) {
            drawingView.setRemoveCallback(removeCallback);
        }

    }

}
