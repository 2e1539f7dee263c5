/*
 * Keeps a user's list of market/code pairs in memory, mirrors it to the file selfstock.dat and,
 * unless local-only mode is on or the token or user id is missing, mirrors each change to a cloud
 * endpoint over HTTPS. Add, update and delete calls first change the local list, save it and
 * report the new list through the module callback with a sequence number from nextSeq, then start
 * a worker thread that posts the same change. A server reply of "-1", or a result of -13, queues
 * the request under a preference key, and the next full fetch pushes that queue as one batch
 * instead of fetching plate content. Timestamps for plates 1 to 3 are kept in preferences and sent
 * with every change. init must run first, since it supplies the context, module id and callback
 * that every path uses, and modifySelfStockParam supplies the credentials.
 */
package com.galrero.pbselfstock.service;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.https.PbHttpsPost;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbselfstock.bean.PbTagCodeInfo;
import com.galrero.pbselfstock.constant.PbSelfStockConstants;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import com.galrero.pbkit.utils.PbEncodingUtils;

/**
 * Shared through getInstance; the fields below are public and are read and written both by callers
 * and by the worker threads that the async helpers start.
 */
public class PbSelfStockService implements PbSelfStockServiceInterface {
    public static final String TAG = "PbSelfStockService";
    public int moduleId;
    public Context context;
    public String token;
    public String userId;
    public String reserved;
    public boolean localOnly;
    /**
     * Cached list in the shape {"total": count as a string, "plateid": id, "data": [{"market",
     * "code"}, ...]}. loadFromFile and fetchPlateStockAsync replace it whole, and it becomes null
     * if a server reply parses to null.
     */
    public JSONObject selfStockData = new JSONObject();

    public static PbSelfStockService instance;
    public long mSaveTime = 0;
    public String mSaveUser = "";
    /**
     * Plate label that sycSelfStock reports with the cached list and uses for its cloud fetch.
     */
    public static String DEFAULT_PLATE_ID = "3";
    /**
     * Last number handed out by nextSeq; init resets it to 0.
     */
    public int seq;

    /**
     * Receives every result through DataAllReturn. Some calls come from worker threads, so a
     * receiver cannot assume it runs on the caller's thread.
     */
    public PbModuleCallbackInterface callback = null;

    /**
     * Lazy singleton; the lock keeps two threads from each creating an instance on first use.
     */
    public static synchronized PbSelfStockService getInstance() {
        if (instance == null) {
            instance = new PbSelfStockService();
        }
        return instance;
    }

    /**
     * Must run before any other call, because the callback, module id and context set here are
     * used by every reporting and file path. loadFromFile replaces the cache only when the file
     * exists and parses to an object; otherwise the current in-memory object stays.
     */
    public void init(Context context, int moduleId, PbModuleCallbackInterface callback, boolean localOnly) {
        this.context = context;
        this.moduleId = moduleId;
        this.callback = callback;
        this.localOnly = localOnly;
        this.seq = 0;
        loadFromFile();
    }

    /**
     * Expects JSON such as {"localonly":"true","token":"...","userid":"...","reserv":"..."}.
     * Boolean.parseBoolean gives true only for "true" in any letter case, so a missing key means
     * cloud mode. On every failure path the four fields are reset, and the empty token then makes
     * each cloud path return before it posts anything.
     */
    public void modifySelfStockParam(String reservParams) {
        try {// 如果解析异常，也默认本地自选查看。
            JSONObject jsonParams = (JSONObject) JSONValue.parse(reservParams);
            if (jsonParams != null) {
                try {
                    localOnly = Boolean.parseBoolean(jsonParams.getAsString("localonly"));
                    token = jsonParams.getAsString("token");
                    userId = jsonParams.getAsString("userid");
                    reserved = jsonParams.getAsString("reserv");
                } catch (Exception e) {
                    localOnly = false;
                    token = "";
                    userId = "";
                    reserved = "";
                }
            } else {
                localOnly = false;
                token = "";
                userId = "";
                reserved = "";
            }
        } catch (Exception e) {
            localOnly = false;
            token = "";
            userId = "";
            reserved = "";
        }
    }

    // 解析自选数据中的代码列表
    public ArrayList<PbTagCodeInfo> parseSelfStockData(JSONObject selfStockData) {
        // Returns null for a null argument and also when there is no "data" array; an empty array
        // gives an empty list. Each element is cast to JSONObject without a guard, so any other
        // element type throws out of this method.
        PbLog.i(TAG, "Start parseSelfStockData");
        ArrayList<PbTagCodeInfo> codeInfoList = null;
        if (selfStockData == null) {
            PbLog.e(TAG, "Start parseSelfStockData no data recieved");
            return null;
        }

        JSONArray data = (JSONArray) selfStockData.get("data");
        if (data != null) {
            int nCount = data.size();
            codeInfoList = new ArrayList<PbTagCodeInfo>(nCount);
            for (int i = 0; i < nCount; i++) {
                JSONObject material = (JSONObject) data.get(i);
                PbTagCodeInfo codeInfo = new PbTagCodeInfo();
                codeInfo.marketId = material.getAsString("market");
                codeInfo.code = material.getAsString("code");
                codeInfoList.add(codeInfo);
            }
        }
        PbLog.i(TAG, "end parseSelfStockData");
        return codeInfoList;
    }

