/*
 * Declares the contract a host implements: it extends two listener interfaces and adds methods to
 * supply the activity, a string list, up and down record lists, a hot list, the current underlying
 * record and title settings, to react to item long clicks and list scrolling, and to read, set and
 * apply an ascending or descending order per column type.
 */
package com.galrero.fenrira.hq.qiquan;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.home.PbHQHeadAttrListener;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public interface IPQiQuanData extends PbHQHeadAttrListener, PbOnHScrollListener {
    Activity getActivityContext();
    ArrayList<String> getXQJDataList();
    void qiquanViewItemLongClickMenu(PbCodeInfo codeInfo, View convertView, DialogInterface.OnDismissListener onDismissListener);
    ArrayList<PbStockRecord> getCurrentHotOptionList();
    void initHotOptionList();
    ArrayList<PbStockRecord> getQiQuanUpData();
    ArrayList<PbStockRecord> getQiQuanDownData();
    void onListScrollChanged(int firstVisibleItem, int lastVisibleItem);
    void setQiQuanAscendOrder(boolean ascend, int columnsType);
    boolean getQiQuanAscendOrder(int columnsType);
    void changeDataViaAscendOrder(boolean isAscend, int columnsType);
    int getPZPosition();
    PbStockRecord getCurrentBiaoDiData();
    ArrayList<PbMyTitleSetting> getTitleSetting();

}
