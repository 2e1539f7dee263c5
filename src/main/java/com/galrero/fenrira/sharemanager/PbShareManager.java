/*
 * Builds share modules from data beans and then either opens a grid popup of them or shares with
 * the first one. Call setDatas first, then show or shareImmediately. The popup is built once and
 * reused. clearShareModels empties the list and drops the popup, so the next show builds a new
 * one.
 */
package com.galrero.fenrira.sharemanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.galrero.fenrira.sharemanager.sharedestination.PbSystemShare;

import java.util.ArrayList;
import java.util.List;

public class PbShareManager {

    public PbShareManager() {

    }

    /**
     * 分享的module列表
     */
    public List<PbShareInterface> mShareModules = new ArrayList<>();

    /**
     * Built on the first non-empty show; holds a reference to mShareModules.
     */
    private PbShareGridViewPopupWindow popupWindow;

    /**
     * 清空已有的分享对象
     */
    public void clearShareModels() {
        mShareModules.clear();
        popupWindow = null;
    }


    /**
     * 设置监听
     */
    public PbShareManager setCallback(PbShareCallBackInterface callback) {
        if (mShareModules != null && mShareModules.size() > 0) {
            for (PbShareInterface shareModel : mShareModules) {
            }
        }
        // Returns this so it can be chained with setDatas.
        return this;
    }

    /**
     * Replaces the module list. Null beans and non-system beans with an empty app id are
     * skipped; SystemDataBean, whose app id is always "", is still added.
     */
    public PbShareManager setDatas(PbShareDataInterface ... dataInterfaces){
        // The list is cleared and refilled in place rather than replaced, so a popup already built
        // from it sees the new entries.
        mShareModules.clear();
        for (PbShareDataInterface dataInterface : dataInterfaces) {
            if (dataInterface == null || (!(dataInterface instanceof PbShareDataInterface.SystemDataBean)
                    && TextUtils.isEmpty(dataInterface.getAppId()))) {
                continue;
            }
            PbSystemShare shareInterface = null;
            if(dataInterface instanceof  PbShareDataInterface.SystemDataBean){
                shareInterface = new PbSystemShare((PbShareDataInterface.SystemDataBean)dataInterface);
            }else if(dataInterface instanceof PbShareDataInterface.WxDataBean){

            }else if (dataInterface instanceof  PbShareDataInterface.QQDataBean){

            }

            mShareModules.add(shareInterface);
        }
        return this;
    }


    /**
     * 立即分享, 一般用于只有一个分享对象的情况，但也不是固定，因为不关心分享的模块列表，只需要执行一次分享即可
     * （这种情况一般把分享对象通过setDatas()传递进即可）。
     */
    public void shareImmediately() {
        // Nothing is shared when setDatas added no module, as show() shows nothing then.
        PbShareInterface shareModel = mShareModules.isEmpty() ? null : mShareModules.get(0);
        if (shareModel != null) {
            shareModel.doShare();
        }
    }

    /**
     * 用于显示分享的模块列表的方法。
     *
     * @param view
     * @param context
     */
    public void show(View view,Context context) {
        if (mShareModules.size() == 0) {
            return;
        }
        // Later calls only refresh the adapter, because setDatas changes the same list object the
        // popup already holds.
        if (popupWindow == null) {
            popupWindow = new PbShareGridViewPopupWindow(mShareModules,context);
        } else {
            popupWindow.notifyDatasetChanged();
        }
        // The window is full screen, so centering with zero offsets covers the whole parent
        // window.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

    }
}
