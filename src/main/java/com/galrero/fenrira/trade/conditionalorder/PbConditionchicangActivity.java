/*
 * Hosts a position-picking fragment under a themed header and returns the outcome to the starting
 * activity as an activity result. The back button finishes with RESULT_CANCELED and no data, while
 * setResult(PbFutureOption) finishes with RESULT_OK and the chosen option. onPreCreated sets the
 * layout before initView looks up the header views and before loadFragment fills R.id.framelayout.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbConditionchicangActivity extends PbBaseActivity implements View.OnClickListener {
	public static final int	CHOOSE_CHI_CHANG		= 1522;

	/**
	 * Extra key under which setResult(PbFutureOption) stores the chosen option in the result
	 * intent.
	 */
	public static final String	RETURN_FUTURE	= "RETURN_CHOOSEN";

	private ImageView backButton;
	private TextView titleView;

	private void initData() {
	}

	private void initView() {
		backButton = findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		titleView = findViewById(R.id.tv_public_head_middle_name);
		titleView.setText("持仓");
		titleView.setVisibility(View.VISIBLE);

		View headLayout = findViewById(R.id.ind_condition_chicang_head);
		// Only the header is themed here; the fragment's content is not touched.
		PbThemeManager.getInstance().setBackgroundColor(headLayout, "c_2_1");
	}

	public void loadFragment() {
		PbConditionChicangFragment fragment = new PbConditionChicangFragment();
		turnToFragment(mCurrentFragment, fragment, R.id.framelayout, null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == backButton.getId()) {
			setResult(RESULT_CANCELED,null);
			finish();
		}
	}

	/**
	 * 选择持仓后返回，携带所选 FutureOption
	 * @param futureOption
	 */
	public void setResult(PbFutureOption futureOption  ) {
		// Finishes right after setting the result, so a single call both delivers the option and
		// closes the picker.
		Intent intent = new Intent();
		intent.putExtra(RETURN_FUTURE, futureOption);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_con_order_chicang_activity);

		initData();
		initView();
		loadFragment();
	}
}
