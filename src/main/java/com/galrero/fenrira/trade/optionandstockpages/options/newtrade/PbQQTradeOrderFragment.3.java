/*
 * Builds the option order-entry fragment: it collects price and quantity through custom keyboards,
 * sends orders and bulk cancels through the shared trade data manager, and restores the default
 * price and order modes. Most of its state sits in public fields, and a set of static accessors
 * exposes those fields so other classes can read and change them. Bulk cancels and split orders
 * pause the calling thread between requests and post any UI work back through runOnUiThread. Touch
 * handlers block the system keyboard and open the fragment's own keyboard popups, anchored to the
 * qq_jy_frame view.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbQQJYDetailAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.PbKJFSManager;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeViewPager;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollViewHelper;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.qqtrade.PbQQGaiJiaView;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONObject;

/**
 * A single instance handles clicks and touches on its own views and receives profit-check results
 * through ProfitCheckManager.AfterCheck. It also takes the quote-refresh, theme, reference-handler
 * and option-bridge callbacks.
 */
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener, ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {

    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;

    // view
    public View mView;
    public View addAmountView;
    public View pendingView;
    public View confirmView;
    public View addPriceView;
    public View bestPriceButton;
    public View counterPriceButton;
    public View firstModeOpenButton;
    public View firstModePanel;
    public View actionView;
    public View countTypeView;
    public View cancelView;
    public View closeBtn;
    public View moreView;
    public View orderTypeView;
    public View mBuyButton;
    public View sellButton;
    public View batchView;
    public View priceTypeView;

    public TextView contractNameView;
    public TextView lowerLimitText;
    public TextView upperLimitText;
    public TextView askPriceView;
    public TextView bidPriceView;
    public TextView availableText;
    public TextView buyOpenText;
    public TextView buyPingText;
    public TextView availableFundsView;
    public TextView positionText;

    public ImageView arrowImage;
    public PbOverScrollViewHelper overScrollHelper;
    public TabLayout tabLayout;
    public PbQQJYDetailAlertDialog detailDialog;
    public LinearLayout moneyLayout;
    public BroadcastReceiver tradeReceiver;
    public PbOptionTradeViewPager tradeViewPager;
    public float touchStartY;
    public int accountIndex;
    public int mKjfsIndex;

    /**
     * Hold the pending order's close-side and open-side records, which startKjfs passes to the
     * quick-order manager in that order.
     */
    public PbTradeLocalRecord mTradeRecord_KC;
    public PbTradeLocalRecord mTradeRecord_PC;

    public EditText priceEdit;
    public EditText amountEdit;

    // keyboard
    public boolean autoFillPrice = true;
    public boolean countEnabled = true;

    public PbQQCodePriceKeyBoard priceKeyBoard;
    public PbQHOrderCountKeyBoard countKeyBoard;

    public ArrayList<PbCodeInfo> codeInfoList;
    public PbCodeInfo currentOptionInfo = null;

    public PbStockRecord currentStockRecord = null;
    public PbStockRecord checkedRecord = null;

    public CheckBox bdCheckBox;
    /**
     * Filled by requestBatchCd with the request id returned for each cancel it sends. Each batch
     * clears the list first, so it only ever holds the ids of the latest batch.
     */
    public ArrayList<Integer> batchRequestIds = new ArrayList<>();

    public PbAlertDialog alertDialog;

    public int decimalDigits = 2;

    public Timer refreshTimer = null;

    public PbStockRecord backStockRecord = null;
    public PbStockRecord frontStockRecord = null;
    public int defaultPriceCode = 106;

    public String keyboardMode = "3key";

    /**
     * Starts at -1, so onPriceTouch skips re-applying a mode until a value from 0 to 2 is set.
     * restoreDefaults also uses it as an array index, so it must stay within the bounds of
     * sKjbjTypesSH.
     */
    public int defaultPriceModeIndex = -1;

    public String priceModeName;

    public PbQqSJPopWindow popWindow;

    public PbQQGaiJiaView gaiJiaView;

    public boolean chaoYiEnabled = false;

    // keeps split order sending going while set
    public boolean splitOrderRunning = true;

    /**
     * Passed to the price-change popup on every showGaiJiaWindow call. Both callbacks are empty,
     * so confirming or cancelling there does nothing in this fragment.
     */
    public PbQQGaiJiaView.GaidunConfirmInterface gaidunConfirmListener = new PbQQGaiJiaView.GaidunConfirmInterface() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm(JSONObject wtInfos, String entrustNo, int count) {
        }
    };

    /**
     * The static accessors below read or write a single field, or forward to one instance method.
     * The setters return the value they stored.
     */
    public static View getBatchView(PbQQTradeOrderFragment fragment) {
        return fragment.batchView;
    }

    public static boolean isPriceEnabled(PbQQTradeOrderFragment fragment) {
        return fragment.autoFillPrice;
    }

    public static PbStockRecord getStockRecord(PbQQTradeOrderFragment fragment) {
        return fragment.currentStockRecord;
    }

    public static View getPriceTypeView(PbQQTradeOrderFragment fragment) {
        return fragment.priceTypeView;
    }

    public static View getCountTypeView(PbQQTradeOrderFragment fragment) {
        return fragment.countTypeView;
    }

    public static View getCancelView(PbQQTradeOrderFragment fragment) {
        return fragment.cancelView;
    }

    public static View getOrderTypeView(PbQQTradeOrderFragment fragment) {
        return fragment.orderTypeView;
    }

    public static View getBuyButton(PbQQTradeOrderFragment fragment) {
        return fragment.mBuyButton;
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel. For example,
     * 10dp at density 2.0 gives 20.0 + 0.5 = 20.5, which truncates to 20.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static View getSellButton(PbQQTradeOrderFragment fragment) {
        return fragment.sellButton;
    }

    public static void refreshPriceState(PbQQTradeOrderFragment fragment) {
        fragment.clearPrices();
    }

    public static void scheduleRefresh(PbQQTradeOrderFragment fragment, long delayMillis) {
        fragment.refreshOrderPriceDelayed(delayMillis);
    }

    public static void refreshTradeState(PbQQTradeOrderFragment fragment) {
        fragment.refreshOrderCounts();
    }

    public static EditText getPriceEdit(PbQQTradeOrderFragment fragment) {
        return fragment.priceEdit;
    }

    public static boolean isCountEnabled(PbQQTradeOrderFragment fragment) {
        return fragment.countEnabled;
    }

    public static int getPriceMode(PbQQTradeOrderFragment fragment) {
        return fragment.defaultPriceModeIndex;
    }

    public static int setPriceMode(PbQQTradeOrderFragment fragment, int value) {
        fragment.defaultPriceModeIndex = value;
        return value;
    }

    public static void applyPriceMode(PbQQTradeOrderFragment fragment, int modeIndex) {
        fragment.setOrderModeIndex(modeIndex);
    }

    public static String setPriceModeName(PbQQTradeOrderFragment fragment, String value) {
        fragment.priceModeName = value;
        return value;
    }

    public static Activity getActivityOf(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbQqSJPopWindow getSjPopWindow(PbQQTradeOrderFragment fragment) {
        return fragment.popWindow;
    }

    /**
     * This is the inverse of dip2px with the same rounding: 30px at density 3.0 gives 10.0 + 0.5,
     * which truncates to 10.
     */
    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static View getPendingView(PbQQTradeOrderFragment fragment) {
        return fragment.pendingView;
    }

    public static View getConfirmView(PbQQTradeOrderFragment fragment) {
        return fragment.confirmView;
    }

    public static View getQuickView(PbQQTradeOrderFragment fragment) {
        return fragment.bestPriceButton;
    }

    public static View getLimitView(PbQQTradeOrderFragment fragment) {
        return fragment.closeBtn;
    }

    public static EditText getCountEdit(PbQQTradeOrderFragment fragment) {
        return fragment.amountEdit;
    }

    public static PbQQCodePriceKeyBoard getPriceKeyBoard(PbQQTradeOrderFragment fragment) {
        return fragment.priceKeyBoard;
    }

    public static PbQHOrderCountKeyBoard getCountKeyBoard(PbQQTradeOrderFragment fragment) {
        return fragment.countKeyBoard;
    }

    public static boolean isChaoyiMode(PbQQTradeOrderFragment fragment) {
        return fragment.chaoYiEnabled;
    }

    public static boolean setChaoyiMode(PbQQTradeOrderFragment fragment, boolean enabled) {
        fragment.chaoYiEnabled = enabled;
        return enabled;
    }

    public static PbStockRecord setCheckedRecord(PbQQTradeOrderFragment fragment, PbStockRecord record) {
        fragment.checkedRecord = record;
        return record;
    }

    public static void setFokVisible(PbQQTradeOrderFragment fragment, boolean enabled) {
        fragment.updateFokState(enabled);
    }

    public static PbCodeInfo setSelectedCode(PbQQTradeOrderFragment fragment, PbCodeInfo codeInfo) {
        fragment.currentOptionInfo = codeInfo;
        return codeInfo;
    }

    /**
     * Static, so it works without a fragment instance. It asks the trade data manager to re-sync
     * its order data and logs the call.
     */
    public static void syncWtFlash() {
        PbJYDataManager.getInstance().wtSynFlash();
        PbLog.d("调用全量查询", " wtsynflash");
    }

    // Cancels pending entrusts in bulk: 100015 all, 100013 buy side, 100014 sell side
    private void requestBatchCd(int action) {
        // Reused for every entry, so it holds only the record of the entry being handled.
        PbTradeLocalRecord localRecord;
        ArrayList cdArrays = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (batchRequestIds == null)
        {
            batchRequestIds = new ArrayList<>();
        }
        batchRequestIds.clear();
        // Stays true only while no cancel request has gone out. In that case nothing is pending,
        // so the progress shown at the start is dismissed at the end of this method.
        boolean isSended = true;
        // The delay between requests comes from user settings in milliseconds, defaults to 10 and
        // is raised to at least 10. A stored 3 becomes 10, while a stored 50 stays 50.
        long sleepTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", 10);
        if (sleepTime < 10) {
            sleepTime = 10;
        }
        final long finalSleepTime = sleepTime;

        if (mActivity != null) {
            // Posted to the UI thread because the loop below sleeps, so it is meant to run off the
            // UI thread.
            mActivity.runOnUiThread(() -> showBatchProgress());
        }

        for (int i = 0; i < cdArrays.size(); i++) {
            // Null entries are skipped entirely, with no request and no sleep.
            JSONObject object = (JSONObject) cdArrays.get(i);
            if (object != null) {
                localRecord = createTradeLocalRecord(object);
                // Read from every entry, even for action 100015, which does not use it. Only 0
                // selects an entry for 100013, and only 1 selects one for 100014.
                int nBCDFlag = object.getAsNumber("112").intValue();
                if (action == 100015) {
                    isSended = false;
                    int jm_all = PbJYDataManager.getInstance().
                            Request_WTCD(-1, accountIndex, mKjfsIndex, localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH,
                                    localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, localRecord.mKZZD);
                    batchRequestIds.add(jm_all);
                    PbLog.d("PbQQTradeOrderFragment", "send all batch cd request:" + jm_all);
                } else if (action == 100013) {
                    if (nBCDFlag == 0) {
                        isSended = false;
                        int jm_pc = PbJYDataManager.getInstance().
                                Request_WTCD(-1, accountIndex, mKjfsIndex, localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH,
                                        localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, localRecord.mKZZD);
                        batchRequestIds.add(jm_pc);
                        PbLog.d("PbQQTradeOrderFragment", "send buy batch cd request:" + jm_pc);
                    }
                } else if (action == 100014) {
                    if (nBCDFlag == 1) {
                        isSended = false;
                        int jm_kc = PbJYDataManager.getInstance().
                                Request_WTCD(-1, accountIndex, mKjfsIndex, localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH,
                                        localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, localRecord.mKZZD);
                        batchRequestIds.add(jm_kc);
                        PbLog.d("PbQQTradeOrderFragment", "send sell batch cd request:" + jm_kc);
                    }
                }

                // The sleep runs for every non-null entry, including entries the action skips.
                // With 20 entries and a 10 ms delay, the loop waits about 200 ms whatever is sent.
                // Any other action value sends nothing but still sleeps per entry.
                try {
                    Thread.sleep(finalSleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if (isSended && mActivity != null) {
            mActivity.runOnUiThread(() -> dismissProgressAgain());
        }
    }

    /**
     * Requests the available quantity for the current contract under the current order type.
     */
    private void refreshKmsl() {
        requestKMSL(currentStockRecord, getOrderTypeChar());
    }

    private void onResetClick(View view) {
        resetTradeInputs();
    }

    // Start kjfs
    private void startKjfs(int operateType, View v)
    {
        // Sends the close-side record before the open-side one. Results come back through
        // mBaseHandler rather than as a return value.
        PbKJFSManager.getInstance().startKjFs(accountIndex, mKjfsIndex, mTradeRecord_PC, mTradeRecord_KC, operateType, mBaseHandler);
    }

    // Sends the order in chunks of at most maxPerOrder until done or stopped
    private void sendSplitOrders(int remaining, int maxPerOrder, PbTradeLocalRecord record, ArrayList requestIds) {
        // splitOrderRunning is checked before each chunk, so clearing it from another thread stops
        // the loop after the current request. Chunks already sent are not withdrawn.
        while (remaining > 0 && splitOrderRunning) {
            int count;
            // For example, remaining 25 with maxPerOrder 10 sends 10, 10 and then 5. A maxPerOrder
            // of 0 or less never lowers remaining, so the loop runs until the flag is cleared.
            if (remaining > maxPerOrder) {
                count = maxPerOrder;
            } else {
                count = remaining;
            }
            remaining -= count;
            String countStr = PbSTD.IntToString(count);
            // Each chunk reuses every field of the record except the quantity. The returned
            // request id is added to the caller's list, so the caller can match responses to
            // chunks.
            requestIds.add(Integer.valueOf(PbJYDataManager.getInstance()
                    .Request_WT(-1, accountIndex, mKjfsIndex, record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ, countStr,
                            record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "1")));
            try {
                // Waits 200 ms between chunks on the calling thread.
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order mode is applied first so that the price-mode steps below build on it.
     */
    private void restoreDefaults(int defaultOrderModeIndex, String defaultPriceMode) {
        setOrderModeIndex(defaultOrderModeIndex);
        // An empty or null name falls back to the saved settings: price-mode index 0 and the extra
        // flag off when nothing is stored. The index picks the label from sKjbjTypesSH.
        if (TextUtils.isEmpty(defaultPriceMode)) {
            defaultPriceModeIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
            chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[defaultPriceModeIndex]);
        } else {
            setPriceEditContent(defaultPriceMode);
        }

        updateOrderPriceBtn();
        // Clears the displayed prices, then schedules a fresh price refresh 100 ms later.
        clearPrices();
        refreshOrderPriceDelayed(100);
    }

    private boolean onPriceTouch(View view, MotionEvent motionEvent) {
        // Acts only on finger lift. Returning false leaves the event unconsumed, so the EditText
        // still handles focus and cursor itself.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // A null input type stops the system keyboard from opening, so only the custom
            // keyboard is shown.
            priceEdit.setInputType(InputType.TYPE_NULL);
            hideSoftInputMethod(priceEdit);
            // show price key board
            priceKeyBoard.ResetKeyboard(priceEdit);
            // Only mode indexes 0 to 2 are re-applied. chaoYiEnabled is saved and put back so that
            // setOrderModeIndex cannot change it here.
            if (defaultPriceModeIndex >= 0 && defaultPriceModeIndex <= 2) {
                boolean oldChaoYi = chaoYiEnabled;
                setOrderModeIndex(defaultPriceModeIndex);
                chaoYiEnabled = oldChaoYi;
            }
            priceKeyBoard.refreshSJType(currentStockRecord);
            priceKeyBoard.setOutsideTouchable(true);
            // Not focusable, so the EditText keeps focus while the popup is open. Outside touches
            // are still delivered, which allows the popup to be dismissed.
            priceKeyBoard.setFocusable(false);
            priceKeyBoard.showAtLocation(mView.findViewById(R.id.qq_jy_frame),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return false;
    }

    private boolean onCountTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            amountEdit.setInputType(InputType.TYPE_NULL);
            hideSoftInputMethod(amountEdit);
            // The count keyboard is created on the first touch and reused after that. Later
            // touches only rebind it to amountEdit.
            if (countKeyBoard == null) {
                countKeyBoard = new PbQHOrderCountKeyBoard("6", mActivity, keyClickListener, amountEdit);
            } else {
                countKeyBoard.ResetKeyboard(amountEdit);
            }

            countKeyBoard.setOutsideTouchable(true);
            countKeyBoard.setFocusable(false);
            countKeyBoard.showAtLocation(mView.findViewById(R.id.qq_jy_frame),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return false;
    }

    public final void showMessage(String message) {
        // One dialog is built lazily and reused for every message.
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        // If the dialog is already open, only its text is replaced. The button and listener set
        // when it was first shown stay in place.
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(message);
        } else {
            // It cannot be dismissed by back or an outside tap, so the confirm button is the only
            // way out, and that button also dismisses the progress indicator.
            alertDialog.setMsg(message).setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dissmissProgress();
                        }
                    }).show();
        }
    }

    public final void updateFokState(boolean active) {
        // Each null check guards a view or keyboard that may not exist yet, so this can be called
        // before either is created.
        if (arrowImage != null) {
            if (active) {
                arrowImage.setVisibility(View.VISIBLE);
            } else {
                arrowImage.setVisibility(View.GONE);
            }
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.setFokSelected(active);
        }
    }

    public final void showGaiJiaWindow(JSONObject data) {
        // Created once and reused. Every call rebinds the order data and the listener before
        // showing the window over mView.
        if (gaiJiaView == null) {
            gaiJiaView = new PbQQGaiJiaView(mActivity);
        }
        gaiJiaView.setWTInfo(data);
        gaiJiaView.setConfirmListener(gaidunConfirmListener);
        gaiJiaView.showWindow(getContext(), mView);
    }

    public final void startPriceCheck2(ProfitCheckManager.PbTradeInfo tradeInfo) {
        // Passes this fragment as the callback, so the check result comes back through the
        // AfterCheck interface. Both the current and checked stock records go along with the trade
        // info.
        ProfitCheckManager.getInstance().startPriceCheck(mPagerId, this, currentStockRecord, checkedRecord, tradeInfo);
    }
}
