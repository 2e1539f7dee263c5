/*
 * Backs a list of logged-in trading accounts. Each row shows the trade server name, an
 * account-type label, the account text as returned by PbTradeDetailUtils.secrityAccount, and a
 * login-type label with a matching background color, plus a check box and two buttons. The checked
 * row is kept as an index in selectedPosition, where -1 means no row is checked. Callers set it
 * through setSelection, and either button's listener clears it when that row's button is clicked.
 * The buttons do not act here: each listener posts a message to the supplied Handler with the row
 * index in arg1, and the handler's owner decides what happens.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

public class PbAlreadyLoginAccountAdapter extends BaseAdapter {

	private Context context;
	private List<PbUser> accountList;
	private Handler handler;
	/**
	 * Index of the checked row. It starts at -1 (no row checked), and both button listeners reset
	 * it to -1.
	 */
	private int selectedPosition = -1;
	/**
	 * Captured once at construction, so the back-to-index visibility reflects whether a main
	 * activity existed then, not now.
	 */
	private boolean noMainActivity;
	/**
	 * Only the four-argument constructor sets this. Together with noMainActivity it decides
	 * whether the back-to-index button is shown.
	 */
	private boolean fromHqDetail = false;

	/**
	 * This form leaves fromHqDetail false, so its rows never show the back-to-index button.
	 */
	public PbAlreadyLoginAccountAdapter(List<PbUser> userList, Context context, Handler handler) {
		accountList = userList;
		this.context = context;
		this.handler = handler;
		noMainActivity = (PbActivityStack.getInstance().getMainActivity() == null);
	}

	public PbAlreadyLoginAccountAdapter(List<PbUser> userList, Context context, Handler handler, boolean fromHqDetail){
		accountList = userList;
		this.context = context;
		this.handler = handler;
		this.fromHqDetail = fromHqDetail;
		noMainActivity = (PbActivityStack.getInstance().getMainActivity() == null);
	}

	@Override
	public int getCount() {
		return accountList.size();
	}

	@Override
	public PbUser getItem(int position) {
		return accountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the adapter's own list reference. Changes made through it change what getCount and
	 * getView report, but nothing redraws until the adapter is notified.
	 */
	public List<PbUser> getList(){
		return accountList;
	}

	public int getSelectionPosition(){
		return this.selectedPosition;
	}

	/**
	 * 设置当前选中项
	 * @param pos
	 */
	public void setSelection(int pos){
		// Only stores the index; check boxes change on the next getView pass. An index outside the
		// list leaves no row checked.
		this.selectedPosition = pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder qrViewHolder;
		// A recycled row reuses the holder kept in its tag, so findViewById runs once per inflated
		// row. Every view must therefore be set again below, or it shows the previous row's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pb_trade_login_alreay_account_listview_item, null);
			qrViewHolder = new ViewHolder();
			qrViewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.llayout_login_already_item);
			qrViewHolder.tradeServerView = (TextView) convertView.findViewById(R.id.tv_already_login_quanshang);
			qrViewHolder.accountTypeView = (TextView) convertView.findViewById(R.id.tv_already_login_account_type);
			qrViewHolder.accountView = (TextView) convertView.findViewById(R.id.tv_already_login_account);
			qrViewHolder.loginTypeView = (TextView) convertView.findViewById(R.id.tv_already_login_type);
			qrViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_alreay_login_account_choose);
			qrViewHolder.backToIndexButton = (Button) convertView.findViewById(R.id.btn_already_acc_back_to_index);
			qrViewHolder.logoutButton = (Button) convertView.findViewById(R.id.btn_already_acc_logout);
			convertView.setTag(qrViewHolder);
		} else {
			qrViewHolder = (ViewHolder) convertView.getTag();
		}

		// loginType and accountType must be non-null, since equals is called on them.
		PbUser userInfo = accountList.get(position);
		String tradeServer = userInfo.getTradeServerName();
		String accountType = userInfo.getAccountType();
		String account = userInfo.getAccount();
		String loginType = userInfo.getLoginType();
		qrViewHolder.tradeServerView.setText(tradeServer);
		String type = accountTypeLabel(accountType);
		qrViewHolder.accountTypeView.setText(type);
		qrViewHolder.accountView.setText(PbTradeDetailUtils.secrityAccount(account));
		// A login type outside the seven codes below leaves the label empty and skips
		// setBackgroundColor, so the row keeps whatever background it already had. Codes "9" and
		// "5" share the c_8_11 color.
		String typeLabel = "";
		if(loginType.equals("0")){
			typeLabel = context.getResources().getString(R.string.IDS_Login_ZQ);
			qrViewHolder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_6"));
		}else if(loginType.equals("6")){
			typeLabel = context.getResources().getString(R.string.IDS_Login_QQ);
			qrViewHolder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_7"));
		}else if(loginType.equals("8")){
			typeLabel = context.getResources().getString(R.string.IDS_Login_QH);
			qrViewHolder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_8"));
		}else if(loginType.equals("9")){
			typeLabel = context.getResources().getString(R.string.IDS_Login_WP);
			qrViewHolder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_11"));
		}else if(loginType.equals("7")){
			typeLabel = context.getResources().getString(R.string.IDS_Login_HJ);
			qrViewHolder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_9"));
		}else if(loginType.equals("5")){
			typeLabel = context.getResources().getString(R.string.IDS_Login_XY);
			qrViewHolder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_11"));
		}else if(loginType.equals("10")){
			typeLabel = context.getResources().getString(R.string.IDS_Login_XH);
			qrViewHolder.itemLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_10"));
		}

		qrViewHolder.loginTypeView.setText(typeLabel);
		// Recomputed on every bind so a recycled row does not keep another row's check.
		if( selectedPosition == position )
			qrViewHolder.checkBox.setChecked(true);
		else
			qrViewHolder.checkBox.setChecked(false);

		// 显示“返回首页”
		if(fromHqDetail && !noMainActivity){
			qrViewHolder.backToIndexButton.setVisibility(View.VISIBLE);
		}
		else{
			qrViewHolder.backToIndexButton.setVisibility(View.GONE);
		}

		// 按钮事件
		qrViewHolder.backToIndexButton.setOnClickListener(new OnAccInfoClickListener(position));
		qrViewHolder.logoutButton.setOnClickListener(new OnLogoutClickListener(position));

		qrViewHolder.loginTypeView.setTextColor(PbThemeManager.getInstance().getColorById("c_8_18"));
		qrViewHolder.tradeServerView.setTextColor(PbThemeManager.getInstance().getColorById("c_8_18"));
		qrViewHolder.accountTypeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		qrViewHolder.accountView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		return convertView;
	}

	public void setList(List<PbUser> userlist) {
		this.accountList = userlist;
	}

	/**
	 * Returns a fixed label for the code "0" or "a" and an empty string for any other value. A
	 * null value throws from equals.
	 */
	private String accountTypeLabel(String value){
		String accounTypeLabel = "";
		if(value.equals("0")){
			accounTypeLabel = "资金账号";
		}else if(value.equals("a")){
			accounTypeLabel = "客户号";
		}
		return accounTypeLabel;
	}

	public class ViewHolder {
		public LinearLayout itemLayout;
		public TextView tradeServerView;
		public TextView accountTypeView;
		public TextView accountView;
		public TextView loginTypeView;
		public CheckBox checkBox;
		public Button backToIndexButton;
		public Button logoutButton;
	}

	/**
	 * Captures the row index at bind time and reports it as MSG_ADAPTER_LOGOUT_BUTTON_CLICK. The
	 * account list itself is not changed here.
	 */
	public class OnLogoutClickListener implements View.OnClickListener {
		private int position;

		public OnLogoutClickListener(int pos) {
			this.position = pos;
		}

		public void onClick(View v) {

			// 该账户被注销，当前选中即取消
			if( selectedPosition == position )
				selectedPosition = -1;

			// With no handler, the click only changes selectedPosition. No redraw is requested
			// here, so the check box updates on the next refresh.
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = PbLocalHandleMsg.MSG_ADAPTER_LOGOUT_BUTTON_CLICK;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Same pattern as the logout listener, but reports MSG_ADAPTER_ACCINFO_BUTTON_CLICK with the
	 * row index in arg1.
	 */
	public class OnAccInfoClickListener implements View.OnClickListener{

		private int position;

		public OnAccInfoClickListener(int pos){
			this.position = pos;
		}

		@Override
		public void onClick(View v){

			// 点击的是当前选中项时，取消选中
			if (selectedPosition == position)
				selectedPosition = -1;

			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = PbLocalHandleMsg.MSG_ADAPTER_ACCINFO_BUTTON_CLICK;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		}
	}

}
