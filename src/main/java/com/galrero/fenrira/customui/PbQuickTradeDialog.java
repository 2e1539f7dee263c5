/*
 * Builds quick orders at the opponent price for the quoted contract and sends them. The caller
 * supplies the stock, trade data, login type, buy or sell direction and receiving page through the
 * chained setters, then calls one of the request methods. showOrder fills in the price, the
 * default quantity and the list of orders, then shows the dialog. Confirm rebuilds the orders from
 * the quantity field, sends each one and registers its request number with PbQuickTradeManager,
 * while cancel only closes. When bZDWT is set, the quantity is split into closing orders against
 * opposite holdings plus an opening order for the rest.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQModuleDef;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;

/*
 * 快速交易对话框（页面802400）
 * 由PbQuickTradeManager创建：以对手价和默认手数生成委托，确认后下单；
 * 期货类（requestZDWTDirecty）先平今、再平仓、余量反向开仓。委托回报由发起页面按请求号处理。
 */
public class PbQuickTradeDialog extends Dialog implements View.OnClickListener {

    public Handler mHandler = new Handler(Looper.getMainLooper());

    private PbStockRecord stockRecord;
    private PbTradeData tradeData;
    private String loginType = "";
    /**
     * True means buy and false means sell; it decides whether each order's mMMLB is '0' or '1'.
     */
    private boolean mmlb = true;
    private int recePageId;
    private boolean viewDisplay;
    private boolean bZDCD = false;//是否正在自动撤单
    private boolean bZDWT = false;//是否按持仓自动开平
    /**
     * Price string shown in the title and placed on every order; it is fixed when the dialog
     * opens.
     */
    private String wtPrice = "";
    /**
     * Orders awaiting confirmation; buildRecords rebuilds this list from scratch each time.
     */
    private final ArrayList<PbTradeLocalRecord> records = new ArrayList<PbTradeLocalRecord>();

    private TextView contentView;
    private EditText countEdit;

