/*
 * Collects the chart-drawing settings used by the render code: integer codes for touch modes,
 * range states and trading-session modes, stroke widths, and static getters for colors, font sizes
 * and spacing. Each color getter asks PbThemeManager for a color id at call time, and this class
 * stores no color itself. Size getters turn dp values or dimension resources into pixels for the
 * Context they are given. A few getters derive values: the default candle count rounds a
 * screen-based count up to hundreds, and the sub-view count clamps a stored setting. The only
 * shared state is three mutable public static fields.
 */
package com.galrero.fenrira.customui.render;

import android.content.Context;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.settings.PbSubViewSettingActivity;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.utils.PbDisplayUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbFFConstants {
  public static final float PB_LOUPE_FRAME_ELEVATION_DP = 8.0f;
  /**
   * Not final, so any code can reassign it, and every reader of the class then sees the new value.
   */
  public static int LINE_TRADE_DISTANCE = 100;
  public static int index_kline_scale_rate = 100;

  /**
   * Range states are compared only as distinct int codes, so new states need values that differ
   * from these three.
   */
  public static final int STATE_INIT_RANGE = 0;
  public static final int STATE_UP_RANGE = 54;
  public static final int STATE_DOWN_RANGE = 55;

  /**
   * INIT is -1 so that the starting mode cannot be equal to any of the three active modes, which
   * are 1 to 3.
   */
  public static final int TOUCH_MODE_INIT = -1;
  public static final int TOUCH_MODE_ZOOM = 1;
  public static final int TOUCH_MODE_LONG_PRESS = 2;
  public static final int TOUCH_MODE_SCROLL = 3;

  /**
   * getDefaultNightMode returns NIGHT_AND_DAY, so a caller with no saved choice gets both
   * sessions.
   */
  public final static int NIGHT_AND_DAY = 0;
  public final static int DAY_ONLY = 1;
  public final static int NIGHT_ONLY = 2;

  /**
   * Fields of an interface are implicitly public static final, so these widths are compile-time
   * constants read as STROKE_WIDTH.NAME and cannot be changed at runtime.
   */
  public interface STROKE_WIDTH {//画笔粗细
    float INDEX = 0.7f;
    float TREND_CURVE = 0.7f;
    float COLOR_DOT = 1.0f;
    float LOUPE_BORDER = 1.0f;
    float BACKGROUND_BORDER = 0.7f;
    float DASH_LINE = 0.5f;
    float CURVE = 0.7f;
    float K_CANDLE = 1.0f;
    float MAGNIFIER_CURVE = 2.0f;
    float VOLUME = 0.5f;
    float VOLUME_LAND = 1.0f;
    float RULE = 0.8f;

    float TEXT = 0.3f;
  }

  public final static int MAX_PORTRAIT_TITLE_NUM = 12;


  /**
   * Each call fetches the theme manager again and returns its current answer, so a theme change
   * shows up on the next call with no reset here.
   */
  public final static int getDayNightTextColor() {
    return PbThemeManager.getInstance().getColorById("c_21_2");
  }

  public final static int getBackgroundBorderColor() {
    return PbThemeManager.getInstance().getColorById("c_24_9");
  }//背景边框和外轮廓线颜色

  /**
   * Delegates to the border color (id c_24_9), so the day separator line and the border always get
   * the same color.
   */
  public final static int getDaySeparateLineColor() {
    return getBackgroundBorderColor();
  }

  public final static int getBaseCenterLineColor() {
    return PbThemeManager.getInstance().getColorById("c_24_8");
  }//中心基准线颜色

  public final static int getBaseLineColor() {
    return PbThemeManager.getInstance().getColorById("c_24_10");
  }//基准线颜色

  /**
   * Builds a new nine-element array on every call, so callers may change it without affecting
   * others. Slots 0 to 7 map to ids c_25_10 to c_25_17, but slot 8 uses c_25_36. Slot 0 uses the
   * same id as getBaseKlineColor.
   */
  public final static int[] getCurveColors() {
    int[] colors = new int[9];
    colors[0] = PbThemeManager.getInstance().getColorById("c_25_10");
    colors[1] = PbThemeManager.getInstance().getColorById("c_25_11");
    colors[2] = PbThemeManager.getInstance().getColorById("c_25_12");
    colors[3] = PbThemeManager.getInstance().getColorById("c_25_13");
    colors[4] = PbThemeManager.getInstance().getColorById("c_25_14");
    colors[5] = PbThemeManager.getInstance().getColorById("c_25_15");
    colors[6] = PbThemeManager.getInstance().getColorById("c_25_16");
    colors[7] = PbThemeManager.getInstance().getColorById("c_25_17");
    colors[8] = PbThemeManager.getInstance().getColorById("c_25_36");
    return colors;
  }

  public final static float getSmallFont(Context context) {
    return context.getResources().getDimension(R.dimen.pb_font_17);
  }

  public final static float getFont(Context context) {
    return context.getResources().getDimension(R.dimen.pb_font_15);
  }


  public final static float getDefaultMultiKlineWidth(Context context) {
    return PbViewTools.dip2pxF(context, 5);
  }//多合约，三日k线默认宽度

  public final static float getDefaultKlineWidth(Context context) {
    return PbViewTools.dip2pxF(context, 6);
  }//K线默认宽度

  public final static int getPinDistance(Context context) {
    return PbDisplayUtils.dp2px(context, 20);
  }


  public final static float getCountFont(Context context) {
    return context.getResources().getDimension(R.dimen.pb_font_15);
  }

  /**
   * A fixed gear value of 2 that does not depend on the device or the theme.
   */
  public final static int getDefaultMultiKlineGear() {
    return 2;
  }

  /**
   * A shared, mutable float of 1e-6. Since it is not final, any change here affects every reader.
   */
  public static float min_valid_value = 1e-6f;

  public final static int getDayNightCoverColor() {
    return PbThemeManager.getInstance().getColorById("c_24_14");
  }//日夜线覆盖背景色


  public final static int getDayNightLineColor() {
    return PbThemeManager.getInstance().getColorById("c_24_10");
  }//日夜线颜色

  public final static float getSmallCountFont(Context context) {
    return context.getResources().getDimension(R.dimen.pb_font_14);
  }


  public final static int getRuleRectBGColor() {
    return PbThemeManager.getInstance().getColorById("c_24_17");
  }//添加标注时，矩形框填充颜色


  public final static int getRuleLineColor() {
    return PbThemeManager.getInstance().getColorById("c_24_15");
  }//添加标注时，矩形框颜色

  public final static int getBaseKlineColor() {
    return PbThemeManager.getInstance().getColorById("c_25_10");
  }//K线颜色

  public final static int getYinCandleColor() {
    return PbThemeManager.getInstance().getColorById("c_25_9");
  }//阴线颜色


  public final static int getYangCandleColor() {
    return PbThemeManager.getInstance().getColorById("c_25_8");
  }

  public final static int getIndexTitleColor() {
    return PbThemeManager.getInstance().getColorById("c_21_1");
  }

  public final static int getTrendCCLColor() {
    return PbThemeManager.getInstance().getColorById("c_25_7");
  }

  public final static int getTrendAverageCurveColor() {
    return PbThemeManager.getInstance().getColorById("c_25_2");
  }

  public final static int getTrendFillColor() {
    return PbThemeManager.getInstance().getColorById("c_25_3");
  }

  public final static int getTrendVolumeColor1() {
    return PbThemeManager.getInstance().getColorById("c_25_4");
  }//分时量图颜色

  public final static int getDividerPriceColor() {
    return PbThemeManager.getInstance().getColorById("c_21_2");
  }//左右轴文字颜色

  public final static int getTrendVolumeColor2() {
    return PbThemeManager.getInstance().getColorById("c_25_5");
  }//分时量图颜色

  public final static int getTrendCurveColor() {
    return PbThemeManager.getInstance().getColorById("c_25_1");
  }//分时图曲线颜色

  public final static int getTrendVolumeColor3() {
    return PbThemeManager.getInstance().getColorById("c_25_6");
  }//分时量图颜色


  /**
   * Returns a raw 1 with no density scaling, while getMaxKlineWidth converts 15 dp into pixels.
   */
  public static final int getMinKlineWidth() { return  1; }

  /**
   * The Context comes from PbGlobalData, not from a parameter. The screen width divided by the
   * scaled candle width is cut to an int, then raised to the next hundred. With 1080 and 6 the
   * count is 180, and 180/100+1 = 2 gives 200. An exact multiple still goes up a full step: 200
   * gives 300.
   */
  public final static int getDefaultKNumInAScreen() {
    Context context = PbGlobalData.getInstance().getContext();
    float defaultKlineWidth = PbContractDetailUtil.getKLineWidthAfterScale(context);
    int defaultNumInAScreen = (int) (PbDisplayUtils.getScreenWidth(context) / defaultKlineWidth);
    //按100向上取整
    defaultNumInAScreen = defaultNumInAScreen / 100 + 1;
    defaultNumInAScreen = defaultNumInAScreen * 100;
    return defaultNumInAScreen;
  }


  //默认读档状态是0夜盘和日盘
  public final static int getDefaultNightMode() {
    return NIGHT_AND_DAY;
  }

  public final static int getNightMarketStartTime() {
    return 19;
  }

  public final static int getNightMarketEndTime() {
    return 7;
  }

  /**
   * True only for scale codes 0, 5, 6, 14 and 15. Every other value, negative ones included, gives
   * false.
   */
  public static boolean isDayCycle(int scale) {
    return (scale == 0 || scale == 5 || scale == 6 || scale == 14 || scale == 15);
  }

  /**
   * The cast drops any fractional pixels from the dimension resource.
   */
  public final static int getHorizontalMargin(Context context) {
    return (int) context.getResources().getDimension(R.dimen.pb_detail_landscape_trend_kline_padding);
  }


  public final static int getMaxKlineWidth() {
    return PbViewTools.dip2px(15);
  }

  //获取横屏下主图区和副图区的高度占比

  public static float getLandMainSubHeightRation() {
    return 0.22f;
  }

  /**
   * Ignores the given Context and always returns 0, so there is no vertical margin.
   */
  public final static int getVerticalMargin(Context context) {
    return 0;
  }

  public final static int getIconWidthDP() {
    return 56;
  }

  public final static int getTitleDigestColor() {
    return PbThemeManager.getInstance().getColorById("c_21_1");
  }

  /**
   * Delegates to the digest color, so title parameters and the digest always share the color id
   * c_21_1.
   */
  public final static int getTitleParamsColor() {
    return getTitleDigestColor();
  }

  public final static int getTitleAreaPadding(Context context) {
    return PbDisplayUtils.dp2px(context, 10.0f);
  }

  public final static int getIndexTitlePadding(Context context) {
    return PbViewTools.dip2px(context, 5.0f);
  }

  public final static int getTitleNumInIndexSelectionRect() {
    return 5;
  }

  public final static int getLoupePriceBGColor() {
    return PbThemeManager.getInstance().getColorById("c_24_21");
  }

  public final static int getLoupeBorderColor() {
    return PbThemeManager.getInstance().getColorById("c_24_10");
  }

  public final static int getStockTrendCurveColor() {
    return PbThemeManager.getInstance().getColorById("c_25_18");
  }

  public final static int getRuleTextColor() {
    return PbThemeManager.getInstance().getColorById("c_21_9");
  }

  public final static int getCrossStarColor() {
    return PbThemeManager.getInstance().getColorById("c_5_23");
  }

  public final static int getZDCenterTextColor() {
    return PbThemeManager.getInstance().getColorById("c_21_1");
  }

  public final static int getZDTextColor() {
    return PbThemeManager.getInstance().getColorById("c_21_2");
  }

  public final static int getTJDCircleColor() {
    return PbThemeManager.getInstance().getColorById("c_24_17");
  }

  public final static int getTJDBuyRectColor() {
    return PbThemeManager.getInstance().getColorById("c_24_19");
  }

  public final static int getTJDSellRectColor() {
    return PbThemeManager.getInstance().getColorById("c_24_20");
  }

  public final static int getTJDOffsetRectColor() {
    return PbThemeManager.getInstance().getColorById("c_24_18");
  }

  /**
   * The font dimension is cut to an int, unlike getSmallFont, which returns the same pb_font_17
   * resource as a float.
   */
  public final static int getTJDFontSize(Context context) {
    return (int) context.getResources().getDimension(R.dimen.pb_font_17);
  }

  public final static float getMagnifierKLineItemWidth(Context context) {
    return PbViewTools.dip2pxF(context, 15);
  }

  public final static float getMagnifierTrendItemWidth(Context context) {
    return PbViewTools.dip2pxF(context, 2);
  }

  /**
   * Returns a new array two slots longer than getCurveColors. Slots 0 and 1 hold the digest color,
   * and the nine curve colors are copied into slots 2 to 10, giving 11 entries. Title text at
   * index i therefore uses curve color i-2.
   */
  public final static int getTitleColors()[] {
    int colorDigest = getTitleDigestColor();
    int[] colorParams = getCurveColors();
    int[] colorAll = new int[colorParams.length + 2];
    colorAll[0] = colorDigest;
    colorAll[1] = colorDigest;
    System.arraycopy(colorParams, 0, colorAll, 2, colorParams.length);
    return colorAll;
  }

  public final static float getLandFont(Context context) {
    return context.getResources().getDimension(R.dimen.pb_font_18);
  }


  /**
   * A distance of 36 dp, converted into float pixels for the given Context.
   */
  public final static float getLineTradeTouchDistance(Context context) {
    return PbViewTools.dip2pxF(context ,36);
  }

  /**
   * A fixed ratio of main-view height to sub-view height.
   */
  public final static float getMainSubViewHeightRatio() {
    return 3.1f;
  }

  public final static int getDefaultSubViewNum(){
    return 2;
  }

  /**
   * Parses the saved sub-view setting with PbSTD.StringToInt, then clamps it to the range
   * getMinSubViewNum to getMaxSubViewNum. A stored "5" gives 3, "-1" gives 0, and "2" stays 2.
   */
  public final static int getSubViewNum(){
    int result = PbSTD.StringToInt(PbSubViewSettingActivity.getSubViewNum());
    result = Math.max(getMinSubViewNum(), result);
    result = Math.min(result, getMaxSubViewNum());
    return result;
  }

  /**
   * Upper bound for the clamp in getSubViewNum. Raising it allows more sub-views to be shown.
   */
  public final static int getMaxSubViewNum(){
    return 3;
  }

  /**
   * Lower bound for the clamp in getSubViewNum, so a result of zero sub-views is allowed.
   */
  public final static int getMinSubViewNum(){

    return 0;
  }

  /**
   * A padding of 50 dp, converted into int pixels for the given Context.
   */
  public final static int getLoupeTouchPointPadding(Context context) {
    return PbViewTools.dip2px(context ,50);
  }

  /**
   * A minimum vertical distance of 10 dp, converted into int pixels for the given Context.
   */
  public final static int getMinMoveDistanceY(Context context) {
    return PbViewTools.dip2px(context ,10);
  }

}
