/*
 * Public entry point that host code calls to read SDK info, switch the theme and elder style,
 * listen for theme broadcasts and navigation taps, and open SDK pages. jumpTo is the main path: it
 * parses a key=value string into a Bundle, may require a cloud certify token, and then picks a
 * handler by pageId. Some handlers build an Intent and pass a PbUICommand to PbUIManager, while
 * others post work to the UI thread or call a manager directly. Pages without their own case fall
 * back to a JSON table that can redirect them to an H5 page. The class keeps no instance state,
 * and it reads shared state from singletons such as PbGlobalData and PbThemeManager.
 */
package com.galrero.fenrira.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.home.PbMainNavgatorManager;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.trade.login.PbRiskTradeManager;
import com.galrero.fenrira.trade.login.PbTradeLoginUIController;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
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
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.ref.WeakReference;

public class FenriRaController {
	/**
	 * These fields are not final, so setThemeId compares against whatever they hold at call time.
	 */
	public static String PB_THEME_ID_BLACK = "Theme_Black";
	public static String PB_THEME_ID_WHITE = "Theme_White";

	public FenriRaController() {
	}

	/**
	 * Reads the page-to-H5 JSON config from disk on every call and returns the string mapped to
	 * pageId. It returns null when the file is empty or missing, when the key is absent, or when
	 * parsing or casting throws.
	 */
	private String loadH5Url(Activity activity, String pageId) {
		PbFileService fileService = new PbFileService(activity.getApplicationContext());
		String configPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbPageIdH5ModuleContrast.cfg");
		String configStr = fileService.readFileWithPath(configPath);
		if (configStr != null && !configStr.isEmpty()) {
			try {
				// A config that is not a JSON object fails the cast and ends in the catch, which
				// gives null.
				net.minidev.json.JSONObject json = (net.minidev.json.JSONObject) net.minidev.json.JSONValue.parse(configStr);
				if (json.containsKey(pageId)) {
					return json.getAsString(pageId);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Opens the H5 page with the caller's bundle once the account is bound. Status 0 opens the
	 * page at once and -1 shows registration. Any other value starts binding, and the page then
	 * opens only from onBindingComplete.
	 */
	private void openMelvaDorAfterBind( Bundle bundle, final Activity activity ) {
		int bindStatus = PbBindAccountManager.getInstance().getBindStatus();
		if (bindStatus == 0) {
			Intent intent = new Intent();
			intent.putExtras(bundle);
			PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, activity, intent, false);
			PbUIManager.getInstance().execUICommand(command);
		}
		else if (bindStatus == -1) {
			//进入手机注册
			PbRegisterManager.getInstance().showRegisterPage();
		}
		else {
			Toast.makeText(activity, "启动云交易服务……", Toast.LENGTH_SHORT).show();
			// The listener is set before startBindingAccount so that the completion callback is in
			// place when binding runs. The cancel and error callbacks do nothing here.
			PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
				@Override
				public void onBindingComplete() {
					Intent intent = new Intent();
					intent.putExtras(bundle);
					PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, activity, intent, false);
					PbUIManager.getInstance().execUICommand(command);
				}

				@Override
				public void onBindingCancel() {

				}

				@Override
				public void onBindingError(String msg, boolean error) {

				}
			});
			PbBindAccountManager.getInstance().startBindingAccount();
		}
	}

	private void openMelvaDor( Bundle bundle , final Activity activity) {
		openMelvaDorAfterBind(bundle, activity);
	}

