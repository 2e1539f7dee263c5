/*
 * Coordinates one startup round of quote-server queries: option base data, general data, block and
 * spconfig files, and the daylight and holiday files. startQuery resets the tracked list and sends
 * requests according to which markets are supported, and records most of them as DataQueryEntry
 * objects keyed by function number and request code. processHQStartupQuery,
 * processHQStartupQueryTimeout and processQiQuanQuotationQuery match replies back to those entries
 * and mark them returned. Failed holiday and block downloads are resent by timers with a growing
 * delay. setModule must run before startQuery, because the config file queries read the stored
 * context.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.uimanager.uicontroll.PbDataCommand;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 行情启动查询管理器
 */
public class PbHQStartQueryManager {
    /**
     * Used as the log tag for error messages.
     */
    private static final String className = PbHQStartQueryManager.class.getName();

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static PbHQStartQueryManager instance = null;
    /**
     * Held weakly, so the config file queries return -1 without sending anything once the context
     * has been collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Passed as both page arguments of every config file request.
     */
    private int pageId;

    /**
     * Set in startQuery after the option and block queries have gone out and before the daylight
     * and holiday requests; nothing in this class reads it.
     */
    public long mRequestTime;

    /**
     * 行情查询功能ID
     */
    public interface HQ_QUERY_FUNCTION_NO {
        /**
         * 基础数据
         */
        int BASEDATA = 5;
        /**
         * 期权实时扩展数据
         */
        int QUOTATION = 10;
        /**
         * 公共数据
         */
        int GENERALDATA = 999;
        /**
         * 下载配置文件
         */
        int CONFIGFILE = 11927552;
    }

    /**
     * 已发出的请求列表
     */
    private CopyOnWriteArrayList<DataQueryEntry> queryEntries;

    /**
     * 期权实时扩展数据
     */
    private DataQueryEntry optionQuotationEntry;

    /**
     * 标识：期权实时扩展数据
     */
    public boolean qqQuotationReturned = false;
    /**
     * 标识：基础数据
     */
    public boolean qqBaseDataReturned = false;

    /**
     * 标识：owner需要请求的数据已经全部返回
     * 通过各个entry来确定本标识
     */
    public boolean isAllQueryReturnFlag = false;

    // daylight config param
    private static final String daylightFile = "daylight.ini";
    // holidayx config param
    private static final String holidayFile = "holidayx.ini";
    // block config param
    private static final String zlhyBlockFile = "..\\block\\1000.ini";
    /**
     * Compared case-insensitively against entry.remoteFile to route config file replies, as are
     * the holiday and block names above.
     */
    private static final String spconfigFile = "spconfig.ini";

    /**
     * Each key stores the JSON of a successful config reply; the next queryBlockConfig or
     * querySpconfigFile reads FileSize, FileDate and FileTime back from it to build the request.
     */
    public static final String PREF_KEY_HQ_ZLHY = "hq_zlhy_preference";
    public static final String PREF_KEY_HQ_BLOCK_ALL = "hq_block_all_preference";
    public static final String PREF_KEY_HQ_SPCONFIG_ALL = "hq_spconfig_preference";

    /**
     * Each holiday retry uses up one count and adds 7000 ms to the delay, so with these defaults
     * retries fire after 3000 and then 10000 ms, and later failures are not retried.
     */
    public int holidayRetryCount = 2;
    public long holidayRetryDelay = 3000;

    /**
     * One budget shared by the failures of the wildcard block, zlhy block and spconfig downloads,
     * since all three call scheduleZlhyRetry.
     */
    public int zlhyRetryCount = 2;
    public long zlhyRetryDelay = 3000;

    /**
     * Set after a successful block or spconfig reply; only resetZLHYState clears it.
     */
    public boolean zlhyUpdated = false;

    /**
     * 初始化状态，未查询
     */
    public static final int NONE = 0;

    /**
     * 查询中
     */
    public static final int QUERYING = 11;

    /**
     * 查询成功
     */
    public static final int SUCCESS = 12;

    /**
     * 查询超时
     */
    public static final int TIMEOUT = 13;

    /**
     * Inner class for one sent request. Replies are matched on both code and function, so two
     * entries may share a code as long as their functions differ.
     */
    public class DataQueryEntry {
        /**功能号*/
        public int function;
        /**请求号*/
        public int code;
        /**是否接收到数据*/
        public boolean returned;
        /**是否纳入必要数据*/
        public boolean waitFlag;

