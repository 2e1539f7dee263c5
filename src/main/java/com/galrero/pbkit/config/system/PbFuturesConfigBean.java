/*
 * Holds the futures market configuration as a lazily created singleton and, on initSettings, loads
 * the main-contract market/code pairs from an ini file named "1000.ini" in the app's files area.
 * initZLHY first makes sure that file exists, copying it from assets when needed, then reads it
 * through one of two PbIniFile setups, retries with the other setup when the result is empty, and
 * finally sends all pairs in one base-data query through PbHQController. The market and code lists
 * are parallel: entry i of each forms one pair. The getters hand out copies, or null before any
 * load.
 */
package com.galrero.pbkit.config.system;

import android.content.res.AssetManager;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQModuleDef;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 期货配置信息，包括主力合约的市场和合约代码
 */
public class PbFuturesConfigBean extends PbBaseMarketConfigBean {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PbFuturesConfigBean instance = null;
    /**
     * Parallel to zlhyCodeList: entry i here is the market id for entry i there.
     * CopyOnWriteArrayList lets the getters iterate a snapshot while a reload clears and refills
     * the list.
     */
    private CopyOnWriteArrayList<Short> zlhyMarketList;
    private CopyOnWriteArrayList<String> zlhyCodeList;

    private PbFuturesConfigBean() {
        PbBaseMarketConfigBean.Builder builder = new PbBaseMarketConfigBean.Builder();
        // The builder values reach the base class through build; the futures option and index
        // option beans use the same market type "8" with their own title files.
        builder.marketType("8")
                .hqMarketFilename("PbQiHuoMarket.xml")
                .titleSettingFilename("PbQHTitleSetting.xml")
                .userTitleSettingFilename("PbQHTitleSetting.dat")
                .titleConfigPrefKey("qhconfigpref");
        build(builder);
    }

    public static PbFuturesConfigBean getInstance() {
        if (null == instance) {
            instance = new PbFuturesConfigBean();
        }
        return instance;
    }

    /**
     * Returns a fresh ArrayList, so callers can change it without touching the stored list; null
     * until loadZLHYConfig has run once.
     */
    public ArrayList<String> getZLHYCodeList() {
        if (zlhyCodeList == null) {
            return null;
        }
        ArrayList<String> dest = new ArrayList<>();
        for (String item : zlhyCodeList) {
            dest.add(item);
        }
        return dest;
    }

    /**
     * Same copy rule as getZLHYCodeList: a new list with each Short copied, or null before the
     * first load.
     */
    public ArrayList<Short> getZLHYMarketList() {
        if (zlhyMarketList == null) {
            return null;
        }
        ArrayList<Short> dest = new ArrayList<>();
        for (Short item : zlhyMarketList) {
            dest.add(new Short(item));
        }
        return dest;
    }

    @Override
    public void initSettings() {
        // Base settings are loaded first; the main-contract lists and their quote request follow.
        super.initSettings();
        initZLHY();
    }

    public void initZLHY() {
        // fromIni is true when the ini already existed or the asset copy succeeded, and false only
        // when the copy threw an IOException.
        if (copyIniFromAssets()) {
            loadZLHYConfig(true);
        } else {
            loadZLHYConfig(false);
        }

        // 读取结果为空则重新加载

        if (null == zlhyMarketList || zlhyMarketList.size() <= 0 || null == zlhyCodeList || zlhyCodeList.size() <= 0) {
            loadZLHYConfig(false);
        }
        //请求主力合约的期货基本资料
        requestFutureBaseInfo();
    }

