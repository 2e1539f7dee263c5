/*
 * Lets the user edit the periods of five moving-average lines, stored together as one
 * comma-separated preference. initData reads set_ma and builds one editable PbJXParam per line
 * plus an untouched copy, then shows them through PbJXParamAdapter. The header back button and the
 * back key both write the edited periods back. Any entry left blank falls back to the value loaded
 * for it.
 */
package com.galrero.fenrira.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.settings.adapter.PbJXParamAdapter;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/*均线设置页面 */
public class PbMyAverageLineSettingActivity extends PbBaseActivity implements View.OnClickListener {
    /**
     * Number of lines shown. set_ma must hold at least this many comma-separated values, or
     * indexing maDays throws.
     */
    private static final int DEFAULT_MA_COUNT = 5;

    private ArrayList<PbJXParam> params;
    private ArrayList<PbJXParam> defaultParams;
    private ListView listView;
    private PbJXParamAdapter paramAdapter;
    private String maSetting;
    private String[] maDays;
    private ImageView backButton;

    /// <summary>
    ///  初始化数据
    /// </summary>
    private void initData() {

        params = new ArrayList<PbJXParam>();
        defaultParams = new ArrayList<PbJXParam>();
        // The default 5,10,20,40,60 is used only when no value is stored.
        maSetting = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_ma","5,10,20,40,60");
        maDays = maSetting.split(",");
        for (int i = 0; i < DEFAULT_MA_COUNT; i++) {
            PbJXParam param = new PbJXParam();
            String jxName = "第" + (i+1) +"条"+" 均线";
            param.setJXName(jxName);
            param.setJXEditDay(maDays[i]);
            param.setJXR("周期");
            params.add(param);

            // Copy taken before any editing; saveSettings uses it to refill blank entries.
            PbJXParam defaultParam = new PbJXParam(param.getJXName(), param.getJXEditDay(), param.getJXR());
            defaultParams.add(defaultParam);
        }

        // The adapter gets params itself, so edits made in the list are what saveSettings reads
        // back.
        paramAdapter = new PbJXParamAdapter(PbMyAverageLineSettingActivity.this, params);

        listView.setAdapter(paramAdapter);
    }

    /// <summary>
    ///  初始化View
    /// </summary>
    private void initView() {

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleTextView.setVisibility(View.VISIBLE);
        Resources resources = getResources();
        titleTextView.setText(resources.getString(R.string.IDS_AverageLine_Setting));
        listView = (ListView) findViewById(R.id.listview);

    }

    public PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            if (null == bundle) {
                return;
            }
            // Stops unless the base class's preHandleMessage accepts the message.
            if (!preHandleMessage(msg)) {
                return;
            }
            bundle.getInt("reservId");
            bundle.getInt("functionNO");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        }
    };

    private void saveSettings() {
        int count = paramAdapter.getCount();

        StringBuilder maSettingSB = new StringBuilder();
        for (int i = 0; i < count; i++) {
            PbJXParam param = (PbJXParam) paramAdapter.getItem(i);
            String jxEditDay = param.getJXEditDay();
            // A null or empty entry falls back to the value loaded for that line, not to the
            // built-in default.
            if (jxEditDay == null || jxEditDay.isEmpty()) {
                jxEditDay = defaultParams.get(i).getJXEditDay();
            }
            maSettingSB.append(jxEditDay);
            // Example: entries 7, blank, 20, 40, 60, with 10 loaded for the second line, save as
            // 7,10,20,40,60.
            if (i < count - 1) {
                maSettingSB.append(",");
            }
        }

        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "set_ma", maSettingSB.toString());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == backButton.getId()) {
            saveSettings();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Saves before the base class handles the key, so the normal back behaviour still applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSettings();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        super.setContentView(R.layout.pb_my_average_line_setting_activity);
        // initView must run first, because initData sets the adapter on listView.
        initView();
        initData();

    }
}
