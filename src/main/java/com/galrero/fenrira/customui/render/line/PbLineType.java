/*
 * Defines the integer id of each line-drawing tool, plus lookup tables keyed by that id: display
 * name, short abbreviation (both directions) and image resource name. The two id arrays at the end
 * split the 14 tools that have table entries into a default-shown group and an other group, which
 * PbLineShapeManger uses to seed its persisted lists. Ids are not contiguous and their order here
 * is not numeric order, so code must go by the constant and not by position.
 */
package com.galrero.fenrira.customui.render.line;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * 画线工具定义
 */

public interface PbLineType {

    //     Line Type
    int Line = 0x01;      //直线
    int Half_Line = 0x02;      //射线
    int Segment = 0x03;      //线段
    int Horizon_Line = 0x04;      //水平线
    int Poly_Line = 0x05;      //折线
    int Channel_Line = 0x06;      //通道线
    int Parallel_Line = 0x07;      //平行线
    int Vertical_Line = 0x08;      //垂直线
    /**
     * 0x09 has no tool; Rectangle_Line jumps to 0x0A.
     */
    int Rectangle_Line = 0x0A;      //矩形
    int Percent_Line = 0x0C;      //百分比线
    /**
     * Golden_Line is 0x0B, below Percent_Line's 0x0C, though it is listed after it.
     */
    int Golden_Line = 0x0B;      //黄金分割
    int Wave_Rule_Line = 0x0D;      //波浪尺
    int Equal_Cycle_Line = 0x0E;      //等周期线
    int Fibonacci_Cycle_Line = 0x0F;      //斐波那契周期
    /**
     * Static_Cycle_Line has no entry in any table below and is in neither id array, so every
     * lookup for it returns null.
     */
    int Static_Cycle_Line = 0x10;      //静态周期

    /**
     * 显示名字对应表
     */
    SparseArray<String> chinaNameArray = new SparseArray<String>() {
        {
            put(Line, "直线");
            put(Half_Line, "射线");
            put(Segment, "线段");
            put(Horizon_Line, "水平线");
            put(Poly_Line, "折线");
            put(Channel_Line, "通道线");
            put(Parallel_Line, "平行线");
            put(Vertical_Line, "垂直线");
            put(Rectangle_Line, "矩形");
            put(Percent_Line, "百分比线");
            put(Golden_Line, "黄金分割");
            put(Wave_Rule_Line, "波浪尺");
            put(Equal_Cycle_Line, "等周期线");
            put(Fibonacci_Cycle_Line, "斐波那契周期");
        }
    };

    /**
     * 类型到名称缩写的对应表
     */
    SparseArray<String> typeNameArray = new SparseArray<String>() {
        {
            // The two abbreviation tables must stay exact mirrors; a tool added to one needs the
            // matching entry in the other.
            put(Line, "ZHIX");
            put(Half_Line, "SHEX");
            put(Segment, "XIAND");
            put(Horizon_Line, "SHUIPX");
            put(Poly_Line, "ZHEX");
            put(Channel_Line, "TONGDX");
            put(Parallel_Line, "PINGXX");
            put(Vertical_Line, "CHUIZX");
            put(Rectangle_Line, "JUX");
            put(Percent_Line, "BAIFBX");
            put(Golden_Line, "HUANGJFGX");
            put(Wave_Rule_Line, "BOLC");
            put(Equal_Cycle_Line, "DENGZQ");
            put(Fibonacci_Cycle_Line, "FEIBNQZQ");
        }
    };


    /**
     * 名称缩写到类型的对应表
     */
    HashMap<String, Integer> reverseNameTypeArray = new HashMap<String, Integer>() {
        {
            // HashMap.get returns null for an abbreviation not listed here.
            put("ZHIX", Line);
            put("SHEX", Half_Line);
            put("XIAND", Segment);
            put("SHUIPX", Horizon_Line);
            put("ZHEX", Poly_Line);
            put("TONGDX", Channel_Line);
            put("PINGXX", Parallel_Line);
            put("CHUIZX", Vertical_Line);
            put("JUX", Rectangle_Line);
            put("BAIFBX", Percent_Line);
            put("HUANGJFGX", Golden_Line);
            put("BOLC", Wave_Rule_Line);
            put("DENGZQ", Equal_Cycle_Line);
            put("FEIBNQZQ", Fibonacci_Cycle_Line);
        }
    };


    /**
     * 对应图片资源
     */
    SparseArray<String> imageNameArray = new SparseArray<String>() {
        {
            put(Line, "pb_lineshape_line");
            put(Half_Line, "pb_lineshape_halfline");
            put(Segment, "pb_lineshape_segment");
            put(Horizon_Line, "pb_lineshape_horizontal");
            put(Poly_Line, "pb_lineshape_polylines");
            put(Channel_Line, "pb_lineshape_channel");
            put(Parallel_Line, "pb_lineshape_parallel");
            put(Vertical_Line, "pb_lineshape_vertical");
            put(Rectangle_Line, "pb_lineshape_recatangle");
            put(Percent_Line, "pb_lineshape_percent");
            put(Golden_Line, "pb_lineshape_golden");
            put(Wave_Rule_Line, "pb_lineshape_wave_rule");
            put(Equal_Cycle_Line, "pb_lineshape_equal_cycle");
            put(Fibonacci_Cycle_Line, "pb_lineshape_fiboracci_cycle");
        }
    };

    /**
     * Seeded into the shown list in this order on first run.
     */
    int[] DEF_LINE_SHAPE_IDS = {Line, Half_Line, Segment, Poly_Line, Parallel_Line};

    /**
     * Seeded into the hidden list on first run; with DEF_LINE_SHAPE_IDS it covers each of the 14
     * tools that have names.
     */
    int[] OTHER_LINE_SHAPE_IDS = {Channel_Line, Horizon_Line, Vertical_Line
            , Golden_Line, Percent_Line, Wave_Rule_Line, Equal_Cycle_Line
            , Fibonacci_Cycle_Line, Rectangle_Line};

}
