/*
 * Shows a small message dialog, placed slightly below centre, that closes itself after a delay,
 * plus two helpers for a confirm alert and a bottom toast. builder inflates the layout and creates
 * the Dialog, so it must run before setMsg, setTitle, setCancelable, setCanceledOnTouchOutside or
 * show, which all use what it creates. autoDismiss chains builder and setMsg, shows the dialog and
 * posts its dismissal to the caller's Handler. setMsg resizes the panel width to fit the message
 * within fixed fractions of the screen.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 自动消失的提示框
 */
public class PbAutoDismissDialog
{
	private Context context;
	private Dialog dialog;
	private LinearLayout contentLayout;
	private TextView titleView;
	private TextView messageView;//TextView中的信息
	private Display display;

	/**
	 * Created lazily in resizeToText and reused to measure the message at the message view's text
	 * size.
	 */
	public Paint mPaint;


	public PbAutoDismissDialog(Context context)
	{
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public static void autoDismiss(Context context, String msg, final Handler handler, boolean lengthShort) {
		// Without a Handler the dismissal could not be scheduled, so nothing is shown.
		if (null == handler) return;
		//通过Dialog工具类将内容展示在dialog中
		final PbAutoDismissDialog autoDismissDialog = new PbAutoDismissDialog(context).builder().setMsg(msg).setCancelable(true).setCanceledOnTouchOutside(true);

		autoDismissDialog.show();
		// 1500 ms when short, 2500 ms otherwise.
		int delayTime = lengthShort ? 500 * 3 : 500 * 5;
		handler.postDelayed(() -> {
			// Skips the dismiss when the Activity is already destroyed; a Context that is not an
			// Activity always dismisses.
			if (context != null && (!(context instanceof Activity) || !((Activity) context).isDestroyed())) {
				autoDismissDialog.dismiss();
			}
		}, delayTime);
	}

	public static void autoDismiss(Context context, String msg, final Handler handler) {
		autoDismiss(context, msg, handler, true);
	}

	// 自动调整dialog的大小，根据字符长度
	private void resizeToText(String info) {
		if (mPaint == null) mPaint = new Paint();
		if (null == info) return;
		mPaint.setTextSize(messageView.getTextSize());
		// 30 dp is added to the measured text width as side margin.
		int defaultHeight = PbViewTools.dip2px(context, 30);
		int width = defaultHeight + (int) mPaint.measureText(info);
		// Clamps the width to between 30% and 80% of the display. Example: on a 1080 px display, a
		// 200 px message plus a 90 px margin gives 290, raised to 324; any total above 864 is
		// capped at 864.
		if (width < display.getWidth() * 0.3) {
			width = (int) (display.getWidth() * 0.3);
		}
		if (width > display.getWidth() * 0.8) {
			width = (int) (display.getWidth() * 0.8);

		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);

		contentLayout.setLayoutParams(layoutParams);
	}

	public void autoDialog(Context context, String str)
	{
		// Builds a separate, non-cancelable PbAlertDialog with a fixed title and one confirm
		// button that only closes it; this object's own dialog is not used.
		PbAlertDialog pbAlertDialog = new PbAlertDialog(context).builder().setTitle("提示").setMsg(str).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 无需额外处理
			}
		});
		pbAlertDialog.show();
	}

	public void autoToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// Bottom-centred toast lifted 200 px from the bottom edge.
		toast.setGravity(Gravity.BOTTOM, 0, 200);
		toast.show();
	}

	public PbAutoDismissDialog builder()
	{
		// 获取AlertDialog的布局
		View view = LayoutInflater.from(context).inflate(R.layout.pb_autodismiss_alertdialog, null);
		contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		// 获取标题
		titleView = (TextView) view.findViewById(R.id.txt_title);
		// Title and message stay hidden until setTitle or setMsg makes them visible.
		titleView.setVisibility(View.GONE);
		// 获取信息内容
		messageView = (TextView) view.findViewById(R.id.txt_msg);
		messageView.setVisibility(View.GONE);

        initViewColors();

		// 获取Dialog
		dialog = new Dialog(context, R.style.PbAutoDismissDialog);
		dialog.setContentView(view);
		// 调整AlertDialog的参数
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		layoutParams.x = 0;
		// With CENTER gravity, y moves the window down from centre by a tenth of the display
		// height.
		layoutParams.y = display.getHeight() / 10;
		dialogWindow.setAttributes(layoutParams);
		// Starting width of half the display, replaced by resizeToText when setMsg runs.
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.5), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public void dismiss()
	{
		// Does nothing before builder has run or when the dialog is not showing.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}

	}

	public void initViewColors()
    {
		contentLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_1"));
		titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		messageView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
    }

	public boolean isShowing()
	{
		if (dialog == null)
		{
			return false;
		} else
		{
			return dialog.isShowing();
		}

	}

	/**
	 * 设置对话框是否可以撤销
	 * 
	 * @param cancel 是否可以撤销
	 * @return 返回自身
	 */
	public PbAutoDismissDialog setCancelable(boolean cancel)
	{
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * 设置当焦点触摸在Dialog外的时候是否Dialog消失
	 * 
	 * @param cancel 是否可以撤销
	 * @return 返回自身
	 */
	public PbAutoDismissDialog setCanceledOnTouchOutside(boolean cancel)
	{
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public PbAutoDismissDialog setMsg(String msg)
	{
		messageView.setVisibility(View.VISIBLE);
		if ("".equals(msg))
		{
			messageView.setText("");
		} else
		{
			messageView.setText(msg);
		}
		resizeToText(msg);
		return this;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener)
	{
		if (dialog != null)
		{
			dialog.setOnDismissListener(onDismissListener);
		}

	}

	public PbAutoDismissDialog setTitle(String title)
	{
		titleView.setVisibility(View.VISIBLE);
		if ("".equals(title))
		{
			// An empty title is replaced with a placeholder label.
			titleView.setText("标题");
		} else
		{
			titleView.setText(title);
		}
		return this;
	}

	public void show()
	{
		if (context instanceof Activity)
		{
			Activity activity = ((Activity) context);
			// Showing on a finishing Activity is skipped, so the later dismiss finds the dialog
			// not showing and does nothing.
			if (!activity.isFinishing())
			{
				dialog.show();
			}
		} else
		{
			dialog.show();
		}
	}
}
