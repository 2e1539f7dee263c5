/*
 * Lists the trade log files in the kit's trade log directory, grouped by account and then by date.
 * The user picks an account, checks dates, and the checked files are copied to an internal folder
 * that PbCrashHandler uploads. onPreCreated builds the views, scans the files into logsByAccount
 * and applies theme colours. The list stays empty until an account is picked in
 * PbTradeAccountWindow, which calls reloadLogList. Each checkbox writes isChecked on a shared
 * PbCrashLogBean, and updateUploadButton reads those flags to enable or grey out the upload
 * button.
 */
package com.galrero.fenrira.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbCrashHandler;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbRoundTextView;
import com.galrero.fenrira.settings.bean.PbCrashLogBean;
import com.galrero.fenrira.settings.bean.PbLogComparator;
import com.galrero.fenrira.settings.bean.PbTradeLogBean;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

@SuppressWarnings("ALL")
public class PbNewTradeLogUploadActivity extends PbBaseActivity implements View.OnClickListener {

	private View headView;
	private ImageView backButton;
	private TextView titleView;

	private PbLinearlayout accountSwitch;
	private TextView accountText;
	private ImageView accountArrow;
	private ListView logListView;
	private PbRoundTextView uploadButton;

	private PbTradeDateLogAdapter logAdapter;
	/**
	 * Maps each account name to its date entries; each entry's tradeLogList holds every file for
	 * that account and date, and allFileSize is the sum of their lengths.
	 */
	private HashMap<String, ArrayList<PbCrashLogBean>> logsByAccount;
	/**
	 * The list shown by logAdapter; it is the same list object stored in logsByAccount, so check
	 * marks are still set when the user switches back to an account.
	 */
	private ArrayList<PbCrashLogBean> dateLogs;

