/*
 * Shows the current trade user's post-login notice and guards switches between trading
 * environments. startLoginInfoDisplay posts a one-second delayed task on the UI thread. That task
 * reads the user's node login info and shows either its text or the contents of a config file,
 * depending on the info type. preHandleMessage parses a "loginType,systemType" pair from a message
 * and compares it with an already logged-in user of that login type. It then opens the trade login
 * page directly or asks the user first, logging the other user out via forceLogout on
 * confirmation. All state lives in the shared PbJYDataManager, PbActivityStack and PbUIManager
 * singletons.
 */
package com.galrero.fenrira.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbLoginInfoDisplayManager
{
    /**
     * Created on the first getInstance call, with no locking, and kept for the life of the
     * process.
     */
    private static PbLoginInfoDisplayManager instance = null;

    private PbLoginInfoDisplayManager()
    {

    }


    public static PbLoginInfoDisplayManager getInstance()
    {
        if(instance == null)
        {
            instance = new PbLoginInfoDisplayManager();
        }
        return instance;

    }

    //@desc 展示登录信息delay启动
    private void showLoginInfoDelayed()
    {

        // The Handler binds to the calling thread's Looper, which is the UI thread because
        // startLoginInfoDisplay enters here through runOnUiThread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable()
        {
            @Override
            public void run() {
                showLoginInfo();
            }
        };
        // Waits 1000 ms before reading the node login info.
        handler.postDelayed(runnable, 1000);
    }

    //@ desc 展示登录信息
    private void showLoginInfo()
    {
        showNodeLoginInfo();
    }

    //@ desc 节点登录信息展示
    private void showNodeLoginInfo()
    {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if(user == null)
        {
            return;
        }
        String msg = user.getNodeLoginInfo();
        // The first two characters are dropped below, so at least three are needed to leave any
        // text; for example "12abc" becomes "abc" and "12" shows nothing.
        if(msg == null || msg.length()<3)
        {
            return;
        }
        msg = msg.substring(2,msg.length());
        // The type string is parsed with PbSTD.StringToInt; any value other than 1 or 2 shows
        // nothing.
        int type = PbSTD.StringToInt(user.getNodeLoginInfoType());
        if (type == 1)
        {
            //提示。
            showMessageDialog(msg);
        }
        else if (type == 2)
        {
            //如果是文件的情况
            showFileDialog(msg);
        }
    }

    //@ desc 消息弹框
    private void showMessageDialog(String msg)
    {
        // The dialog attaches to the top activity on PbActivityStack, and cancelling is disabled
        // so only its button closes it; the listener adds no action of its own.
        PbQQAlertDialog dlg = new PbQQAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                .setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("确认", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    }
                });
        dlg.show();
    }

    //@ desc 文件弹框
    private void showFileDialog(String filePath)
    {
        PbFileService service = new PbFileService(PbActivityStack.getInstance().currentActivity());
        // filePath is only a file name, resolved against the config directory by
        // getPbresConfPathWithFileName; null or empty content means no dialog.
        String content = service.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName(filePath));
        if(content == null || content.isEmpty())
        {
            return;
        }
        // Unlike showMessageDialog, this adds a second button that logs out the current account
        // through onLogoutClicked.
        PbQQAlertDialog dlg = new PbQQAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                .setTzxxMsg(content)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("确认", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    }
                })
                .setPositiveButton("退出登录", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onLogoutClicked(v);
                    }
                });	//退出登录。
        dlg.show();
    }


    //@ desc 退出登录按钮
    private void onLogoutClicked(View v)
    {
        // Because the current cid is passed in, the cid test in logoutAndNavigate always holds
        // here, so the result depends only on whether the top page is a JY page.
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        this.logoutAndNavigate(cid);
    }
    //@ desc 如果当前登录的清空，那么我可以清空我当前登录的，返回登录页面
    private void logoutAndNavigate(int nReservid)
    {
        // When the account is not current or the top page is not a JY page, only logoutAccount
        // runs and the current cid stays set.
        if (PbJYDataManager.getInstance().getCurrentCid() == nReservid
                && PbHandler.isJYPage(PbUIManager.getInstance().getTopPageId())) {
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            // The cid is read before clearCurrentCid, since after that the current cid is gone;
            // the contract map is cleared only after the logout.
            int cid = PbJYDataManager.getInstance().getCurrentCid();
            PbJYDataManager.getInstance().logoutAccount(cid);

            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();

            // A trade detail screen is simply finished; any other screen is sent to the trade
            // login page through a PbUICommand.
            if(PbActivityStack.getInstance().currentActivity() instanceof PbTradeDetailActivity)
            {
                PbActivityStack.getInstance().currentActivity().finish();
            }
            else
            {
                Intent intent = new Intent();
                intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack.getInstance().currentActivity(),
                        intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
        } else {
            PbJYDataManager.getInstance().logoutAccount(nReservid);
        }
    }


    private String getSystemTypeName(String systemType)
    {
        // Maps "1", "2" and "3" to environment labels and anything else to the default label; used
        // only to build the switch-confirmation text.
        String systemName ="未知";
        if("1".equalsIgnoreCase(systemType))
        {
            systemName ="正式";
        }
        else if("2".equalsIgnoreCase(systemType))
        {
            systemName = "模拟";
        }
        else if("3".equalsIgnoreCase(systemType))
        {
            systemName = "仿真";
        }
        return systemName;
    }
    //@ desc 执行前的消息处理
    public void preHandleMessage(Message msg)
    {
        // Each missing or malformed piece makes this return silently, without opening any page.
        Bundle bundle = msg.getData();
        if(bundle == null)
        {
            return;
        }
        //判断两次的登录环境是否一致。
        String systemInfo = bundle.getString("systemInfo");
        if(systemInfo == null)
        {
            return;
        }
        // Exactly two parts are needed: "A,1" gives loginType "A" and systemType "1". "A," splits
        // to one part because String.split drops trailing empty strings. ",1" passes the length
        // check but fails the isEmpty test below.
        String[] array = systemInfo.split(",");
        if(array == null || array.length != 2)
        {
            return;
        }

        String loginType = array[0];
        String systemType = array[1];
        if(TextUtils.isEmpty(loginType))
        {
            return;
        }
        if(TextUtils.isEmpty(systemType))
        {
            return;
        }
        // With no logged-in user of this login type there is nothing to conflict with, so the page
        // opens at once.
        ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(loginType);
        if(users == null || users.isEmpty())
        {
            openTradePage(loginType,systemType);
            return;
        }

        // Only the first logged-in user is compared; the environment codes are matched
        // case-insensitively.
        PbUser user = users.get(0);
        String nodeSystemType = user.getNodeSystemType();
        if(!nodeSystemType.equalsIgnoreCase(systemType))
        {
            //@ desc 如果已经登录的不是同一种环境那么提示是否确定切换
            String tmpMsg = String.format("当前已登录%s交易环境，切换%s交易会使%s环境交易退出，是否切换？",getSystemTypeName(nodeSystemType),getSystemTypeName(systemType),getSystemTypeName(nodeSystemType));
            // Cancelling leaves both the existing login and the current page untouched.
            PbQQAlertDialog dlg = new PbQQAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg(tmpMsg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    })
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming logs out the user of the other environment and then opens
                            // the requested page.
                            forceLogout(PbLoginInfoDisplayManager.this, user.getCid());
                            openTradePage(loginType, systemType);
                        }
                    });
            dlg.show();
        }
        else
        {
            //直接打开页面
            openTradePage(loginType,systemType);
        }

    }

    /**
     * The extras carry pageId 802007 plus the login type and environment, while the command itself
     * targets PBPAGE_ID_TRADE_LOGIN.
     */
    private void openTradePage(String loginType,String systemType)
    {
        Intent intent = new Intent();
        intent.putExtra("pageId", 802007);
        intent.putExtra("tradeType", loginType);
        intent.putExtra("systemType", systemType);
        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack.getInstance().currentActivity(),
                intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    //@ desc 退出登录账户。
    //@params nUserId 退出ID
    private void logoutAndRefresh(int nUserId)
    {
        // Unlike logoutAndNavigate, this logs out first and then checks whether the account was
        // the current one.
        PbJYDataManager.getInstance().logoutAccount(nUserId);
        int iCurId = PbJYDataManager.getInstance().getCurrentCid();
        if(iCurId == nUserId)
        {
            //如果这次客户退出的是当前账户。
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();
            // Finishing a detail screen returns early, so the password-page check below is skipped
            // in that case.
            if(PbActivityStack.getInstance().currentActivity() instanceof  PbTradeDetailActivity)
            {
                PbActivityStack.getInstance().currentActivity().finish();
                return;
            }
            else
            {
                // The login page is opened only when the top page is a JY page; otherwise the user
                // stays where they are.
                if (PbHandler.isJYPage(PbUIManager.getInstance().getTopPageId())) {
                    Intent intent = new Intent();
                    intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                    PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack.getInstance().currentActivity(),
                            intent, false);
                    PbUIManager.getInstance().execUICommand(command);
                }
            }

        }
        // Runs for any account, current or not, when its trade connection is down.
        if (!PbJYDataManager.getInstance().isTradeConnected(nUserId))
        {
            //交易未连接时退出改密码页面。
            Activity currentActivity = PbActivityStack.getInstance().currentActivity();
            if (currentActivity != null)
            {
                if (currentActivity instanceof PbQQTradePwdChangeActivity)
                {
                    currentActivity.finish();
                }
            }
        }

    }

    /**
     * Static entry point that lets the anonymous confirm listener reach the private
     * logoutAndRefresh on an explicit instance.
     */
    public static void forceLogout(PbLoginInfoDisplayManager pbLoginInfoDisplayManager, int cid)
    {
        pbLoginInfoDisplayManager.logoutAndRefresh(cid);
    }


    public void startLoginInfoDisplay()
    {
       //在UI线程中启动展示。
        PbActivityStack.getInstance().currentActivity().runOnUiThread(() -> {
            showLoginInfoDelayed();
        });
    }
}
