/*
 * Renders the stock entrust list on top of BaseStockAdapter, laid out by the StockConfig entrust
 * config. getStringFromField adds formatting for "130", "129" and a name-table-backed "64" before
 * falling back to the base chain. While a row's field configs are traversed, the one subscribed to
 * "156" decides off the main thread whether the holder's cancel button shows. A click on that
 * button goes to OptionCancelTransactionListener with the row position and the Handler given at
 * construction.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.fenrira.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.fenrira.trade.optionandstockpages.stocks.views.StockEntrustListItem;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionCancelTransactionListener;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockEntrustAdapter  extends BaseStockAdapter<StockEntrustListItem> {
    /**
     * Stored only so it can be handed to each cancel listener.
     */
    private Handler mHandler;
    public StockEntrustAdapter(Context context, Handler handler) {
        super(context);
        mHandler = handler;
    }

    @Override
    public JSONArray getConfigJson() {
        return StockConfig.getInstance().getEntrustJson();
    }

    @Override
    public boolean isListItemExpandable(int p) {
        return true;
    }

    @Override
    @NonNull
    public String getDefaultUnrenderedText() {
        return "--";
    }

    @Override
    public boolean onConfigTraversed(StockEntrustListItem viewHolder, JSONObject fieldConfig, Object obj, int i) {
        // 未成交且可撤单时显示撤单按钮
        Observable.create((ObservableEmitter<Boolean> emitter) -> {
            // This emitter body runs on a computation thread because of subscribeOn. obj is cast
            // to the row's record.
            JSONObject data = (JSONObject) obj;
            String fieldId = fieldConfig.getAsString("subscriptionInfo");
            // Only the field config subscribed to "156" emits. For any other config the Observable
            // emits nothing and never completes, so each traversal call yields at most one value.
            if("156".equalsIgnoreCase(fieldId)) {
                String wtzt = data.getAsString("156");
                // Both checks read the same "156" value. The result is true only when
                // isTradeSucceed is false and isCDStatusEnabled is true.
                emitter.onNext(!PbDataTools.isTradeSucceed(wtzt) && PbDataTools.isCDStatusEnabled(wtzt));
                emitter.onComplete();
            }
        })
        .observeOn(AndroidSchedulers.mainThread(), false, 100)
        .subscribeOn(Schedulers.computation())
        .subscribe(isWithDraw -> {
                    // Runs on the main thread because of observeOn (errors not delayed, buffer of
                    // 100), so the view can be changed here. A new listener carrying position i is
                    // set each time, so the cancel targets this row.
                    if (isWithDraw) {
                        viewHolder.getCancelBtn().setVisibility(View.VISIBLE);
                        viewHolder.getCancelBtn().setOnClickListener(new OptionCancelTransactionListener(i, c, mHandler));
                    } else {
                        // Hidden explicitly so that an earlier VISIBLE state on this holder does
                        // not remain.
                        viewHolder.getCancelBtn().setVisibility(View.GONE);
                    }
                });
        // Returns false at once. The visibility change happens later, when the emission reaches
        // the main thread.
        return false;
    }

    @Override
    public CharSequence getStringFromField(JSONObject data, String fid) {
        // "130" is formatted with zero decimals requested. "129" is priced from the whole record
        // by OptionStockUtils.getStockPrice. Both return without reaching the base chain.
        if ("130".equalsIgnoreCase(fid))
            return PbTradeDetailUtils.formatWithDigits(data.getAsString(fid), 0);
        else if ("129".equalsIgnoreCase(fid))
            return OptionStockUtils.getStockPrice(data);
        else if ("64".equalsIgnoreCase(fid)) {// 合约名称
            String code = data.getAsString("63");
            String market = data.getAsString("54");
            // The name is looked up in the name table by market "54" and code "63". An empty
            // PbNameTableItem stands in when no entry exists, and an empty ContractName falls back
            // to the record's "64" text.
            PbNameTableItem nameTableItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(market,code);
            if (null == nameTableItem)
                nameTableItem = new PbNameTableItem();
            String name = nameTableItem.ContractName;
            if(TextUtils.isEmpty(name))
                name = data.getAsString(fid);

            SpannableStringBuilder spans = new SpannableStringBuilder();
            SpannableString contractName = new SpannableString(name);
            String codeStr = data.getAsString("63");
            SpannableString contractCode = new SpannableString(codeStr);
            contractCode.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7")),0,contractCode.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            contractCode.setSpan(new AbsoluteSizeSpan(c.getResources().getDimensionPixelSize(R.dimen.pb_xxh_font26)),0,contractCode.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spans.append(contractName).append("\r\n").append(contractCode);
            return SpannableString.valueOf(spans);
        }
        // Other ids go to BaseStockAdapter, which styles a non-empty "112" and otherwise defers to
        // its own parent. "64" never reaches the base version from here.
        return super.getStringFromField(data, fid);
    }

    @Nullable
    @Override
    public BaseExtraInfosAdapter getExtraInfosAdapter(StockEntrustListItem viewHolder, @NonNull JSONObject data) {
        // A new adapter is created on each call, bound to this holder's grid and to the record
        // being expanded.
        return new StockEntrustExtraInfoAdapter(c,viewHolder.getGvExtras(), data);
    }

    @Override
    public StockEntrustListItem getItemViewHolder(Context context) {
        return new StockEntrustListItem(context);
    }
}
