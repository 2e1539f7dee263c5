/*
 * Lists the market-data server sites and trade nodes for the current user, and lets the user
 * switch the market-data site or the address mode. onPreCreated binds the views first, then
 * initData fills them. loadServerList and getConnectionServerInfo read connection JSON from
 * PbHQController into serverNameList and serverIpList, which initHqList shows. initTradeNodes
 * reads the trade-speed module's file into tradeNodeNames for initJyList. A site picked in
 * PbHQSiteSelectActivity comes back through onActivityResult, is stored per mode in preferences,
 * and triggers hqLogin under a loading dialog with a 10-second timeout. The handler then updates
 * the displayed address from module status messages.
 */
package com.galrero.fenrira.settings.address;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.settings.adapter.PbSystemAddressListViewAdapter;
import com.galrero.fenrira.settings.adapter.PbSystemHQAddressListViewAdapter;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Settings screen for system addresses; it listens for the back button through onClick.
 */
public class PbSystemAddressActivity extends PbBaseActivity implements View.OnClickListener {

	private static final String TAG = "PbSystemAddressActivity";

	private View systemAddressLayout;
	private View headIndicator;
	private ImageView backButton;
	private TextView titleView;

	private TextView hqAddressLabel;
	private TextView jyAddressLabel;
	private ListView hqAddressList;
	private ListView jyAddressList;
	private Button switchSiteButton;
	private TextView currentPortView;

	private LinearLayout choosePortLayout;
	private TextView chooseServerView;

	/**
	 * Position 0 always holds the auto-choose label and each server's NodeName follows, so an
	 * entry here sits one position after its IP in serverIpList.
	 */
	private ArrayList<String> serverNameList;
	/**
	 * Holds only server IPs, in the same order as the names after the auto-choose entry.
	 */
	private ArrayList<String> serverIpList;
	private ArrayList<String> tradeNodeNames;
	@Deprecated
	private ArrayList<String> tradeNodeAddresses;

	private PbSystemHQAddressListViewAdapter hqAdapter;
	private PbSystemAddressListViewAdapter jyAdapter;

	private PbModuleObject tradeSpeedModule;
	private String tradeSpeedData;
	private JSONObject tradeSpeedJson;
	private JSONArray loginTypeArray;
	public PbModuleObject hqModule;
	public PbHQService hqService;

	private Dialog loadingDialog;
	private Timer timeoutTimer;
	private TimerTask timeoutTask;

	private PbAddressView addressView;

	public boolean isForTest = false;

	/**
	 * Index of the connected server inside its node's Servers array, taken from the node's
	 * "Connected" value.
	 */
	private int selectedIndex = 0;
	/**
	 * Position of the current user's trade server name in tradeNodeNames, or -1 when no name
	 * matches.
	 */
	private int jySelectedIndex = 0;
	/**
	 * IP of the connected market-data server; it is shown only in masked form.
	 */
	private String selectedIp = "";

	public void setAddressVisibility() {

	}

