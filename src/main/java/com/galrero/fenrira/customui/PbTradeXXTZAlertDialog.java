/*
 * Shows a list of trade notices in a dialog, one page at a time, and lets the user step through
 * them with the previous and next buttons. The expected call order is: constructor, builder() to
 * inflate the views, setTradeXXTZData() to load and reset the index, then show(). showCurrent()
 * decides from the text whether it goes to the web view as HTML or to the scroll view as plain
 * text, and updateButtons() rebinds the right button for each position. Clicking next or confirm
 * sends a read report for the current notice. A separate set of helpers caches read message ids
 * per date and saves each date's id list as a JSON array file under the app's files directory.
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
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbTradeXXTZAlertDialog implements PbOnThemeChangedListener
{
	/**
	 * May be null; when it is, display stays unset and nearly every method returns early, so the
	 * dialog is never built or shown.
	 */
	private Context context;
	private Display display;
	private Dialog dialog;
	private LinearLayout bgLayout;
	private TextView titleView;
	private PbWebView webView;
	private TextView msgView;
	private TextView indexView;
	private Button leftButton;
	private Button rightButton;
	private ImageView closeView;
	private ImageView lineSepView;
	private ImageView lineView;
	
	private ScrollView scrollView;
	
	/**
	 * 所有返回的通知消息JArray
	 * */
	private JSONArray dataArray = null;
	/**
	 * 有多少条记录
	 * */
	private int itemCount = -1;
	/**
	 * 当前显示的index
	 * */
	private int itemIndex = -1;
	
	/**
	 * 已经阅读的消息
	 * key - 日期（一天一个文件存放），value：已经阅读过的消息id
	 * */
	private HashMap<String, ArrayList<String>> readMsgIds;
	
	/**
	 * 已上报为已读的消息id
	 * */
	private ArrayList<String> shownMsgIds;
	
	/**
	 * 本页面已经展现到了最后一条消息
	 * */
	private boolean lastReached = false;
	
	/**
	 * 交易通知弹窗
	 * @param context 上下文context
	 */
	public PbTradeXXTZAlertDialog(Context context) {
		this.context = context;
		// display is only fetched with a context; builder() reads it to size the background, and
		// builder() returns early on a null context.
		if (null != context)
		{
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			display = windowManager.getDefaultDisplay();//获取屏幕参数方法
		}
		dataArray = null;
		itemCount = -1;
		itemIndex = -1;
		lastReached = false;
		shownMsgIds = new ArrayList<String>();
	}
	
	/**
	 * 标记当前已经阅读的消息
	 * */
	private void reportRead()
	{
		// A report is sent only when the index is in range, the field keyed "7165" equals "1"
		// (case ignored) and the id is non-empty. shownMsgIds keeps each id from being reported
		// twice during this dialog's life.
		if (itemIndex >= 0 && itemIndex < itemCount && dataArray != null)
		{
	    	JSONObject curData = (JSONObject) dataArray.get(itemIndex);
	    	if (curData != null)
	    	{
	    		String id = curData.getAsString(PbSTEPDefine.STEP_XXID);
	    		String flag = curData.getAsString("7165");
	    		if (!TextUtils.isEmpty(flag) && flag.equalsIgnoreCase("1"))
	    		{
	    			if (!TextUtils.isEmpty(id))
	    			{
	    				if (shownMsgIds == null)
	    				{
	    					shownMsgIds = new ArrayList<String>();
	    				}
	    				if (!shownMsgIds.contains(id))
	    				{
	    					//请求发送成功后才记录为已读
	    					JSONObject infoObj = new JSONObject();
	    					infoObj.put(PbSTEPDefine.STEP_XXID, id);
	    					String reqData = infoObj.toJSONString();
	    					// The request body is a one-key JSON object holding the id. The id is
	    					// recorded only when the call returns a non-negative value, so after a
	    					// failure a later click on this notice tries again.
	    					int rets = PbJYDataManager.getInstance().Request_ListQuery(6033, -1, -1, -1, reqData);
	    					if (rets >= 0)
	    					{
	    						shownMsgIds.add(id);
	    					}
	    				}
	    			}
	    		}
	    	}
		}
	}
	
	/**
	 * 删除报告存放目录下的文件
	 * */
	private void deleteDirectory(File rootFile)
	{
		// Recurses into subdirectories and deletes the files in them, but leaves the directories
		// themselves in place. A null listFiles() (not a directory, or unreadable) ends the walk.
		if (null == rootFile || null == context)
		{
			return;
		}
		File[] files = rootFile.listFiles();
		if (null == files)
		{
			return;
		}
		for (File curFile : files)
		{
			if (curFile.isDirectory())
			{
				deleteDirectory(curFile);
			}
			else
			{
				if (curFile.exists())
				{
					try
					{
						curFile.delete();
					}
					catch(Exception e)
					{
						continue;
					}
				}
			}
		}
	}
	
	/**
	 * 显示下一页通知
	 * */
	private void showNext()
	{
		if (null == context)
		{
			return;
		}
		// The index stops at the last item, but updateButtons() still runs so the button state
		// matches the position.
		if (itemIndex < itemCount - 1)
		{
			itemIndex++;
			showCurrent();
		}
		updateButtons();
	}
	
	/**
	 * 显示上一页通知
	 * */
	private void showPrevious()
	{
		if (null == context)
		{
			return;
		}
		// The index stops at 0; the buttons are refreshed either way.
		if (itemIndex > 0)
		{
			itemIndex--;
			showCurrent();
		}
		updateButtons();
	}
	
	/**
	 * 得到index信息
	 * */
	private String getIndexText()
	{
		String idxText = "--/--";
    	// Example: itemIndex 0 with itemCount 3 gives "1/3"; with no data (index -1) the text
    	// stays "--/--".
    	if (itemIndex >= 0 && itemCount > 0)
    	{
    		if (itemIndex >= 0 && itemIndex < itemCount)
    		{
    			idxText = String.format("%d/%d", itemIndex + 1, itemCount);
    		}
    	}
    	return idxText;
	}
	
	/**
	 * 得到本地存放通知的目录
	 * */
	private String getTradeMsgDir()
	{
		// Resolves to filesDir/TradeMsgId and creates the folder on first use. If mkdir fails, it
		// falls back to the files directory root, so report files then land there.
		String dir = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "TradeMsgId";
		File glbFile = new File(dir);
		
		boolean bExist = glbFile.exists();
		if (bExist)
		{
			return dir;
		}
		else
		{
			bExist = glbFile.mkdir();
			if (bExist)
			{
				return dir;
			}
			else
			{
				dir = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath();
			}
		}
		return dir;
	}
	
	/**
	 * 读取已经展现过的通知ID列表
	 * */
	private String readReportFile(String fileName)
	{
		try
		{
	    	// The file name is the date key. On any exception this returns "", which isMsgRead()
	    	// treats as "never saved".
	    	String fullPath = getTradeMsgDir() + "/" + fileName;

	        PbFileService glbalFileService = new PbFileService(PbGlobalData.getInstance().getContext());
	        return glbalFileService.readFileFromPath(fullPath);
		}
		catch (Exception e)
		{
			PbLog.e("an error occured while read report file...Exception");
		}
		finally
		{
		}
		return "";
	}
	
	/**
	 * 检测某条通知是否已经被阅读过
	 * */
	private boolean isMsgRead(String date, String msgId)
	{
		// Looks in the in-memory cache for the date first. On a cache miss it loads that date's
		// file, parses it and caches it. Example: an empty cache, a file holding ["a","b"] and
		// msgId "b" give true, and later calls for that date skip the file.
		if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(date) && null != context)
		{
			try
			{
				String key = date;
				if (readMsgIds == null)
				{
					readMsgIds = new HashMap<String,ArrayList<String>>();
				}
				ArrayList<String> curMsgIds = readMsgIds.get(key);
				if (curMsgIds != null)
				{
					if (curMsgIds.contains(msgId))
	    			{
	    				return true;
	    			}
				}
				else
				{
					String msgIdFileCnt = readReportFile(key);
					if (TextUtils.isEmpty(msgIdFileCnt))
					{
						//从来没有保存过
						// 直接delete这些历史数据，不需要保留
						String rootPath = getTradeMsgDir();
						// No file, or an empty one, for this date clears every file under the
						// message directory. The cache is not filled here, so the next call for
						// the same date reads the disk again.
						deleteDirectory(new File(rootPath));
						return false;
					}
					else
					{
						JSONArray arr = (JSONArray) JSONValue.parse(msgIdFileCnt);
						if (arr != null)
						{
							//转为arraylist
							ArrayList<String> msgidArr = new ArrayList<String>((ArrayList) arr);
							readMsgIds.put(key, msgidArr);
	    					if (msgidArr.contains(msgId))
	    	    			{
	    	    				return true;
	    	    			}
						}
					}
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				
			}
		}
		return false;
	}
	
	/**
	 * 判断当前context活着没
	 * */
	private boolean isContextAlive()
	{
		if (null == context)
		{
			return false;
		}
    	// A context that is not an Activity is treated as alive; an Activity counts as dead once
    	// it is destroyed or finishing.
    	if (context instanceof Activity)
    	{
    		Activity activity = (Activity)context;
    		if (activity != null)
    		{
    			if (activity.isDestroyed() || activity.isFinishing())
    			{
    				return false;
    			}
    		}
    		else
    		{
    			return false;
    		}
    	}
    	return true;
	}
	
	/**
	 * 已经读取的交易通知ID计入本地文件，不再重复提醒
	 * */
	private void writeReportFile(String fileName, String jsonArrString)
	{
		if (null == context)
		{
			return;
		}
		try
		{
			// The caller passes the whole id list for the date, so each write carries the full set
			// for that day.
			String fullPath = getTradeMsgDir() + "/" + fileName;
			PbFileService.saveDataToFile(new File(fullPath), jsonArrString);
		}
		catch (Exception e)
		{
			PbLog.e("an error occured while writing report file...Exception");
		}
		finally
		{
			
		}
	}
	
	/**
	 * 根据当前的索引，更新上一条、下一条按钮的状态
	 * */
	private void updateButtons()
	{
		if (null == context)
		{
			return;
		}
		// There are three layouts: no data (both buttons disabled and grey), a single item
		// (previous hidden and the right button confirms), and several items (depends on where the
		// index sits).
		if (itemCount <= 0)
		{
			leftButton.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
    		leftButton.setEnabled(false);
        	rightButton.setEnabled(false);
        	leftButton.setTextColor(PbThemeManager.getInstance().getColorById("c_21_3"));
        	rightButton.setTextColor(PbThemeManager.getInstance().getColorById("c_21_3"));
		}
		else if (itemCount == 1)
		{
			leftButton.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
        	// With one item, confirm reports that item as read and then closes the dialog.
        	rightButton.setText("确认");
        	rightButton.setEnabled(true);
	    	rightButton.setOnClickListener(new View.OnClickListener()
	    	{
	    		@Override
	    		public void onClick(View v)
	    		{
	    			PbTradeXXTZAlertDialog.this.reportRead();
	    			if (PbTradeXXTZAlertDialog.this.dialog != null)
	    			{
	    				PbTradeXXTZAlertDialog.this.dialog.dismiss();
	    			}
	    		}
	    	});
	    	rightButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		}
		else
		{
			leftButton.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			// Inner position: both buttons are active and the right button reports the current
			// item and advances.
			if (itemIndex > 0 && itemIndex < itemCount - 1)
			{
	    		leftButton.setEnabled(true);
	    		rightButton.setEnabled(true);
	    		rightButton.setText("下一条");
		    	rightButton.setOnClickListener(new View.OnClickListener()
		    	{
		    		@Override
		    		public void onClick(View v)
		    		{
		    			PbTradeXXTZAlertDialog.this.reportRead();
		    			showNext();
		    		}
		    	});
		    	leftButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		    	rightButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
			}
			else
			{
				// Edge position with several items. Example: with itemCount 3, index 0 disables
				// previous and keeps next, while index 2 enables previous and turns the right
				// button into confirm.
				if (itemIndex <= 0)
				{
		    		leftButton.setEnabled(false);
		        	leftButton.setTextColor(PbThemeManager.getInstance().getColorById("c_21_3"));
				}
				else
				{
		    		leftButton.setEnabled(true);
		        	leftButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
				}
				if (itemIndex >= itemCount - 1)
				{
		        	rightButton.setText("确认");
		        	rightButton.setEnabled(true);
		    		rightButton.setOnClickListener(new View.OnClickListener()
		    		{
		    			@Override
		    			public void onClick(View v)
		    			{
		    				PbTradeXXTZAlertDialog.this.reportRead();
		    				if (PbTradeXXTZAlertDialog.this.dialog != null)
		    				{
		    					PbTradeXXTZAlertDialog.this.dialog.dismiss();
		    				}
		    			}
		    		});
		    		rightButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
				}
				else
				{
		        	rightButton.setText("下一条");
		        	rightButton.setOnClickListener(new View.OnClickListener()
		        	{
		        		@Override
		        		public void onClick(View v)
		        		{
		        			PbTradeXXTZAlertDialog.this.reportRead();
		        			showNext();
		        		}
		        	});
		        	rightButton.setEnabled(true);
		        	rightButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
				}
			}
		}
	}//end updateButtons

	private void updateIndex()
	{
		String idxText = getIndexText();
    	indexView.setText(idxText);
	}
	
	/**
	 * 刷新弹窗主函数
	 * */
	private void refresh()
	{
		if (null == context)
		{
			return;
		}
    	//根据数据刷新页面
    	showCurrent();
    	//刷新按钮
    	updateButtons();
	}

	/**
	 * 标记某条通知已经读过
	 * */
	private void markMsgRead(String date, String msgId)
	{
		// Adds the id to the date's cached list (duplicates are ignored), then rewrites the date's
		// file with the full list as a JSON array. Exceptions are swallowed.
		if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(date) && null != context)
		{
			try
			{
				String key = date;
				JSONArray arr = new JSONArray();
				if (readMsgIds == null)
				{
					readMsgIds = new HashMap<String,ArrayList<String>>();
				}
				ArrayList<String> msgidArr = readMsgIds.get(key);
				if (msgidArr == null)
				{
					msgidArr = new ArrayList<String>();
				}
				if (!msgidArr.contains(msgId))
				{
					msgidArr.add(msgId);
				}
				readMsgIds.put(key, msgidArr);
				arr.addAll(msgidArr);
				writeReportFile(key, arr.toJSONString());
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}
	}
	
	/**
	 * 显示交易通知标题
	 * */
	private void updateTitle(String title)
	{
		if (null == context)
		{
			return;
		}
		// A notice with no title field falls back to the generic "通知" heading.
		if (TextUtils.isEmpty(title))
		{
			titleView.setText("通知");
		}
		else
		{
			titleView.setText(title);
		}
	}
	
	/**
	 * 显示当前正在显示的通知内容到界面。
	 * */
	private void showContent(boolean bWebOrTxt, String text)
	{
		if (null == context)
		{
			return;
		}
		// In HTML mode, null text hides the web view instead of loading an empty page. The text
		// view is hidden in both HTML cases.
		if (bWebOrTxt)
		{
			if (text != null)
			{
				webView.setVisibility(View.VISIBLE);
		        webView.loadDataWithBaseURL(null , text , "text/html" , "utf-8", null);
			}
			else
			{
				webView.setVisibility(View.GONE);
			}
			scrollView.setVisibility(View.GONE);
		}
		else
		{
			webView.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			// Null or empty text is shown as an empty string.
			String curText = text;
			if (TextUtils.isEmpty(text))
	    	{
				curText = "";
	    	}
			else
			{
				curText = text;
			}
			msgView.setText(curText);
		}
	}
	
	/**
	 * 显示当前正在显示的通知到界面。
	 * */
	private void showCurrent()
	{
    	String date = "";
    	String text = "";
    	String infoId;
    	String infoType = "";
    	boolean bWeb = false;
    	// The index label is updated first, so with no data it still shows "--/--" while the
    	// content is cleared below.
    	updateIndex();
		if (itemIndex >=0 && itemCount > 0)
    	{
    		if (itemIndex >= 0 && itemIndex < itemCount && dataArray != null)
	    	{
    			JSONObject curData = (JSONObject) dataArray.get(itemIndex);
    			//title
    			if (curData != null)
    			{
    				infoType = curData.getAsString(PbSTEPDefine.STEP_TZBT);
    				text = curData.getAsString(PbSTEPDefine.STEP_XXNR);
    				infoId = curData.getAsString(PbSTEPDefine.STEP_XXID);
    				date = curData.getAsString("7165");
    				updateTitle(infoType);
    				if (TextUtils.isEmpty(text))
	    	    	{
    					text = "";
	    	    	}
					// Any closing tag marks the text as HTML. For example "<b>x</b>" goes to the
					// web view, while "a<b" goes to the plain text view.
					if (text.contains("</"))
					{
						bWeb = true;
					}
					else
					{
						bWeb = false;
					}
    		    	showContent(bWeb, text);
    			}
		    	// Records that the user has reached the final page.
		    	if (itemIndex == itemCount - 1)
		    	{
		    		lastReached = true;//已经翻页到末页
		    	}
	    	}
	    	else
	    	{
				showContent(false, "");
	    	}
    	}
    	else
    	{
			showContent(false, "");
    	}
	}
	
	
	public PbTradeXXTZAlertDialog builder() {
		// Inflates the layout, binds the views and installs the default handlers, then creates the
		// Dialog. This must run before setCancelable, setCanceledOnTouchOutside, show or
		// initViewColors, because those use the dialog and views without null checks.
		if (null == context)
		{
			return this;
		}
		//绘制显示framework layout
		View view = LayoutInflater.from(context).inflate(R.layout.pb_view_tradexxtz_dialog, null);
		bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		
		closeView = (ImageView) view.findViewById(R.id.iv_close);
		closeView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				// Closing with the X sends no read report for the notice on screen.
				PbTradeXXTZAlertDialog.this.dialog.dismiss();
			}
		});
		
		webView = (PbWebView) view.findViewById(R.id.wv_content);
		webView.setVisibility(View.GONE);
		if (null != webView)
		{
    		WebSettings webSettings = webView.getSettings();
    		if (null != webSettings)
    		{
				webSettings.setSupportZoom(true);
				webSettings.setBuiltInZoomControls(true);
    		}
		}
		scrollView = (ScrollView) view.findViewById(R.id.scroll_tzxx);
		scrollView.setVisibility(View.GONE);
		msgView = (TextView) view.findViewById(R.id.txt_msg_tzxx);
		indexView = (TextView) view.findViewById(R.id.txt_index);
		lineSepView = (ImageView) view.findViewById(R.id.line_sep);
		lineView = (ImageView) view.findViewById(R.id.img_line);
		
		leftButton = (Button) view.findViewById(R.id.btn_left);
		leftButton.setText("上一条");
    	leftButton.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				showPrevious();
			}
		});
    	rightButton = (Button) view.findViewById(R.id.btn_right);
    	rightButton.setText("下一条");
    	// Initial handler only; updateButtons() replaces it for each position once data is shown.
    	rightButton.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				PbTradeXXTZAlertDialog.this.reportRead();
				showNext();
			}
		});
    	
		// 绘制主题颜色
		initViewColors();

        // The background is later sized to 85% of the display width and 50% of its height.
        // Example: 1080x1920 gives 918x960.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 调整dialog背景大小
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),(int)(display.getHeight() * 0.5)));

		return this;		
	}
	
	public void dismiss() {
		// 仅在宿主Activity仍存活时关闭
		if (dialog != null) {
			// Skips dismissing once the host Activity is finishing or destroyed.
			if (isContextAlive() && dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}

	public void initViewColors() {
		if (null == context)
		{
			return;
		}
		// Theme colour ids are applied here. This runs from builder() and again on each theme
		// change, and it resets the button text colours, which updateButtons() then overrides for
		// disabled buttons.
		bgLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
		titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		leftButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		leftButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
		rightButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		rightButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
		msgView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		indexView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		lineSepView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
		lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
	}
	
	public boolean isShowing() {
		if (null != context && dialog != null) {
			return dialog.isShowing();			
		}
		return false;
	}
	
    @Override
    public void onThemeChanged()
    {
    	initViewColors();
    }
    
    public PbTradeXXTZAlertDialog setCancelable(boolean flag) {
    	if (null == context)
		{
			return this;
		}
    	// Requires builder() to have run; dialog is used without a null check.
    	dialog.setCancelable(flag);
		return this;
    }

    public PbTradeXXTZAlertDialog setCanceledOnTouchOutside(boolean flag) {
    	if (null == context)
		{
			return this;
		}
    	dialog.setCanceledOnTouchOutside(flag);
		return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    	if (null == context)
		{
			return;
		}
    	if (dialog != null) {
    		dialog.setOnDismissListener(listener);
		}
	}
    
    /**
     * 设置数据
     * */
    public PbTradeXXTZAlertDialog setTradeXXTZData(JSONArray JArray)
    {
    	if (null == context)
		{
			return this;
		}
    	JSONObject alldata = null;
    	if(null != JArray)
    	{
			// This local count shadows the field; the field is set below from the filtered array's
			// size.
			int itemCount = JArray.size();
			dataArray = new JSONArray();
			for (int i = 0; i < itemCount; i++)
			{
	        	JSONObject jsonObject = (JSONObject) JArray.get(i);
	        	// Null entries are dropped, so the page count can be smaller than the input.
	        	// Example: 3 entries with one null give itemCount 2.
	        	if (jsonObject != null)
				{
	        		String id = jsonObject.getAsString(PbSTEPDefine.STEP_XXID);
	            	alldata = new JSONObject();//位置不能定在for外，必须定在for内，因为后面会累加数据到dataArray里
	        		// A shallow clone gives the dialog its own top-level map for each notice,
	        		// separate from the caller's objects.
	        		alldata = (JSONObject) jsonObject.clone();
	        		dataArray.add(alldata);
				}
			}
    	}
    	else
    	{
    		// A null input leaves no data: itemCount stays -1 and itemIndex stays -1.
    		dataArray = JArray;//原样保存这些数据。
    	}
		// Any new data restarts paging at the first item, or at -1 when the array is empty.
		itemIndex = -1;
		itemCount = -1;
		lastReached = false;
		if (dataArray != null)
		{
	    	itemCount = dataArray.size();
	    	if (itemCount > 0)
	    	{
	    		itemIndex = 0;
	    	}
		}
		return this;
    }

    public void show() {
    	if (null == context)
		{
			return;
		}
    	// For an Activity context that is finishing or destroyed, neither the refresh nor the show
    	// happens.
    	if (context instanceof Activity)
    	{
    		if (isContextAlive())
    		{
    	    	refresh();
    		}
			else
			{
				return;
			}
    	}
    	else
    	{
    		refresh();
    	}
    	
    	// With no items the views are refreshed but the dialog itself stays hidden.
    	if (itemIndex < 0 || itemCount <= 0)
    	{
    		return;//没有数据需要显示
    	}
		dialog.show();
    }

}
