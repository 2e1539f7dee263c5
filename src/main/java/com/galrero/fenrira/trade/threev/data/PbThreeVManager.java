/*
 * Loads a nested policy XML into a tree of view, volatility, time-value and rule nodes, derives
 * selectable option lists from it, and turns a chosen combination into option quotes per expiry
 * month. parse3VPolicyXml fills mThreeVViewZDList; analysePanshiAndBodong flattens that tree into
 * panShiList and bodongList, while getCurrentTimeValueWithBiaoDi fills timeValueList from the
 * underlying's first listed expiry. The getTarget methods hand out copies of those lists,
 * get3VRulesWithCeLve picks the rules for one combination, and filter3vResult resolves each rule's
 * legs to quotes through PbHQDataManager. All state lives on one lazily created shared instance,
 * so the parse has to run before the analysis and lookup calls.
 */
package com.galrero.fenrira.trade.threev.data;

import android.content.Context;
import android.util.Xml;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

/**
 * @ClassName: PbThreeVManager
 * @Description: 三维策略管理类
 */
public class PbThreeVManager {

    private static final String TAG = "PbThreeVManager";

    /**
     * The single shared instance; analysePanshiAndBodong and get3VRulesWithCeLve read the tree
     * through it rather than through this.
     */
    private static PbThreeVManager sInstance;

    /**
     * Root of the parsed tree. It stays null until parse3VPolicyXml runs, and
     * analysePanshiAndBodong and get3VRulesWithCeLve call size() on it with no null check.
     */
    public ArrayList<ThreeVViewZD> mThreeVViewZDList;

    //其他（盘势、波动、时间价值）
    private ArrayList<ThreeVCeLveData> panShiList = new ArrayList<>();
    /**
     * Holds one entry per distinct volatility ID across all views, keeping the title seen first;
     * rebuilt by analysePanshiAndBodong.
     */
    private ArrayList<ThreeVCeLveData> bodongList = new ArrayList<>();
    /**
     * Filled only by getCurrentTimeValueWithBiaoDi, which clears it first; whenever it has
     * entries, TIME1 sits at index 0.
     */
    private ArrayList<ThreeVCeLveData> timeValueList = new ArrayList<>();

    /**
     * Creation is synchronized, so concurrent first calls cannot build two instances.
     */
    public static final synchronized PbThreeVManager getInstance() {
        if (sInstance == null) {
            sInstance = new PbThreeVManager();
        }
        return sInstance;
    }

