/*
 * Works as an option-contract picker for one strategy leg, built on the shared option quote list
 * screen. It hides that screen's title bar and underlying-instrument panel, and it only shows
 * contracts whose Multiplier is 10000. Tapping a row puts the record into PbGlobalData and returns
 * it to the host activity under result code 9876, then closes the activity. setBdIndex has to be
 * called before the parent runs addChildView, because that is when bdIndex is read.
 */
package com.galrero.fenrira.fenxi.strategy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.hq.qiquan.OnTviewListener;
import com.galrero.fenrira.hq.qiquan.PbNewQiQuanFragment;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

public class PbQQStrategyTSelectFragment extends PbNewQiQuanFragment implements OnTviewListener {

    /**
     * Row index handed to SetItemClick when the child views are built. It stays 0 unless
     * setBdIndex was called first.
     */
    private int bdIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //去掉标题栏
        incl_head_titlebar.setVisibility(View.GONE);
        return view;
    }

    /**
     * 子添加子View
     */
    @Override
    public void addChildView() {
        // Registers this fragment as the row listener before the parent builds its child views, so
        // row taps arrive at onItemClickListener.
        setItemClickListener(this);
        super.addChildView();
        SetItemClick(bdIndex, 10);
        //去掉标的面板
        if (getlLayoutBiaodi() != null)
            getlLayoutBiaodi().setClickable(false);
        if (getTvBiaodiImage() != null)
            getTvBiaodiImage().setVisibility(View.GONE);
    }

    @Override
    public void onItemClickListener(PbStockRecord record) {
        selectRecord(record);
    }

    @Override
    public ArrayList<PbStockRecord> getQiQuanUpData() {
        ArrayList<PbStockRecord> upData = new ArrayList<>();
        // Both overrides copy only records with Multiplier exactly 10000 from the data manager,
        // keeping their order. An empty source list gives an empty result.
        for (int i = 0; i < mQiQuanDataMgr.getQiQuanUpData().size(); i++) {
            PbStockRecord record = mQiQuanDataMgr.getQiQuanUpData().get(i);
            if (record.Multiplier == 10000) {
                upData.add(mQiQuanDataMgr.getQiQuanUpData().get(i));
            }
        }
        return upData;
    }

    @Override
    public ArrayList<PbStockRecord> getQiQuanDownData() {
        ArrayList<PbStockRecord> downData = new ArrayList<>();
        for (int i = 0; i < mQiQuanDataMgr.getQiQuanDownData().size(); i++) {
            PbStockRecord record = mQiQuanDataMgr.getQiQuanDownData().get(i);
            if (record.Multiplier == 10000) {
                downData.add(mQiQuanDataMgr.getQiQuanDownData().get(i));
            }
        }
        return downData;
    }

    private void selectRecord(PbStockRecord record) {
        //点击直接返回
        PbCodeInfo info = new PbCodeInfo(record.MarketID, record.ContractID, record.GroupFlag);
        info.ContractName = record.ContractName;
        // The global current record and the selected-from-list flag are set before the result is
        // posted, so the receiving screen can read either one.
        PbGlobalData.getInstance().setCurrentRecord(record);
        PbGlobalData.getInstance().setSelectRecordFormLisyView(true);
        if (mActivity != null) {
            Intent mIntent = new Intent();
            mIntent.putExtra("selectOption", record);
            // The caller recognises the pick by result code 9876 and reads the record from the
            // "selectOption" extra.
            mActivity.setResult(9876, mIntent);
        }
        mActivity.finish();
    }

    public void setBdIndex(int bdIndex) {
        this.bdIndex = bdIndex;
    }
}
