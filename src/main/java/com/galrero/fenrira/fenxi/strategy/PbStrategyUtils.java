/*
 * Builds and keeps in step the leg selections of multi-leg option strategies. Strategy definitions
 * are parsed from PbGlobalData's JSON into PbStrategyBean objects with one item bean per leg. Each
 * leg's option chain is loaded into its filterList, keyed by strike date, by getAllStrategyDatas
 * or getSingleStrategyDatas; that must happen before getDefaultSelectOption runs.
 * getDefaultSelectOption picks a near-the-money option for the first leg and then calls
 * getOtherOptions, which uses the strategy's condition string to choose a month and strike for
 * another leg and to narrow both legs' available lists. Order quantities are each leg's multiplier
 * times a saved default count, the user's strategy is stored in app preferences, and smaller
 * helpers compute an option delta, find the top page's handler, colour text around a separator and
 * subscribe to quote pushes.
 */
package com.galrero.fenrira.fenxi.strategy;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.customui.PbDefaultUIHandler;
import com.galrero.fenrira.hq.qiquan.PbHqQiQuanDataManager;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbFinanceModel;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.TreeMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Holds no fields; every method is static and works on the beans and lists passed in or on shared
 * singletons.
 */
public class PbStrategyUtils {
    /**
     * 获取默认选择的期权
     * @param strategyBean 当前赋值的策略
     * @return 是否找到了期权
     */
    public static boolean getDefaultSelectOption(PbStrategyBean strategyBean){

        // Needs at least one leg and a loaded chain for the first leg; otherwise it reports that
        // nothing was selected.
        if (strategyBean.itemBeans.size() == 0) return false;
        if (strategyBean.itemBeans.get(0).filterList.size() == 0) return false;

        PbStrategyBean.PbStrategyItemBean psib = strategyBean.itemBeans.get(0);
        TreeMap<Integer, ArrayList<PbStockRecord>> tmp_optionMap = psib.filterList;

        // The first record of the earliest strike date is used only to locate the underlying
        // contract, whose quote is copied into a new record so getPingPosition can measure strikes
        // against its price.
        ArrayList<PbStockRecord> psr =  tmp_optionMap.get(tmp_optionMap.firstKey());
        PbStockRecord bdRecord = psr.get(0);
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, bdRecord.OptionRecord.StockMarket, bdRecord.OptionRecord.StockCode, 0);

