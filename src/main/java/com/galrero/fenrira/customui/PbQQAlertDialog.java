/*
 * Builds and shows a themed dialog for messages, input fields, trade-detail rows and buttons, all
 * taken from one inflated layout. Callers create the object, call builder() to inflate and hide
 * the views and create the Dialog, chain setters that fill text and raise boolean flags, then call
 * show(). The flags are the state the setters share with the display step: updateVisibility()
 * turns them into VISIBLE or GONE in one pass inside show(). The back key opens a second instance
 * of this class that asks the user to confirm closing. clear() lowers many of the flags so a built
 * instance can be filled again and reshown.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbQQAlertDialog {
	/**
	 * Decides whether show() and dismiss() check an activity's lifecycle; a context that is not an
	 * Activity skips that check.
	 */
	private Context context;
	private Dialog dialog;
	private LinearLayout bgLayout;
	private Button positiveButton, negativeButton;
	private TextView titleView;
	private TextView msgView;
	private TextView msg1View;
	private EditText editNum, editNum2;
	/**
	 * Default display captured at construction; builder() sizes the dialog background from its
	 * width.
	 */
	private Display display;
	/**
	 * Each flag named *Set records that a setter supplied content. Setters only write text, and
	 * updateVisibility() reads the flags when show() runs.
	 */
	private boolean titleSet = false;
	private boolean timeReminderSet = false;
	private boolean tzxxSet = false;
	private boolean msgSet = false;
	private boolean msg1Set = false;
	private boolean editSet = false;
	private boolean edit2Set = false;
	private boolean optionInfoSet = false;
	/**
	 * Raised by setOptionZdc(). It hides the entrust price row at show time and, if raised before
	 * setOptionInfo, changes the trade type label.
	 */
	private boolean optionZdcSet = false;
	private boolean depositSet = false;
	private boolean tradeTypeSet = false;
	private boolean cancelSet = false;
	private boolean positiveSet = false;
	private boolean negativeSet = false;
	private boolean kjfsSet = false;
	private boolean kjzdSet = false;
	private boolean optionInfoFsSet = false;
	private boolean optionInfoZdSet = false;
	private boolean depositFsSet = false;
	private boolean tradeTypeFsSet = false;
	private boolean tradeTypeZdSet = false;
	private boolean checkBoxSet = false;
	/**
	 * Read when the negative button is clicked, not when it is configured, so it may be changed
	 * after setNegativeButton.
	 */
	private boolean negKeepDialog = false;
	private boolean optionCodeSet = false;
	/**
	 * Raised by setXQCDListTxt so that optionInfoSet alone does not turn the trade type row on.
	 */
	private boolean xqcdListSet = false;
	private boolean bhxjSet = false;
	private boolean bhxjFsSet = false;
	private boolean button1Set = false;
	private boolean button2Set = false;
	private boolean button3Set = false;
	private TextView timeReminderView;
	private ScrollView tzxxScrollView;
	private TextView tzxxMsgView;
	private CheckBox notifyCheckBox;
	private TextView optionNameView;
	private TextView optionNameValueView;
	private TextView optionCodeView;
	private TextView optionCodeValueView;
	private TextView entrustPriceView;
	private TextView entrustPriceValueView;
	private TextView entrustQtyView;
	private TextView entrustQtyValueView;
	private TextView tradeTypeView;
	private TextView tradeTypeValueView;
	private TextView cancelView;
	private TextView depositView;
	private TextView depositValueView;
	private TextView bhxjView;
	private TextView bhxjValueView;

	private View centerLine;
	private View horizontalButtonContainer; // 按钮区的包含层
	private ImageView dividerLine; // 按钮间分隔线

	private LinearLayout kjfsLayout;
	private ImageView sepLine;
	private TextView optionNameFs;
	private TextView optionNameValueFs;
	private TextView optionCodeFs;
	private TextView optionCodeValueFs;
	private TextView entrustPriceFs;
	private TextView entrustPriceValueFs;
	private TextView entrustQtyFs;
	private TextView entrustQtyValueFs;
	private TextView depositFs;
	private TextView depositValueFs;
	private TextView tradeTypeFs;
	private TextView tradeTypeValueFs;
	private TextView bhxjFs;
	private TextView bhxjValueFs;

	private LinearLayout kjfsLayout2;
	private ImageView sepLine2;
	private TextView optionNameFs2;
	private TextView optionNameValueFs2;
	private TextView optionCodeFs2;
	private TextView optionCodeValueFs2;
	private TextView entrustPriceFs2;
	private TextView entrustPriceValueFs2;
	private TextView entrustQtyFs2;
	private TextView entrustQtyValueFs2;
	private TextView depositFs2;
	private TextView depositValueFs2;
	private TextView tradeTypeFs2;
	private TextView tradeTypeValueFs2;

	private View verticalButtonContainer;// 按钮区的包含层
	private Button button1, button2, button3; // 三个按钮
	private ImageView dividerLine2, dividerLine3; // 按钮间分隔线
	/**
	 * When false, the back key-down is swallowed with no confirmation, so back cannot close the
	 * dialog.
	 */
	private boolean backDialogEnabled = true;

	/**
	 * Shown directly by setCDHint rather than through a flag; in this class only clear() hides it.
	 */
	private PbTextView cdHintView;

	/**
	 * Only stores the context and display. No view exists until builder() runs, so show() and the
	 * setters that touch views need builder() first.
	 */
	public PbQQAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Static accessors used by the show listener in setShowEditInput; they return the fields as
	 * stored, which are null before builder().
	 */
	public static EditText getEditText(PbQQAlertDialog pbQQAlertDialog) {
		return pbQQAlertDialog.editNum;
	}

	public static Dialog getDialog(PbQQAlertDialog pbQQAlertDialog) {
		return pbQQAlertDialog.dialog;
	}

	public static boolean isNegKeepDialog(PbQQAlertDialog pbQQAlertDialog) {
		return pbQQAlertDialog.negKeepDialog;
	}

	/**
	 * 判断Activity 当前是否存活
	 */
	private boolean isActivityAlive() {
		// A context that is not an Activity counts as alive. An Activity counts only while it is
		// neither destroyed nor finishing, which keeps show() and dismiss() away from a window
		// whose activity is going away.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			return activity != null && !activity.isDestroyed() && !activity.isFinishing();
		}
		return true;
	}

	private boolean onBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

		// Only the back key is handled here; any other key returns false and goes on to the
		// dialog's normal key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 弹出确认框确认是否使用点击返回键
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// With the confirmation turned off, the key-down is consumed and nothing else
				// happens.
				if (!backDialogEnabled) {
					return true;
				}
				// The confirmation is a new instance built on the activity PbActivityStack reports
				// as current. Its positive button dismisses this dialog through the interface
				// passed to the key listener. Its negative listener is empty, so only the default
				// dismissal of the confirmation itself takes place.
				new PbQQAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg("确认关闭当前对话框?").setPositiveButton("确定", view -> dialogInterface.dismiss()).setNegativeButton("取消", view -> {

				}).show();
				// Returning true consumes the key-down so this dialog is not cancelled directly;
				// the matching key-up falls through to return false.
				return true;
			}
		}
		return false;
	}

	/**
	 * Target of the delayed post in showAfterDelayTimer.
	 */
	private void showNow() {
		show();
	}

	/**
	 * 更新控件的可视属性
	 */
	private void updateVisibility() {
		// With neither a title nor a message set, the title text becomes the default prompt word.
		if (!titleSet && !msgSet)
		{
			titleView.setText("提示");
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		if (titleSet) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		if (msgSet) {
			msgView.setVisibility(View.VISIBLE);
		} else {
			msgView.setVisibility(View.GONE);
		}
		if (msg1Set) {
			msg1View.setVisibility(View.VISIBLE);
		} else {
			msg1View.setVisibility(View.GONE);
		}
		if (checkBoxSet) {
			notifyCheckBox.setVisibility(View.VISIBLE);
		} else {
			notifyCheckBox.setVisibility(View.GONE);
		}
		if (editSet) {
			editNum.setVisibility(View.VISIBLE);
		} else {
			editNum.setVisibility(View.GONE);
		}
		if (edit2Set) {
			editNum2.setVisibility(View.VISIBLE);
		} else {
			editNum2.setVisibility(View.GONE);
		}
		// The option-info block shows the name, quantity and trade type rows. The code row also
		// needs optionCodeSet, and the price row is hidden when optionZdcSet is raised.
		if (optionInfoSet) {
			optionNameView.setVisibility(View.VISIBLE);
			optionNameValueView.setVisibility(View.VISIBLE);
			if (optionCodeSet) {
				optionCodeView.setVisibility(View.VISIBLE);
				optionCodeValueView.setVisibility(View.VISIBLE);
			} else {
				optionCodeView.setVisibility(View.GONE);
				optionCodeValueView.setVisibility(View.GONE);
			}

			if (optionZdcSet) {
				entrustPriceView.setVisibility(View.GONE);
				entrustPriceValueView.setVisibility(View.GONE);
			} else {
				entrustPriceView.setVisibility(View.VISIBLE);
				entrustPriceValueView.setVisibility(View.VISIBLE);
			}
			entrustQtyView.setVisibility(View.VISIBLE);
			entrustQtyValueView.setVisibility(View.VISIBLE);

			tradeTypeView.setVisibility(View.VISIBLE);
			tradeTypeValueView.setVisibility(View.VISIBLE);
		} else {
			optionNameView.setVisibility(View.GONE);
			optionNameValueView.setVisibility(View.GONE);
			optionCodeView.setVisibility(View.GONE);
			optionCodeValueView.setVisibility(View.GONE);
			entrustPriceView.setVisibility(View.GONE);
			entrustPriceValueView.setVisibility(View.GONE);
			entrustQtyView.setVisibility(View.GONE);
			entrustQtyValueView.setVisibility(View.GONE);
			tradeTypeView.setVisibility(View.GONE);
			tradeTypeValueView.setVisibility(View.GONE);
		}
		if (depositSet) {
			depositView.setVisibility(View.VISIBLE);
			depositValueView.setVisibility(View.VISIBLE);
		} else {
			depositView.setVisibility(View.GONE);
			depositValueView.setVisibility(View.GONE);
		}

		if (bhxjSet) {
			bhxjView.setVisibility(View.VISIBLE);
			bhxjValueView.setVisibility(View.VISIBLE);
		} else {
			bhxjView.setVisibility(View.GONE);
			bhxjValueView.setVisibility(View.GONE);
		}

		// This later check is what finally decides the trade type row, overriding the option-info
		// block above. The row shows for tradeTypeSet, or for option info that did not come from
		// setXQCDListTxt. Example: setXQCDListTxt with eight items raises optionInfoSet and
		// xqcdListSet but not tradeTypeSet, so the row ends up GONE.
		if (tradeTypeSet) {
			tradeTypeView.setVisibility(View.VISIBLE);
			tradeTypeValueView.setVisibility(View.VISIBLE);
		} else if (optionInfoSet && !xqcdListSet) {
			tradeTypeView.setVisibility(View.VISIBLE);
			tradeTypeValueView.setVisibility(View.VISIBLE);
		} else {
			tradeTypeView.setVisibility(View.GONE);
			tradeTypeValueView.setVisibility(View.GONE);
		}
		if (cancelSet) {
			cancelView.setVisibility(View.VISIBLE);
		} else {
			cancelView.setVisibility(View.GONE);
		}

		// Each secondary block comes with a separator line. Its inner rows are driven separately
		// by the _fs and _zd flags below, so both the block flag and the row flags must be raised.
		if (kjfsSet) {
			kjfsLayout.setVisibility(View.VISIBLE);
			sepLine.setVisibility(View.VISIBLE);
		} else {
			kjfsLayout.setVisibility(View.GONE);
			sepLine.setVisibility(View.GONE);
		}

		if (kjzdSet) {
			kjfsLayout2.setVisibility(View.VISIBLE);
			sepLine2.setVisibility(View.VISIBLE);
		} else {
			kjfsLayout2.setVisibility(View.GONE);
			sepLine2.setVisibility(View.GONE);
		}
		if (optionInfoFsSet) {
			optionNameFs.setVisibility(View.VISIBLE);
			optionNameValueFs.setVisibility(View.VISIBLE);
			optionCodeFs.setVisibility(View.VISIBLE);
			optionCodeValueFs.setVisibility(View.VISIBLE);
			entrustPriceFs.setVisibility(View.VISIBLE);
			entrustPriceValueFs.setVisibility(View.VISIBLE);
			entrustQtyFs.setVisibility(View.VISIBLE);
			entrustQtyValueFs.setVisibility(View.VISIBLE);
		} else {
			optionNameFs.setVisibility(View.GONE);
			optionNameValueFs.setVisibility(View.GONE);
			optionCodeFs.setVisibility(View.GONE);
			optionCodeValueFs.setVisibility(View.GONE);
			entrustPriceFs.setVisibility(View.GONE);
			entrustPriceValueFs.setVisibility(View.GONE);
			entrustQtyFs.setVisibility(View.GONE);
			entrustQtyValueFs.setVisibility(View.GONE);
		}
		if (depositFsSet) {
			depositFs.setVisibility(View.VISIBLE);
			depositValueFs.setVisibility(View.VISIBLE);
		} else {
			depositFs.setVisibility(View.GONE);
			depositValueFs.setVisibility(View.GONE);
		}

		if (bhxjFsSet) {
			bhxjFs.setVisibility(View.VISIBLE);
			bhxjValueFs.setVisibility(View.VISIBLE);
		} else {
			bhxjFs.setVisibility(View.GONE);
			bhxjValueFs.setVisibility(View.GONE);
		}

		if (tradeTypeFsSet) {
			tradeTypeFs.setVisibility(View.VISIBLE);
			tradeTypeValueFs.setVisibility(View.VISIBLE);
		} else {
			tradeTypeFs.setVisibility(View.GONE);
			tradeTypeValueFs.setVisibility(View.GONE);
		}
		if (optionInfoZdSet) {
			optionNameFs2.setVisibility(View.VISIBLE);
			optionNameValueFs2.setVisibility(View.VISIBLE);
			optionCodeFs2.setVisibility(View.VISIBLE);
			optionCodeValueFs2.setVisibility(View.VISIBLE);
			entrustPriceFs2.setVisibility(View.VISIBLE);
			entrustPriceValueFs2.setVisibility(View.VISIBLE);
			entrustQtyFs2.setVisibility(View.VISIBLE);
			entrustQtyValueFs2.setVisibility(View.VISIBLE);
		} else {
			optionNameFs2.setVisibility(View.GONE);
			optionNameValueFs2.setVisibility(View.GONE);
			optionCodeFs2.setVisibility(View.GONE);
			optionCodeValueFs2.setVisibility(View.GONE);
			entrustPriceFs2.setVisibility(View.GONE);
			entrustPriceValueFs2.setVisibility(View.GONE);
			entrustQtyFs2.setVisibility(View.GONE);
			entrustQtyValueFs2.setVisibility(View.GONE);
		}
		if (tradeTypeZdSet) {
			tradeTypeFs2.setVisibility(View.VISIBLE);
			tradeTypeValueFs2.setVisibility(View.VISIBLE);
		} else {
			tradeTypeFs2.setVisibility(View.GONE);
			tradeTypeValueFs2.setVisibility(View.GONE);
		}
		// With no horizontal button configured, a default confirm button is installed that only
		// dismisses, so the dialog is never shown without a horizontal button.
		if (!positiveSet && !negativeSet) {
			horizontalButtonContainer.setVisibility(View.VISIBLE);
			positiveButton.setText("确定");
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		if (positiveSet || negativeSet) {
			// 如果positive和negative有一个被设置了,说明需要水平排列的按钮区域
			horizontalButtonContainer.setVisibility(View.VISIBLE);
		}

		// Button views are only switched on here, never off; hiding them for a reused instance is
		// done in clear().
		if (positiveSet && negativeSet) {
			positiveButton.setVisibility(View.VISIBLE);
			negativeButton.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
		}
		if (positiveSet && !negativeSet) {
			positiveButton.setVisibility(View.VISIBLE);
		}
		if (!positiveSet && negativeSet) {
			negativeButton.setVisibility(View.VISIBLE);
		}

		// The vertical buttons stack 1, 2, 3, and a divider appears only between two adjacent set
		// buttons. For example, buttons 1 and 3 alone get no divider.
		if (button1Set || button2Set || button3Set) {
			// 如果1,2,3中任意一个被设置了, 说明需要垂直排列的按钮区域
			verticalButtonContainer.setVisibility(View.VISIBLE);
		}

		if (button1Set) {
			button1.setVisibility(View.VISIBLE);
		}

		if (button2Set) {
			button2.setVisibility(View.VISIBLE);
		}

		if (button3Set) {
			button3.setVisibility(View.VISIBLE);
		}

		if (button1Set && button2Set) {
			dividerLine2.setVisibility(View.VISIBLE);
		}

		if (button2Set && button3Set) {
			dividerLine3.setVisibility(View.VISIBLE);
		}

		if (timeReminderSet) {
			timeReminderView.setVisibility(View.VISIBLE);
		} else {
			timeReminderView.setVisibility(View.GONE);
		}
		if (tzxxSet) {
			tzxxScrollView.setVisibility(View.VISIBLE);
		} else {
			tzxxScrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates the layout, looks up each view and hides it, applies theme colors, then creates the
	 * Dialog with the layout as its content and attaches the back-key listener. It must run before
	 * show() and before any setter that touches views. Calling it again replaces the views and the
	 * Dialog and drops text set earlier. Returns this for chaining.
	 */
	public PbQQAlertDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.pb_view_qq_alertdialog, null);

		// 获取自定义Dialog布局中的控件
		bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		// Views start GONE so that only what the setters flag appears once updateVisibility runs.
		titleView = (TextView) view.findViewById(R.id.txt_title);
		titleView.setVisibility(View.GONE);
		msgView = (TextView) view.findViewById(R.id.txt_msg);
		msgView.setVisibility(View.GONE);
		msg1View = (TextView) view.findViewById(R.id.txt_msg1);
		msg1View.setVisibility(View.GONE);
		editNum = (EditText) view.findViewById(R.id.edit_num);
		editNum2 = (EditText) view.findViewById(R.id.edit_num2);
		editNum2.setVisibility(View.GONE);
		editNum.setVisibility(View.GONE);
		notifyCheckBox = (CheckBox) view.findViewById(R.id.check_notify);
		notifyCheckBox.setVisibility(View.GONE);
		optionNameView = (TextView) view.findViewById(R.id.txt_optionname);
		optionNameView.setVisibility(View.GONE);
		optionNameValueView = (TextView) view.findViewById(R.id.txt_optionnamevalue);
		optionNameValueView.setVisibility(View.GONE);
		optionCodeView = (TextView) view.findViewById(R.id.txt_optioncode);
		optionCodeView.setVisibility(View.GONE);
		optionCodeValueView = (TextView) view.findViewById(R.id.txt_optioncodevalue);
		optionCodeValueView.setVisibility(View.GONE);
		entrustPriceView = (TextView) view.findViewById(R.id.txt_wtjg);
		entrustPriceView.setVisibility(View.GONE);
		entrustPriceValueView = (TextView) view.findViewById(R.id.txt_wtjgvalue);
		entrustPriceValueView.setVisibility(View.GONE);
		entrustQtyView = (TextView) view.findViewById(R.id.txt_wtsl);
		entrustQtyView.setVisibility(View.GONE);
		entrustQtyValueView = (TextView) view.findViewById(R.id.txt_wtslvalue);
		entrustQtyValueView.setVisibility(View.GONE);
		depositView = (TextView) view.findViewById(R.id.txt_bzj);
		depositView.setVisibility(View.GONE);
		depositValueView = (TextView) view.findViewById(R.id.txt_bzjvalue);
		depositValueView.setVisibility(View.GONE);

		bhxjView = (TextView) view.findViewById(R.id.txt_bhxj);
		bhxjView.setVisibility(View.GONE);
		bhxjValueView = (TextView) view.findViewById(R.id.txt_wtbhxjvalue);
		bhxjValueView.setVisibility(View.GONE);

		tradeTypeView = (TextView) view.findViewById(R.id.txt_jylx);
		tradeTypeView.setVisibility(View.GONE);
		tradeTypeValueView = (TextView) view.findViewById(R.id.txt_jylxvalue);
		tradeTypeValueView.setVisibility(View.GONE);
		cancelView = (TextView) view.findViewById(R.id.txt_cancel);
		cancelView.setVisibility(View.GONE);

		kjfsLayout = (LinearLayout) view.findViewById(R.id.layout_kjfs);
		kjfsLayout.setVisibility(View.GONE);

		sepLine = (ImageView) view.findViewById(R.id.sep_line);
		sepLine.setVisibility(View.GONE);

		optionNameFs = (TextView) view.findViewById(R.id.txt_optionname_fs);
		optionNameFs.setVisibility(View.GONE);
		optionNameValueFs = (TextView) view.findViewById(R.id.txt_optionnamevalue_fs);
		optionNameValueFs.setVisibility(View.GONE);
		optionCodeFs = (TextView) view.findViewById(R.id.txt_optioncode_fs);
		optionCodeFs.setVisibility(View.GONE);
		optionCodeValueFs = (TextView) view.findViewById(R.id.txt_optioncodevalue_fs);
		optionCodeValueFs.setVisibility(View.GONE);
		entrustPriceFs = (TextView) view.findViewById(R.id.txt_wtjg_fs);
		entrustPriceFs.setVisibility(View.GONE);
		entrustPriceValueFs = (TextView) view.findViewById(R.id.txt_wtjgvalue_fs);
		entrustPriceValueFs.setVisibility(View.GONE);
		entrustQtyFs = (TextView) view.findViewById(R.id.txt_wtsl_fs);
		entrustQtyFs.setVisibility(View.GONE);
		entrustQtyValueFs = (TextView) view.findViewById(R.id.txt_wtslvalue_fs);
		entrustQtyValueFs.setVisibility(View.GONE);
		depositFs = (TextView) view.findViewById(R.id.txt_bzj_fs);
		depositFs.setVisibility(View.GONE);
		depositValueFs = (TextView) view.findViewById(R.id.txt_bzjvalue_fs);
		depositValueFs.setVisibility(View.GONE);
		tradeTypeFs = (TextView) view.findViewById(R.id.txt_jylx_fs);
		tradeTypeFs.setVisibility(View.GONE);
		tradeTypeValueFs = (TextView) view.findViewById(R.id.txt_jylxvalue_fs);
		tradeTypeValueFs.setVisibility(View.GONE);

		kjfsLayout2 = (LinearLayout) view.findViewById(R.id.layout_kjfs2);
		kjfsLayout2.setVisibility(View.GONE);

		sepLine2 = (ImageView) view.findViewById(R.id.sep_line2);
		sepLine2.setVisibility(View.GONE);

		optionNameFs2 = (TextView) view.findViewById(R.id.txt_optionname_fs2);
		optionNameFs2.setVisibility(View.GONE);
		optionNameValueFs2 = (TextView) view.findViewById(R.id.txt_optionnamevalue_fs2);
		optionNameValueFs2.setVisibility(View.GONE);
		optionCodeFs2 = (TextView) view.findViewById(R.id.txt_optioncode_fs2);
		optionCodeFs2.setVisibility(View.GONE);
		optionCodeValueFs2 = (TextView) view.findViewById(R.id.txt_optioncodevalue_fs2);
		optionCodeValueFs2.setVisibility(View.GONE);
		entrustPriceFs2 = (TextView) view.findViewById(R.id.txt_wtjg_fs2);
		entrustPriceFs2.setVisibility(View.GONE);
		entrustPriceValueFs2 = (TextView) view.findViewById(R.id.txt_wtjgvalue_fs2);
		entrustPriceValueFs2.setVisibility(View.GONE);
		entrustQtyFs2 = (TextView) view.findViewById(R.id.txt_wtsl_fs2);
		entrustQtyFs2.setVisibility(View.GONE);
		entrustQtyValueFs2 = (TextView) view.findViewById(R.id.txt_wtslvalue_fs2);
		entrustQtyValueFs2.setVisibility(View.GONE);
		depositFs2 = (TextView) view.findViewById(R.id.txt_bzj_fs2);
		depositFs2.setVisibility(View.GONE);
		depositValueFs2 = (TextView) view.findViewById(R.id.txt_bzjvalue_fs2);
		depositValueFs2.setVisibility(View.GONE);
		tradeTypeFs2 = (TextView) view.findViewById(R.id.txt_jylx_fs2);
		tradeTypeFs2.setVisibility(View.GONE);
		tradeTypeValueFs2 = (TextView) view.findViewById(R.id.txt_jylxvalue_fs2);
		tradeTypeValueFs2.setVisibility(View.GONE);

		bhxjFs = (TextView) view.findViewById(R.id.txt_bhxj_fs);
		bhxjFs.setVisibility(View.GONE);
		bhxjValueFs = (TextView) view.findViewById(R.id.txt_wtbhxjvalue_fs);
		bhxjValueFs.setVisibility(View.GONE);

		centerLine = view.findViewById(R.id.line_center);

		horizontalButtonContainer = view.findViewById(R.id.button_container_horizontal);
		horizontalButtonContainer.setVisibility(View.GONE);
		negativeButton = (Button) view.findViewById(R.id.btn_neg);
		negativeButton.setVisibility(View.GONE);
		positiveButton = (Button) view.findViewById(R.id.btn_pos);
		positiveButton.setVisibility(View.GONE);
		dividerLine = (ImageView) view.findViewById(R.id.img_line);
		dividerLine.setVisibility(View.GONE);

		verticalButtonContainer = view.findViewById(R.id.button_container_vertical);
		verticalButtonContainer.setVisibility(View.GONE);
		button1 = (Button) view.findViewById(R.id.btn_1);
		button1.setVisibility(View.GONE);
		button2 = (Button) view.findViewById(R.id.btn_2);
		button2.setVisibility(View.GONE);
		button3 = (Button) view.findViewById(R.id.btn_3);
		button3.setVisibility(View.GONE);

		dividerLine2 = (ImageView) view.findViewById(R.id.img_line2);
		dividerLine2.setVisibility(View.GONE);
		dividerLine3 = (ImageView) view.findViewById(R.id.img_line3);
		dividerLine3.setVisibility(View.GONE);

		timeReminderView = (TextView) view.findViewById(R.id.tv_time_reminder);
		timeReminderView.setVisibility(View.GONE);

		tzxxScrollView = (ScrollView) view.findViewById(R.id.scroll_tzxx);
		tzxxScrollView.setVisibility(View.GONE);
		tzxxMsgView = (TextView) view.findViewById(R.id.txt_msg_tzxx);
		// The hint view is not hidden here, so its starting visibility comes from the layout.
		cdHintView = (PbTextView) view.findViewById(R.id.pb_wt_dialog_cd_hint);

		// Colors are applied after every lookup, because initViewColors dereferences all these
		// views.
		initViewColors();

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// After the content is set, the background width becomes 85 percent of the display width,
		// e.g. (int)(1080 * 0.85) = 918 pixels on a 1080-pixel display, with the height wrapping
		// the content.
		dialog.setContentView(view);

		// 调整dialog背景大小
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		// The back key goes through onBackKey, which may ask for confirmation before closing.
		dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onBackKey(dialogInterface, keyCode, event));
		return this;
	}

	/**
	 * Lowers the flags listed below, turns the back-key confirmation back on, hides the button
	 * views and the hint, and resets the trade type value colors, so a built instance can be
	 * filled again and reshown. Text already written stays in the views until it is overwritten.
	 * Needs builder() first.
	 */
	public void clear() {
		titleSet = false;
		msgSet = false;
		msg1Set = false;
		editSet = false;
		optionInfoSet = false;
		optionZdcSet = false;
		depositSet = false;
		tradeTypeSet = false;
		cancelSet = false;
		positiveSet = false;
		negativeSet = false;
		bhxjSet = false;
		kjfsSet = false;
		kjzdSet = false;
		optionInfoFsSet = false;
		depositFsSet = false;
		tradeTypeFsSet = false;
		timeReminderSet = false;
		tzxxSet = false;
		checkBoxSet = false;
		optionCodeSet = false;
		xqcdListSet = false;
		backDialogEnabled = true;
		bhxjFsSet = false;

		// Hidden explicitly because updateVisibility only ever turns button views on.
		horizontalButtonContainer.setVisibility(View.GONE);
		positiveButton.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
		dividerLine.setVisibility(View.GONE);

		verticalButtonContainer.setVisibility(View.GONE);
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);

		dividerLine2.setVisibility(View.GONE);
		dividerLine3.setVisibility(View.GONE);

		cdHintView.setVisibility(View.GONE);

		// Undoes a text color applied by the setOptionInfo or setOptionJYLX overloads that take a
		// color.
		if (tradeTypeValueView != null) {
			tradeTypeValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		}

		if (tradeTypeValueFs != null) {
			tradeTypeValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		}
	}

	/**
	 * Dismisses only when a Dialog exists, its activity is alive and it is showing, so it does
	 * nothing before builder() or after the activity finishes.
	 */
	public void dismiss() {
		if (this.dialog != null && isActivityAlive() && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
	}

	/**
	 * Reads the live checkbox state, so the result reflects what the user toggled.
	 */
	public boolean getCheckBoxChecked() {
		return notifyCheckBox.isChecked();
	}

	/**
	 * Returns the first field's current text, whereas the static getEditText returns the view
	 * itself.
	 */
	public String getEditText() {
		return editNum.getText().toString();
	}

	public String getEditText2() {
		return editNum2.getText().toString();
	}

	/**
	 * Fetches each color from the theme manager by id key. It can be called again to recolor the
	 * built views, but it overwrites colors set through the color setters.
	 */
	public void initViewColors() {
		bgLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
		titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		msgView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		msg1View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		editNum.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		editNum2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

		notifyCheckBox.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

		optionNameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		optionNameValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		optionCodeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		optionCodeValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustPriceValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustQtyView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustQtyValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		depositView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		depositValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		tradeTypeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		tradeTypeValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		cancelView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		bhxjView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		bhxjValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		sepLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
		optionNameFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		optionNameValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		optionCodeFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		optionCodeValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustPriceFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustPriceValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustQtyFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustQtyValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		depositFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		depositValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		tradeTypeFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		tradeTypeValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		sepLine2.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
		optionNameFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		optionNameValueFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		optionCodeFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		optionCodeValueFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustPriceFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustPriceValueFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustQtyFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		entrustQtyValueFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		depositFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		depositValueFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		tradeTypeFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		tradeTypeValueFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		bhxjFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		bhxjValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		centerLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
		negativeButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		positiveButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		dividerLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

		button1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		button2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		button3.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

		dividerLine2.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
		dividerLine3.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

		timeReminderView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));

		tzxxMsgView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
	}

	/**
	 * Returns false before builder() has created the Dialog.
	 */
	public boolean isShowing() {
		if (dialog == null) {
			return false;
		}
		return dialog.isShowing();
	}

	/**
	 * Restores the default labels that setSelfDefinedTenTxt and setXQCDListTxt overwrite with
	 * caller text.
	 */
	public void reSetSelfDefinedTenTxt() {
		tradeTypeView.setText("交易类型：");
		optionNameView.setText("合约名称：");
		optionCodeView.setText("合约代码：");
		depositView.setText("预估保证金：");
		entrustPriceView.setText("委托价格：");
		entrustQtyView.setText("委托数量：");
	}

	/**
	 * Vertical-stack button: empty text gets a default label, and a click runs the listener first
	 * and then dismisses the dialog.
	 */
	public PbQQAlertDialog setButton1(String text, final View.OnClickListener listener) {
		button1Set = true;
		if ("".equals(text)) {
			button1.setText("确认");
		} else {
			button1.setText(text);
		}
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Same pattern as setButton1, with its own default label, for the middle button.
	 */
	public PbQQAlertDialog setButton2(String text, final View.OnClickListener listener) {
		button2Set = true;
		if ("".equals(text)) {
			button2.setText("中间");
		} else {
			button2.setText(text);
		}
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Same pattern as setButton1, with a cancel default label, for the bottom button.
	 */
	public PbQQAlertDialog setButton3(String text, final View.OnClickListener listener) {
		button3Set = true;
		if ("".equals(text)) {
			button3.setText("取消");
		} else {
			button3.setText(text);
		}
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Applies a color int to both horizontal buttons; -1 leaves the current colors.
	 */
	public PbQQAlertDialog setButtonColor(int id) {
		if (id != -1) {
			if (positiveButton != null) {
				positiveButton.setTextColor(id);
			}
			if (negativeButton != null) {
				negativeButton.setTextColor(id);
			}
		}
		return this;
	}

	/**
	 * 显示提示文字
	 */
	public PbQQAlertDialog setCDHint(String msg) {
		// Null or empty text leaves the hint as it is. Otherwise the hint is shown at once,
		// without waiting for show().
		if (cdHintView != null && !TextUtils.isEmpty(msg)) {
			cdHintView.setVisibility(View.VISIBLE);
			cdHintView.setText(msg);
		}
		return this;
	}

	/**
	 * Passes straight to the Dialog, so builder() must have run first.
	 */
	public PbQQAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public PbQQAlertDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * The checkbox text is replaced only when value is non-empty; otherwise the label from the
	 * layout stays.
	 */
	public PbQQAlertDialog setCheckBox(boolean checked, String value) {
		checkBoxSet = true;
		notifyCheckBox.setChecked(checked);
		if (value != null && !value.isEmpty()) {
			notifyCheckBox.setText(value);
		}
		return this;
	}

	/**
	 * Affects only the main message view.
	 */
	public PbQQAlertDialog setContentGravity(int gravity) {
		if (msgView != null){
			msgView.setGravity(gravity);
		}
		return this;
	}

	/**
	 * Null text clears the field. With text, the numeric input type is applied only when bNumber
	 * is true, and the cursor moves to the end, e.g. "100" puts the selection at index 3. A
	 * numeric type set earlier is not undone when bNumber is false.
	 */
	public PbQQAlertDialog setEdit(String textEdit, boolean bNumber) {
		editSet = true;
		if (textEdit != null) {
			if (bNumber) {
				editNum.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			editNum.setText(textEdit);
			editNum.setSelection(editNum.getText().length());
		} else {
			editNum.setText("");
		}
		return this;
	}

	/**
	 * Unlike the boolean overload, this applies the input type on both paths, including null text.
	 */
	public PbQQAlertDialog setEdit(String textEdit, int inputType) {
		editSet = true;
		if (textEdit != null) {
			editNum.setInputType(inputType);
			editNum.setText(textEdit);
			editNum.setSelection(editNum.getText().length());
		} else {
			editNum.setInputType(inputType);
			editNum.setText("");
		}
		return this;
	}

	/**
	 * The second field takes text only; its input type and cursor stay as the layout defines them.
	 */
	public PbQQAlertDialog setEdit2(String textEdit) {
		edit2Set = true;
		if (textEdit != null) {
			editNum2.setText(textEdit);
		} else {
			editNum2.setText("");
		}
		return this;
	}

	/**
	 * Only raises the flag for the first secondary block; its rows also need setOptionInfo_fs and
	 * the other _fs setters.
	 */
	public PbQQAlertDialog setKJFS() {
		kjfsSet = true;
		return this;
	}

	/**
	 * Only raises the flag for the second secondary block; its rows also need setOptionInfo_zd and
	 * setOptionJYLX_zd.
	 */
	public PbQQAlertDialog setKJZD() {
		kjzdSet = true;
		return this;
	}

	/**
	 * Empty text still shows the message row, with blank content, because the flag is raised
	 * either way.
	 */
	public PbQQAlertDialog setMsg(String szMsg) {
		msgSet = true;
		if ("".equals(szMsg)) {
			msgView.setText("");
		} else {
			msgView.setText(szMsg);
		}
		return this;
	}

	/**
	 * Accepts styled text such as a Spanned and passes it to the view as is.
	 */
	public PbQQAlertDialog setMsg(CharSequence msg) {
		msgSet = true;
		msgView.setText(msg);
		return this;
	}

	/**
	 * Color -1 keeps the theme color; any other value is applied as a color int.
	 */
	public PbQQAlertDialog setMsg1(String szMsg, int color) {
		msg1Set = true;
		if ("".equals(szMsg)) {
			msg1View.setText("");
		} else {
			msg1View.setText(szMsg);
		}
		if (color != -1) {
			msg1View.setTextColor(color);
		}
		return this;
	}

	/**
	 * True keeps the dialog open after a negative click; the value is read at click time.
	 */
	public PbQQAlertDialog setNegBtnKeepDialog(boolean keep) {
		negKeepDialog = keep;
		return this;
	}

	/**
	 * -1 leaves the negative button color unchanged.
	 */
	public PbQQAlertDialog setNegButtonTextColor(int id) {
		if (id != -1) {
			if (negativeButton != null) {
				negativeButton.setTextColor(id);
			}
		}
		return this;
	}

	/**
	 * A null listener is allowed, and empty text gets the default cancel label. Whether the dialog
	 * is dismissed after the click depends on negKeepDialog at that moment.
	 */
	public PbQQAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		negativeSet = true;
		if ("".equals(text)) {
			negativeButton.setText("取消");
		} else {
			negativeButton.setText(text);
		}
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				if (!negKeepDialog) {
					dialog.dismiss();
				}
			}
		});
		return this;
	}

	/**
	 * Ignored when called before builder(), since there is no Dialog to attach it to.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		if (dialog != null) {
			dialog.setOnDismissListener(onDismissListener);
		}
	}

	/**
	 * Null returns without raising the flag, so the row stays hidden. Empty text still shows the
	 * row with a blank value.
	 */
	public PbQQAlertDialog setOptionBHXJ(String bzj) {
		if (bzj == null) {
			return this;
		}
		bhxjSet = true;
		if ("".equals(bzj)) {
			bhxjValueView.setText("");
		} else {
			bhxjValueView.setText(bzj);
		}
		return this;
	}

	/**
	 * Null returns without raising the flag. Empty text or exactly "0.00" shows "--". Example:
	 * "0.00" gives "--", while "0.0" is shown as is, because only the exact string is matched.
	 */
	public PbQQAlertDialog setOptionBZJ(String bzj) {
		if (bzj == null) {
			return this;
		}
		depositSet = true;
		if (TextUtils.isEmpty(bzj) || TextUtils.equals(bzj, "0.00")) {
			depositValueView.setText("--");
		} else {
			depositValueView.setText(bzj);
		}
		return this;
	}

	/**
	 * Unlike setOptionBZJ, empty text shows "0" here.
	 */
	public PbQQAlertDialog setOptionBZJ_fs(String bzj) {
		if (bzj == null) {
			return this;
		}
		depositFsSet = true;
		if ("".equals(bzj)) {
			depositValueFs.setText("0");
		} else {
			depositValueFs.setText(bzj);
		}
		return this;
	}

	/**
	 * Raises both the option-info and code flags and fills the five values. The trade type label
	 * changes only if setOptionZdc() ran before this call. Calling it after still hides the price
	 * row at show time but leaves the label.
	 */
	public PbQQAlertDialog setOptionInfo(String optionName, String optionCode, String entrustPrice, String entrustQty, String tradeType) {
		optionInfoSet = true;
		optionCodeSet = true;
		optionNameValueView.setText(optionName);
		optionCodeValueView.setText(optionCode);
		entrustPriceValueView.setText(entrustPrice);
		entrustQtyValueView.setText(entrustQty);
		tradeTypeValueView.setText(tradeType);
		if (optionZdcSet) {
			tradeTypeView.setText("委托类型");
		}
		return this;
	}

	/**
	 * Same as the five-argument form, plus a text color for the trade type value that clear()
	 * resets to the theme color.
	 */
	public PbQQAlertDialog setOptionInfo(String optionName, String optionCode, String entrustPrice, String entrustQty, String tradeType, int id) {
		optionInfoSet = true;
		optionCodeSet = true;
		optionNameValueView.setText(optionName);
		optionCodeValueView.setText(optionCode);
		entrustPriceValueView.setText(entrustPrice);
		entrustQtyValueView.setText(entrustQty);
		tradeTypeValueView.setText(tradeType);
		tradeTypeValueView.setTextColor(id);
		if (optionZdcSet) {
			tradeTypeView.setText("委托类型");
		}
		return this;
	}

	/**
	 * bhxjPrice fills and shows its row only when non-empty; null or empty leaves bhxjSet as it
	 * was. The value is not written to any view of its own beyond that row.
	 */
	public PbQQAlertDialog setOptionInfo(String optionName, String optionCode, String entrustPrice, String bhxjPrice, String entrustQty, String tradeType) {
		optionInfoSet = true;
		optionCodeSet = true;
		optionNameValueView.setText(optionName);
		optionCodeValueView.setText(optionCode);
		entrustPriceValueView.setText(entrustPrice);
		entrustQtyValueView.setText(entrustQty);
		tradeTypeValueView.setText(tradeType);
		if (optionZdcSet) {
			tradeTypeView.setText("委托类型");
		}

		if (!TextUtils.isEmpty(bhxjPrice)) {
			bhxjSet = true;
			bhxjValueView.setText(bhxjPrice);
		}

		return this;
	}

	/**
	 * Fills the first secondary block's rows; they show only if setKJFS() has also raised the
	 * block.
	 */
	public PbQQAlertDialog setOptionInfo_fs(String optionName, String optionCode, String entrustPrice, String entrustQty) {
		optionInfoFsSet = true;
		optionNameValueFs.setText(optionName);
		optionCodeValueFs.setText(optionCode);
		entrustPriceValueFs.setText(entrustPrice);
		entrustQtyValueFs.setText(entrustQty);
		return this;
	}

	/**
	 * Fills the second secondary block's rows; they show only if setKJZD() has also raised the
	 * block.
	 */
	public PbQQAlertDialog setOptionInfo_zd(String optionName, String optionCode, String entrustPrice, String entrustQty) {
		optionInfoZdSet = true;
		optionNameValueFs2.setText(optionName);
		optionCodeValueFs2.setText(optionCode);
		entrustPriceValueFs2.setText(entrustPrice);
		entrustQtyValueFs2.setText(entrustQty);
		return this;
	}

	/**
	 * Null returns without raising the flag; empty text shows "--".
	 */
	public PbQQAlertDialog setOptionJYLX(String tradeType) {
		if (tradeType == null) {
			return this;
		}
		tradeTypeSet = true;
		if ("".equals(tradeType)) {
			tradeTypeValueView.setText("--");
		} else {
			tradeTypeValueView.setText(tradeType);
		}
		return this;
	}

	/**
	 * The color is applied only for non-empty text, so the "--" placeholder keeps the current
	 * color.
	 */
	public PbQQAlertDialog setOptionJYLX(String tradeType, int id) {
		if (tradeType == null) {
			return this;
		}
		tradeTypeSet = true;
		if ("".equals(tradeType)) {
			tradeTypeValueView.setText("--");
		} else {
			tradeTypeValueView.setText(tradeType);
			tradeTypeValueView.setTextColor(id);
		}
		return this;
	}

	/**
	 * Same rule as setOptionJYLX, for the first secondary block.
	 */
	public PbQQAlertDialog setOptionJYLX_fs(String tradeType) {
		if (tradeType == null) {
			return this;
		}
		tradeTypeFsSet = true;
		if ("".equals(tradeType)) {
			tradeTypeValueFs.setText("--");
		} else {
			tradeTypeValueFs.setText(tradeType);
		}
		return this;
	}

	/**
	 * The color is applied only with non-empty text, as in the main-row overload.
	 */
	public PbQQAlertDialog setOptionJYLX_fs(String tradeType, int id) {
		if (tradeType == null) {
			return this;
		}
		tradeTypeFsSet = true;
		if ("".equals(tradeType)) {
			tradeTypeValueFs.setText("--");
		} else {
			tradeTypeValueFs.setText(tradeType);
			tradeTypeValueFs.setTextColor(id);
		}
		return this;
	}

	/**
	 * Same rule as setOptionJYLX, for the second secondary block.
	 */
	public PbQQAlertDialog setOptionJYLX_zd(String tradeType) {
		if (tradeType == null) {
			return this;
		}
		tradeTypeZdSet = true;
		if ("".equals(tradeType)) {
			tradeTypeValueFs2.setText("--");
		} else {
			tradeTypeValueFs2.setText(tradeType);
		}
		return this;
	}

	/**
	 * Call this before setOptionInfo so the trade type label changes as well.
	 */
	public PbQQAlertDialog setOptionZdc() {
		optionZdcSet = true;
		return this;
	}

	/**
	 * Null returns without raising the flag; empty text still shows the row blank.
	 */
	public PbQQAlertDialog setOptionbhxj_fs(String bhxj) {
		if (bhxj == null) {
			return this;
		}
		bhxjFsSet = true;
		if ("".equals(bhxj)) {
			bhxjValueFs.setText("");
		} else {
			bhxjValueFs.setText(bhxj);
		}
		return this;
	}

	/**
	 * -1 leaves the positive button color unchanged.
	 */
	public PbQQAlertDialog setPosButonTextColor(int id) {
		if (id != -1) {
			if (positiveButton != null) {
				positiveButton.setTextColor(id);
			}
		}
		return this;
	}

	/**
	 * A click runs the listener, if there is one, and then dismisses the dialog every time.
	 */
	public PbQQAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		positiveSet = true;
		if ("".equals(text)) {
			positiveButton.setText("确定");
		} else {
			positiveButton.setText(text);
		}
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * With autoDismiss false, the dialog stays open after the listener runs, so the caller must
	 * dismiss it, for instance after checking the input.
	 */
	public PbQQAlertDialog setPositiveButton(String text, final View.OnClickListener listener, boolean autoDismiss) {
		positiveSet = true;
		if ("".equals(text)) {
			positiveButton.setText("确定");
		} else {
			positiveButton.setText(text);
		}
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				if (autoDismiss) {
					dialog.dismiss();
				}
			}
		});
		return this;
	}

	/**
	 * Needs at least twelve entries, read as label/value pairs: 0-1 name, 2-3 code, 4-5 price, 6-7
	 * quantity, 8-9 deposit, 10-11 trade type. The code pair is used only when entry 3 is
	 * non-empty, and entries past 11 are ignored. A null list or one with eleven or fewer entries
	 * shows only a trade type row with "--" in both cells.
	 */
	public PbQQAlertDialog setSelfDefinedTenTxt(ArrayList<String> textArray) {
		if (textArray != null && textArray.size() >= 12) {
			optionInfoSet = true;
			optionNameView.setText(textArray.get(0));
			optionNameValueView.setText(textArray.get(1));
			if (!TextUtils.isEmpty(textArray.get(3))) {
				optionCodeSet = true;
				optionCodeView.setText(textArray.get(2));
				optionCodeValueView.setText(textArray.get(3));
			}
			entrustPriceView.setText(textArray.get(4));
			entrustPriceValueView.setText(textArray.get(5));
			entrustQtyView.setText(textArray.get(6));
			entrustQtyValueView.setText(textArray.get(7));
			depositSet = true;
			depositView.setText(textArray.get(8));
			depositValueView.setText(textArray.get(9));
			tradeTypeSet = true;
			tradeTypeView.setText(textArray.get(10));
			tradeTypeValueView.setText(textArray.get(11));
			// The full path also turns on the cancel confirmation line.
			cancelSet = true;
			cancelView.setText("您确认撤单吗？");
		} else {
			tradeTypeSet = true;
			tradeTypeView.setText("--");
			tradeTypeValueView.setText("--");
		}
		return this;
	}

	/**
	 * False makes the back key do nothing; clear() turns it back on.
	 */
	public PbQQAlertDialog setShowBackDialog(boolean enabled) {
		this.backDialogEnabled = enabled;
		return this;
	}

	/**
	 * Registers the focus behavior only when isShow is true and builder() has run, and it replaces
	 * any show listener set earlier. Once the dialog is shown, the first field takes focus and the
	 * window asks for the soft keyboard to stay visible.
	 */
	public PbQQAlertDialog setShowEditInput(boolean isShow) {
		if (dialog != null) {
			if (isShow) {
				// 弹窗显示后让输入框获取焦点并弹出软键盘
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						if (getEditText(PbQQAlertDialog.this) != null && getDialog(PbQQAlertDialog.this) != null) {
							getEditText(PbQQAlertDialog.this).setFocusable(true);
							getEditText(PbQQAlertDialog.this).setFocusableInTouchMode(true);
							getEditText(PbQQAlertDialog.this).requestFocus();
							getDialog(PbQQAlertDialog.this).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					}
				});
			}
		}
		return this;
	}

	/**
	 * Wraps the caller's seconds value in the reminder line; e.g. "30" gives "----- 未成交30秒后撤单
	 * -----". A null value appears as the word null through string concatenation.
	 */
	public PbQQAlertDialog setTimeReminder(String text) {
		timeReminderSet = true;
		String showText = "----- 未成交" + text + "秒后撤单 -----";
		if ("".equals(text)) {
			timeReminderView.setText(showText);
		} else {
			timeReminderView.setText(showText);
		}
		return this;
	}

	/**
	 * An empty title falls back to the default label.
	 */
	public PbQQAlertDialog setTitle(String title) {
		titleSet = true;
		if ("".equals(title)) {
			titleView.setText("标题");
		} else {
			titleView.setText(title);
		}
		return this;
	}

	/**
	 * 设置滚动区域中间的说明文字
	 */
	public PbQQAlertDialog setTzxxMsg(String msg) {
		// Empty text still shows the scrolling area, with blank content.
		tzxxSet = true;
		if ("".equals(msg)) {
			tzxxMsgView.setText("");
		} else {
			tzxxMsgView.setText(msg);
		}
		return this;
	}

	/**
	 * Needs at least eight entries, with the first four pairs read as in setSelfDefinedTenTxt; no
	 * deposit or trade type values are read. The flag is raised before the size check. A short
	 * list falls back to a "--" trade type row through tradeTypeSet.
	 */
	public PbQQAlertDialog setXQCDListTxt(ArrayList<String> textArray) {
		xqcdListSet = true;
		if (textArray != null && textArray.size() >= 8) {
			optionInfoSet = true;
			optionNameView.setText(textArray.get(0));
			optionNameValueView.setText(textArray.get(1));
			if (!TextUtils.isEmpty(textArray.get(3))) {
				optionCodeSet = true;
				optionCodeView.setText(textArray.get(2));
				optionCodeValueView.setText(textArray.get(3));
			}
			entrustPriceView.setText(textArray.get(4));
			entrustPriceValueView.setText(textArray.get(5));
			entrustQtyView.setText(textArray.get(6));
			entrustQtyValueView.setText(textArray.get(7));

			cancelSet = true;
			cancelView.setText("您确认撤单吗？");
		} else {
			tradeTypeSet = true;
			tradeTypeView.setText("--");
			tradeTypeValueView.setText("--");
		}
		return this;
	}

	/**
	 * Visibility is applied here, right before showing, so setters called after show() take effect
	 * only on the next show(). With an Activity context the dialog is shown only while that
	 * activity is alive; otherwise it is shown directly.
	 */
	public void show() {
		if (context instanceof Activity) {
			if (isActivityAlive()) {
				updateVisibility();
				dialog.show();
			}
		} else {
			updateVisibility();
			dialog.show();
		}
	}

	/**
	 * Posts show() to the given handler 500 milliseconds later. The liveness check inside show()
	 * runs at that later moment, so an activity that finishes during the delay keeps the dialog
	 * from appearing.
	 */
	public void showAfterDelayTimer(Handler handler) {
		handler.postDelayed(this::showNow, 500);
	}
}
