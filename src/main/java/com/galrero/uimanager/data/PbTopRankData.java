/*
 * Plain data holder for a ranking list. One class carries both the list settings (id, name, range,
 * sort field, count, expand state) and one ranked contract's market, code, integer prices and sort
 * value, all as public fields filled by callers.
 */
package com.galrero.uimanager.data;

/**
 * 排行榜（涨幅榜等）中的一项：榜单的排序字段、范围和条数，合约及其价格和排序值。
 */
public class PbTopRankData {
    /** 榜单编号 */
    public short id;
    /** 榜单名称 */
    public String name = "";
    /** 排序范围（字段800） */
    public short range;
    /** 排序字段（字段801） */
    public short sortField;
    /** 显示条数 */
    public int count;
    /** 分组是否展开 */
    public boolean isExpand;
    public short market;
    public String code = "";
    /** 最新价、昨收、昨结（整数价格） */
    public int nLastPrice;
    public int nLastClose;
    public int nLastClear;
    /** 排序字段的值（字段802） */
    public float fSortValue;
}
