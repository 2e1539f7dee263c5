/*
 * Runs the phone verification step before trading registration, in one of two modes picked by the
 * IsUploadType extra. In the default mode the user types a phone number and taps to have a code
 * sent to it. The reply sets requestId. Submitting the typed code then sends a check request,
 * guarded by a one-shot timer that retries once. In the other mode a generated code is shown, the
 * user texts it to smsNumber through the messaging app, and a later check request compares the
 * server's reply with that code. Every reply comes back through MyHandler, which stops the timer
 * and shows the result. A success dialog saves the number encrypted and closes the page.
 */
package com.galrero.fenrira.trade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.NolineClickSpan;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbTimeButton;
import com.galrero.fenrira.startup.PbPrivacyPoliciesCheckbox;
import com.galrero.fenrira.startup.PbPrivacyPoliciesDialog;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * The screen handles its own buttons through onClick, and MyHandler delivers server replies on the
 * handler's thread.
 */
public class PbTradeSmsVerificationActivity extends PbBaseActivity implements View.OnClickListener{
	private EditText phoneEdit;
	private EditText verifyCodeEdit;
	private TextView userPhoneView;
	private TextView userMsgView;
	private TextView titleView;
	private TextView riskBookNoticeView;
	private PbTimeButton getCodeButton;
	private Button verifyDownButton;
	private CheckBox riskBookCheckBox;
	/**
	 * Set from trade config by loginType in setupRiskBook. It stays empty when the risk book is
	 * hidden, but showReadHint still counts its length.
	 */
	private String riskBookName = "";

	/**
	 * Also set as mBaseHandler and passed to the privacy checkbox, so replies and timer callbacks
	 * all arrive through this one handler.
	 */
	private MyHandler handler = new MyHandler(this);
	private ImageView backImageView;
	private Button registerUpButton;
	private Button verifyUpButton;

	/**
	 * Filled by startGetCode from the text field. submitVerify reads the field only while this is
	 * empty, so later edits to the field are ignored. handleCheckResponse overwrites it with the
	 * number the server returns.
	 */
	private String phoneNumber = "";
	/**
	 * In upload mode it holds the generated code that was texted. In download mode submitVerify
	 * overwrites it with the typed code.
	 */
	private String verifyCode = "";
	/**
	 * Becomes true only after the risk book dialog is confirmed, or at once when the risk book is
	 * hidden.
	 */
	private boolean riskBookAgreed = false;

	/**
	 * -1 means no code has been requested yet, or the request failed. submitVerify refuses to send
	 * a check while it is negative.
	 */
	private int requestId = -1;

	/**
	 * Holds at most one pending timeout. startVerifyTimer cancels the old one before it schedules
	 * a new one.
	 */
	private Timer verifyTimer;
	private String loginType;
	private boolean isUploadType;
	private boolean showRiskBook;
	private String smsNumber;
	private String riskBookContent;
	private PbRiskBookDialog riskBookDialog;
	private PbAlertDialog alertDialog;
	/**
	 * Timeout for each request in seconds. It comes from the timeout extra and defaults to 10 when
	 * that value does not parse to a positive number.
	 */
	private int timeoutSeconds;
	private static final String riskBookAgreementText = "我已阅读并同意";
	/**
	 * Seconds the risk book confirm button stays locked the first time the dialog is shown. It is
	 * also shown in the button label.
	 */
	public static final int riskCountdownSeconds = 3;
	/**
	 * When the disabletestverify extra is true, isTestAccount always returns false.
	 */
	private boolean disableTestVerify;
	private TextView hintView;

	/**
	 * Request numbers of the check sent by a first attempt (index 0) and by a timer retry (index
	 * 1). A 6404 reply is accepted only if its requestNO matches one of them.
	 */
	public int[] mRequestCode = new int[2];
	public RiskBookClickListener riskBookClickListener = new RiskBookClickListener();

