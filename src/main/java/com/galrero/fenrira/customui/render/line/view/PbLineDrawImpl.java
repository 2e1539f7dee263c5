/*
 * Connects a single PbDrawingView, used for editing chart lines, to the line store in
 * PbLineDataManager, which keeps lines per contract and per cycle. addDrawView creates the view on
 * first use, attaches it to a container and loads the stored lines for the given cycle.
 * removeDrawView, changeBetweenCycle and onStockExit copy the view's lines back into the store
 * before those lines are replaced or detached. The two IPDrawingLineData providers split the work
 * by mode: outside edit mode the chart draws the stored lines, while in edit mode the chart gets
 * none and the magnifier draws the view's current items. Most other methods forward to the view
 * and do nothing while it is null.
 */
package com.galrero.fenrira.customui.render.line.view;

import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.customui.render.IPMagnifierTouchEvent;
import com.galrero.fenrira.customui.render.klineview.IPDrawingLineData;
import com.galrero.fenrira.customui.render.line.DrawSelectionListener;
import com.galrero.fenrira.customui.render.line.IPLimitInput;
import com.galrero.fenrira.customui.render.line.PbLineDataManager;
import com.galrero.fenrira.customui.render.line.PbLineFocusChangeListener;
import com.galrero.fenrira.customui.render.line.lines.PbLineItem;

import java.util.LinkedList;
import java.util.List;

public class PbLineDrawImpl {
    /**
     * The requested edit state; isEditMode only honors it while the drawing view exists and is
     * visible.
     */
    public boolean editMode;

    /**
     * Providers handed to the chart, created lazily by the getters below.
     */
    public IPDrawingLineData drawLines;
    public IPDrawingLineData magnifierLines;

    /**
     * Created on the first addDrawView and reused afterwards; null until then.
     */
    public PbDrawingView drawingView;

    public IPDrawingLineData getDrawLines() {
        // The provider is created once and cached, so callers keep the same instance; it reads
        // edit state each time it is invoked, not when it is created.
        if (drawLines == null) {
            drawLines = (stock, viewType) -> getEditDrawLines(stock, viewType);
        }
        return drawLines;
    }

    public void onVolumeUp() {
        if (drawingView != null) {
            drawingView.onVolumeUp();
        }
    }

    public void onVolumeDown() {
        if (drawingView != null) {
            drawingView.onVolumeDown();
        }
    }

    public void onActionUp() {
        if (drawingView != null) {
            drawingView.tapOnBlankSpace();
        }
    }

    public IPDrawingLineData getMagnifierLines() {
        if (magnifierLines == null) {
            magnifierLines = (stock, viewType) -> getMagnifierDrawLines(stock, viewType);
        }
        return magnifierLines;
    }

    private List getEditDrawLines(PbStockRecord stockRecord, int viewType) {
        // In edit mode the chart gets null instead of stored lines. Otherwise it gets the stored
        // lines for the stock, with viewType used as the cycle key.
        if (isEditMode()) {
            return null;
        }
        return getContractLines(stockRecord, viewType);
    }

    private List getMagnifierDrawLines(PbStockRecord stockRecord, int viewType) {
        // The magnifier sees the drawing view's items only in edit mode, and null otherwise.
        if (isEditMode() && drawingView != null) {
            return drawingView.getLineItems(true);
        }
        return null;
    }

    public DrawSelectionListener getDrawSelectionListener() {
        // Returns the drawing view itself as the listener, so this is null until addDrawView has
        // run.
        return drawingView;
    }

    public boolean isEditMode() {
        // All three must hold: a view exists, it is VISIBLE, and editMode is set. A hidden view
        // counts as not editing even when the flag is true.
        if (drawingView == null) {
            return false;
        }
        if (drawingView.getVisibility() != View.VISIBLE) {
            return false;
        }
        return editMode;
    }

    /**
     * 编辑模式下切换周期: 保存原周期的画线数据, 并载入目标周期的画线数据
     */
    public void changeBetweenCycle(PbStockRecord stockRecord, int cycle, int keyTick) {
        // Acts only in edit mode. The view's lines are copied and stored under cycle before
        // setLineItems replaces them with the lines stored under keyTick; reversing the order
        // would lose the current edits.
        if (drawingView != null && isEditMode()) {
            drawingView.clearDrawingView();
            LinkedList<PbLineItem> items = drawingView.getCopyLineItemsForSave();
            saveContractLines(stockRecord, cycle, items);
            LinkedList<PbLineItem> contractLines = getContractLines(stockRecord, keyTick);
            drawingView.setLineItems(contractLines);
        }
    }

