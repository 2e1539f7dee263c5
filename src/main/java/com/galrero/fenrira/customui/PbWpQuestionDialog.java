/*
 * Shows a second-step verification dialog where the user picks one of the supplied security
 * questions, types an answer and sends a check request through PbJYDataManager. Callers construct
 * it with the question array, call builder() to inflate the layout and create the Dialog,
 * optionally chain setCancelable or setCanceledOnTouchOutside, and then call show(). Each question
 * is a JSONObject whose "7069" field is displayed, and whose "7067" and "7068" fields are sent
 * with the answer. The chosen question is tracked in selectedIndex, which the inner WTAdapter
 * reads to highlight a row and writes when a row is tapped.
 */
package com.galrero.fenrira.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbWpQuestionDialog implements View.OnClickListener {

	private Dialog dialog;
	private DisplayMetrics screenMetrics;
	
	private TextView titleView;
	private ImageView backIcon;
	
	private EditText answerEdit;
	private Button verifyButton;
	private LinearLayout questionLayout;
	private TextView questionView;
	
	private PopupWindow dropdownWindow;
	private ListView optionListView;
	
	private Context context;
	/**
	 * Index into questionList of the question that will be verified. It starts at 0, so the first
	 * question is used unless the user picks another one from the dropdown.
	 */
	private int selectedIndex;
	
	/**
	 * These three ids are passed unchanged to Request_CheckDA along with the answer.
	 */
	public int ownerPageId;
	public int cid;
	public int recvPageId;
	/**
	 * Filled from the "7067" and "7068" fields of the selected question when verify is tapped, not
	 * at construction.
	 */
	private String questionCodeA;
	private String questionCodeB;
	
	private String questionText;
	private String answerText;

	/**
	 * Stays null when the constructor receives a null or empty array. initViews checks for this
	 * before reading the list.
	 */
	private JSONArray questionList;

	public PbWpQuestionDialog(
			Context context, 
			int cid, 
			int ownerPageId, 
			int recvPageId, 
			JSONArray arrQuestion) {

		this.selectedIndex = 0;
		this.dropdownWindow = null;
	
		this.questionCodeA = "";
		this.questionCodeB = "";
		
		this.questionText = "";
		this.answerText = "";
		this.questionList = null;
		
		this.cid = cid;
		this.ownerPageId = ownerPageId;
		this.recvPageId = recvPageId;
		this.context = context;
		// Only a non-empty array is kept. Otherwise questionList stays null and the question text
		// stays as the layout defines it.
		if(arrQuestion!=null&&!arrQuestion.isEmpty()){
			this.questionList = arrQuestion;
		}
	}
	
	/**
	 * Looks up the header, question and answer widgets in the inflated layout and routes their
	 * clicks to this object. It also decides whether the question text acts as a dropdown trigger.
	 */
	private void initViews(View view) {

		titleView = (TextView) view.findViewById(R.id.tv_public_head_middle_name);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("二次认证");
		
		backIcon = (ImageView) view.findViewById(R.id.img_public_head_left_back);
		backIcon.setVisibility(View.VISIBLE);
		backIcon.setOnClickListener(this);
		
		applyTheme(view);

		questionView = (TextView) view.findViewById(R.id.tv_question);
		// Shows the first question by default, which matches the initial selectedIndex of 0.
		if (questionList != null && questionList.size() > 0) {
			String question = ((JSONObject)questionList.get(0)).getAsString("7069");
			questionView.setText(question);
		}
		
		answerEdit = (EditText) view.findViewById(R.id.edit_answer);
		verifyButton = (Button) view.findViewById(R.id.btn_qa_verify_down);
		verifyButton.setOnClickListener(this);
		questionLayout = (LinearLayout) view.findViewById(R.id.ll_question);

		// The arrow drawable gets explicit bounds because setCompoundDrawables, unlike its
		// WithIntrinsicBounds variant, uses the bounds already set on the drawable.
		Drawable drawable = context.getResources().getDrawable(R.drawable.pb_trade_login_more);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// The arrow and a click listener are added only when there are two or more questions. With
		// a single question there is nothing to choose, so the text is made non-clickable.
		if (questionList != null && questionList.size() > 1) {
			questionView.setCompoundDrawables(null, null, drawable, null);
			questionView.setOnClickListener(this);
		} else {
			questionView.setCompoundDrawables(null, null, null, null);
			questionView.setClickable(false);
		}
	}

	/**
	 * Colors the root, header, field labels, dividers and buttons from theme color ids through
	 * PbThemeManager. Each view is found by resource id inside the given root.
	 */
	private void applyTheme(View view) {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,
				R.id.ll_wp_question_root,
				"c_4_2");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,
				R.id.ind_wp_question_title,
				"c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,
				R.id.tv_public_head_middle_name,
				"c_1_4");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,
				R.id.tv_notice,
				"c_1_6");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,
				R.id.line_top,
				"c_4_12");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,
				R.id.ll_question,
				"c_4_15");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,
				R.id.tv_question_field,
				"c_1_7");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,
				R.id.tv_question,
				"c_1_6");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,
				R.id.line_bottom,
				"c_4_12");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,
				R.id.ll_answer,
				"c_4_15");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,
				R.id.tv_answer_field,
				"c_1_7");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,
				R.id.edit_answer,
				"c_1_6");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,
				R.id.btn_register_hqyzm,
				"c_1_5");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,
				R.id.btn_register_hqyzm,
				"c_4_7");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,
				R.id.line_answer_bottom,
				"c_4_12");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view,
				R.id.btn_qa_verify_down,
				"c_1_5");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view,
				R.id.btn_qa_verify_down,
				"c_6_3");
	}

	/**
	 * Builds the question picker on the first tap and reuses it afterwards: a focusable popup as
	 * wide as the screen, listing the "7069" text of every question. It is reached only when
	 * questionList has at least two entries, because only then is the click listener set.
	 */
	private void createDropdownWindow() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.pb_trade_login_popwindow, null);
		screenMetrics = PbViewTools.getScreenSize(context);
		dropdownWindow = new PopupWindow(contentView, screenMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
		dropdownWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3")));
		dropdownWindow.setFocusable(true);
		
		optionListView = (ListView) contentView.findViewById(R.id.lv_trade_login_popwindow);
		ArrayList<String> questiongArray = new ArrayList<String>();
		for (int i=0; i<questionList.size(); i++) {
			String question = ((JSONObject)questionList.get(i)).getAsString("7069");
			questiongArray.add(question);
		}
		WTAdapter wtAdapter = new WTAdapter(context, questiongArray);
		optionListView.setAdapter(wtAdapter);
	}
	
	/**
	 * Runs on the worker thread started by onVerifyClicked. It sends the stored ids, the selected
	 * question's two codes and the typed answer.
	 */
	private void requestCheckDA() {
		PbJYDataManager.getInstance().Request_CheckDA(cid,
				ownerPageId,
				recvPageId,
				questionCodeA,
				questionCodeB,
				answerText);
	}
	
	/**
	 * Modal notice with one confirm button whose click handler is empty. Both cancel paths are
	 * turned off.
	 */
	private void showAlert(String msg) {
		new PbAlertDialog(context).builder()
		.setTitle("提示")
		.setMsg(msg)
		.setCancelable(false)
		.setCanceledOnTouchOutside(false)
		.setPositiveButton("确认", new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
				}
			})
			.show();
	}

	/**
	 * Must run before show(), setCancelable or setCanceledOnTouchOutside, because those use the
	 * Dialog created here. Returns this so calls can be chained.
	 */
	public PbWpQuestionDialog builder() {

		View view = LayoutInflater.from(context).inflate(R.layout.pb_wp_question_dialog, null);

		initViews(view);

		dialog = new Dialog(context, R.style.EditDialogStyle);
		dialog.setContentView(view);

		return this;
	}
	
	/**
	 * Does nothing when builder() has not run or the dialog is already hidden.
	 */
	public void dismiss() {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public boolean isShowing() {
		return dialog == null ? false : dialog.isShowing();
	}

	public PbWpQuestionDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public PbWpQuestionDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		if(dialog != null) {
			dialog.setOnDismissListener(listener);
		}
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id: the verify button, the back arrow, or the question text.
		int viewId = v.getId();
		if (viewId == R.id.btn_qa_verify_down) {
			onVerifyClicked();
		} else if (viewId == R.id.img_public_head_left_back) {
			dismiss();
		} else if (viewId == questionView.getId()) {
			// A tap while the list is already open is ignored rather than showing the list again.
			if (dropdownWindow != null && dropdownWindow.isShowing()){
				return;
			}
			
			if (dropdownWindow == null) {
				createDropdownWindow();
			}
			// Anchored below the question row, so the list drops down from it.
			dropdownWindow.showAsDropDown(questionLayout);
		}
	}

	/**
	 * Reads the answer and the selected question's three fields. An empty question or answer is
	 * rejected with an alert; otherwise the check request is started.
	 */
	private void onVerifyClicked() {
		this.answerText = answerEdit.getText().toString();

		this.questionText = ((JSONObject)questionList.get(selectedIndex)).getAsString("7069");
		this.questionCodeA = ((JSONObject)questionList.get(selectedIndex)).getAsString("7067");
		this.questionCodeB = ((JSONObject)questionList.get(selectedIndex)).getAsString("7068");

		// Example: with two questions where the user tapped row 1, selectedIndex is 1, so the
		// codes of the second object are used. A blank answer stops here with the alert.
		if (TextUtils.isEmpty(questionText) || TextUtils.isEmpty(answerText)) {
			showAlert("问题答案不能为空，请重新输入！");
			return;
		}
		
		// A negative cid skips the request without any message, even after validation has passed.
		if (cid >= 0) {
			// The request is issued off the main thread, and nothing in this class receives its
			// reply.
			new Thread( () -> requestCheckDA()).start();
		}	
	}

	/**
	 * Adapter for the dropdown list. Being non-static, it reads and writes the dialog's
	 * selectedIndex, questionView and dropdownWindow.
	 */
	public class WTAdapter extends BaseAdapter {

		private Context context;

		private ArrayList<String> items;

		private TextView nameView;
		private ImageView checkIcon;

		public WTAdapter(Context c, ArrayList<String> items) {
			this.context = c;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every position and convertView is ignored. Each row
			// therefore starts from the layout's own colors and icon state before the selected row
			// is highlighted.
			View ll = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);
			RelativeLayout rlItem = (RelativeLayout) ll.findViewById(R.id.rl_login_pop_item);
			nameView = (TextView) ll.findViewById(R.id.tv_login_pop_item_name);
			checkIcon = (ImageView) ll.findViewById(R.id.iv_login_pop_item_check);

			nameView.setText(items.get(position));
			nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			// The row that matches selectedIndex gets the highlight color and a visible check
			// icon.
			if (position == selectedIndex) {
				nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
				checkIcon.setVisibility(View.VISIBLE);
			}

			rlItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a row records it as the selection and copies its text into the
					// question view. The codes themselves are read from questionList only when
					// verify is tapped.
					selectedIndex = position;
					questionView.setText(WTAdapter.this.items.get(position));
					if (dropdownWindow != null) {
						dropdownWindow.dismiss();
					}
				}
			});

			View bottomLine = ll.findViewById(R.id.line_pop_bottom);
			bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));

			ll.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

			return ll;
		}

	}

}
