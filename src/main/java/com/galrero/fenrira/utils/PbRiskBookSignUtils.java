/*
 * Drives the risk disclosure signing flow for trade accounts. requestRiskBook compares the
 * server's warning version in the account's trade data with the signed version stored in a
 * serialized file, and requests the disclosure when the server's version ranks higher.
 * proc6080Response joins the returned text into a dialog: Confirm sends a sign request, and Reject
 * logs the account out. proc6081Response, on success, records account, login type and version in
 * PbGlobalData.mRiskSignDatas and rewrites the file. That list, the file and the current trade
 * data's warning version form the shared state.
 */
package com.galrero.fenrira.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.eligibility.PbRiskConfirmDialog;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRiskSignAccountInfo;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbRiskBookSignUtils
{
    private static boolean riskSignBusy = false;

    private PbRiskBookSignUtils(){}

    /**
     * Logs out the given account. When it is the current account and a trade page is on top, it
     * also clears the current account and the profit contract map. It then closes the trade detail
     * screen or opens the trade login page. Callers here pass the current cid, so the branch taken
     * depends on the top page.
     */
    private static void logoutOnRiskReject(int cid)
    {
        // 如果当前为该账户交易界面，则退出后关闭或跳转页面
        if (PbJYDataManager.getInstance().getCurrentCid() == cid
                && PbHandler.isJYPage(PbUIManager.getInstance().getTopPageId()))
        {
            // 记录不弹出登录界面
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            // On this branch the current cid equals cid, so the same account is logged out.
            int cid1 = PbJYDataManager.getInstance().getCurrentCid();
            PbJYDataManager.getInstance().logoutAccount(cid1);
            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();
            Activity currentActivity = PbActivityStack.getInstance().currentActivity();
            // A trade detail screen is simply finished; any other trade page is replaced by the
            // trade login page.
            if (currentActivity instanceof PbTradeDetailActivity)
            {
                PbActivityStack.getInstance().currentActivity().finish();
            }
            else
            {
                Intent intent = new Intent();
                intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                PbUICommand command1 = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack.getInstance().currentActivity(), intent, false);
                PbUIManager.getInstance().execUICommand(command1);
            }

        }
        else
        {
            PbJYDataManager.getInstance().logoutAccount(cid);
        }
    }

    // 6080风险告知书回包处理
    public static void proc6080Response(JSONArray jsonArray)
    {
        // Joins the "188" text of every row in order, skipping empty values. The version is read
        // from "187" row by row until a non-null value appears, and each value read is saved on
        // the current trade data, so the first non-null one is kept. An empty array shows nothing.
        StringBuilder riskContent = null;
        String riskContractCode = null;
        if(jsonArray.size() > 0)
        {
            for(int i=0;i<jsonArray.size();i++)
            {
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                String tempContent = jsonObject.getAsString("188");
                if(!TextUtils.isEmpty(tempContent))
                {
                    if (riskContent == null)
                    {
                        riskContent = new StringBuilder();
                    }
                    riskContent.append(tempContent);
                }
                if (riskContractCode == null)
                {
                    String riskWarnVersion = jsonObject.getAsString("187");
                    riskContractCode = riskWarnVersion;
                    PbJYDataManager.getInstance().getCurrentTradeData().setRiskWarningVersion(riskWarnVersion);
                }
            }
        }
        // The dialog appears only when at least one row had text. Confirm sends the sign request
        // with the version captured here, passing both numeric arguments unchanged.
        if (riskContent != null && !TextUtils.isEmpty(riskContent.toString()))
        {
            final String finalRiskContractCode = riskContractCode;
            PbRiskConfirmDialog.Builder builder = new PbRiskConfirmDialog.Builder()
                    .setLeftBtn("拒绝", new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            logoutOnRiskReject(PbJYDataManager.getInstance().getCurrentCid());
                        }
                    })
                    .setRightBtn("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            PbJYDataManager.getInstance().Request_riskWarningBookSign(finalRiskContractCode, 802000, 802000);
                        }
                    })
                    .setContent(riskContent.toString());
            PbRiskConfirmDialog riskDialog = builder.build();
            riskDialog.show(PbActivityStack.getInstance().currentActivity());
        }
    }

    // 6081风险告知书确认返回处理
    public static void proc6081Response(JSONObject jsonObject)
    {
        // The return code in field "1" is parsed to an int. Any value of 0 or more counts as
        // success; otherwise nothing is recorded.
        String ret = jsonObject.getAsString("1");
        int retcode = PbSTD.StringToInt(ret);

        if(retcode >= 0)
        {
            //记录签署了风险告知书
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            // This stays empty when there is no current trade data, so an empty version is stored.
            String contractCode = "";
            if(tradeData != null)
            {
                contractCode = tradeData.getRiskWarningVersion();
            }

            int cid = PbJYDataManager.getInstance().getCurrentCid();
            String loginTpye = PbJYDataManager.getInstance().getLoginTypeByCid(cid);
            String account = PbJYDataManager.getInstance().getCurrentUser().getAccount();
            boolean isFind = false;
            if (PbGlobalData.getInstance().mRiskSignDatas == null)
            {
                PbGlobalData.getInstance().mRiskSignDatas = new ArrayList<PbRiskSignAccountInfo>();
            }

            List<PbRiskSignAccountInfo> infos = PbGlobalData.getInstance().mRiskSignDatas;
            // Every entry with the same account and login type is updated, not just the first. A
            // new entry is appended only when none matched.
            for (int i = 0; i < infos.size(); i++)
            {
                PbRiskSignAccountInfo account1 = infos.get(i);
                if (account.equals(account1.account) && loginTpye.equals(account1.loginType))
                {
                    account1.version = contractCode;
                    isFind = true;
                }
            }

            if (!isFind)
            {
                PbRiskSignAccountInfo info = new PbRiskSignAccountInfo();
                info.version = contractCode;
                info.account = account;
                info.loginType = loginTpye;

                PbGlobalData.getInstance().mRiskSignDatas.add(info);
            }

            // The whole list is rewritten to the file each time, replacing its contents.
            // requestRiskBook reads the same file name from the app's files directory.
            String path = PbActivityStack.getInstance().currentActivity().getFilesDir().getAbsolutePath();
            String fileName = path.concat(File.separator).concat("pb_risk_book_sign_info.txt");

            //写文件
            try {
                ObjectOutputStream save1 = new ObjectOutputStream(new FileOutputStream(fileName));
                save1.writeObject(PbGlobalData.getInstance().mRiskSignDatas);
                save1.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 请求风险告知书，服务端版本高于本地签署版本时请求
    public static void requestRiskBook(int cid, Context mContext, int mOwner, int mReceiver)
    {
        // Returns without requesting when there is no trade data for cid or no current user.
        String versionInfo = "";
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if(tradeData != null)
        {
            versionInfo = tradeData.getRiskWarningVersion();
        }
        else
        {
            return;
        }

        PbUser user;
        int cid1 = cid;
        user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null)
        {
            return;
        }
        String account = user.getAccount();
        String loginTpye = PbJYDataManager.getInstance().getLoginedTypeByCid(cid1);
        // 查看本地是否有签署记录
        String path = mContext.getFilesDir().getAbsolutePath();
        String fileName = path.concat(File.separator).concat("pb_risk_book_sign_info.txt");
        String localVersion = "";

        // 读取本地签署记录中的版本
        try
        {
            // Reading the file also replaces the global list with its contents, so a later
            // proc6081Response adds to what was saved. A missing or unreadable file is caught,
            // leaving the global list as it was and the local version empty. When several entries
            // match, the last one wins.
            ObjectInputStream input = new ObjectInputStream(new FileInputStream(fileName));
            ArrayList<PbRiskSignAccountInfo> temp = (ArrayList<PbRiskSignAccountInfo>) input.readObject();
            PbGlobalData.getInstance().mRiskSignDatas = (ArrayList) temp;
            if(temp != null)
            {
                for (int i = 0; i < temp.size(); i++)
                {
                    PbRiskSignAccountInfo object = temp.get(i);
                    if (account.equals(object.account) && loginTpye.equals(object.loginType))
                    {
                        localVersion = object.version;
                    }
                }
            }
            input.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // 需要回连6080，获取风险告知书内容
        if (PbDataTools.versionCompare(versionInfo, localVersion) > 0)
        {
            // An unchanged version asks for nothing. With no local record, the empty local version
            // is what the server version is compared against.
            PbJYDataManager.getInstance().Request_riskWarning(cid, mOwner, mReceiver, versionInfo);
        }
    }
}
