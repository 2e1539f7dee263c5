package com.galrero.fenrira.trade;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbViewFlipper;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.data.PbHqDetailDataManager;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONObject;

/**
 * @brief : 股票交易主界面。
 */

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter {
    public PbViewFlipper viewFlipper;
    public boolean mIsBuyOrSellView = true;

    private RelativeLayout rootLayout;

    private PbAutoCompleteTextView codeInput; //合约代码编辑框
    private TextView changeRateText;
    private TextView limitView;
    private PbAutoScaleTextView sellPriceView;
    private TextView mBuyPriceText;
    private EditText priceEdit;
    private LinearLayout bottomLayout;
    private View bottomBar;
    public char mMMLB;

    // 持仓
    private RadioButton ccRadio;

    private TextView availableView;
    private TextView balanceText;

    private EditText quantityEdit;

    private EditText protectPriceEdit;

    // 获取当前的数据
    private PbCodeInfo codeInfo = null;
    private PbStockRecord currentStockRecord = null;

    private ArrayList<PbTrendRecord> trendRecords;

    private GestureDetector gestureDetector;
    /**
     * Price step for stock orders. It is used together with decimalDigits when the price buttons
     * are tapped.
     */
    private float priceTick = 0.01f; // 股票每一步的价格

    private int decimalDigits = 2; // 小数点位数

    private int defaultCountLimit = 100; // 数量增减的步长

    private PbQqSJPopWindow sjPopWindow;

    private int mSelectedOptionIndex = -1;

    /**
     * viewFlipper的当前页
     * 0：初始页,1：持仓,2：当日委托,3：走势,4：自选,5：负债,6：可融券
     */
    public int mViewSwitcherIndex = 0;
    private Timer refreshTimer = null;

    private int lastSelectedIndex = -1;
    private boolean isChaoYiMode = false;

    public int ZQRQ_PTMR = 0;
    public int ZQRQ_RZMR = 1;
    public int ZQRQ_MQHQ = 2;
    public int ZQRQ_PTMC = 3;
    public int ZQRQ_RQMC = 4;
    public int ZQRQ_MQHK = 5;

    /**
     * The buy and sell types are tracked separately. Each one decides both the order path and
     * which data the hold tab shows.
     */
    public int mCurrentRZRQBuyType = ZQRQ_PTMR;
    public int mCurrentRZRQSellType = ZQRQ_PTMC;

    private boolean isFirstShow = true;
    private boolean isLoaded = false;

    /**
     * 判断是否为融资融券账号
     */
    public boolean isRZRQAccount() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        // A null login type counts as a non-margin account. Only login type "5" (any letter case)
        // counts as a margin account.
        if (currentUser.getLoginType() == null) {
            return false;
        }
        if (currentUser.getLoginType().equalsIgnoreCase("5")) {
            return true;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.pb_zq_cc_radio) { // 持仓/负债/可融券
            // The hold tab shows different data depending on the margin mode.
            // Buy-to-return-securities shows liabilities (page 5), sell-on-borrowed-securities
            // shows borrowable securities (page 6), and every other combination shows ordinary
            // holdings (page 1). The buy type is checked first, so if both special modes are set,
            // page 5 wins.
            if (mCurrentRZRQBuyType != ZQRQ_MQHQ && mCurrentRZRQSellType != ZQRQ_RQMC) {
                onChangeView(1, true);
                requestHoldStock(null, null);
            } else if (mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                onChangeView(5, true);
                requestHoldFZ();
            } else {
                onChangeView(6, true);
                requestHoldKR();
            }
        } else if (checkedId == R.id.pb_zq_kc_radio) {
            onChangeView(2, true);
            requestDRWT(); // 刷新当日委托数据
        } else if (checkedId == R.id.pb_zq_wd_radio) {
            onChangeView(0, true);
        } else if (checkedId == R.id.pb_zq_zs_radio) {
            onChangeView(3, true);
        } else if (checkedId == R.id.pb_zq_zx_radio) {
            onChangeView(4, true);
        } else if (checkedId == R.id.pb_zq_rzrq_ptmr_radio) {
            mCurrentRZRQBuyType = ZQRQ_PTMR;
            // 普通买入
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            // Switching buy type only swaps the visible page when the flipper is on the page tied
            // to the old mode (5 for liabilities, 1 for holdings). Other pages are left as they
            // are, but the hold tab label is always updated.
            if (mViewSwitcherIndex == 5) {
                onChangeView(1,true);
                requestHoldStock(null,null);
            }
            // 请求可买可卖
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_rzmr_radio) {
            // 融资买入
            mCurrentRZRQBuyType = ZQRQ_RZMR;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));

            if (mViewSwitcherIndex == 5) {
                onChangeView(1,true);
                requestHoldStock(null,null);
            }

            // 请求可买可卖
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_mqhq_radio) {
            // 买券还券，切换到负债
            mCurrentRZRQBuyType = ZQRQ_MQHQ;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_FZ));

            if (mViewSwitcherIndex == 1) {
                onChangeView(5,true);
                requestHoldFZ();
            }

            // 请求可买可卖
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_ptmc_radio) {
            mCurrentRZRQSellType = ZQRQ_PTMC;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == 6) {
                onChangeView(1,true);
                requestHoldStock(null,null);
            }

            // 请求可买可卖
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_rqmc_radio) {
            // 融券卖出，切换到可融券
            mCurrentRZRQSellType = ZQRQ_RQMC;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_KR));

            if (mViewSwitcherIndex == 1) {
                onChangeView(6,true);
                requestHoldKR();
            }

            // 请求可买可卖
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_mqhk_radio) {
            // 卖券还款，切换到持仓
            mCurrentRZRQSellType = ZQRQ_MQHK;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));

            if (mViewSwitcherIndex == 6) {
                onChangeView(1,true);
                requestHoldStock(null,null);
            }

            // 请求可买可卖
            startRequestKMSLTimer(100);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.zq_option_clear) {
            resetAll();
        } else if (i == R.id.zq_jy_iv_hq_detail) {
            // The detail page is shown only when registration does not need to be shown first. It
            // also needs a contract with a non-empty code, a non-zero market, and an entry in the
            // name table.
            if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                return;
            }
            // 跳转到行情详情页面
            if (codeInfo == null || codeInfo.ContractID.isEmpty() || codeInfo.MarketID == 0) {
                return;
            }

            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (nameTableItem == null) {
                return;
            }

            // 跳转到详情页面
            Intent intent = new Intent();
            intent.putExtra("market", nameTableItem.MarketID);
            intent.putExtra("code", nameTableItem.ContractID);
            intent.putExtra("groupflag", nameTableItem.GroupFlag);
            intent.putExtra("hideflag", "1");
            intent.putExtra("langflag", "1");
            PbUICommand command = new PbUICommand(801001, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if (i == R.id.pb_jy_zq_price_type) {// 市价类型按钮
            getTradeMarketCode();

            /**
             * 创建市价弹出窗口，创建后不再重复创建
             */
            if (null == sjPopWindow) {
                short marketid = 1020;
                if (null != currentStockRecord) {
                    marketid = currentStockRecord.MarketID;
                }
                sjPopWindow = new PbQqSJPopWindow(mActivity, this, marketid, messageHandler);
            }

            sjPopWindow.setOutsideTouchable(true);// 设置是否点击外部消失
            sjPopWindow.setFocusable(false);// 窗口设置焦点
            priceEdit.getText().toString();

            if (null != currentStockRecord) {
                sjPopWindow.resetMarket(currentStockRecord.MarketID);
            } else {
                sjPopWindow.resetMarket(0);
            }

            sjPopWindow.showAsDropDown(bottomBar, 0, 0);
        } else if (i == R.id.pb_gp_trade_sj_price_re) {
            new PbAlertDialog(getActivity()).builder().setTitle("提示")
                .setMsg("市价委托需要输入保护限价，买入申报不得高于保护限价，卖出申报不得低于保护限价")
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
        } else if (i == R.id.zq_reduceprice) {

            if (null == currentStockRecord) {
                return;
            }
            String reducepriceString;
            // The price field is the base for the step only in manual-price mode. After a quote
            // level or the chaoyi mode was picked, the step starts from the price actually used
            // for direction mMMLB. If that price is empty, nothing changes and a toast is shown.
            if (lastSelectedIndex == -1 && !isChaoYiMode) {
                reducepriceString = priceEdit.getText().toString();
            } else {
                reducepriceString = getOrderPriceText(mMMLB);
                if (reducepriceString.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // After a manual step the price is manual again, so the level selection is cleared
            // here and the chaoyi button is reset below.
            lastSelectedIndex = -1;
            reducepriceString =
                PbViewTools.getPriceByStep(reducepriceString, priceTick, false, decimalDigits);
            priceEdit.setText(reducepriceString);

            updateBuySellButton(priceEdit.getText().toString());

            //设置超一按钮
            setChaoYiBtn(-1);
            // The old available quantity was computed for the previous price, so it is cleared
            // before the delayed request fetches a new one.
            clearDisplayValues();
            startRequestKMSLTimer(100);
        } else if (i == R.id.zq_addprice) {
            if (null == currentStockRecord) {
                return;
            }
            String addpriceString;
            if (lastSelectedIndex == -1 && !isChaoYiMode) {
                addpriceString = priceEdit.getText().toString();
            } else {
                addpriceString = getOrderPriceText(mMMLB);
                if (addpriceString.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            lastSelectedIndex = -1;
            addpriceString =
                PbViewTools.getPriceByStep(addpriceString, priceTick, true, decimalDigits);

            priceEdit.setText(addpriceString);

            updateBuySellButton(priceEdit.getText().toString());

            //设置超一按钮
            setChaoYiBtn(-1);
            clearDisplayValues();

            startRequestKMSLTimer(100);
        } else if (i == R.id.zq_reduceprice_xj) {
            // 保护价格减少
            if (null == currentStockRecord) {
                return;
            }
            String reducepriceString = protectPriceEdit.getText().toString();
            // With no protect price typed yet, stepping starts from the record's price field 5
            // rather than from an empty string.
            if (TextUtils.isEmpty(reducepriceString)) {
                reducepriceString =
                    String.valueOf(PbViewTools.getPriceByFieldNo(5, currentStockRecord));
            }
            reducepriceString =
                PbViewTools.getPriceByStep(reducepriceString, priceTick, false, decimalDigits);
            protectPriceEdit.setText(reducepriceString);
        } else if (i == R.id.zq_addprice_xj) {
            if (null == currentStockRecord) {
                return;
            }
            String addpriceString = protectPriceEdit.getText().toString();
            if (TextUtils.isEmpty(addpriceString)) {
                addpriceString =
                    String.valueOf(PbViewTools.getPriceByFieldNo(5, currentStockRecord));
            }
            addpriceString = PbViewTools.getPriceByStep(addpriceString, priceTick, true, decimalDigits);

            protectPriceEdit.setText(addpriceString);
        } else if (i == R.id.zq_reduceamount) {
            if (null == currentStockRecord) {
                return;
            }
            String tmp = quantityEdit.getText().toString();
            int currentCount;

            if (tmp.length() > 0) {
                try {
                    currentCount = Integer.parseInt(tmp);
                } catch (Exception e) {
                    // Integer parsing fails on text like "150.7", so the value is parsed as a
                    // double and truncated to 150. Text that is not a number at all still throws
                    // from this fallback.
                    currentCount = (int) Double.parseDouble(tmp);
                }

                // A negative quantity is reset to 0 and not stepped.
                if (currentCount < 0) {
                    // 数量为负时重置为0
                    quantityEdit.setText("0");
                    return;
                }

                // The quantity steps by defaultCountLimit (100), with a floor of 0. For example,
                // 50 becomes 0, not -50.
                currentCount -= defaultCountLimit;

                if (currentCount < 0) {
                    currentCount = 0;
                }

                quantityEdit.setText(String.valueOf(currentCount));
            } else {
                // With an empty field, stepping down always gives 0, because -100 is clamped.
                currentCount = -defaultCountLimit;
                if (currentCount < 0) {
                    currentCount = 0;
                }
                quantityEdit.setText(String.valueOf(currentCount));
            }

        } else if (i == R.id.zq_addamount) {
            if (null == currentStockRecord) {
                return;
            }
            String tmp = quantityEdit.getText().toString();
            int currentCount;
            if (tmp.length() > 0) {
                try {
                    currentCount = Integer.parseInt(tmp);
                } catch (Exception e) {
                    currentCount = (int) Double.parseDouble(tmp);
                }
                // Stepping up has no upper bound, and an empty field starts at 100.
                currentCount += defaultCountLimit;
                quantityEdit.setText(String.valueOf(currentCount));
            } else {
                currentCount = defaultCountLimit;
                quantityEdit.setText(String.valueOf(currentCount));
            }

        } else if (i == R.id.btn_jy_zq_buy_sell_ll) {
            if (mIsBuyOrSellView) //买入
            {
                // For a margin account, only ordinary buy goes through requestStockInfo. Financed
                // buy and buy-to-return go through requestWTClick(0). A non-margin account always
                // uses requestStockInfo.
                boolean isRZRQAccount = isRZRQAccount();
                if (isRZRQAccount) {
                    if (mCurrentRZRQBuyType == ZQRQ_PTMR) {
                        // 买入
                        requestStockInfo();
                    } else {
                        // 融资融券类买入
                        requestWTClick(0);
                    }
                } else {
                    requestStockInfo();
                }
            } else {
                // 卖出
                requestWTClick(1);
            }

        } else if (i == R.id.btn_jy_zq_reset) {
            resetAll();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search list starts loading asynchronously in onCreate, so that it is ready before
        // the code input is used.
        PbNewSearchManager.getInstance().initSearchListAsync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Popups are dismissed on destroy so that no popup window outlives the fragment.
        dismissPopups();
    }


    // 取当前合约的走势数据并更新本地走势记录
    public boolean onTrendReturn() {
        ArrayList<PbTrendRecord> trendArray =
            PbHqDetailDataManager.getTrendArray(null, currentStockRecord);
        if (trendArray != null) {
            PbContractDetailUtil.changeTrendTimeZone(currentStockRecord, trendArray);
            // The trend list is replaced only when data came back. A null result leaves the old
            // points in place and returns false, so the caller does not redraw.
            trendRecords.clear();
            trendRecords.addAll(trendArray);
            return true;
        }
        return false;
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {

        if (messageHandler != null) {
            messageHandler.post(new Runnable() {

                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {

                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void onHQDetailDataResult(final ArrayList<PbCodeInfo> arrays, final int reqID) {
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {

                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onHQTrendDataResult(final ArrayList<PbCodeInfo> codeInfos, final int reqID) {
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (PbCodeInfo obj : codeInfos) {
                        if (null != PbZQTradeBuyFragment.getCurrentOption2(PbZQTradeBuyFragment.this)) {
                            if (obj.MarketID == PbZQTradeBuyFragment.getCurrentOption2(PbZQTradeBuyFragment.this).MarketID
                                    && obj.ContractID.equals(PbZQTradeBuyFragment.getCurrentOption2(PbZQTradeBuyFragment.this).ContractID)) {
                                // The trend view is redrawn only when the flipper is on the trend
                                // page (3) and new trend points were loaded. The loop stops at the
                                // first code that matches the current contract.
                                if ((PbZQTradeBuyFragment.getSwitchMode(PbZQTradeBuyFragment.this) == 3) && onTrendReturn()) {
                                    // 设置走势点,刷新走势
                                    if (null != PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this)) {
                                        PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this).updateData();
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeInfos, final int reqID, final int nFunctionNo, final int nSize, final JSONObject jData) {
        // A null list means nothing is matched. It is checked before posting because the posted
        // runnable iterates and modifies this list.
        if (codeInfos == null) {
            return;
        }

        if (messageHandler != null) {
            messageHandler.post(new Runnable() {

                @Override
                public void run() {
                    //刷新数据
                    PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
                    // With no current trade data there is nothing to refresh, and the later
                    // GetDRWT_CD call would have no object to run on, so the whole update stops
                    // here.
                    if (jyDataManager.getCurrentTradeData() == null) {
                        return;
                    }
                    if (PbZQTradeBuyFragment.getSwitchMode(PbZQTradeBuyFragment.this) == 4
                            && null != PbZQTradeBuyFragment.getSelfChooseView(PbZQTradeBuyFragment.this)) {
                        PbZQTradeBuyFragment.getSelfChooseView(PbZQTradeBuyFragment.this).updateData();
                    }

                    if (PbZQTradeBuyFragment.getSwitchMode(PbZQTradeBuyFragment.this) == 1) {
                        updateChiCang(false);
                    }

                    // 刷新Top行情数据
                    PbStockRecord record = new PbStockRecord();
                    // The top quote row is refreshed only when a current contract exists and
                    // getHQData filled the new record. Otherwise the previous stockRecord stays in
                    // place.
                    if (null != PbZQTradeBuyFragment.getCurrentOption2(PbZQTradeBuyFragment.this)
                            && PbHQDataManager.getInstance().getHQData(record,
                            PbZQTradeBuyFragment.getCurrentOption2(PbZQTradeBuyFragment.this).MarketID,
                            PbZQTradeBuyFragment.getCurrentOption2(PbZQTradeBuyFragment.this).ContractID,
                            PbZQTradeBuyFragment.getCurrentOption2(PbZQTradeBuyFragment.this).GroupFlag)) {
                        PbZQTradeBuyFragment.setStockRecord(PbZQTradeBuyFragment.this, record);
                        updateHQView("", false, true);

                        PbZQTradeBuyFragment.refreshTradeInfo(PbZQTradeBuyFragment.this);
                    }

                    ArrayList drwtCDArray = jyDataManager.getCurrentTradeData().GetDRWT_CD();
                    if (drwtCDArray == null) {
                        return;
                    }

                    for (int i = 0; i < drwtCDArray.size(); i++) {
                        JSONObject drwtCurrent = (JSONObject) drwtCDArray.get(i);
                        String mmlb = drwtCurrent.getAsString("54");
                        String wth = drwtCurrent.getAsString("63");

                        // 由交易市场代码换算行情市场和代码
                        int hqMarketID;
                        StringBuffer buffer = new StringBuffer();
                        // Converts the order's trade-side fields "54" and "63" into a quote market
                        // ID (the return value) and a quote contract code (written into buffer),
                        // so the order can be matched against the pushed quote list.
                        hqMarketID = PbTradeData.getGPHQMarketAndCodeFromTradeMarketAndCode(mmlb, wth, buffer, new StringBuffer());
                        // Walks backwards so that removing index j does not shift the entries
                        // still to be visited.
                        for (int j = codeInfos.size() - 1; j >= 0; j--) {
                            PbCodeInfo pbCodeInfo = codeInfos.get(j);
                            // Matching needs the same market ID and a case-insensitive code match.
                            // Null entries in the pushed list are skipped, not treated as errors.
                            if (pbCodeInfo == null || pbCodeInfo.MarketID != hqMarketID || !pbCodeInfo.ContractID.equalsIgnoreCase(buffer.toString())) {
                                continue;
                            }
                            PbStockRecord model = new PbStockRecord();

                            if (PbHQDataManager.getInstance().getHQData(model, (short) hqMarketID, buffer.toString(), 0)) {
                                // 判断该委托是否满足提交条件
                                long refreshTime = PbZQTradeBuyFragment.computeCloseWtValue(PbZQTradeBuyFragment.this, drwtCurrent, model);
                                // A positive value means this order meets its submit condition.
                                // The value is stored as the last refresh time and one order is
                                // submitted, and the whole pass ends there, so at most one order
                                // is submitted per quote push.
                                if (refreshTime > 0) {
                                    PbZQTradeBuyFragment.setLastRefreshTime(PbZQTradeBuyFragment.this, refreshTime);
                                    PbZQTradeBuyFragment.submitOrder(PbZQTradeBuyFragment.this);
                                    return;
                                }
                            }
                            // A matched code that did not trigger a submit is dropped from
                            // codeInfos, which the caller passed in, so later orders in the same
                            // pass cannot match it again. The break stops the scan at the first
                            // match.
                            codeInfos.remove(j);
                            break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 重新切换到当前界面
            PbCodeInfo option = PbGlobalData.getInstance().getCurrentOption();
            if (null != option) {
                if (null != codeInfo) {
                    // If the global current option is now a different contract, the remembered
                    // option index is cleared so it is not applied to the wrong contract.
                    if (!(option.ContractID.equalsIgnoreCase(codeInfo.ContractID) && option.MarketID == codeInfo.MarketID)) {
                        mSelectedOptionIndex = -1;
                    }
                }
            }
            // When shown again, the screen reloads its data in this order: account list, local
            // data, then views, and after that the fund, holding and same-day order requests go
            // out.
            loadGdzhList();
            updateAllData();
            updateAllView();
            requestZJ(); // 刷新资金数据
            requestHoldStock(null, null); // 刷新持仓
            requestDRWT(); // 刷新当日委托数据

            // 请求行情
            subscribeQuotes(codeInfo, null);
            // The trade data manager sends its replies to this fragment's handler again once the
            // fragment is visible.
            PbJYDataManager.getInstance().setHandler(messageHandler);

            refreshOrderCountInput();
        } else {
            dismissPopups();
        }

    }

    @Override
    public void onResume() {
        //如果当前fragment是隐藏状态，不处理回调
        if (!isHidden()) {
            PbCodeInfo option = PbGlobalData.getInstance().getCurrentOption();
            if (null != option) {
                if (null != codeInfo) {
                    if (!(option.ContractID.equalsIgnoreCase(codeInfo.ContractID) && option.MarketID == codeInfo.MarketID)) {
                        mSelectedOptionIndex = -1;
                    }
                }
            }
            loadGdzhList();
            updateAllData();
            updateAllView();
            requestZJ(); // 刷新资金数据
            requestHoldStock(null, null); // 刷新持仓
            requestDRWT(); // 刷新当日委托数据

            // 请求行情
            subscribeQuotes(codeInfo, null);
            resetKeyBoard();
            PbJYDataManager.getInstance().setHandler(messageHandler);

            refreshOrderCountInput();
            // Trend data is requested on resume only while the trend page (3) is on screen.
            if (3 == mViewSwitcherIndex) {
                requestTrend();
            }
        }

        // super.onResume runs after the refresh, and it runs whether or not the fragment is
        // hidden.
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // The event is passed to the gesture detector and also to the flipper's first child.
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        gestureDetector.onTouchEvent(event);

        View view = viewFlipper.getChildAt(0);
        if (view != null) {
            view.dispatchTouchEvent(event);
        }
        return false;
    }
}
