/*
 * Holds one strategy result (group and option names, a list of stock records, a selected index and
 * several flags), with a reset that clears the list and selection.
 */
package com.galrero.fenrira.fenxi.strategy;

import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;

public class PbStrategyResultBean
{
    public String groupName;
    public String optionName;
    public ArrayList<PbStockRecord> optionList;
    public int selectPosition = -1;
    public int mmlb = -1;
    public String gouGu;
    public String operater;
    public boolean isA;

    public PbStrategyResultBean() {
    }
    public PbStrategyResultBean(String gouGu, int mmlb, ArrayList<PbStockRecord> optionList, int selectPosition, String operater, boolean isA)
    {
        this.gouGu = gouGu;
        this.operater = operater;
        this.optionList = optionList;
        // A selection is kept only when a list is given; with a null list the field stays -1.
        if(-1 != selectPosition && null != optionList)
        {
            this.selectPosition = selectPosition;
        }
        this.mmlb = mmlb;
        this.isA = isA;
    }

    public void resetData()
    {
        this.optionList = null;
        // Reset sets the selection to 0, not the -1 default, while mmlb goes back to -1.
        this.selectPosition = 0;
        this.mmlb = -1;
    }
}
