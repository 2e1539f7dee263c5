/*
 * Bridges page JavaScript to the self-stock list. Each @JavascriptInterface method first checks
 * hasPermission() and returns a neutral value when that check fails. Queries and deletes answer
 * synchronously with the store's own result. Adding runs on the activity's UI thread, shows a
 * toast and reports back later. It does this by posting a JSON string through the engine handler
 * in sendSuccMessageToNative. Market codes arrive as strings and are parsed to a short MarketID
 * before use.
 */
package com.galrero.h5browser.engine.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.interfaces.zx.ZXInterface;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.selfstock.PbNewSelfUIManager;
import com.galrero.fenrira.selfstock.PbOnSelfChangeListener;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.tools.PbH5Define;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbZXImpl extends PbBaseModule implements ZXInterface {

    public PbZXImpl(PbEngine pbEngine) {
        super(pbEngine);

    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.ZX;
    }

    /**
     * Returns at once and reports its outcome only later, through the handler. Nothing is posted
     * when permission is missing or when the engine or its activity is null.
     */
    @JavascriptInterface
    @Override
    public void addSelfStock(String hqMarket, String hqCode, String plateID) {
        if (!hasPermission()) {
            return;
        }
        if (engine == null || engine.activity == null) {
            return;
        }

        // The work is posted to the UI thread because JavaScript interface calls arrive on a
        // background thread, while toasts and the group-choice UI must be created on the UI
        // thread.
        engine.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty plateID lets the user pick the group through addToSelfWithGroupChoose;
                // otherwise the code is added directly. Here plateID only selects the branch and
                // its value is not passed on.
                if (TextUtils.isEmpty(plateID)) {
                    final PbCodeInfo codeInfo = new PbCodeInfo();
                    codeInfo.ContractID = hqCode;
                    codeInfo.MarketID = (short) PbSTD.StringToInt(hqMarket);
                    ArrayList<PbCodeInfo> codeInfoList = new ArrayList<PbCodeInfo>(1);
                    codeInfoList.add(codeInfo);
                    // The listener runs when the self-stock contents change and re-checks
                    // membership. The page gets result 0 if the code is now present and -1
                    // otherwise. Group-change callbacks are ignored.
                    int res = PbNewSelfUIManager.getInstance().addToSelfWithGroupChoose(engine.activity, new PbOnSelfChangeListener() {
                        @Override
                        public void onSelfContractChange() {
                            if (PbNewSelfDataManager.getInstance().isExistInSelf(codeInfo)) {
                                Toast.makeText(engine.activity, "添加自选成功", Toast.LENGTH_SHORT).show();

                                JSONObject resultJson = new JSONObject();
                                resultJson.put("functionNO", PbH5Define.FUNC_CALLBASE_ADD_SELFSTOCK);
                                resultJson.put("market", PbSTD.IntToString(codeInfo.MarketID));
                                resultJson.put("code", codeInfo.ContractID);
                                resultJson.put("result", "0");

                                sendSuccMessageToNative(resultJson.toJSONString());
                            } else {
                                Toast.makeText(engine.activity, "添加自选失败", Toast.LENGTH_SHORT).show();

                                JSONObject resultJson = new JSONObject();
                                resultJson.put("functionNO", PbH5Define.FUNC_CALLBASE_ADD_SELFSTOCK);
                                resultJson.put("market", PbSTD.IntToString(codeInfo.MarketID));
                                resultJson.put("code", codeInfo.ContractID);
                                resultJson.put("result", "-1");

                                sendSuccMessageToNative(resultJson.toJSONString());
                            }


                        }

                        @Override
                        public void onSelfGroupChange() {
                        }
                    }, "3", codeInfoList);

                    // The immediate return value is mapped as well. Any non-negative value or -1
                    // is reported as success and -2 as failure. Other negative values post nothing
                    // from this point.
                    if (res >= 0 || res == -1) {
                        Toast.makeText(engine.activity, "添加自选成功", Toast.LENGTH_SHORT).show();

                        JSONObject resultJson = new JSONObject();
                        resultJson.put("functionNO", PbH5Define.FUNC_CALLBASE_ADD_SELFSTOCK);
                        resultJson.put("market", PbSTD.IntToString(codeInfo.MarketID));
                        resultJson.put("code", codeInfo.ContractID);
                        resultJson.put("result", "0");

                        sendSuccMessageToNative(resultJson.toJSONString());
                    } else if (res == -2) {
                        Toast.makeText(engine.activity, "添加自选失败", Toast.LENGTH_SHORT).show();

                        JSONObject resultJson = new JSONObject();
                        resultJson.put("functionNO", PbH5Define.FUNC_CALLBASE_ADD_SELFSTOCK);
                        resultJson.put("market", PbSTD.IntToString(codeInfo.MarketID));
                        resultJson.put("code", codeInfo.ContractID);
                        resultJson.put("result", "-1");

                        sendSuccMessageToNative(resultJson.toJSONString());
                    }

                } else {
                    ArrayList<PbCodeInfo> codeInfoList = new ArrayList<PbCodeInfo>(1);
                    final PbCodeInfo codeInfo = new PbCodeInfo();
                    codeInfo.ContractID = hqCode;
                    codeInfo.MarketID = (short) PbSTD.StringToInt(hqMarket);
                    codeInfoList.add(codeInfo);
                    // Adds straight to the store with -1 for both leading arguments and the same
                    // "3" tag as the group-choice path. Any negative return becomes result "-1",
                    // so -2 gives "-1" and 0 gives "0".
                    int res = PbNewSelfDataManager.getInstance().addToSelf(-1, -1, "3", codeInfoList);

                    JSONObject resultJson = new JSONObject();
                    resultJson.put("functionNO", PbH5Define.FUNC_CALLBASE_ADD_SELFSTOCK);
                    resultJson.put("market", PbSTD.IntToString(codeInfo.MarketID));
                    resultJson.put("code", codeInfo.ContractID);
                    resultJson.put("result", res < 0 ? "-1" : "0");

                    sendSuccMessageToNative(resultJson.toJSONString());
                }

            }
        });
    }


    /**
     * Returns an empty string without permission; otherwise the text comes straight from
     * PbLocalDataAccess, with maxCount passed through.
     */
    @JavascriptInterface
    @Override
    public String getSelfStock(int maxCount) {
        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getSelfStock(maxCount);
    }

    /**
     * Returns -1 without permission; otherwise returns the store's removeFromSelf result. plateID
     * is passed as given, with -1 for the two leading arguments.
     */
    @JavascriptInterface
    @Override
    public int deleteSelfStock(String hqMarket, String hqCode, String plateID) {
        if (!hasPermission()) {
            return -1;
        }
        PbCodeInfo codeInfo = new PbCodeInfo((short) PbSTD.StringToInt(hqMarket), hqCode);
        return PbNewSelfDataManager.getInstance().removeFromSelf(-1, -1, plateID, codeInfo);
    }

    /**
     * Answers 1 for present and 0 for absent or no permission. An empty plateID uses isExistInSelf
     * with code and market. Otherwise plateID is parsed to an int for isExistInSelfGroup, so "2"
     * becomes group 2.
     */
    @JavascriptInterface
    @Override
    public int isSelfStock(String hqMarket, String hqCode, String plateID) {
        if (!hasPermission()) {
            return 0;
        }
        if (TextUtils.isEmpty(plateID)) {
            boolean isExist = PbNewSelfDataManager.getInstance().isExistInSelf(hqCode, PbSTD.StringToInt(hqMarket));
            return isExist ? 1 : 0;
        } else {
            PbCodeInfo codeInfo = new PbCodeInfo((short) PbSTD.StringToInt(hqMarket), hqCode);
            boolean isExistGroup = PbNewSelfDataManager.getInstance().isExistInSelfGroup(codeInfo, PbSTD.StringToInt(plateID));
            return isExistGroup ? 1 : 0;
        }
    }

    /**
     * Carries both success and failure outcomes; the result field in the JSON tells them apart.
     * The string goes into the message Bundle under "data", with what set to MSG_H5_ADD_SELFSTOCK.
     * Nothing is sent when getHandler() returns null.
     */
    public void sendSuccMessageToNative(String data) {
        if (getHandler() != null) {
            Message msg = getHandler().obtainMessage();
            msg.what = PbH5Define.MSG_H5_ADD_SELFSTOCK;
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }
}
