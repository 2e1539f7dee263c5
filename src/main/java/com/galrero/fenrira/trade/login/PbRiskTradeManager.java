/*
 * Shows the trade risk disclosure in the form the trade config names: type "1" opens a
 * non-cancellable dialog whose text comes from the PbTradeRiskBook.txt config file, type "2" opens
 * the configured URL in the H5 page, and an empty or other type shows nothing. In this class,
 * closing the dialog is the only path that records reading: it stores the newer risk book version
 * and sets the IsRiskBookRead flag in the tradeLoginConfig preferences. showRiskBook must run
 * first, because it sets the activity that every other method uses.
 */
package com.galrero.fenrira.trade.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbRiskTradeManager {

    /**
     * Kept so that a second call to showRiskBookDialog can dismiss a dialog still on screen before
     * it builds a new one.
     */
    private PbRiskBookDialog riskBookDialog;
    /**
     * Cached file text. It is read from disk only while it is null or empty, so later dialogs
     * reuse it.
     */
    private String riskBookText;
    private Activity activity;

    private String readRiskBookFile(){
        PbFileService fileService = new PbFileService(activity);
        riskBookText = fileService.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeRiskBook.txt"));
        return riskBookText;
    }

    /**
     * Returns the stored version, or "1" when nothing has been saved under that key.
     */
    private String getRiskBookVersion() {
        return PbPreferenceEngine.getInstance().getString("tradeLoginConfig",
                "RiskBookVersion", "1");
    }

    private void openRiskBookPage(){
        String url = PbTradeConfigJson.getInstance().getTradeRiskBookUrl();
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("scale", "1");
        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE,activity,intent,false);
        PbUIManager.getInstance().execUICommand(command);
    }

    private void onRiskBookCloseClick(View v){
        checkRiskBookVersion();
    }

    private void saveRiskBookVersion(String content){
        PbPreferenceEngine.getInstance().saveString("tradeLoginConfig",
                "RiskBookVersion",content);
    }

    /**
     * Example: the config center gives "3" and the stored value is "2", so 3 > 2 and "3" is saved;
     * with "2" against a stored "3", nothing is saved. The config center value falls back to "1"
     * when empty, and the read flag is set in every case.
     */
    private void checkRiskBookVersion(){
        String localVersion;
        int localVersionCode = 0;
        int systemVersionCode;
        String systemVersion = PbGlobalData.getInstance().readFromConfigCenter("futureTrade",
                "tradeRiskBookVersion");
        if (TextUtils.isEmpty(systemVersion)) {
            // readFromConfigCenter方法没有获取到数据,使用默认版本号
            systemVersion = "1";
        }
        localVersion = getRiskBookVersion();
        localVersionCode = PbSTD.StringToInt(localVersion);
        systemVersionCode = PbSTD.StringToInt(systemVersion);
        if (systemVersionCode > localVersionCode) {
            // 系统配置的版本号大于本地配置的版本号,需要保存最新的版本号
            saveRiskBookVersion(systemVersion);
        } else if (TextUtils.isEmpty(localVersion)) {
            // 本地没有保存版本号
            saveRiskBookVersion(systemVersion);
        }
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig",
                "IsRiskBookRead", true);
    }

    private void showRiskBookDialog(){
        if (riskBookDialog != null && riskBookDialog.isShowing()){
            riskBookDialog.dismiss();
            riskBookDialog =null;
        }
        String contentStr = (TextUtils.isEmpty(riskBookText) ? readRiskBookFile() : riskBookText);
        riskBookDialog = new PbRiskBookDialog(activity).builder().setMsg(contentStr)
                .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("关闭",
                        this::onRiskBookCloseClick);
        riskBookDialog.show();
    }

    public void showRiskBook(Activity act){
        activity =act;
        String riskBookType = PbTradeConfigJson.getInstance().getTradeRiskBookType();
        if (!TextUtils.isEmpty(riskBookType)) {
            if (riskBookType.equals("1")) {
                showRiskBookDialog();
            } else if (riskBookType.equals("2")) {
                openRiskBookPage();
            }
        }
    }
}
