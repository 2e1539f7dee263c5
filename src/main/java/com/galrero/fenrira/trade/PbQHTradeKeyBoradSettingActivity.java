/*
 * Screen for editing four preset order quantities and four asset fractions, plus a switch that
 * chooses which group gets first focus, all kept in the app's preference store. onPreCreated reads
 * the HyType extra, inflates the layout, binds views through initView and then fills them through
 * initData. The hyType value picks which set of preference keys the four counts are read from and
 * written to. Asset fractions use one shared set of keys: they are loaded for every type but saved
 * only when hyType is "8". saveAll writes the edits back when the header back arrow is tapped or
 * the hardware back key is pressed, while the toggle flag is written at once on each tap.
 */
package com.galrero.fenrira.trade;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;

public class PbQHTradeKeyBoradSettingActivity extends PbBaseActivity implements View.OnClickListener {

    /**
     * Four quantity fields for count slots one to four; the preference key each slot uses depends
     * on hyType.
     */
    private EditText firstCountEdit;
    private EditText secondCountEdit;
    private EditText thirdCountEdit;
    private EditText fourthCountEdit;

    /**
     * Four fraction fields tied to the shared keys assets_fraction1 to assets_fraction4; all four
     * share inputWatch.
     */
    private EditText firstAssetsEdit;
    private EditText secondAssetsEdit;
    private EditText thirdAssetsEdit;
    private EditText fourthAssetsEdit;

    private ImageView backButton;
    /**
     * Type code from the HyType extra, never null after onPreCreated. It is compared
     * case-insensitively against "8", "6", "7", "10" and "9" to choose the key suffix. Any other
     * value leaves the counts at their defaults and saves no counts.
     */
    private String hyType;

    /**
     * A pair that shows which group gets first focus; their images mirror the
     * order_count_assets_qh flag.
     */
    private ImageView countToggle;
    private ImageView assetsToggle;

