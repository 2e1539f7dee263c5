/*
 * Wraps a Dialog that shows a ListView whose rows come from a PbZSZYDialogListViewAdapter. Callers
 * create it, call builder to inflate the layout and create the Dialog, call setContent to attach
 * data, and then call show. Both show and NotifyDataChangedOfZSZYDialog expect builder to have run
 * first. The adapter receives the handler passed to setContent, not the one stored by the
 * constructor.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.fenrira.R;

import net.minidev.json.JSONArray;

public class PbZSZYAlertDialog {
    private Context context;
	private Dialog dialog;
	private Display display;
    private ListView listView;
	private Handler handler;
	private JSONArray datas;
    private PbZSZYDialogListViewAdapter contentAdapter;
    private PbZSZYDialogListViewAdapter dataAdapter;

	public PbZSZYAlertDialog(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	
	public void NotifyDataChangedOfZSZYDialog()
	{
		// Refreshes only while the dialog is visible and after setContent has created an adapter;
		// the list is found again through the dialog, and its current adapter is notified.
		if (contentAdapter != null && this.isShowing()) {
			ListView listViewTemp = (ListView) dialog.findViewById(R.id.lv_zszy);	
			PbZSZYDialogListViewAdapter adapter = (PbZSZYDialogListViewAdapter) listViewTemp.getAdapter();
			adapter.notifyDataSetChanged();
        }
	}

	public PbZSZYAlertDialog builder() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.pb_zszy_dialog, null);
		listView = (ListView) view.findViewById(R.id.lv_zszy);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// The width is 90 percent of the display width, so 1080 pixels gives 972, and the height
		// follows the content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, params);
		return this;
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public PbZSZYAlertDialog setContent(Handler handler, JSONArray datas) {
		// If any argument is null, or builder has not run yet, the previous adapter stays in
		// place.
		if (listView != null && handler != null && datas != null) {
            contentAdapter = new PbZSZYDialogListViewAdapter(context,datas,handler);
            listView.setAdapter(contentAdapter);
		}
		return this;
	}

	/******************************************
	 * Tag: show Desc: 展示对话框消息框　Input: 无 Output: 无 Return: 无
	 * Cation: 无
	 *****************************************/
	public void show() {
		// Skips showing for a finishing Activity, whose window is being torn down; any other
		// context shows the dialog directly.
		if (context instanceof Activity) {
			if (!((Activity) context).isFinishing()) {
				dialog.show();
			}
		} else {
			dialog.show();
		}
	}
}
