/*
 * Builds the stock quote screen as a row of tabs, each backed by a pager that is created on first
 * use and then kept: overview, single stocks, indices, and plate lists (industry, region, theme).
 * The tab list comes from configured menus, or from the built-in title/page-id arrays when none
 * are configured. On each tab switch, switchToCurrentPage swaps the active pager into the content
 * frame and sends the subscriptions and queries it needs through PbHQController, storing request
 * numbers in mRequestNos. Replies come back through onHQDataAllReturn and are routed by those
 * numbers; pushes go to whichever pager mCurrentPager names. The row lists mDatas, mExpand and
 * mBKLArray are handed to the pagers and only changed in place, and the mStartIndex/mEndIndex
 * window decides which rows get subscribed.
 */
package com.galrero.fenrira.hq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBasePager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.hq.myhq.interfaces.OnMineHQTitleClickListener;
import com.galrero.fenrira.hq.pager.PbBangKuaiPager;
import com.galrero.fenrira.hq.pager.PbGaiLanPager;
import com.galrero.fenrira.hq.pager.PbGeGuPager;
import com.galrero.fenrira.hq.pager.PbZhiShuPager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbStockMenuPlateData;
import com.galrero.uimanager.data.PbStockMenuSettingData;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbKeyDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.hqunit.PbHQModuleDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 类描述：股票行情Fragment
 *
 */

public class PbGuPiaoFragment extends PbHQBaseFragment implements OnMineHQTitleClickListener,PbAutoRefreshHqWithNetworkInter
{
    public static final String TAG = "PbGuPiaoFragment";

    /**
     * Lower bound, inclusive, of the row window that queryPushData, requestZQStockInfo and
     * queryBkPushData send to the server; this class only reads it.
     */
    public int mStartIndex = 0;/* 此页开始索引 */

    /**
     * Upper bound, exclusive, of the row window; each request method first raises it to at least
     * mStartIndex + PAGE_STEP, so with start 0 and end 20 rows 0 to 19 are sent, while with start
     * 10 it becomes 25 and rows 10 to 24 are sent.
     */
    public int mEndIndex = 20;/* 此页最后索引 */

    /**
     * Smallest window width the request methods allow between mStartIndex and mEndIndex.
     */
    private static final int PAGE_STEP = 15;//每页行情刷新的数量
    /**
     * Key of the pager now shown; push callbacks, the industry/theme reply branches and
     * requestBKGeneralData all choose their target by it, and the plate branch of
     * switchToCurrentPage compares against it to skip reloading the same plate tab.
     */
    public int mCurrentPager = PbKeyDefine.KEY_MARKET_STOCK_GaiLan;//概览
    /**
     * Size of the last list a request method walked, set as a side effect of building each
     * request.
     */
    public int mTotalListItemNum = 0;//总条目列表数量

    private View mRootView;
    private FrameLayout mContentLayout;
    private PbTabLayout mTabLayout;
    /**
     * Parallel to MENU_PAGE_IDS by index; both are read only when the configuration supplies no
     * stock menus.
     */
    private static String[] MENU_TITLES = {"概览", "个股", "指数", "行业", "地区", "主题"};
    private static int[] MENU_PAGE_IDS = {PbUIPageDef.PBPAGE_ID_HQ_STOCK, PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS, PbUIPageDef.PBPAGE_ID_HQ_STOCK_GZ, PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY, PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ, PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT};
    /**
     * The four pagers are built lazily in switchToCurrentPage and reused afterwards, so callbacks
     * that dereference one rely on its tab having been shown at least once.
     */
    private PbBasePager mGaiLanPager;
    private PbBasePager mZhiShuPager;
    private PbBasePager mBangKuaiPager;
    private PbBasePager mGeGuPager;
    /**
     * mMenuNames and mMenuList are filled together in initStockMenus, so tab position i in the tab
     * layout is mMenuList index i.
     */
    private ArrayList<String> mMenuNames;
    private ArrayList<PbStockMenuSettingData> mMenuList;

    /**
     * Index into mMenuList of the tab to show; set by tab clicks, page jumps and the embedding
     * my-quotes screen, and read by switchToCurrentPage.
     */
    private int mCurrentTabIndex = 0;
    /**
     * Copied into the overview pager only when that pager is created, so later changes have no
     * effect on an existing pager.
     */
    private boolean mShowIndexPlate = false;

    public static final String EXPANDABLEKEY = "PBKEY_NATIVE_JUMPTOPAGE";
    public static final String EXPANDABLESONKEY = "TOP_FIELD_ID";

    /**
     * Page and sub id sent with every controller call from this screen; initData sets both to the
     * stock page id.
     */
    private int mRequestPageId;
    private int mRequestSubId;

    /**
     * Request numbers by purpose: slot 0 is the latest subscription or base query, 2 the top-rank
     * query, 3 and 4 the overview industry and theme rankings, 6 the group sort and 7 the plate
     * sort; onHQDataAllReturn matches replies against these slots.
     */
    private int []mRequestNos;

    //指数 模块数据
    private ArrayList<PbCodeInfo> mHSIndexList;
    /**
     * Concatenation of the four index lists shown on the index tab; the Shanghai/Shenzhen index
     * list is not part of it and is subscribed from the overview tab instead.
     */
    private ArrayList<PbCodeInfo> mAllPlateList;
    private ArrayList<PbCodeInfo> mGZZhiShuList;//港台指数
    private ArrayList<PbCodeInfo> mGNZhiShengList;//国内指数
    private ArrayList<PbCodeInfo> mGNZhiGZQHList;//国内指指数期货
    private ArrayList<PbCodeInfo> mGuZhiQQList;

    //概览 模块数据
    private ArrayList<PbTopRankData> mTopRankFields;
    /**
     * Rank rows keyed by sort field id; parseTopRankData creates or empties the entry of each
     * field it receives before refilling it.
     */
    private HashMap<Short, ArrayList<PbTopRankData>> mTopRankDataMap;

    /**
     * Rows of the last top-rank reply; the same object is passed to the overview pager's
     * constructor and to setList.
     */
    public ArrayList<PbNameTableItem> mExpand;//二级列表

    //概览的行业和主题数据
    public ArrayList<PbNameTableItem> mLZBKArray;
    public ArrayList<PbNameTableItem> mLZGLArray;

    //个股 模块数据
    private ArrayList<PbCUserMarket> mUserMarkets;
    private ArrayList<PbCUserMarketMenu> mMarketMenus;
    /**
     * Group name to its instruments, built by loadELVData in the order of mUserMarkets;
     * switchToCurrentPage clears it on every switch and only the single-stock branch rebuilds it,
     * so on other tabs it is empty.
     */
    public LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;/* 分组名对应的品种列表 */
    /**
     * The same object is given to PbGeGuPager's constructor, and this class only changes it with
     * clear and addAll.
     */
    public ArrayList<PbNameTableItem> mDatas;//个股的一级列表
    //行业 地区 主题 模块数据
    private static final String PLATE_TYPE_INDUSTRY = "1";//行业
    private static final String PLATE_TYPE_REGION = "0";//地区
    private static final String PLATE_TYPE_THEME = "2";//主题
    /**
     * Passed to PbBangKuaiPager's constructor and refilled in place by loadBanKuaiByType and the
     * plate sort reply.
     */
    public ArrayList<PbNameTableItem> mBKLArray;//板块列表数据

    private PbTListView mPullListView; // 右侧列表

    /**
     * Menu index of the last page jump applied; changePageByPageId ignores a jump to the same
     * index, so a page id left in the intent is not applied twice.
     */
    private int mLastPageIndex = -1;

