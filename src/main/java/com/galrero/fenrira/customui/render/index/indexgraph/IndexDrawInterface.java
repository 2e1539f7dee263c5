package com.galrero.fenrira.customui.render.index.indexgraph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 指标计算与绘制接口
 */
public interface IndexDrawInterface {

    /**
     * 设置指标数据结构
     *
     * @param ptdl 上层传过来的指标数据结构
     */
    void setBean(PbIndexBean ptdl);

    /**
     * 获取计算后的指标数据
     *
     * @param kLineNum K线总数
     * @param stockDatas    K线记录
     */
    double[][] getIndexData(int kLineNum, ArrayList<PbKLineRecord> stockDatas);

    /**
     * 返回本指标是否画0轴
     */
    boolean drawZeroLine();

    /**
     * 为该指标指定固定数值范围,一般只有0-100,0-+∞
     *
     * @return 返回固定数值范围,之后会根据该范围进行Y轴单位的数值定义
     */
    Pair<Pair<Double, Double>, Double> getRangeValue();

    /**
     * 根据数值范围及数值方向,确定Y轴单位采用什么数值方式
     *
     * @param maxvalue  最大值
     * @param minvalue  最小值
     * @param stockInfo 合约信息
     */
    String[] getYCoordinates(double maxvalue, double minvalue, PbStockRecord stockInfo);

    /**
     * 返回指标结果数组
     * 默认形式：MA5:773.23
     *
     * @param numresult 数值结果
     * @param justone   所要显示的K线index
     * @return "指标名(参数1,参数2):结果"
     */
    List<String> getFormatTitleStrings(double[][] numresult, int justone, PbStockRecord mStockInfo);

    @Deprecated
    List<String> getTitles(double[][] result, int justone, PbStockRecord mStockInfo);//预留接口，目前不用

    /**
     * 获得指标实例对象关联的叠加指标实例
     */
    ArrayList<IndexDrawInterface> getOverlayIndex();

    /**
     * Implementation-defined; GGCPIndex returns its int[] trend colours here.
     */
    Object getExtraInfo();

    PbIndexBean getBean();

    String getTitleDigestParams();

    /**
     * Returns one start offset per line. Implementations fill it differently and may leave entries
     * 0.
     */
    int[] getPeriodParams(int nLine);//获取多条均线参数

    void onDrawIndex(Canvas canvas, Paint linePaint, DrawStep drawStep);
}