    //files路径下没有ini文件时，从assets复制过去
    private boolean copyIniFromAssets() {
        AssetManager assetManager = PbGlobalData.getInstance().getContext().getAssets();
        PbFileService service = new PbFileService(PbGlobalData.getInstance().getContext());

        String iniPath = "1000.ini";
        // A size of -1 or less is taken as "file missing", and only then is the asset copied; any
        // other size counts as present and returns true at once.
        int size = service.getFileSize(iniPath);
        if (-1 >= size) {
            InputStream inputStream = null;
            try {
                inputStream = assetManager.open("1000.ini");
                service.copyFile(inputStream, "1000.ini");
                inputStream.close();
                return true;
            } catch (IOException e) {
                // An IOException from open or copy is logged and the method falls through to
                // return false.
                e.printStackTrace();
            }
        } else {
            return true;
        }
        return false;
    }

    //加载主力合约配置
    private void loadZLHYConfig(boolean fromIni) {
        PbIniFile iniFile;
        // fromIni picks how the ini file is bound: setFilePath on an empty instance, or the
        // two-argument constructor.
        if (fromIni) {
            iniFile = new PbIniFile();
            iniFile.setFilePath(PbGlobalData.getInstance().getContext(), "1000.ini");
        } else {
            iniFile = new PbIniFile(PbGlobalData.getInstance().getContext(), "1000.ini");
        }

        // The lists are cleared rather than replaced, so a reload empties them before the keys are
        // read again.
        if (null == zlhyMarketList) {
            zlhyMarketList = new CopyOnWriteArrayList<Short>();
        } else {
            zlhyMarketList.clear();
        }

        if (null == zlhyCodeList) {
            zlhyCodeList = new CopyOnWriteArrayList<String>();
        } else {
            zlhyCodeList.clear();
        }

        String section = "国内期货主力";
        int index = 0;
        int maxNum = 10000;
        // index is raised before use, so keys run "1", "2", ... up to at most "10000"; the loop
        // ends at the first key whose value lacks a comma-separated pair.
        for (index = 0; index < maxNum; ) {
            index += 1;
            String key = String.valueOf(index);
            String collectStr = iniFile.ReadString(section, key, "");
            //先检查"国内期货主力"，如果没有查到，再检查"主力合约"
            if (collectStr == null || collectStr.isEmpty()){
                collectStr = iniFile.ReadString("主力合约", key, "");
            }
            // A missing key gives "", which splits into one element and ends the loop; "3,X1" adds
            // market 3 and code "X1", and any fields after the second are ignored.
            String[] collectArray = collectStr.split(",");
            if (collectArray.length < 2) {
                break;
            }
            String marketId = collectArray[0];
            String code = collectArray[1];
            // Short.valueOf throws NumberFormatException for a non-numeric market part, which
            // leaves the method with the pairs read so far.
            zlhyMarketList.add(Short.valueOf(marketId));
            zlhyCodeList.add(code);
        }
    }

    //请求主力合约的期货基本资料
    private void requestFutureBaseInfo() {
        // Nothing is requested unless both lists hold at least one entry.
        if (null != zlhyMarketList && zlhyMarketList.size() > 0 && null != zlhyCodeList && zlhyCodeList.size() > 0) {
            PbJSONArray proArray = new PbJSONArray();
            // Bounded by both sizes so uneven lists cannot index past either one.
            for (int i = 0; i < zlhyMarketList.size() && i < zlhyCodeList.size(); i++) {
                PbJSONObject item = new PbJSONObject();
                // Each pair becomes a JSON object with field "3" holding the market id as a
                // decimal string and field "4" the code, added to the array in its serialized
                // string form.
                item.put("3", PbSTD.IntToString((int) zlhyMarketList.get(i).shortValue()), false);
                item.put("4", zlhyCodeList.get(i), false);

                proArray.add(item.getString());
            }

            PbJSONObject parms = new PbJSONObject();
            // The whole array is wrapped under field "2" of the request object.
            parms.put("2", proArray.getString(), true);
            String request = parms.toJSONString();
            PbLog.d("requestFutureBaseInfoOfZLHY request");
            PbHQController.getInstance().HQQueryBaseData(-1, -1, PbHQModuleDef.HQFN_FUTURESINFOEX, request);
            PbLog.i("requestFutureBaseInfoOfZLHY", request);
        }
    }
}