    /**
     * 将本地自选上传到云端指定板块
     *
     * @param requestType   请求标志
     * @param dataFlag      数据类型
     * @param plateId       当前板块id
     * @return 请求序号，失败返回负值
     */
    @Override
    public int updateLocaltoCloud(final int requestType, final int dataFlag, final String plateId) {
        // Returns -1 in local-only mode or without credentials, -6 when no list is cached, and
        // otherwise a fresh sequence number. That number is returned even when the parsed list is
        // empty and nothing is posted.
        if (localOnly) {
            return -1;
        }

        if (token == null || token.isEmpty() || userId == null || userId.isEmpty()) {
            return -1;
        }

        if (selfStockData == null || selfStockData.isEmpty()) {
            return -6;
        }

        int ret = nextSeq();

        ArrayList<PbTagCodeInfo> codeInfoList = parseSelfStockData(selfStockData);

        if (codeInfoList != null && codeInfoList.size() > 0) {

            JSONArray addCodeArray = new JSONArray();
            int i = 0;
            for (PbTagCodeInfo codeInfo : codeInfoList) {
                JSONObject codeStock = new JSONObject();
                // The cloud payload uses the key "marketid" where the local list uses "market";
                // every request built in this class follows that mapping.
                codeStock.put("marketid", codeInfo.marketId);
                codeStock.put("code", codeInfo.code);
                addCodeArray.add(i, codeStock);
            }

            JSONObject pushCodeJson = new JSONObject();
            pushCodeJson.put("method", "addstock");//$NON-NLS-1$
            pushCodeJson.put("token", token);//$NON-NLS-1$
            pushCodeJson.put("userid", userId);//$NON-NLS-1$
            pushCodeJson.put("plateid", plateId);//$NON-NLS-1$
            pushCodeJson.put("data", addCodeArray);//$NON-NLS-1$

            // getTimeStamp converts plateId with Integer.valueOf, so a non-numeric id throws
            // NumberFormatException out of this method. When no timestamp is stored, "--" is sent
            // in its place.
            String timestamp = getTimeStamp(plateId);
            if (timestamp == null || timestamp.isEmpty()) {
                timestamp = "--";
            }
            pushCodeJson.put("timestamp", timestamp);//$NON-NLS-1$

            final String requestJson = pushCodeJson.toString();

            // The post runs on a worker thread. On result 0 it stores the returned timestamp and
            // refetches the whole cloud list; on failure the request joins the retry queue.
            postAddAndFetchAsync(PbSelfStockConstants.SelfSTOCK_PATH_YUN, requestJson, requestType, dataFlag);
        }
        return ret;
    }

    // 查询自选，先查询缓存，另外启动异步线程向服务器获取数据
    @Override
    public int sycSelfStock(int requestType, int dataFlag) {
        // When a cache exists, it is reported at once and always labelled with DEFAULT_PLATE_ID,
        // whatever plate it was saved under. The cloud fetch then reports again with the same
        // sequence number, so one request can yield two callbacks.
        int ret = nextSeq();
        // A null cache gets a fresh empty object and no immediate callback; only the cloud fetch
        // can then report.
        if (selfStockData == null) {
            this.selfStockData = new JSONObject();
        } else {
            JSONArray datas = (JSONArray) this.selfStockData.get("data");
            JSONObject result = new JSONObject();
            result.put("data", datas);
            result.put("plateid", DEFAULT_PLATE_ID);

            String resultStr = result.toJSONString();
            callback.DataAllReturn(moduleId, 1, requestType, dataFlag, ret,
                    5, 1, 1, 1, resultStr);
        }

        // 并行本地、网络行情
        if (!localOnly) {
            fetchAllSelfStockAsync(DEFAULT_PLATE_ID, requestType, dataFlag, ret);
        }
        return ret;
    }

    // 添加云
    @Override
    public int addSelfStock(int requestType, int dataFlag, String plateId, final String stockCodes) {
        // nPlateIdLocal stays -1, which skips the plate check, only when the cache is null.
        // Otherwise it starts at 3 and takes the stored plateid unless reading that throws. A
        // request for a different plate then returns -1 before anything changes, e.g. stored "3"
        // and requested "1".
        int nPlateIdLocal = -1;
        if (selfStockData == null) {
            this.selfStockData = new JSONObject();
        } else {
            nPlateIdLocal = 3;
            try {
                nPlateIdLocal = PbSTD.StringToInt(selfStockData.getAsString("plateid"));
            } catch (Exception e) {
            }
        }

        if (nPlateIdLocal > 0) {
            int nPlateId = PbSTD.StringToInt(plateId);
            if (nPlateId != nPlateIdLocal)
                return -1;
        }

        // stockCodes must be a JSON array of objects with "market" and "code", e.g.
        // [{"market":"M","code":"C"}]. -2 marks text that is not a non-empty array, including JSON
        // that is an object rather than an array.
        if (stockCodes == null || stockCodes.isEmpty()) {
            return -1;
        }

        // 校验数据是否合理
        JSONArray stockJsons;
        try {
            stockJsons = (JSONArray) JSONValue.parse(stockCodes);
        } catch (Exception e) {
            return -2;
        }

        if (stockJsons == null || stockJsons.isEmpty()) {
            return -2;
        }

        // The local merge saves and reports before the cloud checks, so local-only mode and
        // missing credentials still return the new sequence number.
        int ret = mergeAddedStocks(stockJsons, plateId, requestType, dataFlag);
        if (localOnly)
            return ret;
        if (token == null || token.isEmpty())
            return ret;

        if (userId == null || userId.isEmpty()) {
            return ret;
        }

        // 需要向云服务器更新
        {
            // The whole requested array is posted, including entries that the merge skipped
            // because they were already stored.
            JSONArray addCodeArray = new JSONArray();
            for (JSONObject stock : (Iterable<JSONObject>) (Iterable) stockJsons) {
                String par1 = stock.getAsString("market");
                String par2 = stock.getAsString("code");

                JSONObject codeStock = new JSONObject();
                codeStock.put("marketid", par1);
                codeStock.put("code", par2);
                addCodeArray.add(codeStock);
            }

            JSONObject pushCodeJson = new JSONObject();
            pushCodeJson.put("method", "addstock");//$NON-NLS-1$
            pushCodeJson.put("token", token);//$NON-NLS-1$
            pushCodeJson.put("userid", userId);//$NON-NLS-1$
            pushCodeJson.put("plateid", plateId);//$NON-NLS-1$
            pushCodeJson.put("data", addCodeArray);//$NON-NLS-1$

            String timestamp = getTimeStamp(plateId);
            if (timestamp == null || timestamp.isEmpty()) {
                timestamp = "--";
            }
            pushCodeJson.put("timestamp", timestamp);//$NON-NLS-1$

            String requestJson = pushCodeJson.toString();

            // A "-1" reply or a -13 result is handed to queueFailedAdd for the next full fetch.
            postAddAsync(PbSelfStockConstants.SelfSTOCK_PATH_YUN, requestJson, requestType, dataFlag);
        }
        return ret;
    }

