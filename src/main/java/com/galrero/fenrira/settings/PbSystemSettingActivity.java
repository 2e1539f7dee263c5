/*
 * Builds a settings page whose toggles and rows read and write flags in the "MySettingConfig"
 * preference file, open sub-setting pages, switch the app theme, and start either a name-table
 * refresh or a wipe of local user data. onPreCreated sets the layout and runs initView, which
 * finds views and attaches listeners, then initData, which loads stored values into those views,
 * and then applies theme colors. Toggle callbacks write back to the same keys that initData and
 * the add* methods read. A name-table refresh shows a progress dialog and posts a 40-second
 * timeout on messageHandler. A matching HQ status message cancels that timeout and then either
 * reports failure or clears cached search data. A local theme receiver registered in onCreate and
 * removed in onDestroy re-applies colors when the theme changes.
 */
package com.galrero.fenrira.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbCustomToggleButton;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.hqmenu.PbHqDrawerMenuItemText;
import com.galrero.fenrira.home.PbBaseMainActivity;
import com.galrero.fenrira.home.PbMainNavgatorManager;
import com.galrero.fenrira.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.fenrira.jgchoose.PbJgChooseActivity;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.search.PbOpenToTheElderlyActivity;
import com.galrero.fenrira.stockdetail.PbDetailDrawLineSettingActivity;
import com.galrero.fenrira.utils.PbScreenLongLightUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * @Description 系统设置
 */
