/*
 * Wraps a Dialog that shows a contract detail: a title, an optional option-name row, a two-column
 * grid of PbQQContractDetailInfo items and one confirm button. builder() inflates the layout,
 * colours it from PbThemeManager, sets up the RecyclerView and creates the Dialog. It must run
 * before show() and the other setters, which use those views without null checks; setAdapter,
 * setOnDismissListener, dismiss and isShowing check first. Setters return this for chaining, and
 * show() and dismiss() do nothing once a hosting Activity is finishing or destroyed.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbQQContractDetailAdapter;
import com.galrero.fenrira.trade.qqtrade.PbQQContractDetailInfo;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbQQJYDetailAlertDialog {

	private Context          context;
	private Dialog           dialog;
	private LinearLayout     contentLayout;
	private TextView         titleView, optionValueView;
	private Button           confirmButton;
	private Display          display;
	private View             centerLine;
	private LinearLayout     optionNameLayout;
	private RecyclerView    recyclerView;
	private PbQQContractDetailAdapter  adapter;


	/**
	 * Only the display is captured here, for sizing; no views exist until builder() runs.
	 */
	public PbQQJYDetailAlertDialog(Context context) {
		this.context  = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display       = windowManager.getDefaultDisplay();
	}

	public PbQQJYDetailAlertDialog builder() {

		View view = LayoutInflater.from(context).inflate(R.layout.pb_qq_jy_detail_dialog, null);

		//获取自定义Dialog布局中的控件
		contentLayout     = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		titleView         = (TextView) view.findViewById(R.id.txt_title);
		centerLine        = view.findViewById(R.id.line_center);
		confirmButton     = (Button) view.findViewById(R.id.txt_confirm);
		optionValueView   = (TextView) view.findViewById(R.id.txt_option_name_value);
		optionNameLayout  = (LinearLayout) view.findViewById(R.id.ll_option_name);
		recyclerView      = (RecyclerView) view.findViewById(R.id.detail_recycle);
		// Colours come from the theme at build time; nothing here re-applies them later.
		initViewColors(view);
		initRecycleView();

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		//调整dialog背景大小
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public void dismiss() {
		if (dialog != null) {
			// Dismissing is skipped when the hosting Activity is finishing or destroyed, or when
			// the dialog is not showing.
			if (isActivityAlive() && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	public void initRecycleView() {
		adapter = new PbQQContractDetailAdapter(context);
		// Two columns, so items fill row by row, two per row.
		GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}

	public void initViewColors(View view) {
		contentLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
		centerLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
		titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		confirmButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		recyclerView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.txt_option_name, "c_1_6");
		optionValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
	}

	/**
	 * Any context that is not an Activity counts as alive.
	 */
	private boolean isActivityAlive() {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			return activity != null && !activity.isDestroyed() && !activity.isFinishing();
		}
		return true;
	}

	public boolean isShowing() {
		if (dialog == null)
			return false;
		return dialog.isShowing();
	}

	/**
	 * 设置标题
	 */
	public PbQQJYDetailAlertDialog setTitle(String title) {
		// Only the empty string falls back to the default title; any other value goes to setText
		// as is.
		if ("".equals(title)) {
			titleView.setText("标题");
		} else {
			titleView.setText(title);
		}

		return this;
	}

	/**
	 * 设置主要内容
	 */
	public PbQQJYDetailAlertDialog setAdapter(List<PbQQContractDetailInfo> list) {
		// Has an effect only after builder() created the adapter; the list goes straight to it.
		if (recyclerView != null) {
			if (adapter != null) {
				adapter.setData(list);
			}
		}
		return this;
	}

	/**
	 * 设置合约名称
	 */
	public PbQQJYDetailAlertDialog setData(String nameStr){
		// A null or empty name hides the whole option-name row.
		if (TextUtils.isEmpty(nameStr)) {
			optionNameLayout.setVisibility(View.GONE);
		} else {
			optionNameLayout.setVisibility(View.VISIBLE);
			optionValueView.setText(nameStr);
		}
		return this;
	}

	/**
	 * 设置文本数据
	 */
	public void setTextData(LinearLayout line, TextView text, String str) {
		// Applies the same hide-when-empty rule to any row and text view the caller passes.
		if (TextUtils.isEmpty(str)) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
			text.setText(str);
		}
	}

	public void clear() {
	}

	/**
	 * Requires builder(), since dialog is null before it.
	 */
	public PbQQJYDetailAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public PbQQJYDetailAlertDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		if (dialog != null) {
			dialog.setOnDismissListener(listener);
		}
	}

	/**
	 * 设置确定按钮和点击事件，点击后关闭弹窗
	 */
	public PbQQJYDetailAlertDialog setPositiveButton(String text, final View.OnClickListener b) {
		// Only the empty string falls back to the default label.
		if ("".equals(text)) {
			confirmButton.setText("确定");
		} else {
			confirmButton.setText(text);
		}
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs first, then the dialog always closes, without the
				// Activity-alive check that dismiss() makes.
				if (b != null) {
					b.onClick(v);
				}

				dialog.dismiss();
			}
		});

		return this;
	}

	public void show() {
		// An Activity host must still be alive for the dialog to show; other contexts show it
		// directly.
		if (context instanceof Activity) {
			if (isActivityAlive()) {
				dialog.show();
			}
		} else {
			dialog.show();
		}
	}
}