	/*交易风险提示点击事件*/
	public class RiskBookClickListener implements CompoundButton.OnCheckedChangeListener {
		/**
		 * Stops the risk checkbox from being ticked before the document has been confirmed.
		 * agreeRiskBook sets the flag first, so its own setChecked(true) passes this check.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The checkbox is turned back off at once, so it can only stay checked after
			// riskBookAgreed is true.
			if (buttonView.getId() == riskBookCheckBox.getId() && !riskBookAgreed) {
				showReadHint("请先阅读\n");
				riskBookCheckBox.setChecked(false);
			}
		}
	}

	/**
	 * Each button id maps to one flow. The get-code and verify-down buttons belong to download
	 * mode, and the register-up and verify-up buttons belong to upload mode.
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.img_public_head_left_back){
			finish();
		} else if (viewId == R.id.btn_register_hqyzm) {
			startGetCode();
		} else if (viewId == R.id.btn_sms_verify_down) {
			submitVerify(false);
		} else if (viewId == R.id.btn_sms_register_up) {
			sendSmsIntent();
		} else if (viewId == R.id.btn_sms_verify_up) {
			startUpVerify();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops timer callbacks that are still queued, so onTimerFired cannot run on a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);

		if (riskBookDialog != null) {
			riskBookDialog.stopCounter();
		}
		if (getCodeButton != null) {
			getCodeButton.onDestroy();
		}
	}

	/**
	 * Reads every launch extra before initView, because the views built there depend on
	 * isUploadType, showriskbook and loginType.
	 */
	@Override
	public void onPreCreated() {
		super.onPreCreated();

		setContentView(R.layout.pb_jy_sms_verify_activity);
		this.loginType = getIntent().getStringExtra("LoginType");
		this.isUploadType = getIntent().getBooleanExtra("IsUploadType", false);
		this.disableTestVerify = getIntent().getBooleanExtra("disabletestverify", false);
		showRiskBook = getIntent().getBooleanExtra("showriskbook", false);
		this.smsNumber = getIntent().getStringExtra("smsnumber");

		// Example: a timeout extra of "30" gives 30 seconds. A missing extra, or one that does not
		// parse to a positive number, gives 10.
		int timeout = PbSTD.StringToInt(getIntent().getStringExtra("timeout"));
		this.timeoutSeconds = (timeout > 0) ? timeout : 10;

		// Falls back to a fixed number when the smsnumber extra is missing or empty. This is the
		// number shown to the user and used by sendSmsIntent.
		if (TextUtils.isEmpty(smsNumber)) {
			smsNumber = "95551530000";
		}

		// mPagerId is set before any request is made, because every request method passes it as
		// both page ids.
		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_SMS_REGIS;
		mBaseHandler = handler;
		initView();
	}

	/**
	 * Cancelling here means a timeout cannot pop a dialog or trigger a retry while the page is off
	 * screen.
	 */
	@Override
	public void onStop() {
		super.onStop();
		stopVerifyTimer();
	}

	/**
	 * Shown when a get-code request, an upload check, or a retried check gets no reply before the
	 * timer fires.
	 */
	public void processTimeout() {
		showMessage("请求超时");
	}