        /**
         * 数据请求状态
         * NONE,QUERYING,SUCCESS,TIMEOUT
         */
        public int status;

        /**
         * Tells the config file requests apart, since they all use CONFIGFILE; it is empty for
         * requests that are not files.
         */
        public String remoteFile;
    }

    /**
     * 提供单例,用户启动期权的查询
     */
    public static final synchronized PbHQStartQueryManager getInstance() {
        // Because the method is synchronized, concurrent first calls still create only one
        // instance.
        if (null == instance) {
            instance = new PbHQStartQueryManager();
        }
        return instance;
    }

    /**
     * Must be called before startQuery or any config query, because those call contextRef.get()
     * without checking contextRef itself.
     */
    public void setModule(Context context, int pageId) {
        this.contextRef = new WeakReference<Context>(context);
        this.pageId = pageId;
    }

    /**
     * Returns false as soon as an option, general or block query returns a negative code;
     * otherwise the result depends only on the holiday request. The daylight result is ignored.
     */
    public boolean startQuery() {

        // Clearing the list first means replies to an earlier round no longer match any entry.
        resetQueryStatus();

        int opRet = 0;
        // Option base data and general data are requested only under market flag "6" or when
        // futures option markets are configured.
        if (PbGlobalData.getInstance().isHQSupport("6") ||
                PbFuturesOptionConfigBean.getInstance().getMarketList().size() > 0) {
            // A result of 0 with no option markets configured counts as success here.
            opRet = queryOptionInfo();
            if (opRet < 0) {
                return false;
            }

            opRet = queryGeneralData();
            if (opRet < 0) {
                return false;
            }
        }

        // Block config is needed under either flag; queryBlockConfig itself picks the branch, and
        // "0" takes precedence.
        if (PbGlobalData.getInstance().isHQSupport("8")
                || PbGlobalData.getInstance().isHQSupport("0")) {

            opRet = queryBlockConfig();
            if (opRet < 0) {
                return false;
            }
        }

        mRequestTime = System.currentTimeMillis();

        // The daylight request is neither checked nor added to queryEntries, so it never holds
        // back completion.
        queryDaylightFile();
        // 查询交易日历
        opRet = queryHolidayFile();
        if (opRet >= 0) {
            return true;
        }
        return false;
    }

    /**
     * 请求配置文件列表
     * @return
     */
    private int queryDaylightFile() {
        Context context = contextRef.get();
        if (null == context) {
            return -1;
        }

        // The same zero size, date and time fields that queryBlockConfig sends when it has no
        // stored file info.
        String param = "{\"2\":\"0\",\"3\":\"0\",\"4\":\"0\"}";
        // An empty save path makes sendConfigFileRequest store the file under the app files
        // directory.
        return sendConfigFileRequest(context, param, daylightFile, "");
    }

