/*
 * Relays market-data (HQ) listener results and UI handler messages to the page hosted in a
 * PbWebView, as Bundles through PbJSUtils or as JSON strings through PbWebView.dataReturn.
 * H5Handler receives the messages. It drops those that preHandleMessage rejects and acts on
 * registration results, cloud pushes, HTTP results, device-info requests and auth-expiry tips.
 * Messages that are not consumed with a return go on to the subclass's abstract handleMessage.
 * Subclasses have to create mPbWebView themselves, because initView here returns null. The
 * reconnect dialog, showProgress and closeProgress all share the single progressDialog field.
 */
package com.galrero.fenrira;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.utils.PbJSUtils;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public abstract class PbBaseWebViewFragment extends PbBaseFragment {

    private Dialog progressDialog;
    public PbEngine mPbEngine;
    public PbWebView mPbWebView;

    public PbHandler mHandler = new H5Handler(this);

    /**
     * Three callbacks forward data to the page, and the four per-result callbacks at the end are
     * left empty. Every forwarded payload goes to mPbWebView, so data that arrives before a
     * subclass sets it is handed over with a null view.
     */
    public PbHQListener mHQlistenerH5 = new PbHQListener() {
        @Override
        public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo,
                long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", ModulID);
            bundle.putInt("reservId", Reservid);
            bundle.putInt("functionNO", nFunctionNo);
            bundle.putInt("size", nSize);
            bundle.putInt("requestNO", nReqNo);
            bundle.putLong("errorCode", nErrorcode);
            bundle.putInt("isLastPack", nIsLastPack);
            bundle.putSerializable("jData", jData);
            PbJSUtils.setCallbackDataToJs(bundle, PbBaseWebViewFragment.this.mPbWebView);
        }

        @Override
        public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
            Bundle bundle = new Bundle();
            // Push payloads always report the HQ module id, whatever ModulID the caller passes in.
            bundle.putInt("moduleId", PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ);
            bundle.putInt("reservId", Reservid);
            bundle.putInt("functionNO", nFunctionNo);
            bundle.putInt("size", nSize);
            bundle.putSerializable("jData", jData);
            PbJSUtils.setCallbackDataToJs(bundle, PbBaseWebViewFragment.this.mPbWebView);
        }

        @Override
        public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID, int nFunctionNo, int nSize,
                JSONObject jData) {
            Bundle bundle = new Bundle();
            // The codeInfo key is only present when the list is non-empty; each entry becomes
            // {"market": MarketID as a string via PbSTD.IntToString, "code": ContractID}.
            if (codeInfos != null && codeInfos.size() > 0) {
                // json-smart's JSONArray and JSONObject extend ArrayList and HashMap, so these
                // typed locals still hold JSON-aware collections that can be put in the Bundle as
                // Serializable.
                ArrayList<Object> list = new JSONArray();
                for (int i = 0; i < codeInfos.size(); i++) {
                    PbCodeInfo info = codeInfos.get(i);
                    HashMap<String, Object> map = new JSONObject();
                    map.put("market", PbSTD.IntToString(info.MarketID));
                    map.put("code", info.ContractID);
                    list.add(map);
                }
                bundle.putSerializable("codeInfo", list);
            }
            bundle.putInt("moduleId", PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ);
            bundle.putInt("reservId", reqID);
            bundle.putInt("functionNO", nFunctionNo);
            bundle.putInt("size", nSize);
            bundle.putSerializable("jData", jData);
            PbJSUtils.setCallbackDataToJs(bundle, PbBaseWebViewFragment.this.mPbWebView);
        }

        @Override
        public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {}

        @Override
        public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {}

        @Override
        public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {}

        @Override
        public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {}
    };


    /**
     * The handler is an inner class, so it reaches the fragment both through the fragment field
     * and through the enclosing instance; mHandler is the object passed to register and
     * device-info calls so that their results land here.
     */
    public class H5Handler extends PbHandler {

        public PbBaseWebViewFragment fragment;

        public H5Handler(PbBaseWebViewFragment parent) {
            this.fragment = parent;

        }

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data == null) return;
            // A false return from the inherited preHandleMessage drops the message before any case
            // runs, and it is not forwarded to the subclass either.
            if (!preHandleMessage(msg)) {
                return;
            }
            int moduleID = data.getInt("moduleId");
            // Cases that end with return are consumed here, and cases that end with break fall
            // through to the subclass's handleMessage at the bottom.
            switch (msg.what) {
                // Registration or auth result with the state in arg1. -1 reopens the register
                // page, 0 only logs, 11 carries a token JSON string in obj, and 12 carries a
                // failure text in obj. The progress shown by the reconnect dialog is closed first
                // for every state.
                case 200:
                    int state = msg.arg1;
                    PbBaseWebViewFragment.this.closeProgress();
                    if (state == -1) {//注册失败
                        PbRegisterManager.getInstance().showRegisterPage();
                    } else if (state == 0) {//注册成功
                        Log.d("AuthorLogin", "handleMessage: pobo_register_succ");
                    } else if (state == 11) {
                        PbLog.d("AuthorLogin", "fragment handleMessage: xingye author succ--> ");
                        String userData = (String) msg.obj;
                        if (userData != null && !userData.isEmpty()) {
                            // JSONValue.parse may yield a non-object or null for bad text; only a
                            // JSONObject is used, and anything else ends the case silently.
                            Object parsed = JSONValue.parse(userData);
                            JSONObject json = parsed instanceof JSONObject ? (JSONObject) parsed : null;
                            if (json != null) {
                                PbGlobalData.getInstance().setCloudCertifyTokenInfo(json, true);
                                int ret = PbRegisterManager.getInstance().doLogin(true);
                                PbLog.d("AuthorLogin", "login  author doLogin--> ret" + ret);
                                // A doLogin result of 0 counts as success and closes the top
                                // activity; any other value is only logged.
                                if (ret == 0) {
                                    Activity activity = PbActivityStack.getInstance().currentActivity();
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                    PbLog.d("AuthorLogin", "fragment 行情认证登陆成功");
                                } else {
                                    PbLog.d("AuthorLogin", "行情认证登陆失败");
                                }
                            }
                        }
                    } else if (state == 12) {
                        PbLog.d("AuthorLogin", "fragment handleMessage:  xingye author fail-->");
                        String userData = (String) msg.obj;
                        // Shows the failure text from obj, closes the top activity, and then
                        // reopens the register page.
                        Toast.makeText(PbGlobalData.getInstance().getContext(), userData, Toast.LENGTH_SHORT).show();
                        Activity activity = PbActivityStack.getInstance().currentActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        PbRegisterManager.getInstance().showRegisterPage();
                    }
                    break;
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    // Only cloud-module pushes are sent to the page and consumed; pushes from
                    // other modules break out and reach the subclass.
                    if (moduleID != PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_YUN)
                        break;
                    if (this.fragment != null && this.fragment.getActivity() != null && this.fragment.getPbWebView() != null) {
                        PbJSUtils.setCallbackDataToJs(data, this.fragment.getPbWebView());
                    }
                    return;
                case PbUIMsgDef.MSG_HTTP_HTTPS_DATA_RETURN:
                // Success and failure of an HTTP request share one callback path, so the page has
                // to tell them apart from the Bundle contents.
                case PbUIMsgDef.MSG_HTTP_HTTPS_DATA_FAILED:
                    PbJSUtils.setCallbackHttpDataToJS(data, mPbWebView);
                    return;
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    PbJSUtils.setCallbackDataToJs(msg.getData(), PbBaseWebViewFragment.this.mPbWebView);
                    break;
                case PbH5Define.MSG_H5_GET_CHUANTOU:
                    String ppfType = data.getString("Pbkey_H5_PPFTYPE");
                    PbBaseWebViewFragment.this.getChuanTou(ppfType);
                    break;
                case PbH5Define.MSG_H5_GET_CHUANTOU_ForTrade:
                    String ppfType1 = data.getString("Pbkey_H5_PPFTYPE");
                    PbBaseWebViewFragment.this.getChuanTouForTrade(ppfType1);
                    break;
                // Message 5009 passes its "data" string straight to the page's JS function named
                // "callback".
                case 5009:
                    String strData = data.getString("data");
                    PbJSUtils.callJsOnUiThread(fragment.getPbWebView(), "callback", strData, false);
                    return;
                case PbH5Define.MSG_DATA_FROM_H5://行情认证更新
                    String msg_content = data.getString("PbKey_H5_Home_Auth_Update");
                    // An empty or missing tip text shows no dialog, but the message is still
                    // forwarded to the subclass.
                    if (!TextUtils.isEmpty(msg_content)) {
                        showAuthUpdateTips(PbBaseWebViewFragment.this, msg_content);
                    }
                    break;
                default:
                    break;
            }
            if (fragment != null)
                fragment.handleMessage(msg);
        }
    }

    @Override
    public View initView() {
        //子类必须要初始化mPbWebView
        return null;
    }

    /**
     * Empty hook that subclasses can override.
     */
    public void setBaiduJSBridge() {
    }

    public PbWebView getPbWebView() {
        return mPbWebView;
    }

    /**
     * 当token认证过期时，提示用户重新连接
     *
     * @param tips
     */
    public static void showAuthUpdateTips(final PbBaseWebViewFragment fragment, String tips) {
        fragment.showReconnectDialog(tips);
    }

    /**
     * The dialog cannot be dismissed without pressing the button, and it is built on whatever
     * activity is on top of PbActivityStack, not necessarily this fragment's own.
     */
    private void showReconnectDialog(String tips) {
        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        if (currentActivity == null) return;
        new PbAlertDialog(currentActivity)
                .builder()
                .setTitle("提示")
                .setMsg(tips)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新连接", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mHandler is registered first so that the certification result comes back
                        // to case 200, which closes the progress shown just after.
                        PbRegisterManager.getInstance().setUIHandler(mHandler);
                        PbRegisterManager.getInstance().doCertifyWhenH5AuthTokenExpired();
                        showProgress();
                    }
                })
                .show();
    }

    public void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // The field is cleared so that the next showProgress builds a fresh dialog on the
            // then-current activity.
            progressDialog = null;
        }
    }
    /**
     * If no device-info proxy is available, nothing is sent to the page. The trade variant below
     * replies with empty data in that case.
     */
    public void getChuanTou(String ppfType) {
        PbInfoCollectionInterface proxy = PbThirdSDKProxyFactory.getInstance().createProxy(PbInfoCollectionInterface.class);
        if (proxy != null) {
            proxy.asyncGetDeviceInfoForH5(mHandler, info -> sendDeviceInfoToH5(info), ppfType);
        }
    }
    /**
     * Produces {"functionNO":"301001","data":{...device info...}} as a JSON string for the page.
     */
    private void sendDeviceInfoToH5(HashMap data) {
        JSONObject map = new JSONObject();
        map.put("functionNO", "301001");
        map.put("data", data);
        PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + map.toJSONString());
        mPbWebView.dataReturn(map.toJSONString());
    }
    public void getChuanTouForTrade(String ppfType) {
        PbInfoCollectionInterface proxy = PbThirdSDKProxyFactory.getInstance().createProxy(PbInfoCollectionInterface.class);
        if (proxy != null) {
            // The environment value is read from a string resource and passed along with the PPF
            // type.
            String environment = PbGlobalData.getInstance().getContext().getString(R.string.CTS_ENVIR_DEFINE);
            proxy.asyncGetDeviceInfo(mHandler, info -> sendDeviceInfoForTradeToH5(info), ppfType, environment);
        } else {
            // Without the library the page still gets a reply under the trade callback function
            // number, carrying an empty data object, so it is not left waiting.
            PbToastUtils.showToast("缺少穿透式库异常! PPF_TYPE:"+ppfType);
            JSONObject map = new JSONObject();
            map.put("functionNO", PbH5Define.FUNC_CALLBACK_CHUANTOU_FOR_TRADE);
            map.put("data", new HashMap<>());
            PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + map.toJSONString());
            mPbWebView.dataReturn(map.toJSONString());
        }
    }

    private void sendDeviceInfoForTradeToH5(HashMap info) {
        JSONObject map = new JSONObject();
        map.put("functionNO", PbH5Define.FUNC_CALLBACK_CHUANTOU_FOR_TRADE);
        map.put("data", info);
        PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + map.toJSONString());
        mPbWebView.dataReturn(map.toJSONString());
    }

    public void showProgress() {
        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        if (currentActivity == null) return;
        // Closing first dismisses and discards any dialog that is showing. A dialog that exists
        // but is not showing survives and is reused by the null check below.
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(currentActivity, R.style.ProgressDialogStyle);
            View v = View.inflate(currentActivity, R.layout.pb_qiquan_loading, null);
            TextView textView = (TextView) v.findViewById(R.id.loading_text);
            textView.setText("正在重新登录!");
            progressDialog.setContentView(v);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * Receives every message that H5Handler did not consume with a return, including those it has
     * already partly handled, such as state 200.
     */
    public abstract void handleMessage(Message msg);
}
