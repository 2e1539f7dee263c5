/*
 * Bridges SDK callers to the quote, self-stock, trade, registration and notification modules,
 * mostly by passing calls straight through. It shares quote events through two channels. A list of
 * callbacks filled by addHQDataCallback receives reconnect and K-line results, and a local
 * broadcast receiver with action "hqConnectStatusChange" feeds the reconnect events. A single
 * callback set by hqSubscribe receives quotation pushes. Callers should pair addHQDataCallback
 * with removeHQDataCallback, and hqSubscribe with unhqSubscribe, because each pair manages its own
 * registrations.
 */
package com.galrero.fenrira.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbkit.pbsdk.IWebViewThirdCallback;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBroadCastReceiver;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.selfstock.PbNewSelfUIManager;
import com.galrero.fenrira.selfstock.PbOnSelfChangeListener;
import com.galrero.fenrira.sdk.minihq.PbContractBasicInfo;
import com.galrero.fenrira.sdk.minihq.PbHQandTrade;
import com.galrero.fenrira.sdk.minihq.PbMiniHqCode;
import com.galrero.fenrira.sdk.system.PbSystem;
import com.galrero.fenrira.utils.PbSchemeUtils;
import com.galrero.fenrira.ytz.PbYTZNotificationManager;
import com.galrero.fenrira.ytz.PbYTZSystemParamManager;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.tools.PbH5Define;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class FenriRaDataManager implements PbHQListener, PbBroadCastReceiver.NetworkConnectListener {

	private int sdkVersion;
	/**
	 * Created by the constructor and never reassigned here, so the null fallbacks in the getters
	 * (-1, "" or null) are defensive.
	 */
	private PbHQandTrade hqAndTrade;
	/**
	 * Created lazily by addHQDataCallback. Adding does not check for duplicates, so a callback
	 * added twice is notified twice until it is removed twice.
	 */
	private ArrayList<PbHQDataPushBack> hqCallbacks;
	/**
	 * Holds only one callback: each hqSubscribe replaces it and unhqSubscribe clears it.
	 */
	private PbHQDataPushBack hqCallback;
	/**
	 * Non-null only while registered with LocalBroadcastManager. The null check in
	 * addHQDataCallback prevents a second registration.
	 */
	private PbBroadCastReceiver networkReceiver = null;
	private PbSystem system;

	public FenriRaDataManager() {
		if (hqAndTrade == null) {
			hqAndTrade = new PbHQandTrade();
		}
		sdkVersion = 820110;
		if (system == null) {
			system = new PbSystem();
		}
	}

	public void addHQDataCallback(PbHQDataPushBack hQDataPushBack) {
		if (hqCallbacks == null) {
			hqCallbacks = new ArrayList<>();
		}
		if (hQDataPushBack != null) {
			hqCallbacks.add(hQDataPushBack);
		}
		// Registers this manager as an HQ listener on every call, whether or not the callback was
		// null.
		PbHQController.getInstance().addHQListener(this);
		if (networkReceiver == null) {
			networkReceiver = new PbBroadCastReceiver();
			networkReceiver.setNetworkConnectListener(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("hqConnectStatusChange");
			// The receiver reports connection changes through NetworkConnectListener, which is how
			// onConnected reaches the callbacks.
			LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext()).registerReceiver(networkReceiver, intentFilter);
		}
	}

	/**
	 * Results reach the listener as strings: "0" added, "-1" invalid input, unknown contract or
	 * failure, "-2" no activity. An empty plateID opens an interactive group chooser. Otherwise
	 * the contract is added straight to the given plate.
	 */
	public void addSelfStock(String strMarket, String strCode, String plateID, final PbOnAddSelfListener listener) {
		if (TextUtils.isEmpty(strMarket) || TextUtils.isEmpty(strCode)) {
			if (listener != null) {
				listener.onSelfCallBack(strMarket, strCode, "-1");
			}
			return;
		}

		int marketId = PbSTD.StringToInt(strMarket);
		// The contract must exist in the quote name table; its IDs and name are copied into the
		// PbCodeInfo that is added.
		PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) marketId, strCode);
        if (nameTableItem == null){
            if (listener != null) {
                listener.onSelfCallBack(strMarket, strCode, "-1");
            }
            return;
        }
		if (TextUtils.isEmpty(plateID)) {
			final PbCodeInfo info = new PbCodeInfo();
            info.ContractID = nameTableItem.ContractID;
            info.MarketID = nameTableItem.MarketID;
            info.ExchContractID = nameTableItem.ExchContractID;
            info.ContractName = nameTableItem.ContractName;
			final ArrayList<PbCodeInfo> list = new ArrayList<>(1);
			list.add(info);
			// The group chooser needs a live activity, so with none the listener gets "-2" and
			// nothing is added.
			final Activity activity = PbActivityStack.getInstance().currentActivity();
            if (activity == null){
                if (listener != null) {
                    listener.onSelfCallBack(strMarket, strCode, "-2");
                }
                return;
            }
			// The chooser runs on the UI thread, so the listener may be called after addSelfStock
			// has already returned.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//弹出选股页面
					int nGroupID = PbNewSelfUIManager.getInstance().addToSelfWithGroupChoose(activity,
							new PbOnSelfChangeListener() {
								@Override
								public void onSelfContractChange() {
									// Called after the user's choice changes self-stock contents,
									// and reports the actual membership rather than the chooser's
									// return value.
									if (PbNewSelfDataManager.getInstance().isExistInSelf(info)){
										if (listener != null) {
											listener.onSelfCallBack(strMarket, strCode, "0");
										}
									}else {
										if (listener != null) {
											listener.onSelfCallBack(strMarket, strCode, "-1");
										}
									}
								}

								@Override
								public void onSelfGroupChange() {

								}
							}, "3", list);
					// A non-negative group ID means the contract was added at once. Only -3 is
					// silent; any other negative value reports "-1".
					if (nGroupID >= 0) {
						if (listener != null) {
							listener.onSelfCallBack(strMarket, strCode, "0");
						}
						return;
					}
					// 返回 -3 时不回调结果
					if (nGroupID == -3){
						return;
					}

					if (listener != null) {
						listener.onSelfCallBack(strMarket, strCode, "-1");
					}
				}
			});
			return;
		}


		ArrayList<PbCodeInfo> list = new ArrayList<>(1);
		PbCodeInfo info = new PbCodeInfo();
        info.ContractID = nameTableItem.ContractID;
        info.MarketID = nameTableItem.MarketID;
        info.ExchContractID = nameTableItem.ExchContractID;
        info.ContractName = nameTableItem.ContractName;
		list.add(info);
		// Direct add with the plate ID as given; for example, a returned group 2 reports "0" and
		// -1 reports "-1".
		int nGroupID = PbNewSelfDataManager.getInstance().addToSelf(-1, -1, plateID, list);
		if (listener != null) {
			listener.onSelfCallBack(strMarket, strCode, nGroupID >= 0 ? "0" : "-1");
		}
	}

	public void clearCloudCertifyInfo() {
		PbRegisterManager.getInstance().logoutRegisterFromSDK();
	}

	/**
	 * Returns -1 for empty market or code, otherwise the removal manager's result unchanged.
	 * Unlike addSelfStock, it does not check the name table.
	 */
	public int deleteSelfStock(String strMarket, String strCode, String plateID) {
		if (TextUtils.isEmpty(strMarket) || TextUtils.isEmpty(strCode)) {
			return -1;
		}

		int marketId = PbSTD.StringToInt(strMarket);
		PbCodeInfo info = new PbCodeInfo((short) marketId, strCode);
		return PbNewSelfDataManager.getInstance().removeFromSelf(-1, -1, plateID, info);
	}

	public String getAppCertifyInfo(String mark) {
		return PbLocalDataAccess.getInstance().getAppCertifyInfo(mark);
	}

	/**
	 * 获取设备信息，包括常规设备信息、穿透式特有信息
	 *
	 * @param handler        异步处理获取设备信息，值为获取到的设备信息
	 * @param commID         穿透式识别码
	 * @param iDataCallback  接收结果 JSON 的回调
	 */
	public void getChuanTouInfo(Handler handler, final String commID, final PbIDataCallback iDataCallback){
		//获取设备信息，以功能号 301004 回调
		PbInfoCollectionInterface collectInterface = PbThirdSDKProxyFactory.getInstance().createProxy(PbInfoCollectionInterface.class);
		// When the collection proxy cannot be created, a toast is shown and the callback still
		// receives a JSON with the same functionNO and an empty "data" object. Either way the
		// caller gets one result of the same shape.
		if (collectInterface != null) {
			String ctsEnvir = PbGlobalData.getInstance().getContext().getString(com.galrero.fenrira.R.string.CTS_ENVIR_DEFINE);
			// The device map arrives asynchronously through this lambda and is wrapped as
			// {"functionNO": ..., "data": map} before reaching iDataCallback.
			collectInterface.asyncGetDeviceInfo(handler, aMap -> {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("functionNO", PbH5Define.FUNC_CALLBACK_CHUANTOU_FOR_TRADE);
				jsonObject.put("data", aMap);

				PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + jsonObject.toJSONString());
				if (iDataCallback != null){
					iDataCallback.onGetData(jsonObject.toJSONString());
				}
			}, commID, ctsEnvir);
		}else {
			PbToastUtils.showToast("\u7f3a\u5c11\u7a7f\u900f\u5f0f\u5e93\u5f02\u5e38! PPF_TYPE:"+commID);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("functionNO", PbH5Define.FUNC_CALLBACK_CHUANTOU_FOR_TRADE);

			Map<String,Object> hashMap = new HashMap<>();
			jsonObject.put("data", hashMap);
			PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + jsonObject.toJSONString());
			if (iDataCallback != null){
				iDataCallback.onGetData(jsonObject.toJSONString());
			}
		}
	}

	public PbContractBasicInfo getHQDetailWithMarket(short nPBMarketID, String contractID) {
		if (hqAndTrade != null) {
			return hqAndTrade.getContractHqBean(nPBMarketID, contractID);
		}
		return null;
	}

	public int getHQPriceDecimal(String strMarketId, String contractID) {
		if (hqAndTrade != null) {
			return hqAndTrade.getHQPriceDecimal(contractID, strMarketId);
		}
		return -1;
	}

	public String getHQZLHY(int nCID) {
		if (hqAndTrade != null) {
			return hqAndTrade.getHQZLHY(nCID);
		}
		return "";
	}

	/**
	 * Synchronous fetch that fills dataList in place. It returns null for a non-positive market,
	 * an empty contract or when no records come back.
	 */
	public ArrayList<PbKLineRecord> getKLineArray(int nPBMarketID, String contractID, int kLineType, int reqKLineNumber) {
		ArrayList<PbKLineRecord> lstKLine = null;
		if (nPBMarketID <= 0 || TextUtils.isEmpty(contractID)) {
			return lstKLine;
		}

		PbHQArrayRetData<PbKLineRecord> dataList = new PbHQArrayRetData<>();
		PbJSONObject jsonInData = new PbJSONObject();
		// The requested bar count is sent as a string under key "9"; hqQueryHistoryKLine builds
		// the same request JSON.
		jsonInData.put("9", PbSTD.IntToString(reqKLineNumber), false);
		String jsonValue = jsonInData.toJSONString();
		PbHQController.getInstance().HQGetKLine(dataList, nPBMarketID, contractID, kLineType, jsonValue);
		if (dataList.getDatas() != null) {
			lstKLine = dataList.getDatas();
		}
		if (lstKLine != null) {
			PbLog.d("FenriRaDataManager", "getKLineArray size=" + lstKLine.size());
		}
		return lstKLine;
	}

	public String getNameTable(String strMarketId) {
		// The market string must parse to a positive ID; otherwise "" is returned without calling
		// into hqAndTrade.
		if (hqAndTrade != null && PbSTD.StringToInt(strMarketId) > 0) {
			return hqAndTrade.getNameTable(PbSTD.StringToInt(strMarketId));
		}
		return "";
	}

	public Intent getNotificationIntent(Activity activity) {
		return PbYTZNotificationManager.getNotificationIntent(activity);
	}

	public PbMiniHqCode getPBMarketAndCode(String nExMarketID, String nExchangeCID) {
		if (hqAndTrade != null) {
			return hqAndTrade.getPBMarketAndCode(nExMarketID, nExchangeCID);
		}
		return null;
	}

	/**
	 * An empty plateID reads all self stocks, otherwise one group. Returns null when the list is
	 * empty.
	 */
	public String getSelfStock(String plateID) {
		ArrayList<PbCodeInfo> t_listSelfStock = new ArrayList<>();
		if (TextUtils.isEmpty(plateID)) {
			t_listSelfStock = PbNewSelfDataManager.getInstance().getAllSelfStockList();
		} else {
			t_listSelfStock = PbNewSelfDataManager.getInstance().getSelfGroupContractList(PbSTD.StringToInt(plateID));
		}

		if (t_listSelfStock == null || t_listSelfStock.size() <= 0) {
			return null;
		}
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < t_listSelfStock.size(); i++) {
			PbCodeInfo info = t_listSelfStock.get(i);
			JSONObject jsonObject = new JSONObject();
			PbNameTableItem pNameTableItem = PbHQDataManager.getInstance().getNameTableItem(info.MarketID, info.ContractID);
			// Contracts missing from the name table are skipped, so the result can be "[]" even
			// though the list was not empty.
			if (pNameTableItem == null) {
				continue;
			}
			// A null or empty name becomes "", giving for example
			// {"name":"","market":...,"code":...,"extCode":...}.
			String contractName = TextUtils.isEmpty(pNameTableItem.ContractName) ? "" : pNameTableItem.ContractName;
			jsonObject.put("name", contractName);
			jsonObject.put("market", info.MarketID);
			jsonObject.put("code", info.ContractID);
			jsonObject.put("extCode", info.ExchContractID);
			jsonArray.add(jsonObject);
		}
		return jsonArray.toJSONString();
	}

	public String getSelfStockPlateData() {
		ArrayList<PbSelfGroup> pGroupList = PbNewSelfDataManager.getInstance().getAllSelfGroupData();
		// Only a null group list gives null; an empty one gives "[]". Plate IDs are written as
		// strings.
		if (pGroupList == null) {
			return null;
		}
		JSONArray jsonArray = new JSONArray();
		for (PbSelfGroup pSelfGroup : pGroupList) {
			JSONObject obj = new JSONObject();
			int plateid = pSelfGroup.mPlateId;
			String plateName = pSelfGroup.mPlateName;
			obj.put("plateid", PbSTD.IntToString(plateid));
			obj.put("plateName", plateName);
			jsonArray.add(obj);
		}
		return jsonArray.toJSONString();
	}

	public Intent getShareIntent(Activity activity) {
		return PbSchemeUtils.getShareIntent(activity);
	}

	public String getTradeConnectionAccountInfo() {
		if (hqAndTrade != null) {
			return hqAndTrade.getTradeConnectionAccountInfo();
		}
		return "";
	}

	public String getTradeCurrentConnectionCID() {
		if (hqAndTrade != null) {
			return hqAndTrade.getTradeCurrentConnectionCID();
		}
		return "";
	}

	public String getTradeHoldStock(int nCID) {
		if (hqAndTrade != null) {
			return hqAndTrade.getTradeHoldStock(nCID);
		}
		return "";
	}

	public String getTradeMoney(int nCID) {
		if (hqAndTrade != null) {
			return hqAndTrade.getTradeMoney(nCID);
		}
		return "";
	}

	/**
	 * Returns the request result from hqAndTrade, or -1 when it is missing.
	 */
	public int hqQueryHistoryKLine(int nPBMarketID, String contractID, int kLineType, int reqKLineNumber) {
		if (hqAndTrade != null) {
			PbJSONObject jsonInData = new PbJSONObject();
			jsonInData.put("9", PbSTD.IntToString(reqKLineNumber), false);
			String jsonValue = jsonInData.toJSONString();
			return hqAndTrade.hqQueryHistory(nPBMarketID, contractID, kLineType, jsonValue);
		}
		return -1;
	}

	public void hqSubscribe(int subType, String contarctJson, PbHQDataPushBack hQDataPushBack) {
		// Replaces any earlier quotation callback; only the latest subscriber receives pushes.
		this.hqCallback = hQDataPushBack;
		if (this.hqAndTrade != null) {
			this.hqAndTrade.hqSubscribe(subType, contarctJson);
		}
		// Registers the listener even when hqAndTrade is null, so unhqSubscribe is still needed to
		// remove it.
		PbHQController.getInstance().addHQListener(this);
	}

	/**
	 * Returns 1 or 0. An empty plateID checks all self stocks, otherwise only the given group.
	 */
	public int isSelfStock(String nPbMarketID, String contractId, String plateID) {

		if (TextUtils.isEmpty(plateID)) {
			return PbNewSelfDataManager.getInstance().isExistInSelf(contractId, PbSTD.StringToInt(nPbMarketID)) ? 1 : 0;
		}

		PbCodeInfo info = new PbCodeInfo((short) PbSTD.StringToInt(nPbMarketID), contractId);
		return PbNewSelfDataManager.getInstance().isExistInSelfGroup(info, PbSTD.StringToInt(plateID)) ? 1 : 0;
	}

	@Override
	public void onConnected() {
		// Only callbacks in hqCallbacks are told of reconnection; the single hqSubscribe callback
		// is not.
		if (hqCallbacks == null || hqCallbacks.size() <= 0) {
			return;
		}
		for (PbHQDataPushBack callback : hqCallbacks) {
			if (callback == null) {
				continue;
			}
			PbLog.d("FenriRaDataManager", "hq reconnect success");
			callback.onHQConnected();
		}
	}

	@Override
	public void onConnecting() {

	}

	@Override
	public void onDisConnected() {

	}

	@Override
	public void onHQDataAllReturn(int handlerOwn, int handlerReceive, int pageId, int reqId, int reqNo, int functionNo, long errCode, int funcType, int jsonLen, JSONObject jsonInfo) {

	}

	@Override
	public void onHQDataPush(int handlerOwn, int handlerReceive, int hqFuncId, int pushMode, JSONObject pushJson) {
	}

	@Override
	public void getNewConnectState(boolean isConnected) {

	}

	@Override
	public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int error) {
		// K-line results go to every list callback and not to hqCallback, mirroring onConnected.
		if (hqCallbacks == null || hqCallbacks.size() <= 0) {
			return;
		}
		for (PbHQDataPushBack callback : hqCallbacks) {
			if (callback == null) {
				continue;
			}
			PbLog.d("FenriRaDataManager", "hq listener onHQKLineDataResult");
			callback.onHQKLineDataResult(codeInfos, error);
		}
	}

	@Override
	public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int error) {

	}

	@Override
	public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int error) {

	}

	@Override
	public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int error) {

	}

	@Override
	public void onHQQuotationPushResult(ArrayList<PbCodeInfo> pCodeList, int reqID, int nFunctionNo, int nSize, JSONObject jsonInfo) {
		// Quotation pushes go only to hqCallback; reqID, nSize and jsonInfo are not passed on.
		if (this.hqCallback == null) {
			return;
		}
		this.hqCallback.onHQQuotationPushResult(pCodeList, nFunctionNo);
	}

	public void processShare(Activity srcActivity, Intent intent) {
		PbSchemeUtils.processShare(srcActivity, intent);
	}

	public void processYunNotice(Activity srcActivity, Intent intent) {
		PbYTZNotificationManager.processYunNotice(srcActivity, intent);
	}

	/**
	 * When the last callback is removed, the receiver is unregistered and set to null so a later
	 * addHQDataCallback registers a fresh one. The HQ listener stays registered; unhqSubscribe
	 * handles that.
	 */
	public void removeHQDataCallback(PbHQDataPushBack hQDataPushBack) {

		if (hqCallbacks != null) {
			hqCallbacks.remove(hQDataPushBack);
		}

		if (hqCallbacks == null || hqCallbacks.size() <= 0) {
			LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext()).unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
	}

	public void setCloudCertifyBackInfo(JSONObject jsonObject) {
		// The token is stored before registration is marked successful, so later steps of that
		// flow can read it.
		PbGlobalData.getInstance().setCloudCertifyTokenInfo(jsonObject, false);
		PbRegisterManager.getInstance().doSuccessRegister();
	}

	public void setOnAppExitCallback(PbOnAppExitCallback callback) {
		if (this.system != null) {
			this.system.setOnAppExitCallback(callback);
		}
	}

	public void setTradeLoginProduct(int productID) {
		PbGlobalData.getInstance().setTradeLoginProduct(productID);
	}

	public void setWebViewThirdCallback(IWebViewThirdCallback callback) {
		if (this.system != null) {
			this.system.setWebViewThirdCallback(callback);
		}
	}

	/**
	 * The HQ listener is removed only when no list callbacks remain, so their K-line events keep
	 * arriving after unsubscribing.
	 */
	public void unhqSubscribe() {
		this.hqCallback = null;
		if (hqCallbacks == null || hqCallbacks.size() <= 0) {
			PbHQController.getInstance().removeHQListener(this);
		}
	}

	public int ytzGetUnReadMsgCount() {
		return PbYTZSystemParamManager.getInstance().GetUnReadMsgCount();
	}

	public int ytzIsServiceReady() {
		return PbYTZSystemParamManager.getInstance().IsServiceReady();
	}
}
