package com.galrero.fenrira.trade;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.ToastUtils;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbMyOverScrollFrame;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeViewPager;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollViewHelper;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQNewTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener, ReferenceHandlerInterface,
        PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {

    private static final int DEFAULT_PRICE_DECIMAL = 4;

    private PbQQCodePriceKeyBoard priceKeyBoard;
    private int defaultPageId;//默认页面id
    private int currentPageId;
    private boolean isFromHQDetail;
    private PbOptionTradeViewPager tradeViewPager;
    private int[] requestCodes;
    private View bdViewQ;
    private int[] countArray;
    private ArrayList<PbCodeInfo> optionList;//期权列表
    private PbAutoScaleTextView bidPriceText;
    private PbAutoScaleTextView askPriceText;
    private char bdSideFlag;
    private Dialog progressDialog;
    public ArrayList<Integer> mKJFSRequestCodeArray;
    public PbTradeLocalRecord mTradeRecord_KC;
    public PbTradeLocalRecord mTradeRecord_PC;
    public ArrayList<String> mTradeWTBHArray;
    public ArrayList<Integer> mWTRequestCodeArray;
    private TextView contractText;
    private TextView lastPriceText;
    private TextView buyCountView;
    private View topContainer;
    private TextView sellCountView;
    private TextView[] modeButtons;
    private PbMyOverScrollFrame overScrollFrame;
    //持仓汇总
    private TextView buyTotalView;
    private PbQqSJPopWindow sjPopWindow;
    private View contentDivider;
    private TextView sellTotalView;
    private View bottomDivider;
    private JSONObject holdStockJson;
    private PbOverScrollViewHelper overScrollHelper;
    private TextView balanceLabel;
    private boolean autoPrice = true;
    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord currentOptionData = null;
    private PbStockRecord currentStockData = null;//当前行情记录
    private boolean bdLocked = false;
    private float priceStep = 0.0001f;
    private int amountStep = 1;
    private Timer mQuoteTimer = null;
    private PbStockRecord preOptionData = null;
    private PbStockRecord mNextOptionRecord = null;
    private int priceModeIndex = -1;
    private boolean adjustPriceEnabled = false;


    /*按报价方式取价格，开启调整时按设置的跳数调整*/
    private String getAdjustedPrice(int myPriceIndex, PbStockRecord stockRecord, char side, boolean isQbpcOrKjfs) {
        // The tick count is read from settings on every call, so a settings change applies to the
        // next price without reloading the fragment. A non-numeric value goes through
        // PbSTD.StringToInt, so it should never be trusted to widen the price.
        String adjustPriceRate = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");
        String price = "";
        // The order of cases follows the price-mode index. Modes 0–2 pick a side-dependent quote
        // and may shift it by ticks. Modes 3 and 4 return a fixed field with no adjustment. Any
        // other index returns an empty string.
        switch (myPriceIndex) {
            case 0:
                // Side '1' takes field 72 and shifts it down; the other side takes field 73 and
                // shifts it up. Mode 2 uses the same two fields with the sides swapped.
                if (side == '1') {
                    price = PbViewTools.getStringByFieldID(stockRecord, 72);
                    if (adjustPriceEnabled) {
                        // The shift is priceStep times the configured tick count. For example, a
                        // step of 0.0001 with a setting of "3" moves the price by 0.0003. The
                        // result is then snapped to a multiple of priceStep at getPriceDecimal()
                        // places.
                        price = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(adjustPriceRate),
                                false, getPriceDecimal()), "" + priceStep, getPriceDecimal());
                    }
                } else {
                    price = PbViewTools.getStringByFieldID(stockRecord, 73);
                    if (adjustPriceEnabled) {
                        price = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(adjustPriceRate),
                                true, getPriceDecimal()), "" + priceStep, getPriceDecimal());
                    }
                }
                break;
            case 1:
                // Mode 1 reads field 5 for both sides; only the direction of the tick shift
                // depends on side.
                price = PbViewTools.getStringByFieldID(stockRecord, 5);
                if (side == '1') {
                    if (adjustPriceEnabled) {
                        price = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(adjustPriceRate),
                                false, getPriceDecimal()), "" + priceStep, getPriceDecimal());
                    }
                } else {
                    if (adjustPriceEnabled) {
                        price = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(adjustPriceRate),
                                true, getPriceDecimal()), "" + priceStep, getPriceDecimal());
                    }
                }
                break;
            case 2:
                if (side == '1') {
                    price = PbViewTools.getStringByFieldID(stockRecord, 73);
                    if (adjustPriceEnabled) {
                        price = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(adjustPriceRate),
                                false, getPriceDecimal()), "" + priceStep, getPriceDecimal());
                    }
                } else {
                    price = PbViewTools.getStringByFieldID(stockRecord, 72);
                    if (adjustPriceEnabled) {
                        price = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(adjustPriceRate),
                                true, getPriceDecimal()), "" + priceStep, getPriceDecimal());
                    }
                }
                break;
            case 3:
                price = PbViewTools.getStringByFieldID(stockRecord, 70);
                break;
            case 4:
                price = PbViewTools.getStringByFieldID(stockRecord, 71);
                break;
            default:
                break;
        }
        return price;
    }

    private void refreshCurrentPage() {
        showPageByNum(getCurrentPageNum());
    }

    /*更新可委托数量*/
    private void updateCountViews(int[] nkmsl) {
        // Buy and sell quantities are gated by their own order price. A side with no usable price
        // ("--" or "0") always shows 0, even when a quantity is available.
        String buyPrice = getOrderPrice('0');
        String sellPrice = getOrderPrice('1');
        // A negative entry leaves that view unchanged rather than showing it. Only indices 0 and 2
        // are read, so the caller must pass an array of at least three entries.
        if (nkmsl[0] >= 0) {
            String countStr = String.valueOf(nkmsl[0]);
            if (!buyPrice.equalsIgnoreCase("--") && !buyPrice.equalsIgnoreCase("0")) {
                buyCountView.setText(countStr);
            } else {
                buyCountView.setText("0");
            }
            // While bdLocked is set, the buy count is forced to 0 after the price check,
            // overriding any quantity shown above.
            if (bdLocked) {
                buyCountView.setText("0");
            }
        }
        if (nkmsl[2] >= 0) {
            String countStr = String.valueOf(nkmsl[2]);
            if (!sellPrice.equalsIgnoreCase("--") && !sellPrice.equalsIgnoreCase("0")) {
                sellCountView.setText(countStr);
            } else {
                sellCountView.setText("0");
            }
        }
    }

    public static View getRootView(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewQ;
    }

    private short getPriceDecimal() {
        PbStockRecord optionData = this.currentOptionData;
        // This falls back to 4 decimals when no option is selected, the same value as
        // DEFAULT_PRICE_DECIMAL.
        if (optionData == null) {
            return 4;
        }
        return optionData.PriceDecimal;
    }

    /*更新持仓汇总*/
    private void updateTotals() {
        // Totals keep their previous text when no option is selected or the hold data has no
        // "data" array.
        if (currentOptionData == null) {
            return;
        }
        ArrayList holdDataArray = (JSONArray) getHoldStockData().get("data");
        if (holdDataArray == null) {
            return;
        }
        int buyTotal = 0;
        int sellTotal = 0;
        for (int index = 0; index < holdDataArray.size(); index++) {
            JSONObject holdObj = (JSONObject) holdDataArray.get(index);
            String marketCode = holdObj.getAsString("54");
            String contractCode = holdObj.getAsString("63");
            // Positions arrive in trade market/code form. They are converted to quote form so they
            // can be compared with the current option's HQRecord; a code mismatch in either form
            // skips the row.
            StringBuffer hqContractCode = new StringBuffer();
            short hqMarketCode = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractCode, hqContractCode, null);
            String hqCode = hqContractCode.toString();
            PbHQRecord record = currentOptionData.HQRecord;
            if (record != null && record.MarketID == hqMarketCode && record.ContractID.equalsIgnoreCase(hqCode)) {
                // Field 112 selects the side: 0 counts toward the sell total and anything else
                // toward the buy total. Field 125 equal to 1 marks the row as covered.
                float side = PbSTD.StringToValue(holdObj.getAsString("112"));
                float covered = PbSTD.StringToValue(holdObj.getAsString("125"));
                boolean isSideZero = side == 0.0F;
                boolean isCovered = covered == 1.0F;
                String holdableVolume = getHoldableVolume(holdObj);
                // When bdLocked is set, only covered rows with a non-zero side are counted, and
                // all of them go into buyTotal. Otherwise covered rows are skipped entirely.
                if (bdLocked) {
                    if (isSideZero || !isCovered) {
                        continue;
                    }
                    buyTotal += PbSTD.StringToInt(holdableVolume);
                } else {
                    if (isCovered) {
                        continue;
                    }
                    if (isSideZero) {
                        sellTotal += PbSTD.StringToInt(holdableVolume);
                        continue;
                    }
                    buyTotal += PbSTD.StringToInt(holdableVolume);
                }
            }
        }
        buyTotalView.setText("" + buyTotal);
        sellTotalView.setText("" + sellTotal);
        // The ping counts are refreshed from the same totals so they never lag behind the
        // displayed sums.
        updatePingCounts(buyTotal, sellTotal);
    }

    @Override
    public void cancelListState() {
        // Resetting here lets the next quote update re-derive the price automatically, and the 'V'
        // flag clears the chosen side.
        autoPrice = true;
        bdSideFlag = 'V';
        PbOptionTradeViewPager pager = tradeViewPager;
        if (pager != null) {
            Fragment currentHandler = pager.getCurrentHandler();
            // The reset is forwarded only when the visible page implements the bridge; other pages
            // keep their list state.
            if (currentHandler instanceof PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge) {
                ((PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge) currentHandler).cancelListState();
                PbGlobalData.getInstance().setSelectRecordFormType(111);
            }
        }
    }

    public void clearOptionViews() {
        resetOptionViews();
    }

    public void dissmissProgress() {
        Timer timer = mQuoteTimer;
        if (timer != null) {
            timer.cancel();
        }
        Dialog dialog = this.progressDialog;
        // The quote timer is cancelled first so it cannot fire against a dialog that is already
        // gone. The field is nulled so a later call is a no-op.
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.cancel();
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    public void dissmissProgressIfShowingHint() {
        Timer timer = mQuoteTimer;
        if (timer != null) {
            timer.cancel();
        }
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.cancel();
            this.progressDialog.dismiss();
            this.progressDialog = null;
            // The toast appears only if the dialog was still showing, meaning no response arrived
            // before the timeout path ran.
            ToastUtils.showToast("\u59d4\u6258\u54cd\u5e94\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u67e5\u770b\u59d4\u6258");
        }
    }

    @Override
    public Handler getBaseHandler() {
        return mBaseHandler;
    }

    @Override
    public PbCodeInfo getCurrentOptionCodeInfo() {
        return currentCodeInfo;
    }

    @Override
    public PbStockRecord getCurrentOptiondata() {
        return currentOptionData;
    }

    @Override
    public PbStockRecord getCurrentStockdata() {
        return currentStockData;
    }

    @Override
    public boolean getIsFromHQDetail() {
        return isFromHQDetail;
    }

    @Override
    public PbStockRecord getNextOptionData() {
        return mNextOptionRecord;
    }

    public PbOverScrollViewHelper getOverScrollHelper() {
        // The helper is created lazily on first request and reused afterwards.
        if (overScrollHelper == null) {
            overScrollHelper = new PbOverScrollViewHelper();
        }
        return overScrollHelper;
    }

    public View[] getOverScrollListViewAssociateViews() {
        return new View[]{topContainer, overScrollFrame, contentDivider, bottomDivider};
    }

    @Override
    public PbStockRecord getPreOptionData() {
        return preOptionData;
    }

    /*隐藏软键盘，并阻止输入框获得焦点时弹出*/
    public void hideSoftInput(EditText ed) {
        hideSoftInputMethod(ed);
        // Mode 3 is the hidden-state soft input mode, so the window does not raise the keyboard on
        // its own.
        mActivity.getWindow().setSoftInputMode(3);
        int sdkInt = Build.VERSION.SDK_INT;
        String methodName;
        // The method name depends on the API level: API 16+ uses the public setter, 14–15 use the
        // older name. Below 14 neither exists, so input type 0 is used to suppress the keyboard
        // instead.
        if (sdkInt >= 16) {
            methodName = "setShowSoftInputOnFocus";
        } else if (sdkInt >= 14) {
            methodName = "setSoftInputShownOnFocus";
        } else {
            methodName = null;
        }
        if (methodName == null) {
            ed.setInputType(0);
        } else {
            try {
                Method method = EditText.class.getMethod(methodName, boolean.class);
                method.setAccessible(true);
                method.invoke(ed, Boolean.FALSE);
            } catch (NoSuchMethodException e) {
                ed.setInputType(0);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public void hideSoftInputMethod(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService("input_method");
        if (inputMethodManager.isActive()) {
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard the user opened
            // explicitly is not forced closed.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 2);
        }
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            PbCodeInfo info = new PbCodeInfo();
            String stockCode = arguments.getString("STOCK_CODE");
            short stockMarket = arguments.getShort("STOCK_MARKET");
            // The code is taken only when it is present with a positive market. Otherwise an empty
            // PbCodeInfo is still set as the current option, which clears any previous selection.
            if (stockCode != null && stockMarket > 0) {
                info.MarketID = arguments.getShort("STOCK_MARKET");
                info.ContractID = arguments.getString("STOCK_CODE");
                isFromHQDetail = true;
            }
            int pageId = arguments.getInt("PageId");
            // The page is shown from the arguments before the page ids below are reset to 802201,
            // so tradeViewPager must already exist when initData runs.
            tradeViewPager.showFragment(getPageIndex(pageId));
            PbGlobalData.getInstance().setCurrentOption(info);
        }
        // The request-code arrays and holders are recreated on every initData, which drops any
        // pending request codes and order numbers. The trade records are only created when absent,
        // so they survive.
        requestCodes = new int[20];
        mWTRequestCodeArray = new ArrayList<>();
        mKJFSRequestCodeArray = new ArrayList<>();
        countArray = new int[4];
        holdStockJson = new JSONObject();
        defaultPageId = 802201;
        currentPageId = 802201;
        mPagerId = 802201;
        if (mTradeRecord_PC == null) {
            mTradeRecord_PC = new PbTradeLocalRecord();
        }
        if (mTradeRecord_KC == null) {
            mTradeRecord_KC = new PbTradeLocalRecord();
        }
        mTradeWTBHArray = new ArrayList<>();
        optionList = new ArrayList<>();
        // The quantity step comes from user settings and defaults to 1.
        amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1);
        // Measuring with unspecified specs gives the pager a size before the first page is shown.
        tradeViewPager.measure(0, 0);
        showPageByNum(getCurrentPageNum());
        super.initData();
    }
}
