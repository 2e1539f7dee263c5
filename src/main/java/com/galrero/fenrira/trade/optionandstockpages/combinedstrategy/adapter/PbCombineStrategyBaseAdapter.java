/*
 * Base for the strategy list adapters, where each subclass owns one JSONArray returned by
 * getDatasInChildren. Count, item lookup, field reads and writes and bulk replacement all go
 * through that array, and getView only delegates to getViewInChildren. Row actions reach the host
 * through the shared mCallBack, and each subclass casts it to the callback type it needs.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.uimanager.data.theme.PbThemeManager;

import io.reactivex.annotations.NonNull;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class PbCombineStrategyBaseAdapter extends BaseAdapter {

    public PbCallBack mCallBack;

    public int getColor(String idString) {
        return PbThemeManager.getInstance().getColorById(idString);
    }

    @NonNull
    public abstract JSONArray getDatasInChildren();

    @Override
    public int getCount() {
        return getDatasInChildren().size();
    }

    @Override
    public JSONObject getItem(int position) {
        return (JSONObject) getDatasInChildren().get(position);
    }

    /**
     * Returns the field with whitespace trimmed, or null when the key is absent; for example, a
     * stored " 12 " comes back as "12".
     */
    public String getStep(int position, String key) {
        String value = getItem(position).getAsString(key);
        if (value == null) {
            return value;
        } else {
            return value.trim();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    public abstract View getViewInChildren(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewInChildren(position, convertView, parent);
    }

    public void putStep(int position, String key, String value) {
        getItem(position).put(key, value);
    }

    public void setCallBack(PbCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setItemSelected(int position) {

    }

    /**
     * Replaces the contents in place rather than swapping the reference, so the array the subclass
     * returns stays the one in use. A null argument empties the list before the refresh.
     */
    public void updateListWithDatas(JSONArray datas) {
        JSONArray list = getDatasInChildren();
        if (list == null) {
            return;
        }
        list.clear();
        list.addAll(datas == null ? new JSONArray() : datas);
        notifyDataSetChanged();
    }
}