public class PbSystemSettingActivity extends PbBaseActivity implements PbOnThemeChangedListener,
    PbCustomToggleButton.OnToggleChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    RadioGroup.OnCheckedChangeListener
{
	/**
	 * Root container passed to traversalViewTheme when the page is built and on every theme
	 * change, so it must be found before either cast to ViewGroup.
	 */
	public View mView;

	private RelativeLayout averageLineLayout;
	private RelativeLayout indicatorLayout;
	private RelativeLayout subviewLayout;
	private RelativeLayout zhangdieCompareLayout;
	private RelativeLayout bandLayout;
	private RelativeLayout alertLayout;
	private RelativeLayout figureDrawLineLayout;

	private RelativeLayout titleSettingLayout;
	private ImageView backButton;
	private TextView titleText;

	private RelativeLayout myHqLayout;

	private ToggleButton yuJingMsgToggle;
	private ToggleButton systemMsgToggle;
	private PbCustomToggleButton crossLineFollowToggle;
	private PbCustomToggleButton screenAutoSleepToggle;
	private PbCustomToggleButton holdLineToggle;
	private PbCustomToggleButton singleTapIndicatorToggle;
	private PbCustomToggleButton changeLandscapeToggle;

	private PbCustomToggleButton systemThemeToggle;

	private RelativeLayout themeSettingLayout;
	private RadioGroup themeRadioGroup;
	private RadioButton whiteThemeRadio;
	private RadioButton blackThemeRadio;
	/**
	 * Last theme applied through the radio group. It starts null, and
	 * "Theme_White".equalsIgnoreCase(null) is false, so the first radio selection always reaches
	 * applyTheme; selecting the same id again skips it.
	 */
	private String currentThemeId;

	/**
	 * Created in onCreate with this page as its listener and set back to null in onDestroy after
	 * unregistering, so it is null before creation and after destruction.
	 */
	private PbThemeChangeReceiver themeChangeReceiver;

	private RelativeLayout firstChoiceNavLayout;
	private TextView firstChoiceNavText;

	private RelativeLayout switchJgLayout;
	private TextView switchJgText;

	private RelativeLayout clearDataLayout;

	private TextView elderlyTitleView;

	private RelativeLayout updateNametableLayout;
	private TextView updateNametableText;

	private PbHqDrawerMenuItemText blockBreedItem;

	private RelativeLayout elderlyLayout;
	private TextView elderlyTitleText;
	private TextView elderlyStatusText;
	private ImageView elderlyRemindIcon;

	/**
	 * These three remember where the new-feature flag for the elderly entry lives, so
	 * hideElderlyRemind writes to the same file and key that initElderlyRemind read.
	 */
	private String elderlyGuidePrefFile;
	private String elderlyGuidePrefKey;
	private boolean elderlyGuideDefault;

	/**
	 * Shows the reminder icon only when the stored flag is false. With the default true passed
	 * from initView, a missing entry reads as true and the icon stays hidden; it appears only once
	 * false has been stored under that key. elderlyRemindIcon must already be found before this
	 * runs.
	 */
	private void initElderlyRemind(String prefFile, String prefKey, boolean defaultValue)
	{
		elderlyGuidePrefFile = prefFile;
		elderlyGuidePrefKey = prefKey;
		elderlyGuideDefault = defaultValue;
		boolean isGuideShowed = PbPreferenceEngine.getInstance().getBoolean(elderlyGuidePrefFile, elderlyGuidePrefKey,
			elderlyGuideDefault);
		if (isGuideShowed)
		{
			elderlyRemindIcon.setVisibility(View.GONE);
		}
		else
		{
			elderlyRemindIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides a visible reminder and stores true so it stays hidden on later visits. Back, the
	 * elderly row and onDestroy all call this, but the visibility check means only the first call
	 * writes.
	 */
	private void hideElderlyRemind()
	{
		if (elderlyRemindIcon != null && elderlyRemindIcon.getVisibility() == View.VISIBLE)
		{
			elderlyRemindIcon.setVisibility(View.GONE);
			// If initElderlyRemind never ran, the file and key are null and nothing is saved, so
			// the icon is hidden for this screen only.
			if (elderlyGuidePrefFile != null && elderlyGuidePrefKey != null)
			{
				PbPreferenceEngine.getInstance().saveBoolean(elderlyGuidePrefFile, elderlyGuidePrefKey, true);
			}
		}
	}

	/**
	 * The dialog is hosted by the top activity on the stack, not necessarily this one, and nothing
	 * is shown if the stack reports none.
	 */
	private void showClearDataDialog()
	{
		Activity activity = PbActivityStack.getInstance().currentActivity();
		if (activity == null)
		{
			return;
		}

		// The message warns that the locally saved watchlist, phone numbers and account history
		// will be wiped for good. Back and outside touches do not dismiss it, so the user must
		// press one of the two buttons.
		new PbAlertDialog(activity).builder()
			.setTitle("提示")
			.setMsg("永久清空本地保存的自选、手机号、历史账号等用户信息，清空后无法找回，请确认是否继续？")
			.setCancelable(false)
			.setCanceledOnTouchOutside(false)
			.setPositiveButton("取消", new View.OnClickListener()
			{
				// The button labelled cancel is registered as the positive button and only closes
				// the dialog.
				@Override
				public void onClick(View v)
				{

				}
			})
			.setNegativeButton("确定并退出", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Only the confirm-and-exit button, registered as the negative button, clears
					// the data of this app's own package.
					PbViewTools.clearAppUserData(getApplicationContext().getPackageName());
				}
			})
			.show();
	}

	/**
	 * The layout must be set before any findViewById. initView must run before initData, because
	 * initData loads stored values into toggles that initView finds and wires.
	 */
	@Override
	public void onPreCreated()
	{
		super.onPreCreated();
		setContentView(R.layout.pb_my_system_setting_activity);

		mPagerId = PbUIPageDef.PBPAGE_ID_SYS_SETTING;
		// messageHandler is a field initialised at construction, so it is already non-null here;
		// handing it to the base class lets the name-table status message reach it.
		mBaseHandler = messageHandler;

		initView();
		initData();
		initViewColors();

		// Generic theme pass over the whole tree; the block-breed item is then refreshed on its
		// own.
		PbViewTools.traversalViewTheme((ViewGroup) mView);

		if (blockBreedItem != null)
		{
			blockBreedItem.onThemeChanged();
		}
	}

	/**
	 * Each key and default here must match what the toggle callbacks write. For example, the
	 * hold-line key defaults to true, so a fresh install shows that switch on until the user turns
	 * it off.
	 */
	private void initData()
	{
		boolean isYuJingMsgTip = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "IsYuJingMsgSet",
			false);
		boolean isSystemMsgTip = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "IsSystemMsgSet",
			false);

		boolean isCrossLineFollowKLine = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
			"PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
		boolean isScreenAutoSleep = PbScreenLongLightUtils.isScreenAutoSleep();

		boolean isHoldingLineShow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
			"PREF_KEY_IS_HOLDING_LINE_SHOW", true);

		boolean isSingleTapChangeIndicator = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
			"PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true);

		boolean isDoubleTapChangeLandscape = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
			"PREF_KEY_IS_DOUBLETAP_CHANGE_LANDSCAPE", true);

		if (isYuJingMsgTip)
		{
			yuJingMsgToggle.setChecked(true);
		}
		else
		{
			yuJingMsgToggle.setChecked(false);
		}
		if (isSystemMsgTip)
		{
			systemMsgToggle.setChecked(true);
		}
		else
		{
			systemMsgToggle.setChecked(false);
		}

		themeSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_ui_theme_setting);
		// These two are found here rather than in initView. themeSettingLayout is used without a
		// null check inside the branch, so it must exist whenever the toggle does.
		systemThemeToggle = (PbCustomToggleButton) findViewById(R.id.pb_menu_self_system_theme);
		if (null != systemThemeToggle)
		{
			boolean isSystemThemeMenu = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"pref_follow_system_theme", false);
			systemThemeToggle.setChecked(isSystemThemeMenu);
			systemThemeToggle.setOnToggleChanged(this);

			// Only an empty SDK type lets the manual theme choice show; with any SDK type it is
			// hidden. In the empty case, the theme manager's system-theme flag, not the preference
			// read above, settles the toggle. Flag true checks it and hides the radios, and flag
			// false unchecks it and shows them.
			if (TextUtils.isEmpty((PbSdkData.getInstance().getSdkType())))
			{
				if (PbThemeManager.getInstance().getSystemThemeFlag())
				{
					themeSettingLayout.setVisibility(View.GONE);
					systemThemeToggle.setChecked(true);
				}
				else
				{
					systemThemeToggle.setChecked(false);
					themeSettingLayout.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				themeSettingLayout.setVisibility(View.GONE);
			}
		}

		themeRadioGroup = (RadioGroup) findViewById(R.id.rgroup_ui_theme_setting);
		whiteThemeRadio = (RadioButton) findViewById(R.id.rb_white_theme);
		blackThemeRadio = (RadioButton) findViewById(R.id.rb_black_theme);
		// Radios are synced before the group listener is attached, so this initial check does not
		// call applyTheme.
		updateThemeRadios();
		themeRadioGroup.setOnCheckedChangeListener(this);

		crossLineFollowToggle.setChecked(isCrossLineFollowKLine);
		// Inverted against the stored mode: checked means the screen stays lit, so auto-sleep true
		// shows as unchecked.
		screenAutoSleepToggle.setChecked(!isScreenAutoSleep);
		holdLineToggle.setChecked(isHoldingLineShow);
		singleTapIndicatorToggle.setChecked(isSingleTapChangeIndicator);
		changeLandscapeToggle.setChecked(isDoubleTapChangeLandscape);
	}

	/**
	 * Several rows decide their visibility here from global flags, read once per creation.
	 */
	private void initView()
	{
		mView = findViewById(R.id.llayout_system_setting);
		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
		// A missing extras bundle or a null or empty "title" falls back to the default title
		// string. Any exception while reading extras leaves the empty string, which also leads to
		// the default.
		String strTitle = "";
		try
		{
			Bundle bundle_page = getIntent().getExtras();
			if (bundle_page != null)
			{
				strTitle = bundle_page.getString("title");
			}
		}
		catch (Exception e)
		{

		}
		if (TextUtils.isEmpty(strTitle))
		{
			titleText.setText(R.string.IDS_XiTongSheZhi);
		}
		else
		{
			titleText.setText(strTitle);
		}
		titleText.setVisibility(View.VISIBLE);

		yuJingMsgToggle = (ToggleButton) findViewById(R.id.tb_yujing_msg_setting);
		systemMsgToggle = (ToggleButton) findViewById(R.id.tb_system_msg_setting);
		crossLineFollowToggle = (PbCustomToggleButton) findViewById(R.id.tb_crossline_follow_setting);
		screenAutoSleepToggle = (PbCustomToggleButton) findViewById(R.id.tb_screen_auto_sleep_setting);
		holdLineToggle = (PbCustomToggleButton) findViewById(R.id.tb_show_hold_line_setting);
		singleTapIndicatorToggle = (PbCustomToggleButton) findViewById(R.id.tb_singletap_change_indicator_setting);
		changeLandscapeToggle = (PbCustomToggleButton) findViewById(R.id.pb_system_setting_change_land_btn);

		yuJingMsgToggle.setOnCheckedChangeListener(this);
		systemMsgToggle.setOnCheckedChangeListener(this);
		crossLineFollowToggle.setOnToggleChanged(this);
		screenAutoSleepToggle.setOnToggleChanged(this);
		holdLineToggle.setOnToggleChanged(this);
		singleTapIndicatorToggle.setOnToggleChanged(this);
		changeLandscapeToggle.setOnToggleChanged(this);

		titleSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_title_setting);
		titleSettingLayout.setOnClickListener(this);

		myHqLayout = (RelativeLayout) findViewById(R.id.rlayout_myhq_setting);
		myHqLayout.setOnClickListener(this);

		// Same rule as the clear-data row and the manual theme choice: shown only when no SDK type
		// is set.
		if (TextUtils.isEmpty(PbSdkData.getInstance().getSdkType()))
		{
			myHqLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			myHqLayout.setVisibility(View.GONE);
		}

		averageLineLayout = (RelativeLayout) findViewById(R.id.rlayout_average_line_setting);
		averageLineLayout.setOnClickListener(this);

		indicatorLayout = (RelativeLayout) findViewById(R.id.rlayout_indicator_setting);
		indicatorLayout.setOnClickListener(this);

		subviewLayout = (RelativeLayout) findViewById(R.id.rlayout_subview_setting);
		subviewLayout.setOnClickListener(this);

		zhangdieCompareLayout = (RelativeLayout) findViewById(R.id.rlayout_zhangdie_compare_setting);
		zhangdieCompareLayout.setOnClickListener(this);

		bandLayout = (RelativeLayout) findViewById(R.id.rlayout_band_setting);
		bandLayout.setOnClickListener(this);

		alertLayout = (RelativeLayout) findViewByIdAutoCast(R.id.rlayout_alert_setting);
		alertLayout.setOnClickListener(this);

		figureDrawLineLayout = (RelativeLayout) findViewById(R.id.rlayout_figure_draw_line_setting);
		figureDrawLineLayout.setOnClickListener(this);

		firstChoiceNavLayout = (RelativeLayout) findViewById(R.id.rlayout_firstchoice_nav_setting);
		firstChoiceNavLayout.setOnClickListener(this);

		firstChoiceNavText = (TextView) findViewById(R.id.tv_firstchoice_nav_title_field);

		if (PbGlobalData.getInstance().isHKWaiPan())
		{
			firstChoiceNavLayout.setVisibility(View.GONE);
		}

		updateNametableLayout = (RelativeLayout) findViewById(R.id.rlayout_update_nametable_setting);
		updateNametableText = (TextView) findViewById(R.id.tv_update_nametable_field);
		updateNametableLayout.setOnClickListener(this);

		elderlyLayout = (RelativeLayout) findViewById(R.id.rlayout_elderly_setting);
		elderlyLayout.setOnClickListener(this);
		elderlyTitleText = (TextView) findViewById(R.id.tv_elderly_title);
		elderlyStatusText = (TextView) findViewById(R.id.tv_elderly_switch_open);

		elderlyRemindIcon = (ImageView) findViewById(R.id.iv_new_fun_remind_elderly);
		initElderlyRemind("hq_system_elderly_guide", "pb_system_elderly_new", true);

		switchJgLayout = (RelativeLayout) findViewById(R.id.rlayout_switch_jg_setting);
		switchJgText = (TextView) findViewById(R.id.tv_switch_jg_field);

		View lineSwitchJg = findViewById(R.id.line_switch_jg_down);

		// The institution-switch row gets its click listener only in this branch, so when hidden
		// it also has no click handling.
		if (PbGlobalData.getInstance().isAPPPoboZSCF())
		{
			switchJgLayout.setOnClickListener(this);
			switchJgLayout.setVisibility(View.VISIBLE);
			lineSwitchJg.setVisibility(View.VISIBLE);
		}
		else
		{
			switchJgLayout.setVisibility(View.GONE);
			lineSwitchJg.setVisibility(View.GONE);
		}

		clearDataLayout = (RelativeLayout) findViewById(R.id.rlayout_clear_data_setting);
		clearDataLayout.setOnClickListener(this);

		elderlyTitleView = (TextView) findViewById(R.id.tv_elderly_title);
		View clearDataDown = findViewById(R.id.clear_data);
		// The clear-data row and its divider follow the same SDK-type rule together.
		if (TextUtils.isEmpty(PbSdkData.getInstance().getSdkType()))
		{
			clearDataLayout.setVisibility(View.VISIBLE);
			clearDataDown.setVisibility(View.VISIBLE);
		}
		else
		{
			clearDataLayout.setVisibility(View.GONE);
			clearDataDown.setVisibility(View.GONE);
		}

		// Each of these returns early if its view is absent from the layout, so they can be called
		// unconditionally.
		addTrendShadow();
		addHidePankou();
		addKLineStyle();
		initBlockBreedEntry(this);
	}

	/**
	 * Colors are applied by view id and named color id. This runs at creation and again from
	 * onThemeChanged, so any view added to the page needs an entry here to follow theme switches.
	 */
	private void initViewColors()
	{
		PbThemeManager.getInstance()
			.setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_system_setting, "c_4_2");
		PbThemeManager.getInstance()
			.setBackgroundColorByResIdWithPbColorId(this, R.id.ind_my_system_setting_head, "c_2_1");
		PbThemeManager.getInstance()
			.setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
		PbThemeManager.getInstance()
			.setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_singletap_change_indicator_setting,
				"c_4_15");
		PbThemeManager.getInstance()
			.setTextColorByResIdWithPbColorId(this, R.id.tv_singletap_change_indicator_field,
				"c_1_6");
		PbThemeManager.getInstance()
			.setBackgroundColorByResIdWithPbColorId(this, R.id.pb_system_setting_change_land,
				"c_4_15");
		PbThemeManager.getInstance()
			.setTextColorByResIdWithPbColorId(this, R.id.pb_system_setting_change_land_tv, "c_1_6");
		PbThemeManager.getInstance()
			.setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_singletap_fenshi, "c_4_15");
		PbThemeManager.getInstance()
			.setTextColorByResIdWithPbColorId(this, R.id.tv_singletap_fenshi, "c_1_6");
		PbThemeManager.getInstance()
				.setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_crossline_follow_setting, "c_4_15");
		PbThemeManager.getInstance()
				.setTextColorByResIdWithPbColorId(this, R.id.tv_crossline_field, "c_1_6");
		PbThemeManager.getInstance()
				.setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_menu_kline_candle_style, "c_4_15");
		PbThemeManager.getInstance()
				.setTextColorByResIdWithPbColorId(this, R.id.tv_menu_kline_candle_style, "c_1_6");
		PbThemeManager.getInstance()
				.setBackgroundColorByResIdWithPbColorId(this, R.id.re_hide_price, "c_4_15");
		PbThemeManager.getInstance()
				.setTextColorByResIdWithPbColorId(this, R.id.tv_hide_price, "c_1_6");
		PbThemeManager.getInstance()
				.setBackgroundColorByResIdWithPbColorId(this, R.id.re_pb_menu_self_system_theme, "c_4_15");
		PbThemeManager.getInstance()
				.setTextColorByResIdWithPbColorId(this, R.id.tv_pb_menu_self_system_theme, "c_1_6");
		PbThemeManager.getInstance()
				.setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_screen_auto_sleep_setting, "c_4_15");
		PbThemeManager.getInstance()
				.setTextColorByResIdWithPbColorId(this, R.id.tv_screen_auto_sleep_field, "c_1_6");
		PbThemeManager.getInstance()
				.setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_clear_data_setting, "c_4_15");
		PbThemeManager.getInstance()
				.setTextColorByResIdWithPbColorId(this, R.id.tv_clear_data, "c_1_6");
		PbThemeManager.getInstance()
				.setBackgroundColorByResIdWithPbColorId(this, R.id.clear_data, "c_4_14");
		PbThemeManager.getInstance()
				.setBackgroundColorByResIdWithPbColorId(this, R.id.clear_data_line, "c_4_14");
		PbThemeManager.getInstance()
				.setBackgroundColorByResIdWithPbColorId(this, R.id.clear_data_downline, "c_4_14");
	}

	/**
	 * Delay in milliseconds before the name-table timeout dialog appears: 40000 ms means 40
	 * seconds after refreshNametable2 posts it.
	 */
	public static final int REFRESH_NAMETABLE_TIMEOUT_MS_PUBLIC = 40000;

	/**
	 * Loads the stored pankou-head flag (default true) into its switch; onToggle writes it back
	 * under the same key.
	 */
	public void addHidePankou()
	{
		menu_hide_pankou_head_switch = (PbCustomToggleButton) findViewById(R.id.menu_pankou_head_indicator);
		if (menu_hide_pankou_head_switch == null)
		{
			return;
		}

		boolean isHead = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_HIDE_PANKOW_HEAD", true);
		menu_hide_pankou_head_switch.setChecked(isHead);
		menu_hide_pankou_head_switch.setOnToggleChanged(this);
	}

	/**
	 * The row opens the K-line style page through openKLineStyleSetting.
	 */
	public void addKLineStyle()
	{
		menu_kline_candle_style = (RelativeLayout) findViewById(R.id.rlayout_menu_kline_candle_style);
		if (menu_kline_candle_style == null)
		{
			return;
		}

		menu_kline_candle_style.setOnClickListener(this::openKLineStyleSetting);
	}

	/**
	 * Same pattern as addHidePankou, for the trend-shadow flag, which also defaults to true.
	 */
	public void addTrendShadow()
	{
		menu_trend_shadow_switch = (PbCustomToggleButton) findViewById(R.id.menu_trend_shadow_indicator);
		if (menu_trend_shadow_switch == null)
		{
			return;
		}

		boolean isTrendShadow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_TREND_SHADOW", true);
		menu_trend_shadow_switch.setChecked(isTrendShadow);
		menu_trend_shadow_switch.setOnToggleChanged(this);
	}

	/**
	 * Returns early when the base preHandleMessage rejects the message or its bundle is missing.
	 */
	public PbHandler messageHandler = new PbHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (!preHandleMessage(msg))
			{
				return;
			}

			Bundle data = msg.getData();
			if (null == data)
			{
				return;
			}

			// Bundle.getInt returns 0 for a missing key, so a message lacking these keys fails
			// both checks below and is ignored.
			int moduleID = data.getInt("moduleId");
			int errorID = data.getInt("status");
			switch (msg.what)
			{
				// reply to the name table refresh request
				case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
					if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ)
					{
						// Only this status from the HQ module is treated as the name-table reply.
						// Every other module or status falls through to break.
						if (errorID == 22)
						{
							// jData may be absent; handleNametableResponse treats null as a
							// failure.
							JSONObject jData = (JSONObject) data.get("jData");
							handleNametableResponse(jData);
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Runs if no reply arrives in time. It closes the progress dialog and offers a retry, and the
	 * retry button calls refreshNametable2, which posts this task again.
	 */
	public Runnable nametableTimeoutTask = new Runnable()
	{
		@Override
		public void run()
		{
			closeProgressDialog();
			new PbAlertDialog(PbSystemSettingActivity.this).builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setTitle("提示")
				.setPositiveButton("重新下载", (v) -> {
					refreshNametable2();
				})
				.setNegativeButton("取消", (v) -> {
				}).setMsg("码表更新超时")
				.show();
		}
	};

	/**
	 * The pending timeout is removed first, so a reply that arrives in time never leaves a stale
	 * timeout dialog behind. Success needs a non-empty errorcode equal to 0. For example,
	 * errorcode "5" closes the progress dialog and shows the failure toast with [5].
	 */
	private void handleNametableResponse(JSONObject jData)
	{
		if (messageHandler != null)
		{
			messageHandler.removeCallbacks(nametableTimeoutTask);
		}

		if (jData == null)
		{
			closeProgressDialog();
			Toast.makeText(PbSystemSettingActivity.this, "服务器码表更新失败，请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		String strErrorCode = jData.getAsString("errorcode");

		if (TextUtils.isEmpty(strErrorCode) || PbSTD.StringToInt(strErrorCode) != 0)
		{
			closeProgressDialog();
			Toast.makeText(PbSystemSettingActivity.this, String.format("服务器码表更新失败[%s]，请重试", strErrorCode), Toast.LENGTH_SHORT).show();
			return;
		}

		// On success, cached search data is dropped in turn: global search codes, the search list,
		// then each logged-in user's option list and search stock list, so later searches are
		// rebuilt from the new table.
		PbGlobalData.getInstance().clearSearchCodeArray();

		PbNewSearchManager.getInstance().resetSearchList();

		ArrayList<PbUser> pUserArray = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
		// A null user array skips the loop. Null users, and users with no current trade data, are
		// skipped one by one.
		for (int i = 0; pUserArray != null && i < pUserArray.size(); i++) {
			PbUser pUser = pUserArray.get(i);
			if (pUser != null) {
				int Cid = pUser.getCid();

				PbTradeData pTradeData = PbJYDataManager.getInstance().getCurrentTradeData(Cid);
				if (pTradeData != null) {
					pTradeData.SetOptionList4(null);
					pTradeData.resetSearchStockList();
				}
			}
		}

		PbBaseActivity mainActivity = PbActivityStack.getInstance().getMainActivity();
		// Assumes the main activity is a PbBaseMainActivity. Its fragments other than the current
		// one are removed.
		if (mainActivity != null) {
			((PbBaseMainActivity) mainActivity).removeFragmentWithoutCurrentFragment();
		}
		// The progress dialog is closed on every exit path of this method, whether the reply
		// succeeded or failed.
		closeProgressDialog();
		Toast.makeText(PbSystemSettingActivity.this, "服务器所有码表已返回", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Order of steps: show progress, ask the HQ controller, then post the timeout on
	 * messageHandler. handleNametableResponse removes the timeout through that same handler.
	 */
	private void refreshNametable2()
	{
		showProgressDialog("正在更新码表，可能耗时较长...");
		PbHQController.getInstance().refreshNametable();
		messageHandler.postDelayed(nametableTimeoutTask, REFRESH_NAMETABLE_TIMEOUT_MS_PUBLIC);
	}

	/**
	 * Any current theme other than "Theme_White", including null, is shown as the black theme. The
	 * selected radio gets color c_1_5 and the other c_1_7.
	 */
	private void updateThemeRadios()
	{
		if (themeRadioGroup != null)
		{
			String currentTheme = PbThemeManager.getInstance().getCurrentThemeId();
			if ("Theme_White".equals(currentTheme))
			{
				whiteThemeRadio.setChecked(true);
				blackThemeRadio.setChecked(false);

				whiteThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
				blackThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			}
			else
			{
				blackThemeRadio.setChecked(true);
				whiteThemeRadio.setChecked(false);

				blackThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
				whiteThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			}
		}
	}

	/**
	 * The id is recorded before switching, so onCheckedChanged can skip re-applying the same
	 * theme. An empty or null id leaves both the record and the theme unchanged.
	 */
	private void applyTheme(String themeId)
	{
		if (TextUtils.isEmpty(themeId))
		{
			return;
		}

		currentThemeId = themeId;
		PbThemeManager.getInstance().changeTheme(themeId);
	}

	/**
	 * A click opens the block-breed page with request code 326, which onActivityResult matches.
	 * The label shows the current count; a count of 3 gives "已屏蔽3个".
	 */
	private void initBlockBreedEntry(final Activity activity) {
		blockBreedItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_pbpz);
		if (blockBreedItem != null) {

			blockBreedItem.setOnClickListener((v)-> {
				Intent intent = new Intent(activity, PbQHBlockBreedsActivity.class);
				activity.startActivityForResult(intent, 326);
			});

			int blockBreedNum = PbQHBlockBreedsActivity.getBlockBreedNum();
			blockBreedItem.setOptionText(String.format("已屏蔽%d个", blockBreedNum));
		}
	}

	private void notifyBlockBreedsChanged() {
		sendPBBroadcast("block_breeds_complete");
	}

	/**
	 * For request 326 the result code is not checked, so any return from the block-breed page,
	 * including a cancel, refreshes the count and sends the block_breeds_complete broadcast. Other
	 * request codes go to the base class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 326) {
			PbLog.d("BLOCK_SETTING", " onActivityResult. PbQHBlockBreeds code:" + requestCode);
			if (blockBreedItem != null) {
				int blockBreedNum = PbQHBlockBreedsActivity.getBlockBreedNum();
				blockBreedItem.setOptionText(String.format("已屏蔽%d个", blockBreedNum));
			}
			notifyBlockBreedsChanged();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Rechecks rows that can change while a sub-page is open: the first-choice navigation title
	 * and the elderly mode label.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		updateFirstChoiceNav();
		updateElderlyStatus();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The receiver calls back into this page as its PbOnThemeChangedListener. Registering on
		// the local manager limits it to broadcasts sent inside the app.
		themeChangeReceiver = new PbThemeChangeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(themeChangeReceiver, filter);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Matches the registration in onCreate; the field is cleared afterwards.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(themeChangeReceiver);
		themeChangeReceiver = null;
		hideElderlyRemind();
	}

	/**
	 * Dispatches by view id. A row whose click listener was never set in initView cannot reach its
	 * branch.
	 */
	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.img_public_head_left_back)
		{
			// finish only schedules teardown, so hideElderlyRemind still runs against live views.
			finish();
			hideElderlyRemind();
		}
		else if (view.getId() == R.id.rlayout_myhq_setting)
		{
			Intent intent = new Intent(this, PbMyHqHeadSettingActivity.class);
			startActivity(intent);
		}
		else if (view.getId() == R.id.rlayout_title_setting)
		{
			Intent intent = new Intent(this, PbTitleSettingActivity.class);
			startActivity(intent);
		}
		else if (view.getId() == R.id.rlayout_average_line_setting)
		{
			// Failures while starting this page and the indicator page are caught and ignored, so
			// a tap may do nothing.
			try
			{
				Intent intent = new Intent(this, PbMyAverageLineSettingActivity.class);
				startActivity(intent);
			}
			catch (Exception e)
			{

			}
		}
		else if (view.getId() == R.id.rlayout_indicator_setting)
		{
			try
			{
				Intent intent = new Intent(this, PbIndicatorSettingActivity.class);
				startActivity(intent);
			}
			catch (Exception e)
			{

			}
		}
		else if (view.getId() == R.id.rlayout_subview_setting)
		{
			Intent intent = new Intent(this, PbSubViewSettingActivity.class);
			startActivity(intent);
		}
		else if (view.getId() == R.id.rlayout_zhangdie_compare_setting)
		{
			Intent intent = new Intent(this, PbZhangdieChangeSettingActivity.class);
			startActivity(intent);
		}
		else if (view.getId() == R.id.rlayout_band_setting)
		{
			Intent intent = new Intent(this, PbBandHighLowPriceSettingActivity.class);
			startActivity(intent);
		}
		else if (view.getId() == R.id.rlayout_firstchoice_nav_setting)
		{
			Intent intent = new Intent(this, PbFirstChoiceNavSettingActivity.class);
			startActivity(intent);
		}
		else if (view.getId() == R.id.rlayout_elderly_setting)
		{
			Intent intent = new Intent(this, PbOpenToTheElderlyActivity.class);
			startActivity(intent);
			hideElderlyRemind();
		}
		else if (view.getId() == R.id.rlayout_alert_setting)
		{
			Intent intent = new Intent(this, PbAlertSettingActivity.class);
			startActivity(intent);
		}
		else if (view.getId() == R.id.rlayout_figure_draw_line_setting)
		{
			Intent intent = new Intent(this, PbDetailDrawLineSettingActivity.class);
			startActivity(intent);
		}
		else if (view.getId() == R.id.rlayout_switch_jg_setting)
		{
			Intent intent = new Intent(this, PbJgChooseActivity.class);
			startActivity(intent);
		}
		else if (view.getId() == R.id.rlayout_update_nametable_setting)
		{
			// Each tap shows the progress dialog, sends a new request and posts a new timeout.
			refreshNametable2();
		}
		else if (view.getId() == R.id.rlayout_clear_data_setting)
		{
			showClearDataDialog();
		}
	}

	@Override
	public String getStatisticsTitle() {
		return getString(R.string.IDS_STATISTICS_SYS_SETTING);
	}
	
	/**
	 * Resets the status bar color, reruns the generic pass over mView, then re-applies the
	 * per-view colors.
	 */
	@Override
	public void onThemeChanged()
	{
		setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());

		PbViewTools.traversalViewTheme((ViewGroup) mView);
		initViewColors();
	}

	/**
	 * Handles PbCustomToggleButton changes. Each branch writes the key that initData or an add*
	 * method reads, so renaming a key means changing both places.
	 */
	@Override
	public void onToggle(View clickView, boolean isChecked)
	{
		if (clickView == null)
		{
			return;
		}

		// systemThemeToggle is optional in the layout, so it is checked for null as in initData.
		if (systemThemeToggle != null && clickView.getId() == systemThemeToggle.getId())
		{
			// Following the system theme picks black or white from the night bit of the
			// configuration and hides the manual choice. For example, uiMode 0x21 &
			// UI_MODE_NIGHT_YES (0x20) gives 0x20, which is non-zero, so Theme_Black; uiMode 0x11
			// & 0x20 gives 0, so Theme_White.
			if (isChecked)
			{
				PbThemeManager.getInstance().changeSystemThemeMenu(true);
				boolean isDarkTheme = ((getApplicationContext().getResources().getConfiguration().uiMode &
						Configuration.UI_MODE_NIGHT_YES) != 0);
				if (isDarkTheme)
				{
					PbThemeManager.getInstance().changeTheme("Theme_Black");
				}
				else
				{
					PbThemeManager.getInstance().changeTheme("Theme_White");
				}
				themeSettingLayout.setVisibility(View.GONE);
			}
			else
			{
				// Turning this off keeps the current theme but shows the radios again, synced to
				// that theme.
				PbThemeManager.getInstance().changeSystemThemeMenu(false);
				themeSettingLayout.setVisibility(View.VISIBLE);
				updateThemeRadios();
			}
		}
		else if (clickView.getId() == crossLineFollowToggle.getId())
		{
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", isChecked);
		}
		else if (clickView.getId() == R.id.tb_screen_auto_sleep_setting)
		{
			// The stored mode is set first, then keepScreenLongLight is called on this page and on
			// the main activity. That call is identical in both branches, so the stored mode is
			// what tells on from off.
			if (isChecked)
			{
				PbScreenLongLightUtils.setScreenLongLight();
				PbScreenLongLightUtils.keepScreenLongLight(this);
				PbScreenLongLightUtils.keepScreenLongLight(PbActivityStack.getInstance().getMainActivity());
			}
			else
			{
				PbScreenLongLightUtils.setScreenAutoSleep();
				PbScreenLongLightUtils.keepScreenLongLight(this);
				PbScreenLongLightUtils.keepScreenLongLight(PbActivityStack.getInstance().getMainActivity());
			}
		}
		else if (clickView.getId() == R.id.tb_show_hold_line_setting)
		{
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", isChecked);
		}
		else if (clickView.getId() == R.id.tb_singletap_change_indicator_setting)
		{
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", isChecked);
		}
		else if (clickView.getId() == R.id.menu_trend_shadow_indicator)
		{
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_TREND_SHADOW", isChecked);
		}
		else if (clickView.getId() == R.id.menu_pankou_head_indicator)
		{
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_HIDE_PANKOW_HEAD", isChecked);
		}
		else if (clickView.getId() == R.id.pb_system_setting_change_land_btn)
		{
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_DOUBLETAP_CHANGE_LANDSCAPE", isChecked);
		}
	}

	/**
	 * The two message toggles are the ToggleButtons wired to this method in initView. The later
	 * branches use the same keys as onToggle, so either path stores the same value.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		if (button.getId() == yuJingMsgToggle.getId())
		{
			if (isChecked)
			{
				PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "IsYuJingMsgSet", true);
			}
			else
			{
				PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "IsYuJingMsgSet", false);
			}
		}
		else if (button.getId() == systemMsgToggle.getId())
		{
			if (isChecked)
			{
				PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "IsSystemMsgSet", true);
			}
			else
			{
				PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "IsSystemMsgSet", false);
			}
		}
		else if (button.getId() == R.id.tb_crossline_follow_setting)
		{
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", isChecked);
		}
		else if (button.getId() == R.id.tb_screen_auto_sleep_setting)
		{
			if (isChecked)
			{
				PbScreenLongLightUtils.setScreenLongLight();
				PbScreenLongLightUtils.keepScreenLongLight(this);
				PbScreenLongLightUtils.keepScreenLongLight(PbActivityStack.getInstance().getMainActivity());
			}
			else
			{
				PbScreenLongLightUtils.setScreenAutoSleep();
				PbScreenLongLightUtils.keepScreenLongLight(this);
				PbScreenLongLightUtils.keepScreenLongLight(PbActivityStack.getInstance().getMainActivity());
			}
		}
		else if (button.getId() == R.id.tb_show_hold_line_setting)
		{
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", isChecked);
		}
		else if (button.getId() == R.id.tb_singletap_change_indicator_setting)
		{
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", isChecked);
		}
		else if (button.getId() == R.id.pb_system_setting_change_land_btn)
		{
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_DOUBLETAP_CHANGE_LANDSCAPE", isChecked);
		}
	}

	/**
	 * Radio text colors change at once on every selection. applyTheme runs only when the chosen id
	 * differs, ignoring case, from currentThemeId.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if (checkedId == R.id.rb_white_theme)
		{
			whiteThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			blackThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

			if (!"Theme_White".equalsIgnoreCase(currentThemeId))
			{
				applyTheme("Theme_White");
			}
		}
		else if (checkedId == R.id.rb_black_theme)
		{
			blackThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			whiteThemeRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

			if (!"Theme_Black".equalsIgnoreCase(currentThemeId))
			{
				applyTheme("Theme_Black");
			}
		}
	}

	/**
	 * The row shows only when a first-choice item exists, the main activity is on the stack and no
	 * SDK type is set; otherwise it is hidden. The text comes from the item's mItemName.
	 */
	private void updateFirstChoiceNav()
	{
		PbMainNavigatorItem navItem = PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem();
		if (navItem != null && PbActivityStack.getInstance().getMainActivity() != null && 
				TextUtils.isEmpty((PbSdkData.getInstance().getSdkType()))) 
		{
			firstChoiceNavLayout.setVisibility(View.VISIBLE);
			String title = navItem.mItemName;
			firstChoiceNavText.setText(title);
		}
		else
		{
			firstChoiceNavLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The label follows the theme manager's elder-style flag, read each time the page resumes.
	 */
	private void updateElderlyStatus()
	{
		if (PbThemeManager.getInstance().isElderStyle())
		{
			elderlyStatusText.setText(R.string.elderly_style_opened);
		}
		else
		{
			elderlyStatusText.setText(R.string.elderly_style_closed);
		}
	}

	/**
	 * Bound as a method reference in addKLineStyle; the clicked view is not used.
	 */
	private void openKLineStyleSetting(View clickView) {
		Intent klineStyle = new Intent(this, PbKLineStyleSettingActivity.class);
		startActivity(klineStyle);
	}

	/**
	 * Within this class these three are set and used only by the add* methods. Each stays null
	 * when its view is missing from the layout.
	 */
	public RelativeLayout menu_kline_candle_style;
	public PbCustomToggleButton menu_trend_shadow_switch;
	public PbCustomToggleButton menu_hide_pankou_head_switch;
}
