package com.galrero.fenrira.trade;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbZqCCView;
import com.galrero.fenrira.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.fenrira.utils.PbStockSigningListReader;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener,
        PbAutoRefreshHqWithNetworkInter {

    public boolean isInitialized;

    private JSONObject holdStockData;

    private JSONObject holdStockCopy;

    private EditText priceEdit;

    private EditText quantityEdit;

    private ArrayList<PbGdzhData> gdzhList;

    public TextView bondsExpendableFundView;

    public TextView bondsOccupancyDaysView;

    private TextView mainKmslView;

    private TextView secondKmslView;

    private PbZqOrderCountKeyBoard orderCountKeyBoard;

    private char buySellDirection;

    private EditText protectPriceEdit;

    private String priceTypeText;

    private float lastPrice;

    private PbAutoCompleteTextView codeInput;

    private int[] defaultIndexes;

    public TextView mBtnBuySell;

    public char mMMLB;

    public int mOwner;

    public PbAutoScaleTextView mPriceTextview;

    public int mReceiver;

    public View mView;

    private int[] cachedRequestIds;

    private PbAutoScaleTextView autoScaleText;

    private PbQqSJPopWindow sjPopWindow;

    private Dialog loadingDialog;

    private PbZqCCView ccView;

    public boolean mIsBuyOrSellView = true;

    private boolean isSearching = false;

    private PbCodeInfo codeInfo = null;

    private PbStockRecord currentStockRecord = null;

    private boolean isBondsModeFlag = false;

    private int mSelectedOptionIndex = -1;

    private Timer refreshTimer = null;

    private int lastSelectedIndex = -1;

    public int ZQRQ_PTMR = 0;
    public int ZQRQ_RZMR = 1;
    public int ZQRQ_MQHQ = 2;
    public int ZQRQ_PTMC = 3;
    public int ZQRQ_RQMC = 4;
    public int ZQRQ_MQHK = 5;

    public int mCurrentRZRQBuyType = 0;
    public int mCurrentRZRQSellType = 3;

    private boolean isBuyTab = true;

    private Timer wtTimer = null;

    private boolean isKeyboardShown = false;

    /**
     * 按可用数量的比例填入委托数量
     *
     * @param btnIndex 比例按钮
     */
    public void procTypeInput(int btnIndex) {
        int amount = 0;

        if (mIsBuyOrSellView) {
            // The first cached value holds the buyable quantity for the current order. At zero the
            // field is set to "0" straight away, so no ratio is computed.
            int kymrsl = cachedRequestIds[0];
            if (kymrsl == 0) {
                quantityEdit.setText("0");
                return;
            }

            int value;

            switch (btnIndex) {
                case 0:
                    value = 4;
                    break;
                case 1:
                    value = 3;
                    break;
                case 2:
                    value = 2;
                    break;
                default:
                    value = 1;
                    break;
            }

            // Divides the buyable quantity into a quarter, third, half or all of it, then rounds
            // down to a whole lot of 100. For example, 1250 with button 0 gives 1250/4 = 312, and
            // 312/100*100 = 300. The integer division truncates, so any result under 100 becomes
            // 0.
            amount = kymrsl / value / 100 * 100;
        } else {
            // 持仓数量
            int kysl = getHoldingVolumeOfCode();
            if (kysl == 0) {
                quantityEdit.setText("0");
                return;
            }

            switch (btnIndex) {
                case 0:
                    // The holding is divided by 400, 300 or 200 and then multiplied by 100, which
                    // rounds down to whole lots. For example, 1250/400 = 3 lots, giving 300.
                    // Unlike the buy side there is no separate button 3 path: the full holding is
                    // used as it stands, odd lot included, and any other index gives 0.
                    amount = kysl / 400 * 100;
                    break;
                case 1:
                    amount = kysl / 300 * 100;
                    break;
                case 2:
                    amount = kysl / 200 * 100;
                    break;
                case 3:
                    amount = kysl;
                    break;
                default:
                    amount = 0;
                    break;
            }
        }

        quantityEdit.setText(PbSTD.IntToString(amount));
    }

    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    public void requestHoldFZ() {
        defaultIndexes[13] = PbJYDataManager.getInstance().Request_ListQuery(7006, mOwner, mReceiver, -1, null);
    }

    public void requestHoldKR() {
        defaultIndexes[14] = PbJYDataManager.getInstance().Request_ListQuery(7106, mOwner, mReceiver, -1, null);
    }

    public void requestHoldStock(String marketCode, String stockCode) {
        defaultIndexes[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, null, null);
    }

    @Override
    public void requestHqPush() {
        subscribeQuotes(PbGlobalData.getInstance().getCurrentOption(), null);
    }

    public void requestKMSL(PbStockRecord optionData, char sjType) {
        if (optionData == null) {
            return;
        }
        PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tdata != null &&
                tdata.mTradeLoginFlag) {
            String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(optionData.MarketID, optionData.GroupFlag);
            String gdzh = tdata.GetGDZHFromMarket(tradeMarket, "");
            String xwh = tdata.GetXWHFromMarket(tradeMarket);
            String price = getOrderPriceText('0');
            // The credit category passed to the quantity query depends on the buy or sell tab and
            // on the selected order type. Ordinary buy, ordinary sell and the fallback branch send
            // 'g' for a margin account and '0' otherwise, so the same fragment serves both account
            // kinds.
            if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_RZMR) {
                defaultIndexes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, optionData.ContractID,
                        'a', '0', price, gdzh, xwh, 0, sjType);
            } else if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                defaultIndexes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, optionData.ContractID,
                        'c', '0', price, gdzh, xwh, 0, sjType);
            } else if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_PTMR) {
                char temp = isRZRQAccount() ? 'g' : '0';
                defaultIndexes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, optionData.ContractID,
                        temp, '0', price, gdzh, xwh, 0, sjType);
            } else if (!mIsBuyOrSellView && (mCurrentRZRQSellType == ZQRQ_RQMC || mCurrentRZRQSellType == ZQRQ_MQHK)) {
                defaultIndexes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, optionData.ContractID,
                        'g', '0', price, gdzh, xwh, 0, sjType);
            } else if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_PTMC) {
                char temp = isRZRQAccount() ? 'g' : '0';
                defaultIndexes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, optionData.ContractID,
                        temp, '0', price, gdzh, xwh, 0, sjType);
            } else {
                char temp = isRZRQAccount() ? 'g' : '0';
                defaultIndexes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, optionData.ContractID,
                        temp, '0', price, gdzh, xwh, 0, sjType);
            }
            // 融券卖出时另请求一次 'b' 类别的可卖数量
            if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_RQMC) {
                defaultIndexes[7] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, optionData.ContractID,
                        'b', '0', price, gdzh, xwh, 0, sjType);
            }
        }
    }

    public void requestWTClick(int btnIndex) {
        // Without quote data for a selected contract, nothing is validated and no dialog opens.
        if (currentStockRecord == null) {
            return;
        }
        if (TextUtils.isEmpty(priceEdit.getText().toString())) {
            new PbAlertDialog(getActivity()).builder().setTitle("\u63d0\u793a").setMsg("\u8bf7\u8f93\u5165\u4ef7\u683c")
                    .setNegativeButton("\u786e\u5b9a", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }
        String quantity = quantityEdit.getText().toString();
        if (TextUtils.isEmpty(quantity)) {
            new PbAlertDialog(getActivity()).builder().setTitle("\u63d0\u793a").setMsg("\u8bf7\u8f93\u5165\u6570\u91cf")
                    .setNegativeButton("\u786e\u5b9a", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }
        String protectPrice = protectPriceEdit.getText().toString();
        // The protect-price checks run only while the keyboard flag is set. An empty value and a
        // value that parses to zero or less are both rejected.
        if (isKeyboardShown) {
            if (TextUtils.isEmpty(protectPrice)) {
                new PbAlertDialog(getActivity()).builder().setTitle("\u63d0\u793a")
                        .setMsg("\u8bf7\u8f93\u5165\u4fdd\u62a4\u9650\u4ef7")
                        .setNegativeButton("\u786e\u5b9a", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }
            if (PbSTD.StringToDouble(protectPrice) <= 0.0) {
                new PbAlertDialog(getActivity()).builder().setTitle("\u63d0\u793a")
                        .setMsg("\u8bf7\u8f93\u5165\u4fdd\u62a4\u9650\u4ef7")
                        .setNegativeButton("\u786e\u5b9a", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }
        }
        String confirmText;
        // This maps the button and the current order type to a credit category and direction. A
        // combination that matches nothing leaves mMMLB and buySellDirection unchanged and leaves
        // the confirm text empty.
        if (isRZRQAccount()) {
            if (btnIndex == 0 && mCurrentRZRQBuyType == ZQRQ_PTMR) {
                mMMLB = 'g';
                buySellDirection = '0';
                confirmText = "\u786e\u8ba4\u4e70\u5165";
            } else if (btnIndex == 1 && mCurrentRZRQSellType == ZQRQ_PTMC) {
                mMMLB = 'h';
                buySellDirection = '1';
                confirmText = "\u786e\u8ba4\u5356\u51fa";
            } else if (btnIndex == 0 && mCurrentRZRQBuyType == ZQRQ_RZMR) {
                mMMLB = 'a';
                buySellDirection = '0';
                confirmText = "\u786e\u8ba4\u878d\u8d44\u4e70\u5165";
            } else if (btnIndex == 0 && mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                mMMLB = 'c';
                buySellDirection = '0';
                confirmText = "\u786e\u8ba4\u4e70\u5238\u8fd8\u5238";
            } else if (btnIndex == 1 && mCurrentRZRQSellType == ZQRQ_RQMC) {
                mMMLB = 'b';
                buySellDirection = '1';
                confirmText = "\u786e\u8ba4\u878d\u5238\u5356\u51fa";
            } else if (btnIndex == 1 && mCurrentRZRQSellType == ZQRQ_MQHK) {
                mMMLB = 'd';
                buySellDirection = '1';
                confirmText = "\u786e\u8ba4\u5356\u5238\u8fd8\u6b3e";
            } else {
                confirmText = "";
            }
        } else if (btnIndex == 0) {
            mMMLB = '0';
            buySellDirection = '0';
            confirmText = "\u786e\u8ba4\u4e70\u5165";
        } else if (btnIndex == 1) {
            mMMLB = '1';
            buySellDirection = '1';
            confirmText = "\u786e\u8ba4\u5356\u51fa";
        } else {
            confirmText = "";
        }
        // The price is read only after mMMLB has been set above. In the fallback branches mMMLB is
        // not assigned, so it keeps the category from the previous order.
        String price = getOrderPriceText(mMMLB);
        priceTypeText = price;
        // For the market-order types chosen in the price popup, the numeric price is replaced by
        // the order type's name. Both the displayed text and the submitted value become that
        // label.
        switch (lastSelectedIndex) {
            case 20:
                priceTypeText = "\u6700\u4f18\u4e94\u6863\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500";
                price = "\u6700\u4f18\u4e94\u6863\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500";
                break;
            case 21:
                price = "\u6700\u4f18\u4e94\u6863\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u8f6c\u9650\u4ef7";
                priceTypeText = "\u6700\u4f18\u4e94\u6863\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u8f6c\u9650\u4ef7";
                break;
            case 15:
                priceTypeText = "\u5bf9\u624b\u65b9\u6700\u4f18";
                price = "\u5bf9\u624b\u65b9\u6700\u4f18";
                break;
            case 16:
                priceTypeText = "\u672c\u65b9\u6700\u4f18";
                price = "\u672c\u65b9\u6700\u4f18";
                break;
            case 17:
                price = "\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500";
                priceTypeText = "\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500";
                break;
            case 18:
                priceTypeText = "\u6700\u4f18\u4e94\u6863\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500";
                price = "\u6700\u4f18\u4e94\u6863\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500";
                break;
            case 19:
                price = "\u5168\u989d\u6210\u4ea4\u6216\u64a4\u9500";
                priceTypeText = "\u5168\u989d\u6210\u4ea4\u6216\u64a4\u9500";
                break;
            case 30:
                priceTypeText = "\u5bf9\u624b\u65b9\u6700\u4f18";
                price = "\u5bf9\u624b\u65b9\u6700\u4f18";
                break;
            case 31:
                priceTypeText = "\u672c\u65b9\u6700\u4f18";
                price = "\u672c\u65b9\u6700\u4f18";
                break;
            default:
                break;
        }
        if (btnIndex == 102 && !isBondsModeFlag) {
            String.format("%.2f", Float.valueOf(lastPrice * PbSTD.StringToValue(quantity)));
        }
        String buySellText;
        if (btnIndex == 0) {
            buySellText = "\u4e70\u5165";
        } else if (btnIndex == 1) {
            buySellText = "\u5356\u51fa";
        } else {
            buySellText = "";
        }
        char mmlb = mMMLB;
        // The signing prompt is checked only for plain and margin-account ordinary buys. Sells and
        // credit orders go straight to the confirmation dialog.
        if (mmlb == '0' || mmlb == 'g') {
            ArrayMap<String, PbStockSigningListReader.ConfigBean> mapRuls = PbStockSigningListReader.getInstance()
                    .getMapRuls();
            PbStockSigningListReader.ConfigBean bean = null;
            if (mapRuls != null) {
                bean = mapRuls.get(currentStockRecord.ContractID);
            }
            // 合约有签约提示时先弹出提示，确认后再继续委托
            if (bean != null && !TextUtils.isEmpty(bean.msgContent)) {
                // These copies exist because a lambda can only capture effectively final locals,
                // and price and confirmText are reassigned above.
                String finalPrice = price;
                String finalConfirmText = confirmText;
                String finalBuySellText = buySellText;
                new PbQQAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg(bean.msgContent)
                        .setPositiveButton("\u786e\u8ba4", view -> onSigningTipConfirmed(finalPrice, quantity,
                                finalConfirmText, finalBuySellText, view)).show();
                return;
            }
        }
        showOrderConfirmDialog(price, quantity, confirmText, buySellText);
    }

    /**
     * Requests today's orders and blocks input with the loading dialog until the reply arrives.
     */
    public void selfUpdate() {
        requestDRWT();
        showProgress();
    }

    /**
     * The keyboard's input mode decides how the button is read: 0 means a ratio of the available
     * quantity, 1 a fixed amount of money, and 2 a fixed count. Any other mode does nothing.
     */
    public void setFixAmountContent(int btnIndex) {
        if (orderCountKeyBoard == null) {
            return;
        }
        switch (orderCountKeyBoard.getCurrentInputType()) {
            case 0:
                procTypeInput(btnIndex);
                break;
            case 1:
                fillFixedMoney(btnIndex);
                break;
            case 2:
                fillFixedCount(btnIndex);
                break;
        }
    }

    public void showProgress() {
        // Any dialog already showing is dismissed first, so repeated calls never stack dialogs.
        // The dialog is created once and reused after that. It cannot be cancelled, so it stays
        // until it is dismissed in code or the order timer is reset.
        dissmissProgress();

        isBuyTab = false;
        if (loadingDialog == null) {
            loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }

        loadingDialog.show();
        resetWTTimer();
    }

    public void updateAllData() {
        updateOptionData(false);
        updateZJData();
        updateChiCang(false);
        selectCurrentGdzhByOption();
    }

    public void updateAllView() {
        updateHQView("", false, false);
        updateAccountFields();
    }

    public void updateBondsReverseRepoView() {
        // The repo layout replaces the ordinary order layout only after initialisation. The days
        // field is reset to the empty placeholder until the new request answers.
        if (isInitialized) {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.GONE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.VISIBLE);

            if (bondsExpendableFundView == null) {
                bondsExpendableFundView = (TextView) mView.findViewById(R.id.bonds_expendable_fund_value);
            }
            syncPriceText();

            if (bondsOccupancyDaysView == null) {
                bondsOccupancyDaysView = (TextView) mView.findViewById(R.id.bonds_occupancy_days_value);

            }
            bondsOccupancyDaysView.setText(getResources().getString(R.string.IDS_Null));
            requestSjZyts(codeInfo, getChaoYiCode());
        } else {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.GONE);
        }
    }

    public void updateBuySellButton(String priceStr) {
        // The text view is set to "--" whenever the price is empty or the button is not yet bound.
        if (!TextUtils.isEmpty(priceStr) && mBtnBuySell != null) {
            mPriceTextview.setText(priceStr);
        } else {
            mPriceTextview.setText("--");
        }
    }

    public void updateChiCang(boolean isHoldRequest) {
        if (isHoldRequest) {
            if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                return;
            }
            // The deep copy is what goes to the holdings view, so later changes to the trade
            // data's holding object do not change what the view shows.
            holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            holdStockCopy = PbTradeData.deepCopy(holdStockData);
        }

        if (ccView != null) {
            if (isHoldRequest) {
                ccView.updateData(holdStockCopy);
                subscribeQuotes(null, null);
            } else {
                // Non-request refreshes are throttled: each new task with id 1711 replaces the
                // pending one and runs after 200 ms. A burst of pushes therefore redraws the
                // holdings view only once.
                PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(1711, new Runnable() {
                    @Override
                    public void run() {
                        notifyCcView();
                    }
                }, 200));
            }
        }
    }

    public void updateHQView(String keyongNum, boolean isFromSelect, boolean isFromPush) {
        // Push updates skip rewriting the code field, so text the user is typing is not
        // overwritten on every quote tick.
        if (codeInfo != null && !isFromPush) {
            codeInput.setText(codeInfo.ContractID);
            refreshContractInfo();
        }

        if (codeInfo != null && isFromSelect) {
            if (sjPopWindow != null) {
                sjPopWindow.initSelected();
            }
            // Picks the first shareholder account whose trade market matches the contract's
            // market. If none match, the current selection stays as it is.
            for (int i = 0; i < gdzhList.size(); i++) {
                PbGdzhData gdzhData = gdzhList.get(i);
                String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupFlag);
                if (gdzhData.mTradeMarket.equalsIgnoreCase(tradeMarket)) {
                    selectGdzhAccount(i);
                    break;
                }
            }

            setInitPriceAndVolume();
            // A passed-in available quantity is used only outside bonds mode. An empty string
            // falls back to the default order count.
            if (!keyongNum.isEmpty() && !isBondsMode()) {
                quantityEdit.setText(keyongNum);
            } else {
                int orderCount = getDefaultOrderCount2();
                quantityEdit.setText(String.valueOf(orderCount));
            }
        }

        if (currentStockRecord != null) {
            updateQuoteLabels();
        }

        if (lastSelectedIndex != -1) {
            updateBuySellButton(getOrderPriceText(mMMLB));
        }
    }

    public void updateKMSLView(int[] nkmsl) {
        // Quantity results are shown only while isSearching is true. Otherwise they are dropped.
        if (!isSearching) {
            return;
        }
        mainKmslView.setText(String.valueOf(nkmsl[0]));
        secondKmslView.setText(String.valueOf(nkmsl[1]));
    }

    public void updateOptionData(boolean isPush) {
        // A null current option keeps the previous codeInfo rather than clearing it.
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            codeInfo = PbGlobalData.getInstance().getCurrentOption();
        }

        if (codeInfo != null) {
            PbStockRecord record = new PbStockRecord();
            // currentStockRecord is replaced only when quote data is found, so a failed lookup
            // keeps the old record.
            if (PbHQDataManager.getInstance().getHQData(record, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag)) {
                this.currentStockRecord = record;
            }
            updatePriceTickDisplay();
        }

        // Pushes refresh only the quote. The quantity request and protect-price layout are
        // refreshed only on full updates. The quantity request waits 100 ms.
        if (!isPush) {
            startRequestKMSLTimer(100L);
            updateProtectPriceVisibility();
        }
    }

    public void updateTradeOrderOptionData(String keyongNum) {
        updateOptionData(false);
        updateHQView(keyongNum, true, false);
    }

    private boolean isSellMmlb(char mmlb) {
        // 'D' counts as a sell category here even though this fragment never assigns it.
        return mmlb == '1' || mmlb == 'h' || mmlb == 'b' || mmlb == 'd' || mmlb == 'D';
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

}
