package com.galrero.fenrira.trade;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.ResultReceiver;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbGoldHYPopWindow;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener,
        View.OnTouchListener
{
    private static final int STATE_1 = 1;
    private static final int DEFAULT_DECIMALS = 4;

    private int accountIndex;
    private int backupPagerId;

    private PbModuleObject tradeModule;
    private int[] fieldIds;//网络请求

    private EditText countEdit;//编辑框
    private EditText priceEdit;

    private ArrayList<PbDealRecord> dealRecords;//分时成交数据
    private ArrayList<PbTrendRecord> trendRecords;//走势图

    private PbGoldHYPopWindow goldHyPopWindow;//合约选择弹窗
    private PbQqSJPopWindow mPopWindow;

    private PbCodeInfo codeInfo2 = null;//代码对象
    private PbStockRecord stockRecord = null;//合约对象

    public boolean mbFok = false;
    public boolean mbFak = false;

    private View buyPanel;
    private View addPriceButton;

    private TextView buyTextView;
    private int codeIndex;//合约代码索引

    public  ArrayList<PbStockSearchDataItem> mSearchItems;//下拉框合约数据

    private ArrayList<PbCodeInfo> codeList;

    private PbQhCCView ccView;//持仓view

    private PbFFTrendFrameForTrade trendFrameView;//分时view

    private TextView availableLabel;
    private int[] holdFieldIds;
    private JSONObject holdStock;//持仓数据
    private JSONObject holdCopy;//持仓拷贝
    public ArrayList<Integer> mWTRequestCodeArray;//拆单出来的request id
    private TextView orderTypeLabel;//市价/限价委托提示

    private Dialog progressDialog;

    private TextView profitText;
    private TextView addNumView1;
    private TextView addNumView2;

    private int selectedIndex = -1;

    private int currentPage = STATE_1;
    private int mSelectMode = 2;

    private Timer alertTimer = null;
    private Timer refreshTimer = null;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private int chooseCount = 0;
    private int orderPriceMode = -1;
    private boolean chaoYiChanged = false;//是否超一价
    private int pageIndex = 1;
    private int pageSize = 15;
    private boolean enabled = true;

    public void requestDRWT()
    {
        PbJYDataManager.getInstance().Request_DRWT(-1, accountIndex, backupPagerId);
    }

    public void requestHoldStock(String marketCode, String stockCode)
    {
        // The request id is stored in fieldIds[2] so replies can be matched to it. The market and
        // stock code arguments are not used.
        fieldIds[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, accountIndex, backupPagerId, null, null);
    }

    public void selfUpdate()
    {
        if (tradeModule != null)
        {
            if (tradeModule.mModuleObj != null)
            {
                ((PbTradeRequestService) tradeModule.mModuleObj).WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
            }
        }
        // The order list is requested after the sync call, then the progress dialog blocks input
        // until a reply arrives or the timeout fires.
        requestDRWT();
        showProgress();
    }


    //选择一个合约
    public void procAutoSetSearchResult(PbStockSearchDataItem stockSearchDataItem)
    {
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = stockSearchDataItem.code;
        codeInfo.MarketID = stockSearchDataItem.market;
        codeInfo.GroupOffset = stockSearchDataItem.groupOffset;
        codeInfo.ContractName = stockSearchDataItem.name;
        // A newly chosen contract clears the selected row before the quote data and price mode are
        // reloaded.
        selectedIndex = -1;
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        updateOptionData(false);

        orderPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS",0);
        chaoYiChanged = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS",false);

        // orderPriceMode comes from preferences and is used as an index into the SH table, so the
        // stored value must be within that table's range.
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderPriceMode]);
        updateHQView("", false, false);
        subscribeQuotes(codeInfo2,null);
        queryTick();
        queryTrend();
        dismissKeyboards();
    }

    //请求买入和卖出的可买卖数量
    public void requestKMSL(String buyPrice, String sellPrice, PbStockRecord optionData, char sjType)
    {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null && currentTradeData.mTradeLoginFlag)
        {
            if (optionData == null)
            {
                return;
            }
            String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(optionData.MarketID, optionData.GroupOffset);
            String gdzh = currentTradeData.GetGDZHFromMarket(tradeMarket, "");
            String xwh = currentTradeData.GetXWHFromMarket(tradeMarket);
            // This reads stockRecord rather than optionData for the exchange contract id, so
            // stockRecord must be non-null here.
            String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData()
                    .GetTradeCodeFromHQCode(optionData.ContractID, stockRecord.ExchContractID, optionData.MarketID);
            // Sellable or buyable quantity is requested only with a usable price, meaning neither
            // "0" nor "--", unless sjType is '1', which requests it without a price.
            if (!buyPrice.equalsIgnoreCase("0") && !buyPrice.equalsIgnoreCase("--") || sjType == '1')
            {
                fieldIds[6] = PbJYDataManager.getInstance()
                        .Request_KMSL(-1, accountIndex, backupPagerId, tradeMarket, tradeCode, '0', '0', buyPrice, gdzh, xwh, 0, sjType);
            }
            if (!sellPrice.equalsIgnoreCase("0") && !sellPrice.equalsIgnoreCase("--") || sjType == '1')
            {
                fieldIds[8] = PbJYDataManager.getInstance()
                        .Request_KMSL(-1, accountIndex, backupPagerId, tradeMarket, tradeCode, '1', '0', sellPrice, gdzh, xwh, 0, sjType);
            }
        }
    }

    //初始化价格和数量
    public void setInitPriceAndVolume()
    {
        priceEdit.setText("");
        orderPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS",0);
        chaoYiChanged = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS",false);
        int diffVolume = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1);
        addNumView1.setText(String.valueOf(diffVolume));
        addNumView2.setText(String.valueOf(diffVolume));
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderPriceMode]);
        updateOrderPriceBtn();

        int volume = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
        countEdit.setText(String.valueOf(volume));
    }

    //推送时追加分笔成交数据
    public void setOptionDataForDeal(PbStockRecord stockData, boolean bPush)
    {
        if (bPush)
        {
            PbDealRecord dealRecord = new PbDealRecord();
            PbHQRecord hqRecord = stockData.HQRecord;
            // Dividing nUpdateTime by 1000 drops its last three digits.
            dealRecord.time = hqRecord.nUpdateTime / 1000;
            dealRecord.now = hqRecord.nLastPrice;
            dealRecord.totalVolume = hqRecord.volume;
            dealRecord.ccl = hqRecord.dOpenInterest;
            dealRecord.inoutflag = (byte) hqRecord.nTradeDirect;
            // The first record takes the tick's current-trade volume directly, and is stored only
            // if the day's total volume is non-zero.
            if (dealRecords.size() == 0)
            {
                if (stockData.HQRecord.volume != 0.0)
                {
                    dealRecord.volume = stockData.HQRecord.currentCJ;
                    dealRecords.add(dealRecord);
                }
            }
            else
            {
                PbDealRecord lastRecord = dealRecords.get(dealRecords.size() - 1);
                // A tick older than the last stored tick is dropped.
                if (dealRecord.time >= lastRecord.time)
                {
                    // A tick with no new volume and an unchanged price is a duplicate and is
                    // skipped. A price change alone still adds a record, with volume 0 or less.
                    if (!(dealRecord.totalVolume > lastRecord.totalVolume))
                    {
                        if (dealRecord.now == lastRecord.now)
                        {
                            return;
                        }
                    }
                    // The trade volume is the difference in cumulative volume from the previous
                    // record. For example, totals of 1200 then 1250 give 50.
                    dealRecord.volume = dealRecord.totalVolume - lastRecord.totalVolume;
                    dealRecords.add(dealRecord);
                }
            }
        }
    }

    //推送时更新分时走势数据
    public void setOptionDataForTLine(PbStockRecord stockData, boolean bPush)
    {
        if (bPush)
        {
            PbTrendRecord trendRecord = new PbTrendRecord();
            PbHQRecord hqRecord = stockData.HQRecord;
            // Dividing by 100000 drops five digits, a coarser key than deal records use. Ticks
            // that share a key merge into one trend point.
            trendRecord.time = hqRecord.nUpdateTime / 100000;
            trendRecord.volume = hqRecord.currentCJ;
            trendRecord.now = hqRecord.nLastPrice;
            int size = trendRecords.size();
            if (size != 0)
            {
                // A tick older than the last point is ignored, so the series only moves forward.
                if (trendRecord.time < trendRecords.get(trendRecords.size() - 1).time)
                {
                    return;
                }
            }
            if (size != 0)
            {
                if (trendRecord.time <= trendRecords.get(trendRecords.size() - 1).time)
                {
                    // 同一分钟内合并到最后一条记录
                    PbTrendRecord lastRecord = trendRecords.get(trendRecords.size() - 1);
                    lastRecord.volume += trendRecord.volume;
                    lastRecord.time = trendRecord.time;
                    lastRecord.now = trendRecord.now;
                    return;
                }
            }
            // Growth is capped at 1501 points. Later new keys are dropped, but merges into the
            // last point still happen.
            if (size > 1500)
            {
                return;
            }
            trendRecords.add(trendRecord);
        }
    }

    //刷新数据
    public void updateAllData()
    {
        updateOptionDataForResume();
        updateZJData();
        // Holds are refreshed only on page 1. The trend view is refreshed only on page 3, and only
        // if it exists.
        if (currentPage == 1)
        {
            updateChiCang(true);//绘制买入的持仓数据
        }
        if (currentPage == 3)
        {
            if (trendFrameView != null)
            {
                trendFrameView.updateData();
                queryTrend();
            }
        }
    }

    //刷新页面
    public void updateAllView()
    {
        updateHQView("", false, false);
        updateKMSLView(holdFieldIds);
        updateZjRecords();
    }

    //更新持仓数据
    public void updateChiCang(boolean isHoldRequest)
    {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null)
        {
            return;
        }
        holdStock = currentTradeData.GetHoldStock();
        if (holdStock == null)
        {
            return;
        }
        // The hold data is cloned before it reaches the view, so later changes to the trade data
        // do not change what the view holds.
        holdCopy = (JSONObject) holdStock.clone();
        if (isHoldRequest)
        {
            // Sellable quantities are recomputed only after a fresh hold request. The view then
            // subscribes to quotes for the held contracts.
            detailHoldListJustMSSL();
        }
        if (ccView != null)
        {
            if (isHoldRequest)
            {
                ccView.updateData(holdCopy, true, false);
                subscribeQuotes(null, null);
            }
            else
            {
                ccView.updateData(holdCopy, false, false);
            }
        }
    }

    /**
     * 报单主函数，数量超过拆单数量时分多笔委托
     *
     * @param data 委托记录
     * @param isFirst 是否记录请求号
     */
    public void requestWTWithFlag(PbTradeLocalRecord data, boolean isFirst)
    {

        int maxChaidanCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS",0);
        int totalCount = PbSTD.StringToInt(data.mWTSL);
        String marketid = data.mMarketCode;
        String code = data.mStockCode;
        // Orders are split only when a positive split size is configured and the total exceeds it.
        // A setting of 0, the default, always sends a single order.
        if (maxChaidanCount > 0 && maxChaidanCount < totalCount)
        {
            if (isFirst)
            {
                if (mWTRequestCodeArray == null)
                {
                    mWTRequestCodeArray = new ArrayList<Integer>();
                }
                mWTRequestCodeArray.clear();
            }
            while (totalCount > 0)
            {
                // Splits the order into chunks of at most maxChaidanCount. For example, a total of
                // 25 with a limit of 10 sends 10, 10 and 5.
                int currentItemCount = totalCount > maxChaidanCount ? maxChaidanCount : totalCount;
                totalCount -= currentItemCount;
                String countStr = PbSTD.IntToString(currentItemCount);
                char tc = PbJYDefine.POBO_TRADE_TC_GFD;
                char vc = PbJYDefine.POBO_TRADE_VC_AV;
                int reqId = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, backupPagerId, marketid, code,
                        data.mMMLB, data.mKPBZ, countStr, data.mWTPrice, data.mGDZH, data.mXWH,
                        data.mBDFlag, data.mSJType, '2', tc, vc, '1', "0", "2");
                // Request ids from split orders are recorded only on the first pass, and the list
                // is cleared first, so it holds the ids of the current batch only.
                if (isFirst)
                {
                    mWTRequestCodeArray.add(reqId);
                }
                try
                {
                    // Sleeps between the split orders for the account's configured interval. This
                    // blocks the calling thread once per chunk, including after the last one.
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            showProgress();
        }
        else
        {
            char tc = PbJYDefine.POBO_TRADE_TC_GFD;
            char vc = PbJYDefine.POBO_TRADE_VC_AV;
            if (isFirst)
            {
                // For a single order, the request is sent only when isFirst is true and its id
                // goes into fieldIds[10]. With isFirst false, only the progress dialog is shown.
                fieldIds[10] = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, backupPagerId, marketid, code,
                        data.mMMLB, data.mKPBZ, data.mWTSL, data.mWTPrice, data.mGDZH, data.mXWH,
                        data.mBDFlag, data.mSJType, '2', tc, vc, '1', "0", "2");
            }
            showProgress();
        }
    }

    /**
     * 按委托编号查找可撤的当日委托并发送撤单请求
     */
    public void requestWTCD(PbTradeLocalRecord record, String wtbh)
    {
        ArrayList infoList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if(infoList!=null)
        {
            PbLog.d("WTCD", "drwt" + infoList.size());
            for (int index = 0; index < infoList.size(); ++index) {
                JSONObject info = (JSONObject) infoList.get(index);
                String codeID = info.getAsString("65");
                record.mStockCode = info.getAsString("63");
                String szhdm = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);
                // Only the entry whose order number matches wtbh and whose status allows
                // cancelling is cancelled, and the loop stops after the first one sent.
                // record.mStockCode is overwritten on every row visited, even rows that do not
                // match.
                if (codeID.equalsIgnoreCase(wtbh)) {
                    String wtzt = info.getAsString("156");
                    if (PbDataTools.isCDStatusEnabled(wtzt)) {
                        record.mWTBH = info.getAsString("65");
                        record.mWTSHJ = info.getAsString("160");
                        record.mGDZH = record.mGDZH;
                        record.mMarketCode = info.getAsString("54");
                        record.mXWH = szhdm;
                        record.mXDXW = info.getAsString("162");
                        record.mWTZT = info.getAsString("156");
                        record.mWTZTMC = info.getAsString("157");
                        record.mBiaodiCode = info.getAsString("121");
                        record.mBiaodiMC = info.getAsString("122");
                        record.mWTPrice = info.getAsString("129");
                        record.mWTSL = info.getAsString("130");
                        String KQSL = info.getAsString("44");
                        PbLog.d("WTCD", record.mWTBH);
                        fieldIds[12] = PbJYDataManager.getInstance().Request_WTCD(-1, accountIndex, backupPagerId, record.mWTBH,
                                record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, KQSL);
                        return;
                    }
                    PbLog.d("WTCD", "drwtcontinuetempWTBH");
                }
            }
        }
    }

    /**
     * 显示progress（黑色半透专用）
     */
    public void showProgress()
    {
        dissmissProgress();
        // enabled is cleared while a request is pending. The watchdog reads it to decide whether
        // the request timed out.
        enabled = false;

        if (progressDialog == null)
        {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        // Any earlier watchdog is cancelled, so only the latest request can raise a timeout.
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
        }
        refreshTimer = null;
        refreshTimer = new Timer();
        // Timeout watchdog. After the configured number of seconds plus 500 ms, the progress
        // dialog is dismissed. If enabled is still false, a -2000 message is dispatched so the
        // page can handle the lack of reply.
        refreshTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (messageHandler != null)
                {
                    messageHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The isDestroyed check exists only from API 17. Below that level, the
                            // callback runs without checking the activity.
                            if (Build.VERSION.SDK_INT >= 17)
                            {
                                if (null == getActivity() || getActivity().isFinishing()
                                        || getActivity().isDestroyed())
                                {
                                    return;
                                }
                            }
                            dissmissProgress();
                            if (getEnabled(PbGJSTradeOrderFragment.this) == false)
                            {
                                messageHandler.dispatchNetMsg(-2000, getOrderPagerId(PbGJSTradeOrderFragment.this), getBackupPagerId(PbGJSTradeOrderFragment.this), PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, 1000 * PbTradeConfigJson.getInstance().getWtTimeout());
    }

    /**
     * 弹出键盘
     */
    public void showSoftInputMethod(EditText editText)
    {
        // Moves the cursor to the end before focusing, so typed input is appended.
        editText.setSelection(editText.getText().length());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED, new ResultReceiver(messageHandler));
    }


    public void showChooseOptionPopupWindow()
    {
        if (goldHyPopWindow == null)
        {
            goldHyPopWindow = new PbGoldHYPopWindow(mActivity, this, messageHandler);
        }
        goldHyPopWindow.setSelection(codeIndex);
        goldHyPopWindow.changeBackground(true).showAsDropDown(buyTextView, 0, 0);
    }

    // 设置价格中一键交易的状态
    public void setPriceEditContent(String type)
    {
        // mSelectMode keeps its previous value when stockRecord is null or its market matches none
        // of these checks, so the previous contract's table is reused.
        if(stockRecord != null)
        {
            if (PbDataTools.isMarketIdSZGPQQ(stockRecord.MarketID))
            {
                mSelectMode = 3;
            }
            else if(PbDataTools.isMarketIdSHGPQQ(stockRecord.MarketID))
            {
                mSelectMode = 2;
            }else if (PbDataTools.isMarketIdSHFE(stockRecord.MarketID))
            {
                mSelectMode = 4;
            }
            else if (PbDataTools.isMarketIdDCE(stockRecord.MarketID))
            {
                mSelectMode = 5;
            }
            else if (PbDataTools.isMarketIdCZCE(stockRecord.MarketID))
            {
                mSelectMode = 6;
            }
            else if (PbDataTools.isMarketIdCFFEX(stockRecord.MarketID))
            {
                mSelectMode = 7;
            }
        }
        // An empty type or one not found in the market's table gives mode -1, which is then
        // treated as a limit order below.
        if (mSelectMode == 3)
        {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ,
                    type);
            if (type.isEmpty() || index < 0)
            {
                orderPriceMode = -1;
            }
            else
            {
                orderPriceMode = PbQqSJPopWindow.sKjbjModeSZ[index];
            }
        }
        else if(mSelectMode == 2)
        {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH,
                    type);
            if (type.isEmpty() || index < 0)
            {
                orderPriceMode = -1;
            }
            else
            {
                orderPriceMode = PbQqSJPopWindow.sKjbjModeSH[index];
            }
        }
        else if(mSelectMode == 4)
        {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHQH, type);
            if (type.isEmpty() || index < 0)
            {
                orderPriceMode = -1;
            }
            else
            {
                orderPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[index];
            }
        }
        else if(mSelectMode == 5)
        {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesDLQH, type);
            if (type.isEmpty() || index < 0)
            {
                orderPriceMode = -1;
            }
            else
            {
                orderPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[index];
            }
        }
        else if(mSelectMode == 6)
        {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQH, type);
            if (type.isEmpty() || index < 0)
            {
                orderPriceMode = -1;
            }
            else
            {
                orderPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[index];
            }
        }
        else if(mSelectMode == 7)
        {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZJQH, type);
            if (type.isEmpty() || index < 0)
            {
                orderPriceMode = -1;
            }
            else
            {
                orderPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[index];
            }
        }
        if (chaoYiChanged)
        {
            // When the "超一" flag is set the label always comes from the SH type table, whatever
            // the market mode, and its last character is replaced by "超一". orderPriceMode must be
            // a valid index here; a mode of -1 would make this lookup throw.
            type = PbQqSJPopWindow.sKjbjTypesSH[orderPriceMode];
            type = type.substring(0, type.length() - 1).concat("超一");
        }
        priceEdit.setText(type);
        // Modes -1, 0, 1 and 2 and the "超一" variant count as limit orders and keep the price
        // entry, FOK/FAK and price-step controls enabled. Every other mode is a market order,
        // which clears the FOK and FAK flags and disables those controls.
        if (orderPriceMode == -1 || orderPriceMode == 0 || orderPriceMode == 1 || orderPriceMode == 2 || chaoYiChanged)
        {
            orderTypeLabel.setText(mActivity.getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
            if(mPopWindow!=null)
            {
                mPopWindow.setCurrentSelected(0);
                if(mPopWindow.isShowing())
                {
                    mPopWindow.dismiss();
                }
            }
            if(priceKeyBoard != null)
            {
                priceKeyBoard.setFoKEnabled(true);
                priceKeyBoard.setFaKEnabled(true);
            }
            buyPanel.setEnabled(true);
            addPriceButton.setEnabled(true);

        }
        else
        {
            orderTypeLabel.setText(mActivity.getResources().getString(R.string.IDS_QHShiJiaWeitTuo));
            mbFok = false;
            mbFak = false;
            updateFokIndicator(false);
            updateFakIndicator(mbFak);
            if(priceKeyBoard != null)
            {
                priceKeyBoard.setFoKEnabled(false);
                priceKeyBoard.setFaKEnabled(false);
            }
            buyPanel.setEnabled(false);
            addPriceButton.setEnabled(false);
        }
    }
}