    /**
     * 请求期权基础数据
     * @return
     */
    public int queryOptionInfo() {
        // 配置查询参数
        PbJSONObject paramObject = new PbJSONObject();
        PbJSONArray arrayParam = new PbJSONArray();

        // Each stock, futures and index option market becomes one {"3":market} object in
        // arrayParam. Each group's codes are also registered with the controller as option type 1,
        // 2 or 4.
        ArrayList<String> stockQQList = PbStockOptionConfigBean.getInstance().getQQHQMarketFromMainCfg();
        if (stockQQList != null) {
            int size = stockQQList.size();
            int[] markets = new int[size];
            PbJSONObject itemParamObject;
            String market;
            for (int i = 0; i < size; i++) {
                itemParamObject = new PbJSONObject();
                market = stockQQList.get(i);
                itemParamObject.put("3", market, false);
                arrayParam.add(itemParamObject.getString());

                // The numeric form of the market feeds setOptionMarket, while the JSON keeps the
                // string.
                markets[i] = PbSTD.StringToInt(market);
            }
            // 设置期权市场
            PbHQController.getInstance().setOptionMarket(1, markets, size);
        }

        // Here setOptionMarket runs on every iteration with the full-size array, so after the last
        // pass the controller holds every futures market. The same applies to the index markets
        // below.
        ArrayList<String> futureQQList = PbFuturesOptionConfigBean.getInstance().getMarketList();
        if (null != futureQQList) {
            int size = futureQQList.size();
            int[] markets = new int[size];
            PbJSONObject itemParamObject;
            String market;
            for (int i = 0; i < size; i++) {
                itemParamObject = new PbJSONObject();
                market = futureQQList.get(i);
                itemParamObject.put("3", market, false);
                arrayParam.add(itemParamObject.getString());

                markets[i] = PbSTD.StringToInt(market);
                // 设置期权市场
                PbHQController.getInstance().setOptionMarket(2, markets, size);
            }
        }


        ArrayList<String> indexQQList = PbIndexOptionConfigBean.getInstance().getMarketList();
        if (null != indexQQList) {
            int size = indexQQList.size();
            int[] markets = new int[size];
            PbJSONObject itemParamObject;
            String market;
            for (int i = 0; i < size; i++) {
                itemParamObject = new PbJSONObject();
                market = indexQQList.get(i);
                itemParamObject.put("3", market, false);
                arrayParam.add(itemParamObject.getString());

                markets[i] = PbSTD.StringToInt(market);
                // 设置期权市场
                PbHQController.getInstance().setOptionMarket(4, markets, size);
            }
        }


        // 如果没有期权市场
        if ((null == stockQQList || stockQQList.size() == 0) && (null == futureQQList || futureQQList.size() == 0)
                && (null == indexQQList || indexQQList.size() == 0)) {
            // With no option markets, nothing is sent and no BASEDATA entry is recorded, so
            // getOptionBaseDataRequestCode later yields -1.
            return 0;
        }

        // 组装JSON
        paramObject.put("2", arrayParam.getString(), true);
        String param = paramObject.toJSONString();

        // 发送请求
        int returnCode = PbHQController.getInstance().HQQueryBaseData(0, 0, HQ_QUERY_FUNCTION_NO.BASEDATA, param);
        // A negative code is logged and still recorded below, so the request appears in status
        // queries.
        if (returnCode < 0) {
            PbLog.e(className, "HQQueryBaseData Errorcode=" + returnCode);
        }
        // 添加到待处理列表
        recordRequest(HQ_QUERY_FUNCTION_NO.BASEDATA, returnCode);

        // A negative value makes startQuery return false.
        return returnCode;
    }

    /**
     * 查询期权的基础数据+标的行情数据，必须等到基础数据返回后查询
     * @return 请求码
     */
    public int queryOptionAndBiaoDiHQData() {
        // Sends nothing and returns -1 until a base data reply has set qqBaseDataReturned.
        int returnCode;

        if (!qqBaseDataReturned) {
            return -1;
        }

        // 查询标的行情
        returnCode = PbHQController.getInstance().initOptionQuotation();
        if (returnCode < 0) {
            PbLog.e(className, "HQQueryQuotation Errorcode=" + returnCode);
        }

        // Kept apart from queryEntries and reused, so resetQueryStatus, isQuering and the
        // completion checks never see it; only processQiQuanQuotationQuery matches it.
        if (null == optionQuotationEntry) {
            optionQuotationEntry = new DataQueryEntry();
        }
        // Clearing the flag lets processQiQuanQuotationQuery accept the reply to this new request.
        qqQuotationReturned = false;
        optionQuotationEntry.function = HQ_QUERY_FUNCTION_NO.QUOTATION;
        optionQuotationEntry.code = returnCode;
        optionQuotationEntry.returned = false;
        optionQuotationEntry.waitFlag = true;
        optionQuotationEntry.status = QUERYING;
        optionQuotationEntry.remoteFile = "";

        return returnCode;
    }

    /**
     * 查询期权的公共数据，使用一个码表
     * @return 请求码
     */
    private int queryGeneralData() {
        // 配置查询参数
        PbJSONObject paramObject = new PbJSONObject();
        // 要请求的码表
        paramObject.put("2", "999", false);

        // The entry recorded below has waitFlag false, like every entry added in this class.
        String param = paramObject.toJSONString();

        // 发送请求
        int returnCode = PbHQController.getInstance().HQQueryGeneralData(0, 0, HQ_QUERY_FUNCTION_NO.GENERALDATA, param);
        if (returnCode < 0) {
            PbLog.e(className, "HQQueryGeneralData Errorcode=" + returnCode);
        }
        // 添加到待处理列表
        addQueryEntry(HQ_QUERY_FUNCTION_NO.GENERALDATA, returnCode, false,"");
        return returnCode;
    }

    /**
     * The holiday file is saved under the module work path rather than the files directory. Its
     * entry carries holidayFile, which routes replies and timeouts to the holiday retry logic.
     */
    private int queryHolidayFile() {
        Context context = contextRef.get();
        if (null == context) {
            return -1;
        }

        String param = "{\"2\":\"0\",\"3\":\"0\",\"4\":\"0\"}";
        String workPath = PbKitMain.getInstance().getModuleWorkPath();
        // Recorded even with a negative code, but nothing is recorded when the context is gone.
        int reqCode = sendConfigFileRequest(context, param, holidayFile, workPath);

        addQueryEntry(HQ_QUERY_FUNCTION_NO.CONFIGFILE, reqCode, false, holidayFile);
        return reqCode;
    }

