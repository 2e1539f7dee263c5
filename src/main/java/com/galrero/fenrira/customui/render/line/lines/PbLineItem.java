/*
 * Base type for one drawn chart line. It holds the line's market and contract keys, its type code,
 * pen and setting, the ordered control points the user places, and the edge segments that
 * subclasses rebuild each time they turn those points into paths. createNewLine maps a type code
 * to a subclass, and parseJson and toJSON move a line to and from a JSON object with Type, State
 * and EntImpl keys. Hit testing uses shared state: findSelectedPoint checks control points against
 * the point touch width, while isCloseWithEdge measures against the edges list, so a touch near
 * the line only registers after a subclass has filled edges in createPathFromControlPoints.
 */
package com.galrero.fenrira.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.line.Distance;
import com.galrero.fenrira.customui.render.line.PbLineConstants;
import com.galrero.fenrira.customui.render.line.PbLineType;
import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.fenrira.customui.render.line.data.Pen;
import com.galrero.fenrira.customui.render.line.data.Setting;
import com.galrero.fenrira.customui.render.line.view.PbDrawingView;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbLineItem implements Cloneable{
    public int marketId;
    public String extCode;
    public String contractId;

    public int lineType;           // 画线类型
    public ArrayList<PbLineRefText> refStrings; // 参考值数据
    public Pen paintAttrs;    // 画笔颜色设置等
    public Setting setting;
    // 画线的点信息
    public LinkedList<PbPoint> controlPoints; // 可控点，各画线有自己的可控点

    // 选中的控制点
    public int currentControlIndex = -1; // -1 : 无选中控制点
    /**
     * Edge segments in screen coordinates, used for edge hit testing. The list stays null until
     * the first addEdgeSegment, and clearSegments empties it but does not null it.
     */
    public LinkedList<PbSegment> edges;
    /**
     * Bit 8 (0x100) marks locked and bit 9 (0x200) marks hidden. The whole int is written to and
     * read back from the JSON State key.
     */
    public int state = 0; // 画线当前状态   0x0001 选中状态

    /**
     * Only creates the control point list. The public constructor chains here, so the list exists
     * before any point is added or parsed.
     */
    private PbLineItem() {
        controlPoints = new LinkedList<>();
    }
    public PbLineItem(int type) {
        this();
        lineType = type;
        // Pen and Setting are built from the type code, so each subclass constructor passes its
        // own fixed code (1 for PbNormalLine, 7 for PbParallelLine, 12 for PbPercentLine).
        paintAttrs = new Pen(type);
        setting = new Setting(lineType);
    }

    /**
     * The argument only picks the subclass, and the subclass constructor sets lineType itself. An
     * unknown code shows a toast and falls back to PbNormalLine, so the caller still gets a usable
     * line, but its lineType is 1 rather than the code it asked for.
     */
    public static PbLineItem createNewLine(int lineType) {
        PbLineItem item;
        if (lineType == PbLineType.Line) {
            item = new PbNormalLine();
        } else if (lineType == PbLineType.Half_Line) {
            item = new PbHalfLine();
        } else if (lineType == PbLineType.Horizon_Line) {
            item = new PbHorizontalLine();
        } else if (lineType == PbLineType.Vertical_Line) {
            item = new PbVerticalLine();
        } else if (lineType == PbLineType.Segment) {
            item = new PbSegmentLine();
        } else if (lineType == PbLineType.Rectangle_Line) {
            item = new PbRectLine();
        } else if (lineType == PbLineType.Poly_Line) {
            item = new PbPolyLine();
        } else if (lineType == PbLineType.Parallel_Line) {
            item = new PbParallelLine();
        } else if (lineType == PbLineType.Golden_Line) {
            item = new PbGoldenLine();
        } else if (lineType == PbLineType.Channel_Line) {
            item = new PbChannelLine();
        } else if (lineType == PbLineType.Wave_Rule_Line) {
            item = new PbWaveLine();
        } else if (lineType == PbLineType.Fibonacci_Cycle_Line) {
            item = new PbFibonacciLine();
        } else if (lineType == PbLineType.Equal_Cycle_Line) {
            item = new PbEqualCycleLine();
        } else if (lineType == PbLineType.Percent_Line) {
            item = new PbPercentLine();
        } else if (lineType == 16){
            item = new PbStatisticLine();
        }else {
            PbToastUtils.showToast("未知画线类型:" + lineType);
            item = new PbNormalLine();
        }
        return item;
    }

    /**
     * The Type name is mapped back to a code and State restores all flag bits at once. Then pen
     * attributes, anchor points (each tagged with request as its cycle) and, when a setting
     * exists, the Text and Scale entries are read from EntImpl.
     */
    public static PbLineItem parseJson(JSONObject jsonObject, int request) {
        String type = jsonObject.getAsString("Type");
        PbLineItem item = PbLineItem.createNewLine(PbLineType.reverseNameTypeArray.get(type));
        item.state = (Integer) jsonObject.get("State");
        JSONObject entImpl = (JSONObject) jsonObject.get("EntImpl");
        JSONArray paramSet = (JSONArray) entImpl.get("ParamSet");
        item.paintAttrs.parsePenAttrJson(paramSet);
        JSONArray anchorList = (JSONArray) entImpl.get("anchorList");
        // Points are appended to the list the constructor made, so they keep their saved order.
        item.parsePointsJsonArray(anchorList, request);
        if (item.setting != null) {
            item.setting.parseTextJSON((JSONObject) entImpl.get("Text"));
            item.setting.parseRatioJsonArray((JSONArray) entImpl.get("Scale"));
        }
        return item;
    }
    /**
     * 清除路径
     */
    public void clearSegments() {
        if (edges != null) {
            edges.clear();
        }
    }

    /**
     * Both overloads append and never replace, so callers that rebuild a path must call
     * clearSegments first or the old edges stay hit-testable.
     */
    public void addEdgeSegment(PointF startPointF, PointF endPointF) {
        addEdgeSegment(startPointF.x, startPointF.y, endPointF.x, endPointF.y);
    }

    public void addEdgeSegment(float startX, float startY, float endX, float endY) {
        // Creating the list lazily keeps edges null for a line that has never built a path, and
        // minDistanceToEdges treats that as having no edges.
        if (edges == null) {
            edges = new LinkedList<PbSegment>();
        }
        PbSegment segment = new PbSegment();
        segment.setStart(startX, startY);
        segment.setEnd(endX, endY);
        edges.add(segment);
    }
    /**
     * 取值区边距
     */
    public int getTextPadding() {
        return PbViewTools.dip2px(4);
    }

    public float getPathWidth() {
        // This is the touch tolerance for edges. isCloseWithEdge and isInRectArea both widen their
        // tests by this amount.
        return PbLineConstants.getTouchRangeWidth();
    }

    public float getPointWidth() {
        // This is the touch tolerance for control points, used as the radius in findSelectedPoint.
        return PbLineConstants.getPointTouchRangeWidth();
    }

    /**
     * Appends the point and makes it the selected control point. indexOf returns the first element
     * equal to the point, so if an equal point already sits earlier in the list, that earlier
     * index is selected.
     */
    public void addControlPoint(PbPoint pointF) {
        if (pointF == null) {
            return;
        }
        if (null == controlPoints) {
            controlPoints = new LinkedList<PbPoint>();
        }
        controlPoints.add(pointF);
        currentControlIndex = controlPoints.indexOf(pointF);
    }

    /**
     * Swaps in a new point at index and selects it. A null point, or an index outside the current
     * list, is ignored and leaves the selection unchanged.
     */
    public void replaceControlPoint(PbPoint pointF, int index) {
        if (pointF == null) {
            return;
        }
        if (null == controlPoints) {
            controlPoints = new LinkedList<PbPoint>();
        }
        if (index < 0 || index >= controlPoints.size()) {
            return;
        }
        // set returns the point it replaced, which is only logged next to the new one.
        PbPoint point = controlPoints.set(index, pointF);
        String TAG = PbDrawingView.TAG;
        PbLog.d(TAG+"_span", "new  point:"+pointF.toString());
        PbLog.d(TAG+"_span", "replace old point:"+point.toString());
        currentControlIndex = index;
    }

    /**
     * Drops reference texts and edge segments, so the line has nothing to hit test or label until
     * its paths are built again.
     */
    public void clearStateBeforeInvalid() {
        clearStrings();
        clearSegments();
    }

    public void clearStrings() {
        if (refStrings != null) {
            refStrings.clear();
        }
    }
    //处理x、y轴的显示范围
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit, LinkedList<PbPoint> controlPoints, Path path, Path refPath, Path guidePath, Path regionPath, Path refRegionPath){
        //由子类实现
    }
    /**
     * Builds paths from the line's own control points. Subclasses override
     * createPathFromControlPoints; the base version leaves every path and the edges list
     * untouched.
     */
    public void createPathAndTexts(PbRenderView.PbDrawLimit limit, Path linePath, Path refPath, Path guidePath, Path regionPath, Path refRegionPath) {
        createPathFromControlPoints(limit, getControlPoints(), linePath, refPath, guidePath, regionPath, refRegionPath);
    }

    // 是否选中
    public boolean isSelected() {
        return (state & 0x0001) > 0;
    }

    /**
     * Deselecting also drops the chosen control point index to -1, while selecting keeps whatever
     * index was already set.
     */
    public void setSelected(boolean selected) {
        if (!selected) {
            currentControlIndex = -1;
        }
        if (selected) {
            state |= 0x0001;
        } else {
            state &= ~0x0001;
        }
    }

    public boolean isLocked() {
        // The lock flag sits in bit 8, apart from the selected bit, so the two flags can be set
        // independently. The hidden flag below uses bit 9 in the same way.
        return (state & (0x0001 << 8)) > 0;
    }

    public void setLocked(boolean locked) {
        if (locked) {
            state |= 0x0001 << 8;
        } else {
            state &= ~(0x0001 << 8);
        }
    }

    public boolean isHidden() {
        return (state & (0x0001 << 9)) > 0;
    }

    public void setHidden(boolean isHidden) {
        if (isHidden) {
            state |= 0x0001 << 9;
        } else {
            state &= ~(0x0001 << 9);
        }
    }

    public PbPoint getSelectedPoint() {
        // Returns null for an index of -1, for any other index outside the list, and for a null or
        // empty list.
        if (currentControlIndex == -1 || controlPoints == null || controlPoints.isEmpty()) {
            return null;
        }
        if (currentControlIndex < 0 || currentControlIndex >= controlPoints.size()) {
            return null;
        }
        return controlPoints.get(currentControlIndex);
    }

    /**
     * Hit test for the box spanned by the first two control points, grown by the path width on
     * every side; any point count other than two returns false. A value t lies between a and b
     * exactly when |a - t| + |b - t| equals b - a, so each sum check tests one axis. For example,
     * points (10,20) and (50,60) with edge 5 give x from 5 to 55: a touch at x 30 gives 25 + 25 =
     * 50, which is inside, while x 60 gives 55 + 5 = 60 > 50, which is outside.
     */
    public boolean isInRectArea(float touchX, float touchY) {
        float edge = getPathWidth();

        LinkedList<PbPoint> controlPoints = this.controlPoints;
        if (controlPoints == null || controlPoints.size() != 2) {
            return false;
        }
        boolean inArea = false;
        // 判断时加上容差范围
        PointF pointOne = controlPoints.get(0);
        PointF pointTwo = controlPoints.get(1);

        // The near corner is clamped at 0 so the box does not extend into negative coordinates;
        // the far corner is not clamped.
        float startX = Math.max(0, Math.min(pointOne.x, pointTwo.x) - edge);
        float startY = Math.max(0, Math.min(pointOne.y, pointTwo.y) - edge);
        float endX = Math.max(pointOne.x, pointTwo.x) + edge;
        float endY = Math.max(pointOne.y, pointTwo.y) + edge;

        float calcWidth = Math.abs(startX - touchX) + Math.abs(endX - touchX);
        float calcHeight = Math.abs(startY - touchY) + Math.abs(endY - touchY);
        float realWidth = Math.abs(endX - startX);
        float realHeight = Math.abs(endY - startY);
        if (calcWidth <= realWidth && calcHeight <= realHeight) {
            inArea = true;
        }
        return inArea;
    }

    /**
     * Returns the live list, so any change a caller makes to it changes the line.
     */
    public LinkedList<PbPoint> getControlPoints() {
        return controlPoints;
    }

    public void removeSelectedPoint() {
        // Removes the point only when the selected index is valid, but clears the selection in
        // every case.
        if (controlPoints != null && currentControlIndex >= 0 && currentControlIndex < controlPoints.size()) {
            controlPoints.remove(currentControlIndex);
        }
        currentControlIndex = -1;
    }

    public float getMinDistanceOfEdges(PointF touchPointF) {
        // Returns Float.MAX_VALUE when the line has no edges.
        return minDistanceToEdges(touchPointF.x, touchPointF.y);
    }

    public boolean isInRegion(float touchX, float touchY) {
        return isCloseOrInArea(touchX, touchY);
    }

    public boolean isInRegion(PointF touchPointF) {
        return isInRegion(touchPointF.x, touchPointF.y);
    }

    public boolean isCloseOrInArea(float touchX, float touchY) {
        // A touch counts when it is inside the filled area, which only subclasses define, or
        // within the path width of any edge.
        return isInsideArea(touchX, touchY) || isCloseWithEdge(touchX, touchY);
    }

    public boolean isInsideArea(float touchX, float touchY) {
        // The base line has no enclosed area; PbParallelLine and PbPercentLine override this.
        return false;
    }

    public boolean isControlPointsEnough() {
        // Requires an exact match with getTotalSteps, so a list holding more points than the step
        // count also reports false. The base type has 0 steps, so it only counts as complete with
        // an empty list.
        return controlPoints.size() == getTotalSteps();
    }

    public int getTotalSteps() {
        return 0;
    }

    public boolean isDrawControlPoints() {
        return true;
    }

    /**
     * @param touchPointF
     * @return 切点上的点索引
     */
    public int findSelectedPoint(PointF touchPointF) {
        // Points are checked in list order, so when two points overlap the earlier one wins and
        // becomes the selection. A miss returns -1 and leaves the current selection unchanged.
        if (controlPoints == null) {
            return -1;
        }
        for (PbPoint pointF : controlPoints) {
            if (Distance.distance(touchPointF, pointF) <= getPointWidth()) {
                currentControlIndex = controlPoints.indexOf(pointF);
                return currentControlIndex;
            }
        }
        return -1;
    }

    private float minDistanceToEdges(float x, float y) {
        // Keeps the smallest Distance.pointToLine value over all edge segments. With no edges the
        // result stays at Float.MAX_VALUE, so isCloseWithEdge returns false.
        float min = Float.MAX_VALUE;
        if (edges != null && !edges.isEmpty()) {
            Iterator<PbSegment> itr = edges.iterator();
            while (itr.hasNext()) {
                PbSegment segment = itr.next();
                min = Math.min(min, Distance.pointToLine(x, y, segment));
            }
        }
        return min;
    }
    public boolean isCloseWithEdge(float touchX, float touchY) {
        float min = minDistanceToEdges(touchX, touchY);
        return min <= getPathWidth();
    }

    /**
     * Replaces the contents of item's list with clones of this line's points. Nothing happens if
     * item is null or this line's list is null, and item's own list must already exist because it
     * is cleared first.
     */
    public void clonePoints(PbLineItem item) {
        if (item == null) {
            return;
        }

        if (controlPoints == null) {
            return;
        }
        item.controlPoints.clear();

        Iterator<PbPoint> iterator = controlPoints.iterator();
        while(iterator.hasNext()) {
            PbPoint value = iterator.next();
            item.controlPoints.add(value.clone());
        }
    }

    /**
     * 画线是否显示左侧标注
     */
    public boolean isTagShowLeft() {
        // Both tag checks defer to Setting and report false when the line has no setting.
        if (setting != null) {
            return setting.showTagAtLeft();
        }
        return false;
    }

    /**
     * 画线是否显示标注
     */
    public boolean isTagShow() {
        if (setting != null) {
            return setting.showTag();
        }
        return false;
    }

    /**
     * Builds the copy through createNewLine so it gets the right subclass, then copies the keys,
     * flags, cloned points, pen and setting. Subclass fields such as the PbParallelLine vertices
     * are not copied, and neither are the edges and refStrings lists, so the copy has no hit-test
     * edges until its paths are built.
     */
    @Override
    public PbLineItem clone() {
        PbLineItem lineItem = PbLineItem.createNewLine(lineType);
        lineItem.lineType = lineType;
        lineItem.state = state;
        lineItem.marketId = marketId;
        lineItem.contractId = contractId;
        lineItem.extCode = extCode;
        lineItem.setSelected(isSelected());

        // With no points, the copy keeps the empty list its constructor made.
        if (controlPoints != null && !controlPoints.isEmpty()) {
            lineItem.controlPoints = new LinkedList<>();
            Iterator<PbPoint> itr = controlPoints.iterator();
            while (itr.hasNext()) {
                PbPoint pointF = itr.next();
                lineItem.controlPoints.add(pointF.clone());
            }
        }
        lineItem.currentControlIndex = currentControlIndex;
        lineItem.paintAttrs = paintAttrs.clone();
        lineItem.setting = setting.clone();
        return lineItem;
    }

    @Override
    public String toString() {
        return "PbLineItem{" +
                " marketId:" + marketId +
                " extCode:" + extCode +
                " contractId:" + contractId +
                ", lineType:" + PbLineType.chinaNameArray.get(lineType) +
                ", refStrings=" + refStrings +
                ", paintAttrs=" + paintAttrs +
                ", lineShape=" + lineType +
                ", controlPoints=" + controlPoints.toString() +
                ", currentControlIndex=" + currentControlIndex +
                ", edges=" + edges +
                ", state=" + state +
                ", setting=" + setting.toString() +
                '}';
    }
    // 切点JSON数组
    public JSONArray getPointsJsonArray() {
        // Writes Date, Time and Price for each point in list order. The cycle is not written;
        // parsePointsJsonArray sets it from its request argument instead.
        JSONArray anchorList = new JSONArray();
        Iterator<PbPoint> iterator = controlPoints.iterator();
        while(iterator.hasNext()) {
            PbPoint point = iterator.next();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Date", point.date);
            jsonObject.put("Time", point.time);
            jsonObject.put("Price", point.price);
            anchorList.add(jsonObject);
        }
        return anchorList;
    }

    /**
     * Appends to the existing list rather than replacing it, so calling this on a line that
     * already has points adds to them. Null or empty input leaves the list alone and null entries
     * are skipped. Date, Time and Price are unboxed through an int cast, so each must be stored as
     * an Integer.
     */
    public void parsePointsJsonArray(JSONArray anchorList, int request) {
        if (anchorList == null || anchorList.isEmpty()) {
            return;
        }
        Iterator<Object> iterator = anchorList.iterator();
        while(iterator.hasNext()) {
            JSONObject jsonObject = (JSONObject)iterator.next();
            if (jsonObject != null) {
                PbPoint point = new PbPoint();
                point.date = (int)jsonObject.get("Date");
                point.time = (int)jsonObject.get("Time");
                point.price = (int)jsonObject.get("Price");
                point.cycle = request;
                controlPoints.add(point);
            }
        }
    }

    /**
     * Writes the layout that parseJson reads back. EntImpl holds the pen ParamSet, the anchorList,
     * the step count and, when present, Text and Scale; the top level holds State, a display name,
     * the Type name and TotalSteps.
     */
    public JSONObject toJSON() {
        JSONObject data = new JSONObject();
        JSONObject ent = new JSONObject();
        ent.put("Indefinite", false);
        ent.put("ParamSet", paintAttrs.getPenAttrJson());
        ent.put("anchorList", getPointsJsonArray());
        ent.put("nTotalSteps", getTotalSteps());

        if (setting != null) {
            if (setting.getTextJSON() != null) {
                ent.put("Text", setting.getTextJSON());
            }
            JSONArray ratioJsonArray = setting.getRatioJsonArray();
            if (ratioJsonArray != null) {
                ent.put("Scale", ratioJsonArray);
            }
        }
        data.put("EntImpl", ent);
        data.put("State", state);
        data.put("Type_Name", PbLineType.chinaNameArray.get(lineType));
        data.put("Type", PbLineType.typeNameArray.get(lineType));
        data.put("TotalSteps", getTotalSteps());
        return data;
    }
}
