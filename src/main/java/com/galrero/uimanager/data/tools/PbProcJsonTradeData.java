/*
 * Converts a JSON array of trade contract records into PbTradeDataItem objects, attaching to each
 * the hq market, hq code, exchange code and name it resolves to. startUp first builds lookup maps
 * from the name tables of every hq market reachable from the records' trade markets, using
 * initMapDataWP when PbGlobalData reports isHKWaiPan and initMapData otherwise. It then runs
 * ProcService either inline or split into fragments on a fixed thread pool, waiting on a
 * CountDownLatch before joining the results in fragment order. The workers read the shared maps
 * and tradeDataSource through the outer instance, and they write field "1001" into the input
 * records.
 */
package com.galrero.uimanager.data.tools;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbProcJsonTradeData {
    /**
     * Static, so changing it affects every instance; it is the upper bound on fragments and pool
     * threads in multi mode.
     */
    public static int maxThreads = 6;
    public static int itemsPerThread = 2000; //每个线程的处理的持仓单数

    /**
     * Working list: the constructor fills a new array, but the JSONObject records inside are the
     * caller's own, so the "1001" field written by ProcService shows up in the caller's data too.
     */
    public JSONArray items;
    /**
     * Created only by the multi-threaded path of startUp; the inline path calls execute directly,
     * so nothing counts it down there.
     */
    private CountDownLatch latch;
    //key: hqMarket, value:map(key: 去掉"(",")","-"的合约代码, value:hqCode)
    public SparseArray<ConcurrentHashMap<String, String>> contractCodeMaps;
    //key: hqMarket, value:map(key: 合约代码, value:合约信息)
    public SparseArray<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>> hqContractMaps;
    /**
     * When null, ProcService skips caching the TAS extension field; everything else still runs.
     */
    public PbTradeData tradeDataSource = null;
    public PbProcJsonTradeData(JSONArray data,PbTradeData source){
        items = new JSONArray();
        items.addAll(data);
        tradeDataSource = source;
    }

    /**
     * Takes one thread per full itemsPerThread records plus one, at least 1 and at most
     * maxThreads. With the defaults, 4500 records give 4500/2000 = 2, plus 1 = 3 threads; 1999
     * records give 1; 10000 or more give 6.
     */
    private int computeThreadCount() {
        if(items==null){
            return 0;
        }
        int threads = Math.min(maxThreads,Math.max(1,(items.size() / itemsPerThread)+1));
        PbLog.d("FUNC_HYLB"," data size:"+items.size()+" split in "+threads+" threads");
        return threads;
    }
    /**
     * Cuts items into num contiguous slices of size/num records each, the last slice also taking
     * the remainder, so record order is kept across slices. For 4001 records and 3 slices the size
     * is 1333, giving 0-1333, 1333-2666 and 2666-4001 (1335 records). Returns null when there is
     * nothing to split; startUp returns before reaching that case.
     */
    private ArrayList<ArrayList<JSONObject>> splitData(int num) {
        if(items==null|| items.size() ==0){
            return null;
        }
        ArrayList<ArrayList<JSONObject>> result = new ArrayList<>();
        int fragmentSize = items.size()/num;
        for(int i=0;i<num;i++){
            ArrayList<JSONObject> fragment = new ArrayList<>();
            int start = i * fragmentSize;
            int end = (i+1) * fragmentSize;
            if(i == (num-1)){
                end = items.size();
            }
            for(int j=start;j<end;j++){
                fragment.add((JSONObject) items.get(j));
            }
            PbLog.d("FUNC_HYLB"," fragment size:"+fragment.size()+" i="+i);
            result.add(fragment);
        }
        PbLog.d("FUNC_HYLB"," fragment num:"+result.size());
        return result;
    }

    /**
     * 组装映射关系表
     */
    public void initMapData(JSONArray data ) {

        // In this mode the per-contract map comes prefilled from PbTradeData.initMappedHQMarket,
        // while contractCodeMaps is built below from the name tables.
        hqContractMaps = PbTradeData.initMappedHQMarket();

        HashSet<Integer> hqMarketMap = new HashSet<>();
        HashSet<String> tradeMarketMap = new HashSet<>();
        // Gathers the distinct hq markets for the distinct non-empty trade markets (STEP_SCDM) in
        // the records; each trade market is looked up in PbTradeConfigJson only once, and repeated
        // hq markets collapse in the HashSet.
        for(int i=0;i< data.size();i++){
            JSONObject jobj = (JSONObject) data.get(i);
            String tradeMarket = jobj.getAsString(PbSTEPDefine.STEP_SCDM);
            if (!TextUtils.isEmpty(tradeMarket)) {
                if (!tradeMarketMap.contains(tradeMarket)) {
                    ArrayList<Integer> hqMarketArray = PbTradeConfigJson.getInstance().getHQMarketsFromTradeMarket(tradeMarket);
                    if ((hqMarketArray != null) && (hqMarketArray.size() > 0)) {
                        for (Integer integer : hqMarketArray) {
                            if(!hqMarketMap.contains(integer)) {
                                hqMarketMap.add(integer);
                            }
                        }
                    }
                    tradeMarketMap.add(tradeMarket);
                }
            }
        }

        // Both ContractID and ExchContractID, with "(", ")" and "-" removed as GetHQMarketAndCode removes them from the trade code, point to ContractID, so a trade
        // code written in either form resolves. When two stripped keys collide, the later
        // name-table item wins.
        contractCodeMaps = new SparseArray<>();
        // An hq market whose name table is null gets no entry, so lookups for it find nothing.
        for(Integer hqMarket : hqMarketMap){
            ArrayList<PbNameTableItem> list = PbHQDataManager.getInstance().getNameTableArray(hqMarket.shortValue());
            if(list !=null) {
                ConcurrentHashMap<String, String> subMap = new ConcurrentHashMap<>();
                for (PbNameTableItem item : list) {
                    subMap.put(item.ContractID.replace("(","").replace(")","").replace("-", ""), item.ContractID);
                    subMap.put(item.ExchContractID.replace("(","").replace(")","").replace("-", ""), item.ContractID);
                }
                contractCodeMaps.put(hqMarket,subMap);
            }
        }

    }

    /**
     * Used when isHKWaiPan is set: per hq market it maps the stripped ContractID and the stripped
     * ExchContractID to one shared map holding "code", "extcode" and "name". contractCodeMaps is
     * left empty in this mode.
     */
    public void initMapDataWP(JSONArray data ) {

        hqContractMaps = new SparseArray<>();

        HashSet<Integer> hqMarketMap = new HashSet<>();
        HashSet<String> tradeMarketMap = new HashSet<>();
        for(int i=0;i< data.size();i++){
            JSONObject jobj = (JSONObject) data.get(i);
            String tradeMarket = jobj.getAsString(PbSTEPDefine.STEP_SCDM);
            if (!TextUtils.isEmpty(tradeMarket)) {
                if (!tradeMarketMap.contains(tradeMarket)) {
                    ArrayList<Integer> hqMarketArray = PbTradeConfigJson.getInstance().getHQMarketsFromTradeMarket(tradeMarket);
                    if ((hqMarketArray != null) && (hqMarketArray.size() > 0)) {
                        for (Integer integer : hqMarketArray) {
                            if(!hqMarketMap.contains(integer)) {
                                hqMarketMap.add(integer);
                            }
                        }
                    }
                    tradeMarketMap.add(tradeMarket);
                }
            }
        }

        contractCodeMaps = new SparseArray<>();
        for(Integer hqMarket : hqMarketMap){
            ArrayList<PbNameTableItem> list = PbHQDataManager.getInstance().getNameTableArray(hqMarket.shortValue());
            if(list !=null) {
                ConcurrentHashMap<String, ConcurrentHashMap<String, String>> subMap = new ConcurrentHashMap<>();
                for (PbNameTableItem item : list) {
                    String contractCode = item.ContractID.replace("(","").replace(")","").replace("-", "");
                    String extContractCode = item.ExchContractID.replace("(","").replace(")","").replace("-", "");
                    ConcurrentHashMap<String, String> contractMap = new ConcurrentHashMap<>();
                    contractMap.put("code",item.ContractID);
                    contractMap.put("extcode",item.ExchContractID);
                    contractMap.put("name",item.ContractName);
                    // Both keys point to the same inner map; when a stripped key repeats across
                    // items, the later item replaces the earlier one.
                    subMap.put(contractCode,contractMap);
                    subMap.put(extContractCode,contractMap);
                }
                hqContractMaps.put(hqMarket,subMap);
            }
        }

    }

    /**
     * Returns null for a missing or empty input, otherwise the items in input order with skipped
     * records left out. The maps must be built before any ProcService runs, since every worker
     * reads them, and each call rebuilds them from the current items.
     */
    public ArrayList<PbTradeDataItem> startUp(boolean multi) throws Exception {
        if(items==null|| items.size() ==0){
            return null;
        }
        if(PbGlobalData.getInstance().isHKWaiPan()) {
            initMapDataWP(items);
        }else{
            initMapData(items);
        }
        ArrayList<ProcService<JSONObject>> services =  new ArrayList<>();
        ArrayList<PbTradeDataItem> result =  new ArrayList<>();
        if(multi) {
            int subNum = computeThreadCount();
            ArrayList<ArrayList<JSONObject>> fragments;
            // One count per fragment; each ProcService counts down in run's finally block, so
            // await returns even if a worker throws.
            latch = new CountDownLatch(subNum);
            fragments = splitData(subNum);
            for (int i = 0; i < subNum; i++) {
                services.add(new ProcService<>(latch, fragments.get(i)));
            }
            // Pool size equals the fragment count, so every fragment gets its own thread at once.
            ExecutorService executor = Executors.newFixedThreadPool(services.size());
            for (ProcService<JSONObject> service : services) {
                executor.execute(service);
            }
            // shutdown only stops new submissions; the tasks already queued still run, and the
            // threads end once they finish.
            executor.shutdown();
            latch.await();
            // Joined in fragment order, which restores the original record order.
            for (ProcService<JSONObject> service : services) {
                result.addAll( service.getResults());
            }
        }else{
            // Inline path: the whole list is processed on the calling thread; the raw cast works
            // because JSONArray is an ArrayList.
            ProcService<JSONObject> service = new ProcService<>(latch, (ArrayList) items);
            service.execute();
            result.addAll( service.getResults());
        }
        PbLog.d("FUNC_HYLB"," get total :"+result.size());
        return result;
    }


    //处理一段合约数据的任务
    public class ProcService<T> implements Runnable {
        private CountDownLatch latch;
        private ArrayList<JSONObject> input;
        private ArrayList<PbTradeDataItem> results;


        public ProcService(CountDownLatch latch, ArrayList<JSONObject> input) {
            this.latch = latch;
            this.input = input;
        }

        /**
         * Cross-checks a lookup against PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode and
         * only logs when the market or the code differs.
         */
        private void forTest(int hqMarket,String tradeMarket,String tradeCode,StringBuffer hqCode){
            StringBuffer code = new StringBuffer();
            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, code, null);
            if(hqMarket!=market||!hqCode.toString().equals(code.toString())){
                PbLog.d("FUNC_HYLB"," error market1:"+hqCode+" market2:"+market+" error code1"+hqCode.toString()+" code2:"+code.toString());
            }
        }
        //多个服务可以处理自己需要队列的集合
        public void execute() {
            // A fresh list on each call, so calling execute twice discards the first results.
            results = new ArrayList<>();
            // Read once per call: outside isHKWaiPan mode, records that fail to resolve are
            // dropped below; in that mode they are kept even when unresolved.
            boolean isHQSvr = !PbGlobalData.getInstance().isHKWaiPan();
            for(int index = 0; index< input.size(); index++){
                JSONObject jobj = input.get(index);
                String tradeCode = jobj.getAsString(PbSTEPDefine.STEP_HYDM);
                String tradeMarket = jobj.getAsString(PbSTEPDefine.STEP_SCDM);
                // The code is trimmed before the emptiness check, so a blank code counts as
                // missing and the record is skipped.
                if (tradeCode != null){
                    tradeCode = tradeCode.trim();
                }
                if(TextUtils.isEmpty(tradeCode)|| TextUtils.isEmpty(tradeMarket)){
                    continue;
                }
                String strDWBZJ = jobj.getAsString(PbSTEPDefine.STEP_DWBZJ);
                String strMinPrice = jobj.getAsString("245");
                String strMaxXiaDanXianJia = jobj.getAsString("246");
                String strMaxXiaDanShiJia = jobj.getAsString("247");
                String tasExpand = jobj.getAsString("436");
                String tradeName = jobj.getAsString("64");
                //缓存TAS扩展信息
                if(tradeDataSource!=null) {
                    // The TAS field is cached for every record with a code and a market, before
                    // the hq lookup, so it is stored even for records dropped afterwards.
                    tradeDataSource.saveTASDataToCache(tradeMarket, tradeCode,tasExpand);
                }
                //获取行情合约信息
                StringBuffer hqCode = new StringBuffer();
                StringBuffer hqExtCode = new StringBuffer();
                StringBuffer hqName = new StringBuffer();
                int hqMarket = 0;
                // The lookup always runs outside isHKWaiPan mode, and in that mode only once
                // PbGlobalData reports an hq login; otherwise hqMarket stays 0 and the buffers
                // stay empty.
                if(isHQSvr||PbGlobalData.getInstance().isHQLogin()) {
                    hqMarket = PbTradeData.GetHQMarketAndCode(hqContractMaps, contractCodeMaps, tradeMarket, tradeCode, hqCode, hqExtCode,hqName);
                }
                // A match needs both a non-zero market and a non-empty code; otherwise "1001"
                // falls back to the trade code.
                if (hqMarket != 0 && !hqCode.toString().isEmpty()) {
                    jobj.put("1001",hqCode.toString());//方便从持仓直接在行情订阅
                } else {
                    jobj.put("1001",tradeCode);//方便从持仓直接在行情订阅
                    if(isHQSvr){
                        continue;
                    }
                }

                PbTradeDataItem trdItem = new PbTradeDataItem();
                trdItem.tradeMarket = tradeMarket;
                trdItem.tradeCode = tradeCode;
                trdItem.tradeName = tradeName;
                trdItem.strDWBZJ = strDWBZJ;
                trdItem.strMinPrice = strMinPrice;
                trdItem.hqCode = hqCode.toString();
                trdItem.hqMarket = hqMarket;
                trdItem.hqExtCode = hqExtCode.toString();
                trdItem.hqName = hqName.toString();
                trdItem.hyCS = PbSTD.StringToInt(jobj.getAsString("244"));
                // The clone is taken after "1001" is set, so the snapshot carries it; later
                // changes to the record's top-level entries do not reach the item.
                trdItem.tradeStepJObj = (JSONObject)jobj.clone();
                trdItem.maxXiaDanNum_XianJia=strMaxXiaDanXianJia;
                trdItem.maxXiaDanNum_ShiJia=strMaxXiaDanShiJia;
                results.add(trdItem);
            }
        }
        /**
         * Null until execute has run; startUp reads it only after the latch wait or the inline
         * call has finished.
         */
        public ArrayList<PbTradeDataItem> getResults() {
            PbLog.d("FUNC_HYLB"," get size:"+results.size());
            return results;
        }
        @Override
        public void run() {
            try {
                execute();
            }finally {
                if(latch!=null){
                    latch.countDown();
                }
            }
        }
    }
}
