/*
 * Shows an editable screen of four preset order counts and stores them as integer preferences,
 * with a separate key family for each instrument-type code. onPreCreated reads the "HyType" and
 * "Unit" extras, inflates the layout, binds the views and then loads the stored counts into the
 * four fields. Each read and save method turns the same type code into its own key suffix, so the
 * read and save for one slot must use the same key. Both exits, the on-screen back image and the
 * hardware back key, run saveCount before the screen closes.
 */
package com.galrero.fenrira.trade;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;

public class PbTradeKeyBoradSettingActivity extends PbBaseActivity implements View.OnClickListener {

	private ImageView m_BtBack;
	private EditText m_etCount1;
	private EditText m_etCount2;
	private TextView m_tvCount1;
	private TextView m_tvCount2;
	private EditText m_etCount3;
	private EditText m_etCount4;
	private TextView m_tvCount3;
	private TextView m_tvCount4;
	/**
	 * onPreCreated always overwrites this with the "Unit" extra before any label is set, so the
	 * labels show what the caller passed.
	 */
	private String   m_unit = "张";
	/**
	 * Type code that picks the key family in every read and save method; it is set to "8" when the
	 * extra is absent. A code other than "6" to "10" makes the reads return their local defaults
	 * and the saves write nothing.
	 */
	private String hyType;

	/**
	 * Must run after initCountEditViews, because it writes into the EditText fields bound there,
	 * and after hyType is set, because each read method branches on it.
	 */
	private void initData() {
		String count1Str = PbSTD.IntToString(readFirstCount());
		String count2Str = PbSTD.IntToString(readSecondCount());
		String count3Str = PbSTD.IntToString(readThirdCount());
		String count4Str = PbSTD.IntToString(readFourthCount());
		m_etCount1.setText(count1Str);
		m_etCount2.setText(count2Str);
		m_etCount3.setText(count3Str);
		m_etCount4.setText(count4Str);
		// Places each cursor after the loaded digits, so typing appends to the stored value
		// instead of inserting before it.
		m_etCount1.setSelection(count1Str.length());
		m_etCount2.setSelection(count2Str.length());
		m_etCount3.setSelection(count3Str.length());
		m_etCount4.setSelection(count4Str.length());
	}

	private void initView() {
		initTitleBar();
		initCountEditViews();
	}

	/**
	 * Returns 5 unless the type is known, in which case the stored value is used, falling back to
	 * 5. For example, type "6" reads "set_count1_qq" and type "8" reads the unsuffixed
	 * "set_count1".
	 */
	private int readFirstCount() {
		int firstCount = 5;
		if (hyType.equalsIgnoreCase("8")) {
			firstCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count1", 5);
		} else if (hyType.equalsIgnoreCase("6")) {
			firstCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count1_qq", 5);
		} else if (hyType.equalsIgnoreCase("7")) {
			firstCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count1_gjs", 5);
		} else if (hyType.equalsIgnoreCase("10")) {
			firstCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count1_xh", 5);
		} else if (hyType.equalsIgnoreCase("9")) {
			firstCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count1_wp", 5);
		}
		return firstCount;
	}

	private int readSecondCount() {
		int secondCount = 10;
		if (hyType.equalsIgnoreCase("8")) {
			secondCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count2", 10);
		} else if (hyType.equalsIgnoreCase("6")) {
			secondCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count2_qq", 10);
		} else if (hyType.equalsIgnoreCase("7")) {
			secondCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count2_gjs", 10);
		} else if (hyType.equalsIgnoreCase("10")) {
			secondCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count2_xh", 10);
		} else if (hyType.equalsIgnoreCase("9")) {
			// For type "9" the fallback given to the store is 5, not 10, so an unsaved second
			// count shows as 5 for this type only.
			secondCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count2_wp", 5);
		}
		return secondCount;
	}

	private int readThirdCount() {
		int thirdCount = 15;
		if (hyType.equalsIgnoreCase("8")) {
			thirdCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count3", 15);
		} else if (hyType.equalsIgnoreCase("6")) {
			thirdCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count3_qq", 15);
		} else if (hyType.equalsIgnoreCase("7")) {
			thirdCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count3_gjs", 15);
		} else if (hyType.equalsIgnoreCase("10")) {
			thirdCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count3_xh", 15);
		} else if (hyType.equalsIgnoreCase("9")) {
			// As in the second slot, type "9" falls back to 5 here instead of 15.
			thirdCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count3_wp", 5);
		}
		return thirdCount;
	}

	private int readFourthCount() {
		int fourthCount = 20;
		if (hyType.equalsIgnoreCase("8")) {
			fourthCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count4", 20);
		} else if (hyType.equalsIgnoreCase("6")) {
			fourthCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count4_qq", 20);
		} else if (hyType.equalsIgnoreCase("7")) {
			fourthCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count4_gjs", 20);
		} else if (hyType.equalsIgnoreCase("10")) {
			fourthCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count4_xh", 20);
		} else if (hyType.equalsIgnoreCase("9")) {
			// Type "9" again falls back to 5 instead of the 20 used elsewhere.
			fourthCount = PbPreferenceEngine.getInstance().getInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count4_wp", 5);
		}
		return fourthCount;
	}