    @Override
    public int updateSelfStock(final int requestType, final int dataFlag, final String plateId, final String addStockCodes, final String delStockCodes) {
        // Same plate check as in addSelfStock: a plateid that differs from the stored one returns
        // -1 before the list changes.
        int nPlateIdLocal = -1;
        if (selfStockData == null) {
            this.selfStockData = new JSONObject();
        } else {
            nPlateIdLocal = 3;
            try {
                nPlateIdLocal = PbSTD.StringToInt(selfStockData.getAsString("plateid"));
            } catch (Exception e) {
            }
        }

        if (nPlateIdLocal > 0) {
            int nPlateId = PbSTD.StringToInt(plateId);
            if (nPlateId != nPlateIdLocal)
                return -1;
        }

        // addStockCodes replaces the whole local list, while delStockCodes affects only the cloud
        // request. A failed replace returns -1, but the cloud update below still runs with that
        // value as ret.
        int ret = replaceAllStocks(addStockCodes, plateId, requestType, dataFlag);
        if (localOnly)
            return ret;

        if (token == null || token.isEmpty())
            return ret;

        if (userId == null || userId.isEmpty()) {
            return ret;
        }

        // 需要向云服务器更新
        {
            JSONObject pushCodeJson = new JSONObject();

            JSONArray addCodeArray = new JSONArray();
            JSONArray delCodesArray = new JSONArray();

            JSONArray stockJsons = null;
            // Missing or empty add text sends "data": []. Text that does not parse returns ret
            // without posting.
            if (addStockCodes != null && !addStockCodes.isEmpty()) {
                try {
                    stockJsons = (JSONArray) JSONValue.parse(addStockCodes);
                } catch (Exception e) {
                    return ret;
                }
                if (stockJsons == null) {
                    return ret;
                }

                for (JSONObject stock : (Iterable<JSONObject>) (Iterable) stockJsons) {
                    String par1 = stock.getAsString("market");
                    String par2 = stock.getAsString("code");

                    JSONObject codeStockObj = new JSONObject();
                    codeStockObj.put("marketid", par1);
                    codeStockObj.put("code", par2);
                    addCodeArray.add(codeStockObj);
                }
            }
            pushCodeJson.put("data", addCodeArray);//$NON-NLS-1$

            // delCodesArray stays an empty array when no deletions are given, so the worker
            // receives "[]" as deleteJsonAarray.
            JSONArray delCodeObjArray = new JSONArray();
            if (delStockCodes != null && !delStockCodes.isEmpty()) {
                delCodesArray = (JSONArray) JSONValue.parse(delStockCodes);
                if (delCodesArray == null) {
                    return ret;
                }

                for (JSONObject stock : (Iterable<JSONObject>) (Iterable) delCodesArray) {
                    String par1 = stock.getAsString("market");
                    String par2 = stock.getAsString("code");

                    JSONObject codeStockObj = new JSONObject();
                    codeStockObj.put("marketid", par1);
                    codeStockObj.put("code", par2);
                    delCodeObjArray.add(codeStockObj);
                }

            }
            pushCodeJson.put("delete", delCodeObjArray);//$NON-NLS-1$

            // changepos_replace sends the full new list in "data" and the removed entries in
            // "delete", both keyed by "marketid" and "code".
            pushCodeJson.put("method", "changepos_replace");//$NON-NLS-1$
            pushCodeJson.put("token", token);//$NON-NLS-1$
            pushCodeJson.put("userid", userId);//$NON-NLS-1$
            pushCodeJson.put("plateid", plateId);//$NON-NLS-1$

            String timestamp = getTimeStamp(plateId);
            if (timestamp == null || timestamp.isEmpty()) {
                timestamp = "--";
            }
            pushCodeJson.put("timestamp", timestamp);//$NON-NLS-1$

            String requestJson = pushCodeJson.toString();

            postUpdateAsync(requestJson, requestType, dataFlag, delCodesArray.toJSONString());
        }
        return ret;
    }

