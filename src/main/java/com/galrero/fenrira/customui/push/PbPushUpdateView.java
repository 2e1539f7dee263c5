/*
 * Keeps a RecyclerView of contracts in step with server pushes by mapping each contract's market
 * and ID to its row position. updateData hands the list rows to the adapter and rebuilds that map
 * from the contract list. onContractsPush then looks up each pushed contract and redraws only the
 * matching rows that are on screen. setContracts must be called before updateData, because
 * updateData reads dataInput directly. A theme change rebinds every row through the adapter.
 */
package com.galrero.fenrira.customui.push;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 接受服务器数据并进行商品id和pos映射
 * */

public class PbPushUpdateView extends RecyclerView implements PbOnThemeChangedListener, PbPushUpdate {
    public PbPushAdapter adapter;
    public PbPushDataInput dataInput;
    public HashMap<String, Integer> contractIndexMap;
    public static final int NOT_IN_LIST = -1;

    public PbPushUpdateView(@NonNull Context context, PbPushAdapter adapter) {
        super(context);
        this.adapter = adapter;
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(adapter);
    }

    /**
     * Each key maps to its position in the given contract list, and a repeated key keeps the later
     * position. A null list returns early and leaves the previous map untouched.
     */
    private void rebuildIndex(List<PbCodeInfo> data) {
        if (data == null)
            return;
        if (contractIndexMap == null)
            contractIndexMap = new HashMap<>();
        contractIndexMap.clear();
        int idx = 0;
        for (PbCodeInfo info : data) {
            contractIndexMap.put(buildKey(info.ContractID, info.MarketID), idx++);
        }
    }

    /**
     * The short market ID is cast to int so it prints as a number; market 3 with contract "ABC"
     * gives the key "3_ABC".
     */
    private String buildKey(String contractID, short marketID){
        return ((int) marketID) + "_" + contractID;
    }

    /**
     * Returns NOT_IN_LIST both before updateData has built the map and when the key is absent.
     */
    public int getPostionInList(String contractID, short marketID) {
        if (contractIndexMap == null || contractIndexMap.get(buildKey(contractID, marketID)) == null) {
            return NOT_IN_LIST;
        }
        return contractIndexMap.get(buildKey(contractID, marketID));
    }

    @Override
    public void onContractsPush(ArrayList<PbCodeInfo> codeInfos) {
        if (codeInfos == null || codeInfos.size() == 0)
            return;
        for (PbCodeInfo codeInfo : codeInfos) {
            int index = getPostionInList(codeInfo.ContractID, codeInfo.MarketID);
            // Pushed contracts that are not in the current list are skipped.
            if (index != NOT_IN_LIST) {
                updateItemView(index);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setContracts(PbPushDataInput dataInput) {
        this.dataInput = dataInput;
    }

    public void updateData() {
        adapter.setDatas(dataInput.getListDatas());
        rebuildIndex(dataInput.getContracts());
    }

    public void updateItemView(int position) {
        // The lookup returns null for rows that are not laid out, so only visible rows are redrawn
        // here.
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null) {
            adapter.updateItemView(holder, position);
        }
    }
}
