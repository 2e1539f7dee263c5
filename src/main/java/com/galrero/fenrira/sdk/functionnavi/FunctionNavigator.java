/*
 * Turns page ids into PbUICommand objects that the PbUIManager singleton runs for the
 * FragmentActivity given to the constructor. The static getJumpIntent stamps an intent with the
 * page id and module flag, and for a few pages adds a relative web url; jumpNavItemByPageId and
 * PbSDK.initSDK both build their intents through it. jumpTo is the JavaScript bridge entry: it
 * parses a parameter string into a Bundle and handles special pages inline. For any other page it
 * looks the id up in a JSON config file that maps page ids to H5 module urls, and falls back to
 * the native page. WebView calls bridge methods off the main thread, so the branches that open UI
 * post their work with runOnUiThread.
 */
package com.galrero.fenrira.sdk.functionnavi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.home.PbMainNavgatorManager;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.sdk.OnNavItemClickListener;
import com.galrero.fenrira.startup.pbsdkmodularmanager.PbSDKConst;
import com.galrero.fenrira.trade.login.PbRiskTradeManager;
import com.galrero.fenrira.trade.login.PbTradeLoginUIController;
import com.galrero.fenrira.utils.PbOpenAccountUtil;
import com.galrero.fenrira.utils.PbOpenDZHUtil;
import com.galrero.fenrira.utils.PbOpenEStarUtil;
import com.galrero.fenrira.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.interfaces.OnBindingAccount;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.ref.WeakReference;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/***
 * sdk里跳转
 */
public class FunctionNavigator {
    /**
     * Target activity for the private helpers and for several jumpTo branches; it may be null, and
     * jumpTo checks for that only in its runOnUiThread branches.
     */
    private FragmentActivity activity;

