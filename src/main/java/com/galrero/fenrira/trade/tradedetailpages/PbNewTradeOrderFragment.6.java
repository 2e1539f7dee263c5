package com.galrero.fenrira.trade.tradedetailpages;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.trade.PbQHKJFSManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout
{
    TradeOrderManager mTradeOrderMgr;
    private PbAlertDialog mWTConfirmDialog;


    private void proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(Message message)
    {
        // A new reversal is refused while the previous one is still running, so two pairs of
        // orders never overlap in the manager's shared records.
        if (PbQHKJFSManager.getInstance().isKJFSRunning()){
            Toast.makeText(mActivity, "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }

        PbJYDataManager.getInstance().resetOnlineTime();
        PbBaiduMonitor.onButtonClick(this.getContext(),R.string.statis_id_trade_positions,R.string.statis_label_trade_positions,"反手");
        final TradeOrderManager mgr = mTradeOrderMgr;
        String cc_click_bundle_name = "";
        if (message.getData() != null)
        {
            Bundle bundle = message.getData();
            cc_click_bundle_name = bundle.getString("cc_click_bundle_name", "");
        }


        // arg1 is the tapped row in the position list. An index past the end returns silently
        // instead of showing a dialog.
        int cc_click_index = message.arg1;

        JSONArray listData = null;
        if (mgr.mListData_CC != null)
        {
            listData = (JSONArray) mgr.mListData_CC.get("data");
            if (listData == null || cc_click_index > listData.size() - 1)
            {
                return;
            }
            JSONObject jsonObject = (JSONObject) listData.get(cc_click_index);
            if (cc_click_index < listData.size())
            {
                float wht = PbSTD.StringToValue(jsonObject.getAsString("112"));
                String contractName;
                // A name passed in the message takes priority over the row's own name field, and
                // the stock code is the final fallback when both are empty.
                if (TextUtils.isEmpty(cc_click_bundle_name))
                {
                    contractName = jsonObject.getAsString("64");
                } else
                {
                    contractName = cc_click_bundle_name;
                }
                if (TextUtils.isEmpty(contractName))
                {
                    contractName = jsonObject.getAsString("63");
                }
                String avgPrice = jsonObject.getAsString("136");
                String stockCode = jsonObject.getAsString("63");
                String marketCode = jsonObject.getAsString("54");
                // 平今标志，'2' 为平今
                char sfpj = '1';
                // 判断该市场是否支持平今仓

                if (PbTradeData.IsTradeMarketSupportPingJin(jsonObject.getAsString("54")))
                {
                    String pjbz = jsonObject.getAsString("742");
                    if (pjbz != null)
                    {
                        // Only the first character of field "742" is used. A non-null empty string
                        // here would throw.
                        sfpj = pjbz.charAt(0);
                    }
                }

                boolean isPingJin = false;
                if (sfpj == '2')
                {
                    isPingJin = true;
                } else
                {
                    isPingJin = false;
                }

                String keyongsl = jsonObject.getAsString("137");
                //可用数量为0时提示
                if (PbSTD.StringToInt(keyongsl) == 0){
                    new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setMsg("可用数量为零")
                            .setNegativeButton("确定", new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {

                                }
                            })
                            .show();
                    return;
                }

                String.format(
                        "%s        均价：%s    %s张",
                        contractName, avgPrice, keyongsl);
                String optionInfo;
                String mjlb = "";
                // 清楚之前的信息
                mgr.mTradeRecordQBPC.clear();
                mgr.mTradeRecordKJFS.clear();
                // 改变委托方向(买卖方向)
                PbTradeLocalRecord record;
                if (listData != null)
                {
                    JSONObject item;
                    String _key54;
                    String _key63;
                    String _key119;
                    item = (JSONObject) (listData.get(cc_click_index));
                    _key63 = item.getAsString("63");
                    _key54 = item.getAsString("54");
                    _key119 = item.getAsString("119");
                    {
                        record = mgr.mTradeRecordQBPC;
                        PbTradeLocalRecord record1 = mgr.mTradeRecordKJFS;
                        record1.mMarketCode = marketCode;
                        record.mMarketCode = marketCode;
                        record1.mStockCode = stockCode;
                        record.mStockCode = stockCode;
                        record.mTBBZ = _key119;
                        String _key112 = item.getAsString("112");
                        // The closing order takes the side opposite to the held position: a first
                        // character of '0' in field "112" gives a closing mMMLB of '1', and
                        // anything else gives '0'. This throws if the field is empty.
                        if (_key112.charAt(0) == '0')
                        {
                            mgr.mTradeRecordQBPC.mMMLB = '1';
                            optionInfo = "卖出";
                        } else
                        {
                            mgr.mTradeRecordQBPC.mMMLB = '0';
                            optionInfo = "买入";
                        }
                        // The reverse order opens on the same side as the closing order, so the
                        // net position flips. For example, closing with '1' and opening with '1'
                        // turns a holding on one side into a new holding on the other.
                        if (mgr.mTradeRecordQBPC.mMMLB == '0')
                        {
                            mgr.mTradeRecordKJFS.mMMLB = '0';
                            mjlb += "买入开仓";
                        } else if (mgr.mTradeRecordQBPC.mMMLB == '1')
                        {
                            mgr.mTradeRecordKJFS.mMMLB = '1';
                            mjlb += "卖出开仓";
                        }

                    }
                    StringBuffer hqStock = new StringBuffer();
                    int hqmarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(_key54, _key63, hqStock,
                            null);
                    // 取当前合约的行情
                    PbStockRecord stockRecord = new PbStockRecord();
                    mgr.getQHStockHQData(stockRecord, (short) hqmarket, hqStock.toString(), false);

                    //快捷方式取设置  价格规则取值
                    int kjfsValue = PbPreferenceEngine.getInstance().getInt(
                            "MySettingConfig", "DefaultKJFSMode_QH",
                            0);

                    boolean isChaoyi = false;
                    int kjfs_for_staticis = kjfsValue;

                    int kjfs_newKey = kjfsValue;

                    // isChaoyi is still false at this point, so both prices come from the mode
                    // alone. The preference read further down affects only the log, the price-mode
                    // statistic and the request flag.
                    String wtJg_bq = mgr.getPriceBySettings(kjfs_newKey, stockRecord, mgr.mTradeRecordQBPC.mMMLB, isChaoyi);

                    String wtJg_kjfs = mgr.getPriceBySettings(kjfs_newKey, stockRecord, mgr.mTradeRecordKJFS.mMMLB, isChaoyi);


                    // Only price modes 0, 1, 2 and 30 are checked here. An empty price, a price
                    // containing "--", or the sentinel -999999999 on either leg stops the whole
                    // reversal before anything is sent, so one leg is never placed without the
                    // other.
                    if (kjfs_newKey == 0 || kjfs_newKey == 2 || kjfs_newKey == 1 || kjfs_newKey == 30)
                    {
                        if (TextUtils.isEmpty(wtJg_bq)
                                || wtJg_bq.contains("--") || wtJg_bq.equalsIgnoreCase(PbSTD.IntToString(-999999999))
                                || TextUtils.isEmpty(wtJg_kjfs)
                                || wtJg_kjfs.contains("--") || wtJg_kjfs.equalsIgnoreCase(PbSTD.IntToString(-999999999)))

                        {
                            new PbAlertDialog(mActivity)
                                    .builder()
                                    .setTitle("提示")
                                    .setMsg("无法获取正确的价格")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {

                                        }
                                    })
                                    .show();
                            return;
                        }
                    }

                    // Without current account data there is no account or seat to fill in, so the
                    // flow ends silently. By then both records have already been partly filled.
                    PbTradeData stockData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (stockData == null)
                    {
                        return;
                    }

                    mgr.mTradeRecordQBPC.mWTPrice = wtJg_bq;
                    mgr.mTradeRecordKJFS.mWTPrice = wtJg_kjfs;
                    // Both legs use the full available quantity, so the new position is the same
                    // size as the one being closed.
                    mgr.mTradeRecordQBPC.mWTSL = keyongsl;
                    mgr.mTradeRecordKJFS.mWTSL = keyongsl;
                    if (isPingJin == true)
                    {
                        mgr.mTradeRecordQBPC.mKPBZ = '2';
                        optionInfo += "平今";
                    } else
                    {
                        mgr.mTradeRecordQBPC.mKPBZ = '1';
                        optionInfo += "平仓";
                    }

                    // The reverse leg always opens ('0'), while the closing leg uses '2' for
                    // today's positions or '1' otherwise. Both legs share the account, seat, order
                    // type '0' and the available quantity.
                    mgr.mTradeRecordKJFS.mKPBZ = '0';
                    String GDZH = stockData.GetGDZHFromMarket(_key54,
                            mgr.mTradeRecordQBPC.mTBBZ);
                    String XWH = stockData.GetXWHFromMarket(_key54);
                    mgr.mTradeRecordQBPC.mGDZH = GDZH;
                    mgr.mTradeRecordKJFS.mGDZH = GDZH;
                    mgr.mTradeRecordQBPC.mXWH = XWH;
                    mgr.mTradeRecordKJFS.mXWH = XWH;
                    mgr.mTradeRecordQBPC.mSJType = '0';
                    mgr.mTradeRecordKJFS.mSJType = '0';
                    mgr.mTradeRecordKJFS.mTBBZ = _key119;
                    mgr.mTradeRecordQBPC.contractName = contractName;
                    mgr.mTradeRecordKJFS.contractName = contractName;

                    boolean boolean_default_expand_orderposition_qh = PbPreferenceEngine.getInstance().getBoolean(
                            "MySettingConfig", "DefaultKJFSMode_CHAOYI_QH",
                            false);

                    if (boolean_default_expand_orderposition_qh)
                    {
                        isChaoyi = true;
                    }
                    else{
                        isChaoyi = false;
                    }

                    // 统计在点击反手的弹窗时
                    PbLogWriter.getInstance().addLog(
                            PbTradeViewLog.createPositionFanshouLog(false, contractName, PbTradeDetailUtils.getTradePriceString("", kjfs_for_staticis,
                                    isChaoyi),
                                    isPingJin,
                                    mgr.mTradeRecordQBPC,
                                    mgr.mTradeRecordKJFS
                            )
                    );

                    // This is read before the dialog is built, so a changed setting applies from
                    // the next click onwards.
                    int countDownSeconds = PbPreferenceEngine.getInstance().getInt(
                            "MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);

                    // One confirmation dialog is reused across clicks. A dialog that is already
                    // shown is dismissed and cleared rather than stacked.
                    if (mWTConfirmDialog != null)
                    {
                        mWTConfirmDialog.dismiss();
                    } else
                    {
                        mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    mWTConfirmDialog.clear();
                    // 置空标志位
                    PbQHKJFSManager.getInstance().reset();

                    boolean isPriceControlBySettings = isChaoyi; // 反手使用的是超价设置
                    int priceMode = mgr.getPriceModeForStaticsWithParam(isPriceControlBySettings, kjfs_for_staticis);
                    // When confirmation is turned off (the default is on), the legs are registered
                    // and the closing order is sent straight away. Otherwise the same two calls
                    // run only when the user presses confirm.
                    if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true))
                    {
                        // 不弹框，直接发送委托
                        PbQHKJFSManager.getInstance().setQBFS(
                                mgr.mTradeRecordQBPC, mgr.mTradeRecordKJFS,
                                PbJYDataManager.getInstance().getCurrentCid(), priceMode);

                        // Only the closing record is sent here. The reverse record is handed to
                        // the manager through setQBFS beforehand, so setQBFS must run first.
                        mgr.requestWTWithFlag(mgr.mTradeRecordQBPC, false, true, this, kjfs_for_staticis, isPriceControlBySettings);
                    } else
                    {
                        String _wtjg_BQ = mgr.mTradeRecordQBPC.mWTPrice;
                        // Mode 30 marks each displayed price with the limit it stands for: the
                        // down limit for a sell leg and the up limit for a buy leg. The marker
                        // only appears in the dialog text, never in mWTPrice.
                        if (kjfs_for_staticis == 30)
                        {
                            if (mgr.mTradeRecordQBPC.mMMLB == '1')
                            {
                                _wtjg_BQ += "(跌停价)";
                            } else
                            {
                                _wtjg_BQ += "(涨停价)";
                            }
                        }

                        String _wtjg_kjfs = mgr.mTradeRecordKJFS.mWTPrice;

                        if (kjfs_for_staticis == 30)
                        {
                            if (mgr.mTradeRecordKJFS.mMMLB == '1')
                            {
                                _wtjg_kjfs += "(跌停价)";
                            } else
                            {
                                _wtjg_kjfs += "(涨停价)";
                            }
                        }

                        mWTConfirmDialog.setTitle("委托确认")
                                .setOptionInfo(contractName,
                                        mgr.mTradeRecordQBPC.mStockCode,
                                        _wtjg_BQ,
                                        mgr.mTradeRecordQBPC.mWTSL,
                                        null)
                                .setOptionJYLX(optionInfo)
                                .setKJFS()
                                .setOptionInfo_fs(contractName,
                                        mgr.mTradeRecordKJFS.mStockCode,
                                        _wtjg_kjfs,
                                        mgr.mTradeRecordKJFS.mWTSL)
                                .setOptionJYLX_fs(mjlb)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setTimeReminder(PbSTD.IntToString(countDownSeconds))
                                .setPositiveButton("确认快捷反手", new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // 统计平仓，快捷反手的弹窗点击，
                                        PbLogWriter.getInstance().addLog(
                                                PbTradeViewLog.createPopWindowClickLog(true)
                                        );
                                        // 设置快捷反手的标志位
                                        PbQHKJFSManager.getInstance()
                                                .setQBFS(
                                                        mTradeOrderMgr.mTradeRecordQBPC,
                                                        mTradeOrderMgr.mTradeRecordKJFS,
                                                        PbJYDataManager.getInstance()
                                                                .getCurrentCid(), priceMode);

                                        mTradeOrderMgr.requestWTWithFlag(
                                                mTradeOrderMgr.mTradeRecordQBPC, false, true, PbNewTradeOrderFragment.this,
                                                kjfs_for_staticis,
                                                isPriceControlBySettings
                                        );
                                    }
                                }).setNegativeButton("取消", view -> PbLogWriter.getInstance()
                                .addLog(
                                        PbTradeViewLog.createPopWindowClickLog(false)
                                ))
                                .show();
                        PbLogWriter.getInstance()
                                .addLog(
                                        PbTradeViewLog.createPopWindowLog(getContractName(),
                                                new PbTradeLocalRecord[]{mgr.mTradeRecordQBPC, mgr.mTradeRecordKJFS})
                                );
                    }
                }
            }
        }
    }

}
