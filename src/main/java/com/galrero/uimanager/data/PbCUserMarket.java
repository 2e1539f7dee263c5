/*
 * Describes one user market, with its ids and menus, and derives menu lists from it for display
 * and search. Each menu derivation walks marketMenus in one of three ways. It filters out the TAS
 * breed, or splits breed codes joined by a bar into separate menus. When mIds equals one of the
 * two TL market keys, it instead replaces the menus with TaoLi labels fetched from PbHQController.
 * The derivations need marketMenus to be non-null. The two-argument constructor guarantees this,
 * but the seven-argument constructor, the setter and the public field do not.
 */
package com.galrero.uimanager.data;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbHQLabelData;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.uimanager.data.tools.PbKeyDefine;

import java.util.ArrayList;
import java.util.Set;

public class PbCUserMarket {

    public String               mName;
    public String               mIds;
    public String               mid1;
    public String               mid2;
    public String               mid3;
    public String               mCd;
    public String               NormalIcon;
    public String               PressIcon;
    public Set<String>          mMarketIdList;                         // 市场ids
    public String               mServerType = "";                      // 服务器类型

    public ArrayList<PbCUserMarketMenu> marketMenus;

    public PbCUserMarket(String mName, String mIds) {
        // Fills the id fields with empty strings and supplies a fresh empty menu list, so derived
        // lists start empty instead of failing.
        this(mName, mIds, "", "", "", "", new ArrayList<PbCUserMarketMenu>());
    }

    public PbCUserMarket(String mName, String mIds, String mid1, String mid2, String mid3, String mCd,
            ArrayList<PbCUserMarketMenu> marketMenus) {

        this.mName = mName;
        this.mIds = mIds;
        this.mid1 = mid1;
        this.mid2 = mid2;
        this.mid3 = mid3;
        this.mCd = mCd;

        this.marketMenus = marketMenus;
    }

    /**
     * Keeps menus whose breed code is non-empty and not exactly TAS. For breed codes CU, TAS and
     * an empty one, only CU survives.
     */
    public ArrayList<PbCUserMarketMenu> getNoneTASMenuList() {
        ArrayList<PbCUserMarketMenu> result = new ArrayList<PbCUserMarketMenu>();
        ArrayList<PbCUserMarketMenu> menus = getMarketMenuList();
        for (PbCUserMarketMenu menu : menus) {
            String breedCode = menu.mBreedCode;
            if (!TextUtils.isEmpty(breedCode) && !breedCode.equals("TAS")) {
                result.add(menu);
            }
        }
        return result;
    }

    public ArrayList<PbCUserMarketMenu> getSearchMarketMenu() {
        ArrayList<PbCUserMarketMenu> result;
        // Both market keys lead to the same TaoLi menus. Any other id, including null, gets the
        // split breeds with TAS kept.
        if (mIds != null && mIds.equals(PbSTD.IntToString(PbKeyDefine.KEY_MARKET_FUTURE_TL_KQ))) {
            result = buildTaoLiMenus();
        } else if (mIds != null && mIds.equals(PbSTD.IntToString(PbKeyDefine.KEY_MARKET_FUTURE_TL_KP))) {
                    result = buildTaoLiMenus();
        } else {
            result = getSplitBreeds(false);
        }
        return result;
    }

    /**
     * 市场ids是否为798
     */
    public boolean isKQMarket() {
        return mIds != null && mIds.equals(PbSTD.IntToString(PbKeyDefine.KEY_MARKET_FUTURE_TL_KQ));
    }
    /**
     * 市场ids是否为799
     */
    public boolean isKPMarket() {
        return mIds != null && mIds.equals(PbSTD.IntToString(PbKeyDefine.KEY_MARKET_FUTURE_TL_KP));
    }

    /**
     * Uses the same market test as getSearchMarketMenu, but other markets get marketMenus itself,
     * unsplit and unfiltered, as the same list object.
     */
    public ArrayList<PbCUserMarketMenu> getMarketMenuListWithTLLabel() {
        ArrayList<PbCUserMarketMenu> result;
        if (mIds != null && mIds.equals(PbSTD.IntToString(PbKeyDefine.KEY_MARKET_FUTURE_TL_KQ))) {
            result = buildTaoLiMenus();
        } else if (mIds != null && mIds.equals(PbSTD.IntToString(PbKeyDefine.KEY_MARKET_FUTURE_TL_KP))) {
             result = buildTaoLiMenus();
        } else {
            result = getMarketMenuList();
        }
        return result;
    }