    public FunctionNavigator(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * 根据绑定状态跳转，未绑定时先绑定
     *
     * @param bundle   bundle
     * @param activity activity
     */
    private void jumpAfterBinding(final Bundle bundle, final Activity activity) {
        // Bind status 0 opens the H5 page at once with the caller's bundle, and -1 shows the
        // register page instead. Any other value starts a new binding that opens the same H5 page
        // only once binding completes.
        final int status = PbBindAccountManager.getInstance().getBindStatus();
        if (status == 0) {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, activity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if (status == -1) {
            PbRegisterManager.getInstance().showRegisterPage();
        } else {
            Toast.makeText(activity, "启动云交易服务……", Toast.LENGTH_SHORT).show();
            //重新绑定
            PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                @Override
                public void onBindingComplete() {
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, activity, intent, false);
                    PbUIManager.getInstance().execUICommand(command);
                }

                @Override
                public void onBindingError(String error, boolean sign) {

                }

                @Override
                public void onBindingCancel() {

                }
            });
            // Binding starts only after the listener is set. Its error and cancel handlers are
            // empty, so a failed or cancelled binding opens nothing.
            PbBindAccountManager.getInstance().startBindingAccount();
        }
    }

    private void openEStarSdk(){
        PbOpenEStarUtil.openEStarSDK(activity);
    }

    private void openDzy(){
        PbOpenDZHUtil.openDZY(activity);
    }

    /**
     * 在当前activity上按绑定状态跳转
     *
     * @param bundle bundle
     */
    private void jumpWithBinding(Bundle bundle) {
        // Reached from jumpTo's futures TJD branch, which has already moved the call onto the UI
        // thread.
        jumpAfterBinding(bundle, activity);
    }

    /***
     * 获取相应的跳转意图
     * @param jumpPageID
     * @param intent
     */
    public static Intent getJumpIntent(int jumpPageID, Intent intent) {
        // The four option and futures pages get a relative url under web0; every other id,
        // including -1, leaves the url untouched.
        switch (jumpPageID) {
            case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_ZJXZ:
                intent.putExtra("url", "web0/modules/option/view/option-tr.html");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_MORE:
                intent.putExtra("url", "web0/modules/option/view/option-more.html");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQJG:
                intent.putExtra("url", "web0/modules/trade/index.html#/option/queryHis?type=xqhisdetail");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CCXE:
                intent.putExtra("url", "web0/modules/trade/index.html#/option/queryHis?type=ccxe");
                break;
        }
        // Pages that PbGlobalData reports as selected from H5 are tagged with fromWebView and with
        // their own id as fromSelect.
        if (PbGlobalData.getInstance().isSelectFromH5(jumpPageID)) {
            intent.putExtra("fromWebView", true);
            intent.putExtra("fromSelect", jumpPageID);
        }
        // The same intent is changed and returned, and pageId always overwrites any earlier value,
        // as happens in PbSDK.initSDK.
        intent.putExtra("pageId", jumpPageID);
        intent.putExtra(PbSDKConst.KEY_MODULAR, "true");
        return intent;
    }

    private void jumpToContract(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Removing every digit run leaves the breed prefix, so "rb2410" becomes "rb". That prefix
        // is then compared with menu breed codes regardless of case.
        String exchContractID = code.replaceAll("[\\d]+", "");
        outer:
        for (PbCUserMarket bean : PbFuturesConfigBean.getInstance().getSettingList()) {
            for (PbCUserMarketMenu subBean : bean.getMarketMenuList()) {
                boolean isMatched = false;
                // A breed code may list alternatives separated by pipes, such as "A|B"; the pipe
                // is escaped because split takes a regex.
                if (subBean.mBreedCode.contains("|")) {
                    String[] splitStrings = subBean.mBreedCode.split("\\|");
                    for (String splitString : splitStrings) {
                        if (splitString.toUpperCase().equalsIgnoreCase(exchContractID.toUpperCase())) {
                            isMatched = true;
                            break;
                        }
                    }

                } else {
                    isMatched = subBean.mBreedCode.toUpperCase().equalsIgnoreCase(exchContractID.toUpperCase());
                }

                if (isMatched) {
                    // Only rules of type "1" are resolved through the quote name table, using the
                    // rule's market id parsed and narrowed to short, together with its code.
                    for (PbCUserMarketMenuRule bean1 : subBean.mRules) {
                        if ("1".equalsIgnoreCase(bean1.mType)) {
                            PbNameTableItem item = PbHQDataManager.getInstance()
                                    .getNameTableItem((short) PbSTD.StringToInt(bean1.mMarketID), bean1.mCode);
                            //找到合约，跳转商品详情
                            if (item.ExchContractID.toUpperCase().startsWith(exchContractID.toUpperCase())) {
                                // An item qualifies when its exchange contract id starts with the
                                // prefix; its market, code and group flag are passed to the stock
                                // detail page.
                                Intent intent = new Intent();
                                intent.putExtra("market", item.MarketID);
                                intent.putExtra("code", item.ContractID);
                                intent.putExtra("groupflag", item.GroupFlag);
                                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, activity, intent, false);
                                PbUIManager.getInstance().execUICommand(command);
                                break outer;
                            }
                        }
                    }
                    // The search stops at the first matching menu even when none of its rules led
                    // to a jump, so later menus with the same breed are never tried.
                    break outer;
                }

            }
        }
    }

    /**
     * Reads and parses PbPageIdH5ModuleContrast.cfg again on every call and returns the string
     * stored under the page id key. A missing or empty file, an absent key, or any exception while
     * parsing or casting the JSON all give null.
     */
    public String getUrlbyPageid(String iPageid)
    {
        PbFileService fileService = new PbFileService(activity.getApplicationContext());
        String filePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbPageIdH5ModuleContrast.cfg");
        String contentStr = fileService.readFileWithPath(filePath);
        if(contentStr != null && !contentStr.isEmpty())
        {
            try {
                JSONObject jsonObject = (JSONObject) JSONValue.parse(contentStr);
                if(jsonObject.containsKey(iPageid))
                {
                    return jsonObject.getAsString(iPageid);
                }
                else
                    return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        else
            return  null;
    }
    /***
     * 根据pageid跳转
     * @param pageId
     */
    public void jumpNavItemByPageId(int pageId, final Activity activity) {
        // -1 means no jump, the same id PbSDK.initSDK passes to getJumpIntent; a null activity is
        // ignored in the same way.
        if (-1 == pageId) {
            return;
        }
        if (activity == null) {
            return;
        }

        Intent intent = new Intent();
        intent = getJumpIntent(pageId, intent);
        // The last argument, which jumpTo takes from closeBefore, is always false here.
        PbUICommand command = new PbUICommand(pageId, activity, intent, false);
        PbUIManager.getInstance().execUICommand(command);

    }


    @JavascriptInterface
    public void jumpTo(String params) {
        Bundle bundle = new Bundle();
        try {
            PbH5Utils.parseUrl(params, bundle);
            // getInt returns 0 when the params carry no pageId, so such a call is dispatched as
            // page 0.
            int pageID = bundle.getInt("pageId");
            switch (pageID) {
                case PbUIPageDef.PBPAGE_ID_AUTH_RESTART:
                    PbRegisterManager.getInstance().logoutRegisterFromSDK();
                    break;
                case PbUIPageDef.PBPAGE_ID_OPEN_ACC:
                    if (activity != null) {
                        // Opening an account touches the UI, so it is posted to the main thread
                        // and the activity is passed through a WeakReference.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<FragmentActivity>(activity));
                            }
                        });
                    }
                    break;
                case PbUIPageDef.PBPAGE_ID_CUSTOM_OPEN_ACC:
                    if (activity != null) {
                        // The extras are read on the bridge thread and captured as finals for the
                        // Runnable.
                        final String yyb = bundle.getString("yyb");
                        final String qdh = bundle.getString("qdh");
                        final String phoneNum = bundle.getString("phoneNum");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PbOpenAccountUtil.procFutureOpenAccountWithParams(activity, yyb, qdh, phoneNum);
                            }
                        });
                    }
                    break;
                case PbUIPageDef.PBPAGE_ID_YISHENG:
                    if (activity != null) {

                        activity.runOnUiThread(() -> openEStarSdk());
                    }
                    break;
                case PbUIPageDef.PBPAGE_ID_DZH_ZB:
                    if (activity != null) {
                        activity.runOnUiThread(() -> openDzy());
                    }
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_LOGIN_SUB:
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    String type = bundle.getString("loginType");

                    if (TextUtils.isEmpty(type)) {
                        // A missing or empty loginType defaults to "-3".
                        type = "-3";
                    }

                    intent.putExtra("LOGINTYPE", type);
                    intent.putExtra("JUMPTYPE", PbTradeLoginUIController.PB_JUMPFROM_PAGERID_LOGIN_SUB);
                    intent.putExtra("QUICKTRADE", true);
                    intent.putExtra("WITHBACK", true);
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                    // A closeBefore value equal to "1", in any case, becomes the command's last
                    // argument as true; any other value, or none, gives false.
                    PbUICommand command = new PbUICommand(pageID, activity, intent,
                            "1".equalsIgnoreCase(bundle.getString("closeBefore")));
                    PbUIManager.getInstance().execUICommand(command);
                    break;
                case PbUIPageDef.PBPAGE_ID_RISK_TRADE_BOOK:
                    new PbRiskTradeManager().showRiskBook(this.activity);
                    break;
                case PbUIPageDef.PBPAGE_ID_PRIVACY_POLICY://隐私政策:privacyPolicyUrl 协议：userAgreementUrl
                    // Both policy pages take their url from the named privacy config field; the
                    // bundle parsed from params is not passed on.
                    Intent intent1 = new Intent();
                    String url = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl");
                    intent1.putExtra("url", url);
                    PbUICommand command1 = new PbUICommand(PbUIPageDef.PBPAGE_ID_PRIVACY_POLICY, activity, intent1, false);
                    PbUIManager.getInstance().execUICommand(command1);
                    break;
                case PbUIPageDef.PBPAGE_ID_USER_AGREEMENT://隐私政策:privacyPolicyUrl 协议：userAgreementUrl
                    Intent intent2 = new Intent();
                    String url1 = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl");
                    intent2.putExtra("url", url1);
                    PbUICommand command2 = new PbUICommand(PbUIPageDef.PBPAGE_ID_USER_AGREEMENT, activity, intent2, false);
                    PbUIManager.getInstance().execUICommand(command2);
                    break;
                case PbUIPageDef.PBPAGE_ID_SYS_PERMISSIONS_SETTING:
                    PbPerimissionsDialogHelper.launchAppDetailsSettings();
                    break;
                case PbUIPageDef.PBPAGE_ID_HQ_MAIN_CODE://商品
                    jumpToContract(bundle.getString("code"));
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_TJD:
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                jumpWithBinding(bundle);
                            }
                        });
                    }
                    break;
                default:
                    // Any other id is looked up as a decimal string key in the H5 mapping file. A
                    // hit turns the call into an H5 page with that url; a miss opens the native
                    // page with the parsed bundle as extras.
                    String strpageid = PbSTD.IntToString(pageID);
                    String url2 = getUrlbyPageid(strpageid);
                    if(!TextUtils.isEmpty(url2))
                    {
                        pageID = PbUIPageDef.PBPAGE_ID_H5;
                        bundle.putInt("pageId", pageID);
                        bundle.putString("url",url2);
                    }

                    Intent intent3 = new Intent();
                    intent3.putExtras(bundle);
                    PbUICommand command3 = new PbUICommand(pageID, activity, intent3, false);
                    PbUIManager.getInstance().execUICommand(command3);
                    break;
            }

        } catch (Exception e) {
            // Any exception, such as one from malformed params, is only printed, so a bad call
            // from a page has no further effect.
            e.printStackTrace();
        }
    }

    /***
     * 点击导航条监听
     * @param onNavItemClickListener
     */
    public void setOnNavItemClickListener(OnNavItemClickListener onNavItemClickListener) {
        // The listener is handed to the PbMainNavgatorManager singleton rather than kept on this
        // instance.
        PbMainNavgatorManager.getInstance().setOnNavItemClickListener(onNavItemClickListener);
    }
}