    /**
     * Messages with no data bundle are dropped; everything else goes to the base class's
     * preHandleMessage, and anything it does not handle is ignored.
     */
    public PbHandler mHandler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.getData() == null)
            {
                return;
            }
            if (!preHandleMessage(msg))
            {
                // 未处理的消息不做其他操作
            }
        }
    };

    /**
     * When true the screen is embedded in the my-quotes screen: its title bar and tab row are
     * hidden and tab changes come from that host.
     */
    private boolean mIsFromMyHQ = false;//是否来自我的行情

    private PbWoDeHangQingFragment mMyHQFragment = null;//默认为空

    /**
     * Set by showMineHQPageByIndex while the fragment is still hidden, and consumed by
     * onHiddenChanged once it becomes visible.
     */
    private boolean mPendingShowPage = false;//是否有页面待显示

    /************************** override methods ************************************************/

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> listCodeInfo, int reqID)
    {

    }

    /**
     * Like the trend callback above, the K-line, hot-list and detail replies are not handled by
     * this screen.
     */
    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> listCodeInfo, int reqID)
    {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> listCodeInfo, int reqID)
    {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> listCodeInfo, int reqID)
    {

    }

    @Override
    public void refreshSelfGroupChange()
    {
        //不用刷新
    }

    /**
     * Only the single-stock pager shows own-contract colouring, so it is the only pager refreshed.
     */
    @Override
    public void refreshSelfContractChange()
    {
        if(mGeGuPager != null)
        {
            ((PbGeGuPager)mGeGuPager).selfColorSingleLineRefresh();
        }
    }
    /************************** override methods end ************************************************/


    /**
     * 切换分组更新当前页面数据
     * @param item 分组名
     */
    @Override
    public void slidingMenuItemChange(String item)
    {
        // Changing the group resets the single-stock header first, then rebuilds mDatas for the
        // new group, subscribes its visible window with a header refresh (type 0), queries base
        // data for the same window and updates the header label.
        super.slidingMenuItemChange(item);

        if(mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_GeGu && mGeGuPager != null)
        {
            ((PbGeGuPager)mGeGuPager).resetHead();
        }

        // mChosedGroup drives updateStockListData and requestSortByGroup, while mCurrentItem is
        // the name reported to the my-quotes host.
        this.mChosedGroup = item;
        this.mCurrentItem= item;
        updateStockListData();
        queryPushData(mDatas,null,true);

        requestZQStockInfo(mDatas,null);

        updatePublicHeaderLeftTV(item);
    }

    @Override
    public void initData()
    {
        // The base setup runs first because the drawer and other views used below are base-class
        // state.
        super.initData();
        mBKLArray = new ArrayList<>();
        mExpand = new ArrayList<>();
        if (mUserMarkets == null)
        {
            // The group configuration is loaded once and kept on later calls.
            mUserMarkets = PbStockConfigBean.getInstance().getSettingList();
        }
        mDatas = new ArrayList<>();

        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_STOCK;
        mBaseHandler = mHandler;
        mRequestPageId = PbUIPageDef.PBPAGE_ID_HQ_STOCK;
        mRequestSubId = PbUIPageDef.PBPAGE_ID_HQ_STOCK;
        // One slot per request purpose; every slot starts at 0 until a request stores its number.
        mRequestNos = new int[10];

        //指数（沪深指数，港台指数，国内指数，国内指数期货，股指期权）
        if(mHSIndexList == null)
        {
            mHSIndexList = PbStockConfigBean.getInstance().getHSZhiShuArray();
        }
        if(mGZZhiShuList == null)
        {
            mGZZhiShuList = PbStockConfigBean.getInstance().getGZZhiSZArray();
        }
        if(mGNZhiShengList == null)
        {
            mGNZhiShengList = PbStockConfigBean.getInstance().getGNZhiShengZArray();
        }
        if(mGNZhiGZQHList == null)
        {
            mGNZhiGZQHList = PbStockConfigBean.getInstance().getGNZhiGZQHArray();
        }
        if(mGuZhiQQList == null)
        {
            mGuZhiQQList = PbStockConfigBean.getInstance().getGuZhiQQArray();
        }
        // The combined index list is built only once, and only when all four source lists exist;
        // otherwise the index tab subscribes nothing.
        if(mAllPlateList == null &&
                    mGZZhiShuList != null &&
                    mGNZhiShengList != null &&
                    mGNZhiGZQHList != null&&
                    mGuZhiQQList != null)
        {
            mAllPlateList = new ArrayList<>();
            mAllPlateList.addAll(mGZZhiShuList);
            mAllPlateList.addAll(mGNZhiShengList);
            mAllPlateList.addAll(mGNZhiGZQHList);
            mAllPlateList.addAll(mGuZhiQQList);
        }

        //概览首页上方的行业和主题数据
        mLZBKArray = new ArrayList<>();
        mLZGLArray = new ArrayList<>();

        //根据配置信息，概览涨幅等排行数据
        resetTopRankData();

        // resetTopRankData has already rebuilt mChildDataMap through loadELVData, which is what
        // the group lookups below read.
        if (mUserMarkets == null)//这里是看是否有分组，如果有分组，会默认打开第一个
        {
            return;
        }

        // Example: if the first group is empty and a group named "全部" exists, that group's list is
        // used; if the first group has no map entry at all, nameList is null and mDatas stays
        // empty.
        if(mUserMarkets.size() >= 1)
        {
            mChosedGroup = mUserMarkets.get(0).mName;
            ArrayList<PbNameTableItem> nameList = mChildDataMap.get(mChosedGroup);
            //第一个分组没有数据时，改用全部
            if (nameList != null&&nameList.size() <=0)
            {
                mChosedGroup="全部";
                nameList=mChildDataMap.get("全部");
            }

            if (nameList != null && nameList.size()>0)
            {
                mDatas.clear();
                mDatas.addAll(nameList);
            }
        }

        // 默认锁定抽屉
        mDrawerLayout.setDrawerLockMode(1);
    }

    /**
     * Empties the rank field list, makes sure the rank map exists, and then rebuilds the group
     * lists through loadELVData, so initData can read mChildDataMap right after calling it.
     */
    private void resetTopRankData()
    {
        if (mTopRankFields == null)
        {
            mTopRankFields = new ArrayList<>();
        }
        mTopRankFields.clear();

        if (mTopRankDataMap == null)
        {
            mTopRankDataMap = new HashMap<>();
        }

        for(int i = 0; i < mTopRankFields.size(); i++)//这里被清空
        {
            ArrayList<PbTopRankData> rankDatas = new ArrayList<>();
            mTopRankDataMap.put(mTopRankFields.get(i).id, rankDatas);
        }

        loadELVData();
    }

    private void initViewColors()
    {
    }

    /**
     * Replies with no body are dropped; otherwise the request number decides the target list, and
     * the industry and theme replies are used only while the overview tab is current, so late
     * replies after a tab switch are discarded.
     */
    @Override
    public void onHQDataAllReturn(int moduleID, int reserved, int hOwner, int hWnd, int requestNo, int funNo, long errCode, int isLast, int nItemNum, JSONObject json)
    {
        if(json == null || json.isEmpty())
        {
            return;
        }
        // When parsing yields nothing the previous rows stay in mExpand, but the pager is still
        // refreshed and the rows are resubscribed and queried.
        if (mRequestNos[2] == requestNo)//概览涨幅等排行数据 回调
        {
            ArrayList<PbNameTableItem> expandListData = parseTopRankData(json);
            if (expandListData != null)
            {
                mExpand.clear();
                mExpand.addAll(expandListData);
            }


            ((PbGaiLanPager)mGaiLanPager).setList(mExpand);
            ((PbGaiLanPager)mGaiLanPager).updateExpandableLV();

            // Subscribes without a header refresh (type 1), unlike the single-stock path.
            queryPushData(mExpand,null,false);

            requestZQStockInfo(mExpand, null);
        }
        else if(requestNo == mRequestNos[3] && mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_GaiLan)
        {
            //概览的行业数据
            fillNameTableItems(json,mLZBKArray,3);
        }
        else if(requestNo == mRequestNos[4] && mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_GaiLan)
        {
            //概览的主题数据
            fillNameTableItems(json,mLZGLArray,3);
        }
        else if (mRequestNos[6] == requestNo)//个股-按分组排序 回调
        {
            // Other function numbers carrying this request number are ignored.
            if (funNo == 30)// 排序数据
            {
                ArrayList<PbNameTableItem> data = parseSortStockData(json);
                if (data != null)
                {
                    mDatas.clear();
                    mDatas.addAll(data);
                }
                queryPushData(mDatas, null, true);

                requestZQStockInfo(mDatas,null);
            }
        }
        else if (mRequestNos[7] == requestNo)//板块排序 回调
        {
            if (funNo == 30)// 排序数据
            {
                ArrayList<PbNameTableItem> data = parseSortStockData(json);
                if (data != null)
                {
                    mBKLArray.clear();
                    mBKLArray.addAll(data);
                }
                queryBkPushData();
            }
        }

    }

    /**
     * Collects up to nNum rows from each Rank array of the reply into tableItems and subscribes
     * them; nNum 0 means all rows. Example: nNum 3 and a Rank of 10 entries gives the first 3,
     * minus any not found in the name table.
     */
    private void fillNameTableItems(JSONObject json,ArrayList<PbNameTableItem> tableItems,int nNum)
    {
        // The target is emptied first, so a reply without usable data leaves the list empty rather
        // than stale.
        tableItems.clear();
        if (json == null)
        {
            PbLog.e(TAG,"Start parseSortStockData no data recieved");
            return;
        }
        JSONArray Data = (JSONArray)json.get("Data");
        if(Data == null)
        {
            return;
        }

        int nDataNum = Data.size();
        for(int i = 0; i < nDataNum; i++)
        {
            JSONObject data = (JSONObject) Data.get(i);
            JSONArray Rank = (JSONArray) data.get("Rank");
            // A Data entry without Rank ends the method before subscribeNameItems, so rows
            // gathered from earlier entries are kept but not subscribed.
            if(Rank == null)
            {
                return;
            }

            // When nNum is 0 it takes the size of the first Rank array and keeps that limit for
            // later entries.
            if(nNum == 0)
            {
                nNum = Rank.size();
            }
            int nRankNum = Rank.size();
            for (int j = 0; j < nRankNum && j < nNum; j++)//  概览需求取前3
            {
                JSONObject rank = (JSONObject) Rank.get(j);
                // Field "11" is the market and "10" the contract code, the same keys
                // parseTopRankData reads.
                short marketId = Short.valueOf(rank.getAsString("11"));
                String contractId = rank.getAsString("10");

                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(marketId,contractId);
                if(item != null)
                {
                    tableItems.add(item);
                }
            }
        }

        subscribeNameItems(tableItems);
    }

    /**
     * Each row becomes an object with market under "2" and contract under "3"; the array goes
     * under "1" and is subscribed with type 1; the request number is not kept.
     */
    private void subscribeNameItems(ArrayList<PbNameTableItem> tableItems)
    {
        PbJSONArray jFieldArray = new PbJSONArray();
        for (int i = 0; i < tableItems.size(); i++)
        {
            PbNameTableItem nameItem = tableItems.get(i);
            PbJSONObject jData = new PbJSONObject();
            jData.put("2", PbSTD.IntToString(nameItem.MarketID), false);
            jData.put("3", nameItem.ContractID, false);
            jFieldArray.add(jData.getString());
        }
        PbJSONObject jsonObj = new PbJSONObject();
        jsonObj.put("1", jFieldArray.getString(), true);
        String jParam = jsonObj.toJSONString();
        PbHQController.getInstance().HQSubscribe(mRequestPageId, mRequestSubId, 1, jParam);
    }

    /**
     * A null list returns before any request, so the previous subscription stays in place;
     * otherwise the subscription is sent with type 0 and its number goes to slot 0.
     */
    private void subscribeCodeInfos(ArrayList<PbCodeInfo> codeInfos)
    {
        PbJSONArray jFieldArray = new PbJSONArray();
        if (codeInfos == null)
        {
            return;
        }
        for (PbCodeInfo info : codeInfos)
        {
            PbJSONObject jData = new PbJSONObject();
            jData.put("2", PbSTD.IntToString(info.MarketID), false);
            jData.put("3", info.ContractID, false);
            jFieldArray.add(jData.getString());
        }
        PbJSONObject jsonObj = new PbJSONObject();
        jsonObj.put("1", jFieldArray.getString(), true);
        String jParam = jsonObj.toJSONString();
        mRequestNos[0] = PbHQController.getInstance().HQSubscribe(mRequestPageId, mRequestSubId, 0, jParam);
    }

    /**
     * 行情概览顶部
     * @param json
     * @return
     */
    private ArrayList<PbNameTableItem> parseTopRankData(JSONObject json)
    {
        // Each Data entry refills its sort field's list in mTopRankDataMap, but data is replaced
        // per entry, so only the rows of the last entry processed are returned. Example: two
        // ranked fields fill two map entries, and the returned list holds the second field's rows.
        ArrayList<PbNameTableItem> data = null;
        if (json == null)
        {
            PbLog.e(TAG,"Start parseSortStockData no data recieved");
            return null;
        }
        JSONArray jsonArray = (JSONArray) json.get("Data");
        if (jsonArray == null)
            return null;
        int itemNum = jsonArray.size();
        for (int i = 0; i < itemNum; i++)
        {
            JSONObject jsonObj = (JSONObject) jsonArray.get(i);

            JSONArray rankArray = (JSONArray) jsonObj.get("RankSize");
            // Unlike parseSortStockData, an entry without RankSize stops the loop, leaving the
            // rows of the previous entry as the result.
            if (rankArray == null)
            {
                break;
            }
            int rankNum = rankArray.size();
            data = new ArrayList<PbNameTableItem>(rankNum);

            short sortField = (short) PbSTD.StringToInt(jsonObj.getAsString("801")); // 排序字段ID
            short topRange = (short) PbSTD.StringToInt(jsonObj.getAsString("800")); // 排序范围
            if (mTopRankDataMap.get(sortField) == null)
            {
                ArrayList<PbTopRankData> rankDataList = new ArrayList<>();
                mTopRankDataMap.put(sortField, rankDataList);
            }
            // Emptied before refilling so a repeated reply for the same field does not pile up
            // rows.
            mTopRankDataMap.get(sortField).clear();
            for (int j = 0; j < rankNum; j++)
            {
                PbTopRankData topRankData = new PbTopRankData();
                JSONObject subRankObj = (JSONObject) rankArray.get(j);
                topRankData.sortField = sortField;
                topRankData.range = topRange;
                topRankData.code = subRankObj.getAsString("10"); // 品种代码
                topRankData.market = (short) PbSTD.StringToInt(subRankObj.getAsString("11")); // 市场代码
                topRankData.fSortValue = PbSTD.StringToValue(subRankObj.getAsString("802")); // 排序字段数值

                topRankData.nLastClear = PbSTD.StringToInt(subRankObj.getAsString("24")); // 品种结算价
                topRankData.nLastClose = PbSTD
                        .StringToInt(subRankObj.getAsString("23")); // 品种昨收
                topRankData.nLastPrice = PbSTD.StringToInt(subRankObj.getAsString("29")); // 品种最新价
                mTopRankDataMap.get(topRankData.sortField).add(topRankData);

                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(topRankData.market,
                        topRankData.code);
                // Rows missing from the local name table still appear, carrying only market and
                // code.
                if (nameTableItem == null)
                {//查询不到品种时，用市场和代码构造
                    nameTableItem = new PbNameTableItem();
                    nameTableItem.MarketID = topRankData.market;
                    nameTableItem.ContractID = topRankData.code;
                }

                data.add(nameTableItem);
            }
        }
        return data;
    }

    /**
     * Pushed quotes go to the pager named by mCurrentPager; a null list is ignored.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> listCodeInfo, int reqID, int nFunctionNo, int nSize, JSONObject jsonObject)
    {
        if(listCodeInfo == null)
        {
            return;
        }

        if(mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_GaiLan)
        {
            mGaiLanPager.updateView(listCodeInfo,false);
        }
        else if(mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_ZhiShu)
        {
            mZhiShuPager.updateView(listCodeInfo,false);
        }
        else if(mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_HangYe
                || mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_DiQu
                || mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_ZhuTi)
        {
            mBangKuaiPager.updateView(listCodeInfo,false);
        }
        else if(mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_GeGu)
        {
            mGeGuPager.updateView(listCodeInfo,false);
        }
    }

    @Override
    public void onHQDataPush(int moduleID, int reserved, int nFunctionNo, int nItemNum, JSONObject json)
    {
        // For function 17 the current pager redraws fully (null list, refresh true); on the
        // overview tab the industry and theme rankings are also requested again, replacing the
        // numbers in slots 3 and 4.
        if (nFunctionNo == 17)
        {
            if (mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_GaiLan)
            {// 概览
                mRequestNos[3] = requestGeneralDataByType(PLATE_TYPE_INDUSTRY);
                mRequestNos[4] = requestGeneralDataByType(PLATE_TYPE_THEME);

                mGaiLanPager.updateView(null,true);
            }
            else
            if(mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_ZhiShu)
            {
                mZhiShuPager.updateView(null,true);
            }
            else if (mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_HangYe || mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_DiQu || mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_ZhuTi)
            {
                mBangKuaiPager.updateView(null,true);
            }
            else if (mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_GeGu)
            {
                mGeGuPager.updateView(null,true);
            }
        }
    }

    /**
     * On becoming visible the current tab is redrawn: a page requested while hidden is shown with
     * a full reset (false), otherwise the existing list state is kept (true).
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        if(!hidden)
        {
            if (mPendingShowPage)
            {
                mPendingShowPage = false;
                switchToCurrentPage(false);//会重置页面的状态
            }
            else
            {
                switchToCurrentPage(true);
            }

            // When embedded, the tab row and title bar are hidden again, the host gets the current
            // group name, and the scroll position is reset.
            if(mIsFromMyHQ)
            {
                hideViews();
                setMineHQMenuName(mCurrentItem);
                resetToPos();
            }
            //清除登录跳转标记
            PbJYDataManager.getInstance().setGotoLoginType("0");
        }
    }

    /**
     * The scroll position is reset before the new page is built, and the page is rebuilt from
     * scratch (reset false).
     */
    private void onTabSelected(TabLayout.Tab tab, int position)
    {
        resetToPos();
        mCurrentTabIndex = position;
        switchToCurrentPage(false);
    }

    /**
     * The group starts at "全部" so the single-stock tab first shows every group; initStockMenus
     * must run before the tabs are added because they are created from mMenuNames.
     */
    private void setupTabs()
    {
        mChosedGroup = "全部";
        mCurrentItem = "全部";

        initStockMenus();

        mTabLayout.addTabLayout(mMenuNames,R.layout.pb_normal_fragment_group_tab_item,
                (tab,position)->onTabSelected(tab,position));
    }

    /**
     * With no configured menus, all six built-in titles are used and the index plate is shown;
     * otherwise only checked items are kept in their configured order. Example: four configured
     * items with the second unchecked give three tabs, and tab 1 is the third item.
     */
    private void initStockMenus()
    {
        mMenuNames = new ArrayList<>();
        mMenuList = new ArrayList<>();

        ArrayList<PbStockMenuSettingData> menuData = PbStockConfigBean.getInstance().getStockMenus();
        if(menuData == null || menuData.isEmpty())
        {
            //默认底部菜单
            int length = MENU_TITLES.length;
            for(int i = 0; i < length; i++)
            {
                PbStockMenuSettingData menuItem = new PbStockMenuSettingData();
                menuItem.checked = true;
                menuItem.name = MENU_TITLES[i];
                menuItem.hqType = 0;
                menuItem.pageId = MENU_PAGE_IDS[i];
                mMenuList.add(menuItem);
                mMenuNames.add(menuItem.name);
            }
            mCurrentPager = PbKeyDefine.KEY_MARKET_STOCK_GaiLan;
            mShowIndexPlate = true;
        }
        else
        {
            int length = menuData.size();
            for(int i = 0; i < length; i++)
            {
                PbStockMenuSettingData menuItem = menuData.get(i);
                if(menuItem.checked)
                {
                    mMenuList.add(menuItem);
                    mMenuNames.add(menuItem.name);
                    // In the overview menu item, a checked plate with id 1 turns on the index
                    // plate.
                    if(menuItem.pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK)
                    {
                        //概览--判断是否需要展示指数
                        for(PbStockMenuPlateData plateItem:menuItem.list)
                        {
                            if(plateItem.plateChecked == true && plateItem.plateId == 1)
                            {
                                mShowIndexPlate = true;
                            }
                        }
                    }
                }
            }

            // With no checked items mCurrentPager keeps its previous value.
            if(mMenuList.size() > 0)
            {
                mCurrentPager = mMenuList.get(0).id;
            }
        }
    }

    /**
     * Clears the group map and the content frame, then adds the pager for
     * mMenuList[mCurrentTabIndex] and sends its requests; it returns early before addChildView has
     * built the menus, and a page id matching no case leaves the frame empty.
     */
    private void switchToCurrentPage(boolean reset)//reset 表示是否需要重置列表状态
    {
        if(mChildDataMap != null)
        {
            mChildDataMap.clear();
        }
        if(mContentLayout != null)
        {
            mContentLayout.removeAllViews();
        }

        if(mMenuList == null)
        {
            return;
        }
        int pageId = mMenuList.get(mCurrentTabIndex).pageId;
        switch (pageId)
        {
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK:// 概览
                if(mGaiLanPager == null)
                {
                    mGaiLanPager = new PbGaiLanPager(mActivity, mTopRankFields,
                            mTopRankDataMap,mHandler,this,mExpand);
                    ((PbGaiLanPager)mGaiLanPager).mIsLZBKShow = mShowIndexPlate;//设置是否需要行业指数二合一数据
                    mGaiLanPager.initData();
                }
                mContentLayout.addView(mGaiLanPager.getView());
                mDrawerLayout.setDrawerLockMode(1);//概览锁定抽屉
                showOrHidePublicHeaderLeftTV(View.INVISIBLE);
                mCurrentPager = PbKeyDefine.KEY_MARKET_STOCK_GaiLan;
                // The overview subscribes the Shanghai/Shenzhen indices, requests the industry and
                // theme rankings into slots 3 and 4, and queries base data for the current
                // top-rank rows.
                subscribeCodeInfos(mHSIndexList);
                mRequestNos[3] = requestGeneralDataByType(PLATE_TYPE_INDUSTRY);
                mRequestNos[4] = requestGeneralDataByType(PLATE_TYPE_THEME);
                requestZQStockInfo(mExpand, null);
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS:// 个股
                if(mGeGuPager == null)
                {
                    mGeGuPager = new PbGeGuPager(mActivity,this,mDatas);
                    mGeGuPager.initData();
                }
                // The group map was cleared at the top of this method, so it must be rebuilt
                // before the stock list or header can use it.
                loadELVData();
                ((PbGeGuPager)mGeGuPager).updateHeadView();
                mContentLayout.addView(mGeGuPager.getView());
                mDrawerLayout.setDrawerLockMode(0);//解锁抽屉
                showOrHidePublicHeaderLeftTV(View.VISIBLE);
                mCurrentPager = PbKeyDefine.KEY_MARKET_STOCK_GeGu;
                // A full switch (reset false) rebuilds mDatas from the chosen group and restores
                // the table head; a refresh (reset true) keeps mDatas as it is.
                if(!reset)
                {
                    updateStockListData();
                    ((PbGeGuPager)mGeGuPager).resetHead();//table列表复原
                }
                queryPushData(mDatas,null,true);
                requestZQStockInfo(mDatas,null);
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_GZ:// 指数
                if(mZhiShuPager == null)
                {
                    mZhiShuPager = new PbZhiShuPager(mActivity,this);
                    mZhiShuPager.initData();
                }

                mDrawerLayout.setDrawerLockMode(1);//锁定抽屉
                mContentLayout.addView(mZhiShuPager.getView());
                showOrHidePublicHeaderLeftTV(View.INVISIBLE);
                mCurrentPager = PbKeyDefine.KEY_MARKET_STOCK_ZhiShu;
                // Only the combined index list is subscribed; a null list sends nothing.
                subscribeCodeInfos(mAllPlateList);
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY:// 行业
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ:// 地区
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT:// 主题
                // Example: the 行业 page id maps to the HangYe key, the 地区 id to DiQu, and any other
                // id reaching this branch to ZhuTi.
                int bangKuaiPager = pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY ? PbKeyDefine.KEY_MARKET_STOCK_HangYe : (pageId == PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ ? PbKeyDefine.KEY_MARKET_STOCK_DiQu : PbKeyDefine.KEY_MARKET_STOCK_ZhuTi);
                if(mBangKuaiPager == null)
                {
                    mBangKuaiPager = new PbBangKuaiPager(mActivity,this,mBKLArray);
                    mBangKuaiPager.initData();
                }
                mDrawerLayout.setDrawerLockMode(1);//锁定抽屉
                mContentLayout.addView(mBangKuaiPager.getView());

                // Returning to the plate already current, such as on resume, only re-adds the
                // view; a move from one plate type to another clears the list, reloads it and
                // subscribes.
                if(mCurrentPager != bangKuaiPager)//相同tab不重复设定
                {
                    mBKLArray.clear();
                    ((PbBangKuaiPager)mBangKuaiPager).updateHeadView();
                    showOrHidePublicHeaderLeftTV(View.INVISIBLE);
                    mCurrentPager = bangKuaiPager;
                    //切换tab页
                    if(!reset)//是重置状态，则不需要处理
                    {
                        ((PbBangKuaiPager)mBangKuaiPager).resetHead();//table列表复原
                    }

                    // The static plate list must be loaded first, since queryBkPushData subscribes
                    // the window of whatever mBKLArray holds.
                    LoadBanKuaiData();
                    queryBkPushData();
                }

                break;
        }
    }

    /**
     * Loads the plate list matching mCurrentPager; on any non-plate key nothing is loaded.
     */
    public void LoadBanKuaiData()
    {
        if(mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_HangYe)
        {
            loadBanKuaiByType(PLATE_TYPE_INDUSTRY);
        }
        else if(mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_DiQu)
        {
            loadBanKuaiByType(PLATE_TYPE_REGION);
        }
        else if(mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_ZhuTi)
        {
            loadBanKuaiByType(PLATE_TYPE_THEME);
        }
    }

    @Override
    public void onResume()
    {
        // Once visible, the current tab is redrawn keeping list state, and then any page jump
        // carried by the activity intent is applied.
        super.onResume();

        if(!isHidden())
        {
            switchToCurrentPage(true);
            if(mIsFromMyHQ)
            {
                getWhGotoPageInfo();
                hideViews();
                setMineHQMenuName(mCurrentItem);
            }
            else
            {
                getGotoPageInfo();
            }
        }
    }

    /**
     * A missing "pageId" extra reads as 0 through Bundle.getInt; the intent is replaced only for a
     * positive id, so the same jump is not seen on the next resume.
     */
    public void getGotoPageInfo()
    {
        Bundle bundle = mActivity.getIntent().getExtras();
        if(null != bundle)
        {
            int pageId = bundle.getInt("pageId");//跳转过来的页面id
            changePageByPageId(pageId);
            if(pageId > 0)
            {
                mActivity.setIntent(new Intent());//防止重复使用
            }
        }
    }

    /**
     * Finds the first menu item whose page id matches and selects it. Example: a jump to the 行业
     * page at index 3 records 3 in mLastPageIndex and, if another tab is showing, selects tab 3
     * and redraws it; a second jump to index 3 is then ignored.
     */
    public void changePageByPageId(int pageId)
    {
        //上页传下来的pageId，如果与底部菜单显示的项的id一致，则触发显示那项
        int gotoIndex = -1;
        if(mMenuList != null)
        {
            int length = mMenuList.size();
            for(int i = 0; i < length; i++)
            {
                PbStockMenuSettingData menu = mMenuList.get(i);
                if(pageId == menu.pageId)
                {
                    gotoIndex = i;
                    break;
                }
            }
        }
        if(gotoIndex >= 0 && gotoIndex != mLastPageIndex)
        {
            mLastPageIndex = gotoIndex;
            if(mCurrentTabIndex != gotoIndex)
            {
                mCurrentTabIndex = gotoIndex;
                mTabLayout.setTapSelected(gotoIndex);
                switchToCurrentPage(true);
            }
        }
    }

    /**
     * Unlike getGotoPageInfo, the intent is left unchanged when embedded; repeats are held back
     * only by the mLastPageIndex check in changePageByPageId.
     */
    public void getWhGotoPageInfo()
    {
        Bundle bundle = mActivity.getIntent().getExtras();
        if(null != bundle)
        {
            int pageId = bundle.getInt("pageId");//跳转过来的页面id
            changePageByPageId(pageId);
        }
    }

    /**
     * true registers the base-class message handler so quote pushes arrive, and false unregisters
     * it.
     */
    public void pushHq(boolean goahead)
    {
        if (goahead)
        {
            super.regHandler();
        }
        else
        {
            super.unRegHandler();
        }
    }

    /**
     * Only pagers already created and the right list already set are recoloured; pagers created
     * later take their colours when they are built.
     */
    @Override
    public void onThemeChanged()
    {
        super.onThemeChanged();
        initBaseViewColors();
        initViewColors();

        if(mGaiLanPager != null)
        {
            mGaiLanPager.onThemeChanged();
        }
        if(mZhiShuPager != null)
        {
            mZhiShuPager.onThemeChanged();
        }
        if(mBangKuaiPager != null)
        {
            mBangKuaiPager.onThemeChanged();
        }
        if(mGeGuPager != null)
        {
            mGeGuPager.onThemeChanged();
        }
        if(mPullListView != null)
        {
            mPullListView.initPullViewColors();
        }
    }

    /**
     * Returns {width, height} in pixels; API 13 and later read the display size into a Point, and
     * older releases use the display's getWidth and getHeight.
     */
    public static int[] getScreenSize(Context context)
    {
        int[] size = new int[2];
        int screenWidth, screenHeight;
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            wm.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        }
        else
        {
            Display d = wm.getDefaultDisplay();
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }
        size[0] = screenWidth;
        size[1] = screenHeight;
        return size;
    }

    @Override
    public void addHViews(PbCHScrollView hScrollView)
    {
        // Scroll views of the observer kind also report scroll stops to the single-stock pager.
        super.addHViews(hScrollView);
        if (hScrollView instanceof PbObserverCHScrollView)
        {
            ((PbObserverCHScrollView)hScrollView).setOnScrollStopListner((PbGeGuPager)mGeGuPager);
        }
    }

    //概览-排名
    public void addTitleHViews(PbCHScrollView hScrollView)
    {
        // Unlike addHViews, no scroll-stop listener is attached here.
        addHScrollView(hScrollView);
    }

    /**
     * Kept so onThemeChanged can recolour the pull list; the same view is returned.
     */
    public ListView rightList(final PbTListView rvRefresh)// 添加列表右边视图
    {
        mPullListView = rvRefresh;
        return rvRefresh;
    }

    @Override
    public void addChildView()
    {
        // Views are inflated and found before setupTabs, which adds tabs to mTabLayout and fills
        // mMenuList for switchToCurrentPage.
        mRootView = View.inflate(mActivity, R.layout.pb_hq_gupiao_fragment, null);
        mTabLayout = (PbTabLayout) mRootView.findViewById(R.id.pb_tabs_layout);
        mContentLayout = (FrameLayout) mRootView.findViewById(R.id.fl_content);
        // The embedding flag must already be set by setFromMyHQ for the tab row to be hidden here.
        if(mIsFromMyHQ) hideViews();
        mflContent.addView(mRootView);
        setupTabs();
        initViewColors();

        if(mMenuDrawer != null)
        {
            mMenuDrawer.setSelfFragment(false);
        }
    }

    /**
     * Returns the live group map, which holds data only after the single-stock tab or initData has
     * rebuilt it.
     */
    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap()
    {
        return mChildDataMap;
    }

    public LinkedHashMap<String, ArrayList<PbNameTableItem>> getmChildDataMap()
    {
        return mChildDataMap;
    }

    /**
     * Rebuilds the group map from the configured groups: each rule adds instruments by market and
     * code, by market and group, or by whole market, chosen by a case-insensitive category match;
     * rules with market id 0 or below, or another category, add nothing.
     */
    public void loadELVData()
    {
        if (mChildDataMap == null)
        {
            mChildDataMap = new LinkedHashMap<>();
        }
        else
        {
            mChildDataMap.clear();
        }

        if(mUserMarkets == null)
        {
            return;
        }

        int sz = mUserMarkets.size();
        for (int i = 0; i < sz; i++)
        {
            PbCUserMarket itemGroup = mUserMarkets.get(i);
            String groupName = itemGroup.mName;
            // The field is overwritten for every group and ends up holding the last group's menus.
            mMarketMenus = itemGroup.getMarketMenuList();
            ArrayList<PbNameTableItem> nameTableItems = new ArrayList<>();
            for (int j = 0; j < mMarketMenus.size(); j++)
            {
                for (PbCUserMarketMenuRule mMarketRule : mMarketMenus.get(j).mRules)
                {
                    short nMarketID = (short) PbSTD.StringToInt(mMarketRule.mMarketID);
                    if (nMarketID <= 0)
                    {
                        continue;
                    }
                    if (mMarketRule.mCategory.equalsIgnoreCase("MarketAndCode"))
                    {
                        ArrayList<PbNameTableItem> nameList = PbHQDataManager.getInstance()
                                .getNameTableArrayByCode(nMarketID, mMarketRule.mCode);
                        if (nameList != null)
                        {
                            nameTableItems.addAll(nameList);
                        }
                    }
                    else if (mMarketRule.mCategory.equalsIgnoreCase("MarketAndGroup"))
                    {
                        ArrayList<PbNameTableItem> nameList = PbHQDataManager.getInstance()
                                .getNameTableArrayByGroup(nMarketID, mMarketRule.mGroupCode);
                        if (nameList != null)
                        {
                            nameTableItems.addAll(nameList);
                        }

                    }
                    else if (mMarketRule.mCategory.equalsIgnoreCase("Market"))
                    {
                        ArrayList<PbNameTableItem> nameList = PbHQDataManager.getInstance().getNameTableArray(nMarketID);
                        if (nameList != null)
                        {
                            nameTableItems.addAll(nameList);
                        }
                    }
                }
                // The list is stored after the first menu and filled in place by the later ones; a
                // group with no menus gets no entry, and when two groups share a name only the
                // first is kept.
                if (!mChildDataMap.containsKey(groupName))
                {
                    mChildDataMap.put(groupName, nameTableItems);
                }
            }
        }
    }

    //概览-排行字段配置，格式：名称,范围,字段ID,数量|...
    public void readTopRankFieldFromConfig()
    {
        // Example: "A,1,5,10|B,2,5,10" gives two fields, the first with name A, range 1, id 5 and
        // count 10; reading stops at the first empty item or after 20.
        mTopRankFields.clear();
        String stockSortMenu = PbStockConfigBean.getInstance().getStockSortMenu();
        if (stockSortMenu.isEmpty())
        {
            return;
        }
        for (int i = 1; i <= 20; i++)
        {
            String fieldItem = PbSTD.GetValue(stockSortMenu, i, '|');
            if (fieldItem.isEmpty())
            {
                break;
            }
            String name = PbSTD.GetValue(fieldItem, 1, ',');
            String range = PbSTD.GetValue(fieldItem, 2, ',');
            String id = PbSTD.GetValue(fieldItem, 3, ',');
            String count = PbSTD.GetValue(fieldItem, 4, ',');
            PbTopRankData topRankData = new PbTopRankData();
            topRankData.name = name;
            topRankData.range = (short) PbSTD.StringToInt(range);
            topRankData.id = (short) PbSTD.StringToInt(id);
            topRankData.count = PbSTD.StringToInt(count);
            mTopRankFields.add(topRankData);
        }
    }

    //概览-涨幅(跌幅含以下)
    public void requestPaiMing(int topDataType)
    {
        // Only an index within range whose field is expanded sends a query; the count goes in
        // field "5", range and field id are arguments, and the number goes to slot 2.
        int sz = mTopRankFields.size();
        if (sz <= 0 || topDataType >= sz)
            return;

        for(int i = 0; i < sz; i++)
        {
            if(i == topDataType && mTopRankFields.get(i).isExpand)
            {
                short sortFieldId = mTopRankFields.get(i).id;
                int nRankNum = mTopRankFields.get(i).count;
                short sortType = mTopRankFields.get(i).range;

                PbJSONObject jsonObject = new PbJSONObject();
                jsonObject.put("5", String.valueOf(nRankNum), false);
                String jParam = jsonObject.toJSONString();
                mRequestNos[2] = PbHQController.getInstance().HQQueryContractRank(mRequestPageId, mRequestSubId, sortType, sortFieldId, jParam);
                return;
            }
        }
    }

    //个股--按分组排序
    public void requestSortByGroup(int sortDirection, int sortFieldId)
    {
        // 获取rules
        ArrayList<PbCUserMarketMenuRule> rules = new ArrayList<>();
        // Collects the rules of the chosen group, matched case-insensitively, or of every group
        // when "全部" is chosen; groups sharing the chosen name all contribute.
        int sz = mUserMarkets.size();
        for (int i = 0; i < sz; i++)
        {
            PbCUserMarket itemGroup = mUserMarkets.get(i);
            if (itemGroup.mName.equalsIgnoreCase(mChosedGroup) || mChosedGroup.equals("全部"))
            {
                mMarketMenus = itemGroup.getMarketMenuList();
                int szSubGroup = mMarketMenus.size();
                for (int j = 0; j < szSubGroup; j++)
                {
                    rules.addAll(mMarketMenus.get(j).mRules);
                }
            }
        }
        requestGeneralDataByGroup(rules, sortDirection,sortFieldId);
    }

    /**
     * 根据分组ID请求行情数据
     *
     * @param groupCodeArray 分组ID集合
     * @param sortDirection
     * @param sortFieldId
     */
    public void requestGeneralDataByGroup(ArrayList<PbCUserMarketMenuRule> groupCodeArray, int sortDirection,
                                             int sortFieldId)
    {
        // Field "2" is the sort direction and "3" the sort field; each rule adds its market under
        // "5" and its group offset under "7" to the array in "4", and the reply number is kept in
        // slot 6.
        PbJSONArray jFieldArray = new PbJSONArray();
        PbJSONObject jData = new PbJSONObject();
        jData.put("2", PbSTD.IntToString(sortDirection), false);
        jData.put("3", PbSTD.IntToString(sortFieldId), false);
        int mGroupNum = groupCodeArray.size();
        for (int i = 0; i < mGroupNum; i++)
        {
            PbCUserMarketMenuRule ruleItem = groupCodeArray.get(i);
            PbJSONObject field = new PbJSONObject();
            field.put("5", ruleItem.mMarketID, false);
            field.put("7", PbHQDataManager.getInstance().getMarketGroupOffset((short) PbSTD.StringToInt(ruleItem.mMarketID), ruleItem.mGroupCode) + "", false);
            jFieldArray.add(field.getString());
        }
        jData.put("4", jFieldArray.getString(), true);

        PbViewTools.setZDSortBaseType(jData, sortFieldId,"ZQ");
        String jStr = jData.toJSONString();
        mRequestNos[6] = PbHQController.getInstance().HQQueryGeneralData(mRequestPageId, mRequestSubId, PbHQModuleDef.HQFN_SORT, jStr);
    }

    /**
     * 请求当前板块（行业，地区，主题）的排序数据
     *
     * @param sortDirection
     * @param sortFieldId
     */
    public void requestBKGeneralData(int sortDirection, int sortFieldId)
    {
        // Sorts the plate market for the type matching mCurrentPager; on a non-plate tab the field
        // has no "7" entry. The number goes to slot 7, whose reply refills mBKLArray.
        PbJSONArray jFieldArray = new PbJSONArray();
        PbJSONObject jData = new PbJSONObject();
        jData.put("2", PbSTD.IntToString(sortDirection), false);
        jData.put("3", PbSTD.IntToString(sortFieldId), false);

        PbJSONObject field = new PbJSONObject();
        field.put("5", PbSTD.IntToString(PbHQDefine.HQ_MARKET_GP_BK), false); // 板块市场ID
        if (mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_HangYe)
        {
            field.put("7", PLATE_TYPE_INDUSTRY, false);
        }
        else if (mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_DiQu)
        {
            field.put("7", PLATE_TYPE_REGION, false);
        }
        else if (mCurrentPager == PbKeyDefine.KEY_MARKET_STOCK_ZhuTi)
        {
            field.put("7", PLATE_TYPE_THEME, false);
        }
        jFieldArray.add(field.getString());

        jData.put("4", jFieldArray.getString(), true);
        String jStr = jData.toJSONString();
        mRequestNos[7] = PbHQController.getInstance().HQQueryGeneralData(mRequestPageId, mRequestSubId, PbHQModuleDef.HQFN_SORT, jStr);
    }

    /**
     * Queries base data for the window of datas; empty or null input sends nothing. Example: with
     * start 0 and end 20, 8 rows send all 8, and 50 rows send rows 0 to 19.
     */
    public void requestZQStockInfo(ArrayList<PbNameTableItem> datas, String jParam)
    {
        if (datas != null && datas.size() > 0)// 存在有效数据
        {
            ArrayList<PbNameTableItem> listCodeInfo = new ArrayList<>();

            if (mEndIndex < mStartIndex + PAGE_STEP)
            {
                mEndIndex = mStartIndex + PAGE_STEP;
            }
            mTotalListItemNum = datas.size();
            for (int i = mStartIndex; i < mTotalListItemNum && i < mEndIndex; i++)
            {
                listCodeInfo.add(datas.get(i));
            }

            PbJSONArray jFieldArray = new PbJSONArray();
            int mCodeNum = listCodeInfo.size();
            for (int i = 0; i < mCodeNum; i++)
            {
                PbNameTableItem nameItem = listCodeInfo.get(i);
                PbJSONObject jData = new PbJSONObject();
                // Base queries put market under "3" and code under "4", unlike subscriptions,
                // which use "2" and "3".
                jData.put("3", PbSTD.IntToString(nameItem.MarketID), false);
                jData.put("4", nameItem.ContractID, false);
                jFieldArray.add(jData.getString());
            }

            PbJSONObject jsonObj = new PbJSONObject();
            jsonObj.put("2", jFieldArray.getString(), true);// 请求的数据字段
            // A caller-supplied jParam is sent as is; the window is still computed and
            // mTotalListItemNum still updated.
            if (jParam == null)
            {
                jParam = jsonObj.toJSONString();
            }

            PbLog.d(TAG,"requestZQStockInfo request");
            mRequestNos[0] = PbHQController.getInstance().HQQueryBaseData(mRequestPageId, mRequestSubId, 2, jParam);
            PbLog.i(TAG,jParam);
        }
    }

    /**
     * 获取排序后的数据
     *
     * @param json
     * @return
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject json)
    {
        PbLog.i(TAG,"Start parseSortStockData");
        ArrayList<PbNameTableItem> data = null;
        if (json == null)
        {
            PbLog.e(TAG,"Start parseSortStockData no data recieved");
            return null;
        }
        JSONArray jsonArray = (JSONArray) json.get("Data");
        if (jsonArray == null)
        {
            PbLog.e(TAG,"end parseSortStockData no data recieved");
            return null;
        }
        int itemNum = jsonArray.size();
        for (int i = 0; i < itemNum; i++)
        {
            JSONObject jsonObj = (JSONObject) jsonArray.get(i);

            JSONArray rankArray = (JSONArray) jsonObj.get("Rank");
            if (rankArray == null)
            {
                continue;
            }
            int rankNum = rankArray.size();
            data = new ArrayList<PbNameTableItem>(rankNum);
            for (int j = 0; j < rankNum; j++)
            {
                JSONObject subRankObj = (JSONObject) rankArray.get(j);

                short marketId = (short) PbSTD.StringToInt(subRankObj.getAsString("11"));
                String stockCode = subRankObj.getAsString("10");

                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(marketId,
                        stockCode);
                // Rows missing from the local name table are built from the market and code alone.
                if (nameTableItem == null)
                {//查询不到品种时，用市场和代码构造
                    nameTableItem = new PbNameTableItem();
                    nameTableItem.MarketID = marketId;
                    nameTableItem.ContractID = stockCode;
                }
                data.add(nameTableItem);
            }
            break;
        }
        PbLog.i(TAG,"end parseSortStockData");
        return data;
    }


    /************************** 行情显示推送部分开始  ********************************/
    public void queryPushData(ArrayList<PbNameTableItem> datas, String jParam, boolean needFreshHead)
    {
        if (datas != null && datas.size() > 0)// 存在有效数据
        {
            ArrayList<PbNameTableItem> listCodeInfo = new ArrayList<>();

            if (mEndIndex < mStartIndex + PAGE_STEP)
            {
                mEndIndex = mStartIndex + PAGE_STEP;
            }
            mTotalListItemNum = datas.size();
            for (int i = mStartIndex; i < mTotalListItemNum && i < mEndIndex; i++)
            {
                listCodeInfo.add(datas.get(i));
            }
            PbJSONArray jFieldArray = new PbJSONArray();
            int mCodeNum = listCodeInfo.size();
            for (int i = 0; i < mCodeNum; i++)
            {
                PbNameTableItem nameItem = listCodeInfo.get(i);
                PbJSONObject jData = new PbJSONObject();
                jData.put("2", PbSTD.IntToString(nameItem.MarketID), false);
                jData.put("3", nameItem.ContractID, false);
                jFieldArray.add(jData.getString());
            }
            PbJSONObject jsonObj = new PbJSONObject();
            jsonObj.put("1", jFieldArray.getString(), true);// 请求的数据字段
            jsonObj.put("5", getSubscribeFieldString(), true);// 请求的数据字段

            if (jParam == null)
            {
                jParam = jsonObj.toJSONString();
            }

            int type = 1;
            if(needFreshHead)
            {
                type = 0;
            }

            PbLog.d("HQPush request");
            mRequestNos[0] = PbHQController.getInstance().HQSubscribe(mRequestPageId, mRequestSubId, type, jParam);
            PbLog.i(TAG,jParam);
        }
    }

    /**
     * Field ids come from the title settings in their stored order and are converted by
     * PbViewTools into the subscription field list.
     */
    private String getSubscribeFieldString()
    {
        String fieldString;
        ArrayList<String> mPushFieldids = new ArrayList<>();
        ArrayList<PbMyTitleSetting> titlesetArr = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
        for (PbMyTitleSetting setting : titlesetArr)
        {
            mPushFieldids.add(setting.id);
        }
        fieldString = PbViewTools.getHQSubscribeFieldNoArray(mPushFieldids);
        return fieldString;
    }

    /***************************板块部分开始 *******************************/
    private void loadBanKuaiByType(String type)
    {
        String groupCode = "";

        if (type.equals(PLATE_TYPE_REGION))
        {
            groupCode = "DIYU";
        }
        else if (type.equals(PLATE_TYPE_INDUSTRY))
        {
            groupCode = "HANGYE";
        }
        else if(type.equalsIgnoreCase(PLATE_TYPE_THEME))
        {
            groupCode = "ZHUTI";
        }


        mBKLArray.clear();
        //板块是静态数据，直接读缓存即可
        ArrayList<PbNameTableItem> listInfo = PbHQDataManager.getInstance()
                .getNameTableArrayByGroup(PbHQDefine.HQ_MARKET_GP_BK, groupCode);
        if(listInfo != null)
        {
            mBKLArray.addAll(listInfo);
        }

        mBangKuaiPager.updateView(null,true);
    }

    /**
     * 请求板块数据（行业，地区，主题）
     *
     * @param plateType
     */
    private int requestGeneralDataByType(String plateType)
    {
        PbJSONObject jData = new PbJSONObject();
        jData.put("2", "1", false);
        jData.put("3", "62", false);
        PbJSONArray jFieldArray = new PbJSONArray();

        PbJSONObject field = new PbJSONObject();
        field.put("5", PbSTD.IntToString(PbHQDefine.HQ_MARKET_GP_BK), false); // 市场ID
        field.put("7", plateType, false); // 板块类型

        jFieldArray.add(field.getString());

        jData.put("4", jFieldArray.getString(), true);

        String jStr = jData.toJSONString();
        return PbHQController.getInstance().HQQueryGeneralData(mRequestPageId, mRequestSubId, PbHQModuleDef.HQFN_SORT, jStr);
    }

    /**
     * Subscribes the window of mBKLArray with type 0 and, unlike queryPushData, without a field
     * list; an empty plate list still sends a subscription with an empty array.
     */
    public void queryBkPushData()
    {
        ArrayList<PbNameTableItem> listCodeInfo = new ArrayList<>();

        if (mEndIndex < mStartIndex + PAGE_STEP)
        {
            mEndIndex = mStartIndex + PAGE_STEP;
        }
        mTotalListItemNum = mBKLArray.size();
        for (int i = mStartIndex; i < mTotalListItemNum && i < mEndIndex; i++)
        {
            listCodeInfo.add(mBKLArray.get(i));
        }

        PbJSONArray jFieldArray = new PbJSONArray();
        int mCodeNum = listCodeInfo.size();
        for (int i = 0; i < mCodeNum; i++)
        {
            PbNameTableItem nameItem = listCodeInfo.get(i);
            PbJSONObject jData = new PbJSONObject();
            jData.put("2", PbSTD.IntToString(nameItem.MarketID), false);
            jData.put("3", nameItem.ContractID, false);
            jFieldArray.add(jData.getString());
        }

        PbJSONObject jsonObj = new PbJSONObject();
        jsonObj.put("1", jFieldArray.getString(), true);// 请求的数据字段

        String jParam = jsonObj.toJSONString();
        mRequestNos[0] = PbHQController.getInstance().HQSubscribe(mRequestPageId, mRequestSubId, 0, jParam);
    }

    //个股列表按当前分组刷新数据
    public void updateStockListData()
    {
        if (mChosedGroup.equals("全部"))
        {
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet())
            {
                mDatas.addAll(entry.getValue());
            }
        }
        else
        {
            ArrayList<PbNameTableItem> nameList = mChildDataMap.get(mChosedGroup);
            if (nameList == null)
            {
                return;
            }
            mDatas.clear();
            mDatas.addAll(nameList);
        }
        mGeGuPager.updateView(null, true);
    }

    //概览、指数、个股部分
    @Override
    public void requestHqPush()
    {
        // Resubscribes the single-stock rows with a header refresh, whatever tab is current.
        queryPushData(mDatas,null,true);
    }

    @Override
    public void showMineHQPageByIndex(int pageIndex)
    {
        mCurrentTabIndex = pageIndex;
        //由于此时onHiddenChanged还没执行，界面并没有显示，子view不知道可不可以切换界面
        //当onHiddenChanged启动完成后再切换到指定界面，变量pendingShowPage标识预定要显示此页面
        mPendingShowPage = true;
    }

    @Override
    public void setMineHQCurrentIndex(int currentIndex)
    {
        // Only records the index; the page changes on the next switchToCurrentPage, for example
        // from onResume.
        mCurrentTabIndex = currentIndex;
    }

    @Override
    public void onMineHQTitleItemClick(int position)
    {
        // Acts only while visible and embedded; the page is rebuilt from scratch and the host gets
        // the current group name.
        if(!isHidden() && mIsFromMyHQ)
        {
            mCurrentTabIndex = position;
            switchToCurrentPage(false);
            setMineHQMenuName(mCurrentItem);
        }
    }

    /**
     * Hides the base title bar and the tab row when they exist; the embedding screen supplies its
     * own title and menu.
     */
    public void hideViews()
    {
        if (incl_head_titlebar != null)
        {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        if (mTabLayout != null)
            mTabLayout.setVisibility(View.GONE);
    }

    @Override
    public void setMineHQMenuName(String nmae)
    {
        // Forwards the name only when embedded and a host fragment was given.
        if(mMyHQFragment != null && mIsFromMyHQ)
        {
            mMyHQFragment.setMineHQMenuName(nmae);
        }
    }

    public void setFromMyHQ(boolean fromMyHQ,PbWoDeHangQingFragment fragment)
    {
        // Should be called before addChildView so the views are hidden on creation; onResume and
        // onHiddenChanged hide them again otherwise.
        this.mIsFromMyHQ = fromMyHQ;
        this.mMyHQFragment = fragment;
    }

}