        // Walks strike dates in ascending key order; the first month whose near-the-money option
        // also lets the other leg be placed wins.
        for (Integer key:tmp_optionMap.keySet()){
            ArrayList<PbStockRecord> values = tmp_optionMap.get(key);
            if (values.size()>0){
                //在获得期权列表中，获得一个平值期权
                int pingPosition = getPingPosition(stockRecord, values);

                if (pingPosition < values.size()){
                    PbStockRecord selectRecord = values.get(pingPosition);
                    //初始化选择一个月份、行权价
                    psib.setSelectedPrice(String.format("%.3f",selectRecord.OptionRecord.StrikePrice),false, stockRecord);
                    // mSelectOption must be set before getOtherOptions runs, which returns false
                    // without it. StrikeDate%10000/100 drops the year and day: a key ending in
                    // 0915 gives 9, shown as 9月.
                    psib.mSelectOption = selectRecord;
                    psib.setSelectedMonth(selectRecord.OptionRecord.StrikeDate%10000/100+"月",true, stockRecord);

                    boolean getOthers = false;
                    // A single-leg strategy has no partner to constrain it, so every month and
                    // every strike of the chosen month are offered.
                    if (strategyBean.itemBeans.size()<2){
                        getOthers = true;
                        psib.monthList_available.clear();
                        psib.monthList_available.addAll(psib.monthList_total);
                        psib.priceList_available.clear();
                        psib.priceList_total.clear();
                        for (PbStockRecord cRecord : psib.filterList.get(selectRecord.OptionRecord.StrikeDate)){
                            psib.priceList_total.add(String.format("%.3f", cRecord.OptionRecord.StrikePrice));
                        }
                        psib.priceList_available.addAll(psib.priceList_total);
                    }else{
                        //设置其他策略中的到期日、行权价
                        getOthers = getOtherOptions(strategyBean, psib);
                    }

                    // On success it returns at once; on failure the leg's selection is reset and
                    // the next strike date is tried, so false comes back only after every date
                    // fails.
                    if (getOthers == false){
                        //没有获得其他选择项，重置当前选择
                        psib.resetSelection();
                    }else{
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares the selected option against another by strike (行权价) or by month (月份, the last two
     * digits of StrikeDateNoDay) using >, < or ==; any other factor or operator gives false. Only
     * the month is compared, so the year plays no part. Example: selected strike 2.55 against 2.50
     * with > gives true.
     */
    private static boolean compareOptionByFactor(PbStockRecord compareRecord, PbStockRecord selectedOption, String compare, String factor) {
        if ("行权价".equals(factor)){
            if (">".equals(compare)){
                return selectedOption.OptionRecord.StrikePrice > compareRecord.OptionRecord.StrikePrice;
            }else if ("<".equals(compare)){
                return selectedOption.OptionRecord.StrikePrice < compareRecord.OptionRecord.StrikePrice;
            }else if ("==".equals(compare)){
                return selectedOption.OptionRecord.StrikePrice == compareRecord.OptionRecord.StrikePrice;
            }
        }else if ("月份".equals(factor)){
            int selectedMonth = selectedOption.OptionRecord.StrikeDateNoDay%100;
            int compareMonth = compareRecord.OptionRecord.StrikeDateNoDay%100;
            if (">".equals(compare)){
                return selectedMonth > compareMonth;
            }else if ("<".equals(compare)){
                return selectedMonth < compareMonth;
            }else if ("==".equals(compare)){
                return selectedMonth == compareMonth;
            }
        }
        return false;
    }

    /**
     * Given one leg's chosen option, picks a month and strike for another leg and narrows both
     * legs' lists by the condition, a comma-separated list of items such as A<B.月份 or A>B.行权价,
     * where A is the first leg. Returns false with no condition, no chosen option or no fitting
     * option; only the first leg other than the selected one is handled, since each path through
     * the loop body ends in a return.
     */
    public static boolean getOtherOptions(PbStrategyBean mSelectedStrategy, PbStrategyBean.PbStrategyItemBean selectedItemBean) {
        if (mSelectedStrategy.condition != null){
            String[] split = mSelectedStrategy.condition.split(",");

            TreeMap<Integer, ArrayList<PbStockRecord>> tmp = new TreeMap<>();
            PbStockRecord selectedOption = selectedItemBean.mSelectOption;
            if (selectedOption == null) return false;

            int sort = 0;//首个组合项为1，其余为0

            // sort is 1 when the selected leg is A and 0 when it is another leg; every comparison
            // below flips with it, so A<B makes the other leg later or higher when A is selected
            // and earlier or lower otherwise.
            if (mSelectedStrategy.itemBeans.indexOf(selectedItemBean)==0) sort = 1;

            // Cleared once here; the month branches below refill it from the other leg's
            // strike-date keys.
            selectedItemBean.monthList_available.clear();
            for (PbStrategyBean.PbStrategyItemBean pbStrategyItemBean : mSelectedStrategy.itemBeans) {

                if (pbStrategyItemBean.equals(selectedItemBean)) continue;
                PbStockRecord secOption = pbStrategyItemBean.mSelectOption;
                // -1 means the other leg has no current choice, so its date matches no key.
                int secStrikeDate = -1;
                if (secOption != null){
                    secStrikeDate = secOption.OptionRecord.StrikeDate;
                }

                int selectDate = -1;
                if (mSelectedStrategy.condition.contains("月份")){
                    for (String item: split) {
                        if (item.contains("月份")){
                            item = item.replace(".月份", "");
                            if ("A<B".equals(item) || "B>A".equals(item)){
                                for (Integer key:pbStrategyItemBean.filterList.keySet()){
                                    // Keeps the other leg's dates on the far side of the selected
                                    // date. selectDate is the first such key, replaced by the
                                    // other leg's current date when that qualifies, so an existing
                                    // choice survives.
                                    if ((0!=sort  && key > selectedOption.OptionRecord.StrikeDate) || (0==sort  && key < selectedOption.OptionRecord.StrikeDate)){
                                        tmp.put(key, pbStrategyItemBean.filterList.get(key));
                                        if (-1 == selectDate){
                                            selectDate = key;
                                        }
                                        if (secStrikeDate == key){
                                            selectDate = secStrikeDate;
                                        }
                                    }
                                }

                                // The selected leg may only move to dates on its own side of
                                // selectDate. Example with keys K1<K2<K3, A selected at K1 and no
                                // current choice on B: tmp holds K2 and K3, selectDate is K2, and
                                // A is offered only K1.
                                for (Integer key:pbStrategyItemBean.filterList.keySet()){
                                    if ((0!=sort  && key < selectDate) || (0==sort  && key > selectDate)){
                                        selectedItemBean.monthList_available.add(key%10000/100+"月");
                                    }
                                }
                            }else if ("A>B".equals(item) || "B<A".equals(item)){
                                // For A>B the roles reverse. Because keys ascend, selectDate ends
                                // on the last qualifying key unless the other leg's current date
                                // qualifies, which freezes the choice through noChoosedMonth.
                                boolean noChoosedMonth = true;
                                for (Integer key:pbStrategyItemBean.filterList.keySet()){
                                    if ((0!=sort  && key < selectedOption.OptionRecord.StrikeDate) || (0==sort  && key > selectedOption.OptionRecord.StrikeDate)){
                                        tmp.put(key, pbStrategyItemBean.filterList.get(key));

                                        if (secStrikeDate == key){
                                            selectDate = secStrikeDate;
                                            noChoosedMonth = false;
                                        }

                                        if (noChoosedMonth){
                                            selectDate = key;
                                        }
                                    }
                                }

                                // The selected leg is offered the dates beyond selectDate on its
                                // own side.
                                for (Integer key:pbStrategyItemBean.filterList.keySet()){
                                    if ((0!=sort  && key > selectDate) || (0== sort  && key < selectDate)){
                                        selectedItemBean.monthList_available.add(key%10000/100+"月");
                                    }
                                }
                            }else if (item.contains("==")){
                                // An equal-month item offers every date to both legs and gives the
                                // other leg the selected leg's date.
                                tmp.putAll(pbStrategyItemBean.filterList);
                                selectDate = selectedItemBean.mSelectOption.OptionRecord.StrikeDate;
                                for (Integer key:pbStrategyItemBean.filterList.keySet()){
                                    selectedItemBean.monthList_available.add(key%10000/100+"月");
                                }
                            }
                        }
                    }
                }else{
                    // Without a month rule the other leg must share the selected option's strike
                    // date.
                    selectDate = selectedOption.OptionRecord.StrikeDate;

                    tmp.put(selectDate,pbStrategyItemBean.filterList.get(selectDate));
                }

                // No date is left for the other leg, so the strategy cannot be formed with this
                // selection.
                if (tmp.size() == 0)
                {
                    //没有符合条件的项
                    return false;
                }

                // The other leg's current strike in the same %.3f text as the lists, or empty when
                // it has none, so it can be matched against list entries as strings.
                String secStrikePrice = "";
                if (secOption != null){
                    secStrikePrice = String.format("%.3f",secOption.OptionRecord.StrikePrice);
                }

                selectedItemBean.priceList_available.clear();
                String selecStrikePrice = null;
                for (String item: split) {
                    if (item.contains("行权价")){
                        pbStrategyItemBean.priceList_available.clear();
                        // Strikes are walked in the chain's list order, which
                        // getSingleStrategyDatas sets from the user's sort preference, so the
                        // first qualifying strike depends on that order.
                        ListIterator<PbStockRecord> listIterator = tmp.get(selectDate).listIterator();

                        item = item.replace(".行权价", "");

                        if ("A<B".equals(item) || "B>A".equals(item)){
                            while (listIterator.hasNext()){
                                PbStockRecord record = listIterator.next();

                                // A<B: the other leg gets strikes above the selected one when A is
                                // selected, below otherwise. The first such strike is chosen
                                // unless the other leg's current strike is among them. Example: A
                                // at 2.500, chain 2.400, 2.550, 2.600, other leg at 2.600: it is
                                // offered 2.550 and 2.600 and keeps 2.600.
                                if ((sort != 0 && record.OptionRecord.StrikePrice > selectedOption.OptionRecord.StrikePrice) || (sort == 0 && record.OptionRecord.StrikePrice < selectedOption.OptionRecord.StrikePrice)){
                                    if (selecStrikePrice == null){
                                        selecStrikePrice = String.format("%.3f", record.OptionRecord.StrikePrice);
                                    }
                                    String secPrice = String.format("%.3f",record.OptionRecord.StrikePrice);
                                    pbStrategyItemBean.priceList_available.add(secPrice);
                                    if (secPrice.equals(secStrikePrice)){
                                        selecStrikePrice = secStrikePrice;
                                    }
                                }
                            }

                            // If no strike qualifies, the other leg has no valid choice.
                            if (selecStrikePrice == null) return false;
                            double iSel = PbSTD.StringToDouble(selecStrikePrice);

                            // The selected leg is then offered its own strikes on its side of the
                            // chosen one; in the example A gets every strike below 2.600.
                            for (String val:selectedItemBean.priceList_total) {
                                double SecVal = PbSTD.StringToDouble(val);
                                if ((sort != 0 && iSel > SecVal) || (sort == 0 && iSel < SecVal)){
                                    selectedItemBean.priceList_available.add(val);
                                }
                            }
                        }else if ("A>B".equals(item) || "B<A".equals(item)){
                            boolean noChoosedPrice = true;
                            while (listIterator.hasNext()){
                                PbStockRecord record = listIterator.next();
                                // A>B: strikes past the selected one in the A<B direction stay
                                // open to the selected leg. Strikes on the opposite side go to the
                                // other leg, which takes the last of them in list order unless its
                                // current strike is met, which freezes the choice. Strikes equal
                                // to the selected one go to neither list.
                                if ((sort != 0 && record.OptionRecord.StrikePrice > selectedOption.OptionRecord.StrikePrice) || (sort == 0 && record.OptionRecord.StrikePrice < selectedOption.OptionRecord.StrikePrice)){
                                    selectedItemBean.priceList_available.add(String.format("%.3f",record.OptionRecord.StrikePrice));
                                    continue;
                                }
                                if ((sort != 0 && record.OptionRecord.StrikePrice < selectedOption.OptionRecord.StrikePrice) || (sort == 0 && record.OptionRecord.StrikePrice > selectedOption.OptionRecord.StrikePrice)){
                                    String secPrice = String.format("%.3f",record.OptionRecord.StrikePrice);
                                    pbStrategyItemBean.priceList_available.add(secPrice);
                                    if (secPrice.equals(secStrikePrice)){
                                        selecStrikePrice = secStrikePrice;
                                        noChoosedPrice = false;
                                    }
                                    if (noChoosedPrice){
                                        selecStrikePrice = String.format("%.3f",record.OptionRecord.StrikePrice);
                                    }
                                }
                            }

                            if (selecStrikePrice == null) return false;
                            double iSel = PbSTD.StringToDouble(selecStrikePrice);

                            // Adds the selected leg's own strikes lying beyond the chosen one in
                            // the A>B direction.
                            for (String val:selectedItemBean.priceList_total) {
                                double SecVal = PbSTD.StringToDouble(val);
                                if ((sort != 0 && iSel < SecVal) || (sort == 0 && iSel > SecVal)){
                                    selectedItemBean.priceList_available.add(val);
                                }
                            }
                        }else if (item.contains("==")){
                            // Equal strikes: both legs see the whole chain for the date and the
                            // other leg takes the selected strike.
                            while (listIterator.hasNext()){
                                PbStockRecord record = listIterator.next();

                                pbStrategyItemBean.priceList_available.add(String.format("%.3f",record.OptionRecord.StrikePrice));
                            }

                            selectedItemBean.priceList_available.addAll(pbStrategyItemBean.priceList_available);

                            selecStrikePrice = String.format("%.3f",selectedOption.OptionRecord.StrikePrice);
                        }else if (item.contains("!=")){
                            // bContinue is true only when the other leg already holds a strike
                            // different from the selected one, and that strike is then kept.
                            // Otherwise, through bNext, the strike listed right after the selected
                            // one is taken.
                            String tempStrikePrice = String.format("%.3f",selectedOption.OptionRecord.StrikePrice);
                            boolean bContinue = false;
                            if (!TextUtils.isEmpty(secStrikePrice) && !secStrikePrice.equals(tempStrikePrice)){
                                bContinue = true;
                            }

                            boolean bNext = false;
                            while (listIterator.hasNext()){
                                PbStockRecord record = listIterator.next();

                                String secPrice = String.format("%.3f",record.OptionRecord.StrikePrice);
                                if (bNext){
                                    selecStrikePrice = secPrice;
                                    bNext = false;
                                }
                                else{
                                    // The selected leg may take any strike except the other leg's
                                    // current one, or any strike when the other leg has none.
                                    if ((bContinue && !secStrikePrice.equals(secPrice)) || TextUtils.isEmpty(secStrikePrice))
                                    {
                                        selectedItemBean.priceList_available.add(secPrice);
                                    }
                                }

                                // The other leg is offered every strike except the selected one.
                                if (record.OptionRecord.StrikePrice != selectedOption.OptionRecord.StrikePrice){
                                    pbStrategyItemBean.priceList_available.add(secPrice);
                                    continue;
                                }

                                if (!bContinue){
                                    bNext = true;
                                    continue;
                                }
                                selecStrikePrice = secStrikePrice;
                            }
                        }
                    }
                }



                // The other leg's months become exactly the dates kept in tmp. Then its strike is
                // set, and its month last, with the same flag order as in getDefaultSelectOption.
                if (tmp.size() > 0){
                    pbStrategyItemBean.monthList_available.clear();
                    for (Integer key: tmp.keySet()){
                        pbStrategyItemBean.monthList_available.add(key%10000/100+"月");
                    }
                    pbStrategyItemBean.setSelectedPrice(selecStrikePrice, false, null);
                    pbStrategyItemBean.setSelectedMonth(selectDate%10000/100+"月",true, null);
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * 获取行权价与标的最新价最接近的期权位置
     * @param record 正股行情
     * @return 期权在列表中的位置
     */
    public static int getPingPosition(PbStockRecord record, ArrayList<PbStockRecord> priceList){
        // Returns -1 without a quote; an empty list gives 0.
        if (record == null)
            return -1;

        // Both prices pass through String.valueOf into BigDecimal, so the subtraction works on the
        // printed decimals and not on raw float values; the underlying price is what PbViewTools
        // gives for field 5.
        BigDecimal bigNewPrice = new BigDecimal(String.valueOf(PbViewTools.getPriceByFieldNo(5, record)));

        float minimum = -1;
        int position = 0;

        for (int i = 0;i<priceList.size();i++){
            PbStockRecord record2 = priceList.get(i);

            BigDecimal bigStrikePrice = new BigDecimal(String.valueOf(record2.OptionRecord.StrikePrice));
            float bd = Math.abs(bigStrikePrice.subtract(bigNewPrice).floatValue());
            // The first entry seeds minimum at position 0; later entries win with <=, so an equal
            // distance moves the result to the later index. Example: price 2.53 with strikes 2.45,
            // 2.50, 2.55, 2.60 gives distances 0.08, 0.03, 0.02, 0.07 and position 2.
            if (minimum<0){
                minimum = bd;
            }else{
                if (bd<=minimum){
                    position = i;
                    minimum = bd;
                }
            }
        }
        return position;
    }

    /**
     * Parses the strategy JSON into a fresh list on every call. Each group adds a null entry
     * before its strategies, so callers must skip null entries.
     */
    public static ArrayList<PbStrategyBean> getStrategyConfigList(){
        PbGlobalData pbConfig = PbGlobalData.getInstance();

        ArrayList tmp = pbConfig.getOptionStrategyJson();
        ArrayList<PbStrategyBean> mStrategyList = new ArrayList<>();
        for (Object object:tmp){
            if (object instanceof JSONObject){
                JSONObject jsonObject = (JSONObject)object;
                String groupName = jsonObject.getAsString("groupName");
                mStrategyList.add(null);

                JSONArray strategyArray = (JSONArray)jsonObject.get("strategyArray");

                for (Object object2:strategyArray){
                    if (object2 instanceof JSONObject){
                        JSONObject strategyObject = (JSONObject)object2;

                        PbStrategyBean psb = new PbStrategyBean();
                        psb.strategyName = strategyObject.getAsString("strategyName");
                        psb.specification = strategyObject.getAsString("specification");
                        psb.imageId = strategyObject.getAsString("imageId");
                        psb.condition = strategyObject.getAsString("condition");
                        psb.groupName = groupName;
                        String symbols = strategyObject.getAsString("contractSymbol");

                        if (symbols!=null){
                            // Quotes are stripped and the text between the first [ and the first ]
                            // is split on commas. A contractSymbol of ["A","B"] yields legs A and
                            // B, whose settings come from keys such as CorP_A and mmlb_A.
                            symbols = symbols.replace("\"", "");

                            int begin = symbols.indexOf("[");
                            int end = symbols.indexOf("]");

                            String symbolBody = symbols.substring(begin+1, end);
                            String[] cSymbol = symbolBody.split(",");
                            for (String symbol : cSymbol){
                                PbStrategyBean.PbStrategyItemBean strategyItemBean = new PbStrategyBean.PbStrategyItemBean();
                                strategyItemBean.contractSymbol = symbol.replace("\"","");
                                // A CorP_ value containing 购 gives 0; anything else gives 1.
                                strategyItemBean.CorP_X = (byte)(strategyObject.getAsString("CorP_"+symbol).contains("购") ? 0 : 1);
                                strategyItemBean.mmlb_X = (strategyObject.getAsString("mmlb_"+symbol));
                                strategyItemBean.bdbz_X = (strategyObject.getAsString("bdbz_"+symbol));

                                strategyItemBean.defaultNum_X = (strategyObject.getAsString("defaultNum_"+symbol));

                                // The quantity is the leg's multiplier times the saved default
                                // count: defaultNum 2 with a count of 3 gives wtNum 6.
                                int tes = PbSTD.StringToInt(String.valueOf(strategyItemBean.defaultNum_X));
                                strategyItemBean.wtNum = String.valueOf(tes * getDefaultOrderCount());
                                psb.itemBeans.add(strategyItemBean);
                            }
                        }
                        mStrategyList.add(psb);

                    }
                }
            }
        }

        return mStrategyList;
    }

    /**
     * Parses the config again on each call. An empty id returns the first entry; otherwise the
     * first non-null bean with a matching imageId, falling back to the first entry.
     */
    public static PbStrategyBean getStrategyById(String imageId){
        ArrayList<PbStrategyBean> configList = getStrategyConfigList();
        if (TextUtils.isEmpty(imageId) && configList.size()>0){
            return configList.get(0);
        }
        for (PbStrategyBean psb:configList) {
            if (psb != null){
                if (imageId.equals(psb.imageId)){
                    return psb;
                }
            }
        }

        return configList.get(0);
    }

    /**
     * Returns the JSON written by saveUserStrategy, or an empty string when nothing is stored.
     */
    public static String getSavedStrategy(){
        PbGlobalData pbConfig = PbGlobalData.getInstance();
        String userStrategy = PbPreferenceEngine.getInstance().getString(pbConfig.getAppPreferenceName(),"userStrategy","");

        return userStrategy;
    }

    public static void saveUserStrategy(int bdIndex, PbStrategyBean strategyBean){
        // Only strategies whose first leg has isSystemStrategy set are stored; null or leg-less
        // beans are ignored.
        if (strategyBean == null || strategyBean.itemBeans.size() == 0 || !strategyBean.itemBeans.get(0).isSystemStrategy){
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bdIndex",bdIndex);
        jsonObject.put("strategyId", strategyBean.imageId);

        // wtsl joins each leg's quantity with a trailing dash: two legs with 2 and 1 give 2-1-.
        String wtNums = new String();
        for (PbStrategyBean.PbStrategyItemBean item: strategyBean.itemBeans){
            wtNums+=(item.wtNum+"-");
        }

        jsonObject.put("wtsl",wtNums);

        PbGlobalData pbConfig = PbGlobalData.getInstance();

        // Overwrites the single userStrategy entry in the app's preference file.
        PbPreferenceEngine.getInstance().saveString(pbConfig.getAppPreferenceName(),"userStrategy",jsonObject.toJSONString());
    }

    /**获取策略中各项的数据
     * @param strategyBean 已选标的策略
     * */
    public static boolean getAllStrategyDatas(PbStrategyBean strategyBean, String code, short market){
        // Returns true when at least one leg was processed, whether or not any chain data came
        // back.
        boolean bSuccess = false;
        ArrayList<PbStrategyBean.PbStrategyItemBean> itemBeans = strategyBean.itemBeans;
        int tmp = getDefaultOrderCount();

        if (itemBeans != null){
            for (PbStrategyBean.PbStrategyItemBean psib:itemBeans){
                //求得委托量
                int wtsl_X = PbSTD.StringToInt(String.valueOf(psib.defaultNum_X));
                // Each leg's quantity is recomputed from its multiplier before its chain is
                // loaded.
                psib.wtNum = String.valueOf(wtsl_X*tmp);

                //获得策略所需数据
                getSingleStrategyDatas(code, market, psib);
                bSuccess = true;
            }
        }
        return bSuccess;
    }

    public static boolean getCustomStrategyDatas(PbStrategyBean.PbStrategyItemBean psib, String code, short market){

        if (null == psib){
            return false;
        }

        getSingleStrategyDatas(code, market, psib);
        // A custom leg uses the default count directly, with no multiplier. Months are then
        // appended to monthList_available without clearing it first.
        psib.wtNum = String.valueOf(getDefaultOrderCount());

        //获得月份数据

        psib.monthList_available.addAll(psib.monthList_total);

        return true;
    }

    public static void getSingleStrategyDatas(String code, short market, PbStrategyBean.PbStrategyItemBean psib){
        PbHqQiQuanDataManager hqQiQuanDataManager=new PbHqQiQuanDataManager();
        // The chain comparator receives the inverse of the saved ascending flag; the order it
        // gives is the order getOtherOptions walks when choosing strikes.
        boolean isAsc = hqQiQuanDataManager.getQiQuanAscendOrder("pref_key_qiquan_ascendorder_down");

        TreeMap<Integer, ArrayList<PbStockRecord>> map = PbHQDataManager.getInstance().getOptionMap(code,market,0,psib.CorP_X,10000,
                new PbHqQiQuanDataManager.PriceComparator(!isAsc));

        // filterList is replaced, not merged; convertDatas then derives the total month and price
        // lists from it.
        psib.filterList.clear();
        psib.filterList.putAll(map);

        psib.convertDatas(psib.filterList, psib.monthList_total, psib.priceList_total);
    }

    public static double getOptionDelta(PbStockRecord bdRecord, PbStockRecord oRecord){
        double fResult = 0;
        // Returns 0 when either record or the part of it the formula needs is missing.
        if (bdRecord != null && oRecord != null && bdRecord.HQRecord != null && oRecord.OptionRecord != null){
            // The last price is an integer scaled by PriceRate: 25300 with a rate of 10000 gives
            // 2.53.
            double fBDPrice = bdRecord.HQRecord.getnLastPrice()*1.0/bdRecord.PriceRate;
            float fHQPrice = oRecord.OptionRecord.StrikePrice;
            double fYear = PbViewTools.getYearsDruationFromToday(oRecord.OptionRecord.StrikeDate);
            fResult = PbFinanceModel.GetOptionDelta(oRecord.OptionRecord.OptionCP, 0, fBDPrice
                    , fHQPrice, oRecord.OptionRecord.HisVolatility, PbViewTools.m_dRateWithoutRisk, fYear);
        }

        return fResult;
    }

    @Nullable
    public static Handler getTopHandler(){
        PbUIManager mUIManager = PbUIManager.getInstance();
        // Falls back to a new PbDefaultUIHandler when the top page has no registered listener.
        int topPageId = mUIManager.getTopPageId();

        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(topPageId);
        if (uiListener != null){
            return uiListener.getHandler();
        }else{
            return new PbDefaultUIHandler();
        }
    }

    private static int getDefaultOrderCount(){
        String fileName = "MySettingConfig";
        String attr = "DefaultOrderCount_QQ";

        // Defaults to 1 when the setting is absent, so quantities then equal the multipliers.
        return PbPreferenceEngine.getInstance().getInt(fileName,attr,1);
    }

    public static SpannableString convertStringStyle(String textVal, String color1, String color2, String split){
        // textVal must contain split, and the spans sit around its first occurrence. Example:
        // 10:20 with a colon separator gets color1 on 10 (skipped when color1 is null), theme
        // colour c_1_6 on the colon and color2 on 20. Only one character takes the middle colour,
        // even for a longer split.
        int index = textVal.indexOf(split);
        SpannableString mErrorMSGString = new SpannableString(textVal);
        if (color1!=null){
            mErrorMSGString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(color1)), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        mErrorMSGString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6")), index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mErrorMSGString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(color2)), index + 1, mErrorMSGString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return mErrorMSGString;
    }

    public static void requestHqPush(PbModuleObject mContext, PbCodeInfo bdInfo, ArrayList<PbStockRecord> optionSelectItemList){
        // The subscription is handed to PbFrequencyControlUtils as a task with id 8866, not sent
        // directly. The lambda captures the list itself, so it reads whatever the list holds when
        // the task runs.
        PbFrequencyControlUtils.getInstance().addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(8866, () -> {
            // Each entry has the form {"2": market, "3": contract}: the underlying first when
            // given, then each option.
            PbJSONArray array = new PbJSONArray();
            if (bdInfo != null){
                PbJSONObject obj = new PbJSONObject();
                obj.put("2", String.valueOf(bdInfo.MarketID), false);
                obj.put("3", String.valueOf(bdInfo.ContractID), false);
                array.add(obj.getString());
            }

            for (PbStockRecord sr : optionSelectItemList){
                PbJSONObject obj = new PbJSONObject();
                obj.put("2", String.valueOf(sr.MarketID), false);
                obj.put("3", String.valueOf(sr.ContractID), false);
                array.add(obj.getString());
            }
            PbJSONObject childObj = new PbJSONObject();
            // The array is nested under key 1 and subscribed for the strategy-analysis page
            // through the module object cast to PbHQService.
            childObj.put("1", array.getString(), true);

            String hqJson = childObj.toJSONString();
            ((PbHQService)mContext.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY,PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY,0,hqJson);
        }, 0, false));
    }
}
