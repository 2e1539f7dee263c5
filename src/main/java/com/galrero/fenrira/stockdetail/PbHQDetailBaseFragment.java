/*
 * Declares the steps each detail fragment must supply: layout, data setup, view setup, data
 * binding and a pager ID. It also gives defaults: no vertical-change rect (null), contract changes
 * allowed, and no action on orientation switches.
 */
package com.galrero.fenrira.stockdetail;

import com.galrero.fenrira.PbBaseThemeFragment;

/**
 * 详情基类
 */
public abstract class PbHQDetailBaseFragment extends PbBaseThemeFragment {

    public abstract int getFragmentLayoutResId();

    public abstract void initFragmentData();

    public abstract void initFragmentView();

    public abstract void setFragmentData();

    public abstract int getFragmentPagerId();

    public int[] getDisableVerticalChangeRect() {
        return null;
    }

    public boolean isContractChangeable() {
        return true;
    }

    public void switchOrientation() {

    }

}
