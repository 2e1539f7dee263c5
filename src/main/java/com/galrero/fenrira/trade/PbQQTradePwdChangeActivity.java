/*
 * Runs a screen where a logged-in trading user changes one of several configured password kinds by
 * typing the old, new and confirm values on in-app digit, letter and symbol keypads. loadPwdTypes
 * turns the configured list into two parallel lists, type names and per-type title/hint maps, and
 * pwdTypeIndex picks which labels, hints and type number are used. Key presses append the real
 * characters to oldPwdInput, newPwdInput and confirmPwdInput, while each edit box shows only one
 * dot per press. submitPasswordChange validates those strings, encrypts the old and new values,
 * sends request 6023 and shows a progress dialog with a 20-second timeout. The reply reaches
 * messageHandler, which is registered in onResume and detached in onPause; it closes the dialog
 * and then reports the error or confirms success before finishing or returning to trade login.
 */
package com.galrero.fenrira.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.keyboard.PbABCKeyboard;
import com.galrero.fenrira.customui.keyboard.PbDigitKeyboard;
import com.galrero.fenrira.customui.keyboard.PbSymbolKeyboard;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * The activity is itself the click listener for the back arrow, the type row and the submit
 * button, and onClick tells them apart by view id.
 */
public class PbQQTradePwdChangeActivity extends PbBaseActivity implements OnClickListener
{
	/**
	 * Keys inside each per-type map in pwdConfigList. pw_type holds the type number sent with the
	 * request, and the title and hint keys hold the label and hint for the three inputs in the
	 * order old, new, confirm.
	 */
	private final static String KEY_PW_TYPE = "pw_type";
	private final static String KEY_PW_TITLE1 = "pw_title1";
	private final static String KEY_PW_TITLE2 = "pw_title2";
	private final static String KEY_PW_TITLE3 = "pw_title3";
	private final static String KEY_PW_HINT1 = "pw_hint1";
	private final static String KEY_PW_HINT2 = "pw_hint2";
	private final static String KEY_PW_HINT3 = "pw_hint3";
	/**
	 * Position i in these arrays matches config key input(i+1) and the i-th field (old, new,
	 * confirm), so loadPwdTypes, updateTitles and updateHints all use the same index mapping.
	 */
	private String[] titleKeys = { KEY_PW_TITLE1, KEY_PW_TITLE2, KEY_PW_TITLE3 };
	private String[] hintKeys = { KEY_PW_HINT1, KEY_PW_HINT2, KEY_PW_HINT3 };

	/**
	 * Size in bytes of each buffer that WTEncrypt writes into; the whole buffer is later turned
	 * into a string.
	 */
	public final static int CACHE_SIZE = 2048;
	/**
	 * Read from the PWD_CHANGE_TYPE intent extra in initView, with "jymm" when the extra is
	 * absent; it is only used to choose the starting type index.
	 */
	private String pwdChangeType; //密码修改类型

	private ImageView backImage;
	private TextView titleText;
	private TextView oldPwdLabel;
	private TextView newPwdLabel;
	private TextView confirmPwdLabel;
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	private RelativeLayout pwdTypeLayout;
	private ImageView pwdTypeArrow;
	private TextView pwdTypeText;
	private Button submitButton;
	/**
	 * Both are set to the change-password page id in onPreCreated and passed to WTRequest and
	 * showCircleProgress.
	 */
	private int ownerId;
	private int receiverId;

	/**
	 * The progress dialog and timeout timer of the request in flight; closeCircleProgress tears
	 * both down and showCircleProgress creates new ones.
	 */
	private Dialog circleProgressDialog;
	private Timer timeoutTimer;
	private boolean requestPending;

	// 当前选中的密码类型下标
	private int pwdTypeIndex = 0;
	/**
	 * Type display names, kept at the same index as their entry in pwdConfigList because
	 * loadPwdTypes appends to both in the same loop pass; the type picker is given this list and
	 * answers with an index into it.
	 */
	private ArrayList<String> pwdTypeNames;
	// 密码配置信息（包含input1、input2、input3的value值信息）
	private ArrayList<Map<String, String>> pwdConfigList;

	/**
	 * The real characters typed so far. The EditTexts hold only dots, so these strings, not the
	 * field text, are what gets validated and encrypted.
	 */
	private String oldPwdInput; //存储原密码
	private String newPwdInput; //存储新密码
	private String confirmPwdInput; //存储确认密码


	/**
	 * Each field has its own trio of keypads (digit, letter, symbol), created on first use and
	 * later re-pointed with ResetKeyboard; each trio sends its key presses to that field's own
	 * listener.
	 */
	public PbABCKeyboard mPbABCKeyboardold; //原密码输入键盘
	public PbDigitKeyboard mPbDigitKeyboardold;
	public PbSymbolKeyboard mPbSymbolKeyboardold;

	public PbABCKeyboard mPbABCKeyboardnew; //新密码输入键盘
	public PbDigitKeyboard mPbDigitKeyboardnew; //新密码输入键盘
	public PbSymbolKeyboard mPbSymbolKeyboardnew; //新密码输入键盘

	public PbABCKeyboard mPbABCKeyboardtwo; //确认密码输入键盘
	public PbDigitKeyboard mPbDigitKeyboardtwo;
	public PbSymbolKeyboard mPbSymbolKeyboardtwo;

	/**
	 * The request code used to start PbTradeMimaTypeActivity, plus the result code and extra key
	 * under which it returns the chosen index; onActivityResult acts only on this exact pair.
	 */
	public static final String KEY_MIMA_TYPE_INDEX = "MIMA_TYPE";
	public static final int REQUEST_CODE_MIMA_TYPE = 0;
	public static final int RESULT_CODE_MIMA_TYPE = 1;
	/**
	 * Receives replies delivered through PbJYDataManager while the screen is resumed; it is also
	 * installed as mBaseHandler and runs the timeout Runnable. Messages without a data Bundle, or
	 * rejected by preHandleMessage, are dropped before any routing.
	 */
	public PbHandler messageHandler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle revBundle = msg.getData();
			if (revBundle == null) {
				return;
			}
			if (!preHandleMessage(msg)) {
				return;
			}
			// moduleId and functionNO decide the branch below, and jData carries the reply fields
			// under numeric string keys.
			int moduleId = revBundle.getInt("moduleId");
			revBundle.getInt("reservId");
			int functionNo = revBundle.getInt("functionNO");
			revBundle.getInt("size");
			JSONObject jData = (JSONObject) revBundle.getSerializable("jData");

