package com.galrero.fenrira.trade.tradedetailpages;

import android.text.TextUtils;
import android.view.View;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
    implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

  TradeOrderManager mTradeOrderMgr;
  private PbAlertDialog mWTConfirmDialog;


  /**
   * Cancels one order, taken from either the cancellable list or the full order list depending on
   * bKeChePager. Depending on the quick cancel setting, it either sends the cancel at once or asks
   * for confirmation first.
   */
  private void proc_MSG_ADAPTER_KC_CD_CLICK(int position, boolean bKeChePager) {
    PbJYDataManager.getInstance().resetOnlineTime();
    PbTradeLocalRecord wtRecord = new PbTradeLocalRecord();
    ArrayList dataList = null;
    if (bKeChePager) {
      dataList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
    } else {
      HashMap hashMap = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
      if (hashMap != null) {
        // In the order list the rows sit under the "data" key of the GDRWT map. The cancellable
        // list is already a flat list.
        dataList = (JSONArray) hashMap.get("data");
      }
    }
    if (dataList == null) {
      return;
    }
    // A position past the end of the list is ignored. A negative position is not checked here.
    if (position > dataList.size() - 1) {
      return;
    }
    JSONObject json = (JSONObject) dataList.get(position);
    if (json == null) {
      return;
    }
    wtRecord.mStockCode = json.getAsString("63");
    wtRecord.mStockMC = json.getAsString("64");
    wtRecord.mWTBH = json.getAsString("65");
    wtRecord.mWTSHJ = json.getAsString("160");
    wtRecord.mMarketCode = json.getAsString("54");
    wtRecord.mXWH = PbTradeData.getXWH(wtRecord.mMarketCode, json.getAsString("161"));
    wtRecord.mXDXW = json.getAsString("162");
    wtRecord.mWTZT = json.getAsString("156");
    wtRecord.mWTZTMC = json.getAsString("157");

    StringBuffer sbMarketCode = new StringBuffer();
    StringBuffer sbStockCode = new StringBuffer();
    short mkt = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(wtRecord.mMarketCode,
        wtRecord.mStockCode, sbMarketCode, sbStockCode);
    String marketCode = sbMarketCode.toString();

    PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(mkt, marketCode);

    boolean isQH = false;
    boolean isGZ = false;
    if (null != nameItem) {
      //仅在获取到商品详情时做判断
      isQH = PbDataTools.isStockQHQiQuan(nameItem.MarketID, nameItem.GroupFlag);
      isGZ = PbDataTools.isStockGZQiQuan(nameItem.MarketID, nameItem.GroupFlag);
      // When the name table has this contract, its name replaces the name from the order row. This
      // replacement affects both the dialog and the logs.
      wtRecord.mStockMC = nameItem.ContractName;
    }
    String contractName = null != nameItem ? nameItem.ContractName : wtRecord.mStockMC;

    wtRecord.mWTPrice = json.getAsString("129");
    if (!TextUtils.isEmpty(wtRecord.mWTPrice)) {
      wtRecord.mWTPrice = PbSTD.subZeroAndDot(wtRecord.mWTPrice);
    }
    wtRecord.mWTSL = json.getAsString("130");

    String strCJSL = json.getAsString("113");

    int nWTSL = 0;
    if (null != wtRecord.mWTSL) {
      // An empty string is replaced with "0" before parsing, so the count becomes 0. A null value
      // also leaves the count at 0, without touching mWTSL.
      if (wtRecord.mWTSL.length() == 0) {
        wtRecord.mWTSL = "0";
      }
      double fWTSL = PbSTD.StringToValue(wtRecord.mWTSL);
      nWTSL = (int) (fWTSL);
    }

    int nCJSL = 0;
    if (null != strCJSL) {
      if (strCJSL.length() == 0) {
        strCJSL = "0";
      }
      double fCJSL = PbSTD.StringToValue(strCJSL);
      nCJSL = (int) (fCJSL);
    }

    // The quantity shown as cancellable is ordered minus filled, each truncated toward zero. For
    // example, "10" ordered and "3.0" filled gives 7. An empty or missing value counts as 0.
    int kczl = nWTSL - nCJSL;
    String strCDZL = PbSTD.IntToString(kczl);
    String strKZZD = json.getAsString("44");

    //股东账号为空时补取
    if (TextUtils.isEmpty(wtRecord.mGDZH)) {
      wtRecord.mGDZH = PbTradeData.getGDZH(wtRecord.mMarketCode, wtRecord.mTBBZ,
          json.getAsString("52"));
    }
    String strChedanLog = bKeChePager ? "可撤列表" : "委托列表";
    PbLogWriter.getInstance().addLog(PbTradeViewLog.createCheDanLog(strChedanLog, contractName, strCDZL, wtRecord.mWTBH));

    // A single dialog instance is reused. Any open dialog is dismissed and its content cleared
    // before it is rebuilt.
    if (null != mWTConfirmDialog) {
      mWTConfirmDialog.dismiss();
    } else {
      mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
    }
    mWTConfirmDialog.clear();

    // 该设置关闭时直接撤单，否则弹出确认框
    boolean isOpenQuickWT = !PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
    if (isOpenQuickWT) {
      // The connection check is skipped when mTradeOrderMgr is null, but the next line still
      // dereferences it.
      if (mTradeOrderMgr != null && !mTradeOrderMgr.wtPrehandleTradeConnected())
        return;
      // Send immediately with no dialog. Request code slot 12 is overwritten on every single
      // cancel, so only the most recent cancel request is tracked there.
      mTradeOrderMgr.mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, wtRecord.mWTBH, wtRecord.mWTSHJ, wtRecord.mGDZH,
          wtRecord.mMarketCode, wtRecord.mStockCode, wtRecord.mXWH, wtRecord.mXDXW, strKZZD);

      PbTradeViewLog.saveWTLogInfo(mTradeOrderMgr.mRequestCode[12],
          PbTradeViewLog.createCDWTSendLog(contractName, wtRecord.mWTBH));
      return;
    }
    ArrayList<String> confirmList = new ArrayList<>();
    confirmList.add("委托编号:");
    confirmList.add(wtRecord.mWTBH);

    confirmList.add("委托日期:");
    confirmList.add(wtRecord.mWTSHJ);

    confirmList.add("委托状态:");
    confirmList.add(wtRecord.mWTZTMC);

    confirmList.add("合约名称:");
    // Option contracts show only the name. Other contracts append the code in parentheses.
    if (!isQH && !isGZ) {
      confirmList.add(wtRecord.mStockMC + " (" + wtRecord.mStockCode + ")");
    } else {
      confirmList.add(wtRecord.mStockMC);
    }
    confirmList.add("委托价格:");
    confirmList.add(wtRecord.mWTPrice);
    confirmList.add("撤单数量:");
    confirmList.add(strCDZL);

    mWTConfirmDialog.setTitle("撤单确认").setSelfDefinedTenTxt(confirmList).setCancelable(false)
            .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {

      public void onClick(View v) {
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog("撤单"));
        if (mTradeOrderMgr != null && !mTradeOrderMgr.wtPrehandleTradeConnected())
          return;
        mTradeOrderMgr.mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, wtRecord.mWTBH, wtRecord.mWTSHJ, wtRecord.mGDZH,
            wtRecord.mMarketCode, wtRecord.mStockCode, wtRecord.mXWH, wtRecord.mXDXW, strKZZD);

        PbTradeViewLog.saveWTLogInfo(mTradeOrderMgr.mRequestCode[12],
            PbTradeViewLog.createCDWTSendLog(contractName, wtRecord.mWTBH));

        // The dialog text is reset after sending, so the next cancel starts from an empty layout.
        mWTConfirmDialog.reSetSelfDefinedTenTxt();

        //初始化撤单结果
        mTradeOrderMgr.mIsWTCDSucess = false;

        showCircleProgress(mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentCid());

      }
    }).setNegativeButton("取消", new View.OnClickListener() {

      public void onClick(View v) {
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
        mWTConfirmDialog.reSetSelfDefinedTenTxt();
      }
    }).show();

    PbLogWriter.getInstance().addLog(PbTradeViewLog.createCDPopWindowLog(contractName, wtRecord.mWTPrice,
        strCDZL, wtRecord.mWTBH));
  }

  /**
   * Builds records for every row in the cancellable list and asks once for confirmation before
   * cancelling all of them.
   */
  private void proc_MSG_ADAPTER_KC_CD_TOTAL_CLICK() {
    PbJYDataManager.getInstance().resetOnlineTime();
    ArrayList dataList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
    if (dataList == null) {
      return;
    }

    final ArrayList<PbTradeLocalRecord> wtRecordList = new ArrayList<PbTradeLocalRecord>();
    // The list is walked from the last row back to the first, so cancels are sent in reverse list
    // order.
    for (int i = dataList.size() - 1; i >= 0; --i) {
      JSONObject json = (JSONObject) dataList.get(i);
      if (json == null) {
        continue;
      }
      // The statistics event fires once per non-null row, not once per tap.
      PbBaiduMonitor.onEvent(getContext(), R.string.statis_id_all_cancel, R.string.statis_label_all_cancel);
      PbTradeLocalRecord wtRecord = new PbTradeLocalRecord();

      wtRecord.mStockCode = json.getAsString("63");
      wtRecord.mStockMC = json.getAsString("64");
      wtRecord.mWTBH = json.getAsString("65");
      wtRecord.mWTSHJ = json.getAsString("160");
      wtRecord.mMarketCode = json.getAsString("54");
      wtRecord.mXWH = PbTradeData.getXWH(wtRecord.mMarketCode, json.getAsString("161"));
      wtRecord.mXDXW = json.getAsString("162");
      wtRecord.mWTZT = json.getAsString("156");
      wtRecord.mWTZTMC = json.getAsString("157");

      wtRecord.mWTPrice = json.getAsString("129");
      if (!TextUtils.isEmpty(wtRecord.mWTPrice)) {
        wtRecord.mWTPrice = PbSTD.subZeroAndDot(wtRecord.mWTPrice);
      }
      wtRecord.mWTSL = json.getAsString("130");
      wtRecord.mKZZD = json.getAsString("44");

      //股东账号为空时补取
      if (TextUtils.isEmpty(wtRecord.mGDZH)) {
        wtRecord.mGDZH = PbTradeData.getGDZH(wtRecord.mMarketCode, wtRecord.mTBBZ,
            json.getAsString("52"));
      }

      wtRecordList.add(wtRecord);
    }

    PbLogWriter.getInstance().addLog(PbTradeViewLog.createQuanCheLog(wtRecordList));

    if (null != mWTConfirmDialog) {
      mWTConfirmDialog.dismiss();
    } else {
      mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
    }
    mWTConfirmDialog.clear();

    mWTConfirmDialog.setTitle("全撤确认").setMsg("确认撤销所有挂单？").setCancelable(false)
            .setCanceledOnTouchOutside(false).setPositiveButton("全撤", new View.OnClickListener() {

      public void onClick(View v) {
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(getString(R.string.statis_label_all_cancel)));

        for (PbTradeLocalRecord wtRecord : wtRecordList) {
          // If the connection check fails, the remaining cancels in the batch are abandoned.
          // Earlier requests have already been sent.
          if (mTradeOrderMgr != null && !mTradeOrderMgr.wtPrehandleTradeConnected())
            return;
          // Each request number is used only for logging and is not stored in mRequestCode.
          int nRequestNum = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, wtRecord.mWTBH,
              wtRecord.mWTSHJ, wtRecord.mGDZH, wtRecord.mMarketCode, wtRecord.mStockCode, wtRecord.mXWH,
              wtRecord.mXDXW, wtRecord.mKZZD);

          String strStockMC = wtRecord.mStockMC;
          // If the record has no name, the log falls back to the stock code.
          if (TextUtils.isEmpty(strStockMC))
            strStockMC = wtRecord.mStockCode;
          PbTradeViewLog.saveWTLogInfo(nRequestNum, PbTradeViewLog.createCDWTSendLog(strStockMC, wtRecord.mWTBH));
        }
      }
    }).setNegativeButton("取消", new View.OnClickListener() {

      public void onClick(View v) {
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
        mWTConfirmDialog.dismiss();
      }
    }).show();

    PbLogWriter.getInstance().addLog(PbTradeViewLog.createQCPopWindowLog(false, "确认撤销所有挂单？", wtRecordList));
  }
}
