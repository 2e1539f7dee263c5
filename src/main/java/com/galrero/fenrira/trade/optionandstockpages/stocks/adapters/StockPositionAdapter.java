/*
 * Adapts stock position rows, held as JSON objects keyed by numeric field codes, into expandable
 * list items whose columns come from StockConfig's position JSON. getStringFromField turns each
 * configured field into styled text. For the profit and price columns it pulls live quotes from
 * PbHQDataManager, and it hands any other field to the base adapter. Each bound row gets one
 * OnExtraButtonsClickedListener shared by its buy, sell and market buttons. The listener resolves
 * the contract on a background scheduler, then on the main thread either opens the stock detail
 * page or switches the trade detail activity's order tab.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.fenrira.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.fenrira.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.fenrira.trade.optionandstockpages.stocks.views.StockPositionListItem;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockPositionAdapter extends BaseOptionAndStockAdapter<Object, StockPositionListItem, Activity> {

    public StockPositionAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public JSONArray getConfigJson() {
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    public boolean onConfigTraversed(StockPositionListItem listItem, JSONObject config, Object obj, int position) {
        return false;
    }

    @Override
    public boolean isListItemExpandable(int position) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // While the inherited isListViewIdle flag is false the refresh is skipped, so a later call
        // made once it is true is needed for new data to appear.
        if (!isListViewIdle) {
            return;
        }
        super.notifyDataSetChanged();
    }

    @Override
    public CharSequence getStringFromField(JSONObject item, String field) {
        // A null or empty field name renders as "--" before any lookup is made.
        if (TextUtils.isEmpty(field))
            return "--";
        // floating profit/loss and its percentage, computed from the live price
        if ("141".equalsIgnoreCase(field)) {
            // The result is two lines joined by CRLF: the profit rounded to two places, then the
            // percentage, both in the same up, down or equal colour.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String instrumentId = item.getAsString("63");
            PbNameTableItem nameTableItem = PbTradeData.getNameTableItemFromTradeMarket(item.getAsString("54"),
                    instrumentId);

            // When the contract is not in the trade-market name table, three decimals set the
            // scale of the percentage division.
            short decimal = 3;
            if (nameTableItem != null) {
                decimal = nameTableItem.PriceDecimal;
            }

            PbStockRecord stockRecord = new PbStockRecord();
            boolean isSuccess = false;
            if (nameTableItem != null)
                isSuccess = PbHQDataManager.getInstance().getHQData(stockRecord, nameTableItem.MarketID, nameTableItem.ContractID, nameTableItem.GroupFlag);
            // Without a name-table entry or a successful quote fetch, both lines show dash
            // placeholders.
            if (isSuccess != true) {
                return "----.--\r\n" + "----";
            }

            BigDecimal latestPrice = OptionStockUtils.getStockNowPrice(stockRecord);
            BigDecimal volume = new BigDecimal(item.getAsString("135"));
            String openPrice = item.getAsString("139");
            // A null or empty open price also yields the placeholder pair, before any BigDecimal
            // is built from it.
            if (!TextUtils.isEmpty(openPrice) == false) {
                return "----.--\r\n" + "----";
            }
            BigDecimal openPriceValue = new BigDecimal(openPrice);
            // Example: open 10.00, latest 10.50 and volume 200 give (10.50 - 10.00) * 200 =
            // 100.00, coloured with the up colour; a loss uses the down colour and exactly zero
            // the equal colour.
            BigDecimal incomeValue = latestPrice.subtract(openPriceValue).multiply(volume);
            String accrual = PbViewTools.round(incomeValue.toString(), 2);
            SpannableString span = new SpannableString(accrual);
            int color = 0;
            if (incomeValue.compareTo(BigDecimal.ZERO) > 0) {
                color = PbThemeManager.getInstance().getUpColor();
            } else if (incomeValue.compareTo(BigDecimal.ZERO) < 0) {
                color = PbThemeManager.getInstance().getDownColor();
            } else {
                color = PbThemeManager.getInstance().getEqualColor();
            }
            span.setSpan(new ForegroundColorSpan(color), 0, accrual.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(span).append("\r\n");

            // Both prices are scaled by 1000 before subtracting, and the factor cancels in the
            // ratio: with the numbers above, (10500 - 10000) / 10000 = 0.05.
            BigDecimal shippingBaseValue = openPriceValue.multiply(new BigDecimal(1000));
            BigDecimal marketValue = latestPrice.multiply(new BigDecimal(1000));
            marketValue = marketValue.subtract(shippingBaseValue);
            SpannableString shippingIncomePercent = new SpannableString("--");
            // A base equal to BigDecimal.ZERO skips the division and leaves "--". An exception
            // thrown inside the block is caught and also leaves "--".
            if (shippingBaseValue.equals(BigDecimal.ZERO) == false) {
                try {
                    // Divides at scale decimal + 2 with rounding mode 4, which is half up. With
                    // two price decimals, 0.05 becomes 0.0500, then 5.0000 after the multiply and
                    // "5.00%" after rounding.
                    BigDecimal result = marketValue.divide(shippingBaseValue, decimal + 2, 4);
                    result = result.multiply(new BigDecimal(100));
                    accrual = PbViewTools.round(result.toString(), 2) + "%";
                    shippingIncomePercent = new SpannableString(accrual);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Flag 17 is the value of Spanned.SPAN_INCLUSIVE_EXCLUSIVE. The percentage, or its
            // "--", takes the colour chosen from the profit's sign.
            shippingIncomePercent.setSpan(new ForegroundColorSpan(color), 0, shippingIncomePercent.length(),
                    17);
            builder.append(shippingIncomePercent);

            return builder;
        } else if ("64".equalsIgnoreCase(field)) {
            // Shows the name-table contract name, or the row's own field 64 value when the lookup
            // fails or the name is empty. Field 142, or "--" when absent, goes on a second line.
            String instrumentId = item.getAsString("63");
            PbNameTableItem nameTableItem = PbTradeData.getNameTableItemFromTradeMarket(item.getAsString("54"),
                    instrumentId);
            if (nameTableItem == null) {
                // A missing entry is replaced by an empty PbNameTableItem so the ContractName read
                // below needs no null check.
                nameTableItem = new PbNameTableItem();
            }
            String contractName = nameTableItem.ContractName;
            if (TextUtils.isEmpty(contractName)) {
                contractName = item.getAsString(field);
            }
            String zqsz = item.getAsString("142");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString zqszSpan = new SpannableString(zqsz != null ? zqsz : "--");
            SpannableString nameSpan = new SpannableString(contractName);
            nameSpan.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById
                    ("c_1_1")), 0, nameSpan.length(), 17);
            builder.append(nameSpan).append("\r\n").append(zqszSpan);
            return builder;
        } else if ("135".equalsIgnoreCase(field)) {
            // Shows the raw value unformatted in theme colour c_1_1; fields 136 and 139 below are
            // displayed the same way.
            SpannableString span = new SpannableString(item.getAsString(field));
            span.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById
                    ("c_1_1")), 0, span.length(), 17);
            return span;
        } else if ("136".equalsIgnoreCase(field) || "139".equalsIgnoreCase(field)) {
            StringBuffer hqCode = new StringBuffer();
            StringBuffer hqName = new StringBuffer();
            int marketNo = PbTradeDetailUtils.getGPMarketInfoFromTradeInfo(item, hqCode, hqName);
            PbTradeDetailUtils.getMarketReservedDecimal(marketNo, hqCode.toString());
            String content = item.getAsString(field);
            SpannableString span = new SpannableString(content);
            span.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById
                    ("c_1_1")), 0, span.length(), 17);
            return span;
        } else if ("138".equalsIgnoreCase(field)) {
            // Shows the current price. The trade row is mapped to a quote market number and a code
            // in hqCode, a quote is fetched, and the text comes from
            // OptionStockUtils.getShownStockNowPrice on that record.
            StringBuffer hqCode = new StringBuffer();
            StringBuffer hqName = new StringBuffer();
            int marketNo = PbTradeDetailUtils.getGPMarketInfoFromTradeInfo(item, hqCode, hqName);
            PbTradeDetailUtils.getMarketReservedDecimal(marketNo, hqCode.toString());
            String ContractID = hqCode.toString();
            PbStockRecord stockRecord = new PbStockRecord();
            // The contract ID passed here is whatever getGPMarketInfoFromTradeInfo wrote into
            // hqCode, with group flag 0; the quote call's success is not checked.
            PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketNo, ContractID, 0);
            return OptionStockUtils.getShownStockNowPrice(stockRecord);
        }

        // Any field not handled above falls through to the base adapter.
        return super.getStringFromField(item, field);
    }

    @Override
    public StockPositionListItem getItemViewHolder(Activity activity) {
        return new StockPositionListItem(activity);
    }

    @Override
    public void onGetViewFinishedConvertingView(StockPositionListItem itemHolder
            , @NonNull Object obj, int position, View contentView, ViewGroup parent) {
        super.onGetViewFinishedConvertingView(itemHolder, obj, position, contentView, parent);
        JSONObject item = (JSONObject) obj;
        // A new listener is built on every bind so it holds this row's JSON. The three buttons
        // share it and are told apart by view tag in onClick.
        OnExtraButtonsClickedListener listener = new OnExtraButtonsClickedListener(c, item);
        itemHolder.setOnBuyClickeListener(listener);
        itemHolder.setOnSellClickeListener(listener);
        itemHolder.setOnMarketClickeListener(listener);
    }

    @Nullable
    @Override
    public BaseExtraInfosAdapter getExtraInfosAdapter(StockPositionListItem listItem, @NonNull JSONObject item) {
        // No extra-info adapter is supplied for stock position rows.
        return null;
    }

    /**
     * The contract fields start unset and are filled by loadStockInfo from the JSON row at the
     * start of each background action, before marketId or contractId are read.
     */
    public static class OnExtraButtonsClickedListener implements View.OnClickListener {
        private Activity activity;
        private PbStockRecord stockRecord;
        private JSONObject item;
        private String tradeMarket;
        private String contractId;
        private short marketId;

        public OnExtraButtonsClickedListener(Activity activity, JSONObject item) {
            this.activity = activity;
            this.item = item;
        }

        /**
         * Runs on the single scheduler. If the stock detail page needs the register page first, or
         * the contract has no name-table entry, it completes without emitting and no page opens.
         * Otherwise it emits one PbUICommand carrying market, code and group flag.
         */
        private void openMarketPage(ObservableEmitter emitter) throws Exception {
            if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL)) {
                emitter.onComplete();
                return;
            }
            loadStockInfo(item);
            PbNameTableItem nti = PbHQDataManager.getInstance().getNameTableItem(marketId, contractId);
            if (nti == null) {
                emitter.onComplete();
                return;
            }
            Intent marketIntent = new Intent();
            marketIntent.putExtra("market", nti.MarketID);
            marketIntent.putExtra("code", nti.ContractID);
            marketIntent.putExtra("groupflag", nti.GroupFlag);
            marketIntent.putExtra("hideflag", "1");
            marketIntent.putExtra("langflag", "1");
            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, this.activity, marketIntent, false);
            emitter.onNext(command);
            emitter.onComplete();
        }

        /**
         * Records the row's contract as the global current option, then emits 0 for a buyBtn tag
         * or 1 for sellBtn. Any other tag emits nothing and leaves the stream uncompleted.
         */
        private void handleTradeButton(String tag, ObservableEmitter emitter) throws Exception {
            loadStockInfo(item);
            PbCodeInfo code = new PbCodeInfo();
            code.MarketID = marketId;
            code.ContractID = contractId;
            PbGlobalData.getInstance().setCurrentOption(code);
            if ("buyBtn".equalsIgnoreCase(tag)) {
                int index = 0;
                emitter.onNext(index);
                emitter.onComplete();
            } else if ("sellBtn".equalsIgnoreCase(tag)) {
                int index = 1;
                emitter.onNext(index);
                emitter.onComplete();
            }
        }

        /**
         * Replaces the stored row, maps its trade market and contract to a quote marketId through
         * PbTradeData, and fetches a quote into a fresh stockRecord with group flag 0.
         */
        public void loadStockInfo(JSONObject item) {
            this.item = item;
            contractId = item.getAsString("63");
            tradeMarket = this.item.getAsString("54");
            stockRecord = new PbStockRecord();
            marketId = (short) PbTradeData.GetHQMarketFromTradeMarket(tradeMarket, contractId);
            PbHQDataManager.getInstance().getHQData(stockRecord, marketId, contractId, 0);
        }

        @Override
        public void onClick(View view) {
            // A listener built with a null row ignores every click.
            if (item == null)
                return;
            // Every button bound to this listener needs a tag, whose string selects the action.
            String tag = view.getTag().toString();
            if ("marketBtn".equalsIgnoreCase(tag)) {
                // The work runs on Schedulers.single, and the emitted command is delivered to the
                // main thread with delayError false and a buffer of 100, where PbUIManager
                // executes it.
                Observable.create(this::openMarketPage)
                        .observeOn(AndroidSchedulers.mainThread(), false, 100)
                        .subscribeOn(Schedulers.single())
                        .subscribe(command -> PbUIManager.getInstance().execUICommand((PbUICommand) command));
            } else {
                // Any tag other than marketBtn takes this path, so the host activity must be a
                // PbTradeDetailActivity because it is cast here. The emitted 0 or 1 selects the
                // order page.
                PbTradeDetailActivity detailActivity = (PbTradeDetailActivity) activity;
                Observable.create(emitter -> handleTradeButton(tag, (ObservableEmitter) emitter))
                        .observeOn(AndroidSchedulers.mainThread(), false, 100)
                        .subscribeOn(Schedulers.single())
                        .subscribe(index -> {
                            detailActivity.setOrderPageChecked((int) index);
                        });
            }
        }
    }
}
