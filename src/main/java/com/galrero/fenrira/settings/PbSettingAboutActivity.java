/*
 * Builds the About screen: onPreCreated loads the layout and app version, then calls initView,
 * initData and initViewColors in that order. initView finds and wires the views, initData sets the
 * update row and the list that depend on them, and initViewColors themes the fields both filled.
 * Clicks on the back button, update row, help row and update icon go through onClick, which picks
 * an action by view id. Hidden tap gestures show a version toast and, when the test door is
 * enabled, heap figures plus a debug dialog that reads and writes a test server config file. The
 * updateInfo field is set by hasAppUpdate during initData and read later by onClick.
 */
package com.galrero.fenrira.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.settings.adapter.PbMyAboutListAdapter;
import com.galrero.fenrira.settings.bean.PbMyAboutListInfo;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.PbAppInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbSettingAboutActivity extends PbBaseActivity implements
		View.OnClickListener
{
	/**
	 * Bytes per megabyte, as a float so the heap divisions below give fractional MB instead of
	 * truncating; for example 268435456 / UNIT_M = 256.0.
	 */
	public static final float UNIT_M = (1024 * 1024);

	private View aboutLayout;
	private View headIndicator;
	private ImageView backButton;
	private TextView titleText;

	private RelativeLayout checkUpdateLayout;
	private TextView latestTitleText;
	private TextView checkUpdateText;
	private ImageView versionUpdateIcon;
	private View   checkLineBefore;
	private View checkLineAfter;

	private PbUpgradeManager.PbUpdateInfo updateInfo;
	private PbQQAlertDialog debugDialog;

	private View versionLayout;
	private View versionLineBefore;
	private View versionLineAfter;
	private TextView versionLabel;
	private TextView versionText;
	/**
	 * Starts empty so the TextViews show blank rather than null until onPreCreated fills it from
	 * PbGlobalData.
	 */
	private String appVersion = "";

	private View dateLayout;
	private View dateLineBefore;
	private View dateLineAfter;
	private TextView dateLabel;
	private TextView dateText;

	private RelativeLayout helpLayout;
	private RelativeLayout privacyLayout;
	private View helpSepAfter;
	private View helpSepBefore;
	private TextView helpText;
	private TextView privacyText ;
	public String helpUrl;

	private RelativeLayout deviceIdLayout;
	private View deviceSepBefore;
	private View deviceSepAfter;
	private TextView deviceIdText;
	private TextView deviceMacText;
	private TextView deviceImeiText;

	private TextView copyrightText;
	private TextView companyNameText;

	private RecyclerView recyclerView;
	private PbMyAboutListAdapter aboutAdapter;

	@Override
	public void onPreCreated()
	{
		super.onPreCreated();
		setContentView(R.layout.pb_my_about_activity);

		// Read before initView and initData, because both put appVersion into TextViews.
		appVersion = PbGlobalData.getInstance().getAppVersion();

		initView();
		initData();

		this.initViewColors();
	}

	private void initView()
	{
		aboutLayout = findViewById(R.id.llayout_my_about);
		headIndicator = findViewById(R.id.ind_my_about_head);

		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleText.setText(R.string.IDS_BanBenShuoMing);
		titleText.setVisibility(View.VISIBLE);

		checkUpdateLayout = (RelativeLayout) findViewById(R.id.rlayout_my_about_check_update);
		latestTitleText = (TextView) findViewById(R.id.tv_zuixintitle);
		checkUpdateText = (TextView) findViewById(R.id.tv_my_check_update);
		checkLineBefore = findViewById(R.id.line_before_check);
		checkLineAfter = findViewById(R.id.line_after_check);

		versionLayout = findViewById(R.id.rlayout_my_about_version);
		versionLineBefore = findViewById(R.id.line_before_version);
		versionLineAfter = findViewById(R.id.line_after_version);
		versionLabel = (TextView) findViewById(R.id.tv_my_about_version_field);
		versionUpdateIcon = (ImageView) findViewById(R.id.iv_about_version_update);
		versionUpdateIcon.setOnClickListener(this);

		versionText = (TextView) findViewById(R.id.tv_my_about_version);
		versionText.setText(appVersion);
		// Three taps within 600 ms show the internal build version
		versionText.setOnClickListener(new View.OnClickListener()
		{
			// Sliding window holding the times of the last three taps, oldest first; its zero
			// start means the first taps after creation never pass the check.
			private long[] clickTimes = new long[3];

			@Override
			public void onClick(View v)
			{
				// Shifts the window left by one so the newest tap lands in the last slot; with
				// taps at 100, 300 and 500 ms the array becomes {100, 300, 500}, and 500 - 100 =
				// 400 is within 600, so the toast shows.
				System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
				clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
				if(SystemClock.uptimeMillis() - clickTimes[0] > 600)
				{
					return;
				}

				PbSingleToast.makeText(PbSettingAboutActivity.this, "pbver:7.3.10.1(2019-09-27)", Toast.LENGTH_SHORT).show();

			}
		});

		dateLayout = findViewById(R.id.rlayout_my_about_version_date);
		dateLineBefore = findViewById(R.id.line_before_date);
		dateLineAfter = findViewById(R.id.line_after_date);
		dateLabel = (TextView) findViewById(R.id.tv_my_about_version_date_field);
		dateText = (TextView) findViewById(R.id.tv_my_about_version_date);
		String date = this.getResources().getString(R.string.IDS_APP_VERSION_DATE);
		dateText.setText(date);
		// The ten-tap gesture is only wired when the common config enables the test door, so
		// normal builds leave the date text inert.
		if(PbCommonConfigJson.getInstance().isSupportTestDoor())
		{
			// Ten taps within 3 s show heap usage and open the debug tool
			dateText.setOnClickListener(new View.OnClickListener()
			{
				// Same sliding-window scheme as the version tap, with ten slots and a 3000 ms span
				// from the oldest to the newest tap.
				private long[] clickTimes = new long[10];

				@Override
				public void onClick(View v)
				{
					System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
					clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
					if(SystemClock.uptimeMillis() - clickTimes[0] > 3000)
					{
						return;
					}

					try
					{
						// maxMemory is the heap ceiling; used memory is totalMemory minus
						// freeMemory, both divided by UNIT_M to get MB.
						float maxForJVM = Runtime.getRuntime().maxMemory() / UNIT_M;
						float uesdForJVM = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / UNIT_M;

						String info = "Java Heap Max : " + maxForJVM + " MB\r\n";
						info += "Current used  : " + uesdForJVM + " MB\r\n";
						PbSingleToast.makeText(PbSettingAboutActivity.this, info, Toast.LENGTH_SHORT).show();
					} catch (Exception e)
					{
					}
					// Called outside the try, so the debug dialog still opens if building the heap
					// toast fails.
					showDebugTool(PbSettingAboutActivity.this);
				}
			});
		}

		PbAppInfo appInfo = PbGlobalData.getInstance().getPbAppInfo();
		if (appInfo != null) {
			// helpUrl stays null when there is no app info or no help URL, and the check below
			// then hides the help row.
			if (appInfo.getHelpViewUrl() != null) {
				helpUrl = appInfo.getHelpViewUrl();
			}
		}
		helpLayout = (RelativeLayout) findViewById(R.id.rlayout_my_about_help);
		privacyLayout = (RelativeLayout) findViewById(R.id.pb_rl_privacy_state);
		helpLayout.setOnClickListener(this);
		helpText = (TextView) findViewById(R.id.tv_my_about_help);
		privacyText = (TextView) findViewById(R.id.pb_tv_privacy_policy);

		helpSepAfter = findViewById(R.id.view_sep_help_after);
		helpSepBefore = findViewById(R.id.view_sep_help_before);

		// The help row and both its separators are shown only for a non-empty URL, which is why
		// openHelpUrl can parse helpUrl without a null check.
		if (null != helpUrl && !helpUrl.isEmpty()) {
			helpLayout.setVisibility(View.VISIBLE);
			helpSepBefore.setVisibility(View.VISIBLE);
			helpSepAfter.setVisibility(View.VISIBLE);
		} else {
			helpLayout.setVisibility(View.GONE);
			helpSepBefore.setVisibility(View.GONE);
			helpSepAfter.setVisibility(View.GONE);
		}

		deviceIdLayout = (RelativeLayout) findViewById(R.id.rlayout_device_id);
		deviceSepBefore = findViewById(R.id.view_sep_device_before);
		deviceSepAfter = findViewById(R.id.view_sep_device_after);
		deviceIdText = (TextView) findViewById(R.id.tv_device_id);
		deviceMacText = (TextView) findViewById(R.id.tv_device_mac);
		deviceImeiText = (TextView) findViewById(R.id.tv_device_imei);

		// The device id row and its leading separator start hidden; nothing in this class makes
		// them visible again.
		deviceIdLayout.setVisibility(View.GONE);
		deviceSepBefore.setVisibility(View.GONE);

		companyNameText = (TextView) findViewByIdAutoCast(R.id.tv_about_company_name);
		companyNameText.setText(appInfo.getAppCompanyName());
		copyrightText = (TextView) findViewById(R.id.tv_about_copyright_time);
		copyrightText.setText(appInfo.getAppCopyRight());

		ImageView icon = (ImageView)findViewById(R.id.pb_setting_icon);
		int iconResId = PbGlobalData.getInstance().getPbAppInfo().getIcon();
		// A value of -1 means no icon is configured, so the layout's default background is kept.
		if (-1 != iconResId)
		{
			icon.setBackgroundResource(iconResId);
		}

		recyclerView = (RecyclerView) findViewById(R.id.pb_my_about_recycler_view);
		// reverseLayout is true, so item 0 sits at the bottom; loadAboutItems reverses its list to
		// make the items still read top to bottom in file order.
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
		aboutAdapter = new PbMyAboutListAdapter(this);
		recyclerView.setAdapter(aboutAdapter);
	}

	private void initData()
	{
		// hasAppUpdate also stores updateInfo, which the branch below reads and onClick uses for
		// the update icon.
		if (hasAppUpdate()) {

			Drawable markerImag = getResources().getDrawable(R.drawable.pb_red_point);
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set first
			// or the red dot would have zero size.
			markerImag.setBounds(0, 0, markerImag.getMinimumWidth(), markerImag.getMinimumHeight());
			latestTitleText.setCompoundDrawables(null, null, markerImag, null);
			// Falls back to the installed version when the server sent no remote version string.
			if (updateInfo.RemoteAppVer != null && !updateInfo.RemoteAppVer.isEmpty())
			{
				checkUpdateText.setText(updateInfo.RemoteAppVer);
			}
			else
			{
				checkUpdateText.setText(appVersion);
			}
			versionUpdateIcon.setVisibility(View.VISIBLE);

			// The update row only receives a click listener when an update exists; otherwise it is
			// made non-clickable.
			checkUpdateLayout.setOnClickListener(this);
		} else {
			latestTitleText.setCompoundDrawables(null, null, null, null);
			checkUpdateText.setText(appVersion);
			versionUpdateIcon.setVisibility(View.GONE);
			checkUpdateLayout.setClickable(false);
		}
		aboutAdapter.setData(loadAboutItems());
	}

	/**
	 * Needs every view field assigned by initView, so it must run after it; the strings are theme
	 * color keys passed to PbThemeManager.
	 */
	private void initViewColors()
	{
		PbThemeManager.getInstance().setBackgroundColor(aboutLayout, "c_4_4");
		PbThemeManager.getInstance().setBackgroundColor(headIndicator, "c_2_1");
		PbThemeManager.getInstance().setTextColor(titleText, "c_1_4");

		PbThemeManager.getInstance().setBackgroundColor(checkUpdateLayout, "c_4_15");
		PbThemeManager.getInstance().setBackgroundColor(checkLineBefore, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColor(checkLineAfter, "c_4_12");
		PbThemeManager.getInstance().setTextColor(latestTitleText, "c_1_6");
		PbThemeManager.getInstance().setTextColor(checkUpdateText, "c_1_7");

		PbThemeManager.getInstance().setBackgroundColor(versionLayout, "c_4_15");
		PbThemeManager.getInstance().setBackgroundColor(versionLineBefore, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColor(versionLineAfter, "c_4_12");
		PbThemeManager.getInstance().setTextColor(versionLabel, "c_1_6");
		PbThemeManager.getInstance().setTextColor(versionText, "c_1_7");

		PbThemeManager.getInstance().setBackgroundColor(dateLayout, "c_4_15");
		PbThemeManager.getInstance().setBackgroundColor(dateLineBefore, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColor(dateLineAfter, "c_4_12");
		PbThemeManager.getInstance().setTextColor(dateLabel, "c_1_6");
		PbThemeManager.getInstance().setTextColor(dateText, "c_1_7");

		PbThemeManager.getInstance().setBackgroundColor(helpLayout, "c_4_15");
		PbThemeManager.getInstance().setBackgroundColor(helpSepBefore, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColor(helpSepAfter, "c_4_12");
		PbThemeManager.getInstance().setTextColor(helpText, "c_1_6");

		PbThemeManager.getInstance().setBackgroundColor(privacyLayout, "c_4_15");
		PbThemeManager.getInstance().setTextColor(privacyText, "c_1_6");

		PbThemeManager.getInstance().setBackgroundColor(deviceIdLayout, "c_4_15");
		PbThemeManager.getInstance().setBackgroundColor(deviceSepBefore, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColor(deviceSepAfter, "c_4_12");
		PbThemeManager.getInstance().setTextColor(deviceIdText, "c_1_6");
		PbThemeManager.getInstance().setTextColor(deviceMacText, "c_1_1");
		PbThemeManager.getInstance().setTextColor(deviceImeiText, "c_1_1");

		PbThemeManager.getInstance().setTextColor(companyNameText, "c_1_6");
		PbThemeManager.getInstance().setTextColor(copyrightText, "c_1_6");
	}

	private void onCheckUpdate()
	{
	}

	/**
	 * Static entry points taking the activity as owner; the dialog's button listener reads the
	 * shared dialog back through getDebugDialog.
	 */
	public static void showDebugTool(PbSettingAboutActivity owner)
	{
		owner.showDebugDialog();
	}

	public static PbQQAlertDialog getDebugDialog(PbSettingAboutActivity owner)
	{
		return owner.debugDialog;
	}

	private void showDebugDialog()
	{
		String testDoorFile = PbGlobalData.getInstance().getPbresConfPathWithFileName("UpdServerTest.cfg");

		// The dialog is built once and then reused for the activity's lifetime, keeping its title,
		// message and cancel settings.
		if(debugDialog == null)
		{
			debugDialog = new PbQQAlertDialog(this)
					.builder()
					.setTitle("DebugTool").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setMsg("设置测试升级服务器地址和端口，第一个填地址，第二个填端口，确认测试后请重启APP！");
		}

		// Contents are refreshed only when the dialog is not already on screen, so repeated taps
		// while it is open do not reset what was typed.
		if(!debugDialog.isShowing())
		{
			String version = PbUpgradeManager.getInstance().getCurrentResVer();
			// If the upgrade manager has no resource version, the version saved under the
			// "appresver" preference key is used; the line is skipped when both are empty.
			if(version == null || version.isEmpty())
			{
				version = PbPreferenceEngine.getInstance()
						.getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
			}
			if(version != null && !version.isEmpty())
			{
				debugDialog.setMsg1("当前版本:" + version, -1);
			}

			debugDialog.setCheckBox(false, "是否重置资源包，重启当次有效");

			String existString = new PbFileService(getApplicationContext()).readFileWithPath(testDoorFile);
			String address = "";
			String port = "";
			// Expects the shape written by the confirm button: LoginType_0 holding Node1 with
			// Address1 and Port1. A missing node leaves both fields empty, and a cast or parse
			// error is swallowed with the same result.
			if(existString != null && !existString.isEmpty())
			{
				try
				{
					JSONObject root = (JSONObject) JSONValue.parse(existString);
					if (root != null)
					{
						JSONObject LoginType_0 = (JSONObject) root.get("LoginType_0");
						if (LoginType_0 != null)
						{
							JSONObject Node1 = (JSONObject) LoginType_0.get("Node1");
							if (Node1 != null)
							{
								address = Node1.getAsString("Address1");
								port = Node1.getAsString("Port1");
							}
						}
					}
				} catch (Exception e)
				{

				}
			}

			// getAsString can return null for a missing key, so both values are normalized to
			// empty strings before they go into the edit fields.
			if(address == null)
			{
				address = "";
			}
			if(port == null)
			{
				port = "";
			}

			debugDialog.setEdit(address, false).setEdit2(port);

			// Opens a test H5 page through the UI manager, with the page id and resolved URL
			// passed as intent extras.
			debugDialog.setPositiveButton("H5测试", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String url = PbConfManager.getInstance().getValidUrl("web1/modules/funcTest/index.html");
					Intent intent = new Intent();
					intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_H5);
					intent.putExtra("url", url);
					PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, PbSettingAboutActivity.this, intent, false));
				}
			});
			debugDialog.setNegativeButton("确定测试", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String addressText = getDebugDialog(PbSettingAboutActivity.this).getEditText();
					if("pobocrash".equalsIgnoreCase(addressText.trim()))
					{
						throw null;
					}
					// A null port is written as an empty string so the saved JSON stays well
					// formed.
					String port2Text = getDebugDialog(PbSettingAboutActivity.this).getEditText2();
					boolean testReset = getDebugDialog(PbSettingAboutActivity.this).getCheckBoxChecked();

					if(port2Text == null)
					{
						port2Text = "";
					}

					// The reset checkbox state is kept in preferences under "testreset", separate
					// from the server file.
					PbPreferenceEngine.getInstance().saveBoolean(PbGlobalData.getInstance().getAppPreferenceName(),
							"testreset", testReset);

					// One port value fills both DefaultPort and Port1, and the address goes to
					// Address1, matching the path showDebugDialog reads back next time.
					String saveString = "{\"LoginType\":[\"0\"],\"LoginType_0\":{\"MaxServerCount\":\"5\",\"SpeedType\":\"1\",\"ConnOneTime\":\"2\",\"NodeCount\":\"1\",\"Node1\":{\"NodeName\":\"ceshi\",\"DefaultPort\":\""
							+ port2Text + "\",\"AddressCount\": \"1\",\"Address1\":\"" + addressText + "\",\"Port1\":\""
							+ port2Text + "\",\"AccTypeCount\": \"1\",\"AccType\": [\"a\"],\"AccTypeName\": [\"客户号\"]}}}";
					if (saveString != null && !saveString.isEmpty())
					{
						PbFileService fileService = new PbFileService(getApplicationContext());
						fileService.saveFileWithPath(testDoorFile, saveString);
					}
				}
			}).setButtonColor(0xFF006FFF);

			debugDialog.show();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on the clicked view's id; ids with no matching branch do nothing.
		int viewResId = v.getId();

		if (viewResId == R.id.img_public_head_left_back)
		{
			this.finish();
		}
		else if (viewResId == R.id.rlayout_my_about_check_update)
		{
			this.onCheckUpdate();
		}
		else if (viewResId == R.id.rlayout_my_about_help)
		{
			this.openHelpUrl();
		}
		else if(viewResId == R.id.iv_about_version_update)
		{
			// The update icon is only visible when hasAppUpdate returned true, so updateInfo is
			// non-null whenever this branch runs.
			startBrowserWithUrl(updateInfo.Info);
		}
		else if (viewResId == R.id.pb_rl_privacy_state) {
			// The privacy policy URL comes from the config center; startBrowserWithUrl ignores it
			// if it is empty.
			startBrowserWithUrl(PbGlobalData.getInstance().readFromConfigCenter("privacyPolicy", "url"));
		}

	}

	/**
	 * Stores the manager's update info in the updateInfo field as a side effect; the result is
	 * true only when that info exists and marks an update as needed.
	 */
	private boolean hasAppUpdate() {
		updateInfo = PbUpgradeManager.getInstance().getAppUpdateInfo();
		return updateInfo != null && updateInfo.bNeedUpdate;
	}

	private void openHelpUrl() {
		Uri uri = Uri.parse(helpUrl);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	public PbHandler handler = new PbHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			int reservId;
			int functionNo;
			JSONObject jData;

			// Messages with no bundle, or rejected by preHandleMessage, are dropped before any
			// field is read.
			if (data == null)
				return;

			if(!preHandleMessage(msg))
				return;

			reservId = data.getInt("reservId");
			functionNo = data.getInt("functionNO");
			jData = (JSONObject) data.getSerializable("jData");

			switch (msg.what)
			{
				case PbUIMsgDef.MSG_UI_DATA_PUSH:
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Reads a JSON array from the config file; each element must be an object whose content, link
	 * and color values are strings. A missing or empty file, or a parse result that is not an
	 * array, gives an empty list.
	 */
	private ArrayList<PbMyAboutListInfo> loadAboutItems(){
		ArrayList<PbMyAboutListInfo> aboutInfoList = new ArrayList<PbMyAboutListInfo>();
		String content = "";
		String link = "";
		String color = "";
		PbMyAboutListInfo info;
		String filePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbRegisterContentConfig.json");
		PbFileService service = new PbFileService(this);
		String content_json = service.readFileWithPath(filePath);

		if (content_json != null && !content_json.isEmpty())
		{
			JSONArray jArray = (JSONArray) JSONValue.parse(content_json);
			if (jArray != null) {
				Iterator it = jArray.iterator();
				while (it.hasNext())
				{
					JSONObject obj = (JSONObject) it.next();
					info = new PbMyAboutListInfo();
					content = (String) obj.get("content");
					link = (String) obj.get("link");
					color = (String) obj.get("color");
					info.content = content;
					info.link = link;
					info.color = color;
					aboutInfoList.add(info);
				}
			}
		}
		if(aboutInfoList.size() > 0){
			// Reversal pairs with the RecyclerView's reverse layout: file items [A, B, C] become
			// [C, B, A], so C is drawn at the bottom and A at the top.
			Collections.reverse(aboutInfoList);
		}

		return aboutInfoList;
	}


	/**
	 * Null or empty URLs are ignored. If no installed app can handle the URI, the
	 * ActivityNotFoundException is caught and logged, so the screen stays open.
	 */
	public void startBrowserWithUrl(String url){
		if(TextUtils.isEmpty(url)){
			return ;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