    /**
     * Reads the stored block info (the all-block key under "0", otherwise the zlhy key) and sends
     * it back as the size, date and time fields. Under "0" it requests the wildcard block path and
     * then spconfig; under "8" it requests only the zlhy block file. With neither flag it returns
     * 0 without sending.
     */
    private int queryBlockConfig() {
        Context context = contextRef.get();
        if (null == context) {
            return -1;
        }

        String jsonBlockConfig = "";
        String param = "";
        String fileSize = null;
        String fileDate = null;
        String fileTime = null;

        if (PbGlobalData.getInstance().isHQSupport("0")) {
            jsonBlockConfig = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", PREF_KEY_HQ_BLOCK_ALL, "");
        } else {
            jsonBlockConfig = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", PREF_KEY_HQ_ZLHY, "");
        }
        HashMap<String, Object> configData = null;
        try {
            // Any parse failure, including a cast failure when the JSON is not an object, leaves
            // configData null, which leads to the zero parameters below.
            configData = (JSONObject)JSONValue.parse(jsonBlockConfig);
        } catch (Exception e) {
            // do nothing
        }
        if (null != configData) {
            fileSize = (String)configData.get("FileSize");
            fileDate = (String)configData.get("FileDate");
            fileTime = (String)configData.get("FileTime");
        }
        // All three fields must be present and non-empty; for example, a stored FileSize and
        // FileDate without FileTime still sends zeros.
        if (null == fileSize || fileSize.isEmpty() ||
                null == fileDate || fileDate.isEmpty() ||
                null == fileTime || fileTime.isEmpty()) {
            param = "{\"2\":\"0\",\"3\":\"0\",\"4\":\"0\"}";
        } else {
            PbJSONObject paramObject = new PbJSONObject();
            paramObject.put("2", fileSize, true);
            paramObject.put("3", fileDate, true);
            paramObject.put("4", fileTime, true);

            param = paramObject.toJSONString();
        }
        int reqCode = 0;
        if (PbGlobalData.getInstance().isHQSupport("0")) {
            reqCode = sendConfigFileRequest(context, param, "..\\block\\*.ini", "");
            addQueryEntry(HQ_QUERY_FUNCTION_NO.CONFIGFILE, reqCode, false, "..\\block\\*.ini");

            // Spconfig is only requested in the "0" branch, and its return code is not part of
            // this method's result.
            querySpconfigFile();
        } else if (PbGlobalData.getInstance().isHQSupport("8")){
            // This branch replaces the parameters built above with zeros, so the stored zlhy info
            // does not reach this request.
            param = "{\"2\":\"0\",\"3\":\"0\",\"4\":\"0\"}";
            reqCode = sendConfigFileRequest(context, param, zlhyBlockFile, "");
            addQueryEntry(HQ_QUERY_FUNCTION_NO.CONFIGFILE, reqCode, false, zlhyBlockFile);
        }
        return reqCode;
    }

    private int querySpconfigFile() {
        Context context = contextRef.get();
        if (null == context) {
            return -1;
        }

        String param = "";
        String fileSize = null;
        String fileDate = null;
        String fileTime = null;
        String jsonBlockConfig = "";
        // Stored spconfig info is only read under "0"; otherwise the empty string leads to zero
        // parameters.
        if (PbGlobalData.getInstance().isHQSupport("0")) {
            jsonBlockConfig = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", PREF_KEY_HQ_SPCONFIG_ALL, "");
        }
        HashMap<String, Object> configData = null;
        try {
            configData = (JSONObject)JSONValue.parse(jsonBlockConfig);
        } catch (Exception e) {
            // do nothing
        }
        if (null != configData) {
            fileSize = (String)configData.get("FileSize");
            fileDate = (String)configData.get("FileDate");
            fileTime = (String)configData.get("FileTime");
        }
        if (null == fileSize || fileSize.isEmpty() ||
                null == fileDate || fileDate.isEmpty() ||
                null == fileTime || fileTime.isEmpty()) {
            param = "{\"2\":\"0\",\"3\":\"0\",\"4\":\"0\"}";
        } else {
            PbJSONObject paramObject = new PbJSONObject();
            paramObject.put("2", fileSize, true);
            paramObject.put("3", fileDate, true);
            paramObject.put("4", fileTime, true);

            param = paramObject.toJSONString();
        }
        String workPath = PbKitMain.getInstance().getModuleWorkPath();
        int reqCode = sendConfigFileRequest(context, param, spconfigFile, workPath);
        addQueryEntry(HQ_QUERY_FUNCTION_NO.CONFIGFILE, reqCode, false, spconfigFile);
        return reqCode;
    }