    public void setDrawFocusListener(PbLineFocusChangeListener pbLineFocusChangeListener) {
        if (drawingView != null) {
            drawingView.setDrawFocusListener(pbLineFocusChangeListener);
        }
    }

    public void invalidateLineDraw() {
        if (drawingView != null && isEditMode()) {
            drawingView.invalidate();
        }
    }

    public void removeDrawView(ViewGroup container, IPLimitInput pbLimitSet) {
        if (container == null) {
            return;
        }
        // Acts only if the view is a child of this container, so a call for another container, or
        // a second call, has no effect.
        if (drawingView != null && container.indexOfChild(drawingView) != -1) {
            LinkedList<PbLineItem> items = drawingView.getCopyLineItemsForSave();
            // Lines are saved before setLineItems(null) drops them; pbLimitSet must be non-null
            // here because it supplies the stock and the cycle.
            saveContractLines(pbLimitSet.getStockRecord(), pbLimitSet.getCycle(), items);
            // References to the limit, the lines and the magnifier listener are cleared before the
            // view is detached.
            drawingView.setLimit(null);
            drawingView.setLineItems(null);
            drawingView.clearDrawingView();
            drawingView.setMagnifierListener(null);
            container.removeView(drawingView);
            PbLog.d("PbLineDataManager", " removeDrawView from:" + container);
        }
    }

    public void addDrawView(ViewGroup container, IPLimitInput pbLimitSet, int cycle, IPMagnifierTouchEvent magnifierTouchEvent) {
        if (container == null) {
            return;
        }
        if (drawingView == null) {
            // The view is built with the first container's context and is kept for later
            // containers.
            drawingView = new PbDrawingView(container.getContext());
        }
        // An Android view can have only one parent, so the view must be removed from an earlier
        // container before it is added to a new one.
        if (container.indexOfChild(drawingView) == -1) {
            //没有添加到容器中, 就添加进去
            PbLog.d("PbLineDataManager", " addDrawView to:" + container);
            container.addView(drawingView);
        }
        //每次添加的时候, 都更新数据
        drawingView.setLimit(pbLimitSet);
        // Loads the stored lines for the stock and cycle, replacing whatever the view held; unlike
        // removeDrawView, nothing is saved first.
        LinkedList<PbLineItem> contractLines = getContractLines(pbLimitSet.getStockRecord(), cycle);
        drawingView.setLineItems(contractLines);
        drawingView.setMagnifierListener(magnifierTouchEvent);
    }

    /**
     * 退出合约时保存该合约的画线数据
     */
    public void onStockExit(PbStockRecord iStock, int cycle) {
        if (iStock == null) {
            return;
        }
        PbLog.d("PbLineDataManager", " onStockExit. code:" + iStock.ContractID);
        // Without a view nothing is saved, not even to local storage. The view's lines go into the
        // in-memory map under cycle first, so the local write for the stock includes them.
        if (drawingView != null) {
            LinkedList<PbLineItem> items = drawingView.getCopyLineItemsForSave();
            saveContractLines(iStock, cycle, items);
            PbLineDataManager.getInstance().saveLinesDataToLocal(iStock);
        }
    }

    public void onStockChanged(PbStockRecord iStock) {
        if (iStock == null) {
            return;
        }
        PbLog.d("PbLineDataManager", " onStockChanged. code:" + iStock.ContractID);
        // The manager's lines are cleared before the new contract's lines are read from local
        // storage.
        PbLineDataManager.getInstance().clearLines();
        PbLineDataManager.getInstance().readLinesDataFromLocal(iStock);
    }

    /**
     * Both helpers go through the PbLineDataManager singleton, keyed by contract and cycle.
     */
    private void saveContractLines(PbStockRecord iStock, int cycle, LinkedList<PbLineItem> items) {
        PbLineDataManager.getInstance().saveContractLinesToMap(iStock, cycle, items);
    }

    private LinkedList<PbLineItem> getContractLines(PbStockRecord iStock, int cycle) {
        return PbLineDataManager.getInstance().getContractLinesFromMap(iStock, cycle);
    }

    public void setEditMode(boolean isVisible) {
        // The flag is kept even when there is no view, so isEditMode can use it once a view is
        // added and visible; an existing view is told directly.
        this.editMode = isVisible;
        if (drawingView != null) {
            drawingView.setEditMode(editMode);
        }
    }

    public void setMagnifierTouchEvent(IPMagnifierTouchEvent magnifierTouchEvent) {
        if (drawingView != null) {
            drawingView.setMagnifierListener(magnifierTouchEvent);
        }
    }
}
