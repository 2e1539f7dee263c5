/*
 * Shows a permission-explanation dialog from an inflated layout, with a title, two sections (phone
 * state and storage) and two buttons. builder() must run first, because it assigns the dialog and
 * every view the other methods use. setConfig fills in the text, and the button setters attach the
 * caller's actions. The dialog starts out neither cancelable nor dismissed by outside touches; the
 * setters can change that.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbPermissionDialog {
	private Context context;
	private Dialog dialog;
	private TextView titleView, logoTitleView, logoDesView, storageTitleView, storageDesView;
	private LinearLayout logoLayout, storageLayout;
	private Button positiveButton, negativeButton;
	private RelativeLayout layoutBg;
	private Display display;
	
	public PbPermissionDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}



	/**
	 * Same as builder(true).
	 */
	public PbPermissionDialog builder() {
		builder(true);
		return this;
	}
	
	public PbPermissionDialog builder(boolean isCenter) {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.pb_permission_alertdialog, null);
		// 获取自定义Dialog布局中的控件
		layoutBg = (RelativeLayout) view.findViewById(R.id.lLayout_bg);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		
		logoTitleView = view.findViewById(R.id.tv_premission_logo_tittle);
		logoDesView = view.findViewById(R.id.tv_premission_logo_des);
		
		storageTitleView = view.findViewById(R.id.tv_premission_storage_tittle);
		storageDesView = view.findViewById(R.id.tv_premission_storage_des);

		logoLayout = view.findViewById(R.id.ll_premission_logo);
		storageLayout = view.findViewById(R.id.ll_premission_storage);


		positiveButton = (Button) view.findViewById(R.id.btn_pos);
		// The confirm button's background comes from the current theme rather than from the
		// layout.
		positiveButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_28_1"));
		negativeButton = (Button) view.findViewById(R.id.btn_dialog_neg);
	

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.PBPermissionDialogStyle);
		dialog.setContentView(view);
		// 设置点击外围不消失
		dialog.setCanceledOnTouchOutside(false);
		// 设置不可取消
		dialog.setCancelable(false);
		return this;
	}

	public PbPermissionDialog setConfig(String title) {
		// Only an empty title loads the configured section texts; a null title falls to the else
		// branch, and a non-empty title replaces only the heading, leaving the sections as the
		// layout defines them.
		if ("".equals(title)) {
			// Each config lookup is given the built-in wording as its argument.
			titleView.setText(PbTradeConfigJson.getInstance().getperTittle("需要下列权限才能正常使用"));
			logoTitleView.setText(PbTradeConfigJson.getInstance().perLogoTittle("手机状态权限申请说明"));
			logoDesView.setText(PbTradeConfigJson.getInstance().perLogoDes("根据《证券公司交易终端信息管理技术规范》的要求，我们需收集您的设备信息用于交易留痕。若拒绝授权”读取手机信息”权限，将无法使用交易业务，但不影响您使用其他基础功能。"));
			// A section whose title or description ends up empty is hidden rather than shown
			// half-filled.
			if (TextUtils.isEmpty(logoTitleView.getText()) ||
					TextUtils.isEmpty(logoDesView.getText())){
				logoLayout.setVisibility(View.GONE);
			}
			// The storage title lookup is given an empty string, so this section shows only if the
			// config supplies a title.
			storageTitleView.setText(PbTradeConfigJson.getInstance().perStorageTittle(""));
			storageDesView.setText(PbTradeConfigJson.getInstance().perStorageDes("由于监管机构要求交易时需要留痕，同时为提升您的使用体验，记录崩溃日志，因此需要读取您的设备存储权限"));
			if (TextUtils.isEmpty(storageTitleView.getText()) ||
					TextUtils.isEmpty(storageDesView.getText())){
				storageLayout.setVisibility(View.GONE);
			}
		}else {
			titleView.setText(title);

		}
		return this;
	}


	public boolean isShowing() {
		// Before builder() runs there is no dialog, which counts as not showing.
		if (dialog == null) {
			return false;
		} else {
			return dialog.isShowing();
		}
	}

	public void show() {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// Showing is skipped while the owning activity is finishing, since its window is going
			// away.
			if (!activity.isFinishing()) {
				dialog.show();
			}
		} else {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
		if (dialog != null) {
			dialog.setOnDismissListener(dismissListener);
		}
	}

	public PbPermissionDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public PbPermissionDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public PbPermissionDialog setPositiveButton(String text, final View.OnClickListener listener) {
		positiveButton.setVisibility(View.VISIBLE);
		// Only the exact empty string gets the default label here; the negative button below also
		// treats null as empty.
		if("".equals(text)){
			positiveButton.setText("开启权限");
		}else{
			positiveButton.setText(text);
		}
		// Clicking confirm runs the caller's action but does not close the dialog; the caller must
		// dismiss it.
		positiveButton.setOnClickListener(view -> {
			listener.onClick(view);
		});
		return this;
	}

	public PbPermissionDialog setNegativeButton(String text, final View.OnClickListener listener) {
		if(negativeButton == null){
			return this;
		}
		negativeButton.setVisibility(View.VISIBLE);
		if(TextUtils.isEmpty(text)){
			negativeButton.setText("拒绝");
		}else{
			negativeButton.setText(text);
		}
		negativeButton.setOnClickListener(view -> {
			// Unlike confirm, reject always closes the dialog after the caller's action runs.
			listener.onClick(view);
			dialog.dismiss();
		});
		return this;
	}
}
