/*
 * Holds one option strategy: descriptive strings plus one PbStrategyItemBean per leg, all
 * Serializable so the bean can travel in an Intent. Each leg keeps a call/put flag, its option
 * contracts grouped in filterList by an integer strike key, label lists for months and prices, and
 * the chosen contract mSelectOption. A month label is key % 10000 / 100 followed by "月", and a
 * price label is the strike formatted to three decimals. The selection setters can re-resolve
 * mSelectOption against filterList, falling back to the position PbStrategyUtils.getPingPosition
 * gives for the underlying. refreshXuZhiList then slices nearby prices out of priceList_total
 * around that same position.
 */
package com.galrero.fenrira.fenxi.strategy;

import android.widget.EditText;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

public class PbStrategyBean implements Serializable {
    public String groupName = "";
    public String strategyName = "";
    public String condition = "";
    public String imageId = "";
    public String specification = "";

    /**
     * One entry per strategy leg.
     */
    public ArrayList<PbStrategyItemBean> itemBeans = new ArrayList<>();

    public static class PbStrategyItemBean implements Serializable{
        /**
         * Compared with OptionRecord.OptionCP. refreshXuZhiList treats 1 as one side and any other
         * value as the other.
         */
        public byte CorP_X;

        public String mmlb_X = "";

        public String bdbz_X = "";

        /**
         * Order quantity text that refreshEditText pushes into editText_num.
         */
        public CharSequence wtNum = "";

        public CharSequence defaultNum_X = "";

        public PbStockRecord mSelectOption;

        public boolean isSystemStrategy = true;

        //期权合约记录
        public TreeMap<Integer, ArrayList<PbStockRecord>> filterList = new TreeMap<>();
        public ArrayList<String> monthList_total = new ArrayList<>();
        /**
         * refreshSelectedOption rebuilds this with the three-decimal strikes of the selected month
         * in filterList order. refreshXuZhiList slices it by position, so both must refer to the
         * same month.
         */
        public ArrayList<String> priceList_total = new ArrayList<>();

        public String contractSymbol = "";
        public EditText editText_num;

        /**
         * Holds a month label in the same "N月" form that refreshSelectedOption builds from
         * filterList keys, so plain string equality can match them.
         */
        private String selectedMonth = "";
        private String selectedPrice = "";

        public ArrayList<String> monthList_available = new ArrayList<>();
        public ArrayList<String> priceList_available = new ArrayList<>();

        /**
         * 附近几档
         */
        public ArrayList<String> priceList_xuzhi = new ArrayList<>();

        public String getSelectedMonth() {
            return selectedMonth;
        }

        public String getSelectedPrice() {
            return selectedPrice;
        }

        /**
         * Stores the month label. When refresh is true it re-resolves mSelectOption, using
         * bdRecord (the underlying quote) for the fallback position.
         */
        public void setSelectedMonth(String selectedMonth,boolean refresh, PbStockRecord bdRecord) {
            this.selectedMonth = selectedMonth;
            if(refresh){
                this.refreshSelectedOption(bdRecord);
            }
        }

        public void setSelectedPrice(String selectedPrice,boolean refresh, PbStockRecord bdRecord) {
            this.selectedPrice = selectedPrice;
            if(refresh){
                this.refreshSelectedOption(bdRecord);
            }
        }

        /**
         * Stores the new call/put flag. When refresh is true and a contract is already chosen, it
         * reloads filterList for the same underlying and scans the contracts at the current strike
         * date. The last one with the new flag and the same strike (compared as an exact double)
         * replaces mSelectOption. If none matches, the old selection stays.
         */
        public void setGouGu(int corp, boolean refresh){
            this.CorP_X = (byte) corp;
            if(refresh){
                if(this.mSelectOption!=null&&this.mSelectOption.OptionRecord!=null){
                    PbStrategyUtils.getSingleStrategyDatas(this.mSelectOption.OptionRecord.StockCode, this.mSelectOption.OptionRecord.StockMarket, this);
                    ArrayList<PbStockRecord> strategyRecords = this.filterList.get(this.mSelectOption.OptionRecord.StrikeDate);
                    for (PbStockRecord record : strategyRecords) {
                        if(this.CorP_X == record.OptionRecord.OptionCP && this.mSelectOption.OptionRecord.StrikePrice == record.OptionRecord.StrikePrice){
                            this.mSelectOption = record;
                        }
                    }
                }
            }
        }

