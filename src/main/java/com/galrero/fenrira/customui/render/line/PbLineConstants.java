/*
 * Supplies the shared defaults for the chart line-drawing tools: colour ids, stroke widths, dash
 * patterns, ratio presets, tag options, touch and dot sizes, and factory methods that build
 * pre-configured Paint objects. Widths and dash patterns are derived from dip2px values when the
 * class loads, so every pixel constant matches the current screen density. Width and dash settings
 * are looked up by small integer keys through SparseArray tables, and getEnlargeIntervals rescales
 * a dash pattern when a line is drawn wider than the default. initSetting and setInitPen reset a
 * drawing's Setting and Pen objects, and setPaintAttr later copies a Pen's colour, width and dash
 * onto the paints used to draw it.
 */
package com.galrero.fenrira.customui.render.line;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.SparseArray;

import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.line.data.Pen;
import com.galrero.fenrira.customui.render.line.data.Setting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbLineConstants {
    /**
     * Theme colour ids offered for lines; each id is turned into an actual colour through
     * PbThemeManager.getColorById, so the colour follows the active theme.
     */
    public static final String[] LINE_COLOR = {"c_25_22"
            , "c_25_24"
            , "c_25_26"
            , "c_25_28"
            , "c_25_30"
            , "c_25_32"
            , "c_25_34"
    };

    //画图工具默认退出全屏最少线段数
    public static int Poly_Line_Point_Least = 3;


    /**
     * Ratio presets are built by methods that return a new array on every call, so a caller can
     * edit its copy without changing the defaults. This set includes 0 and 1, so both ends of the
     * range are drawn; initSetting uses it for shape 12.
     */
    private final static float[] getRetraceRatio() {
        return new float[]{0f, 0.125f, 0.25f, 0.5f, 0.75f, 0.875f, 1f};
    }

    /**
     * Extension ratios go beyond 1 (up to 2); initSetting uses them for shape 13.
     */
    private final static float[] getExtensionRatio() {
        return new float[]{0.382f, 0.5f, 0.618f, 1f, 1.382f, 1.5f, 1.618f, 2f};
    }

    /**
     * Golden-section presets inside the range, used by initSetting for shape 11.
     */
    public final static float[] getDefGoldenRatio() {
        return new float[]{0.191f, 0.382f, 0.5f, 0.618f, 0.809f};
    }

    /**
     * Holds the same values as getExtensionRatio but is public; each call returns a new array.
     */
    public final static float[] getWaveProportion() {
        return new float[]{0.382f, 0.5f, 0.618f, 1f, 1.382f, 1.5f, 1.618f, 2f};
    }


    public static final String defLineColor = LINE_COLOR[1]; //默认线段颜色

    /**
     * dip2px runs once when the class loads, so these pixel widths reflect the display density at
     * that time.
     */
    public static final float widthValue1 = PbViewTools.dip2px(0.7f); //线段宽度值
    public static final float widthValue2 = PbViewTools.dip2px(1f); //线段宽度值
    public static final float widthValue3 = PbViewTools.dip2px(1.5f); //线段宽度值
    public static final float widthValue4 = PbViewTools.dip2px(2f); //线段宽度值
    public static final float widthValue5 = PbViewTools.dip2px(2.5f); //线段宽度值

    //线段宽度
    public static final int widthKey1 = 1;
    public static final int widthKey2 = 2;
    public static final int widthKey3 = 3;
    public static final int widthKey4 = 4;
    public static final int widthKey5 = 5;
    //线段宽度
    public static final SparseArray<Float> lineWidthPxArray = new SparseArray<Float>() {
        {
            // Keys 1 to 5 map to widths that grow from 0.7dp to 2.5dp; the double-brace block
            // fills the table during class initialisation.
            put(widthKey1, widthValue1);
            put(widthKey2, widthValue2);
            put(widthKey3, widthValue3);
            put(widthKey4, widthValue4);
            put(widthKey5, widthValue5);
        }
    };

    /**
     * Default width is key 2, i.e. the 1dp value unboxed from the table; it also sets the dash
     * unit below, so dash lengths scale with it.
     */
    public static final float defLineWidthPx = lineWidthPxArray.get(widthKey2); //  默认宽度


    //返回点击点在圆点捕捉宽度
    public static int getPointTouchRangeWidth() {
        // Touch radius for hitting a control point is wider than the 18dp used for hitting a line
        // segment, so points win near their ends.
        return PbViewTools.dip2px(24f);
    }

    //返回点击点在线段捕捉宽度
    public static int getTouchRangeWidth() {
        return PbViewTools.dip2px(18f);
    }

    //根据要显示的线段宽度返回选中点的宽度
    public static int getLockedDotWidth() {
        return PbViewTools.dip2px(4f);
    }

    //获取点选中后的宽度半径值
    public static int getSelectedPointRadius() {
        return PbViewTools.dip2px(8f);
    }

    //刻度间隔，与线段宽度相关。
    public static final float unit = defLineWidthPx;

    //间隔 dash
    public static final float[] dashValue1 = new float[]{unit, 0};
    /**
     * Each array alternates on and off lengths for DashPathEffect in multiples of unit; dashValue1
     * has a zero gap, so key 1 draws a solid line.
     */
    public static final float[] dashValue2 = new float[]{unit, unit};
    public static final float[] dashValue3 = new float[]{3 * unit, unit};
    public static final float[] dashValue4 = new float[]{3 * unit, unit, unit, unit};
    public static final float[] dashValue5 = new float[]{4 * unit, unit, unit, unit, unit, unit};

    //虚线间隔 Dash
    public static final int dashKey1 = 1;
    public static final int dashKey2 = 2;
    public static final int dashKey3 = 3;//中虚线
    public static final int dashKey4 = 4;
    public static final int dashKey5 = 5;

    //放大线段到指定尺寸时调整线段虚线尺寸
    public static float[] getEnlargeIntervals(int dashKey, double scaledWidth) {
        // Looks up the base pattern for dashKey and, for lines wider than the default, multiplies
        // every length by scaledWidth / defLineWidthPx. Example: if defLineWidthPx were 3px, key 3
        // is {9, 3}; a scaledWidth of 6 gives the factor 2 and returns {18, 6}. An unknown key
        // makes get return null and the loop throws NullPointerException.
        float[] orginal = lineDashArray.get(dashKey);
        // Narrower or equal widths keep the base lengths, so a dash pattern never shrinks below
        // its default size.
        if (scaledWidth > defLineWidthPx) {
            float[] result = new float[orginal.length];
            for (int i = 0; i < orginal.length; i++) {
                result[i] = (float) (orginal[i] * (scaledWidth / defLineWidthPx));
            }
            return result;
        } else {
            // A clone is returned so the caller can change the result without altering the shared
            // entry in lineDashArray.
            return orginal.clone();
        }
    }

    /**
     * Maps dash keys 1 to 5 to the patterns above; it is declared after getEnlargeIntervals but
     * filled at class load, before any call can reach it.
     */
    public static final SparseArray<float[]> lineDashArray = new SparseArray<float[]>() {
        {
            put(dashKey1, dashValue1);
            put(dashKey2, dashValue2);
            put(dashKey3, dashValue3);
            put(dashKey4, dashValue4);
            put(dashKey5, dashValue5);
        }
    };

    //默认线段虚线间隔
    public static final int defLineDashKey = dashKey1; //默认dash属性值
    /**
     * This is the dashValue1 array instance itself, not a copy.
     */
    public static final float[] defLineDashPath = lineDashArray.get(defLineDashKey); // 默认dash属性值
    public static final int defDotAlpha = 255; //默认圆圈alpha透明度
    /**
     * 255 * 0.2 truncates to 51, so fills are drawn at about 20% opacity.
     */
    public static final int defFillAlpha = (int) (255 * 0.2); //默认填充透明度

    /**
     * Column positions used by the tool settings lists, with separate values for landscape and
     * portrait layouts.
     */
    public static final int pbLineColorColumnForLandScape = 4;// 横屏模式下 线段颜色所在列
    public static final int pbLineHeightColumnForLandScape = 5;// 横屏模式下 线段高度所在列
    public static final int pbLineDashColumnForLandScape = 5;//横屏模式下线段Dash所在列
    public static final int pbLineSeleColumnForLandScape = 10; //  点击画图工具后进入点图工具列表时选中项
    public static final int pbLineColorColumnForPortrait = 7;// 竖屏模式下 线段颜色所在列
    public static final int pbLineHeightColumnForPortrait = 5;// 竖屏模式下 线段高度所在列
    public static final int pbLineDashColumnForPortrait = 5; // 竖屏模式下线段虚线所在列
    public static final int pbLineSeleColumnForPortrait = 5; //  点击画图工具后进入点图工具列表时选中项

    //默认线宽Key
    public static final int defLineWidthKey = widthKey2;

    //标签参数
    //显示在左侧
    public static final int Tag_Show_Left = 1;
    //显示在右侧
    public static final int Tag_Show_Right = 2;
    //隐藏Tag
    public static final int Tag_Hide = 3;
    //显示
    public static final int Tag_Show = 4;

    //标签位置：左·右·隐藏·显示
    public static final SparseArray<String> tagLocateName = new SparseArray<String>() {
        {
            // Display labels shown for each tag position key.
            put(Tag_Show_Left, "左侧");
            put(Tag_Show_Right, "右侧");
            put(Tag_Hide, "隐藏");
            put(Tag_Show, "显示");
        }
    };


    /**
     * Lazily created by getGuildEffects and then shared by every guide-line paint.
     */
    public static PathEffect guildPathEffect = null;

    //根据默认的最小字体获取八度文字的最大高度。
    public static int getFontHeight(Context context) {
        // Asks PbFFConstants for the font size for this context and converts it to a text height
        // through PbViewTools.
        float font = PbFFConstants.getFont(context);
        return PbViewTools.getFontHeight(font);
    }

    public static void initSetting(Setting settings, int subShape) {
        // Fills tag title, tag choices and ratio presets according to subShape; shapes 11, 12 and
        // 13 differ only in their ratio list, and any other value leaves settings unchanged.
        if (subShape == 11) { //  黄金分隔线
            settings.tagTitle = "价格标注";
            settings.tagShow = Tag_Show_Right;
            settings.tagLocations = new int[]{Tag_Show_Left, Tag_Hide, Tag_Show_Right};
            settings.ratio = getRatioList(getDefGoldenRatio());
        } else if (subShape == 13) { //  区间外延线
            settings.tagTitle = "价格标注";
            settings.tagShow = Tag_Show_Right;
            settings.tagLocations = new int[]{Tag_Show_Left, Tag_Hide, Tag_Show_Right};
            settings.ratio = getRatioList(getExtensionRatio());
        } else if (subShape == 12) { //  区间回撤线
            settings.tagTitle = "价格标注";
            settings.tagShow = Tag_Show_Right;
            settings.tagLocations = new int[]{Tag_Show_Left, Tag_Hide, Tag_Show_Right};
            settings.ratio = getRatioList(getRetraceRatio());
        } else if (subShape == 14) { //  八度图
            settings.tagTitle = "下标";
            // Shape 14 gets only show and hide as tag choices and no ratio list.
            settings.tagLocations = new int[]{Tag_Show, Tag_Hide};
            settings.tagShow = Tag_Show;
        }
    }

    //获取默认比例尺
    public static ArrayList<Setting.Ratio> getRatioList(float[] ratios) {
        // Wraps each value in a Setting.Ratio with the flag set to true, keeping the input order;
        // an empty array gives an empty list.
        ArrayList<Setting.Ratio> result = new ArrayList<>();
        for (float value : ratios) {
            result.add(new Setting.Ratio(value, true));
        }
        return result;
    }

    //获取圆点的半径值
    public static int getDrawDotRadius() {
        return PbViewTools.dip2px(5f);
    }

    //初始化画笔属性
    public static Paint getInitPathPaint() {
        // Stroke paint for the line body, using the theme colour, the default width and round
        // joins.
        Paint mPaint = new Paint(Paint.DITHER_FLAG);
        mPaint.setColor(getInitColor());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(defLineWidthPx);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        return mPaint;
    }

    //获取辅助线画笔
    public static Paint getInitGuildPathPaint() {
        // Guide-line paint differs from the path paint by its dashed effect and by having no round
        // join or setDither call.
        Paint mPaint = new Paint(Paint.DITHER_FLAG);
        mPaint.setColor(getInitColor());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(defLineWidthPx);
        mPaint.setAntiAlias(true);
        mPaint.setPathEffect(getGuildEffects());
        return mPaint;
    }

    public static PathEffect getGuildEffects() {
        // Built on first use as 3dp on, 3dp off, repeated twice, starting at phase 0; later calls
        // return the same object.
        if (guildPathEffect == null) {
            int interval = PbViewTools.dip2px(3f);
            guildPathEffect = new DashPathEffect(new float[]{interval, interval, interval, interval}, 0f);
        }
        return guildPathEffect;
    }

    //初始化填充属性，不带边框的填充
    public static Paint getInitFillPaint() {
        // Fill-only paint for shaded areas between lines.
        Paint mPaint = new Paint();
        mPaint.setColor(getInitColor());
        // setAlpha must follow setColor, because setColor also replaces the alpha with that of the
        // theme colour.
        mPaint.setAlpha(defFillAlpha);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        return mPaint;
    }

    //初始化控制点的画笔
    public static Paint getInitControlDotsPaint() {
        // No style is set, so control dots use Paint's default FILL style and are drawn solid.
        Paint dotsPaint = new Paint();
        dotsPaint.setAntiAlias(true);
        dotsPaint.setColor(getInitColor());
        return dotsPaint;
    }

    public static int getInitColor() {
        // The colour is resolved on each call, so paints created after a theme change pick up the
        // new colour.
        return PbThemeManager.getInstance().getColorById(defLineColor);
    }

    //默认文字画笔
    public static Paint getInitTextPaint() {
        Paint paint = new Paint();
        paint.setColor(getInitColor());
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // 11dp text size, converted to pixels for the device.
        paint.setTextSize(PbViewTools.dip2px(11f));//默认最小字体
        return paint;
    }

    //获取16进制的颜色。
    public static String getHexString(int color) {
        // The four masks together select all 32 bits, so the result is "#" plus
        // Integer.toHexString(color) without zero padding. Example: 0xFF112233 gives "#ff112233",
        // while 0x00112233 gives "#112233".
        int value = color;
        //蓝色 | 透明度 | 红色 | 绿色
        return "#" + Integer.toHexString(value & 0xff | (~0xffffff & value | 0xff0000 & value | 0xff00 & value));
    }

    //根据属性设置画笔。
    public static void setPaintAttr(Paint mPathPaint, Paint mPathFilledPaint, Paint guideLinePaint, Paint mDrawTextPaint, Pen paintPen) {
        // Without a path paint or a pen there is nothing to apply, so the method returns without
        // touching any paint; the other three paints are optional.
        if (mPathPaint == null || paintPen == null) {
            return;
        }
        int color = PbThemeManager.getInstance().getColorById(paintPen.themeColor);
        mPathPaint.setStrokeWidth((float) paintPen.LineWidth);
        // When the pen has no intervals, any path effect already on mPathPaint is kept.
        if (paintPen.intervals != null)
            mPathPaint.setPathEffect(new DashPathEffect(paintPen.intervals, 0f));
        mPathPaint.setColor(color);
        if (mPathFilledPaint != null) {
            mPathFilledPaint.setStyle(Paint.Style.FILL);
            mPathFilledPaint.setColor(color);
            // The fill paint takes the pen colour but is forced back to the 51 fill alpha, which
            // setColor has just overwritten.
            mPathFilledPaint.setAlpha(defFillAlpha);
        }
        if (mDrawTextPaint != null) {
            mDrawTextPaint.setColor(color);
        }
        if (guideLinePaint != null) {
            guideLinePaint.setColor(color);
        }
    }

    //初始化线段的属性
    public static void setInitPen(Pen mPiant) {
        // Resets the pen to the default style 0, width key 2 with its pixel width, the default
        // colour id, and dash key 1 with its pattern.
        mPiant.LineStyle = 0;
        mPiant.LineWidth = defLineWidthPx;
        mPiant.lineWidthKey = defLineWidthKey;
        mPiant.themeColor = defLineColor;
        // The pen receives the shared dashValue1 array, so changing pen.intervals in place would
        // also change the table entry.
        mPiant.intervals = defLineDashPath;
        mPiant.intervalsKey = 1;

    }
}