    /**
     * When savePath is empty, the default path is the app files directory with a trailing
     * separator appended.
     */
    private int sendConfigFileRequest(Context context, String param, String configFile, String savePath) {

        String path = savePath;
        if (TextUtils.isEmpty(path)) {
            path = context.getFilesDir().getPath() + File.separator;
        }
        int reqCode = PbHQController.getInstance().HQQueryConfigFile(pageId, pageId,
                configFile, path, param);
        PbLog.d("zlhy", " trade future. zlhy request sent:" + param + " block:" + configFile);
        return reqCode;
    }

    //============ 以下支持多个数据同时请求，区分状态，判断组合请求完成 ============

    private void recordRequest(int function, int requestCode) {
        // Recorded with waitFlag false and no remote file.
        addQueryEntry(function, requestCode, false,"");
    }

    /**
     * 请求数据正式发起后，需要将请求的功能和请求的code记录下来，
     * 数据返回后再处理自己要处理的数据
     * @param function 功能号
     * @param requestCode 请求号
     * @param flag 是否纳入必要数据
     * @param remoteFile 请求的配置文件名 如果是配置文件请求 必须写
     */
    private synchronized void addQueryEntry(int function, int requestCode, boolean flag, String remoteFile) {
        // Created lazily. Because it is copy-on-write, the timer threads and reply handlers can
        // iterate it while other calls add entries.
        if (null == queryEntries) {
            queryEntries = new CopyOnWriteArrayList<>();
        }

        // 添加到待处理列表
        DataQueryEntry entry = new DataQueryEntry();
        entry.function = function;
        entry.code = requestCode;
        entry.returned = false;
        // Every call in this class passes false here.
        entry.waitFlag = flag;
        entry.status = QUERYING;
        entry.remoteFile = remoteFile;
        queryEntries.add(entry);

        PbLog.d("zlhy", " sent data request. order:" + function + " request code:" + requestCode);
    }

