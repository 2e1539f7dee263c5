/*
 * Base for activities that host an H5 web view and pass native events into its JavaScript. Static
 * helpers route URLs: http addresses open a web-view activity, and pobo: links are parsed into a
 * Bundle and dispatched by page id to open-account flows or the UI manager. H5Handler, installed
 * as the base handler in onPreCreated(), turns register-status, push, HTTP and H5 messages into JS
 * callbacks or dialogs and then forwards most messages to the subclass's handleMessage(). The
 * quote listener packs push and all-return results into Bundles for the same JS callback path.
 */
package com.galrero.fenrira;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.home.PbWebViewNoNativeTitleActivity;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.utils.PbJSUtils;
import com.galrero.fenrira.utils.PbOpenAccountUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public abstract class PbHybridBaseActivity  extends PbBaseActivity {

    /**
     * Called by H5Handler after its own dispatch, for every message whose case ends with break
     * rather than return.
     */
    public abstract void handleMessage(android.os.Message msg);

    public PbWebView mPbWebView;
    public PbEngine mPbEngine;

    /**
     * Progress dialog shown while a re-login runs after the reconnect dialog's button is pressed.
     */
    private Dialog progressDialog2;

    /////////////////////////////// common method //////////////////////////////
    public static void jumpToUrlPage(Activity activity, String url){
        Log.d("onTextMessage", " jumpToUrl:" + url);

        if(TextUtils.isEmpty(url)){
            return;
        }

        Intent intent = new Intent(activity, PbWebViewNoNativeTitleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url",  url);
        activity.startActivity(intent);
    }

    /**
     * Shows the reconnect dialog on whatever activity is currently on top, which need not be the
     * one passed in.
     */
    public static void showTipsOnActivity (PbHybridBaseActivity activity, String message) {
        activity.showReconnectDialog(message);
    }

    /**
     * Exceptions from any branch, such as a cast failure when the activity is not a
     * FragmentActivity, are printed and swallowed, so a bad link opens nothing.
     */
    private static void openPageById(Activity activity, int pageId, Bundle bundle, boolean isNeedFinish){
        try {

            if (pageId == PbUIPageDef.PBPAGE_ID_OPEN_ACC){
                PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<FragmentActivity>((FragmentActivity) activity));
            }else if (pageId == PbUIPageDef.PBPAGE_ID_CUSTOM_OPEN_ACC){
                // Reads yyb, qdh and phoneNum from the parsed link; an absent key yields null,
                // which is passed on unchanged.
                String yyb = bundle.getString("yyb");
                String qdh = bundle.getString("qdh");
                String phoneNum = bundle.getString("phoneNum");
                PbOpenAccountUtil.procFutureOpenAccountWithParams(activity, yyb, qdh, phoneNum);
            } else {
                // All link parameters, including pageId and closeBefore, travel as extras to the
                // page the UI manager opens.
                Intent intent = new Intent();
                intent.putExtras(bundle);

                PbUICommand uiCmd = new PbUICommand(pageId, activity, intent, isNeedFinish);
                PbUIManager.getInstance().execUICommand(uiCmd);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void showReconnectDialog(String message){
        // The dialog attaches to the top activity and nothing is shown when there is none.
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) return;

        new PbAlertDialog(activity).builder()
                .setTitle("提示")
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新连接", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Registers this activity's H5Handler with the register manager before
                        // certification starts; the progress shown next is closed by
                        // closeProgress(), which H5Handler calls on message 200.
                        PbRegisterManager.getInstance().setUIHandler(mHandler);
                        PbRegisterManager.getInstance().doCertifyWhenH5AuthTokenExpired();
                        showProgress();
                    }
                })
                .show();
    }

    static public void processUrl(Activity activity, String url) {

        Log.d("onTextMessage", " process:" + url);
        if(TextUtils.isEmpty(url)){
            return;
        }

        // startsWith("http") matches both http and https addresses; any scheme other than these
        // and pobo: is ignored.
        if(url.startsWith("http")){
            jumpToUrlPage(activity, url);
        }else if(url.startsWith("pobo:")){
            Bundle bundle = new Bundle();
            // Link parameters land in the Bundle; Bundle.getInt returns 0 when pageId is absent,
            // so only an explicit -1 stops here and a link without pageId goes on with page 0.
            PbH5Utils.putIntoBundle(url, bundle);

            int pageId = bundle.getInt("pageId");
            if(pageId == -1){
                return;
            }

            boolean isNeedFinish = false;
            String isNeedFinishType = bundle.getString("closeBefore");
            if(isNeedFinishType != null){
                // Only closeBefore equal to 1 (case-insensitive) finishes the current page; any
                // other value or none keeps it.
                isNeedFinish = "1".equalsIgnoreCase(isNeedFinishType);
            }

            Log.d("onTextMessage", " pageId: " + pageId
                    + " is need  :" + isNeedFinish
                    + " \n bundle:" + PbH5Utils.printBundle(bundle));
            openPageById(activity, pageId, bundle, isNeedFinish);
        }
    }

    /**
     * 关闭进度条对话框
     */
    public void closeProgress() {
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
            progressDialog2 = null;
        }
    }

    public PbWebView getPbWebView() {
        return mPbWebView;
    }


    /**
     * Dispatcher that holds its activity in a public field; a message is dropped when it has no
     * data Bundle or preHandleMessage() returns false.
     */
    public static class H5Handler extends PbHandler {

        public PbHybridBaseActivity activity;

        public H5Handler(PbHybridBaseActivity activity){
            this.activity = activity;
        }

        @Override
        public void handleMessage(android.os.Message msg) {

            Bundle bundle = msg.getData();
            if (null == bundle) {
                return;
            }

            if(!preHandleMessage(msg)){
                return;
            }

            // These fields read as 0 when absent; moduleID picks the push route and all four are
            // copied into the rebuilt trade push payload.
            int moduleID = bundle.getInt("moduleId");
            int reservID = bundle.getInt("reservId");
            int functionNO = bundle.getInt("functionNO");
            int size = bundle.getInt("size");
            // a cloud (pbEWS) answer carries its jData as a base64 string
            JSONObject json = bundle.getSerializable("jData") instanceof JSONObject ? (JSONObject) bundle.getSerializable("jData") : null;

            switch (msg.what) {
                case 200:
                    Log.d("AuthorLogin", "baseWebActivity handleMessage: POBO_MSG_REGISTER_STATUS");
                    // arg1 picks the outcome: -1 opens the register page, 0 does nothing more, 11
                    // logs in with the user info in obj, 12 toasts the error text in obj and goes
                    // back to the register page.
                    int nResult = msg.arg1;
                    if (activity != null) {
                        activity.closeProgress();
                    }

                    if(nResult == -1){
                        PbRegisterManager.getInstance().showRegisterPage();
                    } else if (nResult == 0) {//认证成功

                    } else if(nResult == 11){
                        PbLog.d("AuthorLogin",
                                "PbHybridBaseActivity handleMessage, xingye author succ--> ");
                        String userInfo = (String) msg.obj;
                        if (userInfo != null && !userInfo.isEmpty()) {
                            // A body that does not parse to a JSON object is ignored, so no token
                            // is stored and no login is attempted.
                            Object parsed = JSONValue.parse(userInfo);
                            JSONObject json1 = parsed instanceof JSONObject ? (JSONObject) parsed : null;
                            if (json1 != null) {
                                PbGlobalData.getInstance().setCloudCertifyTokenInfo(json1, true);

                                // Only a return of 0 finishes the top activity; any other result
                                // leaves the current page open.
                                int ret = PbRegisterManager.getInstance().doLogin(true);
                                PbLog.d("AuthorLogin",
                                        "PbHybridBaseActivity,login author doLogin--> ret="+ret);
                                if (ret == 0) {
                                    //登录成功后，关闭当前界面
                                    Activity curActivity = PbActivityStack.getInstance().currentActivity();
                                    if (curActivity != null) {
                                        curActivity.finish();
                                    }
                                }
                            }
                        }
                    }else if(nResult == 12){
                        PbLog.d("AuthorLogin",
                                "fragment handleMessage:  xingye author fail-->");
                        String errMsg = (String) msg.obj;
                        Toast.makeText(PbGlobalData.getInstance().getContext(),errMsg, Toast.LENGTH_SHORT).show();
                        //关闭当前界面，再显示注册页面
                        Activity curActivity = PbActivityStack.getInstance().currentActivity();
                        if(curActivity != null) {
                            curActivity.finish();
                        }
                        PbRegisterManager.getInstance().showRegisterPage();
                    }

                    break;
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    // All-return data goes straight to the page's JS callback and then still
                    // reaches the subclass.
                    PbJSUtils.setCallbackDataToJs(msg.getData(), activity.getPbWebView());
                    break;
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    // Cloud pushes go to JS and return, so the subclass never receives them; trade
                    // pushes are rewrapped and still reach the subclass.
                    if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_YUN) {
                        if (activity != null && activity.getPbWebView() != null) {
                            PbJSUtils.setCallbackDataToJs(msg.getData(), activity.getPbWebView());
                        }
                        return;
                    } else if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                        // Rebuilds the payload as moduleId, reservId, functionNO, size and jData
                        // and hands it as one JSON string to the page's callback function; jData
                        // is null when the Bundle held no JSONObject.
                        JSONObject json1 = new JSONObject();
                        json1.put("moduleId", moduleID);
                        json1.put("reservId", reservID);
                        json1.put("functionNO", functionNO);
                        json1.put("size", size);
                        json1.put("jData", json);
                        String text = json1.toJSONString();
                        PbJSUtils.callJsOnUiThread(activity.getPbWebView(), "callback", text);

                    }
                    break;
                // HTTP success and failure share one JS path and return without reaching the
                // subclass.
                case PbUIMsgDef.MSG_HTTP_HTTPS_DATA_RETURN:
                case PbUIMsgDef.MSG_HTTP_HTTPS_DATA_FAILED:
                    PbJSUtils.setCallbackHttpDataToJS(msg.getData(), activity.getPbWebView());
                    return;
                // Message 5009 forwards its data string to the JS callback as it is and also skips
                // the subclass.
                case 5009:
                    String struct = bundle.getString("data");
                    PbJSUtils.callJsOnUiThread(activity.getPbWebView(), "callback", struct, false);
                    return;
                case PbH5Define.MSG_DATA_FROM_H5:
                    // A non-empty text under this key is shown in the reconnect dialog.
                    String text = bundle.getString("PbKey_H5_Home_Auth_Update");
                    if (activity != null && !TextUtils.isEmpty(text)) {
                        showTipsOnActivity(activity, text);
                    }
                    break;
                default:
                    break;
            }

            // Reached by every case that breaks, including unmatched message codes.
            if (activity != null) {
                activity.handleMessage(msg);
            }

        }
    }

    /**
     * Only quote push and all-return results are forwarded; the other callbacks do nothing. Both
     * read mPbWebView at call time, so they use whatever view the subclass has set by then.
     */
    public PbHQListener mHQlistenerH5 = new PbHQListener() {

        @Override
        public void onHQDetailDataResult(
                ArrayList<PbCodeInfo> code, int isSuccess) {

        }

        @Override
        public void onHQTrendDataResult(
                ArrayList<PbCodeInfo> code, int isSuccess) {

        }

        @Override
        public void onHQReChaoDataResult(
                ArrayList<PbCodeInfo> code, int isSuccess) {

        }

        @Override
        public void onHQKLineDataResult(
                ArrayList<PbCodeInfo> code, int isSuccess) {

        }

        @Override
        public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos,
                                            int reqID, int nFunctionNo, int nSize, JSONObject jData) {
            Bundle bundle = new Bundle();
            if (codeInfos != null && codeInfos.size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < codeInfos.size(); i++) {
                    PbCodeInfo codeInfo = codeInfos.get(i);
                    JSONObject obj = new JSONObject();
                    // Each contract becomes an object with the market id as text and the contract
                    // code; the array is added only for a non-empty list, so a null or empty list
                    // sends no codeInfo key.
                    obj.put("market", PbSTD.IntToString(codeInfo.MarketID));
                    obj.put("code", codeInfo.ContractID);
                    array.add(obj);
                }
                bundle.putSerializable("codeInfo", array);
            }
            // The module id is fixed to the quote module, since this callback receives none.
            bundle.putInt("moduleId", PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ);
            bundle.putInt("reservId", reqID);
            bundle.putInt("functionNO", nFunctionNo);
            bundle.putInt("size", nSize);
            bundle.putSerializable("jData", jData);
            PbJSUtils.setCallbackDataToJs(bundle, mPbWebView);
        }

        @Override
        public void onHQDataPush(int nModuleID, int nReservID, int nFunctionNo, int nSize,
                                 JSONObject dataJson) {
        }

        @Override
        public void onHQDataAllReturn(
                int nModuleID,
                int nReservID,
                int hOwner,
                int hRecv,
                int nRequestNo,
                int nFunctionNo,
                long nRetCode,
                int nIsLast,
                int nTotal,
                JSONObject dataJson) {
            // Uses the push keys plus requestNO, errorCode and isLastPack, with size carrying
            // nTotal; hOwner and hRecv are not forwarded.
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", nModuleID);
            bundle.putInt("reservId", nReservID);
            bundle.putInt("functionNO", nFunctionNo);
            bundle.putInt("size", nTotal);
            bundle.putInt("requestNO", nRequestNo);
            bundle.putLong("errorCode", nRetCode);
            bundle.putInt("isLastPack", nIsLast);
            bundle.putSerializable("jData", dataJson);
            PbJSUtils.setCallbackDataToJs(bundle, mPbWebView);
        }

    };

    /**
     * Created with the other instance fields, so it already exists when onPreCreated() hands it to
     * the base class.
     */
    public PbHandler mHandler = new H5Handler(this);

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Replaces the inherited mBaseHandler with H5Handler after the superclass pre-create step
        // has run.
        mBaseHandler = mHandler;
    }

    public void showProgress() {
        // The dialog is built on the top activity, which may differ from this one; nothing is
        // shown when there is none.
        Activity curActivity = PbActivityStack.getInstance().currentActivity();
        if (curActivity == null) {
            return;
        }
        // closeProgress() dismisses and clears a showing dialog, so a new one is built; a dialog
        // that exists but is hidden is reused instead.
        closeProgress();
        if (progressDialog2 == null) {
            progressDialog2 = new Dialog(curActivity, R.style.ProgressDialogStyle);
            LayoutInflater inflater = LayoutInflater.from(curActivity);
            View view = inflater.inflate(R.layout.pb_qiquan_loading, null);
            TextView loadingText = (TextView) view.findViewById(R.id.loading_text);
            loadingText.setText("正在重新登录!");
            progressDialog2.setContentView(view);
            progressDialog2.setCancelable(false);
        }
        progressDialog2.show();
    }

}
