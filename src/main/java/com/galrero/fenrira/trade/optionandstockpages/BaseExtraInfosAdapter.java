/*
 * Shows the extra fields of one JSON record in a GridView, one "name:value" cell per entry. The
 * constructor takes the subclass's config array, finds an entry flagged isExtra and uses that
 * entry's extraInfo array as the data set. Each cell reads its entry's field from item, builds the
 * text on processingPool and sets it on the main thread. setResultData swaps in a new record and
 * redraws.
 */
package com.galrero.fenrira.trade.optionandstockpages;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galrero.fenrira.trade.optionandstockpages.publicviews.PublicExtraInfoViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.adapters.BaseTradeAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseExtraInfosAdapter extends BaseTradeAdapter<Object, PublicExtraInfoViewHolder, Context> {

    private final GridView parent;

    public JSONArray extraInfos;
    public JSONObject item;

    public BaseExtraInfosAdapter(Context context, GridView parent, JSONObject item) {
        super(context);
        this.parent = parent;
        this.item = item;
        // getConfigJson runs inside this constructor, before the subclass's fields are
        // initialised.
        ArrayList dataSets = getConfigJson();
        // The last config entry is checked first, as a fast path.
        JSONObject key = (JSONObject) dataSets.get(dataSets.size() - 1);
        if ("true".equalsIgnoreCase(key.getAsString("isExtra"))) {
            extraInfos = (JSONArray) key.get("extraInfo");
        } else {
            // The continue does not stop the scan, so the last flagged entry wins. In [A(isExtra),
            // B, C], A's extraInfo is used, and with no flagged entry extraInfos stays null.
            Iterator<JSONObject> iterator =  dataSets.iterator();
            while (iterator.hasNext()) {
                key = iterator.next();
                if ("true".equalsIgnoreCase(key.getAsString("isExtra"))) {
                    extraInfos = (JSONArray) key.get("extraInfo");
                    continue;
                }
            }
        }
        this.dataSets = extraInfos;
    }

    public abstract JSONArray getConfigJson();

    private String readValueFromField(String field) {
        return item.getAsString(field);
    }

    public void setResultData(JSONObject data) {
        this.item = data;
        notifyDataSetChanged();
    }

    @Override
    public PublicExtraInfoViewHolder getItemViewHolder(Context context) {
        return new PublicExtraInfoViewHolder(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(PublicExtraInfoViewHolder vh, @NonNull Object iItem, int position, View convertView, ViewGroup parent) {
        // Builds "name:value", where a field without a value shows "--" (for example "Fee:--").
        // When item is null, the value stays "" and the cell reads "name:".
        Observable.create(e -> {
            StringBuilder content = new StringBuilder();
            content.append(((JSONObject)iItem).getAsString("name")).append(":");
            String feild = ((JSONObject)iItem).getAsString("field");
            String value = "";
            if (item != null) {
                value = readValueFromField(feild);
                if (TextUtils.isEmpty(value)) {
                    value = "--";
                }
            }
            content.append(value);
            e.onNext(content);
            e.onComplete();
        }).observeOn(AndroidSchedulers.mainThread(), false, 100)
        .subscribeOn(Schedulers.from(processingPool))
                .subscribe(next -> vh.setText(next.toString()));
    }
}
