/*
 * Singleton market configuration for market type "X" that builds its base bean from fixed XML and
 * .dat file names and adds two code lists read from ini files. After the base initSettings loads
 * quote and title data, initSettings fills parallel market-ID and code lists from yhzl.ini and
 * monijiaoyi.ini. The getters return those live lists, which stay null until initSettings runs. No
 * trade ini name is set, so the inherited getTradeCfgIni returns null.
 */
package com.galrero.pbkit.config.system;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

public class PbBankConfigBean extends PbBaseMarketConfigBean {
    private static PbBankConfigBean instance;

    /**
     * Parallel to mYHZLMarketArray: index i of both lists comes from the same ini entry.
     */
    public ArrayList<String> mYHZLCodeArray;
    public ArrayList<Short> mYHZLMarketArray;
    public ArrayList<String> mMNJYCodeArray;
    public ArrayList<Short> mMNJYMarketArray;

    private PbBankConfigBean()
    {
        super();
        // PbGlobalData must already hold a Context here, because build reads it for the delegates
        // it creates.
        Builder builder = new Builder().marketType("X")
                .hqMarketFilename("PbBankMarket.xml")
                .titleSettingFilename("PbBankTitleSetting.xml")
                .userTitleSettingFilename("PbBankTitleSetting.dat")
                .titleConfigPrefKey("bankconfigpref");
        build(builder);
    }

    public static PbBankConfigBean getInstance() {
        if (instance == null) {
            instance = new PbBankConfigBean();
        }
        return instance;
    }

    public ArrayList<String> getYHZLCodeList() {
        return this.mYHZLCodeArray;
    }

    public ArrayList<Short> getYHZLMarketList() {
        return this.mYHZLMarketArray;
    }

    public ArrayList<String> getMNJYCodeList() {
        return this.mMNJYCodeArray;
    }

    public ArrayList<Short> getMNJYMarketList() {
        return this.mMNJYMarketArray;
    }

    @Override
    public void initSettings() {
        super.initSettings();

        loadYhzlList();
        loadSimTradeList();
    }

    private void loadYhzlList() {
        PbIniFile palgCfgIni = new PbIniFile();
        PbGlobalData mPbGlobalData = PbGlobalData.getInstance();
        String strComPath = mPbGlobalData.getPbresConfPathWithFileName("yhzl.ini");
        palgCfgIni.setFilePathAndName(mPbGlobalData.getContext(), strComPath);
        String strValue = "";
        String sYhzlKey = "";
        String strSection = "YHZL";

        // The lists are cleared rather than replaced, so references already handed out see the
        // reload, and repeated initSettings calls do not append duplicates.
        if (mYHZLMarketArray == null) {
            mYHZLMarketArray = new ArrayList<Short>();
        } else {
            mYHZLMarketArray.clear();
        }
        if (mYHZLCodeArray == null) {
            mYHZLCodeArray = new ArrayList<String>();
        } else {
            mYHZLCodeArray.clear();
        }

        short nYhzlMarketID = 0;
        String strYhzlCode = "";

        // Keys are read as "1", "2", ... until the first value that is not a comma-separated pair.
        // A missing key yields "", which splits into one element and ends the loop, so a gap in
        // the numbering drops every later entry. At most 10000 entries are read.
        for (int i = 0; i < 10000; i++) {
            sYhzlKey = String.valueOf(i + 1);
            strValue = palgCfgIni.ReadString(strSection, sYhzlKey, "");
            String[] strArr = strValue.split(",");
            if (strArr.length < 2) {
                break;
            }

            // For "1100,600000" the market is 1100 and the code is "600000". Fields after the
            // second are ignored, and a market that is non-numeric or outside the short range
            // throws NumberFormatException.
            nYhzlMarketID = Short.valueOf(strArr[0]);
            strYhzlCode = strArr[1];
            mYHZLMarketArray.add(nYhzlMarketID);
            mYHZLCodeArray.add(strYhzlCode);

        }

    }

    private void loadSimTradeList() {
        PbIniFile mnjyIni = new PbIniFile();
        PbGlobalData mPbGlobalData = PbGlobalData.getInstance();
        String strComPath = mPbGlobalData.getPbresConfPathWithFileName("monijiaoyi.ini");
        mnjyIni.setFilePathAndName(mPbGlobalData.getContext(), strComPath);
        String strValue = "";
        String strKey = "";
        String strSection = "MNJY";

        if (mMNJYMarketArray == null) {
            mMNJYMarketArray = new ArrayList<>();
        } else {
            mMNJYMarketArray.clear();
        }
        if (mMNJYCodeArray == null) {
            mMNJYCodeArray = new ArrayList<>();
        } else {
            mMNJYCodeArray.clear();
        }

        short nMarket = 0;
        String code = "";

        // Same scan as loadYhzlList, over section MNJY of monijiaoyi.ini.
        for (int i = 0; i < 10000; i++) {
            strKey = String.valueOf(i + 1);
            strValue = mnjyIni.ReadString(strSection, strKey, "");
            String[] strArr = strValue.split(",");
            if (strArr.length < 2) {
                break;
            }

            nMarket = Short.valueOf(strArr[0]);
            code = strArr[1];
            mMNJYMarketArray.add(nMarket);
            mMNJYCodeArray.add(code);
        }

    }
}