	/**
	 * Builds only the view set of the chosen mode, so fields of the other mode stay null. Later
	 * code checks buttons for null for this reason.
	 */
	private void initView() {
		titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("交易注册");

		this.backImageView = (ImageView) findViewById(R.id.img_public_head_left_back);
		this.backImageView.setVisibility(View.VISIBLE);
		this.backImageView.setOnClickListener(this);

		// The privacy checkbox is given the action buttons of the current mode. It controls those
		// buttons itself, while the listener below controls the get-code button.
		PbPrivacyPoliciesCheckbox cb_confirm_risk = (PbPrivacyPoliciesCheckbox)findViewById(R.id.cb_confirm_risk);
		cb_confirm_risk.setShowPhoneVerifyHint();

		// Choosing guide mode in the privacy dialog closes this page. Confirming does nothing
		// here.
		PbPrivacyPoliciesDialog.PbPrivacyDialogInter privacyDialog = new PbPrivacyPoliciesDialog.PbPrivacyDialogInter() {

			@Override
			public void onGuideMode() {
				finish();
			}

			@Override
			public void onConfirm() {

			}
		};
		if (isUploadType) {
			setupUpTypeViews();
			cb_confirm_risk.setPrivacyPoliciesCheckbox(handler, privacyDialog, false, registerUpButton, verifyUpButton);
		} else {
			setupDownTypeViews(cb_confirm_risk);
			cb_confirm_risk.setPrivacyPoliciesCheckbox(handler, privacyDialog, false, verifyDownButton);
		}

		// The get-code button is enabled only while the privacy box is checked and no countdown is
		// running, so a box checked in mid-countdown does not cut the wait short.
		cb_confirm_risk.setCheckedChangeListener(new PbPrivacyPoliciesCheckbox.CheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					if (getCodeButton != null) {
						if(getCodeButton.isWorking())
						{
							getCodeButton.setEnabled(false);
						}
						else
						{
							getCodeButton.setEnabled(true);
						}
					}
				}else if (getCodeButton != null) {
					getCodeButton.setEnabled(false);
				}
			}
		});
		cb_confirm_risk.setVisibility(View.VISIBLE);
		// The box starts unchecked every time, so the user must agree again on each visit.
		cb_confirm_risk.setChecked(false);

		PbActivityUtils.screenSecureForActivity(this, true);

		initViewColors();
	}

	/**
	 * @Description 初始化View的颜色
	 */
	private void initViewColors() {
		// Applies themed colours from the theme manager to every view of both modes. Ids of the
		// hidden mode are included, which is harmless.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_jy_sms, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_sms_verity_title, "c_2_1");


		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_down_notice, "c_1_6");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_phonenumber_top, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_smsverify_down_phonenumber, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_down_phonenumber, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_register_phonenum, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_phonenumber_bottom, "c_4_12");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_smsverify_checkcode_down_type, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_down_checkcode, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_register_yzm, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_register_hqyzm, "c_1_5");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_register_hqyzm, "c_4_7");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_smsverity_checkcode_bottom, "c_4_12");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_sms_verify_down, "c_1_5");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_sms_verify_down, "c_28_1");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_up_type_1, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.yhmsg, "c_1_6");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_up_type_2, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.yhphone, "c_1_6");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_up_type_3, "c_1_6");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_up_type_4, "c_1_6");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_sms_register_up, "c_1_5");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_sms_register_up, "c_6_3");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_sms_verify_up, "c_1_5");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_sms_verify_up, "c_28_1");

		// Action buttons get one state list: the enabled colour, that colour at half alpha when
		// pressed, and a separate disabled colour.
		int enabledColor = PbThemeManager.getInstance().getColorById("c_28_1");
		int disabledColor = PbThemeManager.getInstance().getColorById("c_1_16");
		int pressedColor = PbThemeManager.getInstance().getColorWithAlpha(0.5f, enabledColor);

		if (verifyUpButton != null) {
			verifyUpButton.setBackground(PbThemeManager.createBtnBackStateList(pressedColor, enabledColor, disabledColor));
		}
		if (registerUpButton != null) {
			registerUpButton.setBackground(PbThemeManager.createBtnBackStateList(pressedColor, enabledColor, disabledColor));
		}
		if (verifyDownButton != null) {
			verifyDownButton.setBackground(PbThemeManager.createBtnBackStateList(pressedColor, enabledColor, disabledColor));
		}

		enabledColor = PbThemeManager.getInstance().getColorById("c_6_2");
		pressedColor = PbThemeManager.getInstance().getColorWithAlpha(0.5f, enabledColor);

		if (getCodeButton != null) {
			getCodeButton.setBackground(PbThemeManager.createBtnBackStateList(pressedColor, enabledColor, disabledColor));
			// The get-code button starts disabled. Only the privacy checkbox listener can enable
			// it.
			getCodeButton.setEnabled(false);
		}
	}

	/**
	 * The checkbox is passed in so the timer-finish listener can check whether the privacy box is
	 * still ticked when the countdown ends.
	 */
	private void setupDownTypeViews(final PbPrivacyPoliciesCheckbox checkbox) {
		findViewById(R.id.ll_smsverify_down_type).setVisibility(View.VISIBLE);
		phoneEdit = (EditText) findViewById(R.id.edit_register_phonenum);
		verifyCodeEdit = (EditText) findViewById(R.id.edit_register_yzm);
		getCodeButton = (PbTimeButton) findViewById(R.id.btn_register_hqyzm);

		// The countdown length is set to 60 * 1000 (one minute), after which the button shows its
		// first text again.
		getCodeButton.setTextAfter("秒后重新获取")
                .setTextBefore("点击获取验证码")
                .setLenght(60 * 1000);
		getCodeButton.setOnClickListener(this);
		getCodeButton.onCreate(null);
		// When the countdown ends the button is enabled again only if the privacy box is still
		// checked. Otherwise it stays disabled.
		getCodeButton.setTimerFinishListener(new PbTimeButton.TimerFinishListener() {
			@Override
			public void onFinish() {
				if(checkbox.getChecked()){
					getCodeButton.setEnabled(true);
				}else {
					getCodeButton.setEnabled(false);
				}

			}
		});
		verifyDownButton = (Button) findViewById(R.id.btn_sms_verify_down);
		verifyDownButton.setOnClickListener(this);

		setupRiskBook();
	}

	/**
	 * A new code is made each time this runs. The texted body and the compared value are both
	 * verifyCode, so they always match what is shown.
	 */
	private void fillUserInfo() {
		userPhoneView.setText(smsNumber);

		this.verifyCode = generateRandomCode();
		userMsgView.setText(this.verifyCode);
	}


	private void setupUpTypeViews() {
		findViewById(R.id.ll_smsverify_up_type).setVisibility(View.VISIBLE);
		registerUpButton = (Button) findViewById(R.id.btn_sms_register_up);
		registerUpButton.setOnClickListener(this);
		verifyUpButton = (Button) findViewById(R.id.btn_sms_verify_up);
		verifyUpButton.setOnClickListener(this);

		userMsgView = (TextView) findViewById(R.id.yhmsg);
		userPhoneView = (TextView) findViewById(R.id.yhphone);

		fillUserInfo();
	}

	private boolean isRiskBookShown() {
		return this.showRiskBook;
	}

	/**
	 * When the risk book is hidden, riskBookAgreed is set to true, so submitVerify and the
	 * checkbox listener never block on it.
	 */
	private void setupRiskBook() {
		riskBookCheckBox = (CheckBox) findViewById(R.id.checkbox_risk_book);
		riskBookNoticeView = (TextView) findViewById(R.id.tv_notice_risk_book);

		if (isRiskBookShown()) {
			riskBookCheckBox.setVisibility(View.VISIBLE);
			riskBookNoticeView.setVisibility(View.VISIBLE);

			riskBookAgreed = false;
			riskBookCheckBox.setOnCheckedChangeListener(riskBookClickListener);

			// Picks the document by loginType: "6" and any unknown value use the option document,
			// "0" uses the stock one, and "5" uses the rzrq one. chooseRiskBookContent applies the
			// same rule to the text.
			if ("6".equals(loginType)) {
				riskBookName = PbTradeConfigJson.getInstance().getOptionRiskBookName();
			} else if ("0".equals(loginType)) {
				riskBookName = PbTradeConfigJson.getInstance().getStockRiskBookName();
			} else if ("5".equals(loginType)) {
				riskBookName = PbTradeConfigJson.getInstance().getRzrqRiskBookName();
			} else {
				riskBookName = PbTradeConfigJson.getInstance().getOptionRiskBookName();
			}

			setRiskBookSpan(riskBookAgreementText, riskBookName);
		} else {
			riskBookCheckBox.setVisibility(View.GONE);
			riskBookNoticeView.setVisibility(View.GONE);

			riskBookAgreed = true;
		}
	}

	/**
	 * Only the 《name》 part, from first.length() to the end, is coloured and clickable. Example: a
	 * 7-character prefix and a 4-character name give a span from 7 to 13.
	 */
	private void setRiskBookSpan(String first, String second) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(first);
		ssb.append("《");
		ssb.append(second);
		ssb.append("》");
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pb_color1)), first.length(),
				ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		ssb.setSpan(new NolineClickSpan() {
			@Override
			public void onClick(View widget) {
				showRiskBookConfirmDialog();
			}
		}, first.length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		riskBookNoticeView.setText(ssb);
		// LinkMovementMethod is needed for the click span to get touches. The transparent
		// highlight hides the tap flash.
		riskBookNoticeView.setMovementMethod(LinkMovementMethod.getInstance());
		riskBookNoticeView.setHighlightColor(getResources().getColor(android.R.color.transparent));
	}

	/**
	 * Runs on a worker thread. A negative result keeps requestId negative, and submitVerify then
	 * reports that no code was fetched.
	 */
	private void requestSmsCode() {
		this.requestId = PbJYDataManager.getInstance().Request_GetSMSVerifyCode(mPagerId, mPagerId, phoneNumber,
				loginType);
	}

	/**
	 * Shows a modal dialog that does nothing on confirm. It is used for every error and timeout.
	 */
	private void showMessage(String message) {
		PbAlertDialog dialog = new PbAlertDialog(this).builder().setTitle("提示").setMsg(message).setCancelable(false).
				setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		dialog.show();
	}

	/**
	 * Shows the message followed by the bold document name. Any hint that is already showing is
	 * dismissed, so only one hint is on screen.
	 */
	private void showReadHint(String message) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(message);
		ssb.append("《");
		ssb.append(riskBookName);
		ssb.append("》");
		// The end index adds 2 for the two brackets. Example: "请先阅读\n" is 5 characters, so a
		// 4-character name is bold from 5 to 11.
		ssb.setSpan(new StyleSpan(Typeface.BOLD), message.length(),
				message.length() + riskBookName.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
				alertDialog = null;
			}
		}

		alertDialog = new PbAlertDialog(this).builder().setMsg(ssb)
				.setCancelable(false).setCanceledOnTouchOutside(false).
						setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View view) {

							}
						});
		alertDialog.show();
	}

	private void agreeRiskBook(View view) {
		// The flag is set before the checkbox so RiskBookClickListener does not undo the check.
		riskBookAgreed = true;
		riskBookCheckBox.setChecked(true);
	}

	/**
	 * Closes any open hint or risk dialog before opening a new one, so taps on the link never
	 * stack dialogs.
	 */
	private void showRiskBookConfirmDialog() {
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
				alertDialog = null;
			}
		}

		if (riskBookDialog != null) {
			if (riskBookDialog.isShowing()) {
				riskBookDialog.dismiss();
				riskBookDialog = null;
			}
		}

		// The document text is loaded once and cached in riskBookContent. Later openings reuse it.
		String message;
		if (TextUtils.isEmpty(riskBookContent)) {
			message = chooseRiskBookContent();
		} else {
			message = riskBookContent;
		}

		// The first viewing must wait riskCountdownSeconds before confirming. After agreeing, the
		// button is enabled at once and shows plain 确认.
		String positiveBtnText;
		if (riskBookAgreed) {
			positiveBtnText = "确认";
		} else {
			positiveBtnText = String.format("确认(%d)", riskCountdownSeconds);
		}

		riskBookDialog = new PbRiskBookDialog(this).builder().setTitle(riskBookName).setMsg(message).
				setCancelable(false).setCanceledOnTouchOutside(false).
				setPositiveButton(positiveBtnText, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						agreeRiskBook(v);
					}
				});
		riskBookDialog.show();

		if (!riskBookAgreed) {
			riskBookDialog.startCountDown(riskCountdownSeconds);
		} else {
			riskBookDialog.setPosBtnEnable(true);
		}
	}

	/**
	 * Hands the code to the messaging app as the body of a text addressed to the displayed number.
	 * Nothing here confirms that the text was sent.
	 */
	private void sendSmsIntent() {
		String number = userPhoneView.getText().toString();

		Uri smsToUri = Uri.parse("smsto:" + number);
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		smsIntent.putExtra("sms_body", verifyCode);
		startActivity(smsIntent);
	}

	private void startGetCode() {
		// Clearing requestId first means a verify tapped before this new request returns is
		// refused instead of using an older id.
		this.requestId = -1;

		phoneNumber = phoneEdit.getText().toString();

		if (TextUtils.isEmpty(phoneNumber)) {
			// The work flag tells PbTimeButton whether to start its countdown. An empty number
			// leaves the button reusable at once.
			getCodeButton.setWorkFlag(false);
			showMessage("手机号码不能为空，请重新输入！");
		} else {
			getCodeButton.setWorkFlag(true);

			// Non-retry timer: if no 6403 reply comes within timeoutSeconds, only the timeout
			// dialog is shown.
			startVerifyTimer(false);

			new Thread(() -> requestSmsCode())
					.start();
		}
	}

	/**
	 * A fixed phone and code pair counts as verified without a server check, unless the launch
	 * extra turns this off.
	 */
	private boolean isTestAccount() {
		return !disableTestVerify && "19912345678".equalsIgnoreCase(phoneNumber) &&
				"123456".equalsIgnoreCase(verifyCode);
	}

	/**
	 * reconnect is false for a user tap and true for the one automatic retry that the timer
	 * starts.
	 */
	private void submitVerify(boolean reconnect) {
		if (TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = phoneEdit.getText().toString();
		}

		verifyCode = verifyCodeEdit.getText().toString();

		if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verifyCode)) {
			showMessage("手机号码或验证码不能为空，请重新输入！");
		} else {
			// Both the confirmed document and the ticked checkbox are needed. They are checked
			// separately so each gets its own hint.
			if (isRiskBookShown()) {
				if (!riskBookAgreed) {
					showReadHint("请先阅读\n");
					return;
				}

				if (!riskBookCheckBox.isChecked()) {
					showReadHint("请选勾选 我已阅读并同意 \n");
					return;
				}
			}

			if (isTestAccount()) {
				showVerifySuccess();
			} else if (requestId >= 0) {
				// The first attempt arms a retry timer. The retry arms a plain timeout, so a check
				// is sent at most twice before "请求超时" is shown.
				if (!reconnect) {
					startVerifyTimer(true);
				} else {
					startVerifyTimer(false);
				}

				// Each attempt writes its request number to its own slot of mRequestCode, so
				// MyHandler accepts a reply to either attempt.
				new Thread(() -> {
					if (!reconnect) {
						mRequestCode[0] = PbJYDataManager.getInstance().
								Request_CheckSMSVerifyCode(requestId, mPagerId, mPagerId, phoneNumber,
										verifyCode, 0);
					} else {
						mRequestCode[1] = PbJYDataManager.getInstance().
								Request_CheckSMSVerifyCode(requestId, mPagerId, mPagerId, phoneNumber,
										verifyCode, 1);
					}
				}).start();
			} else {
				showMessage("未获取验证码，请重新点击获取验证码！");
			}
		}
	}

	/**
	 * Confirming this dialog saves the number and closes the page. This is the only successful way
	 * out of the screen.
	 */
	private void showVerifySuccess() {
		PbAlertDialog dialog = new PbAlertDialog(this).builder().setTitle("提示").setMsg("手机号验证完成").setCancelable(false).
				setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				savePhoneNumber();
				PbTradeSmsVerificationActivity.this.finish();
			}
		});
		dialog.show();
	}

	private void showConnectFailed() {
		showMessage("交易连接失败");
	}

	/**
	 * Runs on a worker thread. A negative request id means nothing was sent, so the timer is
	 * cancelled and the failure is shown on the UI thread.
	 */
	private void checkSmsCodeUp() {
		this.requestId = PbJYDataManager.getInstance().Request_CheckSMSVerifyCodeUp(mPagerId, mPagerId, verifyCode,
				loginType);
		if (requestId < 0) {
			stopVerifyTimer();

			runOnUiThread(() -> showConnectFailed());
		}
	}

	/**
	 * Non-retry timer: if no 6405 reply arrives within timeoutSeconds, "请求超时" is shown.
	 */
	private void startUpVerify() {
		startVerifyTimer(false);

		new Thread(() -> checkSmsCodeUp())
				.start();
	}

	/**
	 * Makes an 8-character code: six SecureRandom digits, then two more characters. Example:
	 * "482913" with an identity hash of 123456789 gives "48291389".
	 */
	private String generateRandomCode() {
		Random random = new SecureRandom();
		String verifyCode = new String();
		for (int i = 0; i < 6; i++) {
			verifyCode += random.nextInt(10);
		}

		// 取对象 hashcode 的后两位
		final String strIdentityHashCode = String.valueOf(System.identityHashCode(verifyCode));
		// The last two characters of the decimal identity hash are appended. If that string is
		// shorter than 2, two random digits are used instead.
		if (strIdentityHashCode.length() >= 2) {
			verifyCode += strIdentityHashCode.substring(strIdentityHashCode.length() - 2,
					strIdentityHashCode.length());
		} else {
			verifyCode += random.nextInt(10);
			verifyCode += random.nextInt(10);
		}

		return verifyCode;
	}

	/**
	 * Reads the first row of the "data" array of a 6405 reply. If there are no rows, the reply's
	 * field "2" is shown as the message.
	 */
	private void handleCheckResponse(JSONObject json) {
		JSONArray jsonArray = (JSONArray) json.get("data");
		if ((jsonArray == null) || (jsonArray.isEmpty())) {
			String strMsg = (String) json.get("2");
			showMessage(strMsg);
			return;
		}

		JSONObject data = (JSONObject) jsonArray.get(0);
		// The number returned by the server replaces phoneNumber, so savePhoneNumber stores the
		// server's value.
		phoneNumber = data.getAsString("281");
		String remoteVerifyCode = data.getAsString("357");

		// Success needs the code the server reports for this user to equal the generated code,
		// ignoring case.
		if (verifyCode.equalsIgnoreCase(remoteVerifyCode)) {
			showVerifySuccess();
		} else {
			showMessage("验证请求失败,请重新验证");
		}
	}

	private void savePhoneNumber() {
		String strPhoneTemp = phoneNumber;

		// Only a non-empty number is encrypted with AES. An empty number is stored as it is and
		// replaces any saved value.
		if (!TextUtils.isEmpty(strPhoneTemp)) {
			Context context = PbGlobalData.getInstance().getContext();
			PbEncryption encrypt = new PbEncryption(context);
			strPhoneTemp = encrypt.encryptAES(phoneNumber);
		}

		PbPreferenceEngine.getInstance().saveString("tradeLoginConfig",
				"SmsVerifyPhoneNum", strPhoneTemp);
	}

	/**
	 * Also caches the text in riskBookContent, so showRiskBookConfirmDialog loads it only once.
	 */
	private String chooseRiskBookContent() {
		if ("6".equals(loginType)) {
			riskBookContent = PbTradeConfigJson.getInstance().getOptionRiskBookContent();
		} else if ("0".equals(loginType)) {
			riskBookContent = PbTradeConfigJson.getInstance().getStockRiskBookContent();
		} else if ("5".equals(loginType)) {
			riskBookContent = PbTradeConfigJson.getInstance().getRZRQRiskBookContent();
		} else {
			riskBookContent = PbTradeConfigJson.getInstance().getOptionRiskBookContent();
		}

		return riskBookContent;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Single-shot timer that fires after timeoutSeconds * 1000 ms. Example: the default 10 gives
	 * 10000 ms.
	 */
	public void startVerifyTimer(final boolean reconnect) {
		stopVerifyTimer();

		verifyTimer = new Timer();
		verifyTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the work is posted through handler.
				// onDestroy's removeCallbacksAndMessages then also drops it.
				handler.post(() -> onTimerFired(reconnect));
			}
		}, timeoutSeconds * 1000);
	}

	/**
	 * Safe to call when no timer exists. Every reply path calls it, so a late timeout cannot
	 * follow a reply that has arrived.
	 */
	public void stopVerifyTimer() {
		if (verifyTimer != null) {
			verifyTimer.cancel();
		}
		verifyTimer = null;
	}

	/**
	 * A retry timer resubmits the check once. Any other timer just reports a timeout.
	 */
	private void onTimerFired(boolean reconnect) {
		if (reconnect) {
			submitVerify(true);
		} else {
			processTimeout();
		}
	}

	/**
	 * Static and holding only a WeakReference, so queued messages do not keep a finished activity
	 * in memory. Messages after collection are ignored.
	 */
	public static class MyHandler extends PbHandler {
		private final WeakReference<PbTradeSmsVerificationActivity> activityRef;

		public MyHandler(PbTradeSmsVerificationActivity activity) {
			super();
			this.activityRef = new WeakReference<PbTradeSmsVerificationActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PbTradeSmsVerificationActivity activity = activityRef.get();

			// Ignores messages without a bundle, from other modules, with other message types, or
			// with no jData.
			if (activity != null) {
				Bundle bundle = msg.getData();
				if (bundle == null) {
					return;
				}

				int moduleId = bundle.getInt("moduleId");
				bundle.getInt("reservId");
				int reqNo = bundle.getInt("requestNO");
				int functionId = bundle.getInt("functionNO");
				JSONObject jData = (JSONObject) bundle.getSerializable("jData");
				if (moduleId != PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
					return;
				}

				switch (msg.what) {
					case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
						if (jData == null) {
							break;
						}

						// Field "1" is the result code. Any negative value is treated as an error.
						int errorId = PbSTD.StringToInt(jData.getAsString("1"));
						// 6403 is the get-code reply. A failure resets requestId so submitVerify
						// refuses to verify. The server message is shown, or a fixed text if it is
						// empty.
						if (functionId == 6403) {
							activity.stopVerifyTimer();

							if (errorId < 0) {
								activity.requestId = -1;

								String errorMsg = jData.getAsString("2");
								if (TextUtils.isEmpty(errorMsg)) {
									errorMsg = "验证码请求失败";
								}
								activity.showMessage(errorMsg);
							} else {
								activity.showToast("验证码已发出，请注意查收");
							}
						} else if (functionId == 6404 && activity.mRequestCode[0] == reqNo) {
							// Both slots are cleared, so a late reply to the other attempt of the
							// same check matches nothing and is ignored.
							activity.mRequestCode[0] = -1;
							activity.mRequestCode[1] = -1;
							activity.stopVerifyTimer();

							if (errorId < 0) {
								activity.showMessage("验证失败,请重新获取验证码");
							} else {

								activity.showVerifySuccess();
							}
						} else if (functionId == 6404 && activity.mRequestCode[1] == reqNo) {
							// Same handling as the first-attempt slot, for a reply to the
							// timer-driven retry.
							activity.mRequestCode[0] = -1;
							activity.mRequestCode[1] = -1;
							activity.stopVerifyTimer();

							if (errorId < 0) {
								activity.showMessage("验证失败,请重新获取验证码");
							} else {

								activity.showVerifySuccess();
							}
						} else if (functionId == 6405) {
							// 6405 is the upload-mode check. The code comparison itself happens in
							// handleCheckResponse.
							activity.stopVerifyTimer();

							activity.handleCheckResponse(jData);
						}

						break;
				}
			}
		}
	}
}