    /**
     * For each rule whose category is MarketAndCode, compared ignoring case, asks PbHQController
     * for the labels of that market and code. Each label becomes a PbTaoLiMarketMenu built from
     * the label name, an empty string, the label key and the parent menu's rule list. Labels are
     * not deduplicated, so two matching rules produce their labels twice. A null rule list or null
     * category throws NullPointerException.
     */
    private ArrayList<PbCUserMarketMenu> buildTaoLiMenus() {
        ArrayList<PbCUserMarketMenu> taoliMarketMenuArr = new ArrayList<PbCUserMarketMenu>();
        // 根据码表获得所有的套利标签
        PbHQArrayRetData retData = null;
        ArrayList<PbCUserMarketMenu> menus = getMarketMenuList();
        for (PbCUserMarketMenu menu : menus) {
            ArrayList<PbCUserMarketMenuRule> rules = menu.mRules;
            for (PbCUserMarketMenuRule rule : rules) {
                // The parsed market id is narrowed to short, so a value above 32767 wraps around
                // before the query.
                Short marketId = (short) PbSTD.StringToInt(rule.mMarketID);
                String productStr = rule.mCode;
                if (rule.mCategory.equalsIgnoreCase("MarketAndCode")) {
                    // A fresh holder for each rule, so each query's labels are read from their own
                    // m_DataList.
                    retData = new PbHQArrayRetData();
                    PbHQController.getInstance().getTaoliLabel(retData, marketId, productStr);
                    ArrayList<PbHQLabelData> dataArr = retData.m_DataList;
                    for (PbHQLabelData labelData : dataArr) {
                        PbTaoLiMarketMenu marketMenu = new PbTaoLiMarketMenu(labelData.mLabelName, "", labelData.mLabelKey,
                                menu.mRules);
                        marketMenu.setLabelData(labelData);

                        taoliMarketMenuArr.add(marketMenu);
                    }
                }
            }
        }

        return taoliMarketMenuArr;
    }

    public Set<String> getMarketIdList() {
        return mMarketIdList;
    }

    public ArrayList<PbCUserMarketMenu> getMarketMenuList() {
        return marketMenus;
    }

    /**
     * Passes true, so menus whose breed code is exactly TAS are left out.
     */
    public ArrayList<PbCUserMarketMenu> getSplitBreeds() {
        return getSplitBreeds(true);
    }

    /**
     * Menus with an empty breed code are dropped, and TAS ones only when bImp is true. A code
     * without a bar keeps the same menu object. A code such as TS|TF|CU becomes three new menus
     * titled 二年国债, 五年国债 and CU, each using its piece as the breed code and sharing the parent's
     * group code and rule list.
     */
    public ArrayList<PbCUserMarketMenu> getSplitBreeds(boolean bImp) {// 分割品种
        ArrayList<PbCUserMarketMenu> reMenu;
        ArrayList<PbCUserMarketMenu> menus = getMarketMenuList();

        String.valueOf(805);
        reMenu = new ArrayList<PbCUserMarketMenu>();
        for (PbCUserMarketMenu menu : menus) {
            String BreedCode = menu.mBreedCode;
            if (!TextUtils.isEmpty(BreedCode)) {
                // Only an exact TAS is skipped, so a TAS inside a bar-joined code is still split
                // out as its own menu.
                if ((bImp && BreedCode.equals("TAS"))) continue;

                if (BreedCode.contains("|")) {// 含有|分割的品种代码
                    // The bar is escaped because split takes a regular expression. Trailing empty
                    // pieces are dropped, but an inner empty piece, as in A||B, produces a menu
                    // with an empty title.
                    String[] breedsCodeArr = BreedCode.split("\\|");

                    for (String breed : breedsCodeArr) {
                        if (breed.equals("TS")) {
                            reMenu.add(new PbCUserMarketMenu("二年国债", menu.mZsGroupCode, breed, menu.mRules));
                        } else if (breed.equals("TF")) {
                            reMenu.add(new PbCUserMarketMenu("五年国债", menu.mZsGroupCode, breed, menu.mRules));
                        } else if (breed.equals("T")) {
                            reMenu.add(new PbCUserMarketMenu("十年国债", menu.mZsGroupCode, breed, menu.mRules));
                        } else {
                            reMenu.add(new PbCUserMarketMenu(breed, menu.mZsGroupCode, breed, menu.mRules));
                        }
                    }
                } else {
                    reMenu.add(menu);
                }
            }
        }

        return reMenu;

    }

    public void setMarketMenuList(ArrayList<PbCUserMarketMenu> marketMenus) {
        this.marketMenus = marketMenus;
    }

}