    @Override
    public int delSelfStock(final int requestType, final int dataFlag, final String plateId, final String stockCodes) {
        int nPlateIdLocal = -1;
        if (selfStockData == null) {
            this.selfStockData = new JSONObject();
        } else {
            nPlateIdLocal = 3;
            try {
                nPlateIdLocal = PbSTD.StringToInt(selfStockData.getAsString("plateid"));
            } catch (Exception e) {
            }
        }

        if (nPlateIdLocal > 0) {
            int nPlateId = PbSTD.StringToInt(plateId);
            if (nPlateId != nPlateIdLocal)
                return -1;
        }

        // Here stockCodes is a single JSON object such as {"market":"M","code":"C"}, not an array;
        // it is parsed again below for the cloud call.
        if (stockCodes == null || stockCodes.isEmpty()) {
            return -1;
        }

        // Local removal happens first. A -1 from it, such as when nothing matched, does not stop
        // the cloud delete below.
        int ret = removeLocalStock(requestType, dataFlag, plateId, stockCodes);
        if (localOnly)
            return ret;

        if (token == null || token.isEmpty())
            return ret;

        if (userId == null || userId.isEmpty()) {
            return ret;
        }

        // 需要向云服务器更新
        JSONObject jsonStock = (JSONObject) JSONValue.parse(stockCodes);
        String marketId = jsonStock.getAsString("market");
        String code = jsonStock.getAsString("code");

        // The request itself is built on the worker thread.
        postDeleteAsync(plateId, marketId, code, requestType, dataFlag);

        return ret;
    }

    public long getSavedTime() {
        return mSaveTime;
    }

    /**
     * Counts up from 1 and wraps before overflow: when seq has reached 2147483646 it resets to 0,
     * so the next value is 1. E.g. seq 2147483645 returns 2147483646, and the call after that
     * returns 1. Values stay positive and apart from the negative error codes.
     */
    public final int nextSeq() {
        if (seq >= 2147483646)
            seq = 0;

        return ++seq;
    }

