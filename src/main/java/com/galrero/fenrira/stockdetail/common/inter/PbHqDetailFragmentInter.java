/*
 * Groups detail-page callbacks; the nested one reports whether a popup is showing.
 */
package com.galrero.fenrira.stockdetail.common.inter;

public interface PbHqDetailFragmentInter {



    /**
     * 弹窗是否正在显示
     */
    public interface PbHqDetailPopShowInter
    {
        boolean isPopShowing();
    }

}
