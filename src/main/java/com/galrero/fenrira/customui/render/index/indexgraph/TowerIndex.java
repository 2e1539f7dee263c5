/*
 * Builds a four-line "tower" chart from closing prices by tracking whether each bar is in a rising
 * state or a falling state. Rising bars use lineA1/lineA2 as the lower and upper bound, and
 * falling bars use lineA3/lineA4. The first bar seeds the state from its open versus its close.
 * Each later bar compares its close with the previous close and does one of three things: extends
 * the current tower, flips to the opposite state once the close breaks the previous tower's far
 * bound, or keeps the state with one bound moved.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;

import java.util.ArrayList;

public class TowerIndex extends BaseIndexImpl {
    @Override
    public double[][] getIndexData(int dataLength, ArrayList<PbKLineRecord> pRecord) {
        int[] ColorIndexA = new int[dataLength];
        // Holds 1 for a rising bar and 0 for a falling bar; every branch sets it because the next
        // bar reads state_array[i - 1].
        int[] state_array = new int[dataLength];
        double[] lineA1 = new double[dataLength];
        double[] lineA2 = new double[dataLength];
        double[] lineA3 = new double[dataLength];
        double[] lineA4 = new double[dataLength];

        long[] cloes = IndexCaculator.getCloseArray(dataLength, pRecord);
        long[] open = IndexCaculator.getOpenArray(dataLength, pRecord);
        for (int i = 0; i < pRecord.size(); i++) {
            if (i == 0) {
                // A close equal to the open falls to the else branch, so a flat first bar starts
                // in the falling state.
                if (cloes[i] > open[i]) {
                    ColorIndexA[i] = 1;
                    lineA1[i] = open[i];
                    lineA2[i] = cloes[i];
                    state_array[i] = 1;
                } else {
                    ColorIndexA[i] = 0;
                    lineA3[i] = cloes[i];
                    lineA4[i] = open[i];
                    state_array[i] = 0;
                }
            } else {
                if (cloes[i] > cloes[i - 1]) {
                    ColorIndexA[i] = 1;
                    if (state_array[i - 1] == 1) {
                        // Still rising: the top becomes the larger of the old top and the close,
                        // and the bottom the smaller. For example, old A2=100 and close 105 give
                        // A2=105 and A1=100.
                        lineA2[i] = Math.max(lineA2[i - 1], cloes[i]);
                        lineA1[i] = Math.min(lineA2[i - 1], cloes[i]);
                        state_array[i] = 1;
                    } else {
                        // After a falling bar, a close above the old upper bound A4 flips to
                        // rising. For example, A3=90, A4=95 and close 98 give A1=95 and A2=98, and
                        // A3/A4 are carried over.
                        if (cloes[i] > lineA4[i - 1]) {
                            lineA1[i] = lineA4[i - 1];
                            lineA2[i] = cloes[i];
                            lineA3[i] = lineA3[i - 1];
                            lineA4[i] = lineA4[i - 1];
                            state_array[i] = 1;
                        } else {
                            // The close rose but stayed at or under A4, so the bar stays falling
                            // with its upper bound moved to the close.
                            lineA3[i] = lineA3[i - 1];
                            lineA4[i] = cloes[i];
                            state_array[i] = 0;
                        }

                    }
                } else {
                    ColorIndexA[i] = 0;
                    if (state_array[i - 1] == 0) {
                        // Mirror of the rising case: the falling tower keeps the lower of the old
                        // bottom and the close as A3.
                        lineA3[i] = Math.min(lineA3[i - 1], cloes[i]);
                        lineA4[i] = Math.max(lineA3[i - 1], cloes[i]);
                        state_array[i] = 0;
                    } else {
                        // After a rising bar, a close below the old lower bound A1 flips to
                        // falling, with the old A1 becoming the new top A4.
                        if (cloes[i] < lineA1[i - 1]) {
                            lineA4[i] = lineA1[i - 1];
                            lineA3[i] = cloes[i];
                            lineA1[i] = lineA1[i - 1];
                            lineA2[i] = lineA2[i - 1];
                            state_array[i] = 0;
                        } else {
                            lineA1[i] = cloes[i];
                            lineA2[i] = lineA2[i - 1];
                            state_array[i] = 1;
                        }

                    }
                }
            }

        }

        // Outputs come in upper/lower pairs: rising top, rising bottom, falling top, falling
        // bottom.
        return new double[][]{lineA2, lineA1, lineA4, lineA3};
    }

    @Override
    public String getIndexId() {
        return "TOWER";
    }

}
