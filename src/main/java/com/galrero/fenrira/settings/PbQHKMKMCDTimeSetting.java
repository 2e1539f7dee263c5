/*
 * Lets the user pick the order-cancel time (撤单时间) from the values in
 * PbQHTradeSettingFragment.CDTimesKMKM, shown as labels in a single-choice list. initData reads
 * the saved seconds from MySettingConfig under KJFS_ZDCD_TIME_QH_NEW, finds the matching label and
 * marks that row. Tapping a row marks it and saves the array value at that position. Labels are
 * built in array order, so list positions and array indexes line up.
 */
package com.galrero.fenrira.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbNameMiddleAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbQHKMKMCDTimeSetting extends PbBaseActivity implements AdapterView.OnItemClickListener {

    private TextView titleText;
    private ImageView backButton;


    private ListView timeListView;
    private PbNameMiddleAdapter timeAdapter;
    private List<String> timeItems;
    private ArrayList<String> timeLabels;


    /**
     * initViewColors runs last because it colours views that setContentView created.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_qh_kmkm_cdtime_activity);
        initView();
        initData();
        initViewColors();
    }

    private void initView(){
        //标题栏
        titleText = findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_QH_Trade_KMKM_CD_TIME);
        titleText.setVisibility(View.VISIBLE);

        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        timeListView = findViewById(R.id.lv_kmkm_cd);

    }

    private void initViewColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.rl_qh_trade_kmkm_cd_choose,"c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_qh_kmkm_cd_title,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_public_head_middle_name,"c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.divider_jylx,"c_4_12");

    }

    private void initData(){
        ArrayList<String> timeLabels = new ArrayList<>();
        for (int value : PbQHTradeSettingFragment.CDTimesKMKM){
            timeLabels.add(getFormatedTimeString(value));
        }

        int cdTime = getSavedCdTime();
        // The saved value is matched by its label, not its number. For example, a saved 5 matches
        // "5秒" if 5 is in the array, and any value of 0 or less matches "无".
        int selection = timeLabels.indexOf(getFormatedTimeString(cdTime));
        // An unmatched value is reported in a toast, the row for 0 is selected, and 0 is saved
        // over the old value.
        if (selection == -1){
            Toast.makeText(this,"未知的撤单时间设置:" + cdTime + "\n已设置为当前版本默认值:" + getFormatedTimeString(0),Toast.LENGTH_SHORT).show();
            selection = timeLabels.indexOf(getFormatedTimeString(0));
            saveCdTime(0);
        }
        timeAdapter = new PbNameMiddleAdapter(this,timeLabels,true);
        timeAdapter.setSelection(selection);
        timeListView.setAdapter(timeAdapter);
        timeListView.setOnItemClickListener(this);
    }

    private int getSavedCdTime(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
    }

    private void saveCdTime(int seconds){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", seconds);
    }

    /**
     * Zero or negative means no time and shows 无; for example, 3 gives "3秒".
     */
    public String getFormatedTimeString(int cdTimeValue){
        return cdTimeValue <=0 ? "无" : String.format("%d秒", cdTimeValue);
    }

    /**
     * Positions past the end of the array map to 0.
     */
    public int getTimeValue(int index){
        if (index >= PbQHTradeSettingFragment.CDTimesKMKM.length){
            return 0;
        }
        return PbQHTradeSettingFragment.CDTimesKMKM[index];
    }

    /**
     * Saves on every tap; the position indexes CDTimesKMKM directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        timeAdapter.setSelection(position);
        timeAdapter.notifyDataSetChanged();
        int timeVal = getTimeValue(position);
        //保存
        saveCdTime(timeVal);
    }
}
