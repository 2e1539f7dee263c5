/*
 * Shows a full-width popup that lists trade account strings and reports the tapped row's position
 * to a registered AccountClickListener. While the popup is shown, the host activity's window is
 * dimmed to half opacity, and dismiss restores full opacity. Rows are drawn by the inner adapter
 * over the same list passed to the constructor, and clicks do nothing until setmListener has
 * supplied a listener.
 */
package com.galrero.fenrira.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbTradeAccountWindow extends PopupWindow implements View.OnClickListener, PbOnThemeChangedListener
{
	private Context context;
	private View contentView;
	private PbLinearlayout rootLayout;
	private ListView accountListView;
	private PbTradeLogAdapter adapter;
	private ArrayList<String> accounts;

	private AccountClickListener listener;

	public interface AccountClickListener
	{
		public void accountClicked(int pos);
	}

	public PbTradeAccountWindow(Context context, ArrayList<String> tradeAccountList)
	{
		super(context);
		this.context = context;

		// The list is held by reference and shared with the adapter, so later changes to it appear
		// after notifyDataSetChanged.
		this.accounts=tradeAccountList;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pb_trade_account_dialog, null);
		setContentView(contentView);
		// 设置弹出窗口的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口可获取焦点
		this.setFocusable(true);
		// 设置弹出窗口的动画效果
		this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗口的背景
		this.setBackgroundDrawable(dw);

		// Lets the window resize when the soft keyboard opens instead of being covered by it.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		rootLayout = (PbLinearlayout) contentView.findViewById(R.id.ll_root_view);
		rootLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(20, 0, "c_22_4", "c_22_4"));

		accountListView = (ListView) contentView.findViewById(R.id.ll_account_list);
		adapter = new PbTradeLogAdapter(this.context, accounts);
		accountListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The context must be an Activity, because it is cast to one to change its window's alpha; a
	 * null context skips the change.
	 */
	private void setWindowAlpha(float bgAlpha)
	{

		if (context == null)
			return;
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((Activity) context).getWindow().setAttributes(lp);
	}

	@Override
	public void dismiss()
	{
		// Opacity is restored before the popup closes so the host screen is not left dimmed.
		setWindowAlpha(1.0f);
		super.dismiss();
	}

	public void setmListener(AccountClickListener mListener)
	{
		this.listener = mListener;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y)
	{
		// A call made while the popup is already showing returns early, so the popup is not shown
		// twice and the dimming is applied only once.
		if (isShowing())
		{
			return;
		}
		super.showAtLocation(parent, gravity, x, y);
		// The host window is dimmed to 0.5 only after the popup has been shown.
		setWindowAlpha(0.5f);
	}

	@Override
	public void onClick(View v) {
		
	}
	// 交易账号列表的适配器
	public class PbTradeLogAdapter extends BaseAdapter
	{
		private ArrayList<String> accounts;
		private Context context;

        public PbTradeLogAdapter(Context context, ArrayList<String> mAccountList)
        {
        	this.context = context;
        	this.accounts = mAccountList;
        }

        public int getCount()
        {
            return accounts.size();
        }

        public Object getItem(int item)
        {
            return accounts.get(item);
        }

        public long getItemId(int id)
        {
            return id;
        }

        // 创建View方法
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view;
            ViewHolder holder;
    		final ViewHolder rowHolder;
            // A new row is inflated only when no recycled view is offered; the looked-up child
            // views are stored in a ViewHolder tag so recycled rows skip findViewById.
            if (convertView == null)
            {

    			synchronized (this)
    			{
    				holder = new ViewHolder();
    				view = LayoutInflater.from(context).inflate(R.layout.pb_trade_account_listview_item, null);
    				holder.rowLayout = (PbLinearlayout) view.findViewById(R.id.ll_account);
    				holder.checkBox = (CheckBox) view.findViewById(R.id.account_checkbox);
    				holder.accountText = (TextView) view.findViewById(R.id.tv_account);
    				view.setTag(holder);
    			}

    		} else
    		{
    			view = convertView;
    			holder = (ViewHolder) view.getTag();
    		}
            
            String account = accounts.get(position);
			// A null or empty account shows as a blank label.
			if (account == null || account.length() == 0)
			{
				holder.accountText.setText("");
			} else
			{
				holder.accountText.setText(account);
			}
			
			// Every bind clears the check box, so a recycled row never shows a check left over
			// from another position.
			holder.checkBox.setChecked(false) ;
			
			rowHolder = holder ;
			// Listeners are replaced on each bind so they report this row's current position
			// rather than the position the recycled view showed before.
			holder.rowLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						// A row tap ticks the box before notifying, and only when a listener is
						// set; a tap on the box itself is toggled by the CheckBox and only
						// notifies.
						rowHolder.checkBox.setChecked(true) ;
						listener.accountClicked(position);
					}
				}
			});
			
			holder.checkBox.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						listener.accountClicked(position);
					}
				}
			});

			// The background colour is reapplied on every bind from the theme id "c_4_15".
			view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
            return view;
        }
	}
	
	public static class ViewHolder
	{
		public PbLinearlayout rowLayout;
		public CheckBox checkBox;
		public TextView accountText;
	}

	@Override
	public void onThemeChanged() {
		
	}
}
