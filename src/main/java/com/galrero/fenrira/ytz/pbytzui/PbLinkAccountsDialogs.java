/*
 * Wraps an Android Dialog that shows a text message with up to two buttons. The constructor builds
 * a non-cancelable, untitled dialog from its layout, the fluent setters fill in the text and
 * button styling, and show() displays it. Each button click goes to the optional listener, and
 * then the dialog is dismissed.
 */
package com.galrero.fenrira.ytz.pbytzui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.utils.PbActivityUtils;

public class PbLinkAccountsDialogs implements View.OnClickListener {
	private  final Dialog dialog;
	private final Button rightButton;
	private final Button leftButton;
	private final TextView contentText;
	private OnButtonClickedListener buttonClickedListener;

	public void dismiss() {
		dialog.dismiss();
	}
	
		/**
		 * Back presses and outside touches do not close the dialog, so only a button click or
		 * dismiss() ends it. The window is sized through PbActivityUtils after setContentView.
		 */
		public PbLinkAccountsDialogs(Context context) {
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		View mRootView =
				LayoutInflater.from(context).inflate(R.layout.pb_notification_link_accounts, null, false);
		dialog.setContentView(mRootView);

		PbActivityUtils.setupWindowSize(context, dialog.getWindow(), 0.75f, -1.0f);

		leftButton = mRootView.findViewById(R.id.btn_left_button);
		leftButton.setOnClickListener(this);
		rightButton = mRootView.findViewById(R.id.btn_right_button);
		rightButton.setOnClickListener(this);
		contentText = mRootView.findViewById(R.id.pb_notification_dialog_content);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
        if (id == R.id.btn_right_button) {
            if (buttonClickedListener != null) {
                buttonClickedListener.onRightButtonClicked(v, this);
            }
            dismiss();
        } else if (id == R.id.btn_left_button) {
            if (buttonClickedListener != null) {
                buttonClickedListener.onLeftButtonClicked(v, this);
            }
            dismiss();
        } else {
            dismiss();
        }
	}

	public PbLinkAccountsDialogs setContent(String content) {
		contentText.setText(content);
		return this;
	}

	public PbLinkAccountsDialogs setLeftButtonAppearance(String strBtnLeft, boolean btnLeftShouldShouldStrong) {
		leftButton.setText(strBtnLeft);
		leftButton.getPaint().setFakeBoldText(btnLeftShouldShouldStrong);
		return this;
	}

	public PbLinkAccountsDialogs setRightButtonAppearance(String strBtnRight, boolean btnRightShouldShouldStrong) {
		rightButton.setText(strBtnRight);
		rightButton.getPaint().setFakeBoldText(btnRightShouldShouldStrong);
		return this;
	}

	/**
	 * GONE removes a hidden button from the layout instead of leaving a blank slot.
	 */
	public PbLinkAccountsDialogs shouldShowButtons(boolean shouldShowLeftButton, boolean shouldShowRightButton) {
		int leftVisibility = shouldShowLeftButton ? View.VISIBLE : View.GONE;
		leftButton.setVisibility(leftVisibility);
		int rightVisibility = shouldShowRightButton ? View.VISIBLE : View.GONE;
		rightButton.setVisibility(rightVisibility);
		return this;
	}

	public void show() {
		dialog.show();
	}
	
	public interface OnButtonClickedListener {
		void onRightButtonClicked(View alertDialogView, PbLinkAccountsDialogs dialogs);
		void onLeftButtonClicked(View alertDialogView, PbLinkAccountsDialogs dialogs);
	}

	/**
	 * Returns the wrapped Dialog rather than this, so it ends a setter chain; call the fluent
	 * setters before it.
	 */
	public Dialog setOnButtonClickedListener(OnButtonClickedListener listener) {
		this.buttonClickedListener = listener;
		return dialog;
	}
}
