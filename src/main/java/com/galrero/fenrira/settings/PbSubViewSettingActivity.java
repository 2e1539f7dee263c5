/*
 * Lets the user choose how many sub views to show from "0", "1" and "2", limited by the number of
 * selected sub indexes, and stores the choice as a string under "portrait_sub_view_num" in
 * "MySettingConfig". onPreCreated sets up the views, then the data, then the theme colours.
 * Picking a different row saves the number and returns RESULT_OK with a clamped count in
 * SUB_VIEW_NUM_SELECTION. Picking the current row returns RESULT_CANCELED. Every exit goes through
 * saveAndClose, which also sets the guide flag that initData reads for the adapter's zero-option
 * reminder.
 */
package com.galrero.fenrira.settings;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.fenrira.trade.adapter.PbNameMiddleAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbSubViewSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener{
    private TextView titleText;
    private ImageView backButton;
    private ListView listView;
    private PbNameMiddleAdapter adapter;
    private ArrayList<String> subViewNums;
    /**
     * Key for the int count put on the RESULT_OK intent.
     */
    public static final String SUB_VIEW_NUM_SELECTION = "subview_num_selection";

    /**
     * Returns the stored string, or the default from PbFFConstants converted to a string.
     */
    public static String getSubViewNum() {
        return PbPreferenceEngine.getInstance().getString("MySettingConfig", "portrait_sub_view_num", String.valueOf(PbFFConstants.getDefaultSubViewNum()));
    }

    /**
     * The number of options is the selected sub index count plus one, capped at 3: one selected
     * index gives "0" and "1", and four give all three. If the stored value is not among the
     * options (for example "2" when only "0" and "1" are offered), "0" is saved and row 0 is
     * selected.
     */
    private void initData() {
        String curSubViewNum = getSubViewNum();
        int tempSubNum = PbIndexManager.getInstance().getSelectedSubIndexNum();
        String[] sNums = new String[] {
                "0",
                "1",
                "2"
        };
        int showCount = tempSubNum + 1;
        if (showCount > 3) {
            showCount = 3;
        }
        subViewNums = new ArrayList<String>();
        int initSelectIndex = 0;
        for (int i = 0; i < showCount; ++i) {
            subViewNums.add(sNums[i]);
        }
        int findIndex = subViewNums.indexOf(curSubViewNum);
        if (findIndex == -1) {
            setSubViewNum(subViewNums.get(0));
        } else {
            initSelectIndex = findIndex;
        }

        adapter = new PbNameMiddleAdapter(PbSubViewSettingActivity.this, subViewNums);
        adapter.setSelection(initSelectIndex);
        // The flag defaults to true when unset and is passed to the adapter negated.
        boolean bFirstEntryZero = PbPreferenceEngine.getInstance().getBoolean("hq_detail_guide", "pb_detail_drawer_setting_zero_sub_new", true);
        adapter.setbZeroNewFunRemind(!bFirstEntryZero);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_SubView_Setting);
        titleText.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackClick(PbSubViewSettingActivity.this);
            }
        });

        listView = (ListView) findViewById(R.id.lv_jy_type);
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_type_choose, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_12");
    }

    /**
     * Static entry point used by the back button listener; it returns saveAndClose's true.
     */
    public static boolean handleBackClick(PbSubViewSettingActivity ac) {
        return ac.saveAndClose();
    }

    /**
     * Sets the guide flag to true each time the screen closes, before finishing.
     */
    private boolean saveAndClose() {
        PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", "pb_detail_drawer_setting_zero_sub_new", true);
        finish();
        return true;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Compares the tapped row with the current selection to decide between saving a new value
        // and cancelling.
        int selectIndex = adapter.getSelection();
        if (selectIndex != position) {
            String targetNum = subViewNums.get(position);
            // Of the offered options only "0" contains "0". Choosing it turns off the reminder and
            // stores a guide flag.
            if (targetNum.contains("0")) {
                adapter.setbZeroNewFunRemind(false);
                PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", String.valueOf(15), true);
            }
            adapter.setSelection(position);
            adapter.notifyDataSetChanged();
            setSubViewNum(targetNum);
            Intent intent = new Intent();
            // Clamps the parsed number to the range from 0 to getMaxSubViewNum(), for example "2"
            // with a maximum of 1 gives 1. The stored string itself is not clamped.
            int selectedNum = PbSTD.StringToInt(subViewNums.get(position));
            if (selectedNum < 0) {
                selectedNum = 0;
            }
            if (selectedNum > PbFFConstants.getMaxSubViewNum()) {
                selectedNum = PbFFConstants.getMaxSubViewNum();
            }
            intent.putExtra(SUB_VIEW_NUM_SELECTION, selectedNum);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Runs on both branches, so the result set above is delivered when the activity finishes.
        saveAndClose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed after saving; all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return saveAndClose();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_jy_type_activity);
        // initView must run before initData because initData attaches the adapter to listView.
        initView();
        initData();
        initViewColors();
    }

    public void setSubViewNum(String num) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "portrait_sub_view_num", num);
    }
}
