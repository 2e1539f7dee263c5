package com.galrero.fenrira.trade;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.trade.adapter.PbFastSearchAdapter;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener
{
    public View mView;
    private JSONObject holdStock, holdCopy, holdResult;

    public ArrayList<PbStockSearchDataItem> searchItems;
    public ArrayList<PbStockSearchDataItem> mSearchItems;
    private ImageView arrowImage;
    private TextView infoText;
    private TextView floatProfitView;
    private TextView kyView;
    private TextView availableView;

    private TextView buyTextView;
    private RadioGroup viewChooseGroup;
    private RadioGroup goldModeGroup, deferredModeGroup;
    private RadioButton buyRadio, buyAtMarketRadio, mRadioLimitPrice,defaultRadio,limitPriceRadio;
    private EditText priceEdit, countEdit;
    private View buyInOpenButton;
    private TextView askPriceView;
    private TextView sellPriceView;
    private View contentView;
    private TextView profitText;
    private TextView downMinView2;
    public View buttonLayout2;
    private PbAutoScaleTextView priceText;
    private TextView downLimitText, maxSellText,buyCloseCountView , buyCount;
    public ViewFlipper contentFlipper;
    private ImageView arrowImage2;

    public LinearLayout contentLayout;

    private View BuyPanel, CancelPanel, entrustPanel;
    private View addPriceButton, addAmountButton;
    private View priceTypeView;
    private EditText countEditText, stopLossEdit;
    private ImageView clearImage;

    private TextView changeText, availableText, buyLabel;
    private TextView askPriceText;
    private TextView sellPriceText;
    private TextView typeChooseText;

    private PbQhCCView ccView;

    private TextView availableLabel;

    private TextView[] labelViews;
    private TextView[] amountViews;

    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbCodeInfo> codeList;

    private int buyModeCode = 201, detailRequestCode = 203;
    private static final String LABEL_TEXT = "超一";
    private static final int STATE_7 = 7;
    private static final int STATE_11 = 11;
    private float priceStep = 0.0001f;
    private int priceDecimals = 4;
    private int amountStep = 1;
    private int selectedIndex = -1;
    private int chooseCount = 0;
    public int defaultVolumeLimit = 25 - 5;
    private int wtPriceMode = -1;
    private boolean chaoYiChanged = false;

    private int currentPage = 1;

    private boolean chaoYiEnabled = false;
    private PbCodeInfo codeInfo2 = null;
    private PbStockRecord stockRecord = null;

    private int pageSize = 15;

    @Override
    public View initView()
    {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_gjs_order_frag, null);

        buyTextView = (TextView)mView.findViewById(R.id.gjs_jy_option_choose);
        buyTextView.setOnClickListener(this);

        priceText = (PbAutoScaleTextView)mView.findViewById(R.id.gjs_jy_tv_stock_name);

        viewChooseGroup = (RadioGroup)mView.findViewById(R.id.pb_gjs_xd_viewchoose);
        viewChooseGroup.setOnCheckedChangeListener(this);
        arrowImage = (ImageView)mView.findViewById(R.id.zq_jy_iv_hq_detail);
        arrowImage.setOnClickListener(this);
        contentLayout = (LinearLayout)mView.findViewById(R.id.qq_jy_up);

        searchItems = new ArrayList<>();
        mSearchItems = new ArrayList<>();
        // Login type "8" selects the search codes used here; only codes whose trade code and
        // market match a tradable item of the current account are copied into mSearchItems.
        ArrayList<PbStockSearchDataItem> searchItems1 = PbGlobalData.getInstance()
                .getSearchCodeArrayByLoginType("8");
        PbTradeData curTD = PbJYDataManager.getInstance().getCurrentTradeData();
        if(null != curTD){
            ArrayList<PbTradeDataItem> optItems = curTD.getCanTradeOptionList();
            // With no tradable items the filtered list stays empty and no mapping is done.
            if(optItems == null || optItems.isEmpty()){
                //没有交易数据不要请求
            }else{
                for(int i = 0; i < searchItems1.size(); i++){
                    PbStockSearchDataItem dataItem = searchItems1.get(i);
                    String code = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(dataItem.code, dataItem.extcode, dataItem.market);
                    String market = PbTradeData.GetTradeMarketFromHQMarket(dataItem.market, 0);
                    for(int j = 0; j < optItems.size(); j++){
                        PbTradeDataItem optItem = optItems.get(j);
                        // Matching ignores case on both code and market, and each search item is
                        // added at most once because the inner loop breaks on the first match.
                        if(code.equalsIgnoreCase(optItem.tradeCode) && market.equalsIgnoreCase(optItem.tradeMarket)){
                            mSearchItems.add(dataItem);
                            break;
                        }
                    }
                }
            }

        }
        new PbFastSearchAdapter(mActivity, searchItems, mSearchItems, messageHandler);

        this.getResources().getDimensionPixelSize(
                R.dimen.pb_trade_search_result_item_height);

        clearImage = (ImageView)mView.findViewById(R.id.gjs_option_clear);
        clearImage.setOnClickListener(this);

        BuyPanel = mView.findViewById(R.id.qq_reduceprice);
        BuyPanel.setOnClickListener(this);

        addPriceButton = mView.findViewById(R.id.qq_addprice);
        addPriceButton.setOnClickListener(this);

        addAmountButton = mView.findViewById(R.id.qq_addamount);
        addAmountButton.setOnClickListener(this);

        entrustPanel = mView.findViewById(R.id.qq_reduceamount);
        entrustPanel.setOnClickListener(this);

        changeText = (TextView)mView.findViewById(R.id.zqdownmin);
        availableText = (TextView) mView.findViewById(R.id.zqupmin);

        typeChooseText = (TextView)mView.findViewById(R.id.tv_pb_jy_type_choose);

        priceEdit = (EditText)mView.findViewById(R.id.pb_qq_price);
        countEdit = (EditText)mView.findViewById(R.id.pb_qq_amount);

        buyLabel = (TextView)mView.findViewById(R.id.pb_kbuy_tv);
        maxSellText = (TextView)mView.findViewById(R.id.pb_ksell_tv);
        askPriceText = (TextView)mView.findViewById(R.id.pb_kbuyp_tv);
        sellPriceText = (TextView)mView.findViewById(R.id.pb_ksellp_tv);

        availableLabel = (TextView)mView.findViewById(R.id.qh_jy_max_buy_amount);
        downLimitText = (TextView)mView.findViewById(R.id.qh_jy_max_sell_amount);

        /**
         * 买平
         */
        buyCount = (TextView)mView.findViewById(R.id.qh_jy_max_buyping_amount);

        /**
         * 卖平
         */
        buyCloseCountView = (TextView)mView.findViewById(R.id.qh_jy_max_sellping_amount);
        countEditText = (EditText)mView.findViewById(R.id.pb_zy);
        stopLossEdit = (EditText)mView.findViewById(R.id.pb_zs);

        /**
         *买开
         */
        buyInOpenButton = mView.findViewById(R.id.order_buy_in_open);
        buyInOpenButton.setOnClickListener(this);

        contentView = mView.findViewById(R.id.order_sell_in_open);
        contentView.setOnClickListener(this);

        askPriceView = (TextView)mView.findViewById(R.id.tv_order_buy_open);
        sellPriceView = (TextView)mView.findViewById(R.id.tv_order_sell_open);

        profitText = (TextView)mView.findViewById(R.id.zqupmin2);
        downMinView2 = (TextView)mView.findViewById(R.id.zqdownmin2);
        buttonLayout2 = mView.findViewById(R.id.jy_laybtn2);

        goldModeGroup = (RadioGroup)mView.findViewById(R.id.pb_gjs_xd_xh_viewchoose);
        goldModeGroup.setOnCheckedChangeListener(this);

        buyAtMarketRadio = (RadioButton)mView.findViewById(R.id.pb_gjs_xhmr_radio);
        defaultRadio = (RadioButton)mView.findViewById(R.id.pb_gjs_xhmc_radio);
        deferredModeGroup = (RadioGroup)mView.findViewById(R.id.pb_gjs_xd_yq_viewchoose);
        deferredModeGroup.setOnCheckedChangeListener(this);

        limitPriceRadio = (RadioButton)mView.findViewById(R.id.pb_gjs_yqzd_radio);
        buyRadio = (RadioButton)mView.findViewById(R.id.pb_gjs_wd_radio);
        mRadioLimitPrice = (RadioButton)mView.findViewById(R.id.pb_gjs_cc_radio);

        CancelPanel = mView.findViewById(R.id.pb_jy_qq_price_type);
        CancelPanel.setOnClickListener(this);

        arrowImage2 = (ImageView)mView.findViewById(R.id.pb_order_fok);
        priceTypeView = mView.findViewById(R.id.pb_jy_qq_price_type);
        View view = mView.findViewById(R.id.img_choose_option);
        view.setVisibility(View.GONE);

        contentFlipper = (ViewFlipper)mView.findViewById(R.id.pb_qq_xd_flipper);
        contentFlipper.setOnTouchListener(this);
        contentFlipper.setLongClickable(true);

        // 持仓
        if(ccView == null)
        {
            ccView = new PbQhCCView(mActivity, messageHandler);
        }

        contentFlipper.addView(ccView);

        infoText = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc);
        floatProfitView = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc_amount);
        kyView = (TextView) mView.findViewById(R.id.pb_jy_zq_ky);
        availableView = (TextView) mView.findViewById(R.id.pb_jy_zq_ky_amount);

        labelViews = new TextView[]{infoText, kyView};
        amountViews = new TextView[]{floatProfitView,availableView};

        // init
        mBaseHandler = messageHandler;

        resetOptionState();

        initCodeKeyBoard();
        // init
        resetPriceLabels();

        updateHoldCounts();

        setInitPriceAndVolume();

        // Enabled only after the initial price and volume are set, so those calls run with the
        // feature still off.
        chaoYiEnabled = true;

        return mView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // buyModeCode 200-202 follows the spot radio buttons; buy mode enables only the buy button
        // and sell mode only the sell button, so only one side can be placed.
        if (checkedId == R.id.pb_gjs_xhzd_radio)
        {
            buyModeCode = 200;
        }
        else if (checkedId == R.id.pb_gjs_xhmr_radio)
        {
            buyModeCode = 201;

            buyInOpenButton.setEnabled(true);
            contentView.setEnabled(false);
        }
        else if (checkedId == R.id.pb_gjs_xhmc_radio)
        {
            buyModeCode = 202;

            buyInOpenButton.setEnabled(false);
            contentView.setEnabled(true);
        }
        else if (checkedId == R.id.pb_gjs_yqzd_radio)
        {
            // detailRequestCode 203-205 follows the deferred radio buttons, and each change
            // reloads the hold counts for that mode.
            detailRequestCode = 203;
            updateHoldCounts();
        }
        else if (checkedId == R.id.pb_gjs_yqkc_radio)
        {
            detailRequestCode = 204;
            updateHoldCounts();
        }
        else if (checkedId == R.id.pb_gjs_yqpc_radio)
        {
            detailRequestCode = 205;
            updateHoldCounts();
        }
        else if (checkedId == R.id.pb_gjs_wd_radio)
        {
            // The last group of buttons selects flipper pages 0 to 4 in order.
            onChangeView(0, true);
        }
        else if (checkedId == R.id.pb_gjs_cc_radio)
        {
            onChangeView(1, true);
        }
        else if (checkedId == R.id.pb_gjs_kc_radio)
        {
            onChangeView(2, true);
        }
        else if (checkedId == R.id.pb_gjs_zs_radio)
        {
            onChangeView(3, true);
        }
        else if (checkedId == R.id.pb_gjs_zx_radio)
        {
            onChangeView(4, true);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.gjs_jy_option_choose)
        {
            showChooseOptionPopupWindow();
        }
        else if(id == R.id.pb_jy_qq_price_type) {
            // no action for the price type view
        }
        else if(id == R.id.qq_reduceprice)
        {
            if (stockRecord == null)
            {
                return;
            }

            String priceStr ="";
            // Manual mode (-1) with the label unchanged steps from the typed price; otherwise the
            // step starts from the price the current quote mode stands for, and an empty result
            // aborts with a message rather than stepping from nothing.
            if(wtPriceMode == -1 && !chaoYiChanged){
                priceStr = priceEdit.getText().toString();
            }else{
                priceStr = getStepPriceText('0', false);
                if(priceStr.isEmpty()){
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The price is stepped down by one price step and formatted to priceDecimals places,
            // e.g. 4.5000 becomes 4.4999 with the default step 0.0001. Afterwards the mode is
            // forced back to manual so the edited price is the one sent.
            priceStr = PbViewTools.getPriceByStep(priceStr, priceStep, false, priceDecimals);
            priceEdit.setText(priceStr);
            wtPriceMode = -1;

            setChaoYiBtn(wtPriceMode);

            updateOrderPriceBtn();
            resetPriceLabels();
            // Entering a new price restarts the request for the maximum order quantity, because
            // that quantity depends on the price.
            startRequestKMSLTimer(100);
        }
        else if(id == R.id.qq_addprice)
        {
            if (stockRecord == null)
            {
                return;
            }

            String priceStr ="";
            if(wtPriceMode == -1 && !chaoYiChanged){
                priceStr = priceEdit.getText().toString();
            }else{
                // Same as price down, but steps from the other side of the quote and increases by
                // one price step.
                priceStr = getStepPriceText('1', true);
                if(priceStr.isEmpty()){
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            priceStr = PbViewTools.getPriceByStep(priceStr, priceStep, true, priceDecimals);
            priceEdit.setText(priceStr);

            wtPriceMode = -1;
            setChaoYiBtn(wtPriceMode);

            updateOrderPriceBtn();
            resetPriceLabels();
            startRequestKMSLTimer(100);
        }
        else if(id == R.id.qq_reduceamount)
        {
            if (stockRecord == null)
            {
                return;
            }

            String str = countEdit.getText().toString();

            if (str.length() > 0)
            {
                int iValue = 0;
                try
                {
                    // Quantities typed with a decimal point fail the integer parse and are
                    // truncated instead, e.g. "3.7" becomes 3. Text that is not a number at all
                    // throws from the second parse.
                    iValue = Integer.parseInt(str);
                }
                catch (Exception e)
                {
                    iValue = (int)Double.parseDouble(str);
                }

                // A negative count is reset to zero instead of being stepped.
                if (iValue < 0)
                {
                    countEdit.setText("0");
                    return;
                }

                iValue -= amountStep;

                // Stepping down stops at zero, so the count never goes negative.
                if (iValue < 0)
                {
                    iValue = 0;
                }

                countEdit.setText(String.valueOf(iValue));
            }
        }
        else if(id == R.id.qq_addamount)
        {
            if (stockRecord == null)
            {
                return;
            }

            String str = countEdit.getText().toString();

            if (str.length() > 0)
            {
                int iValue = 0;
                try
                {
                    iValue = Integer.parseInt(str);
                }
                catch (Exception e)
                {
                    iValue = (int)Double.parseDouble(str);
                }

                // There is no upper bound here; increasing the count can go past any limit the
                // order side enforces.
                iValue += amountStep;
                countEdit.setText(String.valueOf(iValue));

            }
        }
        else if(id == R.id.order_buy_in_open)
        {
            requestWTClick(100);
        }
        else if (id == R.id.order_sell_in_open)
        {
            requestWTClick(101);
        }
        else if(id == R.id.zq_jy_iv_hq_detail){
            // 跳行情五档页
            if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                return;
            }
            // Jumping to the quote detail page needs a selected contract with a non-empty code and
            // a non-zero market; otherwise the tap is ignored.
            if(codeInfo2 == null || codeInfo2.ContractID == null|| codeInfo2 == null || codeInfo2.ContractID.isEmpty()
                    || codeInfo2.MarketID == 0){
                return;
            }
            PbHQDataManager DataManager = PbHQDataManager.getInstance();
            PbNameTableItem item = DataManager.getNameTableItem(codeInfo2.MarketID,codeInfo2.ContractID);
            if (item != null)
            {
                Intent intent = new Intent();
                intent.putExtra("market", item.MarketID);
                intent.putExtra("code", item.ContractID);
                intent.putExtra("groupflag", item.GroupFlag);
                // The detail page is opened with the hide and language flags both set to "1".
                intent.putExtra("hideflag", "1");
                intent.putExtra("langflag", "1");

                PbUICommand cmd = new PbUICommand(801001, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(cmd);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState){
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        // The progress dialog is closed before the fragment is torn down so it does not outlive
        // it.
        dissmissProgress();
        super.onDestroy();
    }

    @Override
    public void onHQDataAllReturn(int nRequestID, int hSrv,
                                  int cbRequestID, int cbRequestDataID, int pgno,
                                  int updateid, long errorno, int islast, int pktnum,
                                  JSONObject jsonData)
    {

        if(null != messageHandler){
            messageHandler.post(new Runnable() {
                @Override
                public void run()
                {
                }
            });
        }
    }

    @Override
    public void onHQDataPush(int cbRequestID, int cbRequestDataID,
                             int updateid, int pktnum,
                             JSONObject jsonData)
    {
        if(null != messageHandler){
            messageHandler.post(new Runnable() {
                @Override
                public void run()
                {
                }
            });
        }

    }

    @Override
    public void onHQDetailDataResult(final ArrayList<PbCodeInfo> codeInfos, final int requestID)
    {
        if(null != messageHandler){
            messageHandler.post(new Runnable() {
                @Override
                public void run()
                {
                }
            });
        }
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeInfos, int cbRequestID, int cbRequestDataID, int pktnum, JSONObject jsonData) {

        // A push without a code list is ignored before anything is posted to the UI thread.
        if (codeInfos == null)
        {
            return;
        }

        if(null != messageHandler){
            messageHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    // Everything after this needs the current trade data, so a push that arrives
                    // before login data exists does nothing.
                    if(PbJYDataManager.getInstance().getCurrentTradeData() == null){
                        return;
                    }

                    // Mode 4 is the page that shows its own view, which is refreshed on every push
                    // before the selected contract is handled.
                    if(getOrderMode(PbGJSTradeOrderFragment.this) == 4 && getSelfView(PbGJSTradeOrderFragment.this) != null){
                        getSelfView(PbGJSTradeOrderFragment.this).updateData();
                    }


                    PbStockRecord Record = new PbStockRecord();
                    // The selected contract refreshes the record, panels and price display only
                    // when the quote manager has data for it; with no selection only the holdings
                    // are refreshed.
                    if(getSelectedCodeInfo(PbGJSTradeOrderFragment.this)!= null){

                        if (PbHQDataManager.getInstance().getHQData(Record,getSelectedCodeInfo(PbGJSTradeOrderFragment.this).MarketID,
                                getSelectedCodeInfo(PbGJSTradeOrderFragment.this).ContractID, getSelectedCodeInfo(PbGJSTradeOrderFragment.this).GroupFlag)) {
                            setStockRecord(PbGJSTradeOrderFragment.this, Record);
                            hideTimerPanel(PbGJSTradeOrderFragment.this);
                            updateHQView("", false, true);
                            refreshAfterQuote(PbGJSTradeOrderFragment.this);
                            updateChiCang(false);
                        }
                    }else{
                        updateChiCang(false);
                    }

                    refreshFloatingProfit(PbGJSTradeOrderFragment.this);

                    ArrayList OrderData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

                    if(OrderData == null){
                        return;
                    }
                    boolean needBreak = false;
                    for(int i=0; i < OrderData.size(); i++)
                    {
                        JSONObject json = (JSONObject) OrderData.get(i);
                        String tradeMarket = json.getAsString("54");
                        String tradeCode = json.getAsString("63");
                        int MarketID = 0;
                        StringBuffer ContractID = new StringBuffer();
                        // Order rows hold the trade market in field "54" and the trade code in
                        // field "63"; they are mapped back to the quote market and contract so
                        // they can be compared with the pushed quote entries.
                        MarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, ContractID, null);

                        // only the first pushed quote matching this order is handled
                        for (int m = codeInfos.size() - 1; m >= 0; m--) {
                            PbCodeInfo code = codeInfos.get(m);
                            if (code != null && code.MarketID == MarketID && code.ContractID.equalsIgnoreCase(ContractID.toString())) {
                                PbStockRecord StockRecord = new PbStockRecord();
                                boolean hasData = PbHQDataManager.getInstance().getHQData(StockRecord, (short)MarketID, ContractID.toString(), 0);
                                if  (hasData) {
                                    // A positive result ends both loops: the refresh interval is
                                    // set to it and a hold refresh is scheduled once, and the
                                    // remaining orders are not examined in this push.
                                    long closeWt = calcCloseWt(PbGJSTradeOrderFragment.this, json, StockRecord);
                                    if (closeWt > 0) {
                                        needBreak = true;
                                        setRefreshInterval(PbGJSTradeOrderFragment.this, closeWt);
                                        scheduleHoldRefresh(PbGJSTradeOrderFragment.this);
                                        break;
                                    }
                                }
                                // A matched quote that yields no quote data or a non-positive
                                // close value is dropped from the list, so later orders in this
                                // pass cannot match it again; the caller's list is changed in
                                // place.
                                codeInfos.remove(m);
                                break;
                            }
                        }

                        // Set only by a positive close value in the inner loop; it carries the
                        // stop out to the order loop, because the inner break leaves only the code
                        // loop.
                        if (needBreak) {
                            break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHQTrendDataResult(final ArrayList<PbCodeInfo> codeInfos, final int requestID)
    {
        if(null != messageHandler){
            messageHandler.post(new Runnable() {
                @Override
                public void run()
                {
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On becoming visible the data is refreshed first, then the views; the extra page refresh
        // runs only when page 2 is current.
        if(!hidden)
        {
            updateAllData();

            updateMinPrice();

            updateAllView();

            if(currentPage == 2){
                updateKC();
            }
        }

        if(!hidden) {
            // 资金信息查询
            requestHoldStock(null, null);
            requestZJ();
            subscribeQuotes(codeInfo2, null);

            // The trade data manager is pointed at this fragment's handler again each time it
            // becomes visible, so trade callbacks reach it.
            PbJYDataManager.getInstance().setHandler(messageHandler);
        }
    }

    @Override
    public void onResume() {

        // While hidden, only the handler is re-registered and the soft keyboard closed; data
        // requests and quote subscription are skipped until visible.
        if(!isHidden())
        {
            updateAllData();
            updateMinPrice();
            updateAllView();
            updateTradeModeView(stockRecord);

            // 资金信息查询
            requestHoldStock(null, null);

            requestZJ();

            subscribeQuotes(codeInfo2, null);

            resetKeyBoard();
        }

        // Runs whether hidden or not, so trade callbacks always go to this handler after a resume.
        PbJYDataManager.getInstance().setHandler(messageHandler);

        hideSoftInputMethod(priceEdit);

        super.onResume();
    }
}
