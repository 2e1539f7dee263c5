/*
 * Public fields for one row of a profit analysis table, plus constants for that table's price rate
 * and row count.
 */
package com.galrero.hqunit.data;

public class PbProfitRecord {
    public static final float ProfitAnalyse_TablePriceRate = 0.1f;
    public static final int ProfitAnalyse_TableRowCount = 11;
    public double sy;
    public float price;
    public float rate;
    public float syl;
}
