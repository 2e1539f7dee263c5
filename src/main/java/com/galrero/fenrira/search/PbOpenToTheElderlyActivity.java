/*
 * Shows a page that turns the app's elder style on or off. onPreCreated sets the layout, then
 * initView looks up the views and makes this activity their click listener. applyElderStyle then
 * fills the views from the current PbThemeManager state, so the page describes the mode active
 * when it opens. A click on the main button flips the mode, shows a toast and closes the page. The
 * back icon only closes the page.
 */
package com.galrero.fenrira.search;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbRoundTextView;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 长辈版
 */
public class PbOpenToTheElderlyActivity extends PbBaseActivity implements View.OnClickListener {

	private PbRelativeLayout rootLayout;
	private PbImageView backButton;
	private ImageView elderlyImage;
	private PbTextView elderlyTitle, elderlyInfo;
	private PbRoundTextView openElderlyButton;

	private void initView() {
		rootLayout = (PbRelativeLayout) findViewById(R.id.rl_bg);
		backButton = (PbImageView) findViewById(R.id.iv_elderly_back);
		backButton.setOnClickListener(this);

		elderlyImage = (ImageView) findViewById(R.id.iv_elderly);
		elderlyTitle = (PbTextView) findViewById(R.id.tv_elderly);
		elderlyInfo = (PbTextView) findViewById(R.id.tv_elderly_info);
		openElderlyButton = (PbRoundTextView) findViewById(R.id.open_elderly_btn);
		openElderlyButton.setOnClickListener(this);

	}

	/**
	 * Chooses one of two fixed presentations from isElderStyle. In elder mode it uses a 246x210
	 * image, text of 36dp title, 25dp info and 22dp button, 6.5dp extra line spacing, and an exit
	 * label. Otherwise it uses 174x150, 28/21/18dp, 3.5dp spacing and an open label.
	 */
	private void applyElderStyle() {
		if (PbThemeManager.getInstance().isElderStyle()){
			elderlyImage.setImageDrawable(getResources().getDrawable(R.drawable.pb_elderly_style));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(246, 210);
			elderlyImage.setLayoutParams(params);
			elderlyTitle.setText(R.string.name_is_elderly_style);
			elderlyTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			elderlyInfo.setText(R.string.is_elderly_style_info);
			elderlyInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			// dip2px turns the extra spacing into pixels for setLineSpacing, and the multiplier of
			// 1.0 keeps the normal line height.
			elderlyInfo.setLineSpacing(PbViewTools.dip2px(this,6.5f), 1.0f);
			openElderlyButton.setText(R.string.exit_the_elderly_style);
			// The button colours swap between modes. Here the background is c_22_4 with c_brand_1
			// text; in normal mode the background is c_brand_1 with c_1_4 text.
			openElderlyButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_22_4"));
			PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.open_elderly_btn, "c_brand_1");
			openElderlyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);

		}else {
			elderlyImage.setImageDrawable(getResources().getDrawable(R.drawable.pb_open_the_elderly_style));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(174, 150);
			elderlyImage.setLayoutParams(params);
			elderlyTitle.setText(R.string.name_elderly_style);
			elderlyTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			elderlyInfo.setText(R.string.not_elderly_style_info);
			elderlyInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
			elderlyInfo.setLineSpacing(PbViewTools.dip2px(this,3.5f), 1.0f);
			openElderlyButton.setText(R.string.open_the_elderly_style);
			openElderlyButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_brand_1"));
			PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.open_elderly_btn, "c_1_4");
			openElderlyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_elderly_back) {
			finish();
		}else if (id == R.id.open_elderly_btn){
			// The state is read at click time and the page finishes right after toggling, so the
			// new style is never redrawn on this page.
			if (PbThemeManager.getInstance().isElderStyle()){
				PbThemeManager.getInstance().closeElderStyle();
				PbToastUtils.showToast("已退出长辈版");
			}else {
				PbThemeManager.getInstance().openElderStyle();
				PbToastUtils.showToast("已开启长辈版");
			}

			finish();

		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.activity_pb_open_to_the_elderly);
		initView();
		applyElderStyle();
	}
}