	private PbTradeAccountWindow accountWindow;
	private ArrayList<String> accountNames;
	private View uploadBgView;

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.activity_pb_new_trade_log_upload);
		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_LOG_UPLOAD;
		initView();
		loadTradeLogs();
		initViewColors();
	}

	private void initView() {
		uploadBgView = findViewById(R.id.rl_trade_log_upload_bg);

		headView = findViewById(R.id.trade_log_upload_head);
		headView.setVisibility(View.VISIBLE);

		backButton = findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		titleView = findViewById(R.id.tv_public_head_middle_name);
		titleView.setText(R.string.IDS_trade_log_upload);
		titleView.setVisibility(View.VISIBLE);

		accountSwitch = findViewById(R.id.ll_trade_account_switch);
		accountSwitch.setOnClickListener(this);
		accountText = findViewById(R.id.tv_trade_account);
		accountArrow = findViewById(R.id.pb_trade_account_arrow);

		// Turns the arrow 90 degrees about its own centre over 300 ms; setFillAfter keeps it at
		// the end angle instead of snapping back.
		RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 90.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setDuration(300);

		accountArrow.startAnimation(rotateAnimation);

		logListView = findViewById(R.id.date_log_list);

		uploadButton = findViewById(R.id.upload_btn);
		uploadButton.setOnClickListener(this);
		// Starts disabled; updateUploadButton enables it once any shown entry is checked.
		uploadButton.setClickable(false);
	}

	private void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_trade_log_upload_bg,
				"c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.trade_log_upload_head, "c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

		uploadButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_18"));
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.upload_btn, "c_21_11");
	}

	/**
	 * Rebuilds logsByAccount from scratch. Each .log file whose name splits into three
	 * underscore-separated parts gives the account (middle part) and a numeric date (last part
	 * minus its four-character ".log"); a last part "12345678.log" gives id 12345678 and tradeDate
	 * "1234-56-78". Names that split into any other count are skipped. A file whose account and
	 * date are already present joins that entry; a new date adds an entry and re-sorts the
	 * account's list with PbLogComparator.
	 */
	private void loadTradeLogs() {
		if (logsByAccount == null) {
			logsByAccount = new HashMap<String, ArrayList<PbCrashLogBean>>();
		}
		logsByAccount.clear();
		String logPath = PbKitMain.getInstance().getTradeLogPath();
		HashMap<String, ArrayList<PbCrashLogBean>> accountLogMap = new HashMap<String, ArrayList<PbCrashLogBean>>();
		ArrayList<File> logFiles = getFileList(logPath);
		// With no readable directory or no .log files, logsByAccount stays cleared, so the account
		// window lists nothing.
		if (logFiles == null || logFiles.isEmpty()) {
			return;
		}
		for (int i = 0; i < logFiles.size(); i++) {
			ArrayList<PbCrashLogBean> accountLogList = new ArrayList<PbCrashLogBean>();
			ArrayList<PbTradeLogBean> tradeLogList = new ArrayList<PbTradeLogBean>();
			File file = logFiles.get(i);
			PbCrashLogBean logBean = new PbCrashLogBean();
			PbTradeLogBean tradeLogBean = new PbTradeLogBean();
			String[] fileNames = file.getName().split("_", file.getName().length());
			if (fileNames.length != 3) {
				continue;
			}
			String accountName = fileNames[1];
			int fileDate = PbSTD.StringToInt(fileNames[2].substring(0, fileNames[2].length() - 4));
			logBean.id = fileDate;
			logBean.tradeAccount = fileNames[1];
			logBean.tradeDate = formatTradeDate(fileDate);
			logBean.allFileSize = file.length();
			logBean.isChecked = false;
			tradeLogBean.tradeAccount = fileNames[1];
			tradeLogBean.date = fileDate;
			tradeLogBean.tradeDate = formatTradeDate(fileDate);
			tradeLogBean.dateDirPath = file.getAbsolutePath();
			tradeLogBean.fileSize = file.length();
			tradeLogList.add(tradeLogBean);
			logBean.tradeLogList = tradeLogList;
			accountLogList.add(logBean);
			if (accountLogMap.isEmpty()) {
				accountLogMap.put(accountName, accountLogList);
			} else {
				ArrayList<PbCrashLogBean> tradeAddList = new ArrayList<PbCrashLogBean>();
				ArrayList<PbCrashLogBean> tradeLogs = accountLogMap.get(accountName);
				if (tradeLogs == null) {
					accountLogMap.put(accountName, accountLogList);
					continue;
				}
				boolean isRepeat = false;
				// Dates are compared in formatted form, and every entry with a matching date gets
				// the file appended and its size added.
				for (int k = 0; k < tradeLogs.size(); k++) {
					if (tradeLogs.get(k).tradeDate.equals(formatTradeDate(fileDate))) {
						tradeLogs.get(k).tradeLogList.addAll(tradeLogList);
						tradeLogs.get(k).allFileSize = tradeLogs.get(k).allFileSize + tradeLogBean.fileSize;
						isRepeat = true;
					}
				}
				if (!isRepeat) {
					tradeAddList.add(logBean);
					tradeLogs.addAll(tradeAddList);
					accountLogMap.put(accountName, tradeLogs);
					Collections.sort(tradeLogs, new PbLogComparator());
				}
			}
		}
		// The new map replaces the field only after the loop finishes.
		logsByAccount = accountLogMap;
	}

	/**
	 * Flattens the files of every checked date entry into one list; dateLogs must already have
	 * been set by reloadLogList.
	 */
	private ArrayList<PbTradeLogBean> getCheckedLogs() {
		ArrayList<PbTradeLogBean> checkedTradeLogs = new ArrayList<PbTradeLogBean>();
		for (int i = 0; i < dateLogs.size(); i++) {
			if (dateLogs.get(i).isChecked) {
				checkedTradeLogs.addAll(dateLogs.get(i).tradeLogList);
			}
		}
		return checkedTradeLogs;
	}

	/**
	 * Keeps only entries whose name ends in ".log". listFiles returns null when the path is not a
	 * readable directory, and that case yields an empty list.
	 */
	private ArrayList<File> getFileList(String strPath) {
		File dir = new File(strPath);
		File[] files = dir.listFiles();
		ArrayList<File> FileList = new ArrayList<File>();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (!files[i].getName().endsWith(".log")) {
					continue;
				}
				FileList.add(files[i]);
			}
		}
		return FileList;
	}

	/**
	 * Only an eight-digit value is split into three hyphen-joined groups of four, two and two
	 * digits; a value of any other length is returned as its plain digits.
	 */
	private String formatTradeDate(int id) {
		String tdate = String.valueOf(id);
		if (!TextUtils.isEmpty(tdate) && tdate.length() == 8) {
			return tdate.substring(0, 4) + '-' + tdate.substring(4, 6) + '-' + tdate.substring(6, 8);
		} else {
			return tdate;
		}
	}

	/**
	 * Picks the unit from whole kilobytes: MB only when kSize / 1024 exceeds 1, KB when kSize
	 * exceeds 1, bytes otherwise. For 3,145,728 bytes kSize is 3072 and 3072 / 1024 = 3, giving
	 * "3.00MB". For 1,500,000 bytes kSize is 1464 and 1464 / 1024 = 1, giving "1464.84KB". For
	 * 1,500 bytes kSize is 1, giving "1500B".
	 */
	private String formatFileSize(long fileSize) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		long kSize = fileSize / 1024;
		if (kSize / 1024 > 1) {
			fileSizeString = df.format((float) fileSize / 1024 / 1024) + "MB";
		} else if (kSize > 1) {
			fileSizeString = df.format((float) fileSize / 1024) + "KB";
		} else {
			fileSizeString = fileSize + "B";
		}
		return fileSizeString;
	}

	/**
	 * Enabled when at least one entry of the shown list is checked; both branches set background,
	 * text colour and clickability together, so the look matches whether a tap is accepted.
	 */
	private void updateUploadButton() {
		boolean canUpload = false;
		for (int i = 0; i < dateLogs.size(); i++) {
			if (dateLogs.get(i).isChecked) {
				canUpload = true;
			}
		}
		if (canUpload) {
			uploadButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_21"));
			PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.upload_btn, "c_21_9");
			uploadButton.setClickable(true);
		} else {
			uploadButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_18"));
			PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.upload_btn, "c_21_11");
			uploadButton.setClickable(false);
		}
	}

	/**
	 * Account names are rebuilt from the map's keys each time the window opens, in HashMap order.
	 * The window is created once and reused afterwards. Its click handler reads the accountNames
	 * field at click time, shows the picked name in accountText and reloads the list, then
	 * dismisses the window 200 ms later through a post on uploadBgView.
	 */
	private void showAccountWindow() {
		accountNames = new ArrayList<String>();
		Set<String> accountSet = logsByAccount.keySet();
		accountNames.addAll(accountSet);
		if (accountWindow == null) {
			accountWindow = new PbTradeAccountWindow(this, accountNames);
			accountWindow.setOutsideTouchable(true);
			accountWindow.setmListener(new PbTradeAccountWindow.AccountClickListener() {

				@Override
				public void accountClicked(int position) {
					uploadBgView.postDelayed(new Runnable() {

						@Override
						public void run() {
							accountWindow.dismiss();
						}
					}, 200);
					accountText.setText(accountNames.get(position));
					reloadLogList();
				}
			});
		}
		accountWindow.showAtLocation(uploadBgView, Gravity.BOTTOM, 0, 0);
	}

	private void reloadLogList() {
		dateLogs = new ArrayList<PbCrashLogBean>();
		String accountStr = accountText.getText().toString();
		// The list is replaced only for a real account name; the text compared here and an empty
		// string leave it as before.
		if (!accountStr.equals("请选择交易账号") && !accountStr.equals("")) {
			dateLogs = logsByAccount.get(accountText.getText().toString());
			logAdapter = new PbTradeDateLogAdapter(this, dateLogs);
			logListView.setAdapter(logAdapter);
			logAdapter.notifyDataSetChanged();
		}
		// A new adapter draws each checkbox from its entry, so the button follows the checked
		// entries of the shown list.
		updateUploadButton();
	}

	/**
	 * Copies the checked files first and makes sure the zip folder exists. It then shows a
	 * progress dialog that both callbacks close. The account passed along is the one shown in
	 * accountText.
	 */
	private void uploadLogs() {
		String fileDir = exportTradeLogs();
		String zipDir = getFilesDir().getAbsolutePath() + File.separator + "TradeFileLogZip";
		File zip = new File(zipDir);
		if (!zip.exists()) {
			zip.mkdir();
		}
		showProgressDialog("上传中，请稍候...");
		PbCrashHandler.getInstance().uploadTradeLogRequest(fileDir, zipDir, accountText.getText().toString(),
				new PbCrashHandler.OnCrashLogUploadCallback() {
					@Override
					public void onSuccess() {
						onUploadSuccess();
					}

					@Override
					public void onFailure() {
						onUploadFailure();
					}
				});
	}

	private void onUploadSuccess() {
		closeProgressDialog();
	}

	private void onUploadFailure() {
		closeProgressDialog();
	}

	/**
	 * Copies each checked file byte for byte, 64 KB at a time, into the internal TradeFileLog
	 * folder under its own name, overwriting any file of that name. An IOException on one file is
	 * printed and the loop moves on to the next file. The folder path is returned whatever the
	 * outcome of the copies.
	 */
	private String exportTradeLogs() {
		String fileDir = getFilesDir().getAbsolutePath() + File.separator + "TradeFileLog";
		File exportDir = new File(fileDir);
		if (!exportDir.exists()) {
			exportDir.mkdir();
		}
		ArrayList<PbTradeLogBean> chechkedList = getCheckedLogs();
		if (exportDir.exists()) {
			if (exportDir.canWrite()) {
				for (int i = 0; i < chechkedList.size(); i++) {
					File file = new File(chechkedList.get(i).dateDirPath);
					File outputFie = new File(exportDir.getPath() + "/" + file.getName());
					FileOutputStream fos = null;
					FileInputStream fis = null;
					try {
						fos = new FileOutputStream(outputFie);
						fis = new FileInputStream(file);
						byte[] buffer = new byte[1024 * 64];
						int byteCount = 0;
						while ((byteCount = fis.read(buffer)) != -1) {
							fos.write(buffer, 0, byteCount);
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					} finally {

						try {
							if (fos != null && fis != null) {
								fos.flush();
								fos.close();
								fis.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return fileDir;
	}

	/**
	 * Shows one row per date entry with its formatted date and total size; rows are recycled
	 * through the ViewHolder kept in each view's tag.
	 */
	public class PbTradeDateLogAdapter extends android.widget.BaseAdapter {
		public ArrayList<PbCrashLogBean> dateList;
		private Context context;

		public PbTradeDateLogAdapter(Context context, ArrayList<PbCrashLogBean> mTradeDateList) {
			this.context = context;
			dateList = mTradeDateList;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			View view;
			String tdateStr;
			// 初始化
			if (convertView == null) {
				synchronized (this) {
					holder = new ViewHolder();
					view = LayoutInflater.from(this.context).inflate(R.layout.pb_trade_date_listview_item, null);
					holder.rowLayout = view.findViewById(R.id.rl_date_log);
					holder.checkBox = view.findViewById(R.id.date_checkbox);
					holder.dateText = view.findViewById(R.id.tv_date);
					holder.sizeText = view.findViewById(R.id.tv_size);
					view.setTag(holder);
				}
			} else {
				// 通过getTag()重新实例
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			tdateStr = dateList.get(position).tradeDate;
			holder.dateText.setText(tdateStr);
			String sizeStr = formatFileSize(dateList.get(position).allFileSize);
			holder.sizeText.setText(sizeStr);
			// The checkbox is drawn from isChecked for that entry, and the listeners capture this
			// position so a recycled row writes to its new entry.
			holder.checkBox.setChecked(dateList.get(position).isChecked);

			// The checkbox has already toggled itself when this runs, so its new state is copied
			// into the entry.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder.checkBox.isChecked()) {
						dateList.get(position).isChecked = true;
					} else {
						dateList.get(position).isChecked = false;
					}
					updateUploadButton();
				}
			});
			// A tap elsewhere on the row toggles the checkbox by hand and mirrors the change into
			// the entry, so both targets change the same flag.
			holder.rowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder.checkBox.isChecked()) {
						holder.checkBox.setChecked(false);
						dateList.get(position).isChecked = false;
					} else {
						holder.checkBox.setChecked(true);
						dateList.get(position).isChecked = true;
					}
					updateUploadButton();
				}
			});
			view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return dateList.size();
		}

		@Override
		public Object getItem(int position) {
			return dateList.get(position);
		}
	}

	public static class ViewHolder {
		public PbRelativeLayout rowLayout;
		public CheckBox checkBox;
		public TextView dateText;
		public TextView sizeText;
	}

	/**
	 * Routes the three views registered in initView: back closes the page, the account bar opens
	 * the picker and the upload button starts the upload.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_public_head_left_back) {
			finish();
		} else if (id == R.id.ll_trade_account_switch) {
			showAccountWindow();
		} else if (id == R.id.upload_btn) {
			uploadLogs();
		}
	}
}
