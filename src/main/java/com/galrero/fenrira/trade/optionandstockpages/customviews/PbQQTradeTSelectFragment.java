/*
 * Reuses the T-style quote fragment as a contract picker. It hides the title bar and registers
 * itself as the row listener before the parent adds its child views. A row click copies the record
 * into the current option in PbGlobalData, returns the record to the calling activity and finishes
 * it.
 */
package com.galrero.fenrira.trade.optionandstockpages.customviews;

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

/**
 * T型报价的期权合约选择
 */
public class PbQQTradeTSelectFragment extends PbNewQiQuanFragment implements OnTviewListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        incl_head_titlebar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void addChildView() {
        setItemClickListener(this);
        super.addChildView();
    }

    private void openOptionAndFinish(PbStockRecord selRecord) {
        // 将table中选择的合约设置为期权的合约
        PbCodeInfo codeInfo = new PbCodeInfo(selRecord.MarketID, selRecord.ContractID, selRecord.GroupFlag);
        codeInfo.ContractName = selRecord.ContractName;
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        PbGlobalData.getInstance().setSelectRecordFormLisyView(true);

        if (mActivity != null) {
            Intent intent = new Intent();
            intent.putExtra("selectOption", selRecord);
            // The result carries the whole record under the extra key selectOption with result
            // code 9876, which the calling activity must match.
            mActivity.setResult(9876, intent);
        }
        mActivity.finish();
    }

    /**
     * 合约列表的点击事件
     *
     * @param record
     */
    @Override
    public void onItemClickListener(PbStockRecord record) {
        openOptionAndFinish(record);
    }
}