    /**
     * Each retry runs on a new Timer thread and reruns the whole queryBlockConfig (which under "0"
     * also resends spconfig), then refreshes the completion flag. With the defaults, delays are
     * 3000 and then 10000 ms, after which retries stop.
     */
    private void scheduleZlhyRetry() {
        if (zlhyRetryCount > 0) {
            // 延迟重新请求板块配置
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    queryBlockConfig();
                    updateQueryStatus();
                }
            }, zlhyRetryDelay);

            PbLog.d("zlhy", " try download zlhy again from server in delay:" + zlhyRetryDelay);
            zlhyRetryDelay += 7000;
            zlhyRetryCount--;
        }
    }

    /**
     * Same scheme as scheduleZlhyRetry, but it resends only the holiday file and has its own count
     * and delay.
     */
    private void scheduleHolidayRetry() {
        if (holidayRetryCount > 0) {
            // 延迟重新查询交易日历
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    queryHolidayFile();
                    updateQueryStatus();
                }
            }, holidayRetryDelay);

            PbLog.d("zlhy", " try download holidayx again from server in delay:" + holidayRetryDelay);
            holidayRetryDelay += 7000;
            holidayRetryCount--;
        }
    }

    /**
     * An empty or missing list counts as not complete, and a single unreturned entry clears the
     * flag. waitFlag is ignored here, unlike in isAllStartQueryReady.
     */
    private synchronized void updateQueryStatus() {
        if (null == queryEntries || queryEntries.isEmpty()) {
            isAllQueryReturnFlag = false;
            return;
        }

        for (DataQueryEntry entry : queryEntries) {
            if (!entry.returned) {
                isAllQueryReturnFlag = false;
                return;
            }
        }

        isAllQueryReturnFlag = true;
        PbLog.d("zlhy", " all request returned #$%#%$");
    }

    /**
     * 重置整体请求的状态
     */
    public synchronized void resetQueryStatus() {
        // Only the list and the completion flag are reset; the qq flags, zlhyUpdated, the retry
        // budgets and optionQuotationEntry keep their values.
        if (null != queryEntries) {
            queryEntries.clear();
        }
        isAllQueryReturnFlag = false;
    }

    /**
     * Only status changes and returned stays false, so these entries stay incomplete and
     * getTimeoutQueries picks them up.
     */
    public void setStatusWhenTimeout() {
        if (null == queryEntries) {
            return;
        }

        for (DataQueryEntry entry : queryEntries) {
            if (!entry.returned) {
                entry.status = TIMEOUT;
            }
        }
    }

    /**
     * Returns the code of the first BASEDATA entry, or -1 if there is none. queryEntries must
     * already exist, so startQuery has to run first.
     */
    public int getOptionBaseDataRequestCode() {

        int queryCode = -1;

        for (DataQueryEntry entry : queryEntries) {
            if (entry.function == HQ_QUERY_FUNCTION_NO.BASEDATA) {

                queryCode = entry.code;
                break;
            }
        }

        return queryCode;
    }

    /**
     * Returns the status of the first entry with this function, or NONE if nothing matches or
     * nothing has been sent.
     */
    public int getRequestStatus(int functionNo) {

        if (null == queryEntries) {
            PbLog.d("==>没有发请求");
            return NONE;
        }

        for (DataQueryEntry entry : queryEntries) {
            if (entry.function == functionNo) {

                return entry.status;
            }
        }
        PbLog.d("==>期权基础数据没有返回");
        return NONE;
    }

    /**
     * Builds a new list, but the entries in it are the same objects held in queryEntries.
     */
    public ArrayList<DataQueryEntry> getTimeoutQueries() {

        ArrayList<DataQueryEntry> timeoutEntries = new ArrayList<>();

        if (null == queryEntries) {
            return timeoutEntries;
        }

        for (DataQueryEntry entry : queryEntries) {
            if (entry.status == TIMEOUT) {

                timeoutEntries.add(entry);
            }
        }

        return timeoutEntries;
    }

    /**
     * Collects timed-out entries before resetQueryStatus clears the list, then resends each one by
     * function. QUOTATION is skipped, and any config timeout other than holiday goes through
     * queryBlockConfig. For example, timed-out wildcard and spconfig entries run queryBlockConfig
     * twice.
     */
    public boolean sendTimeoutQueries() {

        ArrayList<DataQueryEntry> timeoutEntries = getTimeoutQueries();

        if (null == timeoutEntries || timeoutEntries.size() <= 0) {

            return false;
        }

        resetQueryStatus();

        for (DataQueryEntry entry : timeoutEntries) {
            if (entry.function == HQ_QUERY_FUNCTION_NO.BASEDATA) {

                queryOptionInfo();
            } else if (entry.function == HQ_QUERY_FUNCTION_NO.GENERALDATA) {

                queryGeneralData();
            } else if (entry.function == HQ_QUERY_FUNCTION_NO.QUOTATION) {

                // 实时扩展数据不在此重发
            } else if (entry.function == HQ_QUERY_FUNCTION_NO.CONFIGFILE) {

                if (!TextUtils.isEmpty(entry.remoteFile) && entry.remoteFile.equalsIgnoreCase(holidayFile)) {
                    // 查询交易日历
                    queryHolidayFile();
                } else {
                    queryBlockConfig();
                }
            }
        }

        return true;
    }

    /**
     * 将基础数据请求的状态重置为未查询，以便重新请求
     */
    public void setBaseDataNeedRequestAgain() {
        // Sets status to NONE but leaves returned unchanged; getTimeoutQueries ignores NONE
        // entries.
        if (null == queryEntries) {
            return;
        }

        for (DataQueryEntry entry : queryEntries) {
            if (entry.function == HQ_QUERY_FUNCTION_NO.BASEDATA) {

                entry.status = NONE;
            }
        }
    }

    /**
     * 是否任务请求的数据都已经返回
     * @return true 所有请求都已经返回
     */
    public boolean isAllStartQueryReady() {
        // Only entries with waitFlag set are checked. Every entry added in this class has it
        // false, so once the list exists this returns true.
        if (isAllQueryReturnFlag) {
            return true;
        }

        // With no list at all this reports ready, unlike updateQueryStatus, which treats an empty
        // list as incomplete.
        if (null == queryEntries) {
            return true;
        }

        for (DataQueryEntry entry : queryEntries) {
            if (!entry.waitFlag) {
                continue;
            }
            if (!entry.returned) {
                return false;
            }
        }

        return true;
    }

    // ============ 处理请求结果 ============

    /**
     * 处理获取期权基础数据返回的数据
     * @param command 配置数据
     */
    public void processHQStartupQuery(PbDataCommand command) {

        // Once every entry has returned, later replies are ignored until resetQueryStatus runs.
        if (isAllQueryReturnFlag) {
            return;
        }

        if (null == queryEntries || queryEntries.isEmpty()) {
            return;
        }

        // Replies are matched on the request code together with the function stored in the entry;
        // command.mFunctionNo is used only for logging.
        int reqCode = command.mReqNo;
        int function = command.mFunctionNo;
        JSONObject jsonObject = command.mJsonData;

        boolean isQQBaseData = false;

        // This locks the list object, while the synchronized methods lock the manager itself, so
        // updateQueryStatus at the end runs holding both.
        synchronized (queryEntries) {
            for (DataQueryEntry entry : queryEntries) {
                if (entry.code == reqCode && entry.function == HQ_QUERY_FUNCTION_NO.BASEDATA) {
                    // Marked returned whatever command.mErrorcode says.
                    entry.returned = true;
                    entry.status = SUCCESS;
                    isQQBaseData = true;

                    qqBaseDataReturned = true;

                    PbLog.d("zlhy", " request returned. order:" + entry.function + " code:" + reqCode + "  function no:" + function);
                } else if (entry.code == reqCode && entry.function == HQ_QUERY_FUNCTION_NO.QUOTATION) {
                    entry.returned = true;
                    entry.status = SUCCESS;

                    PbLog.d("zlhy", " request returned. order:" + entry.function + " code:" + reqCode + "  function no:" + function);
                } else if (entry.code == reqCode && entry.function == HQ_QUERY_FUNCTION_NO.CONFIGFILE) {
                    // A holiday entry is marked returned and SUCCESS even when the download fails;
                    // the failure only schedules a retry, which records a new entry.
                    if (!TextUtils.isEmpty(entry.remoteFile) && entry.remoteFile.equalsIgnoreCase(holidayFile)) {
                        entry.returned = true;
                        entry.status = SUCCESS;

                        if (command.mErrorcode < 0) {
                            scheduleHolidayRetry();

                            PbLog.d("zlhy", " !!! holidayx is updated from server failed !!!!");
                        } else {
                            PbLog.d("zlhy", " holidayx is updated from server success");
                        }
                    } else if (!TextUtils.isEmpty(entry.remoteFile) && entry.remoteFile.equalsIgnoreCase(zlhyBlockFile)) {
                        entry.returned = true;
                        entry.status = SUCCESS;

                        PbLog.d("zlhy", " request returned. order:" + entry.function + " code:" + reqCode + "  function no:" + function);

                        if (command.mErrorcode < 0) {
                            scheduleZlhyRetry();

                            PbLog.d("zlhy", " !!! zlhy is updated from server failed !!!!");
                        } else {
                            // The saved JSON becomes the source of FileSize, FileDate and FileTime
                            // for the next queryBlockConfig.
                            if (null != jsonObject) {
                                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application",
                                        PREF_KEY_HQ_ZLHY, jsonObject.toString());
                            }
                            PbFuturesConfigBean.getInstance().initZLHY();
                            zlhyUpdated = true;
                            PbLog.d("zlhy", " zlhy is updated from server success");
                        }
                    } else if (!TextUtils.isEmpty(entry.remoteFile) && entry.remoteFile.equalsIgnoreCase(spconfigFile)) {
                        entry.returned = true;
                        entry.status = SUCCESS;

                        PbLog.d("zlhy2", " request returned. order:" + entry.function + " code:" + reqCode + "  function no:" + function);

                        if (command.mErrorcode < 0) {
                            scheduleZlhyRetry();

                            PbLog.d("zlhy", " !!! zlhy is updated from server failed !!!!");
                        } else {
                            if (null != jsonObject) {
                                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application",
                                        PREF_KEY_HQ_SPCONFIG_ALL, jsonObject.toString());
                            }
                            PbFuturesConfigBean.getInstance().initZLHY();
                            zlhyUpdated = true;
                            PbLog.d("zlhy", " zlhy is updated from server success");
                        }
                    } else {
                        // This branch covers the remaining config file entries, such as the
                        // wildcard block request; their reply is saved under the all-block key.
                        entry.returned = true;
                        entry.status = SUCCESS;

                        PbLog.d("zlhy", " request returned. order:" + entry.function + " code:" + reqCode + "  function no:" + function);

                        if (command.mErrorcode < 0) {
                            scheduleZlhyRetry();

                            PbLog.d("zlhy", " !!! zlhy is updated from server failed !!!!");
                        } else {
                            if (null != jsonObject) {
                                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application",
                                        PREF_KEY_HQ_BLOCK_ALL, jsonObject.toString());
                            }
                            PbFuturesConfigBean.getInstance().initZLHY();
                            zlhyUpdated = true;
                            PbLog.d("zlhy", " zlhy is updated from server success");
                        }
                    }
                } else if (entry.code == reqCode && entry.function == HQ_QUERY_FUNCTION_NO.GENERALDATA) {
                    entry.returned = true;
                    entry.status = SUCCESS;

                    PbLog.d("zlhy", " request returned. order:" + entry.function + " code:" + reqCode + "  function no:" + function);
                }
            }

            // A base data reply triggers initOptionQuotation directly, and that request is not
            // recorded, unlike in queryOptionAndBiaoDiHQData.
            if (isQQBaseData) {
                PbHQController.getInstance().initOptionQuotation();
            }

            updateQueryStatus();
        }
    }

    /**
     * Handles only CONFIGFILE timeouts. The entry is marked returned and SUCCESS, not TIMEOUT, so
     * it does not block completion and getTimeoutQueries skips it; the download is retried by
     * timer instead.
     */
    public void processHQStartupQueryTimeout(PbDataCommand command) {
        int funcommand = command.mFunctionNo;

        // 只处理配置文件的请求
        if (funcommand != HQ_QUERY_FUNCTION_NO.CONFIGFILE) {
            return;
        }

        if (isAllQueryReturnFlag) {
            return;
        }

        if (null == queryEntries || queryEntries.isEmpty()) {
            return;
        }

        int reqCode = command.mReqNo;
        for (DataQueryEntry entry : queryEntries) {
            if (entry.code == reqCode && entry.function == HQ_QUERY_FUNCTION_NO.CONFIGFILE) {
                if (!TextUtils.isEmpty(entry.remoteFile) && entry.remoteFile.equalsIgnoreCase(holidayFile)) {
                    entry.returned = true;
                    entry.status = SUCCESS;

                    // 延迟重新查询交易日历
                    scheduleHolidayRetry();

                    PbLog.d("zlhy", " !!! holidayx is updated from server failed !!!!. timeout");
                } else {
                    entry.returned = true;
                    entry.status = SUCCESS;

                    scheduleZlhyRetry();
                    PbLog.d("zlhy", " !!! zlhy is updated from server failed !!!!. timeout");
                }
            }
        }

        updateQueryStatus();
    }

    /**
     * 处理期权基础数据收到的期权实时扩展数据
     */
    public void processQiQuanQuotationQuery(PbDataCommand command) {
        // After the first accepted reply, later ones are ignored until queryOptionAndBiaoDiHQData
        // clears the flag.
        if (qqQuotationReturned) {
            // 已经返回过了
            return;
        }

        if (null == optionQuotationEntry) {
            // 没有等待的返回数据
            return;
        }

        int reqCode = command.mReqNo;
        int function = command.mFunctionNo;
        // Error replies are dropped before matching, so the entry stays QUERYING.
        if (command.mErrorcode < 0) {
            // 错误直接忽略
            return;
        }
        if (optionQuotationEntry.code == reqCode
                && optionQuotationEntry.function == HQ_QUERY_FUNCTION_NO.QUOTATION) {
            optionQuotationEntry.returned = true;
            optionQuotationEntry.status = SUCCESS;

            qqQuotationReturned = true;
            PbLog.d("zlhy", " request returned. order:" + optionQuotationEntry.function+ " code:" + reqCode + "  function no:" + function);
        }
    }

    public boolean isQQBaseDataReturn() {
        return qqBaseDataReturned;
    }

    public boolean isQQQuotationDataReturn() {
        return qqQuotationReturned;
    }

    /**
     * True while any tracked entry is still QUERYING; NONE, TIMEOUT and SUCCESS do not count, and
     * optionQuotationEntry is not checked.
     */
    public boolean isQuering() {
        if (null == queryEntries) {
            return false;
        }

        for (DataQueryEntry entry : queryEntries) {
            if (entry.status == QUERYING) {
                return true;
            }
        }

        return false;
    }

    public boolean isZLHYUpdated() {
        return zlhyUpdated;
    }

    /**
     * Callers clear the flag after consuming an update, so the next successful block or spconfig
     * reply can be detected.
     */
    public void resetZLHYState() {
        zlhyUpdated = false;
    }
}
