/*
 * Runs code search over quote contracts on one background thread fed by a deque. Callers wrap a
 * keyword in a SearchBean; enqueueSearch discards pending requests and queues it, and
 * runSearchLoop takes it. On first use the loop builds searchList from the quote name tables. It
 * then scores every item against the keyword into TreeMap buckets, and publishResult stores the
 * best 100 in resultItems. Blocking getters wait on the keyword String, or on INIT_MARKER, until
 * the thread notifies them; callback callers get onResultOut instead. All state lives in public
 * fields of the single instance, shared by caller threads and the search thread.
 */
package com.galrero.uimanager.data.tools;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingDeque;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbNewSearchManager {
    /**
     * One request: the keyword, an optional item list searched instead of searchList, and dropped.
     * enqueueSearch sets dropped when it discards the request, so a caller waiting on that keyword
     * can stop waiting.
     */
    public class SearchBean{
        public String keyword;
        public ArrayList<PbStockSearchDataItem> items;
        public boolean dropped;
        public SearchBean(String keyword, ArrayList<PbStockSearchDataItem> items) {
            this.keyword = keyword;
            this.items = items;
        }
    }
    /**
     * Markers are compared with equals, so a keyword equal to either string is handled as that
     * marker. The INIT_MARKER String object is also the monitor that init waiters block on.
     */
    public static final String INIT_MARKER = "{--!@#!--";
    public static final String EXIT_MARKER = "{--!@#--";
    /**
     * Usually holds at most one pending request, because enqueueSearch empties it before adding.
     * Whether it is empty is also the signal that stops a running match loop and holds back the
     * listener.
     */
    public LinkedBlockingDeque<SearchBean> requestQueue = new LinkedBlockingDeque();
    /**
     * Set true when the thread is started and false by exitSearching. It prevents a second thread
     * from being started and tells the loop when to stop.
     */
    public boolean searching = false;
    public static final PbNewSearchManager instance = new PbNewSearchManager();
    /**
     * null until the first build. resetSearchList sets it back to null so the next request
     * rebuilds it.
     */
    public ArrayList<PbStockSearchDataItem> searchList;
    /**
     * Created lazily by resetSearchCache. Each key is a score and holds the items with that score.
     */
    public TreeMap<Double, ArrayList<PbStockSearchDataItem>> scoreBuckets;
    /**
     * One listener shared by all callback searches. setOnResultListener and the three-argument
     * getSearchResultWithCallBack replace it, and exitSearching clears it.
     */
    public onResultListener resultListener;
    public ArrayList<Short> searchLevels;
    /**
     * Caches for the "8" and "10" results of filterByMarketType. resetSearchList does not clear
     * them, so they survive a list rebuild.
     */
    public ArrayList<PbStockSearchDataItem> qhItems;
    public ArrayList<PbStockSearchDataItem> spotHYItems;
    /**
     * The latest published top results. It stays null until the first publishResult.
     */
    public ArrayList<PbStockSearchDataItem> resultItems;
    /**
     * The last keyword whose result was published, INIT_MARKER after the build, or null while a
     * request is being worked on. Waiters compare their key with it so they do not wait for a
     * notify that has already happened.
     */
    public String currentKey;

    public static PbNewSearchManager getInstance() {
        return instance;
    }

    public static int compareDoubles(Double d1, Double d2) {
        // The comparison is done on d1 - d2, so NaN on either side yields 0. Both arguments are
        // unboxed, so a null throws.
        if (d1 - d2 > 0) {
            return 1;
        } else if (d1 - d2 < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * 按扩展代码升序排序
     */
    public static int compareByExtcode(PbStockSearchDataItem o1, PbStockSearchDataItem o2) {
        // o1.extcode must not be null. Equal extcodes return 0, which a TreeSet built on this
        // comparator treats as the same element.
        return o1.extcode.compareTo(o2.extcode);
    }

    public interface onResultListener {
        /**
         * 搜索结果异步返回
         */
        void onResultOut(ArrayList<PbStockSearchDataItem> items);
    }

    /**
     * 搜索功能线程，不断循环执行队列中待搜索任务
     */
    private void runSearchLoop() {
        // The loop ends in one of two ways: through the break after an EXIT_MARKER request, or
        // after a publish once searching has turned false.
        while (searching) {
            try {
                // Blocks until a request arrives. enqueueSearch clears the queue before adding, so
                // this only ever takes the newest request, and older keywords are dropped.
                final SearchBean currentToken = requestQueue.takeFirst();
                // Cleared before any work starts, so a caller checking currentKey while this
                // request runs finds no match and waits for the notify.
                currentKey = null;
                // EXIT_MARKER skips the search and falls through to the break below, which ends
                // the thread.
                if (!EXIT_MARKER.equals(currentToken.keyword)) {
                    // The search list is built lazily on this thread. It is built when an init
                    // request arrives, or when a real search arrives before any list exists and no
                    // item list was passed in.
                    if (INIT_MARKER.equals(currentToken.keyword)
                            || (currentToken.items == null && searchList == null)) {
                        notifyInitDone();
                    }
                    // The buckets are emptied for every request, so scores never carry over from
                    // the previous keyword.
                    resetSearchCache();
                    // The keyword is never empty because enqueueSearch drops empty keywords.
                    // INIT_MARKER starts with '{', which is neither a letter nor a digit, so an
                    // init request matches nothing and publishes an empty result.
                    final char inputChar = currentToken.keyword.charAt(0);
                    if (isSearchLetter(inputChar)) {
                        matchForward(currentToken);
                    } else if (isDigit(inputChar)) {
                        matchBackward(currentToken);
                    }
                    // This runs even for a keyword that starts with neither a letter nor a digit,
                    // such as "." sent through getSearchResultWithCallBack. Such a keyword gets
                    // empty buckets and an empty list, and every waiter on it is still woken.
                    publishResult(currentToken.keyword);
                    // searching becomes false in exitSearching, and the loop then stops after the
                    // current publish.
                    if (searching) {
                        continue;
                    }
                }
            } catch (InterruptedException e) {
                // An interruption is logged and the loop waits again. It does not stop the thread.
                e.printStackTrace();
                continue;
            }
            break;
        }
    }

    /**
     * 为每一条数据设置评分权重，使用TreeMap进行分组加速排序显示
     */
    public final void addToScoreBucket(PbStockSearchDataItem item, double score) {
        // Items with equal scores share one bucket and keep the order in which they were added.
        // The TreeMap orders the buckets by score.
        ArrayList<PbStockSearchDataItem> itemsInBucket = scoreBuckets.get(score);
        if (itemsInBucket == null) {
            itemsInBucket = new ArrayList<>();
            scoreBuckets.put(score, itemsInBucket);
        }
        itemsInBucket.add(item);
    }

    /**
     * 将搜索任务放入到任务队列中
     */
    public final void enqueueSearch(SearchBean searchBean) throws InterruptedException {
        // Clearing pending requests also cuts short a running matchForward or matchBackward. Both
        // loops break as soon as the queue is non-empty.
        if(requestQueue.size() > 0){
            // 如果存在尚未处理的任务，清空(中断当前的搜索进度)
            SearchBean old;
            // Each discarded request's caller, blocked on its own keyword String, is woken and
            // sees dropped set. Init markers are not notified, so their waiters stay on
            // INIT_MARKER until notifyInitDone runs.
            while ((old = requestQueue.pollFirst()) != null) {
                if (!INIT_MARKER.equals(old.keyword)) {
                    synchronized (old.keyword) {
                        old.dropped = true;
                        old.keyword.notifyAll();
                    }
                }
            }
            // Removes anything that was added while the queue was being polled.
            requestQueue.clear();
        }
        // An empty keyword only discards pending requests. Nothing is queued, and a search already
        // running is not interrupted, because its loop only stops when the queue is non-empty.
        if (!TextUtils.isEmpty(searchBean.keyword)) {
            // The search thread is started only once, while searching is false. Later calls just
            // feed the queue.
            requestQueue.putFirst(searchBean);
            if (!searching) {
                startSearchThread();
            }
        }
    }

    /**
     * 结束搜索
     */
    public void exitSearching(){
        // Once this has run, the next enqueueSearch with a keyword sees searching false and starts
        // a new thread.
        searching = false;
        // The listener is removed first, so the search that is still finishing no longer reports a
        // result.
        resultListener = null;
        requestQueue.clear();
        // This marker wakes the thread if it is blocked in takeFirst, so it can see searching ==
        // false and end.
        requestQueue.addFirst(new SearchBean(EXIT_MARKER, null));
    }

    /**
     * 根据用户的登陆类型，取需要的数据
     */
    public ArrayList<PbStockSearchDataItem> getSearchCodeArrayByLoginType(String loginType) throws InterruptedException {
        ArrayList<PbStockSearchDataItem> items = new ArrayList<PbStockSearchDataItem>();
        // Only a call made while searchList is null queues an init and waits. Later calls filter
        // the list that is already built.
        if (searchList == null) {
            enqueueSearch(new SearchBean(INIT_MARKER, null));
            // notifyInitDone sets currentKey to INIT_MARKER under this same lock. Checking it here
            // keeps the caller from waiting for a notify that has already happened.
            synchronized (INIT_MARKER) {
                if (!INIT_MARKER.equals(currentKey)) {
                    // 搜索初始化未完成，等待线程完成初始化
                    INIT_MARKER.wait();
                }
                ArrayList<PbStockSearchDataItem> cache = searchList;
                // The list is empty when the build found no market list, and then an empty result
                // comes back.
                if (cache == null || cache.isEmpty()) {
                    // 搜索结果为空
                    return items;
                }
                // items is filled by the filter and returned, except for the cached login types
                // "8" and "10", where the cached list is returned instead.
                return filterByMarketType(loginType, items);
            }
        }
        return filterByMarketType(loginType, items);
    }

    /**
     * loginType must not be null. Values other than "8", "6", "0" and "10" return items unchanged,
     * and so do all four when searchList holds no matching item.
     */
    public final ArrayList<PbStockSearchDataItem> filterByMarketType(String loginType, ArrayList<PbStockSearchDataItem> items) {
        // The "8" and "10" results are cached in fields and reused. An empty cache counts as
        // missing, so it is rebuilt on every call.
        if (loginType.equalsIgnoreCase("8")) {
            ArrayList<PbStockSearchDataItem> cache = qhItems;
            if (cache != null && !cache.isEmpty()) {
                // The cache object itself is returned, and the caller's items list is left
                // untouched.
                return qhItems;
            }
            qhItems = new ArrayList<>();
            for (PbStockSearchDataItem searchDataItem :
                    searchList) {
                if (PbDataTools.isStockQH(searchDataItem.market, searchDataItem.groupFlag)){
                    items.add(searchDataItem);
                }
            }
            // Both the cache and the returned list are filled from the same items.
            qhItems.addAll(items);
        } else if (loginType.equalsIgnoreCase("6")) {
            // The "6" and "0" results are rebuilt from searchList on every call and never cached.
            for (PbStockSearchDataItem searchDataItem :
                    searchList) {
                if (PbDataTools.isStockQiQuan(searchDataItem.market)){
                    items.add(searchDataItem);
                }
            }
        } else if (loginType.equalsIgnoreCase("0")) {
            for (PbStockSearchDataItem searchDataItem :
                    searchList) {
                if (PbDataTools.isStockZQ(searchDataItem.market, searchDataItem.groupFlag)) {
                    items.add(searchDataItem);
                }
            }
        } else if (loginType.equalsIgnoreCase("10")) {
            ArrayList<PbStockSearchDataItem> cache = spotHYItems;
            if (cache != null && !cache.isEmpty()) {
                return spotHYItems;
            }
            spotHYItems = new ArrayList<>();
            // Spot contracts are taken in configuration order, so the result follows getSpotHY's
            // order, not searchList's. Each contract scans searchList from its start.
            ArrayList<PbCodeInfo> spotList = PbSpotConfigBean.getInstance().getSpotHY();
            if (spotList != null && !spotList.isEmpty()) {
                int total = spotList.size();
                for (int i = 0; i < total; i++) {
                    PbCodeInfo codeInfo = spotList.get(i);
                    for (PbStockSearchDataItem searchDataItem :
                            searchList) {
                        // Market ID must match and the contract ID is compared ignoring case. The
                        // break keeps only the first search item for each spot contract.
                        if (codeInfo.MarketID == searchDataItem.market
                            && codeInfo.ContractID.equalsIgnoreCase(searchDataItem.code)) {
                            items.add(searchDataItem);
                            break;
                        }
                    }
                }
            }
            spotHYItems.addAll(items);
        }
        return items;
    }

    /**
     * H5接口，获取搜索结果
     */
    public ArrayList<PbStockSearchDataItem> getSearchCodeArrayForH5(boolean needTrade) throws InterruptedException {
        // When needTrade is false or there is no current trade data, the result is the futures and
        // futures options from the quote list. With trade data, the trade-side list is returned
        // instead.
        PbTradeData tradeData = needTrade ? PbJYDataManager.getInstance().getCurrentTradeData() : null;
        ArrayList<PbStockSearchDataItem> items = new ArrayList<PbStockSearchDataItem>();
        if (tradeData == null) {
            if (searchList == null) {
                enqueueSearch(new SearchBean(INIT_MARKER, null));
                synchronized (INIT_MARKER) {
                    if (!INIT_MARKER.equals(currentKey)) {
                        // 搜索初始化未完成，等待线程完成初始化
                        INIT_MARKER.wait();
                    }
                    ArrayList<PbStockSearchDataItem> cache = searchList;
                    if (cache == null || cache.isEmpty()) {
                        // 搜索结果为空
                        return items;
                    }
                    return filterQhItems(items);
                }
            }
            return filterQhItems(items);
        } else {
            return getTradeSearchStockList();
        }
    }

    /**
     * Appends to the given list and returns it. searchList must already be set, since it is
     * iterated without a null check.
     */
    public final ArrayList<PbStockSearchDataItem> filterQhItems(ArrayList<PbStockSearchDataItem> items) {
        for (PbStockSearchDataItem searchDataItem :
                searchList) {
            if (PbDataTools.isStockQH(searchDataItem.market, searchDataItem.groupFlag)
                    || PbDataTools.isStockQHQiQuan(searchDataItem.market, searchDataItem.groupFlag)) {
                items.add(searchDataItem);
            }
        }
        return items;
    }

    /**
     * 获取配置中的代码搜索范围
     */
    public ArrayList<Short> getSearchLevelFromConfig() throws Exception {
        if (searchLevels == null) {
            // This is read only once. Later calls return the cached list, or null again if the
            // file was missing or empty.
            String filePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbSearchMarketLevel.json");
            String json = new PbFileService(PbGlobalData.getInstance().getContext()).readFileWithPath(filePath);
            if (json != null && !json.isEmpty()) {
                // The file must be a JSON array of objects, each with a "MarketId" array of
                // strings. Other shapes throw ClassCastException or NullPointerException, which
                // processInitSearchList catches as a plain Exception.
                JSONArray levelArray = (JSONArray) JSONValue.parse(json);
                searchLevels = new ArrayList<>();
                for (int i = 0; i < levelArray.size(); i++) {
                    JSONObject jsonObject = (JSONObject) levelArray.get(i);
                    JSONArray array = (JSONArray) jsonObject.get("MarketId");
                    for (int j = 0; j < array.size(); j++) {
                        String strMarketId = (String) array.get(j);
                        // Each market ID is stored as a string in the config and narrowed to
                        // short, so it matches the market IDs used in lookups.
                        Short sMarketId = (short)PbSTD.StringToInt(strMarketId);
                        searchLevels.add(sMarketId);
                    }
                }
            }
        }
        // The markets keep the file's order, and that order decides how the first part of
        // searchList is laid out.
        return searchLevels;
    }

    /**
     * 获取搜索结果列表
     */
    public ArrayList<PbStockSearchDataItem> getSearchList() throws InterruptedException {
        // Returns the shared list itself, not a copy.
        ArrayList<PbStockSearchDataItem> cache = searchList;
        if (cache == null) {
            enqueueSearch(new SearchBean(INIT_MARKER, null));
            synchronized (INIT_MARKER) {
                if (!INIT_MARKER.equals(currentKey)) {
                    // 搜索初始化未完成，等待线程完成初始化
                    INIT_MARKER.wait();
                }
                // This is read again after waiting, because the search thread filled searchList
                // meanwhile.
                cache = searchList;
            }
        }
        return cache;
    }

    /**
     * 开始搜索
     *
     * @param key 搜索关键字
     */
    public ArrayList<PbStockSearchDataItem> getSearchResult(String key) throws InterruptedException {
        // Passes no item list, so the whole searchList is searched.
        return this.getSearchResult(key, null);
    }

    public void getSearchResultWithCallBack(String key) throws InterruptedException {
        // The key is not checked here; an empty one only discards pending requests inside
        // enqueueSearch. Results go to whatever resultListener is set at publish time.
        this.enqueueSearch(new SearchBean(key, null));
    }

    /**
     * 在交易环境输入代码获取搜索列表
     */
    public ArrayList<PbStockSearchDataItem> getTradeSearchStockList() {
        ArrayList<PbStockSearchDataItem> tradeDataSearchCodeArray = new ArrayList<PbStockSearchDataItem>();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return tradeDataSearchCodeArray;
        }

        // 先从交易数据里获取缓存的搜索列表
        ArrayList<PbStockSearchDataItem> searchListCache = tradeData.getSearchStockList();
        // Once any match has been cached in the trade data, the cache is returned as it is and the
        // matching below is skipped.
        if (searchListCache != null && searchListCache.size() > 0) {
            tradeDataSearchCodeArray.clear();
            tradeDataSearchCodeArray.addAll(searchListCache);
        } else { // 如果缓存中没有，则从行情的搜索表中匹配（并将匹配后的结果放入交易搜索表中以后用）
            // 获取行情的搜索列表
            ArrayList<PbStockSearchDataItem> hqSearchCodeArray = null;
            try {
                // If interrupted while waiting for the quote list, the list stays null, and an
                // empty list is returned below.
                hqSearchCodeArray = PbGlobalData.getInstance().getSearchCodeArray();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 获取可交易品种
            ArrayList<PbTradeDataItem> canTradeOptionList = tradeData.getCanTradeOptionList();

            // If there is no tradable list or no quote search list, the result is empty and
            // nothing is cached, so the match is tried again on the next call.
            if (canTradeOptionList == null || canTradeOptionList.isEmpty()) {
                return tradeDataSearchCodeArray;
            }

            if (hqSearchCodeArray == null || hqSearchCodeArray.isEmpty()) {
                return tradeDataSearchCodeArray;
            }

            // 遍历搜索表
            int count = hqSearchCodeArray.size();

            Map<String, String> map = new HashMap<>();
            for (PbTradeDataItem tdi :
                    canTradeOptionList) {
                // Keys are lowercase so codes match regardless of case. When a code repeats, the
                // last trade market wins.
                map.put(tdi.hqCode.toLowerCase(), tdi.tradeMarket);
            }

            boolean isWPBroker =  PbGlobalData.getInstance().isWPLogin();

            for (int i = 0; i < count; i++) {

                PbStockSearchDataItem searchDataItem = hqSearchCodeArray.get(i);

                boolean isHQMarketCanTrade = false;
                // Only kinds not excluded by this chain are candidates for trading.
                if (!PbDataTools.isStockQiQuan(searchDataItem.market) &&
                        !PbDataTools.isStockIndex(searchDataItem.market, searchDataItem.groupFlag) &&
                        !PbDataTools.isStockBKIndex(searchDataItem.market, searchDataItem.groupFlag) &&
                        !PbDataTools.isStockZQ(searchDataItem.market, searchDataItem.groupFlag) &&
                        !PbDataTools.isStockXH(searchDataItem.market, searchDataItem.groupFlag) &&
                        !PbDataTools.isStockSHGoldXH(searchDataItem.market, searchDataItem.groupFlag) &&
                        !PbDataTools.isStockSHGoldTD(searchDataItem.market, searchDataItem.groupFlag) &&
                        !PbDataTools.isSPContract(searchDataItem.code)) {
                    isHQMarketCanTrade = true;
                }

                // When logged in through a WP broker, futures and futures options are also
                // excluded.
                if (isWPBroker) {
                    if (PbDataTools.isStockQH(searchDataItem.market, searchDataItem.groupFlag)
                            || PbDataTools.isStockQHQiQuan(searchDataItem.market, searchDataItem.groupFlag)) {
                        isHQMarketCanTrade = false;
                    }
                }

                if (isHQMarketCanTrade) {
                    String tdMarket = PbTradeData.GetTradeMarketFromHQMarket(searchDataItem.market, 0);
                    String value = map.get(searchDataItem.code.toLowerCase());
                    // The item is kept only when the trade market for the code matches the one
                    // mapped from the item's quote market.
                    if (value != null && value.equalsIgnoreCase(tdMarket)) {
                        // 将匹配后的数据加入到缓存中
                        tradeData.addStockIntoSearchList(searchDataItem);
                        // Each match is added to the trade data's cache and to the returned list,
                        // so the next call takes the cache branch above.
                        tradeDataSearchCodeArray.add(searchDataItem);
                    }
                }
            }
        }
        return tradeDataSearchCodeArray;
    }

    /**
     * 从行情的nameTable中转换为搜索条目的格式
     */
    public final PbStockSearchDataItem toSearchItem(PbNameTableItem item) {
        // item.ContractName must not be null.
        PbStockSearchDataItem searchItem = new PbStockSearchDataItem();
        String contractName = item.ContractName;
        // For the name "IF2306" every char is kept, so jianpin is "IF2306" and lowercase ASCII
        // letters stay lowercase. Each other char is replaced by exactly one char, so jianpin
        // always has the same length as the name.
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < contractName.length(); j++) {
            char c = contractName.charAt(j);
            if (c >= '0' && c <= '9') {
                builder.append(c);
            } else if (c >= 'a' && c <= 'z') {
                builder.append(c);
            } else if (c >= 'A' && c <= 'Z') {
                builder.append(c);
            } else if (c == '-') {
                builder.append(c);
            } else {
                // Any character other than digits, ASCII letters and '-' is replaced by the value
                // from pinyinFirstLetter minus 32. For a lowercase ASCII letter, minus 32 gives
                // the uppercase letter, so 'g' becomes 'G'.
                builder.append((char) (PbPinYin.pinyinFirstLetter(c) - 32));
            }
        }

        // 名称含多音字时，每个读音的首字母都组成一个简拼，按其中任一个都能搜到
        ArrayList<String> jianpins = new ArrayList<>();
        // If name chars 0 and 1 each have two first letters, the list grows from 1 to 2 (position
        // 0 changed) and then to 4 (position 1 changed in both copies), giving every combination.
        // Position j in a variant lines up with name char j because the loop above writes one char
        // for each char of the name.
        jianpins.add(builder.toString());
        for (int j = 0; j < contractName.length(); j++) {
            String letters = PbPinYin.pinyinFirstLetters(contractName.charAt(j));
            // New rounds stop starting once the list holds 32 entries. A round that has already
            // begun copies all n entries that existed when that char was reached.
            for (int n = jianpins.size(), k = 1; k < letters.length() && jianpins.size() < 32; k++) {
                for (int v = 0; v < n; v++) {
                    StringBuilder other = new StringBuilder(jianpins.get(v));
                    other.setCharAt(j, (char) (letters.charAt(k) - 32));
                    jianpins.add(other.toString());
                }
            }
        }
        // jianpins stays null when no char has alternatives, and jianpinFor then falls back to
        // jianpin.
        searchItem.jianpins = jianpins.size() > 1 ? jianpins : null;

        searchItem.name = item.ContractName;
        searchItem.code = item.ContractID;
        searchItem.groupOffset = item.GroupOffset;
        searchItem.market = item.MarketID;
        searchItem.jianpin = builder.toString();
        searchItem.extcode = item.ExchContractID;
        searchItem.groupFlag = item.GroupFlag;
        searchItem.groupCode = item.GroupCode;
        String extCode = searchItem.extcode;
        // The exchange code is used for matching when it is present. Options always match on the
        // contract ID.
        if (extCode != null && !extCode.isEmpty() && !PbDataTools.isStockQiQuan(searchItem.market))
            searchItem.compareCode = searchItem.extcode;
        else
            searchItem.compareCode = searchItem.code;
        return searchItem;
    }

    /**
     * 重置搜索缓存，为下一次搜索做初始化准备
     */
    public final void resetSearchCache() {
        if (scoreBuckets == null) {
            // Scores are sorted ascending, so lower scores, meaning better matches, come first.
            scoreBuckets = new TreeMap<>((Comparator<Double>) (o1, o2) -> compareDoubles(o1, o2));
        } else {
            scoreBuckets.clear();
        }
        // 搜索结果缓存
        if (resultItems != null) {
            // resultItems may be the list a caller received earlier, so a new list replaces it.
            resultItems = new ArrayList<>();
        }
    }

    /**
     * 清除已加载的搜索数据，下次使用时按新的码表重新加载
     */
    public void resetSearchList() {
        // qhItems, spotHYItems and searchLevels are kept. Because currentKey is null, the next
        // caller that waits for init waits for a fresh notify.
        searchList = null;
        currentKey = null;
    }

    /**
     * 是否为长辈（大字）风格，搜索页据此显示大字的标题
     */
    public boolean isElderly() {
        return PbThemeManager.getInstance().isElderStyle();
    }

    /**
     * 异步加载行情搜索数据
     */
    public void initSearchListAsync() {
        if (searchList == null) {
            try {
                // Returns without waiting; the list is built later on the search thread.
                enqueueSearch(new SearchBean(INIT_MARKER, null));
            } catch (InterruptedException e) {
                // The interrupt flag is restored, so the caller's thread still sees the
                // interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 通知所有等待初始化完成的搜索请求，初始化完成
     */
    public final void notifyInitDone() {
        // processInitSearchList runs while INIT_MARKER is held. A getter that reaches its
        // synchronized block during the build blocks on the monitor, and afterwards finds
        // currentKey already set.
        synchronized (INIT_MARKER) {
            // 初始化搜索列表
            processInitSearchList();
            // This marks initialization done for waiters in the getters. They check it before
            // calling wait.
            currentKey = INIT_MARKER;
            // notifyAll releases every caller waiting on INIT_MARKER, not just one.
            INIT_MARKER.notifyAll();
        }
    }

    public final boolean matchesCode(String key, PbStockSearchDataItem searchDataItem) {
        // compareCode must not be null. Case is ignored, so "if2306" matches "IF2306".
        if (key.equalsIgnoreCase(searchDataItem.compareCode)) {
            return true;
        }
        return false;
    }

    public final boolean matchesJianpin(String key, PbStockSearchDataItem searchDataItem) {
        // The whole key is compared with the variant jianpinFor picks. Key "ZG" matches jianpin
        // "ZG", but not a longer jianpin such as "ZGX".
        if (key.equalsIgnoreCase(jianpinFor(key, searchDataItem))) {
            return true;
        }
        return false;
    }

    /**
     * 与关键字相符的简拼：名称含多音字时为各读音的简拼中第一个含有关键字的，都不含或没有多音字时为jianpin
     */
    private static String jianpinFor(String key, PbStockSearchDataItem searchDataItem) {
        if (searchDataItem.jianpins != null) {
            for (String jianpin : searchDataItem.jianpins) {
                if (jianpin.toUpperCase().contains(key.toUpperCase())) {
                    return jianpin;
                }
            }
        }
        return searchDataItem.jianpin;
    }

    public final boolean matchesCodePrefix(String key, PbStockSearchDataItem searchDataItem) {
        // key must not be empty, because its first char is read.
        final char inputChar = key.charAt(0);
        if (isSearchLetter(inputChar)) {
            String str = searchDataItem.compareCode;
            key = key.toUpperCase();
            str = str.toUpperCase();
            if (str.contains(key)) {
                // For compareCode "IF2306" and key "IF", keyPos is 2 and '2' is a digit, so the
                // code matches. An exact match is caught earlier by matchesCode in both callers,
                // so keyPos stays inside the string.
                int keyPos = str.indexOf(key) + key.length();
                // startsWith already means indexOf returned 0, so keyPos equals key.length().
                if (str.startsWith(key)) {
                    if (isDigit(str.charAt(keyPos))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final boolean matchesJianpinPrefix(String key, PbStockSearchDataItem searchDataItem) {
        final char inputChar = key.charAt(0);
        if (isSearchLetter(inputChar)) {
            String str = jianpinFor(key, searchDataItem);
            str = str.toUpperCase();
            key = key.toUpperCase();
            if (str.contains(key)) {
                int keyPos = str.indexOf(key) + key.length();
                // This is the same rule as matchesCodePrefix, applied to the jianpin. The key
                // prefix must be followed directly by a digit.
                if (str.startsWith(key)) {
                    if (isDigit(str.charAt(keyPos))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 从行情模块中获取搜索所需要的数据，优先按配置文件中的市场顺序加载，同时进行数据缓存，保证下次使用可以直接获取。
     */
    public ArrayList<PbStockSearchDataItem> processInitSearchList() {
        // Runs on the search thread through notifyInitDone. A second call returns the existing
        // list without rebuilding it.
        ArrayList<PbStockSearchDataItem> cache = searchList;
        if (cache == null) {
            // searchList is set before it is filled. Callers that read it during the build see a
            // partial list.
            searchList = new ArrayList<>();
            ArrayList<Short> levels = null;
            try {
                // If the config is missing or fails to parse, levels stays null. The first pass is
                // then skipped, and every market is loaded in getAllMarketList order.
                levels = getSearchLevelFromConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<String> marketCacheList = PbHQDataManager.getInstance().getAllMarketList();
            if (marketCacheList == null) {
                // If there is no market list, searchList stays an empty, non-null list, so the
                // build is not retried.
                return null;
            }
            ArrayList<Short> markets = new ArrayList<>(marketCacheList.size());
            for (String market : marketCacheList) {
                markets.add((short) PbSTD.StringToInt(market));
            }
            // Futures items are ordered and deduplicated by extcode. Two items with the same
            // extcode keep only the first.
            Comparator comparator = (Comparator<PbStockSearchDataItem>) (o1, o2) -> compareByExtcode(o1, o2);

            TreeSet<PbStockSearchDataItem> qhItems = new TreeSet<>(comparator);
            // Collects the non-futures items from the first pass and all items from the second
            // pass. It is appended after the futures at the end.
            ArrayList<PbStockSearchDataItem> totalItems = new ArrayList<>();
            ArrayList<PbNameTableItem> dataList;
            String extCode;
            PbStockSearchDataItem searchItem;
            // When "6" is supported but "0" is not, markets 1000 and 1001 are left out of both
            // passes.
            boolean zplutex = PbGlobalData.getInstance().isHQSupport("6") &&
                    !PbGlobalData.getInstance().isHQSupport("0");
            // size is 0 when levels is null, which skips the first pass.
            int size = (levels == null) ? 0 : levels.size();
            for (int i = 0; i < size; i++) {
                short marketID = levels.get(i);
                if (zplutex && (marketID == PbHQDefine.HQ_MARKET_SH_INT || marketID == PbHQDefine.HQ_MARKET_SZ_INT)) {
                    continue;
                }
                ArrayList<PbGroupInfoRecord> grouplist = PbHQDataManager.getInstance().getMarketGroupList(marketID);
                if (grouplist != null) {
                    for (int j = 0; j < grouplist.size(); j++) {
                        final String groupcode = grouplist.get(j).Code;
                        ArrayList<PbNameTableItem> arrItems = PbHQDataManager.getInstance().getNameTableArrayByGroup(marketID, groupcode);
                        if (arrItems != null) {
                            for (int k = 0; k < arrItems.size(); k++) {
                                PbNameTableItem item = arrItems.get(k);
                                searchItem = toSearchItem(item);
                                if (PbDataTools.isStockQH(searchItem.market, searchItem.groupFlag)) {
                                    qhItems.add(searchItem);
                                } else {
                                    totalItems.add(searchItem);
                                }
                            }
                            // Futures from each group are added sorted by extcode right after the
                            // group. Other items wait in totalItems until the end.
                            if (!qhItems.isEmpty()) {
                                searchList.addAll(qhItems);
                                qhItems.clear();
                            }
                        }
                    }
                }
                // Markets already loaded from the config order are removed, so the second pass
                // only adds markets the config does not list.
                ListIterator<Short> iterator = markets.listIterator();
                while (iterator.hasNext()) {
                    // The Short from the iterator is unboxed, so values are compared rather than
                    // objects.
                    if (marketID == iterator.next()) {
                        iterator.remove();
                        break;
                    }
                }
            }
            for (int i = 0; i < markets.size(); i++) {
                short marketID = markets.get(i);
                if (zplutex && (marketID == PbHQDefine.HQ_MARKET_SH_INT || marketID == PbHQDefine.HQ_MARKET_SZ_INT)) {
                    continue;
                }
                // The second pass reads each market's whole name table instead of going by group.
                // Futures here are neither sorted nor deduplicated.
                dataList = PbHQDataManager.getInstance().getNameTableArray(marketID);
                if (dataList != null) {
                    for (int k = 0; k < dataList.size(); k++) {
                        PbNameTableItem item = dataList.get(k);
                        searchItem = toSearchItem(item);
                        extCode = searchItem.extcode;
                        // This repeats the compareCode rule of toSearchItem and gives the same
                        // result.
                        if (extCode != null && !extCode.isEmpty() && !PbDataTools.isStockQiQuan(searchItem.market)) {
                            searchItem.compareCode = searchItem.extcode;
                        } else {
                            searchItem.compareCode = searchItem.code;
                        }
                        totalItems.add(searchItem);
                    }
                }
            }
            // Final order: configured futures groups first, then the other configured items, then
            // markets not in the config.
            searchList.addAll(totalItems);
            cache = searchList;
        }
        return cache;
    }

    /**
     * 设置搜索结果监听器
     */
    public void setOnResultListener(@NonNull onResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * 收集分数最小的前100条数据返回
     *
     * @return 排序之后的数据子列表
     */
    @NonNull
    public final ArrayList<PbStockSearchDataItem> collectTopResults() {
        ArrayList<PbStockSearchDataItem> displayList = new ArrayList<>();
        ArrayList<PbStockSearchDataItem> everyKeys;
        // The iterator follows the TreeMap's ascending score order, so exact code matches at -1
        // come before every position-based score.
        int size = scoreBuckets.size();
        if (size == 0) {
            return displayList;
        }
        int count = 0;
        Iterator<Map.Entry<Double, ArrayList<PbStockSearchDataItem>>> entryIterator =
                scoreBuckets.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<Double, ArrayList<PbStockSearchDataItem>> entry = entryIterator.next();
            everyKeys = entry.getValue();
            for (int i = 0; i < everyKeys.size(); i++) {
                PbStockSearchDataItem item = everyKeys.get(i);
                displayList.add(item);
                // At most 100 items are returned, taken from the lowest scores first.
                if (++count >= 100) {
                    return displayList;
                }
            }
        }
        return displayList;
    }

    /**
     * 字母开头的关键字：按正向匹配位置计算权重
     */
    public final void matchForward(SearchBean searchBean) {
        // runSearchLoop builds the field first whenever a request has no items, so this fallback
        // list exists.
        final ArrayList<PbStockSearchDataItem> searchList = searchBean.items != null ? searchBean.items : this.searchList;
        final String searchKey = searchBean.keyword;
        for (int i = 0; i < searchList.size(); i++) {
            // A newer request makes this search stop early. Its partial buckets are still
            // published, but the listener is skipped while the queue is non-empty.
            if (requestQueue.size() > 0) {
                break;
            }
            final PbStockSearchDataItem searchDataItem = searchList.get(i);
            final String key = searchKey.toUpperCase();
            final String str = searchDataItem.compareCode.toUpperCase();
            // jpStr is chosen with the original key. jianpinFor compares without regard to case,
            // so the choice is the same as with the uppercased key.
            String jpStr = jianpinFor(searchKey, searchDataItem).toUpperCase();
            // Scores: exact code -1, exact jianpin -0.9, code prefix followed by a digit -0.8,
            // jianpin prefix followed by a digit -0.7. Otherwise the score is the match position,
            // which is at least 0.
            double rating = Double.MAX_VALUE;
            if (matchesCode(searchKey, searchDataItem)) {
                // 优先级最高，使用第一次匹配标记，确定优先级权重
                rating = -1;
            } else if (matchesJianpin(searchKey, searchDataItem)) {
                rating = -0.9;
            } else if (matchesCodePrefix(searchKey, searchDataItem)) {
                rating = -0.8;
            } else if (matchesJianpinPrefix(searchKey, searchDataItem)) {
                rating = -0.7;
            } else {
                int idx = str.indexOf(key);
                int jpIndex = jpStr.indexOf(key);
                // For key "AG", compareCode "XAG" gives 1. When the jianpin matches at a different
                // position, its index plus 0.1 replaces the code score, so "XAG" with jianpin
                // "AGX" becomes 0.1.
                rating = idx != -1 ? idx : Double.MAX_VALUE;
                if (jpIndex != -1) {
                    if (idx != jpIndex) {
                        // 正向
                        rating = jpIndex + 0.1;
                    }
                }
            }
            // Items that match nothing keep MAX_VALUE and are left out.
            if (rating != Double.MAX_VALUE) {
                addToScoreBucket(searchDataItem, rating);
            }
        }
    }

    /**
     * 数字开头的关键字：按从尾部匹配的位置计算权重
     */
    public final void matchBackward(SearchBean searchBean) {
        final ArrayList<PbStockSearchDataItem> searchList = searchBean.items != null ?
                searchBean.items : this.searchList;
        final String keyword = searchBean.keyword;
        for (int i = 0; i < searchList.size(); i++) {
            if (requestQueue.size() > 0) {
                break;
            }
            final PbStockSearchDataItem searchDataItem = searchList.get(i);
            double weight = Double.MAX_VALUE;
            // Digit keys use no prefix tests. After the two exact matches, positions are measured
            // from the end of the string.
            if (matchesCode(keyword, searchDataItem)) {
                weight = -1;
            } else if (matchesJianpin(keyword, searchDataItem)) {
                weight = -0.9;
            } else {
                final String key = keyword.toUpperCase();
                final String str = searchDataItem.compareCode.toUpperCase();
                final String jpStr = jianpinFor(keyword, searchDataItem).toUpperCase();
                // Digit keys are scored from the end of the code. With compareCode "600519": key
                // "519" ends the code and scores 0, key "600" starts it and scores 0.2, and key
                // "05" at index 2 scores 6-2-2 = 2.
                int idx = str.lastIndexOf(key);
                int jpIndex = jpStr.lastIndexOf(key);
                if (idx != -1) {
                    if (idx == searchDataItem.compareCode.length() - keyword.length()) {
                        weight = 0;
                    } else if (idx == 0) {
                        weight = 0.2;
                    } else {
                        weight = searchDataItem.compareCode.length() - idx - keyword.length();
                    }
                }
                if (jpIndex != -1) {
                    // A jianpin match at a different position replaces the code score. A suffix
                    // scores 0.1, a prefix 0.3, and otherwise 0.1 plus the distance from the end.
                    if (jpIndex != idx) {
                        // Uses jianpin's length even when jpStr came from a jianpins variant. The
                        // variants were made by changing single chars of the same string, so they
                        // all have that length.
                        weight = jpIndex == searchDataItem.jianpin.length() - keyword.length() ? 0.1 :
                                (jpIndex == 0 ? 0.3 :
                                        (0.1 + (searchDataItem.jianpin.length() - keyword.length() - jpIndex)));
                    }
                }
            }
            if (weight != Double.MAX_VALUE) {
                addToScoreBucket(searchDataItem, weight);
            }
        }
    }

    public final void startSearchThread() {
        // searching is set before the thread starts, so an enqueueSearch right after this does not
        // start a second thread.
        searching = true;
        // There is one thread for the whole queue. It runs until exitSearching.
        new Thread(() -> runSearchLoop(), "搜索线程").start();
    }

    /**
     * 通知等待当前搜索关键词的请求搜索结束，并采集结果返回
     */
    public final void publishResult(String currentKey) {
        // The lock is the keyword String from the request. getSearchResult waits on that same
        // object, so the notify reaches it.
        synchronized (currentKey) {
            // collectTopResults builds a new list every time, so a list already handed to an
            // earlier caller does not change afterwards. The parameter currentKey hides the field,
            // which is written as this.currentKey.
            resultItems = collectTopResults();
            // currentKey is set under the lock, so a caller that arrives after the notify sees its
            // key and does not wait.
            this.currentKey = currentKey;
            currentKey.notify();
        }
        // The listener is called only when no newer request is pending, so stale results are not
        // delivered.
        if (resultListener != null && requestQueue.isEmpty()) {
            // Init requests never reach the listener.
            if (!INIT_MARKER.equals(currentKey)) {
                resultListener.onResultOut(resultItems);
            }
        }
    }

    /**
     * 设置搜索范围，获取关键词的搜索结果
     *
     * @param key       搜索关键字
     * @param marketIds 搜索范围
     * @return 搜索结果列表
     */
    public ArrayList<PbStockSearchDataItem> getSearchResult(String key, ArrayList<PbStockSearchDataItem> marketIds) throws InterruptedException {
        // marketIds is used as the SearchBean's item list, so a non-null list is searched instead
        // of searchList.
        if (!TextUtils.isEmpty(key)) {
            char c = key.charAt(0);
            // '|' evaluates both checks. Keys starting with anything but a letter, a digit or '-'
            // return an empty list without searching.
            if (isDigit(c) | (isSearchLetter(c))) {
                SearchBean bean = new SearchBean(key, marketIds);
                enqueueSearch(bean);
                // A key equal to INIT_MARKER returns at once without waiting, giving whatever
                // resultItems holds at that moment.
                if (!INIT_MARKER.equals(key)) {
                    synchronized (key) {
                        // dropped means a newer request discarded this one before it ran. The
                        // caller then returns the resultItems left from an earlier search.
                        if (!key.equals(currentKey) && !bean.dropped) {
                            key.wait();
                        }
                    }
                }
                // This returns the shared resultItems list, which resetSearchCache replaces on the
                // next search.
                return resultItems;
            }
        }
        return new ArrayList<>();
    }

    /**
     * 设置搜索范围，获取关键词的搜索结果（回调方式返回数据）
     *
     * @param key       搜索关键字
     * @param marketIds 搜索范围
     */
    public void getSearchResultWithCallBack(String key, ArrayList<PbStockSearchDataItem> marketIds, onResultListener listener) throws InterruptedException {
        // The listener is replaced even when the key is empty and nothing is searched.
        this.resultListener = listener;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Nothing is returned. Results arrive through onResultOut on the search thread, and only
        // when no newer request is pending.
        enqueueSearch(new SearchBean(key, marketIds));
    }

    public final boolean isSearchLetter(char c) {
        // '-' counts as a letter, so keys starting with it use forward matching.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c == '-');
    }

    public final boolean isDigit(char c) {
        // Only ASCII digits count; full-width digits are not treated as digits.
        return c >= '0' && c <= '9';
    }
}
