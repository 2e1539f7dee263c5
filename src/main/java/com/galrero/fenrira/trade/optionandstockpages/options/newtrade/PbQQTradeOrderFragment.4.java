/*
 * Builds the option order confirmation dialogs and refreshes the quote and holding text around the
 * order form. The dialog methods read shared public fields: the current stock record, the amount
 * input, the price mode index, the covered flag and the pending close and open records. Each turns
 * a request flag or a record side into a buy/sell and open/close label and colour, then hands the
 * confirm button to a follow-up handler. A stored preference decides whether any dialog appears;
 * when it is off, the order, reverse or close request is sent at once. Two cancel methods stop and
 * drop their timers, and batch order requests are queued on a single worker thread.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertOrderDialog;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.PbKJFSManager;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The methods below pass data through this fragment's public fields rather than through
 * parameters, so a field set by one method (for example buySellFlag) is read by later calls.
 */
public class PbQQTradeOrderFragment extends PbBaseFragment
        implements View.OnClickListener, View.OnTouchListener,
        ProfitCheckManager.AfterCheck,
        PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener, ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {

    public static final int DEFAULT_DECIMAL_DIGITS = 4;

    public boolean autoFillPrice = true;

    public boolean countEnabled = true;

    public ArrayList<PbCodeInfo> codeInfoList;

    /**
     * Covered mode: appends "(备兑)" to the action label, skips the deposit estimate for
     * sell-to-open, and forces the held volume text to "0".
     */
    public boolean bdMode = false;
    /**
     * 买卖标志
     */
    public char buySellFlag;
    /**
     * 开平标志
     */
    public char openCloseFlag;
    public char holdingDirection;
    public char closeMode;
    public int accountIndex;
    public int mKjfsIndex;
    public TextView holdingVolumeText, holdingCostText;
    public TextView mAvailableText;
    public TextView mFrozenText;
    public TextView mLeftOptionPrice, mRightOptionPrice;
    public TextView mBuyPriceView;
    public TextView mHeaderTitleView;
    public TextView closeButtonText, contractNameView2, dtAmountText, amountTextSecondary;
    public View actionView, btnPriceEnable;
    /**
     * 下单数量输入框
     */
    public EditText amountEdit;
    /**
     * Compared with the market-price resource string to pick the "(市价)" or "(限价)" suffix in the
     * confirmation price text.
     */
    public String lastContractId;
    /**
     * Holds the price text from getPriceText before any price-mode or FOK substitution.
     */
    public String cachedPriceString;
    /**
     * Per-contract value that is multiplied by the entered amount to estimate the deposit for
     * sell-to-open orders.
     */
    public float dealedTotalValue;
    /**
     * -1 matches none of the special price modes, so the plain price text is used, with " FOK"
     * added when mbFok is set.
     */
    public int defaultPriceModeIndex = -1;

    public PbStockRecord currentStockRecord = null;
    public PbStockRecord checkedRecord = null;

    public Timer refreshTimer = null;
    public Timer countdownTimer = null;
    public Timer pendingTimer = null;

    public PbAlertOrderDialog mOrderDialog;

    public int mPendingCount = 0;

    /**
     * Open leg of a quick reverse; mTradeRecord_PC below is the close leg and also the record used
     * for the close-all dialog.
     */
    public PbTradeLocalRecord mTradeRecord_KC;
    public PbTradeLocalRecord mTradeRecord_PC;
    public int[] kmslArray;
    public boolean mbFok = false;

    /**
     * Maps requestFlag to the buy/sell and open/close fields, builds the price and amount text,
     * then either submits directly or shows a confirmation dialog.
     */
    public final void showOrderConfirmDialog(int requestFlag) {

        String amountStr = amountEdit.getText().toString();
        amountStr.isEmpty();

        String b2Str = "";
        String submitTextVisible = "";
        // These defaults stay when requestFlag matches no case; the buy/sell and open/close fields
        // then keep whatever values they already held.
        int statusColor = PbThemeManager.getInstance().getColorById("c_1_6");
        int actionColor = PbThemeManager.getInstance().getColorById("c_7_3");

        //判断买卖、开平标志
        switch (requestFlag) {
            // 100, 104 and 107 are buy-to-open ('0','0'); 101, 105 and 1010 sell-to-close
            // ('1','1'); 102 and 108 sell-to-open ('1','0'); 103 and 109 buy-to-close ('0','1').
            case 100:
            case 104:
            case 107: {
                buySellFlag = '0';
                openCloseFlag = '0';
                statusColor = PbThemeManager.getInstance().getColorById("c_1_2");
                actionColor = PbThemeManager.getInstance().getColorById("c_1_2");
                b2Str = "买入开仓";
                submitTextVisible = b2Str;
                break;
            }

            case 101:
            case 105:
            case 1010: {
                buySellFlag = '1';
                openCloseFlag = '1';
                statusColor = PbThemeManager.getInstance().getColorById("c_1_3");
                actionColor = PbThemeManager.getInstance().getColorById("c_1_3");
                b2Str = "卖出平仓";
                submitTextVisible = b2Str;
                break;
            }

            case 102:
            case 108: {
                buySellFlag = '1';
                openCloseFlag = '0';
                statusColor = PbThemeManager.getInstance().getColorById("c_1_3");
                actionColor = PbThemeManager.getInstance().getColorById("c_1_3");
                b2Str = "卖出开仓";
                submitTextVisible = b2Str;
                break;
            }
            case 103:
            case 109: {
                buySellFlag = '0';
                openCloseFlag = '1';
                statusColor = PbThemeManager.getInstance().getColorById("c_1_2");
                actionColor = PbThemeManager.getInstance().getColorById("c_1_2");
                b2Str = "买入平仓";
                submitTextVisible = b2Str;
                break;
            }
            default:
                break;
        }

        // The covered suffix only changes the action label; submitTextVisible was copied earlier,
        // so the button text stays without it.
        if (bdMode) {
            b2Str += "(备兑)";
        }

        // Uses the buy/sell flag just set above, so the price text follows the side of this
        // request.
        String priceLimitText = getPriceText(buySellFlag);
        cachedPriceString = priceLimitText;
        // A special price mode replaces the price text with its own label; for example index 15
        // shows "对手方最优" and both 7 and 19 show "全额成交或撤销".
        if (defaultPriceModeIndex == 5) {
            priceLimitText = "市价剩余转限价";
        } else if (defaultPriceModeIndex == 6) {
            priceLimitText = "市价剩余撤销";
        } else if (defaultPriceModeIndex == 15) {
            priceLimitText = "对手方最优";
        } else if (defaultPriceModeIndex == 16) {
            priceLimitText = "本方最优";
        } else if (defaultPriceModeIndex == 19) {
            priceLimitText = "全额成交或撤销";
        } else if (defaultPriceModeIndex == 7) {
            priceLimitText = "全额成交或撤销";
        } else if (defaultPriceModeIndex == 17) {
            priceLimitText = "即时成交剩余撤销";
        } else if (defaultPriceModeIndex == 18) {
            priceLimitText = "最优五档即时成交剩余撤销";
        } else {
            if (mbFok) {
                priceLimitText = String.format("%s FOK", priceLimitText);
            }
        }
        String prompt2;
        // The price text gets "(市价)" only when lastContractId equals the market-price resource
        // string; any other value, null included, gives "(限价)".
        if (TextUtils.equals(lastContractId, mActivity.getResources().getString(R.string.IDS_QQ_ShiJia))) {
            prompt2 = priceLimitText + "(市价)";
        } else {
            prompt2 = priceLimitText + "(限价)";
        }

        String depositValueText = null;
        // The deposit estimate is made only for sell-to-open flags 102 and 108 outside covered
        // mode; otherwise depositValueText stays null.
        if (requestFlag == 102 || requestFlag == 108) {
            if (!bdMode) {
                updateDealedPriceDisplay();
                // For example dealedTotalValue 1234.5 and amount "3" give "3703.50".
                depositValueText = String.format("%.2f", dealedTotalValue * PbSTD.StringToValue(amountStr));
            }
        }

        // Preference default is true; when set to false the order is submitted with no dialog and
        // none of the dialog values below are used.
        boolean bConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (!bConfirm) {
            submitOrder();
        } else {
            // Days from today to the strike date of the current option; currentStockRecord and its
            // OptionRecord must be set before this branch.
            int nDaysToExercise = PbViewTools.getDaysDruationFromToday(currentStockRecord.OptionRecord.StrikeDate);
            mOrderDialog = new PbAlertOrderDialog(getActivity()).builder();
            mOrderDialog.clear();
            // Warning window in days, read from settings with a default of 7.
            int maxDaysToExercise = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "pref_key_qq_near_deadline", 7);
            String paibuHint = PbOptionTradeUtils.getWTChaiDanHintMsg(amountStr, getOrderTypeChar());

            // The expiry warning appears only for the opening flags (100, 102, 104, 107, 108) and
            // only when 0 to maxDaysToExercise days remain, e.g. 3 days with the default 7.
            if (nDaysToExercise >= 0 && nDaysToExercise <= maxDaysToExercise &&
                    (requestFlag == 100 ||
                            requestFlag == 102 ||
                            requestFlag == 104 ||
                            requestFlag == 107 ||
                            requestFlag == 108)) {

                mOrderDialog.setTitle("委托确认").setCDHint(paibuHint).setMsg1(String.format("该合约剩余%d天到期！", nDaysToExercise), 0xFFD42626)
                        .setOptionInfo(currentStockRecord.ContractName, currentStockRecord.OptionRecord.ContractID, prompt2, amountStr, b2Str, statusColor, actionColor)
                        .setOptionBZJ(depositValueText)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(submitTextVisible, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // In the warning dialog the confirm button goes to onConfirmClick,
                                // while the plain dialog below calls refreshPending; the two paths
                                // differ.
                                onConfirmClick(view);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onConfirmCancelClick(view);
                    }
                }).show();

            } else {

                mOrderDialog.setTitle("委托确认").setCDHint(paibuHint).setOptionInfo(currentStockRecord.ContractName, currentStockRecord.OptionRecord.ContractID, prompt2, amountStr, b2Str, statusColor, actionColor)
                        .setOptionBZJ(depositValueText)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(submitTextVisible, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refreshPending(PbQQTradeOrderFragment.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
            }
        }
    }


    /**
     * Stops the timer if present and clears the field, so a second call does nothing and a new
     * timer can be assigned later.
     */
    public final void cancelOrderCheckTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
    }

    /**
     * Shows one dialog for a quick reverse: the close leg from mTradeRecord_PC followed by the
     * open leg from mTradeRecord_KC.
     */
    public final void showReverseOrderDialog() {
        // Falls back to the stock code when the close record has no contract name; the same text
        // labels both legs.
        String priB_FS = mTradeRecord_PC.contractName;
        if (priB_FS == null) {
            priB_FS = mTradeRecord_PC.mStockCode;
        }
        int statusColor = PbThemeManager.getInstance().getColorById("c_1_6");

        String b2Str_PC = "";
        if (mTradeRecord_PC.mMMLB == '1') {
            b2Str_PC = "卖出平仓";
            statusColor = PbThemeManager.getInstance().getColorById("c_1_3");
        } else {
            b2Str_PC = "买入平仓";
            statusColor = PbThemeManager.getInstance().getColorById("c_1_2");
        }

        String b2Str_KC = "";
        // statusColor is set again here, so both legs are shown with the colour picked for the
        // open leg; if mMMLB is neither '0' nor '1' the close-leg colour and an empty label
        // remain.
        if (mTradeRecord_KC.mMMLB == '0') {
            b2Str_KC = "买入开仓";
            statusColor = PbThemeManager.getInstance().getColorById("c_1_2");
        } else if (mTradeRecord_KC.mMMLB == '1') {
            b2Str_KC = "卖出开仓";
            statusColor = PbThemeManager.getInstance().getColorById("c_1_3");
        }

        // An existing dialog is dismissed and reused; a new one is built only when none exists
        // yet.
        if (mOrderDialog != null) {
            mOrderDialog.dismiss();
        } else {
            mOrderDialog = new PbAlertOrderDialog(getActivity()).builder();
        }
        mOrderDialog.clear();

        // Captured as a final value so the confirm lambda starts the reverse with the cid read
        // when the dialog opened.
        final int currentCid = PbJYDataManager.getInstance().getCurrentCid();
        boolean bConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (!bConfirm) {
            // With confirmation turned off the reverse starts immediately through the
            // quick-reverse manager, with results posted to mBaseHandler.
            PbKJFSManager.getInstance().startKjFs(accountIndex, mKjfsIndex, mTradeRecord_PC, mTradeRecord_KC, currentCid, mBaseHandler);
        } else {
            String paibuHint = null;
            // A zero split size means no split hint, and the guard also keeps the division below
            // from dividing by zero.
            int cdNum = PbOptionTradeUtils.getCdNum(getOrderTypeChar());
            if (cdNum != 0) {
                int num = PbSTD.StringToInt(mTradeRecord_PC.mWTSL);
                int first = num / cdNum;
                int first2 = num % cdNum;

                // Example: 25 contracts with split size 10 give first 2 and remainder 5, so "3
                // orders, first 2 of 10 each, last one 5".
                if (first2 != 0 && first != 0) {
                    paibuHint = String.format("平仓和开仓将各拆分为%d笔委托,前%d笔每笔%d张,最后一笔%d张", first + 1, first, cdNum, first2);
                } else {
                    // Fewer contracts than the split size (e.g. 3 with size 10) give first 0, so
                    // the hint becomes one order of 3; 20 with size 10 gives two orders of 10.
                    if (first == 0) {
                        first = 1;
                        cdNum = num;
                    }
                    paibuHint = String.format("平仓和开仓将各拆分为%d笔委托,每笔%d张", first, cdNum);
                }
            }
            mOrderDialog.setTitle("委托确认").setCDHint(paibuHint).setOptionInfo(priB_FS, mTradeRecord_PC.mStockCode, mTradeRecord_PC.mWTPrice, mTradeRecord_PC.mWTSL, null).setOptionJYLX(b2Str_PC, statusColor).setKJFS().setOptionInfo_fs(priB_FS, mTradeRecord_KC.mStockCode, mTradeRecord_KC.mWTPrice, mTradeRecord_KC.mWTSL).setOptionJYLX_fs(b2Str_KC, statusColor).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认快捷反手", view -> startKjfs(currentCid, view)).setNegativeButton("取消", view -> onReverseCancelClick(view)).show();
        }
    }

    /**
     * Same stop-then-clear pattern as cancelOrderCheckTimer, applied to the quote refresh timer.
     */
    public final void cancelQuoteRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }

    /**
     * Shows a close-all confirmation for mTradeRecord_PC, or sends the close request directly when
     * confirmation is turned off.
     */
    public final void showClosePositionDialog() {
        int statusColor = PbThemeManager.getInstance().getColorById("c_1_6");
        boolean bConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (!bConfirm) {
            requestWTWithFlag(mTradeRecord_PC, true);
        } else {
            String wtPrice = mTradeRecord_PC.mWTPrice;
            String priceLimitText = mTradeRecord_PC.contractName;
            if (priceLimitText == null) {
                priceLimitText = mTradeRecord_PC.mStockCode;
            }
            // Strips line breaks so the name shows on a single line in the dialog.
            priceLimitText = priceLimitText.replaceAll("\n", "");

            String b2Str_PC = "";
            if (mTradeRecord_PC.mMMLB == '1') {
                b2Str_PC = "卖出平仓";
                statusColor = PbThemeManager.getInstance().getColorById("c_1_3");
            } else {
                b2Str_PC = "买入平仓";
                statusColor = PbThemeManager.getInstance().getColorById("c_1_2");
            }

            // A covered record adds "(备兑)" and overrides the colour chosen for its side.
            if (mTradeRecord_PC.mBDFlag == 1) {
                b2Str_PC += "(备兑)";
                statusColor = PbThemeManager.getInstance().getColorById("c_1_2");
            }


            if (mOrderDialog != null) {
                mOrderDialog.dismiss();
            } else {
                mOrderDialog = new PbAlertOrderDialog(getActivity()).builder();
            }
            // The close dialog labels the record's own price as a limit price, with no
            // market-price check.
            String priceLimitText_Real = wtPrice + "(限价)";
            mOrderDialog.clear();
            // Confirming sends the close request first and then resets the covered status;
            // cancelling only closes the dialog.
            mOrderDialog.setTitle("委托确认").setCDHint(PbOptionTradeUtils.getWTChaiDanHintMsg(mTradeRecord_PC.mWTSL, getOrderTypeChar())).setOptionInfo(priceLimitText, mTradeRecord_PC.mStockCode, priceLimitText_Real, mTradeRecord_PC.mWTSL, null, statusColor).setOptionJYLX(b2Str_PC).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认全部平仓", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestWTWithFlag(mTradeRecord_PC, true);
                    setInitBDStatus();
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }).show();
        }
    }


    /**
     * 左右两侧显示价格的期权
     */
    public PbStockRecord backStockRecord = null;
    /**
     * Pair with backStockRecord above: refreshQuoteViews loads quote data into each and writes
     * field 5 into the left and right price views.
     */
    public PbStockRecord frontStockRecord = null;

    /**
     * 刷新行情显示
     */
    public final void refreshQuoteViews() {

        // The four views are written without null checks, so they must be bound before a current
        // record is set.
        if (currentStockRecord != null) {
            String textValue = PbViewTools.getStringByFieldID(currentStockRecord, 5);
            String textUsed = PbViewTools.getStringByFieldID(currentStockRecord, 24);
            mAvailableText.setText(textValue);
            mFrozenText.setText(textUsed);
            mFrozenText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 5));

            // Fields 70 and 71 are formatted against checkedRecord as well as the current record.
            String priceValue = PbViewTools.getStringByFieldID(currentStockRecord, 70, checkedRecord);
            mBuyPriceView.setText(priceValue);
            mBuyPriceView.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 70));

            String amountValue = PbViewTools.getStringByFieldID(currentStockRecord, 71, checkedRecord);
            dtAmountText.setText(amountValue);
            dtAmountText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 71));
        }

        // Each side updates only when both its view and its record exist; getData fills the record
        // before the text is read.
        if (mLeftOptionPrice != null && backStockRecord != null) {

            PbHQDataQiQuan hqDataValue = PbHQDataManager.getInstance().getHQData_QQ();
            hqDataValue.getData(backStockRecord, backStockRecord.MarketID, backStockRecord.ContractID, false);
            String priceLeftValue = PbViewTools.getStringByFieldID(backStockRecord, 5);
            mLeftOptionPrice.setText(priceLeftValue);
        }

        if (mRightOptionPrice != null && frontStockRecord != null) {
            PbHQDataQiQuan hqDataValue = PbHQDataManager.getInstance().getHQData_QQ();
            hqDataValue.getData(frontStockRecord, frontStockRecord.MarketID, frontStockRecord.ContractID, false);
            String priceRightValue = PbViewTools.getStringByFieldID(frontStockRecord, 5);
            mRightOptionPrice.setText(priceRightValue);
        }
    }

    /**
     * Set to true before each batch is queued; requestWtBatches reads it.
     */
    public boolean batchRunning = true;
    /**
     * One worker thread, so queued batch requests run one at a time in the order submitted.
     */
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();

    // 在工作线程中执行委托请求
    public final void startBatchWorkerRequest(ArrayList<Integer> arrayList, final int requestFlag, final int start, final PbTradeLocalRecord
            tradeValue) {
        // Returns at once; the batch runs later on workerThread, off the calling thread.
        batchRunning = true;
        workerThread.execute(() -> requestWtBatches(requestFlag, start, tradeValue, arrayList));
    }

    /**
     * 动态变换背景
     */
    public final void updateBackground() {
        // The background is replaced only when both views are present.
        if (closeButtonText != null && btnPriceEnable != null) {
            btnPriceEnable.setBackground(createCloseButtonDrawable());
        }
    }

    /**
     * pcType 1 clears rights positions, 2 clears obligation positions including covered ones, and
     * any other value clears every position; the type is passed on unchanged when confirmed.
     */
    public final void showClearPositionDialog(final int pcType) {
        if (mOrderDialog != null) {
            mOrderDialog.dismiss();
        } else {
            mOrderDialog = new PbAlertOrderDialog(getActivity()).builder();
        }
        mOrderDialog.clear();
        String msg;
        // 1-权利仓 2-义务仓(含备兑) 其他-全部持仓
        if (pcType == 1) {
            msg = "您将清空持仓里的所有权利仓，确定要这么操作吗？";
        } else if (pcType == 2) {
            msg = "您将清空持仓里的所有义务仓(包含备兑)，确定要这么操作吗？";
        } else {
            msg = "您将清空所有持仓，确定要这么操作吗？";
        }
        mOrderDialog.setTitle("清仓确认").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setQueryState(PbQQTradeOrderFragment.this, pcType);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    /**
     * Reads indexes 0 and 2 of the array, which must therefore hold at least 3 entries.
     */
    public final void updateVolumeViews(int[] positiveNegativeCounts) {
        String bidPrice = getPriceText('0');
        String askPrice = getPriceText('1');

        // A negative count leaves the text unchanged; a bid price of "----" or "0" shows 0
        // whatever the count.
        if (positiveNegativeCounts[0] >= 0) {
            String currentYc = String.valueOf(positiveNegativeCounts[0]);
            if (bidPrice.equalsIgnoreCase("----") || bidPrice.equalsIgnoreCase("0")) {
                holdingVolumeText.setText("0");
            } else {
                holdingVolumeText.setText(currentYc);
            }

            // Covered mode overrides the value just set and always shows 0 here.
            if (bdMode) {
                holdingVolumeText.setText("0");
            }
        }
        // Same rule on the ask side: index 2 is shown unless the ask price text is "----" or "0".
        if (positiveNegativeCounts[2] >= 0) {
            String currentDf = String.valueOf(positiveNegativeCounts[2]);
            if (askPrice.equalsIgnoreCase("----") || askPrice.equalsIgnoreCase("0")) {
                holdingCostText.setText("0");
            } else {
                holdingCostText.setText(currentDf);
            }
        }
    }

}
