package com.galrero.fenrira.trade.login;

import android.app.Dialog;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.keyboard.PbPasswordDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener,
	View.OnClickListener,CompoundButton.OnCheckedChangeListener,
	RadioGroup.OnCheckedChangeListener
{
	private LinearLayout							contentLayout;

	private RelativeLayout							accountLayout4;
	private EditText								accountEdit;
	private TextView								hintText2;
	private Button									confirmButton;

	private PbPasswordDigitKeyBoard passwordDigitKeyboard;
	private PbPasswordDigitKeyBoard passwordKeyboardSecondary;
	private PbPasswordDigitKeyBoard passwordKeyBoard;
	private PbStockZMKeyBoard stockKeyboard;
	private PbStockZMKeyBoard stockKeyboardSecondary;
	private PbQQAlertDialog alertDialog;
	private Dialog progressDialog;

	private PbRiskBookDialog riskBookDialog;
	private String accountNumber;
	/**
	 * Set while a login request runs, to keep repeated taps from starting another.
	 */
	private boolean isLoginInProgress = false;

	private boolean autoLogin;
	private boolean hasSubmitted;
	private boolean isLoginTypeLocked;
	private boolean gotoPending;
	private View.OnClickListener accountClickListener;
	private View.OnClickListener confirmClickListener;
	private View.OnClickListener agreementListener;
	private View.OnClickListener optionClickListener;
	private View.OnClickListener closeClickListener;

	private String pendingKeyboardMode;

	/**
	 * Starts unchecked, so the agreement has to be accepted before it counts as checked.
	 */
	private boolean isAgreementChecked = false;

	private boolean hasFingerprintPermission;
	
	/**
	 * 数字键盘点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Every view sending clicks here is cast to Button, so only keyboard buttons may be
			// given this listener.
			String buttonText = ((Button) v).getText().toString();
			int id = v.getId();
			if (id == R.id.btn_digit_del)
			{
				if (getAccountEdit(PbTradeLoginFragment.this).getText().length() > 0)
				{
					String str = getAccountEdit(PbTradeLoginFragment.this).getText().toString();
					int pos = getAccountEdit(PbTradeLoginFragment.this).getSelectionStart();
					// With the cursor at the start there is nothing before it, so delete does
					// nothing.
					if (pos > 0)
					{
						// The buffer is built from the trimmed text but pos comes from the
						// untrimmed field, so with a leading space the character removed sits one
						// place right of the cursor, and a trailing space can push pos past the
						// trimmed end.
						StringBuffer sb = new StringBuffer(str.trim());
						sb.delete(pos - 1, pos);
						getAccountEdit(PbTradeLoginFragment.this).setText(sb.toString());
						// The cursor moves back one place to where the removed character was.
						Selection.setSelection(getAccountEdit(PbTradeLoginFragment.this).getText(), pos - 1);
					}
				}
			}
			else if (id == R.id.btn_digit_ABC)
			{
				// The digit and letter keyboards for the account field take turns: the one on
				// screen is dismissed before the other is shown, so only one popup covers the
				// layout at a time.
				if (getPasswordKeyboardSecondary(PbTradeLoginFragment.this) != null)
				{
					getPasswordKeyboardSecondary(PbTradeLoginFragment.this).dismiss();
				}
				if (getStockKeyboard(PbTradeLoginFragment.this) == null)
				{
					// The letter keyboard is built once and reused; later switches only reset it
					// onto the account field so its state follows the current text.
					setStockKeyboard(PbTradeLoginFragment.this,
						new PbStockZMKeyBoard(getStockKeyboardActivity(PbTradeLoginFragment.this),
							getClickListenerOf(PbTradeLoginFragment.this),
							getAccountEdit(PbTradeLoginFragment.this), true));
				}
				else
				{
					getStockKeyboard(PbTradeLoginFragment.this).ResetKeyboard(getAccountEdit(PbTradeLoginFragment.this));
				}
				// Outside touches close the popup, and without focus the popup leaves input focus
				// on the field, so keys go through this listener rather than a system keyboard.
				getStockKeyboard(PbTradeLoginFragment.this).setOutsideTouchable(true);
				getStockKeyboard(PbTradeLoginFragment.this).setFocusable(false);
				// Anchored to the login layout's root so the keyboard sits at the bottom centre
				// whatever view was tapped.
				getStockKeyboard(PbTradeLoginFragment.this).showAtLocation(
					getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			else if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2
				|| id == R.id.btn_digit_3 || id == R.id.btn_digit_4 || id == R.id.btn_digit_5
				|| id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8
				|| id == R.id.btn_digit_9)
			{
				// On an empty field the key text becomes the whole content and the cursor goes to
				// its end.
				if (getAccountEdit(PbTradeLoginFragment.this).getText().length() == 0)
				{
					getAccountEdit(PbTradeLoginFragment.this).setText(buttonText);
					getAccountEdit(PbTradeLoginFragment.this).setSelection(getAccountEdit(PbTradeLoginFragment.this).getText().length());
				}
				else
				{
					if (null != buttonText)
					{
						String str = getAccountEdit(PbTradeLoginFragment.this).getText().toString();
						int pos = getAccountEdit(PbTradeLoginFragment.this).getSelectionStart();
						// Insertion uses the trimmed text with the untrimmed cursor, so leading or
						// trailing spaces shift or drop; a space typed as the first character is
						// lost on the next key.
						StringBuffer sb = new StringBuffer(str.trim());
						sb.insert(pos, buttonText);
						getAccountEdit(PbTradeLoginFragment.this).setText(sb.toString());
						// The cursor moves one place right, just past the inserted character, as
						// each key inserts exactly one character.
						Selection.setSelection(getAccountEdit(PbTradeLoginFragment.this).getText(), pos + 1);
					}
				}
			}
			else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c || id == R.id.btn_zm_d
				|| id == R.id.btn_zm_e || id == R.id.btn_zm_f || id == R.id.btn_zm_g || id == R.id.btn_zm_h
				|| id == R.id.btn_zm_i || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
				|| id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o || id == R.id.btn_zm_p
				|| id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s || id == R.id.btn_zm_t
				|| id == R.id.btn_zm_u || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x
				|| id == R.id.btn_zm_y || id == R.id.btn_zm_z || id == R.id.btn_zm_space)
			{
				if (getAccountEdit(PbTradeLoginFragment.this).getText().length() == 0)
				{
					// Only the space key starts an empty account field here; the first letter
					// typed into an empty field is ignored, unlike the password field's letter
					// branch.
					if(buttonText.equals(" "))
					{
						getAccountEdit(PbTradeLoginFragment.this).setText(" ");
						getAccountEdit(PbTradeLoginFragment.this).setSelection(getAccountEdit(PbTradeLoginFragment.this).getText().length());
					}
				}
				else
				{
					if (null != buttonText)
					{
						String str = getAccountEdit(PbTradeLoginFragment.this).getText().toString();
						int pos = getAccountEdit(PbTradeLoginFragment.this).getSelectionStart();
						StringBuffer sb = new StringBuffer(str.trim());
						sb.insert(pos, buttonText);
						getAccountEdit(PbTradeLoginFragment.this).setText(sb.toString());
						Selection.setSelection(getAccountEdit(PbTradeLoginFragment.this).getText(), pos + 1);
					}
				}
			}
			else if (id == R.id.btn_zm_123)
			{
				if (getStockKeyboard(PbTradeLoginFragment.this) != null)
				{
					getStockKeyboard(PbTradeLoginFragment.this).dismiss();
				}
				if (getPasswordKeyboardSecondary(PbTradeLoginFragment.this) == null)
				{
					setPasswordKeyboardSecondary(PbTradeLoginFragment.this,
						new PbPasswordDigitKeyBoard(getLinkedActivity(PbTradeLoginFragment.this),
							getClickListenerOf(PbTradeLoginFragment.this),
							getAccountEdit(PbTradeLoginFragment.this)));
				}
				else
				{
					getPasswordKeyboardSecondary(PbTradeLoginFragment.this).ResetKeyboard(getAccountEdit(PbTradeLoginFragment.this));
				}
				getPasswordKeyboardSecondary(PbTradeLoginFragment.this).setOutsideTouchable(true);
				getPasswordKeyboardSecondary(PbTradeLoginFragment.this).setFocusable(false);
				getPasswordKeyboardSecondary(PbTradeLoginFragment.this).showAtLocation(
					getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			else if (id == R.id.btn_zm_confirm)
			{
				// Assumes the letter keyboard for the account field has already been created; this
				// key only exists on that keyboard, which is built in the ABC branch.
				getStockKeyboard(PbTradeLoginFragment.this).dismiss();
			}
			else if (id == R.id.btn_zm_del)
			{
				if(getAccountEdit(PbTradeLoginFragment.this).getText().length()>0)
				{
					String str = getAccountEdit(PbTradeLoginFragment.this).getText().toString();
					int pos = getAccountEdit(PbTradeLoginFragment.this).getSelectionStart();
					if(pos > 0)
					{
						StringBuffer sb = new StringBuffer(str.trim());
						sb.delete(pos - 1, pos);
						getAccountEdit(PbTradeLoginFragment.this).setText(sb.toString());
						Selection.setSelection(getAccountEdit(PbTradeLoginFragment.this).getText(), pos - 1);
					}
				}
			}
		}
	};
	
	/**
	 * 数字键盘点击事件
	 */
	private View.OnClickListener clickListener2 = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String buttonText = ((Button) v).getText().toString();
			int id = v.getId();
			if (id == R.id.btn_digit_del)
			{
				if (getSecondPasswordEdit(PbTradeLoginFragment.this).getText().length() > 0)
				{
					String str = getSecondPasswordEdit(PbTradeLoginFragment.this).getText().toString();
					int pos = getSecondPasswordEdit(PbTradeLoginFragment.this).getSelectionStart();
					if (pos > 0)
					{
						// Same trimmed-text-with-untrimmed-cursor rule as the account field, so
						// surrounding spaces can shift the deleted position.
						StringBuffer sb = new StringBuffer(str.trim());
						sb.delete(pos - 1, pos);
						getSecondPasswordEdit(PbTradeLoginFragment.this).setText(sb.toString());
						Selection.setSelection(getSecondPasswordEdit(PbTradeLoginFragment.this).getText(), pos - 1);
					}
				}
			}
			else if (id == R.id.btn_digit_ABC)
			{
				// Mirrors the account field switch: the digit keyboard for this field is dismissed
				// before the letter keyboard for it is shown.
				if (getPasswordKeyBoard(PbTradeLoginFragment.this) != null)
				{
					getPasswordKeyBoard(PbTradeLoginFragment.this).dismiss();
				}
				if (getStockKeyboardSecondary(PbTradeLoginFragment.this) == null)
				{
					// Built once on first switch and reset onto the password field on later
					// switches.
					setStockKeyboardSecondary(PbTradeLoginFragment.this,
						new PbStockZMKeyBoard(getStockSecondaryActivity(PbTradeLoginFragment.this),
							getStockClickListener(PbTradeLoginFragment.this),
							getSecondPasswordEdit(PbTradeLoginFragment.this), true));
				}
				else
				{
					getStockKeyboardSecondary(PbTradeLoginFragment.this).ResetKeyboard(getSecondPasswordEdit(PbTradeLoginFragment.this));
				}
				getStockKeyboardSecondary(PbTradeLoginFragment.this).setOutsideTouchable(true);
				getStockKeyboardSecondary(PbTradeLoginFragment.this).setFocusable(false);
				getStockKeyboardSecondary(PbTradeLoginFragment.this).showAtLocation(
					getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			else if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2
				|| id == R.id.btn_digit_3 || id == R.id.btn_digit_4 || id == R.id.btn_digit_5
				|| id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8
				|| id == R.id.btn_digit_9)
			{
				if (getSecondPasswordEdit(PbTradeLoginFragment.this).getText().length() == 0)
				{
					getSecondPasswordEdit(PbTradeLoginFragment.this).setText(buttonText);
					getSecondPasswordEdit(PbTradeLoginFragment.this).setSelection(getSecondPasswordEdit(PbTradeLoginFragment.this).getText().length());
				}
				else
				{
					if (null != buttonText)
					{
						String str = getSecondPasswordEdit(PbTradeLoginFragment.this).getText().toString();
						int pos = getSecondPasswordEdit(PbTradeLoginFragment.this).getSelectionStart();
						// Text is trimmed before insertion, so leading or trailing spaces entered
						// earlier are dropped on the next key.
						StringBuffer sb = new StringBuffer(str.trim());
						sb.insert(pos, buttonText);
						getSecondPasswordEdit(PbTradeLoginFragment.this).setText(sb.toString());
						Selection.setSelection(getSecondPasswordEdit(PbTradeLoginFragment.this).getText(), pos + 1);
					}
				}
			}
			else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c || id == R.id.btn_zm_d
				|| id == R.id.btn_zm_e || id == R.id.btn_zm_f || id == R.id.btn_zm_g || id == R.id.btn_zm_h
				|| id == R.id.btn_zm_i || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
				|| id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o || id == R.id.btn_zm_p
				|| id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s || id == R.id.btn_zm_t
				|| id == R.id.btn_zm_u || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x
				|| id == R.id.btn_zm_y || id == R.id.btn_zm_z || id == R.id.btn_zm_space)
			{
				if (getSecondPasswordEdit(PbTradeLoginFragment.this).getText().length() == 0)
				{
					// Unlike the account field, an empty password field takes any letter or space
					// as its first character.
					getSecondPasswordEdit(PbTradeLoginFragment.this).setText(buttonText);
					getSecondPasswordEdit(PbTradeLoginFragment.this).setSelection(getSecondPasswordEdit(PbTradeLoginFragment.this).getText().length());
				}
				else
				{
					if (null != buttonText)
					{
						String str = getSecondPasswordEdit(PbTradeLoginFragment.this).getText().toString();
						int pos = getSecondPasswordEdit(PbTradeLoginFragment.this).getSelectionStart();
						StringBuffer sb = new StringBuffer(str.trim());
						sb.insert(pos, buttonText);
						getSecondPasswordEdit(PbTradeLoginFragment.this).setText(sb.toString());
						Selection.setSelection(getSecondPasswordEdit(PbTradeLoginFragment.this).getText(), pos + 1);
					}
				}
			}
			else if (id == R.id.btn_zm_123)
			{
				if (getStockKeyboardSecondary(PbTradeLoginFragment.this) != null)
				{
					getStockKeyboardSecondary(PbTradeLoginFragment.this).dismiss();
				}
				// The digit keyboard for the second password field is created lazily on the first
				// switch back from letters.
				if (getPasswordKeyBoard(PbTradeLoginFragment.this) == null)
				{
					setPasswordKeyBoard(PbTradeLoginFragment.this,
						new PbPasswordDigitKeyBoard(getPasswordSecondaryActivity(PbTradeLoginFragment.this),
							getStockClickListener(PbTradeLoginFragment.this),
							getSecondPasswordEdit(PbTradeLoginFragment.this)));
				}
				else
				{
					getPasswordKeyBoard(PbTradeLoginFragment.this).ResetKeyboard(getSecondPasswordEdit(PbTradeLoginFragment.this));
				}
				getPasswordKeyBoard(PbTradeLoginFragment.this).setOutsideTouchable(true);
				getPasswordKeyBoard(PbTradeLoginFragment.this).setFocusable(false);
				getPasswordKeyBoard(PbTradeLoginFragment.this).showAtLocation(
					getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			else if (id == R.id.btn_zm_confirm)
			{
				// Assumes the secondary letter keyboard exists, as it is only reachable after the
				// ABC branch has created it.
				getStockKeyboardSecondary(PbTradeLoginFragment.this).dismiss();
			}
			else if (id == R.id.btn_zm_del)
			{
				if(getSecondPasswordEdit(PbTradeLoginFragment.this).getText().length()>0)
				{
					String str = getSecondPasswordEdit(PbTradeLoginFragment.this).getText().toString();
					int pos = getSecondPasswordEdit(PbTradeLoginFragment.this).getSelectionStart();
					if(pos > 0)
					{
						StringBuffer sb = new StringBuffer(str.trim());
						sb.delete(pos - 1, pos);
						getSecondPasswordEdit(PbTradeLoginFragment.this).setText(sb.toString());
						Selection.setSelection(getSecondPasswordEdit(PbTradeLoginFragment.this).getText(), pos - 1);
					}
				}
			}
		}
	};
	
	private final int delayMillis;
	
	private final Runnable refreshRunnable;
	
	private final Runnable hideKeyboardTask;
	
}