    /***
     * 分析盘势和波动
     */
    public void analysePanshiAndBodong(){

        // Requires parse3VPolicyXml to have set mThreeVViewZDList. Both output lists are cleared
        // next, so repeated calls rebuild them rather than append.
        int count = PbThreeVManager.getInstance().mThreeVViewZDList.size();
        panShiList.clear();
        bodongList.clear();

        for(int i=0;i<count;i++){

            ThreeVViewZD viewzd = PbThreeVManager.getInstance().mThreeVViewZDList.get(i);
            if(viewzd!=null){

                // Each view contributes one pan-shi entry as a new object copying its ID and
                // title, so views with equal IDs both appear here.
                ThreeVCeLveData data = new ThreeVCeLveData();
                data.mTitle = viewzd.mTitle;
                data.mID = viewzd.mID;
                panShiList.add(data);

                int count1 = viewzd.mVolitilityList.size();
                for (int j=0;j<count1;j++){

                    ThreeVVolitility tvv = viewzd.mVolitilityList.get(j);
                    if(tvv!=null){
                        ThreeVCeLveData volData = new ThreeVCeLveData();
                        volData.mTitle = tvv.mTitle;
                        volData.mID = tvv.mID;

                        // Volatility IDs repeat under every view, so only the first occurrence is
                        // kept; e.g. views 1001 and 1002 each listing 1101 and 1102 give a
                        // two-entry bodongList.
                        if(!hasBodongId(volData.mID)){
                            bodongList.add(volData);
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断波动id是否已经存在
     * @param bodongId
     * @return
     */
    private boolean hasBodongId(int bodongId){

        // A linear scan, run once per volatility entry while bodongList is built.
        for(int i=0;i<bodongList.size();i++){
            ThreeVCeLveData item = bodongList.get(i);
            if(bodongId == item.mID){
                return true;
            }
        }

        return false;
    }
    /***
     * 根据策略结果数据过滤3维规则
     * @param underlyAsset  标的物信息
     * @param rules         3v规则
     * @param strikeDate    付权到期日列表
     * @return
     */
    public ArrayList<ThreeVResult> filter3vResult(PbCodeInfo underlyAsset,ArrayList<ThreeVRules> rules,ArrayList<String> strikeDate){

        // Null signals unusable input; an empty list means the input was valid but no rule set
        // resolved fully.
        if(strikeDate == null || strikeDate.isEmpty() || rules==null || rules.isEmpty() || underlyAsset==null){
            return null;
        }

        ArrayList<ThreeVResult> aResult = new ArrayList<ThreeVResult>();

        int dateCount = strikeDate.size();
        for(int i=0;i<dateCount;i++){
            String optionStrikeDate = strikeDate.get(i);
            // Only a six-character yyyyMM prefix is kept, and that value is both the result title
            // and, through StringToInt, the month passed to getOptionList.
            if(optionStrikeDate.length() > 6){
                optionStrikeDate = optionStrikeDate.substring(0,6);
            }

            // The two option lists and the nearest-strike index are cached per expiry and shared
            // by every rule set below; each is fetched on first need and reused once it is
            // non-null or not -1.
            ArrayList<PbCodeInfo> optionSamples = null;
            ArrayList<PbCodeInfo> optionCalls = null;
            int nLeastDiffIndex = -1;

            int ruleCount = rules.size();
            for(int l = 0;l<ruleCount;l++){

                ThreeVRules zbrule = rules.get(l);
                if(zbrule.mRuleList == null)
                    continue;

                ThreeVResult zbpolicy = new ThreeVResult();
                zbpolicy.optionTitle = optionStrikeDate;
                if(zbpolicy.mmlbList == null){
                    zbpolicy.mmlbList = new ArrayList<String>();
                }
                if(zbpolicy.optionList == null){
                    zbpolicy.optionList = new ArrayList<PbStockRecord>();
                }

                // Set once any leg is processed, so a rule set with an empty leg list, or with a
                // null first leg, produces no result.
                boolean bAllDisplayData = false;
                int rulecount = zbrule.mRuleList.size();
                for(int j=0;j<rulecount;j++){
                    ThreeVRule rule = zbrule.mRuleList.get(j);
                    // A null leg ends this rule set early; the quote count then falls short of
                    // mRuleList's size and the check below drops it.
                    if(rule == null)
                        break;

                    bAllDisplayData = true;

                    // mmlb is recorded before the quote lookup, so a leg that finds no quote still
                    // adds here; such results fail the size check anyway.
                    zbpolicy.mmlbList.add(rule.mMMLB);

                    // An mOptionCP of 0 uses the list requested with type byte 0, 1 uses the list
                    // with type byte 1; any other value adds no quote and so fails the size check.
                    if(PbSTD.StringToInt(rule.mOptionCP)== 0){//看涨期权

                        if(optionSamples == null){
                            optionSamples = PbHQDataManager.getInstance().getOptionList(underlyAsset.ContractID,underlyAsset.MarketID,PbSTD.StringToInt(optionStrikeDate),(byte)0);
                        }

                        if(optionSamples == null)
                            continue;

                        // The nearest-strike index comes from whichever list is fetched first for
                        // this expiry and is then reused for the other type.
                        if(nLeastDiffIndex == -1){
                            nLeastDiffIndex = findNearestStrikeIndex(optionSamples,underlyAsset);
                        }

                        // mPingZhi offsets from the nearest strike: with the nearest at index 4,
                        // -2 picks index 2 and +1 picks index 5; an index outside the list adds no
                        // quote.
                        int nItemIndex = nLeastDiffIndex + rule.mPingZhi;
                        if(nItemIndex>=0 && nItemIndex<optionSamples.size()) {
                            PbCodeInfo optionCodeInfo = optionSamples.get(nItemIndex);

                            PbStockRecord stockData = new PbStockRecord();
                            PbHQDataManager.getInstance().getHQData(stockData, optionCodeInfo.MarketID, optionCodeInfo.ContractID, optionCodeInfo.GroupFlag);

                            zbpolicy.optionList.add(stockData);
                        }
                    }else if (PbSTD.StringToInt(rule.mOptionCP) == 1) {//看跌期权

                        if(optionCalls == null){
                            optionCalls = PbHQDataManager.getInstance().getOptionList(underlyAsset.ContractID,underlyAsset.MarketID,PbSTD.StringToInt(optionStrikeDate),(byte)1);
                        }

                        if(optionCalls == null)
                            continue;

                        if(nLeastDiffIndex == -1){
                            nLeastDiffIndex = findNearestStrikeIndex(optionCalls,underlyAsset);
                        }

                        int nItemIndex = nLeastDiffIndex + rule.mPingZhi;
                        if(nItemIndex>=0 && nItemIndex<optionCalls.size()){

                            PbCodeInfo optionCodeInfo = optionCalls.get(nItemIndex);

                            PbStockRecord stockData = new PbStockRecord();
                            PbHQDataManager.getInstance().getHQData(stockData, optionCodeInfo.MarketID, optionCodeInfo.ContractID, optionCodeInfo.GroupFlag);

                            zbpolicy.optionList.add(stockData);
                        }
                    }
                }

                // Kept only when every leg produced a quote; e.g. a two-leg set whose second
                // offset runs past the list's end yields one quote and is discarded.
                if(bAllDisplayData && zbrule.mRuleList.size() == zbpolicy.optionList.size()){
                    aResult.add(zbpolicy);
                }
            }
        }

        return aResult;
    }

    /**
     *根据选中项报价查找最接近的档位
     * @param athreeVs
     * @param underlyAsset
     * @return
     */
    private int findNearestStrikeIndex(ArrayList<PbCodeInfo> athreeVs,PbCodeInfo underlyAsset){

        // Returns -1 for a null argument or an empty list; filter3vResult then recomputes on its
        // next leg.
        int nLeastDiffIndex = -1;
        float leastDiff = 0f;

        if(athreeVs == null || underlyAsset == null){
            return nLeastDiffIndex;
        }

        PbStockRecord openAssetData = new PbStockRecord();
        // The reference price is whatever PbViewTools.getPriceByFieldNo returns for field 5 of the
        // underlying's quote, fetched with group flag -1.
        PbHQDataManager.getInstance().getHQData(openAssetData, underlyAsset.MarketID, underlyAsset.ContractID, -1);
        float openprice = PbViewTools.getPriceByFieldNo(5, openAssetData);

        int count = athreeVs.size();
        for(int i=0;i<count;i++){
            PbCodeInfo sample = athreeVs.get(i);

            PbStockRecord sampleStock = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(sampleStock, sample.MarketID, sample.ContractID, sample.GroupFlag);

            // Each option's strike comes from its own freshly fetched quote record.
            float fDiff = Math.abs(sampleStock.OptionRecord.StrikePrice-openprice);

            if(i == 0){
                leastDiff = fDiff;
                nLeastDiffIndex = i;
            }
            else {
                // The strict comparison keeps the earliest index on ties; e.g. strikes 2.5, 2.6,
                // 2.7 against a price of 2.63 give differences 0.13, 0.03, 0.07, so index 1 wins.
                if(leastDiff>fDiff){
                    leastDiff = fDiff;
                    nLeastDiffIndex = i;
                }
            }
        }

        return nLeastDiffIndex;
    }

    /**
     * 解析3维规则xml
     * @param context
     */
    public void parse3VPolicyXml(Context context) {

        // Parses only while nothing is loaded, so once views are in the list later calls do not
        // reload the file.
        if(mThreeVViewZDList == null ||  mThreeVViewZDList.size() == 0){

            ThreeVViewZD item = null;
            ThreeVTimeValue mTimeValue = null;
            ThreeVVolitility mVolatility = null;
            ThreeVRules itemRules = null;
            ThreeVRule itemRule = null;
            // These locals hold the open node of each level; tags are expected nested as policys,
            // viewzd, volatility, timevalue, Rules, Rule, and each end tag attaches the finished
            // child to its parent.
            int eventType = XmlPullParser.START_DOCUMENT;

            InputStream in = null;
            try {
                // The path joins the app's private files directory with the config-relative path
                // PbGlobalData gives for the file name.
                String sStockPolicyPath = context.getFilesDir()
                        .getAbsolutePath()
                        + "/"
                        + PbGlobalData.getInstance().getPbresConfPathWithFileName("Pb3vpolicy.xml");
                File file = new File(sStockPolicyPath);
                in = new FileInputStream(file);
            } catch (Exception e) {
                // An open failure is printed and not rethrown.
                e.printStackTrace();
            }

            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(in, "UTF-8");
                eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // The list is created here and again, if still null, when a viewzd
                            // closes.
                            if(mThreeVViewZDList == null){
                                mThreeVViewZDList = new ArrayList<ThreeVViewZD>();
                            }
                            break;

                        case XmlPullParser.START_TAG:
                            String tag = parser.getName();
                            if (tag.equalsIgnoreCase("policys")) {
                            } else if (tag.equalsIgnoreCase("viewzd")){
                                item = new ThreeVViewZD();
                                item.mTitle = parser.getAttributeValue(null, "name");
                                // Numeric attributes go through PbSTD.StringToInt; ids are later
                                // compared with the ThreeVDefine constants and with each other.
                                item.mID = PbSTD.StringToInt(parser.getAttributeValue(null, "id"));
                            } else if (tag.equalsIgnoreCase("volatility")){
                                mVolatility = new ThreeVVolitility();
                                mVolatility.mTitle = parser.getAttributeValue(null,"name");
                                mVolatility.mID = PbSTD.StringToInt(parser.getAttributeValue(null,"id"));
                            } else if (tag.equalsIgnoreCase("timevalue")){
                                mTimeValue = new ThreeVTimeValue();
                                mTimeValue.mTitle = parser.getAttributeValue(null, "name");
                                mTimeValue.mID = PbSTD.StringToInt(parser.getAttributeValue(null, "id"));
                            } else if (tag.equalsIgnoreCase("Rules")) {
                                itemRules = new ThreeVRules();
                            } else if(tag.equalsIgnoreCase("Rule")){
                                itemRule = new ThreeVRule();
                                itemRule.mOptionCP = parser.getAttributeValue(null, "gougu");
                                itemRule.mPingZhi = PbSTD.StringToInt(parser.getAttributeValue(null, "pingzhi"));
                                itemRule.mMMLB = parser.getAttributeValue(null, "mmlb");
                            }
                            break;

                        case XmlPullParser.END_TAG:
                            String endTag = parser.getName();
                            // A view joins the shared list only when its end tag is reached, after
                            // all its children have been attached.
                            if(endTag.equalsIgnoreCase("viewzd")
                                    && item != null){
                                if(mThreeVViewZDList == null){
                                    mThreeVViewZDList = new ArrayList<ThreeVViewZD>();
                                }
                                mThreeVViewZDList.add(item);
                                item = null;
                            } else if(endTag.equalsIgnoreCase("volatility")
                                    && mVolatility != null && item != null){
                                // Reached only while a viewzd is open, so a volatility tag outside
                                // any viewzd is discarded.
                                if(item.mVolitilityList == null)
                                    item.mVolitilityList = new ArrayList<ThreeVVolitility>();
                                item.mVolitilityList.add(mVolatility);
                                mVolatility = null;
                            }
                            else if(endTag.equalsIgnoreCase("timevalue")
                                    && mTimeValue != null && mVolatility!=null){
                                // A timevalue attaches to the volatility still open, so it must
                                // close before that volatility does.
                                if(mVolatility.mTimeValueList == null)
                                    mVolatility.mTimeValueList = new ArrayList<ThreeVTimeValue>();
                                mVolatility.mTimeValueList.add(mTimeValue);
                                mTimeValue = null;
                            }
                            else if(endTag.equalsIgnoreCase("Rules")
                                    && mTimeValue != null && itemRules != null){
                                // Rules must close while its timevalue is still open, because the
                                // timevalue's end tag clears mTimeValue; a Rules block outside a
                                // timevalue is lost.
                                if(mTimeValue.mRulesList == null){
                                    mTimeValue.mRulesList = new ArrayList<ThreeVRules>();
                                }
                                mTimeValue.mRulesList.add(itemRules);
                                itemRules = null;
                            }
                            else if(endTag.equalsIgnoreCase("Rule")
                                    && itemRules != null && itemRule != null){
                                // Each Rule joins the open Rules block; a Rule outside one is
                                // discarded.
                                if(itemRules.mRuleList == null){
                                    itemRules.mRuleList = new ArrayList<ThreeVRule>();
                                }
                                itemRules.mRuleList.add(itemRule);
                                itemRule = null;
                            }

                            break;
                    }
                    // Text and other event types fall through the switch and are skipped here.
                    eventType = parser.next();
                }

                in.close();

            } catch (Exception e) {
                // Parse errors are printed and swallowed, leaving any views already added in
                // mThreeVViewZDList.
                e.printStackTrace();
            }
        }
    }


    /***
     * 根据策略组合获取规则
     * @param panData  盘势数据
     * @param bdData   波动数据
     * @param sjjzData 时间价值数据
     * @return
     */
    public ArrayList<ThreeVRules> get3VRulesWithCeLve(ThreeVCeLveData panData,ThreeVCeLveData bdData,ThreeVCeLveData sjjzData){

        // Null for missing input; an empty list when no matching time value has rules.
        if(panData == null || bdData == null || sjjzData == null){
            return null;
        }

        ArrayList<ThreeVRules> zbPolicy = new ArrayList<>();

        // Matches view, then volatility, then time value by ID, reading the tree through the
        // singleton, so parse3VPolicyXml must have run.
        int pancount = getInstance().mThreeVViewZDList.size();
        for(int i=0;i<pancount;i++){
            ThreeVViewZD tvz = getInstance().mThreeVViewZDList.get(i);
            if(tvz == null || panData.mID != tvz.mID)
                continue;

            int bdcount = tvz.mVolitilityList.size();
            for(int j=0;j<bdcount;j++){
                ThreeVVolitility tvv = tvz.mVolitilityList.get(j);
                if(tvv == null || tvv.mID != bdData.mID)
                    continue;

                int zrzcount = tvv.mTimeValueList.size();
                for(int k=0;k<zrzcount;k++){

                    ThreeVTimeValue ttv = tvv.mTimeValueList.get(k);
                    if(ttv==null || sjjzData.mID!=ttv.mID)
                        continue;

                    // Returns at the first matching time value that has rules; the list is new,
                    // but its ThreeVRules objects are the ones in the parsed tree, so changing
                    // them changes later lookups.
                    if(ttv.mRulesList!=null && ttv.mRulesList.size()>0){
                        zbPolicy.addAll(ttv.mRulesList);
                        return zbPolicy;
                    }

                }
            }
        }

        return zbPolicy;
    }

    /***
     * 获取时间价值策略
     * @return
     */
    public ArrayList<ThreeVCeLveData> getTargetShiJianJiaZhi(){

        ArrayList<ThreeVCeLveData> dataArray = new ArrayList<>();
        // A shallow copy: callers may change the list, but its entries are the objects held in
        // timeValueList, which getCurrentTimeValueWithBiaoDi must fill first.
        dataArray.addAll(timeValueList);

        return dataArray;
    }

    /**
     * 根据策略分类获取对应的策略
     * @param panshiData
     * @return
     */
    public ArrayList<ThreeVCeLveData> getTargetBoDongYuQi(ThreeVCeLveData panshiData){

        ArrayList<ThreeVCeLveData> tempBodongList = new ArrayList<>();

        // When the view is VIEWZD_TUPO, BODONG_JIAOSHAO is left out; otherwise every entry is
        // passed on as the same object.
        if(panshiData==null || panshiData.mID!=ThreeVDefine.VIEWZD_TUPO){

            tempBodongList.addAll(bodongList);

        }else{
            if(bodongList!=null){

                for(int i=0;i<bodongList.size();i++){
                    if(bodongList.get(i).mID!=ThreeVDefine.BODONG_JIAOSHAO){
                        // This branch copies each entry into a new object, unlike the unfiltered
                        // branch.
                        ThreeVCeLveData beta = new ThreeVCeLveData();
                        beta.mID = bodongList.get(i).mID;
                        beta.mTitle = bodongList.get(i).mTitle;
                        tempBodongList.add(beta);
                    }
                }
            }
        }

        return tempBodongList;
    }

    /***
     * 返回盘势包含的策略
     * @param bodongData
     * @return
     */
    public ArrayList<ThreeVCeLveData> getTargetPanShiYuQi(ThreeVCeLveData bodongData){

        ArrayList<ThreeVCeLveData> tempPanShiList = new ArrayList<>();

        // Mirrors getTargetBoDongYuQi: choosing BODONG_JIAOSHAO hides VIEWZD_TUPO, so that pairing
        // cannot be picked from either side.
        if(bodongData==null || bodongData.mID!=ThreeVDefine.BODONG_JIAOSHAO){

            tempPanShiList.addAll(panShiList);

        }else{
            if(panShiList != null){

                for (int i = 0; i < panShiList.size(); i++) {
                    if(panShiList.get(i).mID != ThreeVDefine.VIEWZD_TUPO){
                        ThreeVCeLveData panshi = new ThreeVCeLveData();
                        panshi.mID = panShiList.get(i).mID;
                        panshi.mTitle = panShiList.get(i).mTitle;
                        tempPanShiList.add(panshi);
                    }
                }
            }
        }

        return tempPanShiList;
    }

    /**
     * 根据标的到期时间显示当前的时间价值
     * @param underlyAsset
     * @return
     */
    public ThreeVCeLveData getCurrentTimeValueWithBiaoDi(PbCodeInfo underlyAsset){

        if(underlyAsset == null){
            return null;
        }

        ThreeVCeLveData sjjzData = new ThreeVCeLveData();

        // Rebuilt on every call; this is the list getTargetShiJianJiaZhi later copies.
        timeValueList.clear();

        ArrayList<String> optionStrikeDate = null;
        // Dates are fetched only when the contract name differs from the literal checked here;
        // otherwise mID stays -1 and timeValueList stays empty.
        if(!"期权标的".equals(underlyAsset.ContractName)){
            optionStrikeDate = PbHQDataManager.getInstance().getDateArrayWithDay(underlyAsset.ContractID,underlyAsset.MarketID);
        }

        if(optionStrikeDate != null && optionStrikeDate.size()>0){

            int strikeDate = PbSTD.StringToInt(optionStrikeDate.get(0));
            // The first listed expiry decides the bucket: 0 to 6 days gives TIME3, 7 to 13 gives
            // TIME2, 14 or more gives TIME1, and a negative count gives none.
            int len = PbViewTools.getDaysDruationFromToday(strikeDate);

            if(len >= 0 && len < 7){
                sjjzData.mID = ThreeVDefine.TIMEVALUE_TIME3;
                sjjzData.mTitle = "时间3";
                timeValueList.add(sjjzData);
            }
            else if (len >= 7 && len < 14){
                sjjzData.mID = ThreeVDefine.TIMEVALUE_TIME2;
                sjjzData.mTitle = "时间2";
                timeValueList.add(sjjzData);
            }
            else if (len >= 14){
                sjjzData.mID = ThreeVDefine.TIMEVALUE_TIME1;
                sjjzData.mTitle = "时间1";
                timeValueList.add(sjjzData);
            }
        }

        // TIME1 is put in front of TIME2 and TIME3, so TIME1 is offered whenever a bucket matched;
        // e.g. an expiry 10 days out yields TIME1 then TIME2, and the method returns the TIME1
        // entry.
        switch (sjjzData.mID){
            case ThreeVDefine.TIMEVALUE_TIME1:
                break;
            case ThreeVDefine.TIMEVALUE_TIME2:
            {
                //追加时间1
                ThreeVCeLveData item = new ThreeVCeLveData();
                item.mID = ThreeVDefine.TIMEVALUE_TIME1;
                item.mTitle = "时间1";
                timeValueList.add(0,item);
            }
            break;
            case ThreeVDefine.TIMEVALUE_TIME3:
            {
                //追加时间1
                ThreeVCeLveData item = new ThreeVCeLveData();
                item.mID = ThreeVDefine.TIMEVALUE_TIME1;
                item.mTitle = "时间1";
                timeValueList.add(0,item);
            }
            break;
        }

        // Index 0 is TIME1 whenever a bucket matched; otherwise the unassigned sjjzData with mID
        // -1 is returned.
        if(timeValueList.size()>0){
            return timeValueList.get(0);
        }

        return sjjzData;
    }

    /**
     * 根据时间价值分类返回对应的期权到期日
     * @param sjjzData
     * @param sjjzTag
     * @param underlyAsset
     * @param nMarket
     * @return
     */
    public ArrayList<String> getOptionStrikeDateWithTimeValue(ThreeVCeLveData sjjzData,int sjjzTag,String underlyAsset,short nMarket){

        // Only sjjzTag chooses the branch; the result is empty for an unknown tag, an empty date
        // list, or dates that fit none of the checks below.
        ArrayList<String> adatas = new ArrayList<>();

        // Index 0 is taken as the first expiry and index 1 as the following one.
        ArrayList<String> rawDatas = PbHQDataManager.getInstance().getDateArrayWithDay(underlyAsset,nMarket);
        switch (sjjzTag){
            case ThreeVDefine.TIMEVALUE_TIME1:
            {
                if(rawDatas.size() > 0){

                    String latestTime = rawDatas.get(0);

                    //当前时间按月算
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
                    Date curMonth = new Date();
                    String cur = dateFormat.format(curMonth);

                    // Both sides are fixed-width yyyyMM strings, so compareTo orders them by
                    // month: negative when the expiry month is after the current month, zero for
                    // the same month, positive for an earlier one.
                    String optionTime = latestTime.substring(0,6);

                    //当前为0，期权到期日月份小于当前为-1，其他（期权到期日月份大于当前月份）为1
                    int result = cur.compareTo(optionTime);

                    if(latestTime!=null && !latestTime.isEmpty()){

                        // A first expiry 14 or more days away, or already past, counts as TIME1:
                        // in the current month it is offered together with the second expiry, in a
                        // later month alone.
                        if(getTimeValueIdByDate(latestTime) == ThreeVDefine.TIMEVALUE_TIME1){
                            if(result == 0){//当前月份
                                adatas.add(latestTime);

                                if(rawDatas.size() > 1){
                                    String strOptionTime = rawDatas.get(1);
                                    if(strOptionTime!=null && !strOptionTime.isEmpty()){
                                        adatas.add(strOptionTime);
                                    }
                                }
                            }else if(result < 0){
                                adatas.add(latestTime);
                            }else{
                                //清空
                                adatas.clear();
                            }
                        }else{
                            // A first expiry within 13 days belongs to TIME2 or TIME3, so TIME1
                            // falls to the second expiry, offered only when its month is after the
                            // current one.
                            if(rawDatas.size() > 1){
                                String strOptionTime = rawDatas.get(1);
                                if(strOptionTime!=null && !strOptionTime.isEmpty()){
                                    optionTime = strOptionTime.substring(0, 6);
                                    result = cur.compareTo(optionTime);
                                    if(result < 0){

                                        adatas.add(strOptionTime);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break;
            // TIME2 and TIME3 both take only the first expiry, with no day-gap check here.
            case ThreeVDefine.TIMEVALUE_TIME2:
            case ThreeVDefine.TIMEVALUE_TIME3:
            {
                if(rawDatas.size() > 0){

                    String latestTime = rawDatas.get(0);
                    if(latestTime!=null && !latestTime.isEmpty()){
                        adatas.add(latestTime);
                    }
                    else{
                        adatas.clear();
                    }
                }
            }
            break;
            default:
                adatas.clear();
                break;
        }

        return adatas;
    }

    //根据期权到期日获取T型报价时间类型
    private int getTimeValueIdByDate(String date){

        int id = ThreeVDefine.TIMEVALUE_TIME1;

        // Days are counted by calendar date, as the buckets are offered, so an expiry in the next
        // month keeps its real gap.
        double diffDays = PbViewTools.getDaysDruationFromToday(PbSTD.StringToInt(date));
        // Buckets are 0 to 6 days for TIME3 and 7 to 13 for TIME2, and anything else, a negative
        // gap included, gives TIME1; getCurrentTimeValueWithBiaoDi gives no bucket for a negative
        // gap.
        if(diffDays >= 0 && diffDays <= 6){
            id = ThreeVDefine.TIMEVALUE_TIME3;
        }else if(diffDays > 6 && diffDays <= 13){
            id = ThreeVDefine.TIMEVALUE_TIME2;
        }else{
            id = ThreeVDefine.TIMEVALUE_TIME1;
        }

        return id;
    }
}
