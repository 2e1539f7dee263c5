package com.galrero.fenrira.trade;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Trading fragment for the GJS market that builds close-all (一键平仓) and quick-reverse (快捷反手) orders
 * from rows of the cached hold data, and loads a chosen position or watch-list contract into the
 * order form.
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    private static final int STATE_7 = 7;
    private static final int STATE_1 = 1;

    private static final String LABEL_TEXT = "超一";

    private int holdType = 0;

    public PbTradeLocalRecord mTradeRecordQBPC;

    public PbTradeLocalRecord mTradeRecordKJFS;
    private int backupPagerId;
    private int accountIndex;

    private PbAlertDialog alertDialog;
    private ArrayList<PbCodeInfo> codeList;
    private TextView nameText;
    private JSONObject holdCopy;
    private TextView priceText;
    private EditText amountEdit;
    private PbCodeInfo currentOptionInfo = null;
    private PbStockRecord currentOptionData = null;
    private int selectedIndex = -1;
    private int pageIndex = 0;
    private int pageSize = 15;

    /**
     * 一键平仓
     */
    private void proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(Message msg) {
        //重新设置time
        PbJYDataManager.getInstance().resetOnlineTime();
        int row = msg.arg1;

        int pingJinType = 0;

        if (holdCopy != null) {
            JSONArray dataArr = (JSONArray) holdCopy.get("data");
            if (dataArr != null) {
                if (row > dataArr.size() - 1)
                    return;

                JSONObject rowData = (JSONObject) dataArr.get(row);
                if (row >= dataArr.size())
                    return;

                String keyongNum = rowData.getAsString("112");
                boolean qbyes;
                if (PbSTD.StringToValue(keyongNum) == 0) {
                    qbyes = true;
                } else {
                    qbyes = false;
                }

                String ZQDM = rowData.getAsString("64");

                if (ZQDM == null || ZQDM.isEmpty()) {
                    ZQDM = rowData.getAsString("63");
                }

                rowData.getAsString("136");

                String ZQBH = rowData.getAsString("63");
                //市场代码
                String SCDM = rowData.getAsString("54");

                //市场是否支持平今
                char cPingJinFlag = '1';
                // The flag is read from field "742" only for markets that support closing today's
                // position; every other market keeps '1'. An empty "742" string would throw on
                // charAt(0).
                if (PbTradeData.IsTradeMarketSupportPingJin(rowData.getAsString("54"))) {
                    String dzhStr = rowData.getAsString("742");
                    if (dzhStr != null) {
                        cPingJinFlag = dzhStr.charAt(0);
                    } else {
                        cPingJinFlag = '1';
                    }
                }

                if (cPingJinFlag == '2') {
                    pingJinType = 1;
                } else {
                    pingJinType = 0;
                }

                //委托数量
                String wtsl = rowData.getAsString("137");
                // 未给出数量时，按持仓数量减去冻结数量计算
                if (wtsl.equalsIgnoreCase("-99999999")) {
                    // Sentinel case: the quantity is the held amount from field "135" minus the
                    // frozen amount, clamped at zero. Example: 10 held, 3 frozen gives "7"; 2
                    // held, 5 frozen gives "0". A non-numeric "135" throws NumberFormatException.
                    int pos = Integer.parseInt(rowData.getAsString("135"));
                    int djsl = 0;
                    // pingJinType picks which frozen count is subtracted: GetDJSL when it is 0,
                    // GetJCDJSL when field "742" starts with '2'.
                    if (pingJinType == 0) {
                        djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(ZQBH, SCDM, qbyes, 0);
                    } else {
                        djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(ZQBH, SCDM, qbyes, 0);
                    }

                    pos = pos - djsl;
                    if (pos < 0)
                        pos = 0;

                    wtsl = PbSTD.IntToString(pos);
                }

                // The shared record is cleared before it is filled, so no field from an earlier
                // order carries over into this one.
                mTradeRecordQBPC.clear();

                JSONArray dataArr1 = (JSONArray) holdCopy.get("data");
                JSONObject rowData1 = (JSONObject) dataArr1.get(row);
                String ZQDM1 = rowData1.getAsString("63");
                String SCDM1 = rowData1.getAsString("54");

                mTradeRecordQBPC.mMarketCode = SCDM1;

                mTradeRecordQBPC.mStockCode = ZQDM1;
                String s = rowData1.getAsString("112");
                String wtlb_text = "";

                // Field "112" picks the closing side. A row starting with '0' is closed by selling
                // (mMMLB '1'); any other value is closed by buying (mMMLB '0'). An empty string
                // throws here.
                if (s.charAt(0) == '0') {
                    mTradeRecordQBPC.mMMLB = '1';
                    wtlb_text = "卖出平仓";
                } else {
                    mTradeRecordQBPC.mMMLB = '0';
                    wtlb_text = "买入平仓";
                }

                StringBuffer FormatedCode = new StringBuffer();
                int cHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(SCDM1, ZQDM1, FormatedCode, null);

                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, (short) cHQMarket, FormatedCode.toString(), -1);

                // The price mode comes from the close-all setting, not the quick-reverse one.
                // Modes 0, 1 and 2 must yield a nonzero price, or the user sees an alert and no
                // order is sent.
                int kjfsMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_GJS", 0);
                String price = getOrderPriceText(kjfsMode, stockRecord, mTradeRecordQBPC.mMMLB, true);

                if (kjfsMode == 0 || kjfsMode == 2 || kjfsMode == 1) {
                    float fPrice = PbSTD.StringToValue(price);
                    if (fPrice == 0) {
                        new PbAlertDialog(mActivity).builder()
                                .setTitle("提示")
                                .setMsg("无法获取正确的价格")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show();

                        // Returning here leaves mTradeRecordQBPC cleared and only partly filled.
                        return;
                    }
                }

                mTradeRecordQBPC.mWTPrice = price;
                mTradeRecordQBPC.mWTSL = wtsl;

                // The open/close flag follows pingJinType: '2' when closing today's position, '1'
                // otherwise.
                if (pingJinType != 0) {
                    mTradeRecordQBPC.mKPBZ = '2';
                } else {
                    mTradeRecordQBPC.mKPBZ = '1';
                }

                // mBDFlag was reset by clear() above, so this suffix only appears if clear()
                // leaves that flag set. It changes only the displayed price text, never mWTPrice.
                if (mTradeRecordQBPC.mBDFlag == 1) {
                    price = price + " 备兑";
                }

                String GDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(SCDM1, "");
                String XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(SCDM1);
                mTradeRecordQBPC.mGDZH = GDZH;
                mTradeRecordQBPC.mXWH = XWH;
                mTradeRecordQBPC.mSJType = '0';
                // When the confirm-before-order setting is on (it defaults to true), the order is
                // sent only from the dialog's positive button; when it is off, it is sent at once.
                boolean Is_XDCDFS_Set = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
                if (Is_XDCDFS_Set) {
                    // One dialog is reused: an open one is dismissed and cleared rather than
                    // stacked, so only one confirmation is ever showing.
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    } else {
                        alertDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    alertDialog.clear();
                    // The first argument is the display code from "64", falling back to "63". The
                    // record itself always carries the code from "63".
                    alertDialog.setTitle("委托确认")
                            .setOptionInfo(ZQDM, mTradeRecordQBPC.mStockCode, price,
                                    mTradeRecordQBPC.mWTSL, null)
                            .setOptionJYLX(wtlb_text)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认全部平仓", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestWTWithFlag(mTradeRecordQBPC, true);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            })
                            .show();
                } else {
                    requestWTWithFlag(mTradeRecordQBPC, true);
                }

            }
        }
    }

    /**
     * 快捷反手
     */
    private void proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(Message msg) {
        //重新设置time
        PbJYDataManager.getInstance().resetOnlineTime();
        int row = msg.arg1;
        if (holdCopy != null) {
            JSONArray dataArr = (JSONArray) holdCopy.get("data");
            if (dataArr != null) {
                if (row > dataArr.size() - 1)
                    return;

                JSONObject rowData = (JSONObject) dataArr.get(row);

                if (row >= dataArr.size())
                    return;

                boolean qbyes;
                if (PbSTD.StringToValue(rowData.getAsString("112")) == 0) {
                    qbyes = true;
                } else {
                    qbyes = false;
                }
                String optionCode = rowData.getAsString("64");
                if (optionCode == null || optionCode.isEmpty()) {
                    optionCode = rowData.getAsString("63");
                }

                rowData.getAsString("136");

                String name = rowData.getAsString("63");
                String SCDM = rowData.getAsString("54");

                char cPingJinFlag = '1';
                if (PbTradeData.IsTradeMarketSupportPingJin(rowData.getAsString("54"))) {
                    String dzhStr = rowData.getAsString("742");
                    if (dzhStr != null) {
                        cPingJinFlag = dzhStr.charAt(0);
                    } else {
                        cPingJinFlag = '1';
                    }
                }

                int pingJinType = 0;
                if (cPingJinFlag == '2') {
                    pingJinType = 1;
                } else {
                    pingJinType = 0;
                }

                int index = row;

                //数量
                String count = rowData.getAsString("137");

                // 未给出数量时，按持仓数量减去冻结数量计算
                if (count.equalsIgnoreCase("-99999999")) {
                    int pos = Integer.parseInt(rowData.getAsString("135"));
                    int djsl = 0;
                    if (pingJinType == 0) {
                        djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(name, SCDM, qbyes, 0);
                    } else {
                        djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(name, SCDM, qbyes, 0);
                    }

                    pos = pos - djsl;
                    if (pos < 0)
                        pos = 0;

                    count = PbSTD.IntToString(pos);
                }

                mTradeRecordQBPC.clear();
                mTradeRecordKJFS.clear();

                JSONArray dataArr1 = (JSONArray) holdCopy.get("data");
                JSONObject rowData1 = (JSONObject) dataArr1.get(index);
                String optionCode1 = rowData1.getAsString("63");
                String SCDM1 = rowData1.getAsString("54");

                mTradeRecordQBPC.mMarketCode = SCDM;
                mTradeRecordKJFS.mMarketCode = SCDM;

                mTradeRecordQBPC.mStockCode = name;
                mTradeRecordKJFS.mStockCode = name;
                String fsLabelText = "";
                String s = rowData1.getAsString("112");

                if (s.charAt(0) == '0') {
                    mTradeRecordQBPC.mMMLB = '1';
                    fsLabelText = "卖出平仓";
                } else {
                    mTradeRecordQBPC.mMMLB = '0';
                    fsLabelText = "买入平仓";
                }

                // 反手开仓与平仓方向相同
                String fsLabelText_fs;
                // The reverse-open order keeps the same buy/sell side as the close. Example: a row
                // closed by buying (mMMLB '0') reopens with a buy-to-open, so the position flips
                // direction.
                if (mTradeRecordQBPC.mMMLB == '0') {
                    mTradeRecordKJFS.mMMLB = '0';
                    fsLabelText_fs = "买入开仓";
                } else if (mTradeRecordQBPC.mMMLB == '1') {
                    mTradeRecordKJFS.mMMLB = '1';
                    fsLabelText_fs = "卖出开仓";
                } else {
                    fsLabelText_fs = "";
                }

                StringBuffer FormatedCode = new StringBuffer();
                int cHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(SCDM1, optionCode1, FormatedCode, null);

                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, (short) cHQMarket, FormatedCode.toString(), -1);

                // Quick reverse reads its own price-mode setting. Both legs must price to a
                // nonzero value in modes 0, 1 and 2, or nothing is sent.
                int kjfsMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_GJS", 0);
                String price = getOrderPriceText(kjfsMode, stockRecord, mTradeRecordQBPC.mMMLB, false);
                // The two legs share one mode, so each price depends only on its own side: a
                // different side can give a different price, and the same side gives the same
                // price.
                String price_fs = getOrderPriceText(kjfsMode, stockRecord, mTradeRecordKJFS.mMMLB, false);


                if (kjfsMode == 0 || kjfsMode == 2 || kjfsMode == 1) {
                    float fPrice = PbSTD.StringToValue(price);
                    float fPrice_fs = PbSTD.StringToValue(price_fs);

                    if (fPrice == 0 || fPrice_fs == 0) {
                        new PbAlertDialog(mActivity).builder()
                                .setTitle("提示")
                                .setMsg("无法获取正确的价格")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show();

                        return;
                    }
                }
                mTradeRecordQBPC.mWTPrice = price;
                mTradeRecordKJFS.mWTPrice = price_fs;
                mTradeRecordQBPC.mWTSL = count;
                // Both legs use the same quantity, so the new position is the same size as the one
                // being closed.
                mTradeRecordKJFS.mWTSL = count;

                if(pingJinType != 0){
                    mTradeRecordQBPC.mKPBZ  = '2';
                } else {
                    mTradeRecordQBPC.mKPBZ = '1';
                }
                // The open leg is always flagged '0', whatever pingJinType is; only the closing
                // leg follows it.
                mTradeRecordKJFS.mKPBZ = '0';

                String GDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(SCDM1, "");
                String XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(SCDM1);
                mTradeRecordQBPC.mGDZH = GDZH;
                mTradeRecordQBPC.mXWH = XWH;
                mTradeRecordQBPC.mSJType = '0';

                mTradeRecordKJFS.mGDZH = GDZH;
                mTradeRecordKJFS.mXWH = XWH;
                mTradeRecordKJFS.mSJType = '0';

                if (alertDialog != null) {
                    alertDialog.dismiss();
                } else {
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                }

                alertDialog.clear();
                // This local accountIndex (the current cid) shadows the field. The immediate path
                // passes the this.accountIndex and this.backupPagerId fields. The confirm button
                // instead reads the pager ids through getOrderPagerId and getBackupPagerId when it
                // is clicked, and uses the cid captured here.
                int accountIndex = PbJYDataManager.getInstance().getCurrentCid();

                boolean Is_XDCDFS_Set = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);

                if (!Is_XDCDFS_Set) {
                    // With confirmation off, both legs go to PbGjsKJFSManager at once. The manager
                    // is handed the shared records themselves, so a later click that clears them
                    // also changes what it holds.
                    PbGjsKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                    PbGjsKJFSManager.getInstance().processKJFS(this.accountIndex, this.backupPagerId, accountIndex,messageHandler);
                } else {
                    alertDialog.setTitle("委托确认")
                            .setOptionInfo(optionCode, mTradeRecordQBPC.mStockCode,
                                    mTradeRecordQBPC.mWTPrice, mTradeRecordQBPC.mWTSL, null)
                            .setOptionJYLX(fsLabelText)
                            .setKJFS()
                            .setOptionInfo_fs(optionCode, mTradeRecordKJFS.mStockCode, mTradeRecordKJFS.mWTPrice,
                                    mTradeRecordKJFS.mWTSL)
                            .setOptionJYLX_fs(fsLabelText_fs)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PbGjsKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                                    PbGjsKJFSManager.getInstance().processKJFS(getOrderPagerId(PbGJSTradeOrderFragment.this),getBackupPagerId(PbGJSTradeOrderFragment.this), accountIndex,messageHandler);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            })
                            .show();
                }
            }
        }

    }

    private void proc_MSG_OPTION_CC_CHOOSE(int pos) {
        // 先清理掉之前的数据

        clearDetailView();
        clearTrendView();

        PbStockRecord stockRecord = new PbStockRecord();
        // holdCopy is read without a null check, unlike the button handlers, so it must be set
        // before a position row can be chosen.
        JSONArray dataArr = (JSONArray) holdCopy.get("data");

        if (dataArr == null)
            return;

        if (pos > dataArr.size() - 1)
            return;

        // Tapping the selected row again clears the selection (back to -1); tapping any other row
        // selects it. The order form is reloaded either way.
        if (selectedIndex == pos) {
            selectedIndex = -1;
        } else {
            selectedIndex = pos;
        }

        JSONObject rowData = (JSONObject) dataArr.get(pos);
        String code = rowData.getAsString("63");
        String SCDM = rowData.getAsString("54");

        String wtsl = rowData.getAsString("137");

        boolean qbyes;
        if (PbSTD.StringToValue(rowData.getAsString("112")) == 0) {
            qbyes = true;
        } else {
            qbyes = false;
        }

        char cPingJinFlag = '1';
        //平今标志
        if (PbTradeData.IsTradeMarketSupportPingJin(SCDM)) {
            String dzhStr = rowData.getAsString("742");
            if (dzhStr != null) {
                cPingJinFlag = dzhStr.charAt(0);
            }
        }

        int pingJinType = 0;
        if (cPingJinFlag == '2') {
            pingJinType = 1;
        }

        if (wtsl.equalsIgnoreCase("-99999999")) {

            int djsl = 0;
            if (pingJinType == 0) {
                djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, SCDM, qbyes, 0);
            } else {
                djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(code, SCDM, qbyes, 0);
            }
            int pos1 = Integer.parseInt(rowData.getAsString("135"));
            pos1 = pos1 - djsl;
            if (pos1 < 0)
                pos1 = 0;

            wtsl = PbSTD.IntToString(pos1);
        }

        StringBuffer FormatedCode = new StringBuffer();
        int cHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(SCDM, code, FormatedCode, null);

        PbCodeInfo codeInfo = new PbCodeInfo();
        // When quote data exists, the contract ID and market come from the stock record. Otherwise
        // the formatted code and the converted market are used, so a current option is always set.
        if (PbHQDataManager.getInstance().getHQData(stockRecord, (short) cHQMarket, FormatedCode.toString(), -1)) {
            codeInfo.ContractID = stockRecord.ContractID;
            codeInfo.MarketID = stockRecord.MarketID;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        } else {
            codeInfo.ContractID = FormatedCode.toString();
            codeInfo.MarketID = (short) cHQMarket;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        }

        // The form is filled with the saved default lot count (1 if unset), not with the wtsl
        // worked out above.
        int defaultNumber = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);

        updateTradeOrderOptionData(String.valueOf(defaultNumber));

        subscribeQuotes(codeInfo, null);
    }

    private void proc_MSG_OPTION_SELF_CHOOSE(int pos) {

        // 先清理掉之前的数据
        clearDetailView();
        clearTrendView();

        ArrayList<PbCodeInfo> allItem = PbNewSelfDataManager.getInstance().getAllSelfStockList();

        ArrayList<PbCodeInfo> existedSelfStock = new ArrayList<>();

        for (int i = 0; i < allItem.size(); i++) {
            PbCodeInfo codeInfo = allItem.get(i);

            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);

            // The first watch-list entry with no name-table item ends the whole method, so later
            // entries are never checked and nothing is selected.
            if (item == null)
                return;

            // The watch list is filtered to contracts in codeList, keeping the watch-list order.
            // pos indexes this filtered list, not the full watch list.
            for (PbCodeInfo c : codeList) {
                if (item.MarketID == c.MarketID && item.ContractID.equalsIgnoreCase(c.ContractID)) {
                    existedSelfStock.add(codeInfo);
                }
            }
        }

        // A pos outside the filtered list does nothing; the views stay cleared.
        if (pos < existedSelfStock.size()) {

            PbCodeInfo codeInfo = existedSelfStock.get(pos);

            PbGlobalData.getInstance().setCurrentOption(codeInfo);

            JSONArray dataArr = (JSONArray) holdCopy.get("data");
            if (dataArr == null) {
                return;
            }

            String wtsl = "0";
            for (int j = 0; j < dataArr.size(); j++) {

                JSONObject rowData = (JSONObject) dataArr.get(j);
                String code = rowData.getAsString("63");
                String SCDM = rowData.getAsString("54");
                // A position matches only when its code equals the contract ID and its market
                // string equals the numeric MarketID, both ignoring case. If several rows match,
                // the last one's quantity wins.
                if (code.equalsIgnoreCase(codeInfo.ContractID) && SCDM.equalsIgnoreCase(String.valueOf(codeInfo.MarketID))) {
                    wtsl = rowData.getAsString("137");

                    boolean qbyes;
                    if (PbSTD.StringToValue(rowData.getAsString("112")) == 0) {
                        qbyes = true;
                    } else {
                        qbyes = false;
                    }

                    char cPingJinFlag = '1';
                    //平今标志
                    if (PbTradeData.IsTradeMarketSupportPingJin(SCDM)) {
                        String dzhStr = rowData.getAsString("742");
                        if (dzhStr != null) {
                            cPingJinFlag = dzhStr.charAt(0);
                        }
                    }

                    int pingJinType = 0;
                    if (cPingJinFlag == '2') {
                        pingJinType = 1;
                    } else {
                        pingJinType = 0;
                    }

                    if (wtsl.equalsIgnoreCase("-99999999")) {

                        int djsl = 0;
                        if (pingJinType == 0) {
                            djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, SCDM, qbyes, 0);
                        } else {
                            djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(code, SCDM, qbyes, 0);
                        }

                        int pos2 = Integer.parseInt(rowData.getAsString("135"));
                        pos2 = pos2 - djsl;
                        if (pos2 < 0)
                            pos2 = 0;

                        wtsl = PbSTD.IntToString(pos2);
                    }

                    PbSTD.StringToValue(wtsl);
                }
            }

            String number;
            // With no matching position, or a computed quantity of "0", the quantity field is left
            // empty instead of showing 0.
            if (wtsl.equalsIgnoreCase("0")) {
                number = "";
            } else {
                number = wtsl;
            }

            updateTradeOrderOptionData(number);

            subscribeQuotes(codeInfo, null);
        }
    }
}