			switch (msg.what) {
				// Message 504 always leads to the re-login notice, whose button opens the trade
				// login page.
				case 504: {
					showReloginDialog();
				}
				break;
				// A data reply without jData is ignored, so the progress dialog then stays until
				// the 20-second timer closes it.
				case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
					revBundle.getInt("requestNO");
					if (jData == null) {
						return;
					}
					// Field "1" is parsed as the result code. A negative value means failure, and
					// field "2" then holds the text shown to the user.
					int nError = PbSTD.StringToInt(jData.getAsString("1"));
					switch (moduleId) {
						case PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE:
							switch (functionNo) {
								// Inside the trade module only function 6023 is handled, which is
								// the number submitPasswordChange sends.
								case 6023:
									if (nError < 0) {
										requestPending = false;
										closeCircleProgress();
										String errorMessage = (String) jData.get("2");
										// The failure notice appears only when field "2" is
										// present; without it the progress dialog just closes and
										// nothing is shown.
										if (errorMessage != null) {
											new PbQQAlertDialog(PbQQTradePwdChangeActivity.this).builder().setTitle("提示").setMsg(errorMessage).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
												@Override
												public void onClick(View v) {

												}
											}).show();
										}
										break;
									}
									// On success the progress dialog is closed before the
									// type-specific step and the success notice.
									requestPending = true;
									closeCircleProgress();
									// The type number is read from the selection as it stands when
									// the reply arrives. Type 0 also calls changeTJDPwd on
									// PbBindAccountManager before the notice is shown.
									int pwType = (int) PbSTD.StringToValue(pwdConfigList.get(pwdTypeIndex).get(KEY_PW_TYPE));
									if (pwType == 0) {
										PbBindAccountManager.getInstance().changeTJDPwd();
									}
									new PbQQAlertDialog(PbQQTradePwdChangeActivity.this).builder().setTitle("提示").setMsg("密码修改成功").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
										@Override
										public void onClick(View v) {
											// After the user presses the button, type 1 only
											// closes the screen. Any other type logs out the
											// current account, clears the current cid and
											// ProfitCheckManager's contract map, then either opens
											// trade login or finishes.
											if ((int) PbSTD.StringToValue(pwdConfigList.get(pwdTypeIndex).get(KEY_PW_TYPE)) == 1) {
												finish();
											} else {
												PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
												// The cid has to be read before clearCurrentCid
												// runs, because logoutAccount is given the id of the
												// account being closed.
												int currentCid = PbJYDataManager.getInstance().getCurrentCid();
												PbJYDataManager.getInstance().logoutAccount(currentCid);
												PbJYDataManager.getInstance().clearCurrentCid();
												ProfitCheckManager.getInstance().clearContractMap();
												// With no SDK type set, the trade login page is
												// opened through a PbUICommand carrying the pageId
												// extra; with an SDK type set, the screen only
												// finishes.
												if(TextUtils.isEmpty(PbSdkData.getInstance().getSdkType()))
												{
													Intent intent = new Intent();
													intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
													PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbQQTradePwdChangeActivity.this, intent, true);
													PbUIManager.getInstance().execUICommand(command);
												} else {
													finish();
												}
											}
										}
									}).show();
									break;
							}
							break;
					}
				}
				break;
				default:
					break;
			}
		}
    };

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data == null) {
			return;
		}
		Bundle bundle = data.getExtras();
		switch (requestCode) {
			case REQUEST_CODE_MIMA_TYPE:
				switch (resultCode) {
					case RESULT_CODE_MIMA_TYPE:
						// The index is used without a range check, so the picker has to return a
						// position within pwdTypeNames.
						pwdTypeIndex = bundle.getInt(KEY_MIMA_TYPE_INDEX);
						updateTitles();
						updateHints();
						clearInputs();
						break;
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_public_head_left_back) {
			finish();
		} else if (id == R.id.rlayout_mimaleixing) {
			Intent intent = new Intent();
			// The picker gets the current index under MimaTypeIndex and the names under
			// TypeNameArray, and answers through onActivityResult.
			intent.putExtra("MimaTypeIndex", pwdTypeIndex);
			intent.putExtra("TypeNameArray", pwdTypeNames);
			intent.setClass(this, PbTradeMimaTypeActivity.class);
			startActivityForResult(intent, REQUEST_CODE_MIMA_TYPE);
		} else if (id == R.id.btn_trade_mima_change) {
			submitPasswordChange();
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		PbJYDataManager.getInstance().setHandler(null);
		clearInputs();
	}

	/**
	 * Order matters here. The lists must exist before loadPwdTypes fills them. loadPwdTypes must
	 * run before initView, which sizes the type row from pwdConfigList and picks the start index
	 * from pwdTypeNames. initView must have found the views before initData writes their text.
	 */
	@Override
	public void onPreCreated() {
		super.onPreCreated();

		setContentView(R.layout.pb_trade_password_change_activity);
		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD;
		mBaseHandler = messageHandler;
		ownerId = PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD;
		receiverId = PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD;
		pwdConfigList = new ArrayList<Map<String, String>>();
		pwdTypeNames = new ArrayList<String>();

		// The stored inputs start as empty strings because checkInputsNotEmpty and the backspace
		// code call methods on them.
		oldPwdInput = "";
		newPwdInput="";
		confirmPwdInput="";

		loadPwdTypes();
		initView();
		initData();
		PbActivityUtils.screenSecureForActivity(this, true);

		initViewColors();
	}

	@Override
	public void onResume() {
		super.onResume();
		applyNavColor();
		PbJYDataManager.getInstance().setHandler(messageHandler);
		// Only newPwdEdit is handled here; the other two fields get the same treatment on their
		// first touch.
		hideSoftInputMethod(newPwdEdit);
	}


	/**
	 * Can be called when nothing is showing: it dismisses the dialog only if it is visible and
	 * cancels the timer only if one exists. The reply handler, the timeout Runnable and
	 * showCircleProgress all call it.
	 */
	public void closeCircleProgress() {
		if (circleProgressDialog != null) {
			if (circleProgressDialog.isShowing()) {
				circleProgressDialog.cancel();
				circleProgressDialog.dismiss();
				circleProgressDialog = null;
			}
		}
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
	}

	/**
	 * 禁用系统键盘
	 */
	public void hideSoftInputMethod(EditText ed)
	{
		// First hides any system keyboard, then forces the window's soft-input state to hidden,
		// then tells the field not to open the system keyboard on focus, so only the app keypads
		// appear. API 16 and up use setShowSoftInputOnFocus, API 14 and 15 use
		// setSoftInputShownOnFocus, and older versions set the input type to TYPE_NULL instead.
		hideSysSoftInputMethod(ed);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		int currentVersion = Build.VERSION.SDK_INT;
		String methodName = null;
		if (currentVersion >= 16) {
			methodName = "setShowSoftInputOnFocus";
		} else if (currentVersion >= 14) {
			methodName = "setSoftInputShownOnFocus";
		}

		if (methodName == null) {
			ed.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				// The method is looked up by name at run time. A missing method falls back to
				// TYPE_NULL instead of crashing, while access or invocation failures are only
				// logged and leave the field unchanged.
				setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(ed, false);
			} catch (NoSuchMethodException e) {
				ed.setInputType(InputType.TYPE_NULL);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 隐藏系统键盘
	 */
	public void hideSysSoftInputMethod(EditText editText)
	{
		// A hide is requested for the field's window token only when the input method reports
		// itself active.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()) {
			//隐藏系统键盘
			imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Builds a non-cancelable loading dialog on the activity at the top of PbActivityStack and
	 * starts a 20-second timer (1000 * 20 ms). If no reply closes the dialog first, the timer
	 * shows the timeout notice and tears the dialog down.
	 */
	public void showCircleProgress(final int ownerId, final int receiverId, final int nReservid) {
		// Closing first cancels any timer left from an earlier request before the new one is
		// scheduled.
		closeCircleProgress();
		if (circleProgressDialog == null) {
			Activity activity = PbActivityStack.getInstance().currentActivity();
			circleProgressDialog = new Dialog(activity, R.style.AlertDialogStyle);
			circleProgressDialog.setContentView(R.layout.pb_list_loading);
			TextView loadingText = (TextView) circleProgressDialog.findViewById(R.id.loading_text);
			loadingText.setText("密码修改中，请稍后......");
			circleProgressDialog.setCancelable(false);
		}
		circleProgressDialog.show();

		timeoutTimer = new Timer();
		// TimerTask runs on the Timer's own background thread, so the dialog work is posted to
		// messageHandler instead of being done here.
		timeoutTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				PbQQTradePwdChangeActivity.this.messageHandler.post(new Runnable() {
					public void run() {
						showDialogMessage("修改密码超时");
						closeCircleProgress();
						timeoutTimer.cancel();
					}
				});
			}
		}, 1000 * 20);
	}
	/**
	 * 显示消息提示框
	 */
	private void showDialogMessage(final String msg) {

		// Shows msg in a modal notice whose only button just closes it; the timeout path uses it.
		new PbQQAlertDialog(PbQQTradePwdChangeActivity.this).builder().setTitle("提示")
				.setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		}).show();
	}

	/**
	 * Validates the stored plain inputs, finds the trade session id, encrypts the old and new
	 * passwords separately with that id, and sends them with the selected type number as request
	 * 6023. The confirm value is only compared, never sent.
	 */
	private void submitPasswordChange() {
		String oldPassword = oldPwdInput;
		String newPassword = newPwdInput;
		String confirmPassword = confirmPwdInput;

		// Each check shows its own notice and clears all inputs when that notice is closed, so an
		// early return here needs no further cleanup.
		if (!checkInputsNotEmpty(oldPassword, newPassword, confirmPassword)) {
			return;
		}
		if (!checkNewPwdsMatch(newPassword, confirmPassword)) {
			return;
		}

		int cid;

		byte[] szOldPswdBuffer = new byte[CACHE_SIZE];
		// The cid comes from the TRADE_LOGIN_CID intent extra when it is present, and
		// Integer.MAX_VALUE marks it as absent. In that case the current trade data is used only
		// if it is logged in; with neither, the submit does nothing and no notice appears.
		cid = getIntent().getIntExtra("com.boyitest.fenrira.TRADE_LOGIN_CID", Integer.MAX_VALUE);
		if (cid == Integer.MAX_VALUE) {
			PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
			if (pbTradeData != null) {
				if (pbTradeData.mTradeLoginFlag) {
					cid = pbTradeData.cid;
				} else {
					return;
				}
			} else {
				return;
			}
		}
		// The length argument is the password's character count, which equals the length of
		// getBytes() only while every character encodes to a single byte.
		PbTradeController.getInstance().WTEncrypt(cid, oldPassword.getBytes(), oldPassword.length(), szOldPswdBuffer, CACHE_SIZE);
		// The full buffer length is passed rather than the encrypted length, so the resulting
		// string depends on how getStringFromBytes treats the unused tail of the buffer.
		String encryptedOldPwd = PbSTD.getStringFromBytes(szOldPswdBuffer, 0, szOldPswdBuffer.length);

		byte[] szNewPswdBuffer = new byte[CACHE_SIZE];
		PbTradeController.getInstance().WTEncrypt(cid, newPassword.getBytes(), newPassword.length(), szNewPswdBuffer, CACHE_SIZE);
		String encryptedNewPwd = PbSTD.getStringFromBytes(szNewPswdBuffer, 0, szNewPswdBuffer.length);

		// The type number is the second comma field of the selected entry's type string, parsed by
		// StringToValue and cast to int. For example, a type string "Name,2" gives the name "Name"
		// and type 2.
		int pwType = (int) PbSTD.StringToValue(pwdConfigList.get(pwdTypeIndex).get(KEY_PW_TYPE));

		// The keys are fixed numeric strings expected by request 6023: encrypted old value,
		// encrypted new value, and the type number as text.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("253", encryptedOldPwd);
		jsonObject.put("166", encryptedNewPwd);
		jsonObject.put("167", String.valueOf(pwType));
		requestPending = false;
		PbTradeController.getInstance().WTRequest(ownerId, receiverId, cid,
				6023, jsonObject.toJSONString());

		// Shown right after sending; the 6023 reply or the 20-second timer closes it.
		showCircleProgress(ownerId, receiverId, cid);

	}
	/**
	 * Returns false and shows a notice when any of the three stored values is empty. Its button
	 * wipes all three values and fields, not only the empty one. The arguments must not be null,
	 * since isEmpty is called on each.
	 */
	private boolean checkInputsNotEmpty(String oldMima,String newMima,String newMima2) {
		if (oldMima.isEmpty() || newMima.isEmpty() || newMima2.isEmpty()) {
			String msg = "密码不能为空,请重新输入!";
			new PbQQAlertDialog(this).builder().setTitle("提示").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
				@Override
				public void onClick(View v) {
					oldPwdInput="";
					confirmPwdInput="";
					newPwdInput="";
					oldPwdEdit.setText("");
					newPwdEdit.setText("");
					confirmPwdEdit.setText("");
				}
			}).show();
			return false;
		}
		return true;
	}
	/**
	 * On a mismatch the notice's button also clears the old value, so the user re-enters all
	 * three.
	 */
	private boolean checkNewPwdsMatch(String mima,String mima2) {
		// The new and confirm values are compared with equals, so "Abc" and "abc" do not count
		// as matching. The new value, with its own case, is what gets encrypted.
		if (!mima.equals(mima2)) {
			String msg = "两次输入密码不一致,请重新输入!";
			new PbQQAlertDialog(this).builder().setTitle("提示").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
				@Override
				public void onClick(View v) {
					oldPwdInput="";
					confirmPwdInput="";
					newPwdInput="";
					oldPwdEdit.setText("");
					newPwdEdit.setText("");
					confirmPwdEdit.setText("");
				}
			}).show();
			return false;
		}
		return true;
	}
	/**
	 * Resets the stored values before touching the views. The null check covers calls made before
	 * initView has found the fields. Focus goes back to the old-password field.
	 */
	private void clearInputs() {
		oldPwdInput = "";
		newPwdInput = "";
		confirmPwdInput = "";
		if (oldPwdEdit != null &&
				newPwdEdit != null &&
				confirmPwdEdit != null) {
			oldPwdEdit.setText("");
			newPwdEdit.setText("");
			confirmPwdEdit.setText("");
			oldPwdEdit.requestFocus();
		}
	}

	/**
	 * Rebuilds both lists from PbTradeConfigJson's modify-password array. Entries with no type
	 * string, or with an empty first comma field, are skipped, so indexes count only the entries
	 * that were kept. An empty or missing array leaves both lists empty.
	 */
	private void loadPwdTypes() {
		pwdConfigList.clear();
		pwdTypeNames.clear();
		
		// Raw cast: the elements are taken to be JSONObject, and any other element type fails when
		// it is assigned to typeObj.
		ArrayList<JSONObject> sets = (ArrayList) PbTradeConfigJson.getInstance().getModifyPwdArray();
		if (sets == null || sets.size() == 0) {
			return;
		}
		
		for (int i = 0; i < sets.size(); i++) {
			JSONObject typeObj = sets.get(i);
			if (typeObj == null) {
				continue;
			}
			String pwTypeStr = typeObj.getAsString("type");
			if (TextUtils.isEmpty(pwTypeStr)) {
				continue;
			}
			
			// The first comma field is the display name and the second is the type number. For
			// "Name,2", "Name" goes to pwdTypeNames and "2" goes under pw_type.
			String pwTypeName = PbSTD.GetValue(pwTypeStr, 1, ',');
			if(pwTypeName.isEmpty()){
				continue;
			}
			pwdTypeNames.add(pwTypeName);
			
			String pwType = PbSTD.GetValue(pwTypeStr, 2, ',');
			Map<String, String> configMap = new HashMap<String, String>();
			configMap.put(KEY_PW_TYPE, pwType);
			
			// Each of input1 to input3 is read as title,hint. For example, input2 = "New,Enter
			// new" stores "New" under pw_title2 and "Enter new" under pw_hint2. An empty title
			// skips its hint too, and a missing key later yields a null label or hint.
			for (int index = 0; index < 3; index++) {
				String inputStr = typeObj.getAsString(String.format("input%d", index + 1));
				String title = PbSTD.GetValue(inputStr, 1, ',');
				if(title.isEmpty()){
					continue;
				}
				configMap.put(titleKeys[index], title);
				
				String hint = PbSTD.GetValue(inputStr, 2, ','); 
				if(hint.isEmpty()){
					continue;
				}
				configMap.put(hintKeys[index], hint);
			}

			pwdConfigList.add(configMap);
		}
	}

	/**
	 * 根据密码类型配置提示信息
	 */
	private void updateHints() {
		// Sets the hints of the selected type. It does nothing when no types were loaded, so the
		// layout's own hints stay.
		if (pwdConfigList == null || pwdConfigList.isEmpty()) {
			return;
		}
		Map<String, String> map = pwdConfigList.get(pwdTypeIndex);
		oldPwdEdit.setHint(map.get(hintKeys[0]));
		newPwdEdit.setHint(map.get(hintKeys[1]));
		confirmPwdEdit.setHint(map.get(hintKeys[2]));
	}

	/**
	 * 如果节点配置标题栏和状态栏颜色，则显示节点颜色
	 */
	private void applyNavColor() {
		// The title bar and status bar are recolored with the node color only when the current
		// user reports needChangeNavColor; otherwise the theme colors from initViewColors stay.
		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		if (user == null) {
			return;
		}
		if (user.needChangeNavColor()) {
			int navColor = user.getNodeNavColor();
			View navView = findViewById(R.id.ind_change_pwd_title);
			navView.setBackgroundColor(navColor);
			//设置状态栏颜色
			setStatusBarColor(navColor);
		}
	}

	/**
	 * Sets the type name first, then the three labels from the selected map. pwdTypeNames.get runs
	 * before the empty check, so at least one type must exist. initData checks this, and
	 * onActivityResult is reachable only when the type row was clickable, which needs more than
	 * one type.
	 */
	private void updateTitles() {
		pwdTypeText.setText(pwdTypeNames.get(pwdTypeIndex));
		if (pwdConfigList == null || pwdConfigList.isEmpty()) {
			return;
		}
		Map<String, String> map = pwdConfigList.get(pwdTypeIndex);
		oldPwdLabel.setText(map.get(titleKeys[0]));
		newPwdLabel.setText(map.get(titleKeys[1]));
		confirmPwdLabel.setText(map.get(titleKeys[2]));
	}

	/**
	 * Skips label setup when the configuration gave no types, leaving the layout's default texts.
	 */
	private void initData() {
		if (pwdTypeNames.size() <= 0) {
			return;
		}
		updateTitles();
	}

	/**
	 * Finds and wires the views and picks the starting type; findPwdTypeIndex depends on
	 * loadPwdTypes having already filled pwdTypeNames.
	 */
	private void initView() {
		pwdChangeType = getIntent().getStringExtra("PWD_CHANGE_TYPE");
		if (pwdChangeType == null) {
			pwdChangeType = "jymm";
		}

		backImage = (ImageView)findViewById(R.id.img_public_head_left_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		titleText = (TextView)findViewById(R.id.tv_public_head_middle_name);
		titleText.setText(R.string.IDS_MiMaXiuGai);
		// Set before updateHints at the end of this method, so the first hints shown match the
		// chosen type.
		pwdTypeIndex = findPwdTypeIndex(pwdChangeType);

		titleText.setVisibility(View.VISIBLE);
		pwdTypeLayout = (RelativeLayout)findViewById(R.id.rlayout_mimaleixing);
		pwdTypeText = (TextView)findViewById(R.id.tv_mimaleixing_input);
		pwdTypeArrow = (ImageView)findViewById(R.id.img_mimaleixing_btn);
		//密码类型只有一个时，不可点击
		if (pwdConfigList.size() <= 1) {
			// With zero or one type the row gets no click listener and no arrow, so the picker
			// cannot be opened.
			pwdTypeLayout.setClickable(false);
			pwdTypeArrow.setVisibility(View.GONE);
		} else {
			pwdTypeLayout.setOnClickListener(this);
			pwdTypeArrow.setVisibility(View.VISIBLE);
		}

		oldPwdLabel = (TextView)findViewById(R.id.tv_mima_old);
		newPwdLabel = (TextView)findViewById(R.id.tv_mima);
		confirmPwdLabel = (TextView)findViewById(R.id.tv_mima2);

		oldPwdEdit = (EditText) findViewById(R.id.edit_mima_old);
		newPwdEdit = (EditText) findViewById(R.id.edit_mima);
		confirmPwdEdit = (EditText) findViewById(R.id.edit_mima2);

		// Touch, not focus or click, brings up the app keypads; each listener returns false so the
		// EditText still handles the touch itself.
		oldPwdEdit.setOnTouchListener(oldPwdTouchListener);
		newPwdEdit.setOnTouchListener(newPwdTouchListener);
		confirmPwdEdit.setOnTouchListener(confirmPwdTouchListener);

		submitButton = (Button)findViewById(R.id.btn_trade_mima_change);
		submitButton.setOnClickListener(this);

		updateHints();
	}

	/**
	 * Maps the requested kind to the first matching name. "jymm" needs the exact name 交易密码, "klmm"
	 * any name containing 口令, and "txmm" the exact name 通讯密码. Any other kind, or no match, gives
	 * 0; for example, names [通讯密码, 交易密码] with "jymm" give 1.
	 */
	private int findPwdTypeIndex(String pwdChangeType) {

		int defaultIndex = 0;
		for (int i = 0; i < pwdTypeNames.size(); i++) {
			String title = pwdTypeNames.get(i);
			if ("jymm".equals(pwdChangeType) && "交易密码".equals(title)) {
				defaultIndex = i;
				break;
			} else if ("klmm".equals(pwdChangeType) && title != null && title.indexOf("口令") != -1) {
				defaultIndex = i;
				break;
			} else if ("txmm".equals(pwdChangeType) && "通讯密码".equals(title)) {
				defaultIndex = i;
				break;
			}
		}

		return defaultIndex;
	}


	/**
	 * 老密码view的touch
	 */
	private OnTouchListener oldPwdTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hideSoftInputMethod(oldPwdEdit);
			if (mPbDigitKeyboardold == null) {
				mPbDigitKeyboardold = new PbDigitKeyboard(PbQQTradePwdChangeActivity.this,
						oldPwdKeyListener,
						oldPwdEdit,
						true);
			} else {
				mPbDigitKeyboardold.ResetKeyboard(oldPwdEdit);
			}
			//点击哪个输入框，哪个输入框使用密文
			oldPwdEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			mPbDigitKeyboardold.setOutsideTouchable(true);
			mPbDigitKeyboardold.setFocusable(false);
			mPbDigitKeyboardold.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			return false;
		}
	};

	/**
	 * 新密码view的touch
	 */
	private OnTouchListener newPwdTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hideSoftInputMethod(newPwdEdit);
			if (mPbDigitKeyboardnew == null) {
				mPbDigitKeyboardnew = new PbDigitKeyboard(PbQQTradePwdChangeActivity.this,
						newPwdKeyListener,
						newPwdEdit,
						true);
			} else {
				mPbDigitKeyboardnew.ResetKeyboard(newPwdEdit);
			}
			//点击哪个输入框，哪个输入框使用密文
			newPwdEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			mPbDigitKeyboardnew.setOutsideTouchable(true);
			mPbDigitKeyboardnew.setFocusable(false);
			mPbDigitKeyboardnew.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			return false;
		}
	};

	/**
	 * 密码确认view的touch
	 */
	private OnTouchListener confirmPwdTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hideSoftInputMethod(confirmPwdEdit);
			if (mPbDigitKeyboardtwo == null) {
				mPbDigitKeyboardtwo = new PbDigitKeyboard(PbQQTradePwdChangeActivity.this,
						confirmPwdKeyListener,
						confirmPwdEdit,
						true);
			} else {
				mPbDigitKeyboardtwo.ResetKeyboard(confirmPwdEdit);
			}
			//点击哪个输入框，哪个输入框使用密文
			confirmPwdEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			mPbDigitKeyboardtwo.setOutsideTouchable(true);
			mPbDigitKeyboardtwo.setFocusable(false);
			mPbDigitKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			return false;
		}
	};

	/**
	 * 老密码键盘按键响应
	 */
	private OnClickListener oldPwdKeyListener = new OnClickListener() {
		@Override
		public void onClick(View view) {

			int viewId = view.getId();
			Button in = null;
			String passWord = "";
			//输入数字或者特殊符号
			if (viewId == R.id.digit_btn_fx ||
					viewId == R.id.digit_btn_mh ||
					viewId == R.id.digit_btn_th ||
					viewId == R.id.digit_btn_wh ||
					viewId == R.id.digit_btn_aide ||
					viewId == R.id.digit_btn_stop ||
					viewId == R.id.digit_btn_comma ||
					viewId == R.id.digit_btn_0 ||
					viewId == R.id.digit_btn_1 ||
					viewId == R.id.digit_btn_2 ||
					viewId == R.id.digit_btn_3 ||
					viewId == R.id.digit_btn_4 ||
					viewId == R.id.digit_btn_5 ||
					viewId == R.id.digit_btn_6 ||
					viewId == R.id.digit_btn_7 ||
					viewId == R.id.digit_btn_8 ||
					viewId == R.id.digit_btn_9) {
				// Digit-keypad keys carry their character encrypted in the view tag, and
				// decryptedAES recovers it; a new PbEncryption is built for every press.
				PbEncryption scAES = new PbEncryption(getApplicationContext());
				passWord = scAES.decryptedAES(view.getTag().toString());

				// An empty field means starting over, so the value replaces oldPwdInput instead of
				// being appended. For example, from an empty field the key 7 gives "7" and "●",
				// and a following 3 gives "73" and "●●".
				if (oldPwdEdit.getText().length() == 0) {
					oldPwdInput = passWord;
					oldPwdEdit.setText("●");
					oldPwdEdit.setSelection(oldPwdEdit.getText().length());
				} else if (passWord != null) {
					String strEditText = oldPwdEdit.getText().toString();
					strEditText += "●";
					oldPwdInput += passWord;//输入
					oldPwdEdit.setText(strEditText);
					oldPwdEdit.setSelection(oldPwdEdit.getText().length());
				}
			}//完成
			else if (viewId == R.id.digit_btn_finish) {
				// Each Done key closes the keypad it belongs to; the field and stored value stay
				// as they are.
				mPbDigitKeyboardold.dismiss();
			} else if (viewId == R.id.fh_btn_finish) {
				mPbSymbolKeyboardold.dismiss();
			} else if (viewId == R.id.zm_btn_finish) {
				mPbABCKeyboardold.dismiss();
			}
			//退格
			else if (viewId == R.id.digit_btn_delete) {
				// Backspace removes the last dot and the last stored character together, so "●●"
				// with "73" becomes "●" with "7". If dots remain but oldPwdInput is already empty,
				// the field is cleared so both agree again.
				if (oldPwdEdit.getText().length() > 0) {
					String strEditText = oldPwdEdit.getText().toString();
					strEditText = strEditText.substring(0, strEditText.length() - 1);
					//退格
					if (oldPwdInput.length() > 0) {
						oldPwdInput = oldPwdInput.substring(0, oldPwdInput.length() - 1);
						oldPwdEdit.setText(strEditText);
						oldPwdEdit.setSelection(oldPwdEdit.getText().length());
					} else {
						oldPwdInput = "";
						oldPwdEdit.setText("");
					}
				}
			} else if (viewId == R.id.fh_btn_delete) {
				// The same backspace rule for the symbol keypad's delete key.
				if (oldPwdEdit.getText().length() > 0) {
					String strEditText = oldPwdEdit.getText().toString();
					strEditText = strEditText.substring(0, strEditText.length() - 1);
					//退格
					if (oldPwdInput.length() > 0) {
						oldPwdInput = oldPwdInput.substring(0, oldPwdInput.length() - 1);
						oldPwdEdit.setText(strEditText);
						oldPwdEdit.setSelection(oldPwdEdit.getText().length());
					} else {
						oldPwdInput = "";
						oldPwdEdit.setText("");
					}
				}
			} else if (viewId == R.id.zm_btn_delete) {
				// The same backspace rule for the letter keypad's delete key.
				if (oldPwdEdit.getText().length() > 0) {
					String strEditText = oldPwdEdit.getText().toString();
					strEditText = strEditText.substring(0, strEditText.length() - 1);
					//退格
					if (oldPwdInput.length() > 0) {
						oldPwdInput = oldPwdInput.substring(0, oldPwdInput.length() - 1);
						oldPwdEdit.setText(strEditText);
						oldPwdEdit.setSelection(oldPwdEdit.getText().length());
					} else {
						oldPwdInput = "";
						oldPwdEdit.setText("");
					}
				}
			}
			//ABC键盘响应
			else if (viewId == R.id.digit_btn_abc) {
				//数字键盘退出
				if (mPbDigitKeyboardold != null){
					// Keypad switch keys close the current keypad and show the target one,
					// creating it on first use with this listener and field. digit_btn_abc and
					// btn_fh_ABC lead to the letter keypad, btn_zm_ABC and digit_btn_add to the
					// symbol keypad, and btn_zm_123 and btn_fh_123 back to the digit keypad.
					mPbDigitKeyboardold.dismiss();
				}
				if (mPbABCKeyboardold == null) {
					mPbABCKeyboardold = new PbABCKeyboard(PbQQTradePwdChangeActivity.this,
							oldPwdKeyListener,
							oldPwdEdit);
				} else {
					mPbABCKeyboardold.ResetKeyboard(oldPwdEdit);
				}
				mPbABCKeyboardold.setOutsideTouchable(true);
				mPbABCKeyboardold.setFocusable(false);
				mPbABCKeyboardold.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (viewId == R.id.btn_fh_ABC) {
				if (mPbSymbolKeyboardold != null){
					mPbSymbolKeyboardold.dismiss();
				}
				if (mPbABCKeyboardold == null) {
					mPbABCKeyboardold = new PbABCKeyboard(PbQQTradePwdChangeActivity.this,
							oldPwdKeyListener,
							oldPwdEdit);
				} else {
					mPbABCKeyboardold.ResetKeyboard(oldPwdEdit);
				}
				mPbABCKeyboardold.setOutsideTouchable(true);
				mPbABCKeyboardold.setFocusable(false);
				mPbABCKeyboardold.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (viewId == R.id.btn_zm_ABC) {
				// btn_zm_ABC sits on the letter keypad and opens the symbol keypad.
				if (mPbABCKeyboardold != null){
					mPbABCKeyboardold.dismiss();
				}
				if (mPbSymbolKeyboardold == null) {
					mPbSymbolKeyboardold = new PbSymbolKeyboard(PbQQTradePwdChangeActivity.this,
							oldPwdKeyListener,
							oldPwdEdit);
				} else {
					mPbSymbolKeyboardold.ResetKeyboard(oldPwdEdit);
				}
				mPbSymbolKeyboardold.setOutsideTouchable(true);
				mPbSymbolKeyboardold.setFocusable(false);
				mPbSymbolKeyboardold.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if(viewId == R.id.digit_btn_add){
				//数字键盘退出
				if (mPbDigitKeyboardold != null){
					mPbDigitKeyboardold.dismiss();
				}
				if (mPbSymbolKeyboardold == null) {
					mPbSymbolKeyboardold = new PbSymbolKeyboard(PbQQTradePwdChangeActivity.this,
							oldPwdKeyListener,
							oldPwdEdit);
				} else {
					mPbSymbolKeyboardold.ResetKeyboard(oldPwdEdit);
				}
				mPbSymbolKeyboardold.setOutsideTouchable(true);
				mPbSymbolKeyboardold.setFocusable(false);
				mPbSymbolKeyboardold.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if(viewId == R.id.btn_zm_123){
				if (mPbABCKeyboardold != null){
					mPbABCKeyboardold.dismiss();
				}
				if (mPbDigitKeyboardold == null) {
					mPbDigitKeyboardold = new PbDigitKeyboard(PbQQTradePwdChangeActivity.this,
							oldPwdKeyListener,
							oldPwdEdit,
							true);
				} else {
					mPbDigitKeyboardold.ResetKeyboard(oldPwdEdit);
				}
				mPbDigitKeyboardold.setOutsideTouchable(true);
				mPbDigitKeyboardold.setFocusable(false);
				mPbDigitKeyboardold.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if(viewId == R.id.btn_fh_123){
				//符号键盘退出
				if (mPbSymbolKeyboardold != null){
					mPbSymbolKeyboardold.dismiss();
				}
				if (mPbDigitKeyboardold == null) {
					mPbDigitKeyboardold = new PbDigitKeyboard(PbQQTradePwdChangeActivity.this,
							oldPwdKeyListener,
							oldPwdEdit,
							true);
				} else {
					mPbDigitKeyboardold.ResetKeyboard(oldPwdEdit);
				}
				mPbDigitKeyboardold.setOutsideTouchable(true);
				mPbDigitKeyboardold.setFocusable(false);
				mPbDigitKeyboardold.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (viewId == R.id.digit_btn_Space) {
				in = (Button) view;
				// Space keys use the button's own label instead of a tag. On an empty field that
				// label becomes the first stored character; after that a literal " " is appended,
				// whatever the label says.
				passWord = in.getText().toString();
				if (oldPwdEdit.getText().length() == 0) {
					oldPwdInput = passWord;
					oldPwdEdit.setText("●");
					oldPwdEdit.setSelection(oldPwdEdit.getText().length());
				} else if (passWord != null || passWord == " ") {
					String strEditText = oldPwdEdit.getText().toString();
					strEditText += "●";
					oldPwdInput += " ";//输入
					oldPwdEdit.setText(strEditText);
					oldPwdEdit.setSelection(oldPwdEdit.getText().length());
				}
			} else if (viewId == R.id.fh_btn_space) {
				in = (Button) view;
				passWord = in.getText().toString();
				if (oldPwdEdit.getText().length() == 0) {
					oldPwdInput = passWord;
					oldPwdEdit.setText("●");
					oldPwdEdit.setSelection(oldPwdEdit.getText().length());
				} else if (passWord != null || passWord == " ") {
					String strEditText = oldPwdEdit.getText().toString();
					strEditText += "●";
					oldPwdInput += " ";//输入
					oldPwdEdit.setText(strEditText);
					oldPwdEdit.setSelection(oldPwdEdit.getText().length());
				}
			} else if (viewId == R.id.zm_btn_space) {
				in = (Button) view;
				passWord = in.getText().toString();
				if (oldPwdEdit.getText().length() == 0) {
					oldPwdInput = passWord;
					oldPwdEdit.setText("●");
					oldPwdEdit.setSelection(oldPwdEdit.getText().length());
				} else if (passWord != null || passWord == " ") {
					String strEditText = oldPwdEdit.getText().toString();
					strEditText += "●";
					oldPwdInput += " ";//输入
					oldPwdEdit.setText(strEditText);
					oldPwdEdit.setSelection(oldPwdEdit.getText().length());
				}
			} else if (viewId == R.id.btn_zm_a ||
					viewId == R.id.btn_zm_b ||
					viewId == R.id.btn_zm_c ||
					viewId == R.id.btn_zm_d ||
					viewId == R.id.btn_zm_e ||
					viewId == R.id.btn_zm_f ||
					viewId == R.id.btn_zm_g ||
					viewId == R.id.btn_zm_h ||
					viewId == R.id.btn_zm_i ||
					viewId == R.id.btn_zm_j ||
					viewId == R.id.btn_zm_k ||
					viewId == R.id.btn_zm_l ||
					viewId == R.id.btn_zm_m ||
					viewId == R.id.btn_zm_n ||
					viewId == R.id.btn_zm_o ||
					viewId == R.id.btn_zm_p ||
					viewId == R.id.btn_zm_q ||
					viewId == R.id.btn_zm_r ||
					viewId == R.id.btn_zm_s ||
					viewId == R.id.btn_zm_t ||
					viewId == R.id.btn_zm_u ||
					viewId == R.id.btn_zm_v ||
					viewId == R.id.btn_zm_w ||
					viewId == R.id.btn_zm_x ||
					viewId == R.id.btn_zm_y ||
					viewId == R.id.btn_zm_z) {
				// Letter keys, like digit keys, keep their character encrypted in the tag.
				PbEncryption scAES = new PbEncryption(getApplicationContext());
				passWord = scAES.decryptedAES(view.getTag().toString());
				if (oldPwdEdit.getText().length() == 0) {
					oldPwdInput = passWord;
					oldPwdEdit.setText("●");
					oldPwdEdit.setSelection(oldPwdEdit.getText().length());
				} else if (passWord != null) {
					String strEditText = oldPwdEdit.getText().toString();
					strEditText += "●";
					oldPwdInput += passWord;//输入
					oldPwdEdit.setText(strEditText);
					oldPwdEdit.setSelection(oldPwdEdit.getText().length());
				}
			} else if (viewId == R.id.btn_fh_a ||
					viewId == R.id.btn_fh_b ||
					viewId == R.id.btn_fh_c ||
					viewId == R.id.btn_fh_d ||
					viewId == R.id.btn_fh_e ||
					viewId == R.id.btn_fh_f ||
					viewId == R.id.btn_fh_g ||
					viewId == R.id.btn_fh_h ||
					viewId == R.id.btn_fh_i ||
					viewId == R.id.btn_fh_j ||
					viewId == R.id.btn_fh_k ||
					viewId == R.id.btn_fh_l ||
					viewId == R.id.btn_fh_m ||
					viewId == R.id.btn_fh_n ||
					viewId == R.id.btn_fh_o ||
					viewId == R.id.btn_fh_p ||
					viewId == R.id.btn_fh_q ||
					viewId == R.id.btn_fh_r ||
					viewId == R.id.btn_fh_s ||
					viewId == R.id.btn_fh_t ||
					viewId == R.id.btn_fh_u ||
					viewId == R.id.btn_fh_v ||
					viewId == R.id.btn_fh_w ||
					viewId == R.id.btn_fh_x ||
					viewId == R.id.btn_fh_y ||
					viewId == R.id.btn_fh_z ||
					viewId == R.id.btn_fh_1 ||
					viewId == R.id.btn_fh_2) {
				in = (Button) view;
				// Symbol-keypad keys (btn_fh_*) are read from their visible label, not from an
				// encrypted tag.
				passWord = in.getText().toString();
				if (oldPwdEdit.getText().length() == 0) {
					oldPwdInput = passWord;
					oldPwdEdit.setText("●");
					oldPwdEdit.setSelection(oldPwdEdit.getText().length());
				} else if (passWord != null) {
					String strEditText = oldPwdEdit.getText().toString();
					strEditText += "●";
					oldPwdInput += passWord;//输入
					oldPwdEdit.setText(strEditText);
					oldPwdEdit.setSelection(oldPwdEdit.getText().length());
				}
			}
		}
	};
	/**
	 * 新密码键盘按键响应
	 */
	private OnClickListener newPwdKeyListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int viewId = view.getId();

			Button in = null;
			String passWord = "";
			//输入数字和特殊符号
            if (viewId == R.id.digit_btn_fx ||
                    viewId == R.id.digit_btn_mh ||
                    viewId == R.id.digit_btn_th ||
                    viewId == R.id.digit_btn_wh ||
                    viewId == R.id.digit_btn_aide ||
                    viewId == R.id.digit_btn_stop ||
                    viewId == R.id.digit_btn_comma ||
                    viewId == R.id.digit_btn_0 ||
                    viewId == R.id.digit_btn_1 ||
                    viewId == R.id.digit_btn_2 ||
                    viewId == R.id.digit_btn_3 ||
                    viewId == R.id.digit_btn_4 ||
                    viewId == R.id.digit_btn_5 ||
                    viewId == R.id.digit_btn_6 ||
                    viewId == R.id.digit_btn_7 ||
                    viewId == R.id.digit_btn_8 ||
                    viewId == R.id.digit_btn_9) {
                PbEncryption scAES = new PbEncryption(getApplicationContext());
                passWord = scAES.decryptedAES(view.getTag().toString());

                // Empty field: the decrypted character replaces newPwdInput; otherwise it is
                // appended, with one dot added per press.
                if (newPwdEdit.getText().length() == 0) {
                    newPwdInput = passWord;
                    newPwdEdit.setText("●");
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                } else if (passWord != null) {
                    String strEditText = newPwdEdit.getText().toString();
                    strEditText += "●";
                    newPwdInput += passWord;//输入
                    newPwdEdit.setText(strEditText);
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                }
            }//完成
            else if (viewId == R.id.digit_btn_finish) {
                mPbDigitKeyboardnew.dismiss();
            } else if (viewId == R.id.fh_btn_finish) {
                mPbSymbolKeyboardnew.dismiss();
            } else if (viewId == R.id.zm_btn_finish) {
                mPbABCKeyboardnew.dismiss();
            }
            //退格
            else if (viewId == R.id.digit_btn_delete) {
                // Dots and stored characters shrink together. A field with dots but an empty
                // newPwdInput is cleared so both agree again.
                if (newPwdEdit.getText().length() > 0) {
                    String strEditText = newPwdEdit.getText().toString();
                    strEditText = strEditText.substring(0, strEditText.length() - 1);
                    if (newPwdInput.length() > 0) {
                        newPwdInput = newPwdInput.substring(0, newPwdInput.length() - 1);
                        newPwdEdit.setText(strEditText);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    } else {
                        newPwdInput = "";
                        newPwdEdit.setText("");
                    }
                }
            } else if (viewId == R.id.fh_btn_delete) {
                if (newPwdEdit.getText().length() > 0) {
                    String strEditText = newPwdEdit.getText().toString();
                    strEditText = strEditText.substring(0, strEditText.length() - 1);
                    //退格
                    if (newPwdInput.length() > 0) {
                        newPwdInput = newPwdInput.substring(0, newPwdInput.length() - 1);
                        newPwdEdit.setText(strEditText);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    } else {
                        newPwdInput = "";
                        newPwdEdit.setText("");
                    }
                }
            } else if (viewId == R.id.zm_btn_delete) {
                if (newPwdEdit.getText().length() > 0) {
                    String strEditText = newPwdEdit.getText().toString();
                    strEditText = strEditText.substring(0, strEditText.length() - 1);
                    //退格
                    if (newPwdInput.length() > 0) {
                        newPwdInput = newPwdInput.substring(0, newPwdInput.length() - 1);
                        newPwdEdit.setText(strEditText);
                        newPwdEdit.setSelection(newPwdEdit.getText().length());
                    } else {
                        newPwdInput = "";
                        newPwdEdit.setText("");
                    }
                }
            }
            //ABC键盘响应
            else if (viewId == R.id.digit_btn_abc) {
                //数字键盘退出
                if (mPbDigitKeyboardnew != null) {
                    // Switching keypads only changes which popup is shown; newPwdInput and the
                    // field keep their contents.
                    mPbDigitKeyboardnew.dismiss();
                }
                if (mPbABCKeyboardnew == null) {
                    mPbABCKeyboardnew = new PbABCKeyboard(PbQQTradePwdChangeActivity.this,
                            newPwdKeyListener,
                            newPwdEdit);
                } else {
                    mPbABCKeyboardnew.ResetKeyboard(newPwdEdit);
                }
                mPbABCKeyboardnew.setOutsideTouchable(true);
                mPbABCKeyboardnew.setFocusable(false);
                mPbABCKeyboardnew.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (viewId == R.id.btn_fh_ABC) {
                if (mPbSymbolKeyboardnew != null) {
                    mPbSymbolKeyboardnew.dismiss();
                }
                if (mPbABCKeyboardnew == null) {
                    mPbABCKeyboardnew = new PbABCKeyboard(PbQQTradePwdChangeActivity.this,
                            newPwdKeyListener,
                            newPwdEdit);
                } else {
                    mPbABCKeyboardnew.ResetKeyboard(newPwdEdit);
                }
                mPbABCKeyboardnew.setOutsideTouchable(true);
                mPbABCKeyboardnew.setFocusable(false);
                mPbABCKeyboardnew.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (viewId == R.id.btn_zm_ABC) {
                if (mPbABCKeyboardnew != null) {
                    mPbABCKeyboardnew.dismiss();
                }
                if (mPbSymbolKeyboardnew == null) {
                    mPbSymbolKeyboardnew = new PbSymbolKeyboard(PbQQTradePwdChangeActivity.this,
                            newPwdKeyListener,
                            newPwdEdit);
                } else {
                    mPbSymbolKeyboardnew.ResetKeyboard(newPwdEdit);
                }
                mPbSymbolKeyboardnew.setOutsideTouchable(true);
                mPbSymbolKeyboardnew.setFocusable(false);
                mPbSymbolKeyboardnew.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (viewId == R.id.digit_btn_add) {
                //数字键盘退出
                if (mPbDigitKeyboardnew != null) {
                    mPbDigitKeyboardnew.dismiss();
                }
                if (mPbSymbolKeyboardnew == null) {
                    mPbSymbolKeyboardnew = new PbSymbolKeyboard(PbQQTradePwdChangeActivity.this,
                            newPwdKeyListener,
                            newPwdEdit);
                } else {
                    mPbSymbolKeyboardnew.ResetKeyboard(newPwdEdit);
                }
                mPbSymbolKeyboardnew.setOutsideTouchable(true);
                mPbSymbolKeyboardnew.setFocusable(false);
                mPbSymbolKeyboardnew.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (viewId == R.id.btn_zm_123) {
                if (mPbABCKeyboardnew != null) {
                    mPbABCKeyboardnew.dismiss();
                }
                if (mPbDigitKeyboardnew == null) {
                    mPbDigitKeyboardnew = new PbDigitKeyboard(PbQQTradePwdChangeActivity.this,
                            newPwdKeyListener,
                            newPwdEdit,
                            true);
                } else {
                    mPbDigitKeyboardnew.ResetKeyboard(newPwdEdit);
                }
                mPbDigitKeyboardnew.setOutsideTouchable(true);
                mPbDigitKeyboardnew.setFocusable(false);
                mPbDigitKeyboardnew.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (viewId == R.id.btn_fh_123) {
                //符号键盘退出
                if (mPbSymbolKeyboardnew != null) {
                    mPbSymbolKeyboardnew.dismiss();
                }
                if (mPbDigitKeyboardnew == null) {
                    mPbDigitKeyboardnew = new PbDigitKeyboard(PbQQTradePwdChangeActivity.this,
                            newPwdKeyListener,
                            newPwdEdit,
                            true);
                } else {
                    mPbDigitKeyboardnew.ResetKeyboard(newPwdEdit);
                }
                mPbDigitKeyboardnew.setOutsideTouchable(true);
                mPbDigitKeyboardnew.setFocusable(false);
                mPbDigitKeyboardnew.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (viewId == R.id.digit_btn_Space) {
                in = (Button) view;
                passWord = in.getText().toString();
                // As in the old-password listener, the first character comes from the label and
                // later spaces are appended as " ".
                if (newPwdEdit.getText().length() == 0) {
                    newPwdInput = passWord;
                    newPwdEdit.setText("●");
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                } else if (passWord != null || passWord == " ") {
                    String strEditText = newPwdEdit.getText().toString();
                    strEditText += "●";
                    newPwdInput += " ";//输入
                    newPwdEdit.setText(strEditText);
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                }
            } else if (viewId == R.id.fh_btn_space) {
                in = (Button) view;
                passWord = in.getText().toString();
                if (newPwdEdit.getText().length() == 0) {
                    newPwdInput = passWord;
                    newPwdEdit.setText("●");
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                } else if (passWord != null || passWord == " ") {
                    String strEditText = newPwdEdit.getText().toString();
                    strEditText += "●";
                    newPwdInput += " ";//输入
                    newPwdEdit.setText(strEditText);
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                }
            } else if (viewId == R.id.zm_btn_space) {
                in = (Button) view;
                passWord = in.getText().toString();
                if (newPwdEdit.getText().length() == 0) {
                    newPwdInput = passWord;
                    newPwdEdit.setText("●");
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                } else if (passWord != null || passWord == " ") {
                    String strEditText = newPwdEdit.getText().toString();
                    strEditText += "●";
                    newPwdInput += " ";//输入
                    newPwdEdit.setText(strEditText);
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                }
            } else if (viewId == R.id.btn_zm_a ||
                    viewId == R.id.btn_zm_b ||
                    viewId == R.id.btn_zm_c ||
                    viewId == R.id.btn_zm_d ||
                    viewId == R.id.btn_zm_e ||
                    viewId == R.id.btn_zm_f ||
                    viewId == R.id.btn_zm_g ||
                    viewId == R.id.btn_zm_h ||
                    viewId == R.id.btn_zm_i ||
                    viewId == R.id.btn_zm_j ||
                    viewId == R.id.btn_zm_k ||
                    viewId == R.id.btn_zm_l ||
                    viewId == R.id.btn_zm_m ||
                    viewId == R.id.btn_zm_n ||
                    viewId == R.id.btn_zm_o ||
                    viewId == R.id.btn_zm_p ||
                    viewId == R.id.btn_zm_q ||
                    viewId == R.id.btn_zm_r ||
                    viewId == R.id.btn_zm_s ||
                    viewId == R.id.btn_zm_t ||
                    viewId == R.id.btn_zm_u ||
                    viewId == R.id.btn_zm_v ||
                    viewId == R.id.btn_zm_w ||
                    viewId == R.id.btn_zm_x ||
                    viewId == R.id.btn_zm_y ||
                    viewId == R.id.btn_zm_z) {
                // Letter keys decrypt their tag, the same way digit keys do.
                PbEncryption scAES = new PbEncryption(getApplicationContext());
                passWord = scAES.decryptedAES(view.getTag().toString());
                if (newPwdEdit.getText().length() == 0) {
                    newPwdInput = passWord;
                    newPwdEdit.setText("●");
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                } else if (passWord != null) {
                    String strEditText = newPwdEdit.getText().toString();
                    strEditText += "●";
                    newPwdInput += passWord;//输入
                    newPwdEdit.setText(strEditText);
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                }
            } else if (viewId == R.id.btn_fh_a ||
                    viewId == R.id.btn_fh_b ||
                    viewId == R.id.btn_fh_c ||
                    viewId == R.id.btn_fh_d ||
                    viewId == R.id.btn_fh_e ||
                    viewId == R.id.btn_fh_f ||
                    viewId == R.id.btn_fh_g ||
                    viewId == R.id.btn_fh_h ||
                    viewId == R.id.btn_fh_i ||
                    viewId == R.id.btn_fh_j ||
                    viewId == R.id.btn_fh_k ||
                    viewId == R.id.btn_fh_l ||
                    viewId == R.id.btn_fh_m ||
                    viewId == R.id.btn_fh_n ||
                    viewId == R.id.btn_fh_o ||
                    viewId == R.id.btn_fh_p ||
                    viewId == R.id.btn_fh_q ||
                    viewId == R.id.btn_fh_r ||
                    viewId == R.id.btn_fh_s ||
                    viewId == R.id.btn_fh_t ||
                    viewId == R.id.btn_fh_u ||
                    viewId == R.id.btn_fh_v ||
                    viewId == R.id.btn_fh_w ||
                    viewId == R.id.btn_fh_x ||
                    viewId == R.id.btn_fh_y ||
                    viewId == R.id.btn_fh_z ||
                    viewId == R.id.btn_fh_1 ||
                    viewId == R.id.btn_fh_2) {
                in = (Button) view;
                // Symbol keys append their visible label text.
                passWord = in.getText().toString();
                if (newPwdEdit.getText().length() == 0) {
                    newPwdInput = passWord;
                    newPwdEdit.setText("●");
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                } else if (passWord != null) {
                    String strEditText = newPwdEdit.getText().toString();
                    strEditText += "●";
                    newPwdInput += passWord;//输入
                    newPwdEdit.setText(strEditText);
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                }
            }
        }
	};
	/**
	 * 新密码确认按键响应
	 */
	private OnClickListener confirmPwdKeyListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int viewId = view.getId();

			Button in = null;
			String passWord = "";
			//数字和特殊符号
			if (viewId == R.id.digit_btn_fx ||
					viewId == R.id.digit_btn_mh ||
					viewId == R.id.digit_btn_th ||
					viewId == R.id.digit_btn_wh ||
					viewId == R.id.digit_btn_aide ||
					viewId == R.id.digit_btn_stop ||
					viewId == R.id.digit_btn_comma ||
					viewId == R.id.digit_btn_0 ||
					viewId == R.id.digit_btn_1 ||
					viewId == R.id.digit_btn_2 ||
					viewId == R.id.digit_btn_3 ||
					viewId == R.id.digit_btn_4 ||
					viewId == R.id.digit_btn_5 ||
					viewId == R.id.digit_btn_6 ||
					viewId == R.id.digit_btn_7 ||
					viewId == R.id.digit_btn_8 ||
					viewId == R.id.digit_btn_9) {
				PbEncryption scAES = new PbEncryption(getApplicationContext());
				passWord = scAES.decryptedAES(view.getTag().toString());

				// The first key on an empty field replaces confirmPwdInput, and later keys append,
				// one dot per press.
				if (confirmPwdEdit.getText().length() == 0) {
					confirmPwdInput = passWord;
					confirmPwdEdit.setText("●");
					confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
				} else if (passWord != null) {
					String strEditText = confirmPwdEdit.getText().toString();
					strEditText += "●";
					confirmPwdInput += passWord;//输入
					confirmPwdEdit.setText(strEditText);
					confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
				}
			}//完成
			else if (viewId == R.id.digit_btn_finish) {
				mPbDigitKeyboardtwo.dismiss();
			} else if (viewId == R.id.fh_btn_finish) {
				mPbSymbolKeyboardtwo.dismiss();
			} else if (viewId == R.id.zm_btn_finish) {
				mPbABCKeyboardtwo.dismiss();
			}
			//退格
			else if (viewId == R.id.digit_btn_delete) {
				// Removes the last dot and stored character together, or clears the field when
				// confirmPwdInput is already empty.
				if (confirmPwdEdit.getText().length() > 0) {
					String strEditText = confirmPwdEdit.getText().toString();
					strEditText = strEditText.substring(0, strEditText.length() - 1);
					//退格
					if (confirmPwdInput.length() > 0) {
						confirmPwdInput = confirmPwdInput.substring(0, confirmPwdInput.length() - 1);
						confirmPwdEdit.setText(strEditText);
						confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
					} else {
						confirmPwdInput = "";
						confirmPwdEdit.setText("");
					}
				}
			} else if (viewId == R.id.fh_btn_delete) {
				if (confirmPwdEdit.getText().length() > 0) {
					String strEditText = confirmPwdEdit.getText().toString();
					strEditText = strEditText.substring(0, strEditText.length() - 1);
					//退格
					if (confirmPwdInput.length() > 0) {
						confirmPwdInput = confirmPwdInput.substring(0, confirmPwdInput.length() - 1);
						confirmPwdEdit.setText(strEditText);
						confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
					} else {
						confirmPwdInput = "";
						confirmPwdEdit.setText("");
					}
				}
			} else if (viewId == R.id.zm_btn_delete) {
				if (confirmPwdEdit.getText().length() > 0) {
					String strEditText = confirmPwdEdit.getText().toString();
					strEditText = strEditText.substring(0, strEditText.length() - 1);
					//退格
					if (confirmPwdInput.length() > 0) {
						confirmPwdInput = confirmPwdInput.substring(0, confirmPwdInput.length() - 1);
						confirmPwdEdit.setText(strEditText);
						confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
					} else {
						confirmPwdInput = "";
						confirmPwdEdit.setText("");
					}
				}
			} else if (viewId == R.id.digit_btn_abc) {
				//数字键盘退出
				if (mPbDigitKeyboardtwo != null) {
					// Keypad switches keep confirmPwdInput unchanged and re-point the target
					// keypad at confirmPwdEdit.
					mPbDigitKeyboardtwo.dismiss();
				}
				if (mPbABCKeyboardtwo == null) {
					mPbABCKeyboardtwo = new PbABCKeyboard(PbQQTradePwdChangeActivity.this,
							confirmPwdKeyListener,
							confirmPwdEdit);
				} else {
					mPbABCKeyboardtwo.ResetKeyboard(confirmPwdEdit);
				}
				mPbABCKeyboardtwo.setOutsideTouchable(true);
				mPbABCKeyboardtwo.setFocusable(false);
				mPbABCKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (viewId == R.id.btn_fh_ABC) {
				if (mPbSymbolKeyboardtwo != null) {
					mPbSymbolKeyboardtwo.dismiss();
				}
				if (mPbABCKeyboardtwo == null) {
					mPbABCKeyboardtwo = new PbABCKeyboard(PbQQTradePwdChangeActivity.this,
							confirmPwdKeyListener,
							confirmPwdEdit);
				} else {
					mPbABCKeyboardtwo.ResetKeyboard(confirmPwdEdit);
				}
				mPbABCKeyboardtwo.setOutsideTouchable(true);
				mPbABCKeyboardtwo.setFocusable(false);
				mPbABCKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (viewId == R.id.btn_zm_ABC) {
				if (mPbABCKeyboardtwo != null) {
					mPbABCKeyboardtwo.dismiss();
				}
				if (mPbSymbolKeyboardtwo == null) {
					mPbSymbolKeyboardtwo = new PbSymbolKeyboard(PbQQTradePwdChangeActivity.this,
							confirmPwdKeyListener,
							confirmPwdEdit);
				} else {
					mPbSymbolKeyboardtwo.ResetKeyboard(confirmPwdEdit);
				}
				mPbSymbolKeyboardtwo.setOutsideTouchable(true);
				mPbSymbolKeyboardtwo.setFocusable(false);
				mPbSymbolKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (viewId == R.id.digit_btn_add) {
				//数字键盘退出
				if (mPbDigitKeyboardtwo != null) {
					mPbDigitKeyboardtwo.dismiss();
				}
				if (mPbSymbolKeyboardtwo == null) {
					mPbSymbolKeyboardtwo = new PbSymbolKeyboard(PbQQTradePwdChangeActivity.this,
							confirmPwdKeyListener,
							confirmPwdEdit);
				} else {
					mPbSymbolKeyboardtwo.ResetKeyboard(confirmPwdEdit);
				}
				mPbSymbolKeyboardtwo.setOutsideTouchable(true);
				mPbSymbolKeyboardtwo.setFocusable(false);
				mPbSymbolKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (viewId == R.id.btn_zm_123) {
				if (mPbABCKeyboardtwo != null) {
					mPbABCKeyboardtwo.dismiss();
				}
				if (mPbDigitKeyboardtwo == null) {
					mPbDigitKeyboardtwo = new PbDigitKeyboard(PbQQTradePwdChangeActivity.this,
							confirmPwdKeyListener,
							confirmPwdEdit,
							true);
				} else {
					mPbDigitKeyboardtwo.ResetKeyboard(confirmPwdEdit);
				}
				mPbDigitKeyboardtwo.setOutsideTouchable(true);
				mPbDigitKeyboardtwo.setFocusable(false);
				mPbDigitKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (viewId == R.id.btn_fh_123) {
				//符号键盘退出
				if (mPbSymbolKeyboardtwo != null) {
					mPbSymbolKeyboardtwo.dismiss();
				}
				if (mPbDigitKeyboardtwo == null) {
					mPbDigitKeyboardtwo = new PbDigitKeyboard(PbQQTradePwdChangeActivity.this,
							confirmPwdKeyListener,
							confirmPwdEdit,
							true);
				} else {
					mPbDigitKeyboardtwo.ResetKeyboard(confirmPwdEdit);
				}
				mPbDigitKeyboardtwo.setOutsideTouchable(true);
				mPbDigitKeyboardtwo.setFocusable(false);
				mPbDigitKeyboardtwo.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (viewId == R.id.digit_btn_Space) {
				in = (Button) view;
				passWord = in.getText().toString();
				// The first character comes from the label, and later spaces are appended as " ".
				if (confirmPwdEdit.getText().length() == 0) {
					confirmPwdInput = passWord;
					confirmPwdEdit.setText("●");
					confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
				} else if (passWord != null || passWord == " ") {
					String strEditText = confirmPwdEdit.getText().toString();
					strEditText += "●";
					confirmPwdInput += " ";//输入
					confirmPwdEdit.setText(strEditText);
					confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
				}
			} else if (viewId == R.id.fh_btn_space) {
				in = (Button) view;
				passWord = in.getText().toString();
				if (confirmPwdEdit.getText().length() == 0) {
					confirmPwdInput = passWord;
					confirmPwdEdit.setText("●");
					confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
				} else if (passWord != null || passWord == " ") {
					String strEditText = confirmPwdEdit.getText().toString();
					strEditText += "●";
					confirmPwdInput += " ";//输入
					confirmPwdEdit.setText(strEditText);
					confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
				}
			} else if (viewId == R.id.zm_btn_space) {
				in = (Button) view;
				passWord = in.getText().toString();
				if (confirmPwdEdit.getText().length() == 0) {
					confirmPwdInput = passWord;
					confirmPwdEdit.setText("●");
					confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
				} else if (passWord != null || passWord == " ") {
					String strEditText = confirmPwdEdit.getText().toString();
					strEditText += "●";
					confirmPwdInput += " ";//输入
					confirmPwdEdit.setText(strEditText);
					confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
				}
			} else if (viewId == R.id.btn_zm_a ||
					viewId == R.id.btn_zm_b ||
					viewId == R.id.btn_zm_c ||
					viewId == R.id.btn_zm_d ||
					viewId == R.id.btn_zm_e ||
					viewId == R.id.btn_zm_f ||
					viewId == R.id.btn_zm_g ||
					viewId == R.id.btn_zm_h ||
					viewId == R.id.btn_zm_i ||
					viewId == R.id.btn_zm_j ||
					viewId == R.id.btn_zm_k ||
					viewId == R.id.btn_zm_l ||
					viewId == R.id.btn_zm_m ||
					viewId == R.id.btn_zm_n ||
					viewId == R.id.btn_zm_o ||
					viewId == R.id.btn_zm_p ||
					viewId == R.id.btn_zm_q ||
					viewId == R.id.btn_zm_r ||
					viewId == R.id.btn_zm_s ||
					viewId == R.id.btn_zm_t ||
					viewId == R.id.btn_zm_u ||
					viewId == R.id.btn_zm_v ||
					viewId == R.id.btn_zm_w ||
					viewId == R.id.btn_zm_x ||
					viewId == R.id.btn_zm_y ||
					viewId == R.id.btn_zm_z) {
				// Letter keys decrypt their tag, the same way digit keys do.
				PbEncryption scAES = new PbEncryption(getApplicationContext());
				passWord = scAES.decryptedAES(view.getTag().toString());
				if (confirmPwdEdit.getText().length() == 0) {
					confirmPwdInput = passWord;
					confirmPwdEdit.setText("●");
					confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
				} else if (passWord != null) {
					String strEditText = confirmPwdEdit.getText().toString();
					strEditText += "●";
					confirmPwdInput += passWord;//输入
					confirmPwdEdit.setText(strEditText);
					confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
				}
			} else if (viewId == R.id.btn_fh_a ||
					viewId == R.id.btn_fh_b ||
					viewId == R.id.btn_fh_c ||
					viewId == R.id.btn_fh_d ||
					viewId == R.id.btn_fh_e ||
					viewId == R.id.btn_fh_f ||
					viewId == R.id.btn_fh_g ||
					viewId == R.id.btn_fh_h ||
					viewId == R.id.btn_fh_i ||
					viewId == R.id.btn_fh_j ||
					viewId == R.id.btn_fh_k ||
					viewId == R.id.btn_fh_l ||
					viewId == R.id.btn_fh_m ||
					viewId == R.id.btn_fh_n ||
					viewId == R.id.btn_fh_o ||
					viewId == R.id.btn_fh_p ||
					viewId == R.id.btn_fh_q ||
					viewId == R.id.btn_fh_r ||
					viewId == R.id.btn_fh_s ||
					viewId == R.id.btn_fh_t ||
					viewId == R.id.btn_fh_u ||
					viewId == R.id.btn_fh_v ||
					viewId == R.id.btn_fh_w ||
					viewId == R.id.btn_fh_x ||
					viewId == R.id.btn_fh_y ||
					viewId == R.id.btn_fh_z ||
					viewId == R.id.btn_fh_1 ||
					viewId == R.id.btn_fh_2) {
				in = (Button) view;
				// Symbol keys append their visible label text.
				passWord = in.getText().toString();
				if (confirmPwdEdit.getText().length() == 0) {
					confirmPwdInput = passWord;
					confirmPwdEdit.setText("●");
					confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
				} else if (passWord != null) {
					String strEditText = confirmPwdEdit.getText().toString();
					strEditText += "●";
					confirmPwdInput += passWord;//输入
					confirmPwdEdit.setText(strEditText);
					confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
				}
			}
		}
	};
	/**
	 * 重新登录提示
	 */
	private void showReloginDialog() {
		// Modal notice whose button opens the trade login page through PbUIManager with an empty
		// Intent, without the pageId extra used after a successful change.
		String msg = "在线时间过长，请重新登录";
		new PbQQAlertDialog(this).builder().setTitle("提示").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false).
				setPositiveButton("确认", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
								PbQQTradePwdChangeActivity.this, intent, true);
						PbUIManager.getInstance().execUICommand(command);

					}
				}).show();
	}


	/**
	 * Makes a field draw every character as ● while length and subSequence come from the source,
	 * so cursor and selection positions still match the real text; subSequence returns the
	 * underlying characters unmasked.
	 */
	public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return new PasswordCharSequence(source);
		}

		/**
		 * Keeps a reference to the field's text; charAt ignores both the index and the source
		 * character.
		 */
		public class PasswordCharSequence implements CharSequence {
			private CharSequence source;//明文数据

			public PasswordCharSequence(CharSequence source) {
				this.source = source;
			}

			//返回字符长度
			public int length() {
				return source.length(); // Return default
			}

			public CharSequence subSequence(int start, int end) {
				return source.subSequence(start, end); // Return default
			}

			//返回下标的字符
			public char charAt(int index) {
				return '●'; // This is the important part
			}
		}
	}

	/**
	 * Applies theme colors by named color id to the title bar, the type row, the three input rows
	 * (labels, field text, hints), the divider lines and the submit button. It runs last in
	 * onPreCreated, so applyNavColor in onResume can still recolor the title bar afterwards.
	 */
	private void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.update_layout, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_change_pwd_title, "c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_pwd_type_top, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_mimaleixing, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_mimaleixing, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_mimaleixing_input, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_pwd_type_bottom, "c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_mima_old, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_mima_old, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_mima_old, "c_1_6");
		PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.edit_mima_old, "c_1_27");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_old_pwd, "c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_mima, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_mima, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_mima, "c_1_6");
		PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.edit_mima, "c_1_27");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_new_pwd, "c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_mima2, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_mima2, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_mima2, "c_1_6");
		PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.edit_mima2, "c_1_27");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_new_pwd2, "c_4_14");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_trade_mima_change, "c_1_5");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_trade_mima_change, "c_28_1");
	}

}