        /**
         * Walks filterList keys in ascending order and skips keys whose label differs from
         * selectedMonth. Example: key 50612 gives 612 / 100 = 6, so "6月". If no key matches,
         * priceList_total stays empty and mSelectOption is unchanged.
         */
        private void refreshSelectedOption(PbStockRecord bdRecord) {
            priceList_total.clear();
            boolean isFind = false;
            for (Integer integer : this.filterList.keySet()) {
                String key = integer % 10000 / 100 + "月";
                if (!key.equals(selectedMonth)) {
                    continue;
                }
                ArrayList<PbStockRecord> singleRecords = this.filterList.get(integer);
                for (PbStockRecord record : singleRecords) {
                    // Both sides are formatted to three decimals, so "2.9" and 2.900 both become
                    // "2.900" and count as equal. The first match wins, but every strike of the
                    // month is still added to priceList_total before the loop stops.
                    String a = String.format("%.3f", PbSTD.StringToDouble(selectedPrice));
                    String b = String.format("%.3f", record.OptionRecord.StrikePrice);
                    //所有合约列表中的Price 和选择目标完全一样的合约
                    if (!isFind && a.equals(b)) {
                        this.mSelectOption = record;
                        isFind = true;
                    }
                    priceList_total.add(String.format("%.3f", record.OptionRecord.StrikePrice));
                }
                if(isFind){
                    break;
                }
                // With no exact price match, this falls back to the contract at the underlying's
                // position. It then rewrites both selection labels from that contract. A result of
                // -1 or an index past the end skips the fallback and moves on to the next key with
                // the same month label.
                int bdIndex = PbStrategyUtils.getPingPosition(bdRecord, singleRecords);
                if(-1!=bdIndex&&bdIndex<singleRecords.size() ){
                    this.mSelectOption = singleRecords.get(bdIndex);
                    if(this.mSelectOption != null){
                        this.selectedPrice = String.format("%.3f", this.mSelectOption.OptionRecord.StrikePrice);
                        this.selectedMonth = this.mSelectOption.OptionRecord.StrikeDate % 10000 / 100 + "月";
                        break;
                    }
                }
            }
        }

        /**
         * Fetches the underlying quote into a fresh record and finds the position of the first key
         * labelled selectedMonth. For CorP_X 1 it takes up to three prices before that position,
         * otherwise up to three after it. Example: 10 prices and position 5 give indices 2 to 4,
         * or 6 to 8. If no key matches, the old priceList_xuzhi is kept.
         */
        public void refreshXuZhiList(){
            if(this.mSelectOption != null && this.mSelectOption.OptionRecord != null){
                PbStockRecord bdRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(bdRecord, this.mSelectOption.OptionRecord.StockMarket,
                        this.mSelectOption.OptionRecord.StockCode, 0);
                for (Integer integer : this.filterList.keySet()) {
                    String key = integer % 10000 / 100 + "月";
                    if (!key.equals(selectedMonth)) {
                        continue;
                    }
                    ArrayList<PbStockRecord> singleRecords = this.filterList.get(integer);
                    int bdIndex = PbStrategyUtils.getPingPosition(bdRecord, singleRecords);
                    this.priceList_xuzhi.clear();
                    int startIndex;
                    int endIndex;
                    if(1 == this.CorP_X){
                        startIndex = bdIndex-3;
                        endIndex = bdIndex;
                        startIndex=Math.max(startIndex,0);
                        // Keeps endIndex at or above startIndex. Example: position -1 gives start
                        // 0 and end max(min(-1, size), 0) = 0, which is an empty slice.
                        endIndex=Math.max(Math.min(endIndex,this.priceList_total.size()),startIndex);
                        this.priceList_xuzhi.addAll(this.priceList_total.subList(startIndex, endIndex));
                    }
                    else{
                        startIndex = bdIndex+1;
                        endIndex = bdIndex+4;
                        startIndex=Math.max(startIndex,0);
                        // The end is capped at the list size. Example: 10 prices and position 8
                        // give subList(9, 10), a single price.
                        endIndex=Math.min(endIndex,this.priceList_total.size());
                        this.priceList_xuzhi.addAll(this.priceList_total.subList(startIndex, endIndex));
                    }
                    break;
                }
            }
        }

        public void refreshEditText(){
            if(editText_num!=null)
            {
                editText_num.setText(wtNum);
            }
        }

        /**
         * Leaves both lists untouched when filterList is empty. Months get one label per key in
         * ascending key order, so two keys with the same month label give duplicate labels.
         */
        public void convertDatas(TreeMap<Integer, ArrayList<PbStockRecord>> filterList, ArrayList<String> monthList, ArrayList<String> priceList) {
            if (filterList.size() == 0) {
                return;
            }
            monthList.clear();
            for (Integer strike : filterList.keySet()) {
                monthList.add(strike % 10000 / 100 + "月");
            }

            priceList.clear();
            ArrayList<PbStockRecord> singleRecords;

            // Removes duplicate strikes across all months and sorts them as strings, so "10.000"
            // comes before "9.000".
            TreeSet<String> priceSet = new TreeSet<>();//去重
            for (Integer strike : filterList.keySet()) {
                singleRecords = filterList.get(strike);
                for (PbStockRecord record : singleRecords) {
                    priceSet.add(String.format("%.3f", record.OptionRecord.StrikePrice));
                }
            }
            priceList.addAll(priceSet);
        }

        /**
         * Clears only the chosen month, price and contract and the available lists. filterList,
         * the total lists, priceList_xuzhi and CorP_X keep their contents.
         */
        public void resetSelection() {
            this.selectedMonth = "";
            this.monthList_available.clear();
            this.selectedPrice = "";
            this.priceList_available.clear();
            this.mSelectOption = null;
        }
    }
}
