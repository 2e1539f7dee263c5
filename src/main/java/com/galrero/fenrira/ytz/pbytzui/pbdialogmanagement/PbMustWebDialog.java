/*
 * Wraps a Dialog holding a web view, built in builder style: the constructor only stores the
 * context and display. builder() must run before setCancelable, setCanceledOnTouchOutside,
 * setCloseButton, setWebUrl or show, which use its views and dialog without null checks. builder
 * inflates the layout, turns JavaScript on and zoom controls off, and sizes the background to 90%
 * by 80% of the display. show and dismiss skip the dialog when the context is an Activity that is
 * finishing or destroyed.
 */
package com.galrero.fenrira.ytz.pbytzui.pbdialogmanagement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;

public class PbMustWebDialog {

	private Context context;
	private Display display;
	private Dialog dialog;
	private RelativeLayout bgLayout;
	private PbWebView webView;
	private View closeButton;
	private final String resourceBaseUrl;

	public PbMustWebDialog(Context context) {
		String basePath = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + "/pbres/";
		resourceBaseUrl = "file://" + basePath;
		this.context = context;
		display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	/**
	 * Any non-Activity context counts as alive; only an Activity is checked for being destroyed or
	 * finishing.
	 */
	private boolean isActivityAlive() {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			return activity != null && !activity.isDestroyed() && !activity.isFinishing();
		}
		return true;
	}

	public PbMustWebDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.pb_ytz_must_web_dialog, null);
		// 获取自定义Dialog布局中的控件
		bgLayout = (RelativeLayout) view.findViewById(R.id.lLayout_bg);
		webView = (PbWebView) view.findViewById(R.id.pb_ytz_must_web);
		closeButton = view.findViewById(R.id.pb_ytz_must_web_close);

		// 默认不显示水平和垂直滚动条
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);

		settings.setDisplayZoomControls(false);
		settings.setUseWideViewPort(true);
		// Together with the wide viewport, pages are laid out to a page width and start zoomed out
		// to fit the view.
		settings.setLoadWithOverviewMode(true);

		initViewColors(view);
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// The background is then sized from the display, truncating to int: on a 1080 x 2000
		// display it becomes 972 x 1600 px.
		dialog.setContentView(view);
		// 调整dialog背景大小
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.90),
				(int) (display.getHeight() * 0.80)));
		return this;
	}

	public void dismiss() {
		// Tolerates a dialog that builder never created, and calls dismiss only while it is
		// showing and its Activity, if any, is alive.
		if (null != dialog && isActivityAlive() && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		if (dialog == null) {
			return false;
		}
		return dialog.isShowing();
	}

	public PbMustWebDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public PbMustWebDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public PbMustWebDialog setCloseButton(final View.OnClickListener closeListener) {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (closeListener != null) {
					closeListener.onClick(view);
				}

				// Runs after the caller's listener, or alone when that is null, and dismisses the
				// Dialog directly rather than through dismiss().
				getDialog(PbMustWebDialog.this).dismiss();
			}
		});
		return this;
	}

	public void setOnDismissListener(final DialogInterface.OnDismissListener onDismissListener) {
		if (null != dialog) {
			dialog.setOnDismissListener(onDismissListener);
		}
	}

	public PbMustWebDialog setWebUrl(final String webUrl) {
		// The given address is first mapped by PbConfManager, and that result is what the web view
		// loads.
		String url = PbConfManager.getInstance().getNativeUrl(webUrl);
		webView.loadUrl(url);
		return this;
	}

	public void show() {
		// For an Activity context the dialog shows only while the Activity is alive; any other
		// context shows it unconditionally.
		if (context instanceof Activity) {
			if (isActivityAlive()) {
				dialog.show();
			}
		} else {
			dialog.show();
		}
	}

	/**
	 * Static accessor used by the close listener; it returns null when builder has not run.
	 */
	public static Dialog getDialog(PbMustWebDialog thiz) {
		return thiz.dialog;
	}

	public void clear() {

	}

	public void initViewColors(View view) {

	}
}