	/**
	 * Binds the four input fields and their unit labels; every label gets the same unit text.
	 */
	private void initCountEditViews() {
		m_etCount1 = (EditText) findViewById(R.id.et_count_first);
		m_etCount2 = (EditText) findViewById(R.id.et_count_second);
		m_etCount3 = (EditText) findViewById(R.id.et_count_third);
		m_etCount4 = (EditText) findViewById(R.id.et_count_fourth);
		m_tvCount1 = (TextView) findViewById(R.id.tv_count_first);
		m_tvCount2 = (TextView) findViewById(R.id.tv_count_second);
		m_tvCount3 = (TextView) findViewById(R.id.tv_count_third);
		m_tvCount4 = (TextView) findViewById(R.id.tv_count_fourth);
		m_tvCount1.setText(m_unit);
		m_tvCount2.setText(m_unit);
		m_tvCount3.setText(m_unit);
		m_tvCount4.setText(m_unit);
	}

	/**
	 * Shows the back image, routes its taps to onClick, and shows the shared header title with the
	 * settings string.
	 */
	private void initTitleBar() {
		m_BtBack = (ImageView) findViewById(R.id.img_public_head_left_back);
		m_BtBack.setVisibility(View.VISIBLE);
		m_BtBack.setOnClickListener(this);

		TextView  tv_Title = (TextView) findViewById(R.id.tv_public_head_middle_name);
		tv_Title.setVisibility(View.VISIBLE);
		tv_Title.setText(getResources().getString(R.string.IDS_SheZhi));
	}

	/**
	 * Parses the first field and writes it under the key that readFirstCount uses for the same
	 * type, so the next visit shows it again.
	 */
	private void saveFirstCount() {
		int tmp_count = PbSTD.StringToInt(m_etCount1.getText().toString());
		// A value that parses to zero or less is replaced by the slot default. For example, "0"
		// typed with type "6" stores 5 under "set_count1_qq".
		if (tmp_count <= 0)
			tmp_count = 5;
		if (hyType.equalsIgnoreCase("8")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count1", tmp_count);
		} else if (hyType.equalsIgnoreCase("6")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count1_qq", tmp_count);
		} else if (hyType.equalsIgnoreCase("7")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count1_gjs", tmp_count);
		} else if (hyType.equalsIgnoreCase("10")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count1_xh", tmp_count);
		} else if (hyType.equalsIgnoreCase("9")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count1_wp", tmp_count);
		}
	}

	private void saveSecondCount() {
		int tmp_count = PbSTD.StringToInt(m_etCount2.getText().toString());
		// Non-positive input becomes 10, even for type "9", whose read fallback is 5.
		if (tmp_count <= 0)
			tmp_count = 10;
		if (hyType.equalsIgnoreCase("8")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count2", tmp_count);
		} else if (hyType.equalsIgnoreCase("6")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count2_qq", tmp_count);
		} else if (hyType.equalsIgnoreCase("7")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count2_gjs", tmp_count);
		} else if (hyType.equalsIgnoreCase("10")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count2_xh", tmp_count);
		} else if (hyType.equalsIgnoreCase("9")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count2_wp", tmp_count);
		}
	}

	private void saveThirdCount() {
		int tmp_count = PbSTD.StringToInt(m_etCount3.getText().toString());
		if (tmp_count <= 0)
			tmp_count = 15;
		if (hyType.equalsIgnoreCase("8")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count3", tmp_count);
		} else if (hyType.equalsIgnoreCase("6")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count3_qq", tmp_count);
		} else if (hyType.equalsIgnoreCase("7")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count3_gjs", tmp_count);
		} else if (hyType.equalsIgnoreCase("10")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count3_xh", tmp_count);
		} else if (hyType.equalsIgnoreCase("9")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count3_wp", tmp_count);
		}
	}

	private void saveFourthCount() {
		int tmp_count = PbSTD.StringToInt(m_etCount4.getText().toString());
		if (tmp_count <= 0)
			tmp_count = 20;
		if (hyType.equalsIgnoreCase("8")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count4", tmp_count);
		} else if (hyType.equalsIgnoreCase("6")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count4_qq", tmp_count);
		} else if (hyType.equalsIgnoreCase("7")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count4_gjs", tmp_count);
		} else if (hyType.equalsIgnoreCase("10")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count4_xh", tmp_count);
		} else if (hyType.equalsIgnoreCase("9")) {
			PbPreferenceEngine.getInstance().saveInt(
					PbGlobalData.getInstance().getAppPreferenceName(),
					"set_count4_wp", tmp_count);
		}
	}

	/**
	 * Saves all four slots on their own; each slot falls back to its default without affecting the
	 * others.
	 */
	private void saveCount() {
		saveFirstCount();
		saveSecondCount();
		saveThirdCount();
		saveFourthCount();
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener, so only it saves and then
		// finishes.
		if (v.getId() == m_BtBack.getId()) {
			saveCount();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Saves before passing the key to the base class, so leaving by the hardware key keeps the
		// edits just like the back image.
		case KeyEvent.KEYCODE_BACK:
			saveCount();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		// Both extras must be read before the views are built: hyType drives the reads in initData
		// and m_unit fills the labels in initCountEditViews.
		hyType = getIntent().getStringExtra("HyType");
		m_unit = getIntent().getStringExtra("Unit");
		if (hyType == null) {
			hyType = "8";
		}
		// The layout must be inflated before initView looks up the views, and initView must come
		// before initData fills them.
		setContentView(R.layout.pb_order_fixed_count_setting_activity);
		initView();
		initData();
	}
}