    public PbQuickTradeDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.pb_quick_trade_dialog);
        contentView = (TextView) findViewById(R.id.pb_quick_trade_dialog_content);
        countEdit = (EditText) findViewById(R.id.pb_quick_trade_dialog_count);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    // 设置页修改自动撤单时间后重新读取
    public static void initZDCDTimeConfig() {
        PbAutoCancelTransactionManager.getInstance().initZDCDTimeConfig();
    }

    public PbQuickTradeDialog setViewDisplay(boolean display) {
        this.viewDisplay = display;
        return this;
    }

    public PbQuickTradeDialog setStockData(PbStockRecord record) {
        this.stockRecord = record;
        return this;
    }

    public PbQuickTradeDialog setTradeData(PbTradeData data) {
        this.tradeData = data;
        return this;
    }

    public PbQuickTradeDialog setLoginType(String type) {
        this.loginType = type;
        return this;
    }

    public PbQuickTradeDialog setMMLB(boolean buy) {
        this.mmlb = buy;
        return this;
    }

    public PbQuickTradeDialog setRecePageId(int pageId) {
        this.recePageId = pageId;
        return this;
    }

    public void setZDCDState(boolean bStart) {
        this.bZDCD = bStart;
    }

    public boolean getZDCDState() {
        return this.bZDCD;
    }

    // 询价：直接发送，不弹出
    public void requestXunJia() {
        // Nothing is sent without both stock and trade data.
        if (stockRecord == null || tradeData == null) {
            return;
        }
        String market = getTradeMarket();
        PbJYDataManager.getInstance().Request_XunJia(-1, recePageId, recePageId, market, getTradeCode(),
                tradeData.GetGDZHFromMarket(market, ""), tradeData.GetXWHFromMarket(market));
    }

    // 股票期权：对手价开仓
    public void requestWTDirecty() {
        // Only an opening order for the full quantity is built.
        bZDWT = false;
        showOrder();
    }

    // 期货、黄金T+D、期货期权、外盘：按持仓先平后开
    public void requestZDWTDirecty() {
        bZDWT = true;
        showOrder();
    }

    // 现货期货：同期货
    public void requestSpotZDWTDirecty() {
        requestZDWTDirecty();
    }

    /*
     * 成交或委托推送后按最新持仓重算平仓部分
     * 返回对话框是否在显示
     */
    public boolean refreshPCRecordStatus() {
        // When the dialog is not showing, the orders are left as they are and the caller learns
        // that it is closed.
        if (!isShowing()) {
            return false;
        }
        // Reads the current quantity field, so any quantity the user has edited is kept.
        buildRecords();
        return true;
    }

    private void showOrder() {
        // The dialog is not shown without both stock and trade data.
        if (stockRecord == null || tradeData == null) {
            return;
        }
        wtPrice = getOpponentPrice();
        // The quantity field is reset to the default every time the dialog opens, and the price is
        // fixed before the orders are built so that every order uses it.
        countEdit.setText(String.valueOf(PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(getTradeCode(), !bZDWT)));
        setTitle(stockRecord.ContractName);
        ((TextView) findViewById(R.id.pb_quick_trade_dialog_title)).setText(
                stockRecord.ContractName + (mmlb ? " 买入 " : " 卖出 ") + wtPrice);
        buildRecords();
        show();
    }

    private String getTradeMarket() {
        return PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
    }

    private String getTradeCode() {
        return tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
    }

    // 买用卖一价，卖用买一价，无挂单时用最新价
    private String getOpponentPrice() {
        int price = stockRecord.HQRecord.nLastPrice;
        int opponent = mmlb ? stockRecord.HQRecord.sellPrice[0] : stockRecord.HQRecord.buyPrice[0];
        // A best quote that is invalid or zero falls back to nLastPrice; for example, a buy with
        // no sell order at the first level uses the last price.
        if (opponent != PbHQModuleDef.HQ_INVALID_PRICE && opponent != 0) {
            price = opponent;
        }
        return PbViewTools.getStringByPrice(price, stockRecord.PriceDecimal, stockRecord.PriceRate);
    }

    private PbTradeLocalRecord newRecord(char kpbz, int count) {
        String market = getTradeMarket();
        PbTradeLocalRecord record = new PbTradeLocalRecord();
        record.mMarketCode = market;
        record.mStockCode = getTradeCode();
        // '0' means buy and '1' means sell; holdDirection in buildRecords uses the opposite value.
        record.mMMLB = mmlb ? '0' : '1';
        record.mKPBZ = kpbz;
        record.mWTSL = String.valueOf(count);
        record.mWTPrice = wtPrice;
        record.mGDZH = tradeData.GetGDZHFromMarket(market, "");
        record.mXWH = tradeData.GetXWHFromMarket(market);
        record.mSJType = '0';
        return record;
    }

    /*
     * 生成待发委托：开仓一笔；自动开平时反向持仓先平今、再平仓，余量开仓
     */
    private void buildRecords() {
        records.clear();
        int count = PbSTD.StringToInt(countEdit.getText().toString());
        int pingJin = 0;
        int pingCang = 0;
        if (bZDWT) {
            String market = getTradeMarket();
            String code = getTradeCode();
            char holdDirection = mmlb ? '1' : '0';// 只有与委托方向相反的持仓才可平
            boolean supportPingJin = PbTradeData.IsTradeMarketSupportPingJin(market);
            JSONObject holdMaps = tradeData.GetHoldStock();
            // If the holdings or their "data" array are missing, both closing amounts stay 0 and
            // the whole quantity opens a position.
            JSONArray holds = holdMaps == null ? null : (JSONArray) holdMaps.get("data");
            for (int i = 0; holds != null && i < holds.size(); i++) {
                JSONObject hold = (JSONObject) holds.get(i);
                String direction = hold.getAsString(PbSTEPDefine.STEP_MMLB);
                // A holding counts only when its contract code and market match, ignoring case,
                // and its direction starts with holdDirection.
                if (code.equalsIgnoreCase(hold.getAsString(PbSTEPDefine.STEP_HYDM)) && market.equalsIgnoreCase(hold.getAsString(PbSTEPDefine.STEP_SCDM))
                        && !TextUtils.isEmpty(direction) && direction.charAt(0) == holdDirection) {
                    int qty = (int) PbSTD.StringToValue(hold.getAsString(PbSTEPDefine.STEP_KYSL));
                    String jin = hold.getAsString(PbSTEPDefine.STEP_JZCBZ);
                    // Holdings whose STEP_JZCBZ starts with "2" go to 平今 only in markets that
                    // support it; every other matching holding goes to 平仓.
                    if (supportPingJin && jin != null && jin.startsWith("2")) {
                        pingJin += qty;
                    } else {
                        pingCang += qty;
                    }
                }
            }
            // Closing amounts are capped in order: 平今 first, then 平仓 from what remains. Quantity
            // 10 with 3 closable today and 12 earlier gives 3 平今, 7 平仓 and 0 开仓; with only 4
            // earlier and none today it gives 0, 4 and 6.
            pingJin = Math.min(pingJin, count);
            pingCang = Math.min(pingCang, count - pingJin);
        }
        int kaiCang = count - pingJin - pingCang;
        StringBuilder sb = new StringBuilder();
        // Each part becomes an order only when it is positive, so a quantity of zero produces no
        // orders.
        if (pingJin > 0) {
            records.add(newRecord('2', pingJin));
            sb.append("平今 ").append(pingJin).append('\n');
        }
        if (pingCang > 0) {
            records.add(newRecord('1', pingCang));
            sb.append("平仓 ").append(pingCang).append('\n');
        }
        if (kaiCang > 0) {
            records.add(newRecord('0', kaiCang));
            sb.append("开仓 ").append(kaiCang);
        }
        contentView.setText(sb.toString());
    }

    // 发送委托，请求号登记到PbQuickTradeManager，由发起页面处理回报
    private void sendRecords() {
        for (PbTradeLocalRecord record : records) {
            // Orders go out in list order, 平今 before 平仓 before 开仓. Each request number is
            // registered together with loginType so that the replies can be matched.
            int reqNo = PbJYDataManager.getInstance().Request_WT(-1, recePageId, recePageId, record.mMarketCode,
                    record.mStockCode, record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH,
                    record.mXWH, record.mBDFlag, record.mSJType, "");
            PbQuickTradeManager.getInstance().addReqItem(new PbRequestItem(reqNo, loginType));
        }
        // The quantity entered is saved as the new default.
        PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(PbSTD.StringToInt(countEdit.getText().toString()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // Rebuilt so that any change to the quantity field since the dialog opened takes
            // effect.
            buildRecords();
            // With no orders, the dialog stays open and shows a message in place of the split.
            if (records.isEmpty()) {
                contentView.setText("请输入有效委托数量");
                return;
            }
            sendRecords();
        }
        // Cancel closes the dialog, and so does confirm once the orders are sent.
        dismiss();
    }
}
