/*
 * Static helpers for option trading screens. They look up a held quantity for an option contract,
 * rebuild the position map on a background thread, register and unregister a local receiver for
 * the "HQ_NAME_TABLE_CHANGED" action, and provide threadOperate, a generic runner that works off
 * the main thread and delivers results back on it.
 */
package com.galrero.fenrira.stockdetail.option;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class QQHqUtils {
    private QQHqUtils() {}

    /**
     * Returns the count stored in the trade data's position map under the contract ID concatenated
     * with the market ID. Integer.MAX_VALUE is returned for a null record, when there is no trade
     * data, when the login flag is off, when the map or the contract ID is null, or when no entry
     * exists.
     */
    public static int checkTradeChicang(PbOptionRecord optionRecord) {
        if (optionRecord == null) {
            return Integer.MAX_VALUE;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getOptionTradeData();
        if (tradeData != null && tradeData.mTradeLoginFlag && tradeData.mChiCangMap != null && optionRecord.ContractID != null) {
            Integer count = tradeData.mChiCangMap.get(optionRecord.ContractID + optionRecord.MarketID);
            if (count != null) {
                return count;
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * When there is no option trade data, nothing is emitted, so the consumer is never called. The
     * result reaches the caller only through the consumer; the method itself returns null.
     */
    public static HashMap<String, Integer> refreshChiCangTag(Consumer<HashMap> consumer) {
        threadOperate(new ObservableOnSubscribe<HashMap>() {
            @Override
            public void subscribe(ObservableEmitter<HashMap> emitter) {
                PbTradeData optionTradeData = PbJYDataManager.getInstance().getOptionTradeData();
                if (optionTradeData != null) {
                    HashMap<String, Integer> chicangMap = optionTradeData.refreshChicangMap();
                    emitter.onNext(chicangMap);
                    emitter.onComplete();
                }
            }
        }, consumer);
        return null;
    }

    public static void registerNametableChangedBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("HQ_NAME_TABLE_CHANGED"));
    }

    /**
     * The source runs on the computation scheduler and results are observed on the Android main
     * thread with a buffer of 100. Because delayError is false, an error can be delivered ahead of
     * buffered items; errors only have their stack trace printed.
     */
    public static <T> void threadOperate(ObservableOnSubscribe<T> runOnNewThread, Consumer<T> runOnOldThread) {
        Observable.create(runOnNewThread)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)//回到main线程
                .subscribe(runOnOldThread, throwable -> throwable.printStackTrace());
    }

    /**
     * Must receive the same receiver instance that was registered, and through the same
     * process-wide LocalBroadcastManager.
     */
    public static void unRegisterNametableChangedBroadcastReceiver(BroadcastReceiver receiver, Context ctx) {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(receiver);
    }
}