	/**
	 * Opens the quote detail page for a contract code by matching its letter prefix against the
	 * configured market menus.
	 */
	private void openQuoteByCode(Activity activity, String code) {
		if (TextUtils.isEmpty(code)) {
			return;
		}

		// Strips every digit to get the breed, e.g. "rb2405" becomes "rb".
		String breedId = code.replaceAll("[\\d]+", "");

		// Menus are searched in config order. The first menu whose breed matches ends the search,
		// whether or not one of its rules then opens a page.
		for (PbCUserMarket userMarket : PbFuturesConfigBean.getInstance().getSettingList()) {
			for (PbCUserMarketMenu menu : userMarket.getMarketMenuList()) {
				boolean isValue = false;
				// mBreedCode may list several breeds split by '|', e.g. "a|b|c" matches a breed of
				// "B" regardless of case.
				if (menu.mBreedCode.contains("|")) {
					String[] breeds = menu.mBreedCode.split("\\|");
					for (String codeValue : breeds) {
						if (codeValue.toUpperCase().equalsIgnoreCase(breedId.toUpperCase())) {
							isValue = true;
							break;
						}
					}
				}
				else {
					if (menu.mBreedCode.toUpperCase().equalsIgnoreCase(breedId.toUpperCase()))
						isValue = true;
				}
				if (isValue) {
					for (PbCUserMarketMenuRule rule : menu.mRules) {
						// Only rules of type "1" are looked up in the name table.
						if ("1".equalsIgnoreCase(rule.mType)) {
							PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem((short) PbSTD.StringToInt(rule.mMarketID), rule.mCode);
							// The contract's exchange id must start with the breed, e.g. "RB2410"
							// for "rb". Only then does the detail page open with the item's
							// market, code and group flag.
							if (item.ExchContractID.toUpperCase().startsWith(breedId.toUpperCase())) {
								Intent intent = new Intent();
								intent.putExtra("market", item.MarketID);
								intent.putExtra("code", item.ContractID);
								intent.putExtra("groupflag", item.GroupFlag);
								PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, activity, intent, false);
								PbUIManager.getInstance().execUICommand(command);
								return;
							}
						}
					}
					return;
				}
			}
		}
	}

	/**
	 获取SDK内部版本号或UUID
	 @param key 
	    InnerVer //Sdk内部版本号
		UUID //Sdk的UUID
	 @return 对应信息，未知key时返回空串
	 */
	public String getPbSDKInfo(String key) {
		// The key match ignores case, so "uuid" and "UUID" both work. A null, empty or unknown key
		// gives an empty string.
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		if (key.equalsIgnoreCase("InnerVer")) {
			return PbGlobalData.getInstance().getInnerVersion();
		}
		else if (key.equalsIgnoreCase("UUID")) {
			return PbGlobalData.getInstance().getUUID();
		}
		else {
			return "";
		}
	}

	/**
	 * 获取App当前主题
	 * @return FenriRaController.PB_THEME_ID_WHITE or FenriRaController.PB_THEME_ID_BLACK
	 */
	public String getThemeId() {
		return PbThemeManager.getInstance().getCurrentThemeId();
	}

	/**
	 * 设置主题
	 * @param themeId FenriRaController.PB_THEME_ID_WHITE or FenriRaController.PB_THEME_ID_BLACK
	 */
	public void setThemeId(String themeId) {
		// Any other id is ignored and the current theme stays.
		if (themeId.equals(PB_THEME_ID_WHITE) || themeId.equals(FenriRaController.PB_THEME_ID_BLACK)) {
			PbThemeManager.getInstance().changeTheme(themeId);
		}
	}

	/**
	 * 是否为老年人显示
	 * @return true：老年人查看，false：通常情况
	 */
	public boolean isElderStyle() {
		return PbThemeManager.getInstance().isElderStyle();
	}

	/**
	 * 开启或关闭老年人显示
	 * @param on true：老年人查看，false：通常情况
	 */
	public void setElderStyle(boolean on) {
		if (on) {
			PbThemeManager.getInstance().openElderStyle();
		}
		else {
			PbThemeManager.getInstance().closeElderStyle();
		}
	}

	/**
	 * 注册主题变化监听器
	 * @param listener 主题变化通知监听器
	 * @return PbThemeChangeReceiver的对象，需配合unRegisterThemeListener注销广播
	 */
	public PbThemeChangeReceiver registerThemeListener(PbOnThemeChangedListener listener) {
		// Each call wraps the listener in a new receiver. Registering the same listener twice
		// therefore gives two receivers, and each must be passed to unRegisterThemeListener.
		PbThemeChangeReceiver receiver = new PbThemeChangeReceiver(listener);
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts with this action, sent through the local broadcast manager of the global
		// context, reach the receiver.
		intentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
		LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext()).registerReceiver(receiver, intentFilter);
		return receiver;
	}

	/**
	 * 注销主题变化监听器
	 * @param receiver registerThemeListener返回的对象
	 */
	public void unRegisterThemeListener(PbThemeChangeReceiver receiver) {
		// Pass the receiver that registerThemeListener returned; a newly built receiver was never
		// registered.
		LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext()).unregisterReceiver(receiver);
	}

	/**
	 * 设置导航栏监听
	 * @param listener 导航项点击监听器
	 */
	public void setOnNavItemClickListener(OnNavItemClickListener listener) {
		PbMainNavgatorManager.getInstance().setOnNavItemClickListener(listener);
	}

	/**
	 * SDK 页面跳转接口
	 *
	 * @param urlStr 链接参数，key=val的串
	 */
	public void jumpTo(Activity activity, String urlStr) {
		// Any exception thrown while parsing or dispatching is caught and only printed. Work
		// posted with runOnUiThread may run after this method returns, and then it runs outside
		// this try.
		try {
			Bundle bundle = new Bundle();
			PbH5Utils.parseUrl(urlStr, bundle);
			// A missing pageId reads as 0 from Bundle.getInt.
			int nFuncID = bundle.getInt("pageId");
			String strCheckPwd = bundle.getString("uncheck");
			// The flag defaults to 1. Only an uncheck value that converts to 0 makes a cloud
			// certify token required below.
			int nNeedCheckPwd = 1;
			if(strCheckPwd != null && !strCheckPwd.isEmpty()) {
				nNeedCheckPwd = PbSTD.StringToInt(strCheckPwd);
			}

			if (nNeedCheckPwd == 0) {
				// 除注册登录页外，需先完成云认证
				if (nFuncID != PbUIPageDef.PBPAGE_ID_AUTH_RESTART){
					String certifyToken = PbGlobalData.getInstance().getCloudCertifyToken();
					if (certifyToken == null || certifyToken.isEmpty()) {
						//需要登录
						PbRegisterManager.getInstance().showRegisterPage();
						return;
					}
				}
			}

			switch (nFuncID){
				case PbUIPageDef.PBPAGE_ID_AUTH_RESTART: {
					PbRegisterManager.getInstance().logoutRegisterFromSDK();
				}
					break;
				// Forwards every parsed key along with fixed login extras. The command's last
				// argument is true only when closeBefore is "1", in any letter case.
				case PbUIPageDef.PBPAGE_ID_TRADE_LOGIN_SUB:{
					Intent intent = new Intent();
					intent.putExtras(bundle);
					String loginType = bundle.getString("loginType");
					if (TextUtils.isEmpty(loginType)) {
						// loginType为空情况下，给loginType赋值为-3
						loginType = "-3";
					}
					intent.putExtra("LOGINTYPE", loginType);
					intent.putExtra("JUMPTYPE",PbTradeLoginUIController.PB_JUMPFROM_PAGERID_LOGIN_SUB);
					intent.putExtra("QUICKTRADE", true);
					intent.putExtra("WITHBACK", true);
					// Cleared before the command runs, so the flag is false when this login page
					// opens.
					PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
					PbUICommand command = new PbUICommand(nFuncID, activity, intent, "1".equalsIgnoreCase(bundle.getString("closeBefore")));
					PbUIManager.getInstance().execUICommand(command);
				}
					break;
				// This case and the other runOnUiThread cases do nothing when activity is null.
				// Here activity must also be a FragmentActivity for the cast.
				case PbUIPageDef.PBPAGE_ID_OPEN_ACC:{
					if(activity != null){
						activity.runOnUiThread(() -> {
							PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>((FragmentActivity) activity));
						});
					}
				}
					break;
				case PbUIPageDef.PBPAGE_ID_SYS_PERMISSIONS_SETTING: {
					PbPerimissionsDialogHelper.launchAppDetailsSettings();
				}
					break;
				case PbUIPageDef.PBPAGE_ID_HQ_MAIN_CODE:
				{
					// A missing or empty code makes openQuoteByCode return at once.
					openQuoteByCode(activity, bundle.getString("code"));
				}
					break;
				case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_TJD: {
					if (activity != null) {
						activity.runOnUiThread(() -> {
							openMelvaDor(bundle, activity);
						});
					}
				}
					break;
				case PbUIPageDef.PBPAGE_ID_RISK_TRADE_BOOK:
				{
					// A new PbRiskTradeManager is created for each jump.
					new PbRiskTradeManager().showRiskBook(activity);
				}
					break;
				// Both ids share one handler, which passes the whole bundle to the quick trade
				// manager.
				case PbUIPageDef.PBPAGE_ID_TRADE_CUSTOMER_JUMP:
				case PbUIPageDef.PBPAGE_ID_TRADE_MN_JUMP: {
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PbQuickTradeManager.getInstance().customerJumpTrade(bundle);
							}
						});
					}
				}
				break;
				// The privacy and agreement pages get only the URL read from the privacy data;
				// other parsed keys are not forwarded.
				case PbUIPageDef.PBPAGE_ID_PRIVACY_POLICY: {
					Intent webIntent = new Intent();
					String webUrl = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl");
					webIntent.putExtra("url", webUrl);
					PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_PRIVACY_POLICY, activity, webIntent, false);
					PbUIManager.getInstance().execUICommand(cmd);
				} break;
				case PbUIPageDef.PBPAGE_ID_USER_AGREEMENT: {
					Intent webIntent = new Intent();
					String webUrl = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl");
					webIntent.putExtra("url", webUrl);
					PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_USER_AGREEMENT, activity, webIntent, false);
					PbUIManager.getInstance().execUICommand(cmd);
				} break;
				case PbUIPageDef.PBPAGE_ID_YISHENG:
					if(activity != null){
						activity.runOnUiThread(() -> {
							PbOpenEStarUtil.openEStarSDK(activity);
						});
					}
					break;
				case PbUIPageDef.PBPAGE_ID_DZH_ZB:
					if(activity != null){
						activity.runOnUiThread(() -> {
							PbOpenDZHUtil.openDZY(activity);
						});
					}
					break;
				// yyb, qdh and phoneNum are read when the runnable runs, and Bundle.getString
				// gives null for any absent key.
				case PbUIPageDef.PBPAGE_ID_CUSTOM_OPEN_ACC: {
					if(activity != null) {
						activity.runOnUiThread(() -> {
							String yyb = bundle.getString("yyb");
							String qdh = bundle.getString("qdh");
							String phoneNum = bundle.getString("phoneNum");
							PbOpenAccountUtil.procFutureOpenAccountWithParams(activity, yyb, qdh, phoneNum);
						});
					}
				}
				break;
				default: {
					// 配置了H5模块的页面改为用网页打开
					String loadUrl = loadH5Url(activity, PbSTD.IntToString(nFuncID));
					// When a URL is found, pageId is rewritten to the H5 page and url is added, so
					// a configured native id opens as that web page with the rest of the bundle.
					// Otherwise the native page opens with the bundle unchanged.
					if (!TextUtils.isEmpty(loadUrl)) {
						nFuncID = PbUIPageDef.PBPAGE_ID_H5;
						bundle.putInt("pageId", nFuncID);
						bundle.putString("url", loadUrl);
					}
					Intent intent = new Intent();
					intent.putExtras(bundle);
					PbUICommand command = new PbUICommand(nFuncID, activity, intent, false);
					PbUIManager.getInstance().execUICommand(command);
				}
					break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
