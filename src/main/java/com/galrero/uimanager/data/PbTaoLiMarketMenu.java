/*
 * Market menu variant that passes its title, group code, output data and rule list straight to the
 * parent menu and then marks itself with isTaoLi.
 */
package com.galrero.uimanager.data;

import com.galrero.hqunit.data.PbHQLabelData;

import java.util.ArrayList;

public class PbTaoLiMarketMenu extends PbCUserMarketMenu {
    /**
     * Stays null until setLabelData is called, because the constructor never sets it.
     */
    public PbHQLabelData labelData;

    public PbTaoLiMarketMenu(String menuTitle, String menuGroupCode, String menuOutData,
                             ArrayList<PbCUserMarketMenuRule> fileRuleList) {
        super(menuTitle, menuGroupCode, menuOutData, fileRuleList);
        isTaoLi = true;
    }

    public void setLabelData(PbHQLabelData labelData) {
        this.labelData = labelData;
    }
}
