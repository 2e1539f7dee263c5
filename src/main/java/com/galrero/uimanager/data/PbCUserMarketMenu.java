/*
 * Menu entry of a user market, holding a title, a group code, a breed code and a rule list.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

public class PbCUserMarketMenu {

    /**
     * No constructor or method here sets it, so it stays false unless written directly.
     */
    public boolean                         isTaoLi;
    public String                          mTitle;                // 菜单标题
    public String                          mZsGroupCode;          // 指数组代码
    public ArrayList<PbCUserMarketMenuRule> mRules;               // 规则列表
    public String                          mBreedCode;            // 品种代码

    public PbCUserMarketMenu(String pTitle, String pZsGroupCode, String pBreedCode,
            ArrayList<PbCUserMarketMenuRule> pRules) {
        this.mTitle = pTitle;
        this.mZsGroupCode = pZsGroupCode;
        // Stores the list reference as given. Menus split from one parent therefore share one rule
        // list and see each other's changes to it.
        this.mRules = pRules;
        this.mBreedCode = pBreedCode;
    }

    public void setUserMarketMenuRules(ArrayList<PbCUserMarketMenuRule> rules) {
        this.mRules = rules;
    }

}