	/**
	 * Installed as mBaseHandler in initData, so module status messages for this page arrive here.
	 */
	public PbHandler handler = new PbHandler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle == null) {
				return;
			}

			// Messages that preHandleMessage rejects are dropped before any status is read.
			if (preHandleMessage(msg) == false) {
				return;
			}
			@SuppressWarnings("unused")
			int nGns = bundle.getInt("reservId");
			@SuppressWarnings("unused")
			int nFun = bundle.getInt("functionNO");

			@SuppressWarnings("unused")
			JSONObject jResp = (JSONObject) bundle.getSerializable("jData");
			switch (msg.what) {
			case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
		        int nMsgCode = bundle.getInt("status");
		        switch (nMsgCode)
		        {
		            // Status 1 only shows a disconnect toast; the displayed address is left
		            // unchanged.
		            case 1:
		            {
		                // 连接断开
		            	PbLog.d("==>HQS_COM_DISCONNET");
		            	PbSingleToast.makeText(getApplicationContext(), "网络连接已断开", 0).show();
		            }
		                break;
		            // Status 20 means the server is ready: the loading dialog closes and the
		            // connection info is parsed again to refresh the displayed IP.
		            case 20:
		            {
		                // 服务准备好，可以登录
		                dismissLoadingDialog();
		                PbSingleToast.makeText(getApplicationContext(), "行情服务器连接成功", 0).show();

		                String strJson = getConnectionServerInfo();
		                if (strJson == null)
		                {
		                    return;
		                }

		                JSONObject jNetObj = (JSONObject)JSONValue.parse(strJson);
		                JSONArray jArray = (JSONArray) jNetObj.get("List");
		                if (jArray == null || jArray.size() == 0)
		                {
		                    return;
		                }
		                // Each node overwrites selectedIndex and selectedIp, so with several nodes
		                // the last one in "List" decides what is shown.
		                for (int i = 0; i < jArray.size(); i++)
		                {
		                    JSONObject jNodeObj = (JSONObject)jArray.get(i);
		                    JSONArray jNodeArray = (JSONArray) jNodeObj.get("Servers");
		                    int selected = PbSTD.StringToInt(jNodeObj.getAsString("Connected"));
		                    selectedIndex = selected;
		                    selectedIp = jNodeObj.getAsString("Address");
		                    if (jNodeArray != null && selectedIndex >= 0 && selectedIndex < jNodeArray.size())
		                    {
		                        @SuppressWarnings("unused")
		                        JSONObject jSerObj = (JSONObject)jNodeArray.get(selectedIndex);
		                    }

		                }

		                PbLog.d("==>HQS_COM_SRVREADY mSelectedIP=" + selectedIp);
		                PbLog.d("==>HQS_COM_SRVREADY server info=" + jNetObj);

		                String arrIP[] = selectedIp.split("\\.");
		                StringBuilder strIP = new StringBuilder();
		                for (int j = 0; j < arrIP.length; j++)
		                {
		                    if (j == 0)
		                    {
		                        strIP.append(arrIP[j]).append(".");
		                    }
		                    else if (j != arrIP.length - 1)
		                    {

		                        strIP.append("xx.");
		                    }
		                    else
		                    {
		                        strIP.append(arrIP[j]);
		                    }
		                }

		                currentPortView.setText(strIP.toString());

		                // 切换为选中连接方式
		                PbLog.d("==>HQS_COM_SRVREADY 切换为选中连接方式");

		            }
		                break;
		            // Status 21 is a background reconnect. The label returns to auto-choose and 0
		            // is saved, meaning "no fixed site", before the loading dialog shows.
		            case 21:
		            {
		                PbLog.d("==>HQS_COM_RECONNECT 切换为默认连接方式");
		                // 后台重新连接，切换为默认连接方式

		                chooseServerView.setText(serverNameList.get(0));
		                saveHqServerIndex(0);
		                showLoadingDialog(getString(R.string.IDS_Auto_Choosing_Fastest_Server));
		            }
		                break;
		            default:
		                break;
		        }
		        break;
		    default:
		        break;
		    }
		}
	};

	/**
	 * Fills serverNameList and serverIpList from the connection JSON. A "List" of nodes is read,
	 * each node holding a "Servers" array of entries with IP and NodeName. Both lists are cleared
	 * first, so calling it again does not duplicate entries.
	 */
	private void loadServerList()
	{

		if (serverIpList == null)
		{
			serverIpList = new ArrayList<String>();
		}

		serverIpList.clear();

		if (serverNameList == null)
		{
			serverNameList = new ArrayList<String>();
		}

		serverNameList.clear();
		serverNameList.add(getString(R.string.IDS_Auto_Choose_Fastest_Server));// 自动选择最快的站点

		hqModule = new PbModuleObject();
		if (null == hqModule.mModuleObj)// 行情模块不存在
		{
			// Looks up the market-data module by name and keeps its service object for later use.
			PbKitMain.getInstance().queryModule("PbModuleHQ", 0, hqModule);
			hqService = (PbHQService) (hqModule.mModuleObj);
		}

		String strJson = getConnectionServerInfo();
		PbLog.d("==>行情站点信息" + strJson);
		PbLog.i(TAG, strJson);

		// With no connection info, only the auto-choose entry remains in the name list.
		if (strJson == null)
		{
			return;
		}

		try
		{
			JSONObject jNetObj = (JSONObject) JSONValue.parse(strJson);
			JSONArray jArray = (JSONArray) jNetObj.get("List");// List
			if (jArray == null || jArray.size() == 0)
			{
				return;
			}
			StringBuilder stringBuffer = new StringBuilder();
			StringBuilder stringBufferName = new StringBuilder();

			JSONObject jNodeObj;
			JSONArray jNodeArray;
			int len = jArray.size();
			String address;
			for (int i = 0; i < len; i++)
			{
				jNodeObj = (JSONObject) jArray.get(i);
				jNodeArray = (JSONArray) jNodeObj.get("Servers");

				// Nodes without servers are skipped. They add no names and do not change
				// selectedIndex.
				if (jNodeArray == null || jNodeArray.size() == 0)
				{
					continue;
				}
				int len1 = jNodeArray.size();
				String servName;
				for (int j = 0; j < len1; j++)
				{
					JSONObject jServObj = (JSONObject) jNodeArray.get(j);

					address = jServObj.getAsString("IP");
					servName = jServObj.getAsString("NodeName");
					for (String key : jServObj.keySet())
					{
						if (key.startsWith("Port"))
						{
							jServObj.getAsString(key);
						}
						else if (key.startsWith("PushPort"))
						{
							jServObj.getAsString(key);
						}
					}
					stringBuffer.delete(0, stringBuffer.length());
					stringBuffer.append(address);
					serverIpList.add(stringBuffer.toString());
					stringBufferName.delete(0, stringBufferName.length());
					stringBufferName.append(servName);
					serverNameList.add(stringBufferName.toString());
				}

				// Takes the connected server's IP from this node's own Servers array; with several
				// nodes the last non-empty one wins.
				selectedIndex = PbSTD.StringToInt(jNodeObj.getAsString("Connected"));
				JSONObject jServObj = (JSONObject) jNodeArray.get(selectedIndex);
				selectedIp = jServObj.getAsString("IP");

			}
		}
		catch (Exception e)
		{
			// On any parse failure an empty name is appended after whatever entries were already
			// added.
			serverNameList.add("");
		}
	}

	/**
	 * Fills the trade node lists from the trade-speed module. The module must be queried before
	 * readTradeSpeedFile, which reads through its service object.
	 */
	private void initTradeNodes()
	{
		tradeNodeNames = new ArrayList<String>();
		tradeNodeAddresses = new ArrayList<String>();

		tradeSpeedModule = new PbModuleObject();

		PbKitMain.getInstance().queryModule("PbModuleTradeSpeed", 0, tradeSpeedModule);

		tradeSpeedData = readTradeSpeedFile();
		if (tradeSpeedData != null)
		{
			parseTradeSpeedData(tradeSpeedData);
		}
	}

	/**
	 * Reads the trade-speed server file into a string. The first call uses a 1024-byte buffer. A
	 * positive return is taken as the needed length, so the buffer is reallocated to ret + 1 bytes
	 * and read again.
	 */
	private String readTradeSpeedFile()
	{
		int nBufLen = 1024;// 临时定1024

		byte[] sbArr = new byte[nBufLen];

		int ret = 0;
		ret = ((PbTradeSpeedService) (tradeSpeedModule.mModuleObj)).TSP_GetServerFromFile(nBufLen, sbArr);
		if (ret > 0)
		{
			nBufLen = ret + 1;
			sbArr = new byte[nBufLen];
			((PbTradeSpeedService) (tradeSpeedModule.mModuleObj)).TSP_GetServerFromFile(nBufLen, sbArr);
		}

		if (null == sbArr || sbArr.length == 0)
		{
			return null;
		}

		String mServiceData = null;
		// Trailing zero bytes are cut off. For a 6-byte buffer holding "ab" and four zeros, the
		// scan stops at index 1 and returns "ab".
		for (int i = sbArr.length - 1; i >= 0; i--)
		{
			if (sbArr[i] == 0)
			{
				continue;
			}
			else
			{
				mServiceData = new String(sbArr, 0, i + 1);
				return mServiceData;
			}
		}
		// 全部为0时取第一个字节
		mServiceData = new String(sbArr, 0, 1);
		return mServiceData;
	}

	/**
	 * Passes the name list, including the auto-choose entry at 0, and the current index. Request
	 * code 23 is the one onActivityResult checks.
	 */
	private void openSiteSelector(View view) {
		Intent intent = new Intent(PbSystemAddressActivity.this, PbHQSiteSelectActivity.class);
		intent.putExtra("ServerList", serverNameList);
		intent.putExtra("SelectedIndex", selectedIndex);
		intent.putExtra("siteType", "selector_hq_site");
		startActivityForResult(intent, 23);

	}

	/**
	 * The confirm button flips PBFILE_MODE_ZS to PBFILE_MODE_FZ or back, then exits the app so the
	 * new mode is used from the next start. For any other mode the tip is empty and confirming
	 * does nothing.
	 */
	private void showSwitchModeDialog(String currentMode, View view) {
		String tip = "";
		if (currentMode.equals("PBFILE_MODE_ZS")) {
			tip = "您将切换为全真模拟交易环境";
		} else if (currentMode.equals("PBFILE_MODE_FZ")) {
			tip = "您将切换为正式生产交易环境";
		}
		new PbAlertDialog(PbSystemAddressActivity.this).builder()
				.setMsg(tip)
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton("确定", (v) -> {
					if (currentMode.equals("PBFILE_MODE_ZS")) {
						PbAddressUtils.switchAddressMode("PBFILE_MODE_FZ");
						PbActivityStack.getInstance().AppExit(false);
					} else if (currentMode.equals("PBFILE_MODE_FZ")) {
						PbAddressUtils.switchAddressMode("PBFILE_MODE_ZS");
						PbActivityStack.getInstance().AppExit(false);
					}
				}).setNegativeButton("取消", (v1) -> {
		}).show();
	}

	/**
	 * Builds tradeNodeNames from the trade-speed JSON. For each supported type in "LoginType", the
	 * object "LoginType_<type>" is read, and its "NodeCount" gives how many "NodeN" entries
	 * follow. For example, NodeCount 2 reads Node1 and Node2 and appends their NodeName values.
	 */
	private void parseTradeSpeedData(String tspData)
	{
		tradeSpeedJson = (JSONObject) JSONValue.parse(tspData);
		if (tradeSpeedJson == null)
		{
			return;
		}


		// Login types that are not trade-supported are collected first and removed afterwards, so
		// the array is not changed while it is being indexed.
		JSONArray currentLoginTypeArray = (JSONArray) tradeSpeedJson.get("LoginType");
      //过滤掉只有实时行情的类型
		ArrayList<Integer> needRemoveIndexs = new ArrayList<Integer>();
		for (int k = 0; currentLoginTypeArray != null && k < currentLoginTypeArray.size(); k++) {
			String currentLoginType = (String) currentLoginTypeArray.get(k);
			if (!PbGlobalData.getInstance().isTradeSupport(currentLoginType)) {
				needRemoveIndexs.add(k);
			}
		}
		for (int n = 0; n < needRemoveIndexs.size(); n++) {
			int removeIndex = needRemoveIndexs.get(n);
			currentLoginTypeArray.remove((Object)removeIndex);
		}

		loginTypeArray = currentLoginTypeArray;

		if (loginTypeArray != null) {
			int loginTypeArraySize = loginTypeArray.size();
			if (loginTypeArraySize <= 0) {
				return;
			}

			String loginType = "";
			int nodeCount = 0;
			for (int j = 0; j < loginTypeArraySize; j++) {
				loginType = (String) loginTypeArray.get(j);

				// Any type still present that is not trade-supported is skipped here as well.
				if (!PbGlobalData.getInstance().isTradeSupport(loginType)) {
					continue;
				}
				JSONObject jLoginTypeObj = (JSONObject) tradeSpeedJson.get("LoginType_" + loginType);
				// A type with no matching "LoginType_" object adds no names.
				if (null != jLoginTypeObj) {
					nodeCount = (Integer) jLoginTypeObj.get("NodeCount");
					for (int i = 0; i < nodeCount; i++) {
						JSONObject jNodeObj = (JSONObject) jLoginTypeObj.get("Node" + (i + 1));
						if (null != jNodeObj) {
							String strName = jNodeObj.getAsString("NodeName");
							tradeNodeNames.add(strName);
						}
					}
				}
			}
		}

	}

	/**
	 * Keeps one saved index per address mode, and anything but PBFILE_MODE_FZ counts as ZS. 0
	 * means auto-choose, and n > 0 means site n - 1 of PbAddressUtils.getHqServerSite().
	 */
	private void saveHqServerIndex(int index)
	{
		String strMode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
		if (TextUtils.equals(strMode, "PBFILE_MODE_FZ")) {
			PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER_FZ", index);
		} else {
			PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER_ZS", index);
		}
	}

	/**
	 * Shows the switch button only when the common config allows it. The label names the mode the
	 * button switches to.
	 */
	private void initSwitchButton() {
		switchSiteButton = (Button) findViewById(R.id.pb_switch_site);
		int visible = PbCommonConfigJson.getInstance().showAddressSwitchBtn() ? View.VISIBLE : View.GONE;
		switchSiteButton.setVisibility(visible);

		String strMode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
		if (strMode.equals("PBFILE_MODE_ZS")) {
			switchSiteButton.setText("切换至模拟交易");
		} else if (strMode.equals("PBFILE_MODE_FZ")) {
			switchSiteButton.setText("切换至正式交易");
		}

		// The mode is captured when the button is set up, so the dialog uses the mode read at that
		// time.
		switchSiteButton.setOnClickListener((v) -> {
			showSwitchModeDialog(strMode, v);
		});
	}

	/**
	 * Needs loadServerList to have run, since it uses serverIpList, selectedIndex and selectedIp.
	 * It shows the masked current IP and the label of the saved site choice.
	 */
	private void initHqList()
	{
		hqAdapter = new PbSystemHQAddressListViewAdapter(this, serverIpList);
		hqAdapter.setCurrentIndex(selectedIndex);
		String nowIp = "";
		String[] arrIP = selectedIp.split("\\.");
		StringBuilder strIP = new StringBuilder();
		for (int j = 0; j < arrIP.length; j++)
		{
			if (j == 0)
			{
				strIP.append(arrIP[j]).append(".");
			}
			else if (j != arrIP.length - 1)
			{

				strIP.append("xx.");
			}
			else
			{
				strIP.append(arrIP[j]);
			}
		}
		nowIp = strIP.toString();
		currentPortView.setText(nowIp);
		if (null != serverNameList && serverNameList.size() > 0) {
			if (null != PbAddressUtils.getHqServerSite() && PbAddressUtils.getHqServerSite().size() > 0) {
				int savedIndex = getSavedHqServerIndex();
				// A saved value of 2 shows the ip of site 1. A value past the end of the site list
				// falls back to the auto-choose label.
				if (savedIndex > 0) {
					savedIndex = savedIndex - 1;
					chooseServerView.setText(savedIndex < PbAddressUtils.getHqServerSite().size() ?
							PbAddressUtils.getHqServerSite().get(savedIndex).ip : serverNameList.get(0));
				} else {
					chooseServerView.setText(serverNameList.get(0));
				}
			}
		}
		hqAddressList.setAdapter(hqAdapter);
		// The address list is built but kept hidden; only the current IP and the chosen site label
		// are visible.
		hqAddressList.setVisibility(View.GONE);
	}

	/**
	 * Marks the current user's trade node. The user's entry in the login list is found by CID, its
	 * "ServiceIP:Port" is stored on the user, and its server name is then matched against
	 * tradeNodeNames.
	 */
	private void initJyList()
	{
		jyAdapter = new PbSystemAddressListViewAdapter(this, tradeNodeNames, tradeNodeAddresses);
		jyAdapter.isForTest = isForTest;
		PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
		if (currentUser != null)
		{
			String strTradeRecoveryList = PbJYDataManager.getInstance().getLoginList();
			if (!strTradeRecoveryList.isEmpty()){
				try
				{
					JSONObject jResult = (JSONObject) JSONValue.parse(strTradeRecoveryList);
					if (jResult != null)
					{
						// When Count is zero or less the method returns here, before the index is
						// set and before the adapter is attached to the list.
						int nItem = jResult.getAsNumber("Count").intValue();
						if (nItem <= 0)
						{
							return;
						}
						JSONArray jList = (JSONArray) jResult.get("Accinfo");
						if (null != jList && !jList.isEmpty())
						{
							//查找当前用户信息
							for (int i = 0; i < jList.size(); i++)
							{
								JSONObject jObj = (JSONObject) jList.get(i);
								int CID = jObj.getAsNumber("CID").intValue();
								if (CID == currentUser.getCid().intValue())
								{
									String strIP = jObj.getAsString("ServiceIP")+":"+jObj.getAsString("Port");
									currentUser.setTradeServerIP(strIP);
									break;
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			String name = currentUser.getTradeServerName();
			// Starts at -1 so the adapter gets "none selected" when no node name matches, ignoring
			// case.
			jySelectedIndex = -1;
			for (int i = 0; i < tradeNodeNames.size(); i++) {
				if (name.equalsIgnoreCase(tradeNodeNames.get(i))) {
					jySelectedIndex = i;
					break;
				}
			}
			jyAdapter.setCurrentIndex(jySelectedIndex);
		}

		jyAddressList.setAdapter(jyAdapter);
	}

	/**
	 * Shows a non-cancelable loading dialog and arms a 10-second timeout that closes it.
	 */
	@SuppressLint("CheckResult")
	private void showLoadingDialog(String message) {
		// Closing any showing dialog first clears the field, so a fresh dialog with the new
		// message is built.
		dismissLoadingDialog();
		if (loadingDialog == null) {
			loadingDialog = new Dialog(PbSystemAddressActivity.this, R.style.AlertDialogStyle);
			loadingDialog.setContentView(R.layout.pb_list_loading);
			TextView loadingText = (TextView) loadingDialog.findViewById(R.id.loading_text);
			loadingText.setText(message);
			loadingDialog.setCancelable(false);

		}
		loadingDialog.show();

		// Any earlier timer is cancelled with its task so only one timeout can fire; a new task
		// is scheduled on the new timer each time.
		if (this.timeoutTimer != null) {
			this.timeoutTimer.cancel();
		}
		timeoutTimer = null;
		timeoutTask = null;
		timeoutTimer = new Timer();

		if (timeoutTask == null) {
			timeoutTask = new TimerTask() {

				@Override
				public void run() {
					// The timer thread only posts to the handler, so closing the dialog happens on
					// the handler's thread.
					handler.post(() -> onTimeout());
				}

				private void onTimeout() {
					dismissLoadingDialog();
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
					}
				}
			};
			timeoutTimer.schedule(timeoutTask, 10000L);
		}
	}

	/**
	 * The order matters. The handler must be installed before any status arrives, the server list
	 * must load before initHqList reads it, and trade nodes must load before initJyList matches
	 * against them.
	 */
	private void initData()
	{
		mBaseHandler = handler;
		mPagerId = PbUIPageDef.PBPAGE_ID_SYS_ADDRESS;

		loadServerList();

		initHqList();

		initTradeNodes();


		initJyList();

	}

	/**
	 * Must run before initData, which writes into currentPortView and chooseServerView.
	 */
	private void initView()
	{
		systemAddressLayout = findViewById(R.id.llayout_sys_addr);
		headIndicator = findViewById(R.id.ind_my_system_address_head);
		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleView.setText(R.string.IDS_XiTongDiZhi);
		titleView.setVisibility(View.VISIBLE);

		choosePortLayout = findViewById(R.id.choose_hq_port);
		currentPortView = findViewById(R.id.current_port);
		chooseServerView = findViewById(R.id.choose_server);
		chooseServerView.setTextColor(Color.BLACK);

		hqAddressLabel = (TextView) findViewById(R.id.tv_sys_addr_hqdz);
		jyAddressLabel = (TextView) findViewById(R.id.tv_sys_addr_jydz);

		choosePortLayout.setOnClickListener((v) -> {
			openSiteSelector(v);
		});

		hqAddressList = (ListView) findViewById(R.id.lv_system_hq_address);
		jyAddressList = (ListView) findViewById(R.id.lv_system_jy_address);

		addressView = findViewById(R.id.pb_addressview);
		initSwitchButton();
	}

	private void initViewColors()
	{
		PbThemeManager.getInstance().setBackgroundColor(systemAddressLayout, "c_22_3");
		PbThemeManager.getInstance().setBackgroundColor(headIndicator, "c_2_1");
		PbThemeManager.getInstance().setTextColor(titleView, "c_1_4");
		PbThemeManager.getInstance().setTextColor(hqAddressLabel, "c_1_6");
		PbThemeManager.getInstance().setTextColor(chooseServerView, "c_1_6");
		PbThemeManager.getInstance().setTextColor(jyAddressLabel, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.pb_system_address_divider1), "c_4_14");
		PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.pb_system_address_divider2), "c_4_14");
		PbThemeManager.getInstance().setTextColor(currentPortView, "c_1_6");
	}

	/**
	 * Only a showing dialog is closed and cleared; a hidden one keeps its reference.
	 */
	private void dismissLoadingDialog()
	{
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Stores index + 1 so that -1, meaning auto-choose, is saved as 0. It then starts a new
	 * market-data login and waits under the loading dialog for a status message.
	 */
	private void reconnectHqServer(int index)
	{
		try {
			int ret = 0;
			PbLog.d("==>HQS_COM_SRVREADY requestIndex=" + index);
			saveHqServerIndex(index + 1);
			boolean isExit = false;
			ret = PbHQConnectManager.getInstance().hqLogin(isExit);
			PbLog.d("==>reconnect server index=" + index + ",ret=" + ret);
			showLoadingDialog(getString(R.string.IDS_HQ_Server_Connecting));
		} catch (Exception e) {
			PbLog.d("==>switch hq server dump:requestIndex = " + index);
			e.printStackTrace();
		}
	}

	/**
	 * Reads the index saved for the current address mode, defaulting to 0, which means
	 * auto-choose.
	 */
	private int getSavedHqServerIndex() {
		String strMode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
		int index = -1;
		if (TextUtils.equals(strMode, "PBFILE_MODE_FZ")) {
			index = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER_FZ", 0);
		} else {
			index = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER_ZS", 0);
		}
		return index;
	}
	
	/**
	 * Returns the market-data connection info as a JSON string, or null when the length query
	 * fails. The first call yields the length ret, then ret + 1 bytes are read and trailing zero
	 * bytes are cut off.
	 */
	public String getConnectionServerInfo()
    {
        String serInfo = null;
        byte[] btInfo = null;

        // 先取长度，再按长度读取连接信息
        int ret = PbHQController.getInstance().HQGetConnectionInfo(btInfo, 1024);
        if (ret >= 0)
        {
            int nLen = ret + 1;
            btInfo = new byte[nLen];
            PbHQController.getInstance().HQGetConnectionInfo(btInfo, nLen);
            // 全部为0时取第一个字节
            serInfo = new String(btInfo, 0, 1);
            for (int i = nLen - 1; i >= 0; i--)
            {
                if (btInfo[i] == 0)
                {
                    continue;
                }
                else
                {
                    serInfo = new String(btInfo, 0, i + 1);
                    break;
                }
            }
        }

        return serInfo;
    }

	@SuppressLint("CheckResult")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
				// Acts only on the site selector's request 23 with result code 22.
				if (requestCode == 23 && resultCode == 22) {
					if (null != serverNameList && serverNameList.size() > 0) {
						if (null != PbAddressUtils.getHqServerSite() && PbAddressUtils.getHqServerSite().size() > 0) {
							// The label is refreshed from the value already in preferences;
							// reconnectHqServer stores the newly picked index after this.
							int savedIndex = getSavedHqServerIndex();
							if (savedIndex > 0) {
								savedIndex = savedIndex - 1;
								chooseServerView.setText(savedIndex < PbAddressUtils.getHqServerSite().size() ?
										PbAddressUtils.getHqServerSite().get(savedIndex).ip : serverNameList.get(0));
							} else {
								chooseServerView.setText(serverNameList.get(0));
							}
						}
					}

					if (null == data) {
					return;
				}
				int hqServerIndex = 0;
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					hqServerIndex = bundle.getInt("hq_server_index");
				}
				// The returned index counts the auto entry as 0. Index 0 reconnects with -1, which
				// saves 0, and index 3 reconnects with 2, which saves 3.
				reconnectHqServer(hqServerIndex == 0 ? -1 : hqServerIndex - 1);
				}
			}

	/**
	 * 单击事件
	 * 
	 * @param v
	 *            单击的控件
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_public_head_left_back:
			{
				finish();
			}
			break;

			default:
			break;
		}
	}

	/**
	 * Binds the layout, then the views and colors, then loads the data that fills those views.
	 */
	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_my_system_address_activity);
		setAddressVisibility();
		initView();
		initViewColors();
		initData();
	}

	/**
	 * The address view is refreshed every time the screen comes back to the front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		addressView.refreshViews();
	}

	/**
	 * Cancels the pending timeout and its timer so no timeout fires after the screen stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		try {
			if (timeoutTask != null) {
				timeoutTask.cancel();
				timeoutTask = null;
			}
			if (timeoutTimer != null) {
				timeoutTimer.cancel();
				timeoutTimer.purge();
				timeoutTimer = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