    /**
     * One watcher instance serves all four fraction fields, so its state is shared among them.
     */
    public TextWatcher inputWatch = new TextWatcher() {
        private String lastText = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            String txt0 = s.toString();
            if (txt0.length() == 2) {
                int num = Integer.parseInt(txt0);
                if (num >= 10) {
                    lastText = txt0;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Warns when a non-empty entry is outside 2 to 9999, for example "1" or "10000". It
            // only shows a toast and leaves the text as typed.
            if (!TextUtils.isEmpty(s.toString())) {
                int num = Integer.parseInt(s.toString());
                if (num <=1 || num>9999) {
                    toastOnActivity(PbQHTradeKeyBoradSettingActivity.this,"请输入范围在2-9999之间的整数");
                }
            }
        }
    };

    /**
     * Parses the second count field and stores it under the key that matches hyType. A value of
     * zero or less falls back to 10, so an entry of "0" saves 10.
     */
    private void saveCount2() {
        int count2 = PbSTD.StringToInt(secondCountEdit.getText().toString());
        if (count2 <= 0) {
            count2 = 10;
        }
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", count2);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", count2);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", count2);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", count2);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_wp", count2);
        }
    }

    /**
     * Same scheme as saveCount2, for slot three, with a fallback of 15.
     */
    private void saveCount3() {
        int count3 = PbSTD.StringToInt(thirdCountEdit.getText().toString());
        if (count3 <= 0) {
            count3 = 15;
        }
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", count3);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", count3);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", count3);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", count3);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_wp", count3);
        }
    }

    /**
     * Same scheme for slot four, with a fallback of 20.
     */
    private void saveCount4() {
        int count4 = PbSTD.StringToInt(fourthCountEdit.getText().toString());
        if (count4 <= 0) {
            count4 = 20;
        }
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", count4);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", count4);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", count4);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", count4);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_wp", count4);
        }
    }

    /**
     * Writes the focus-order flag under one key shared by all hyType values; true means the count
     * group comes first.
     */
    private void saveCountOrderFlag(boolean isCountFirst) {
        PbPreferenceEngine.getInstance().saveBoolean(
                PbGlobalData.getInstance().getAppPreferenceName(), "order_count_assets_qh", isCountFirst);
    }

    /**
     * Short toast on this activity; the watcher reaches it through toastOnActivity.
     */
    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Bound to this activity when the field is initialised. Both toggle images use it, so
     * onToggleClick tells them apart by view id.
     */
    public View.OnClickListener toggleClickListener = this::onToggleClick;

    /**
     * Reads an int from the app preference file, passing preset to the preference engine as the
     * fallback. It is public and static, so callers need no instance of this screen.
     */
    public static int getAssetsFraction(String fractionName, int preset) {
        return PbPreferenceEngine.getInstance().getInt(
                PbGlobalData.getInstance().getAppPreferenceName(), fractionName,
                preset);
    }

    /**
     * Must run after bindViews, because it writes into the bound fields. Counts come from the keys
     * that match hyType, and fractions come from the shared keys.
     */
    private void initData() {
        String count1 = PbSTD.IntToString(loadCount1());
        String count2 = PbSTD.IntToString(loadCount2());
        String count3 = PbSTD.IntToString(loadCount3());
        String count4 = PbSTD.IntToString(loadCount4());

        firstCountEdit.setText(count1);
        secondCountEdit.setText(count2);
        thirdCountEdit.setText(count3);
        fourthCountEdit.setText(count4);

        // Puts the caret after the text; for "15" it lands at index 2.
        firstCountEdit.setSelection(count1.length());
        secondCountEdit.setSelection(count2.length());
        thirdCountEdit.setSelection(count3.length());
        fourthCountEdit.setSelection(count4.length());

        // Fallbacks are 10, 8, 5 and 3 when nothing is stored yet.
        int rate1 = getAssetsFraction("assets_fraction1", 10);
        int rate2 = getAssetsFraction("assets_fraction2", 8);
        int rate3 = getAssetsFraction("assets_fraction3", 5);
        int rate4 = getAssetsFraction("assets_fraction4", 3);

        // These setText calls run after inputWatch is attached, so stored values pass through the
        // range check too; a stored 1 would raise the toast when the screen opens.
        firstAssetsEdit.setText(String.valueOf(rate1));
        secondAssetsEdit.setText(String.valueOf(rate2));
        thirdAssetsEdit.setText(String.valueOf(rate3));
        fourthAssetsEdit.setText(String.valueOf(rate4));

        firstAssetsEdit.setSelection(String.valueOf(rate1).length());
        secondAssetsEdit.setSelection(String.valueOf(rate2).length());
        thirdAssetsEdit.setSelection(String.valueOf(rate3).length());
        fourthAssetsEdit.setSelection(String.valueOf(rate4).length());
    }

    /**
     * Header first, then the field bindings; initData relies on both having run.
     */
    private void initView() {
        initHeader();
        bindViews();
    }

    /**
     * Static helper the anonymous watcher uses to show a toast on the given activity.
     */
    public static void toastOnActivity(PbQHTradeKeyBoradSettingActivity activity, String str) {
        activity.showToast(str);
    }

    /**
     * Starts from 5 and overwrites it from the key that matches hyType. The first two checks form
     * an else-if and the rest are separate ifs, but because the codes differ, at most one read
     * happens. For hyType "11" no branch matches and 5 is returned.
     */
    private int loadCount1() {
        int count1 = 5;
        if (hyType.equalsIgnoreCase("8")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1", 5);
        } else if (hyType.equalsIgnoreCase("6")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_qq", 5);
        }
        if (hyType.equalsIgnoreCase("7")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_gjs", 5);
        }
        if (hyType.equalsIgnoreCase("10")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_xh", 5);
        }
        if (hyType.equalsIgnoreCase("9")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_wp", 5);
        }
        return count1;
    }

    /**
     * Same pattern for slot two with a default of 10, except that the "9" branch passes 5 as its
     * fallback, so an unset "9" slot shows 5.
     */
    private int loadCount2() {
        int count1 = 10;
        if (hyType.equalsIgnoreCase("8")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2", 10);
        } else if (hyType.equalsIgnoreCase("6")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_qq", 10);
        }
        if (hyType.equalsIgnoreCase("7")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_gjs", 10);
        }
        if (hyType.equalsIgnoreCase("10")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_xh", 10);
        }
        if (hyType.equalsIgnoreCase("9")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_wp", 5);
        }
        return count1;
    }

    /**
     * Slot three: default 15, with the "9" branch falling back to 5.
     */
    private int loadCount3() {
        int count1 = 15;
        if (hyType.equalsIgnoreCase("8")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3", 15);
        } else if (hyType.equalsIgnoreCase("6")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_qq", 15);
        }
        if (hyType.equalsIgnoreCase("7")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_gjs", 15);
        }
        if (hyType.equalsIgnoreCase("10")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_xh", 15);
        }
        if (hyType.equalsIgnoreCase("9")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_wp", 5);
        }
        return count1;
    }

    /**
     * Slot four: default 20, with the "9" branch falling back to 5.
     */
    private int loadCount4() {
        int count1 = 20;
        if (hyType.equalsIgnoreCase("8")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4", 20);
        } else if (hyType.equalsIgnoreCase("6")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_qq", 20);
        }
        if (hyType.equalsIgnoreCase("7")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_gjs", 20);
        }
        if (hyType.equalsIgnoreCase("10")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_xh", 20);
        }
        if (hyType.equalsIgnoreCase("9")) {
            count1 = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_wp", 5);
        }
        return count1;
    }

    /**
     * Focus-order flag shared across types. It defaults to true, so the count group comes first
     * until the user picks the assets toggle.
     */
    private boolean loadCountOrderFlag() {
        return PbPreferenceEngine.getInstance().getBoolean(
                PbGlobalData.getInstance().getAppPreferenceName(), "order_count_assets_qh", true);
    }

    /**
     * The watcher is attached only to the fraction fields, so quantities are not range-checked
     * while typing.
     */
    private void bindViews() {
        firstCountEdit = (EditText) findViewById(R.id.et_count_first);
        secondCountEdit = (EditText) findViewById(R.id.et_count_second);
        thirdCountEdit = (EditText) findViewById(R.id.et_count_third);
        fourthCountEdit = (EditText) findViewById(R.id.et_count_fourth);

        firstAssetsEdit = findViewByIdAutoCast(R.id.et_assets_first);
        secondAssetsEdit = findViewByIdAutoCast(R.id.et_assets_second);
        thirdAssetsEdit = findViewByIdAutoCast(R.id.et_assets_third);
        fourthAssetsEdit = findViewByIdAutoCast(R.id.et_assets_fourth);

        firstAssetsEdit.addTextChangedListener(inputWatch);
        secondAssetsEdit.addTextChangedListener(inputWatch);
        thirdAssetsEdit.addTextChangedListener(inputWatch);
        fourthAssetsEdit.addTextChangedListener(inputWatch);

        // Initial focus follows the stored order flag: the first count field when it is true,
        // otherwise the first fraction field.
        if (loadCountOrderFlag()) {
            firstCountEdit.requestFocus();
        } else {
            firstAssetsEdit.requestFocus();
        }
    }

    /**
     * Shows the back arrow and title, registers this activity as the arrow's click handler, and
     * paints the toggles from the stored flag.
     */
    private void initHeader() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_public_head_middle_name);
        title.setVisibility(View.VISIBLE);
        title.setText(this.getResources().getString(R.string.IDS_SheZhi));

        countToggle = findViewByIdAutoCast(R.id.iv_count_toggle);
        assetsToggle = findViewByIdAutoCast(R.id.iv_assets_toggle);
        countToggle.setOnClickListener(toggleClickListener);
        assetsToggle.setOnClickListener(toggleClickListener);
        if (loadCountOrderFlag()) {
            countToggle.setImageResource(R.drawable.pb_toggle_selected);
            assetsToggle.setImageResource(R.drawable.pb_toggle_unselected);
        } else {
            countToggle.setImageResource(R.drawable.pb_toggle_unselected);
            assetsToggle.setImageResource(R.drawable.pb_toggle_selected);
        }
    }

    /**
     * Marks the tapped toggle selected and the other unselected, then saves the flag at once,
     * apart from saveAll. Tapping the toggle that is already selected just rewrites the same
     * value.
     */
    private void onToggleClick(View v) {
        if (v.getId() == R.id.iv_count_toggle) {
            countToggle.setImageResource(R.drawable.pb_toggle_selected);
            assetsToggle.setImageResource(R.drawable.pb_toggle_unselected);
            saveCountOrderFlag(true);
        } else if (v.getId() == R.id.iv_assets_toggle) {
            countToggle.setImageResource(R.drawable.pb_toggle_unselected);
            assetsToggle.setImageResource(R.drawable.pb_toggle_selected);
            saveCountOrderFlag(false);
        }
    }

    /**
     * Fractions are written only for hyType "8". For any other type, edits in these fields are not
     * stored, though initData still shows the shared values.
     */
    private void saveAssetsFractions() {
        if (hyType.equalsIgnoreCase("8")) {
            saveFraction(firstAssetsEdit,10,"assets_fraction1");
            saveFraction(secondAssetsEdit,8,"assets_fraction2");
            saveFraction(thirdAssetsEdit,5,"assets_fraction3");
            saveFraction(fourthAssetsEdit,3,"assets_fraction4");
        }
    }

    /**
     * Parses the field and stores it under key, using preset when the result is zero or less; for
     * example, "0" in the first fraction field stores 10.
     */
    private void saveFraction(EditText et, int preset, String key) {
        int rate1 = PbSTD.StringToInt(et.getText().toString());
        if (rate1 <= 0) {
            rate1 = preset;
        }
        PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), key, rate1);
    }

    /**
     * Writes all four counts, then the fractions; both exit paths call it.
     */
    private void saveAll() {
        saveCount1();
        saveCount2();
        saveCount3();
        saveCount4();

        saveAssetsFractions();
    }

    private void saveCount1() {
        int count1 = PbSTD.StringToInt(firstCountEdit.getText().toString());
        if (count1 <= 0) {
            count1 = 5;
        }
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", count1);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", count1);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", count1);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", count1);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_wp", count1);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only the header back arrow has this activity as its click listener; tapping it saves
        // before finishing.
        if (i == backButton.getId()) {
            saveAll();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves on the hardware back key, then still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAll();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order matters here. hyType must be set before initData's loads, the layout must be inflated
     * before initView looks up views, and initView must bind the fields before initData fills
     * them.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        hyType = getIntent().getStringExtra("HyType");
        // A missing extra falls back to "8", the only type for which fractions are saved.
        if (hyType == null) {
            hyType = "8";
        }
        setContentView(R.layout.pb_qh_order_fixed_count_setting_activity);
        initView();
        initData();
    }
}
