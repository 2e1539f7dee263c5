/*
 * Builds the version-upgrade prompt: builder() inflates the layout, binds the views, draws the
 * themed backgrounds and creates a Dialog 80% as wide as the display. The chained setters then
 * fill in the version, content, checkbox and buttons, and they use the views directly, so
 * builder() must be called first. The confirm button runs the caller's listener and then closes
 * the dialog unless keepDialogShowAfterClick(true) was set. show() skips display when the host
 * Activity is finishing.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.lang.ref.WeakReference;

/**
 * @description: 版本升级弹窗
 */
public class PbUpgradeAlertDialog {
	private Context context;
	private Dialog dialog;
	private View dialogView;
	private Display display;

	private TextView sureView;
	private ImageView cancelView;
	private TextView versionView;
	private View titleView;
	private TextView contentView;
	private CheckBox notifyCheckBox;
	private LinearLayout contentLayout;
	private View bottomMask;

	private boolean keepShowing = false;


	public PbUpgradeAlertDialog(Activity context) {
		this.context = new WeakReference<Context>(context).get();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * 版本号
	 *
	 * @param version 版本号
	 * @return this
	 */
	public PbUpgradeAlertDialog setVersion(String version) {
		// A null or empty version leaves the layout's text unchanged; setContent below follows the
		// same rule.
		if (!TextUtils.isEmpty(version)) {
			versionView.setText(version);
		}
		return this;
	}

	/**
	 * 升级内容
	 *
	 * @param content 升级内容
	 * @return this
	 */
	public PbUpgradeAlertDialog setContent(String content) {
		if (!TextUtils.isEmpty(content)) {
			contentView.setText(content);
		}
		return this;
	}

	private void bindViews() {
		sureView = (TextView) dialogView.findViewById(R.id.tv_sure);
		cancelView = (ImageView) dialogView.findViewById(R.id.iv_cancel);
		versionView = (TextView) dialogView.findViewById(R.id.tv_version);
		titleView = dialogView.findViewById(R.id.tv_title);
		contentView = (TextView) dialogView.findViewById(R.id.tv_content);
		notifyCheckBox = (CheckBox) dialogView.findViewById(R.id.checkbox_notify);
		contentLayout = (LinearLayout) dialogView.findViewById(R.id.content_layout);
		bottomMask = dialogView.findViewById(R.id.content_bottom_mask);
	}

	private void applyTheme() {
		notifyCheckBox.setTextColor(PbThemeManager.getInstance().getColorById("c_9_4"));
		// 仅设置左下和右下为圆角
		float[] outerRadii = new float[]{0, 0, 0, 0, 15, 15, 15, 15};
		// 无内部矩形
		RectF inset = null;
		// 无内部圆角
		float[] innerRadii = null;
		// RoundRectShape takes x/y radius pairs for the top-left, top-right, bottom-right and
		// bottom-left corners. Here the top corners stay square and the bottom corners get radius
		// 15.
		RoundRectShape roundRectShape = new RoundRectShape(outerRadii, inset, innerRadii);
		ShapeDrawable topRectDrawable = new ShapeDrawable(roundRectShape);
		topRectDrawable.getPaint().setColor(PbThemeManager.getInstance().getColorById("c_9_1"));
		topRectDrawable.getPaint().setStyle(Paint.Style.FILL);

		contentLayout.setBackground(topRectDrawable);

		// 底部渐变遮罩
		int[] colors = new int[]{Color.TRANSPARENT, PbThemeManager.getInstance().getColorById("c_9_1")};
		// The mask fades from transparent at the top to the content colour at the bottom, so text
		// running under it appears to fade out.
		GradientDrawable gradientbgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomMask.setBackground(gradientbgDrawable);
	}

	/**
	 * 初始化
	 *
	 * @return this
	 */
	public PbUpgradeAlertDialog builder() {
		// 获取Dialog布局
		dialogView = LayoutInflater.from(context).inflate(R.layout.pb_upgrade_alert_dialog, null);
		bindViews();
		applyTheme();
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);

		// Example: a 1080-pixel-wide display gives an 864-pixel dialog, with height following the
		// content.
		LinearLayout.LayoutParams layoutParmas = new LinearLayout.LayoutParams((int) (display.getWidth() * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);

		// 调整dialog背景大小
		dialog.setContentView(dialogView, layoutParmas);
		return this;
	}

	/**
	 * dismiss
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean getCheckBoxChecked() {
		return notifyCheckBox.isChecked();
	}

	/**
	 * 弹窗是否显示
	 *
	 * @return true : 弹窗显示, false : 弹窗隐藏.
	 */
	public boolean isShowing() {
		return (dialog != null && dialog.isShowing());
	}

	/**
	 * 点击确定后弹窗是否依旧显示
	 *
	 * @param isKeepShowing 是否保持显示
	 * @return this
	 */
	public PbUpgradeAlertDialog keepDialogShowAfterClick(boolean isKeepShowing) {
		keepShowing = isKeepShowing;
		return this;
	}

	/**
	 * 设置右上角取消按钮可见性
	 *
	 * @param visibility 可见性
	 * @return this
	 */
	public PbUpgradeAlertDialog setCancelVisible(int visibility) {
		cancelView.setVisibility(visibility);
		return this;
	}

	public PbUpgradeAlertDialog setCheckBoxVisibale(int visibility) {
		notifyCheckBox.setVisibility(visibility);
		return this;
	}

	/**
	 * 右上角取消按钮点击事件
	 *
	 * @param listener 监听事件
	 * @return this
	 */
	public PbUpgradeAlertDialog setCancelButton(final View.OnClickListener listener) {
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before the dismiss and must not be null.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * 选中按钮文字、事件
	 *
	 * @param text     文字
	 * @param listener 监听事件
	 * @return this
	 */
	public PbUpgradeAlertDialog setCheckBox(boolean checked, String text, final CompoundButton.OnCheckedChangeListener listener) {
		notifyCheckBox.setChecked(checked);
		if (!TextUtils.isEmpty(text)) {
			notifyCheckBox.setText(text);
		}

		// setChecked runs before this listener is attached, so the initial state does not trigger
		// the new listener. Later toggles are forwarded to it.
		notifyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onCheckedChanged(buttonView, isChecked);
			}
		});
		return this;
	}

	/**
	 * 选中按钮文字
	 *
	 * @param text 文字
	 * @return this
	 */
	public PbUpgradeAlertDialog setCheckBox(boolean checked, String text) {
		// This overload keeps any listener set earlier, and that listener fires if setChecked
		// changes the state.
		notifyCheckBox.setChecked(checked);
		if (!TextUtils.isEmpty(text)) {
			notifyCheckBox.setText(text);
		}
		return this;
	}

	/**
	 * 确定按钮的点击事件
	 *
	 * @param text     文字
	 * @param listener 监听事件
	 * @return this
	 */
	public PbUpgradeAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		// Only an exact empty string gets the default "好的" label; other text, including null, goes
		// straight to setText.
		if ("".equals(text)) {
			sureView.setText("好的");
		} else {
			sureView.setText(text);
		}
		sureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				// With keepShowing set, the dialog stays open after confirm, for instance while
				// the caller carries on with the upgrade.
				if (!keepShowing) {
					dialog.dismiss();
				}

			}
		});

		return this;
	}


	/**
	 * 设置参数
	 *
	 * @param cancel 是否可取消
	 * @return this
	 */
	public PbUpgradeAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * 设置Dialog外侧是否可点击
	 *
	 * @param cancel 是否可取消
	 * @return this
	 */
	public PbUpgradeAlertDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 显示
	 */
	public void show() {
		// A non-Activity context is shown without a check. An Activity context is only checked for
		// finishing, not for being destroyed.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity != null && !activity.isFinishing()) {
				dialog.show();
			}
		} else {
			dialog.show();
		}
	}
}