    public final int replaceAllStocks(String stocks, String plateId, int requestType, int dataFlag) {
        // Any exception, such as stocks that are not a JSON array of objects, returns -1. The new
        // list is built before clear(), so such a failure leaves the cache as it was. Stored
        // entries keep only market and code and drop any other keys.
        try {
            int nRet = -1;
            JSONArray newStocks = (JSONArray) JSONValue.parse(stocks);
            ArrayList<Object> datas = new JSONArray();

            for (JSONObject stock : (Iterable<JSONObject>) (Iterable) newStocks) {
                String marketId = stock.getAsString("market");
                String code = stock.getAsString("code");

                HashMap<String, Object> data = new JSONObject();
                data.put("market", marketId);
                data.put("code", code);

                datas.add(data);
            }

            this.selfStockData.clear();
            int nSize = datas.size();
            // total is stored as a string; removeLocalStock and mergeAddedStocks read it back
            // through toString.
            this.selfStockData.put("total", PbSTD.IntToString(nSize));
            this.selfStockData.put("plateid", plateId);
            this.selfStockData.put("data", datas);
            saveToFile();

            nRet = nextSeq();
            JSONObject result = new JSONObject();
            result.put("data", datas);
            result.put("plateid", plateId);

            String resultStr = result.toJSONString();
            // Reported only after the file save, with a new sequence number.
            callback.DataAllReturn(moduleId, 1, requestType, dataFlag, nRet, 1, 1, 1, 1, resultStr);
            return nRet;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 设置时间戳
     *
     * @param timeStamp
     */
    public void editTimeStamp(int plateId, String timeStamp) {
        // Only plates 1, 2 and 3 have a preference key; any other id is ignored without error.
        switch (plateId) {
            case 1:
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.selfstock", "PbKey_SelfStock_TimeStamp_One_Key", timeStamp);
                break;
            case 2:
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.selfstock", "PbKey_SelfStock_TimeStamp_Two_Key", timeStamp);
                break;
            case 3:
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.selfstock", "PbKey_SelfStock_TimeStamp_Three_Key", timeStamp);
                break;
        }
    }

    public String getTimeStamp(String plateId) {
        // Returns "" for plates without a key; a non-numeric plateId throws NumberFormatException
        // to the caller.
        int boardId = Integer.valueOf(plateId);
        switch (boardId) {
            case 1:
                return PbPreferenceEngine.getInstance().getString("com.galrero.preference.selfstock", "PbKey_SelfStock_TimeStamp_One_Key", "");
            case 2:
                return PbPreferenceEngine.getInstance().getString("com.galrero.preference.selfstock", "PbKey_SelfStock_TimeStamp_Two_Key", "");
            case 3:
                return PbPreferenceEngine.getInstance().getString("com.galrero.preference.selfstock", "PbKey_SelfStock_TimeStamp_Three_Key", "");
        }
        return "";
    }

    public void saveAllTimeStamp() {
        // Reads back the raw reply stored by fetchAllSelfStockAsync, expected as
        // {"data":[{"plateid":..,"timestamp":..}, ...]}, and copies each plate's timestamp to its
        // key. Parse or conversion errors throw to the caller. In fetchAllSelfStockAsync that ends
        // the worker before the queue check.
        String data = PbPreferenceEngine.getInstance().getString("com.galrero.preference.selfstock", "PbKey_SelfStock_Key", "");
        if (null == data) {
            return;
        }
        JSONObject jsonData = (JSONObject) JSONValue.parse(data);
        JSONArray removeCodeArray = (JSONArray) jsonData.get("data");
        for (JSONObject codeInfo : (Iterable<JSONObject>) (Iterable) removeCodeArray) {
            String timeStamp = codeInfo.getAsString("timestamp");
            int plateId = Integer.valueOf(codeInfo.getAsString("plateid"));
            switch (plateId) {
                case 1:
                    PbPreferenceEngine.getInstance().saveString("com.galrero.preference.selfstock", "PbKey_SelfStock_TimeStamp_One_Key", timeStamp);
                    break;
                case 2:
                    PbPreferenceEngine.getInstance().saveString("com.galrero.preference.selfstock", "PbKey_SelfStock_TimeStamp_Two_Key", timeStamp);
                    break;
                case 3:
                    PbPreferenceEngine.getInstance().saveString("com.galrero.preference.selfstock", "PbKey_SelfStock_TimeStamp_Three_Key", timeStamp);
                    break;
            }
        }
    }

    /**
     * Returns -1 when the reported size is negative or the read returns -1. It returns 0
     * otherwise, even when the contents fail to parse, and only a parsed object replaces
     * selfStockData. The buffer is one byte longer than the reported size.
     */
    public final synchronized int loadFromFile() {
        PbLog.d(TAG, "Start writeToFile");
        PbFileService service = new PbFileService(context);
        int nfileSize = service.getFileSize("selfstock.dat");
        if (nfileSize < 0) {
            return -1;
        }
        nfileSize++;
        byte[] bytes = new byte[nfileSize];
        int nHasRead = service.readFile("selfstock.dat", bytes);
        if (nHasRead == -1) {
            return -1;
        }
        // Decoded as UTF-8, the charset saveToFile writes on Android.
        String strHex = PbEncodingUtils.getString(bytes, "UTF-8");
        JSONObject dataObj;
        try {
            dataObj = (JSONObject) JSONValue.parse(strHex);
        } catch (Exception e) {
            dataObj = null;
        }
        if (dataObj != null) {
            this.selfStockData = dataObj;
        }
        return 0;
    }

    /**
     * Writes the whole cache as JSON text. String.getBytes() uses the platform charset, which is
     * UTF-8 on Android, matching the decode in loadFromFile. Write errors are only logged, so
     * callers go on to report a list that may not be on disk.
     */
    public final void saveToFile() {
        PbLog.d(TAG, "Start writeToFile");
        String str = this.selfStockData.toJSONString();
        byte[] bData = str.getBytes();
        PbFileService file = new PbFileService(context);
        try {
            file.saveToFile("selfstock.dat", bData, bData.length);
            PbLog.i("MyHd_________", "SaveMyStockData_Zj Success!");
        } catch (Exception e) {
            PbLog.e("MyHd_________", "SaveMyStockData_Zj Error!");
        }
    }

    /**
     * Returns -1 when the cache is null, lacks "total" or "data", when stockCode does not parse,
     * or when no entry matches. The sequence number is taken before the search, so a miss still
     * advances seq.
     */
    public final int removeLocalStock(int requestType, int dataFlag, String plateId, String stockCode) {
        try {
            if (selfStockData == null) {
                return -1;
            }

            HashMap<String, Object> datas = selfStockData;
            int nSize = PbSTD.StringToInt(datas.get("total").toString());
            int nRet = nextSeq();

            JSONArray datalist1 = (JSONArray) selfStockData.get("data");
            if (datalist1 != null) {
                boolean bRelust = false;
                nSize = datalist1.size();
                // stockCode must be one object with "market" and "code"; an array or unparsable
                // text throws, and the catch returns -1.
                JSONObject changecodes = (JSONObject) JSONValue.parse(stockCode);
                String code = changecodes.getAsString("code");
                String market = changecodes.getAsString("market");
                for (int i = 0; i < nSize; i++) {
                    JSONObject jsonMap = (JSONObject) datalist1.get(i);
                    String user = jsonMap.getAsString("code");
                    String strMarketid = jsonMap.getAsString("market");
                    // Market and code both compare without regard to case. Only the first match is
                    // removed, so of two identical entries one survives a single delete.
                    if (code != null && code.equalsIgnoreCase(user) &&
                            market != null && market.equalsIgnoreCase(strMarketid)) {
                        datalist1.remove(i);
                        selfStockData.put("data", datalist1);

                        selfStockData.put("total", PbSTD.IntToString(datalist1.size()));

                        saveToFile();
                        bRelust = true;
                        break;
                    }
                }
                if (!bRelust) {
                    return -1;
                }

                JSONObject result = new JSONObject();
                result.put("data", datalist1);
                result.put("plateid", plateId);

                String resultStr = result.toJSONString();
                // Reports the shortened list under the caller's plateId together with the sequence
                // number taken above.
                callback.DataAllReturn(moduleId, 1, requestType, dataFlag, nRet,
                        2, 1, 1, 1, resultStr);
                return nRet;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    public final void queueFailedDelete(final String json, final String requestJson, final String market, final String code) {
        // Only a reply of exactly "-1" is queued. The entry keeps method, marketid and code but
        // not plateid or timestamp. It is appended to the list under PbKey_SelfStock_Syn_Key,
        // stored as {"data":[entry, ...]}.
        if (json != null && json.equals("-1")) {
            JSONObject failobj = (JSONObject) JSONValue.parse(requestJson);

            // 取出method
            String method = failobj.getAsString("method");

            HashMap<String, Object> backupData = new JSONObject();

            // 保存method
            backupData.put("method", method);

            // 保存标记代码
            backupData.put("marketid", market);
            backupData.put("code", code);

            // 从本地缓存读取失败申请数据
            String localSave = PbPreferenceEngine.getInstance().getString("com.galrero.preference.selfstock", "PbKey_SelfStock_Syn_Key", "");

            // An empty preference starts a new list. Otherwise the stored text must parse as an
            // object with a "data" array, or this step throws.
            if (localSave.isEmpty()) {
                // 生成新缓存
                JSONArray pushArray = new JSONArray();
                pushArray.add(backupData);
                JSONObject pushObject = new JSONObject();
                pushObject.put("data", pushArray);
                String pushData = pushObject.toString();
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.selfstock", "PbKey_SelfStock_Syn_Key", pushData);
            } else {
                // 加入缓存
                JSONObject localObject = (JSONObject) JSONValue.parse(localSave);
                JSONArray localArray = (JSONArray) localObject.get("data");
                localArray.add(backupData);
                String pushData = localObject.toString();
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.selfstock", "PbKey_SelfStock_Syn_Key", pushData);
            }
        }
    }

    public final void queueFailedUpdate(final String json, final String requestJson, final String deleteJsonAarray) {
        // Same "-1" guard and queue format as queueFailedDelete, but the entry holds the add and
        // delete arrays instead of one code.
        if (json != null && json.equals("-1")) {
            JSONObject failobj = (JSONObject) JSONValue.parse(requestJson);

            // 取出代码JSONArray
            JSONArray addJsonArray = (JSONArray) failobj.get("data");
            JSONArray delJsonArray = (JSONArray) failobj.get("delete");

            JSONObject delobj = (JSONObject) JSONValue.parse(requestJson);

            // 取出method
            String method = delobj.getAsString("method");

            HashMap<String, Object> backupData = new JSONObject();

            // 保存method
            backupData.put("method", method);

            // 保存新增代码数组
            backupData.put("data", addJsonArray);

            // 保存删除代码数组
            backupData.put("delete", delJsonArray);

            // This put replaces the delete array taken from the request with the one parsed from
            // deleteJsonAarray.
            backupData.put("delete", (JSONArray) JSONValue.parse(deleteJsonAarray));

            // 从本地缓存读取失败申请数据
            String localSave = PbPreferenceEngine.getInstance().getString("com.galrero.preference.selfstock", "PbKey_SelfStock_Syn_Key", "");

            if (localSave.isEmpty()) {
                // 生成新缓存
                JSONArray pushArray = new JSONArray();
                pushArray.add(backupData);
                JSONObject pushObject = new JSONObject();
                pushObject.put("data", pushArray);
                String pushData = pushObject.toString();
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.selfstock", "PbKey_SelfStock_Syn_Key", pushData);
            } else {
                // 加入缓存
                JSONObject localObject = (JSONObject) JSONValue.parse(localSave);
                JSONArray localArray = (JSONArray) localObject.get("data");
                localArray.add(backupData);
                String pushData = localObject.toString();
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.selfstock", "PbKey_SelfStock_Syn_Key", pushData);
            }
        }
    }

    public final void queueFailedAdd(final String json, final String requestJson) {
        // Has no "-1" test of its own; its callers call it only on failure. Any error while
        // parsing or saving is swallowed, and the add then stays unqueued.
        try {
            JSONObject failobj = (JSONObject) JSONValue.parse(requestJson);

            // 取出代码JSONArray
            JSONArray jsonArray = (JSONArray) failobj.get("data");

            JSONObject delobj = (JSONObject) JSONValue.parse(requestJson);

            // 取出method
            String method = delobj.getAsString("method");

            HashMap<String, Object> backupData = new JSONObject();

            // 保存method
            backupData.put("method", method);

            // 保存代码数组
            backupData.put("data", jsonArray);

            // 从本地缓存读取失败申请数据
            String localSave = PbPreferenceEngine.getInstance().getString("com.galrero.preference.selfstock", "PbKey_SelfStock_Syn_Key", "");

            if (localSave.isEmpty()) {
                // 生成新缓存
                JSONArray pushArray = new JSONArray();
                pushArray.add(backupData);
                JSONObject pushObject = new JSONObject();
                pushObject.put("data", pushArray);
                String pushData = pushObject.toString();
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.selfstock", "PbKey_SelfStock_Syn_Key", pushData);
            } else {
                // 加入缓存
                JSONObject localObject = (JSONObject) JSONValue.parse(localSave);
                JSONArray localArray = (JSONArray) localObject.get("data");
                localArray.add(backupData);
                String pushData = localObject.toString();
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.selfstock", "PbKey_SelfStock_Syn_Key", pushData);
            }
        } catch (Exception e) {
        }
    }

    public final int mergeAddedStocks(final JSONArray newStocks, String plateId, int requestType, int dataFlag) {
        // Prepends entries from newStocks whose market and code are not already stored, compared
        // without case, and keeps their given order. Stored [A, B] plus new [B, C, D] gives [C, D,
        // A, B]. Duplicates inside newStocks itself are not filtered, and with no stored data
        // array newStocks becomes the list unchanged.
        Object ValueNums = this.selfStockData.get("total");
        int nSize = 0;

        if (ValueNums != null) {
            nSize = PbSTD.StringToInt(ValueNums.toString());
        }
        JSONArray datalist1 = (JSONArray) this.selfStockData.get("data");
        ArrayList<Object> newDatas = new JSONArray();

        if (datalist1 != null) {
            // 与现有已经保存数据merge
            for (Object obj : newStocks) {
                JSONObject newStock = (JSONObject) obj;
                String strMarketidNew = newStock.getAsString("market");
                String codeNew = newStock.getAsString("code");
                boolean add = true;
                for (JSONObject jsonMap : (Iterable<JSONObject>) (Iterable) datalist1) {
                    String user = jsonMap.getAsString("code");
                    String strMarketid = jsonMap.getAsString("market");

                    if (user != null && user.equalsIgnoreCase(codeNew) && strMarketid != null && strMarketid.equalsIgnoreCase(strMarketidNew)) {
                        add = false;
                        break;
                    }
                }

                if (add) {
                    newDatas.add(obj);
                }
            }

            if (newDatas.size() > 0) {
                datalist1.addAll(0, newDatas);
            }
        } else
            datalist1 = newStocks;

        this.selfStockData.put("data", datalist1);
        // total and plateid are rewritten, the file saved and a callback sent on every call, so
        // the cache takes the request's plate even when nothing new was added.
        this.selfStockData.put("total", PbSTD.IntToString(datalist1.size()));
        this.selfStockData.put("plateid", plateId);
        saveToFile();
        int nRet = nextSeq();
        JSONObject result = new JSONObject();
        result.put("data", datalist1);
        result.put("plateid", plateId);
        String resultStr = result.toJSONString();
        callback.DataAllReturn(moduleId, 1, requestType, dataFlag, nRet, 1, 1, 1, 1, resultStr);
        return nRet;
    }

    public final int pushSyncCache(final String stockCodes, final int requestType, final int dataFlag, final int nRet) {
        // Posts the batch built by fetchAllSelfStockAsync. The queue is cleared only when the
        // reply is valid JSON and not "-1", so a failed push leaves it for the next fetch. The raw
        // reply is reported under "msg" with the caller's sequence number whatever the outcome.
        // Returns 0 whether or not anything is posted.
        if (localOnly) {
            return 0;
        }

        if (token == null || token.isEmpty()) {
            return 0;
        }

        if (userId == null || userId.isEmpty()) {
            return 0;
        }

        new Thread() {
            private String response;

            @Override
            public void run() {
                try {
                    response = PbHttpsPost.doHttpsPost(PbSelfStockConstants.SelfSTOCK_PATH_YUN, stockCodes);
                    if (response != null && !response.equals("-1") && JSONValue.isValidJson(response)) {
                        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.selfstock", "PbKey_SelfStock_Syn_Key", "");
                    }
                    JSONObject result = new JSONObject();
                    result.put("msg", response);
                    String resultStr = result.toJSONString();
                    callback.DataAllReturn(moduleId, 1, requestType, dataFlag, nRet,
                            5, 1, 1, 1, resultStr);
                } catch (Exception e) {
                }
            }
        }.start();
        return 0;
    }

    public final int fetchAllSelfStockAsync(final String plateId, final int requestType, final int dataFlag, final int nRet) {
        // Returns 0 at once when cloud use is off, and also after starting the worker.
        if (localOnly) {
            return 0;
        }

        if (token == null || token.isEmpty()) {
            return 0;
        }

        if (userId == null || userId.isEmpty()) {
            return 0;
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData = new JSONObject();

                    // A type 1 request whose raw reply, whatever it holds, is stored under
                    // PbKey_SelfStock_Key and then read back by saveAllTimeStamp.
                    jsonData.put("method", "getstock");
                    jsonData.put("token", token);
                    jsonData.put("userid", userId);
                    jsonData.put("type", 1);

                    String requestStr = jsonData.toString();

                    String syncStr = PbHttpsPost.doHttpsPost(PbSelfStockConstants.SelfSTOCK_PATH_YUN, requestStr);
                    PbPreferenceEngine.getInstance().saveString("com.galrero.preference.selfstock", "PbKey_SelfStock_Key", syncStr);

                    // 保存各板块时间戳
                    saveAllTimeStamp();

                    String cacheData = PbPreferenceEngine.getInstance().getString("com.galrero.preference.selfstock", "PbKey_SelfStock_Syn_Key", "");

                    // With no queued failures the plate content is fetched. With a queue, the
                    // queue is pushed instead, and this run does not fetch the plate content.
                    if (cacheData.isEmpty()) {
                        fetchPlateStockAsync(plateId, requestType, dataFlag, nRet);
                    } else {
                        JSONObject pushData = (JSONObject) JSONValue.parse(cacheData);

                        JSONArray pushDataArray = (JSONArray) pushData.get("data");

                        // The batch wraps the whole queue with the requested plate id and its
                        // stored timestamp ("--" if none) into {"token","userid","data":[{...}]}.
                        HashMap<String, Object> backupData = new JSONObject();

                        backupData.put("data", pushDataArray);

                        backupData.put("plateid", plateId);

                        String timeStamp = getTimeStamp(plateId);
                        if (timeStamp == null || timeStamp.isEmpty()) {
                            timeStamp = "--";
                        }
                        backupData.put("timestamp", timeStamp);
                        ArrayList<Object> newDatas = new JSONArray();
                        newDatas.add(backupData);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("token", token);
                        jsonObject.put("userid", userId);
                        jsonObject.put("data", newDatas);

                        String param = jsonObject.toString();
                        pushSyncCache(param, requestType, dataFlag, nRet);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return 0;
    }

    public final int fetchPlateStockAsync(final String plateId, final int requestType, final int dataFlag, final int nRet) {
        // Returns 1 once a worker is started, and 0 when cloud use is off.
        if (localOnly) {
            return 0;
        }

        if (token == null || token.isEmpty()) {
            return 0;
        }

        if (userId == null || userId.isEmpty()) {
            return 0;
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    // Unlike the type 1 request in fetchAllSelfStockAsync, this one names a
                    // plateid and sets getcontent to 1.
                    JSONObject inparams = new JSONObject();
                    inparams.put("method", "getstock");
                    inparams.put("token", token);
                    inparams.put("userid", userId);
                    inparams.put("type", 2);
                    inparams.put("plateid", plateId);
                    inparams.put("getcontent", 1);

                    String request = inparams.toString();
                    String response = PbHttpsPost.doHttpsPost(PbSelfStockConstants.SelfSTOCK_PATH_YUN, request);
                    // The reply replaces the cache whole and is saved before reporting. A null
                    // reply throws at isEmpty. A reply that parses to null leaves selfStockData
                    // null, saveToFile then throws, and the catch ends the thread without a
                    // callback; other methods start a fresh object when they find the cache null.
                    if (!response.isEmpty()) {
                        JSONObject dataObj = (JSONObject) JSONValue.parse(response);
                        selfStockData = dataObj;
                        saveToFile();
                        if (selfStockData != null) {
                            JSONArray datas = (JSONArray) selfStockData.get("data");
                            JSONObject result = new JSONObject();
                            result.put("plateid", plateId);
                            if (datas != null) {
                                // A reply without a "data" array is reported as an empty list, not
                                // as null.
                                result.put("data", datas);
                            } else {
                                result.put("data", new JSONArray());
                            }

                            String resultStr = result.toJSONString();
                            callback.DataAllReturn(moduleId, 1, requestType, dataFlag, nRet,
                                    5, 1, 1, 1, resultStr);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        return 1;
    }

    public final int postUpdateAsync(final String requestJson, final int requestType, final int dataFlag, final String deleteJsonAarray) {
        // 替换
        new Thread() {
            private String response;

            @Override
            public void run() {
                try {
                    response = PbHttpsPost.doHttpsPost(PbSelfStockConstants.SelfSTOCK_PATH_YUN, requestJson);
                    queueFailedUpdate(response, requestJson, deleteJsonAarray);
                    JSONObject reobj = (JSONObject) JSONValue.parse(response);
                    int ret = Integer.valueOf(reobj.getAsString("result"));
                    JSONObject addobj = (JSONObject) JSONValue.parse(requestJson);
                    Integer plateId = Integer.valueOf(addobj.getAsString("plateid"));
                    // Result 0 or -10 stores the returned timestamp for the request's plate, and
                    // -13 queues the request.
                    switch (ret) {
                        case 0:
                        case -10:
                            String timeStamp = reobj.getAsString("timestamp");
                            editTimeStamp(plateId, timeStamp);// 保存时间戳
                            break;
                        case -13:
                            queueFailedUpdate("-1", requestJson, deleteJsonAarray);
                            break;
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        return -1;
    }

    public final int postAddAsync(final String url, final String requestJson, final int requestType, final int dataFlag) {
        // Returns 0 at once; the reply is only used to store timestamps or queue the request.
        new Thread() {// 增加自选
            private String response;

            @Override
            public void run() {
                try {
                    response = PbHttpsPost.doHttpsPost(PbSelfStockConstants.SelfSTOCK_PATH_YUN, requestJson);
                    // A "-1" reply is queued and ends the thread. Result 0 stores the returned
                    // timestamp, -13 queues the request, and other results are ignored.
                    if (response != null && response.equals("-1")) {
                        queueFailedAdd(response, requestJson);
                        return;
                    }

                    JSONObject reobj = (JSONObject) JSONValue.parse(response);
                    Integer ret = Integer.valueOf(reobj.getAsString("result"));
                    JSONObject addobj = (JSONObject) JSONValue.parse(requestJson);
                    Integer plateId = Integer.valueOf(addobj.getAsString("plateid"));
                    switch (ret) {
                        case 0:
                            String timeStamp = reobj.getAsString("timestamp");
                            editTimeStamp(plateId, timeStamp);// 保存时间戳
                            break;
                        case -13:
                            queueFailedAdd("-1", requestJson);
                            break;
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        return 0;
    }

    public final int postAddAndFetchAsync(final String url, final String requestJson, final int requestType, final int dataFlag) {
        // Used by updateLocaltoCloud; returns 0 at once.
        new Thread() {
            private String response;

            @Override
            public void run() {
                try {
                    response = PbHttpsPost.doHttpsPost(PbSelfStockConstants.SelfSTOCK_PATH_YUN, requestJson);
                    if (response != null && response.equals("-1")) {
                        queueFailedAdd(response, requestJson);
                    }

                    JSONObject reobj = (JSONObject) JSONValue.parse(response);
                    int ret = PbSTD.StringToInt(reobj.getAsString("result"));
                    JSONObject addobj = (JSONObject) JSONValue.parse(requestJson);
                    int plateId = PbSTD.StringToInt(addobj.getAsString("plateid"));
                    // On result 0 the timestamp is stored and fetchAllSelfStockAsync is started
                    // for plate "3", with 5 as the sequence number instead of the caller's.
                    switch (ret) {
                        case 0:
                            editTimeStamp(plateId, reobj.getAsString("timestamp"));// 保存时间戳
                            // 上传成功后重新拉取云端自选
                            fetchAllSelfStockAsync("3", requestType, dataFlag, 5);
                            break;
                        case -13:
                            queueFailedAdd("-1", requestJson);
                            break;
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        return 0;
    }

    public final int postDeleteAsync(final String plateId, final String market, final String code, final int requestType, final int dataFlag) {
        // 删
        new Thread() {
            private String requestJson;
            private String response;

            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "deletestock");// 删除自选
                    jsonObject.put("token", token);
                    jsonObject.put("userid", userId);
                    jsonObject.put("plateid", plateId);
                    jsonObject.put("marketid", market);
                    jsonObject.put("code", code);

                    String timeStamp = getTimeStamp(plateId);
                    if (timeStamp == null || timeStamp.isEmpty()) {
                        timeStamp = "--";
                    }
                    jsonObject.put("timestamp", timeStamp);
                    requestJson = jsonObject.toString();
                    response = PbHttpsPost.doHttpsPost(PbSelfStockConstants.SelfSTOCK_PATH_YUN, requestJson);
                    // queueFailedDelete acts only on a "-1" reply. Result 0 stores the new
                    // timestamp, and -13 queues the request with the "-1" marker.
                    queueFailedDelete(response, requestJson, market, code);
                    JSONObject reobj = (JSONObject) JSONValue.parse(response);
                    int ret = Integer.valueOf(reobj.getAsString("result"));
                    switch (ret) {
                        case 0:
                            String timeStamp2 = reobj.getAsString("timestamp");
                            editTimeStamp(Integer.valueOf(plateId), timeStamp2);// 保存时间戳
                            break;
                        case -13:
                            queueFailedDelete("-1", requestJson, market, code);
                            break;
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        return 0;
    }

}
