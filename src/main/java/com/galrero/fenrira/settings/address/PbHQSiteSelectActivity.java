/*
 * Screen for picking a market quote server from a list of built-in and manually added sites. The
 * list comes from PbAddressUtils, and the selected position is persisted in preferences under a
 * key chosen by the current address mode. Tapping a site returns its index to the caller with
 * result code 22 unless the list has been edited. After an edit the restart button is shown, and
 * pressing it saves the manually added sites and the index, then exits the app. Eight taps on the
 * title within five seconds switch the list into edit mode, where sites can be deleted or added
 * through PbAddAddressActivity.
 */
package com.galrero.fenrira.settings.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * 行情站点选择
 */

public class PbHQSiteSelectActivity extends PbBaseActivity implements View.OnClickListener, PbAddressAdapter.OnItemClickListener, PbAddressAdapter.OnDeleteClickListener {
    /**
     * Values of the siteType extra; only the trade value is compared in initData.
     */
    public static final String SELECTOR_HQ_SITE = "selector_hq_site";
    public static final String SELECTOR_TRADE_SITE = "selector_trade_site";

    private TextView titleView;
    private TextView cancelView;
    private TextView editTextView;
    private Button restartButton;
    private RecyclerView siteRecyclerView;

    private PbAddressAdapter adapter;
    private ArrayList<PbAddressAdapter.AddressBean> addressList;
    private ArrayList<String> serverList;
    /**
     * Set to 12 for a trade site request and 11 otherwise.
     */
    private int siteType;
    /**
     * Adapter position of the chosen site; this is the value saved to preferences and returned to
     * the caller.
     */
    private int selectedIndex;

    //连续点击默认参数。5秒之内点击8下 触发。
    private long[] clickTimestamps = new long[8];//点击时间数组
    private int clickWindowMs = 5 * 1000;//多少毫秒内.满足点击数以上

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Order matters: initView creates the lists and views that initData fills, and setListener
        // needs the adapter that initData creates.
        setContentView(R.layout.activity_pb_add_site);
        initView();
        setThemeData();
        initData();
        setListener();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) return;
        //初始化默认选择item
        selectedIndex = loadSelectedIndex();

        // Replaces the empty list made in initView with the caller's ServerList extra, which may
        // be null.
        serverList = (ArrayList<String>) intent.getSerializableExtra("ServerList");
        String siteTypeParam = intent.getStringExtra("siteType");
        boolean isTradeSite = TextUtils.equals("selector_trade_site", siteTypeParam);
        siteType = isTradeSite ? 12 : 11;
        addressList.addAll(PbAddressUtils.getHqServerSite());
        adapter = new PbAddressAdapter(this, 11, addressList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        siteRecyclerView.setLayoutManager(mLayoutManager);
        siteRecyclerView.setAdapter(adapter);

        //设置选中行
        if (selectedIndex <= addressList.size()) {
            if (adapter != null) {
                adapter.setSelection(selectedIndex);
                siteRecyclerView.scrollToPosition(selectedIndex);
            }
        }
    }

    private void initView() {
        addressList = new ArrayList<>();
        serverList = new ArrayList<>();
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_ChooseHQServer);
        titleView.setVisibility(View.VISIBLE);
        cancelView = findViewById(R.id.tv_public_head_right);
        cancelView.setText(R.string.IDS_QuXiao);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(this);

        editTextView = findViewById(R.id.pb_add_site_edit_tv);
        restartButton = findViewById(R.id.pb_add_site_restart_bt);
        restartButton.setOnClickListener(this);
        siteRecyclerView = findViewById(R.id.pb_add_site_recyclerView);
    }

    private void returnSelectedServer() {
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        // The index is persisted before returning so the next opening of this screen restores the
        // same selection.
        saveSelectedIndex(selectedIndex);
        bundle.putInt("hq_server_index", selectedIndex);
        returnIntent.putExtras(bundle);
        setResult(22, returnIntent);
        finish();
    }

    private int loadSelectedIndex() {
        final String addressMode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        // FZ mode and every other mode use separate keys, so each mode keeps its own saved
        // selection; both default to 0.
        boolean isFz = TextUtils.equals("PBFILE_MODE_FZ", addressMode);
        int selectIndex = 0;
        if (isFz) {
            selectIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER_FZ", 0);
        } else {
            selectIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER_ZS", 0);
        }
        return selectIndex;
    }

    private void saveManualSitesAndExit() {
        // Only entries typed ManualAdd are written to the site file, so built-in sites are not
        // saved there.
        ArrayList<JSONObject> hqSiteServerArrayList = new ArrayList<>();
        for (int i = 0; i < addressList.size(); i++) {
            PbAddressAdapter.AddressBean addressBean = addressList.get(i);
            if (TextUtils.equals("ManualAdd", addressBean.type)) {
                JSONObject site = PbAddressUtils.getJsonObject(addressBean);
                hqSiteServerArrayList.add(site);
            }
        }
        saveSelectedIndex(selectedIndex);
        // The index is saved before the site file is written and the app exits, so both are in
        // place when the app starts again.
        PbAddressUtils.saveHqSiteFile(hqSiteServerArrayList);
        //立即重启应用.
        PbActivityStack.getInstance().AppExit(false);
    }

    private void setThemeData() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_line, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_edit_line, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_add_site_edit_tv, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_restart_bt, "c_28_1");
    }

    private void setListener() {
        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteClickListener(this);
        titleView.setOnClickListener(this);
    }

    @Override
    public void onDeleteListener(int pos, boolean isNeed) {
        final ArrayList<PbAddressAdapter.AddressBean> data = new ArrayList<>();
        if (adapter != null) {
            final ArrayList<PbAddressAdapter.AddressBean> dataList = adapter.getData();
            if (dataList == null || dataList.size() == 0) {
                return;
            }else {
                View viewAnimation=siteRecyclerView.getLayoutManager().findViewByPosition(pos);
                PbAddressUtils.showDeleteAnimation(viewAnimation, view -> removeSiteAt(pos, view));
            }
        }

    }

    private void removeSiteAt(int pos, View view){
        // Adapter position pos maps to list index pos - 1, so pos 3 removes addressList element 2,
        // and pos 0 removes nothing.
        for (int i = addressList.size()-1; i >=0; i--) {
            //位置减一
            if (i == pos - 1) {
                addressList.remove(i);
            }
        }
        // After a removal the selection resets to position 0 and is saved; if the list became
        // empty, the adapter and the selection are left as they were.
        if (addressList.size() > 0) {
            adapter.updateData(addressList);
            selectedIndex=0;
            adapter.setSelection(selectedIndex);
            saveSelectedIndex(selectedIndex);
        }
        // The restart button is shown even when the list became empty, marking the list as
        // changed.
        showRestartButton();
    }

    /**
     * 保存已选择的行情索引
     */
    private void saveSelectedIndex(int cur){
        // Mirrors loadSelectedIndex so that reads and writes use the same mode-dependent key.
        boolean isFz = TextUtils.equals("PBFILE_MODE_FZ", PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS"));
        if(isFz){
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER_FZ", cur);
        }else {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER_ZS", cur);
        }
    }

    /**
     * 点击条目
     *
     * @param canCheck 是否一键编辑中
     * @param isAddSite 是否添加条目
     */
    @Override
    public void onItemListener(int pos, boolean canCheck, boolean isAddSite) {
        if (adapter == null) return;
        // Adding a site opens PbAddAddressActivity with request code 101; its answer is handled in
        // onActivityResult.
        if (isAddSite) {
            Intent intent = new Intent(this, PbAddAddressActivity.class);
            intent.putExtra("VIEW_TYPE", "VIEW_TYPE1");
            startActivityForResult(intent, 101);
        } else {
            adapter.setSelection(pos);
            selectedIndex = pos;
            //重启按钮未显示(站点未修改)时直接返回结果
            if (restartButton.getVisibility() != View.VISIBLE) {
                returnSelectedServer();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 102 from the add-site request carries a new site in the SiteData extra.
        if (requestCode == 101 && resultCode == 102) {
            PbAddressAdapter.AddressBean addressBean = data.getParcelableExtra("SiteData");
            boolean showSelect = data.getBooleanExtra("Selected", false);
            if (addressBean != null && adapter != null) {
                // Any added site marks the list as changed, which stops later item taps from
                // returning immediately.
                showRestartButton();
                addressList.add(addressBean);
                adapter.updateData(addressList);
                if (showSelect) {
                    // The new site sits at list index size - 1, so its adapter position is the
                    // list size; for example, three sites before the add give a list of four and
                    // selection 4.
                    selectedIndex = addressList.size();
                    adapter.setSelection(selectedIndex);
                }
                siteRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int viewId = v.getId();
        if (viewId == titleView.getId()) {
            openHideSetting();
        } else if (viewId == restartButton.getId()) {
            saveManualSitesAndExit();
        } else if (viewId == cancelView.getId()) {
            finish();
        }
    }

    private void showRestartButton(){
        // The visibility check makes the vibrate animation play only the first time the button
        // appears.
        if (restartButton != null && restartButton.getVisibility() != View.VISIBLE) {
            restartButton.setVisibility(View.VISIBLE);
            PbAddressUtils.showVibrateAnimation(restartButton);
        }
    }

    /**
     * 连续点击后打开站点编辑模式
     */
    public void openHideSetting() {
        // Shifts the window left by one, dropping the oldest tap, so the newest tap always lands
        // in the last slot.
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        //每次点击时，数组向前移动一位并赋于最后一位为当前的开机时间（OS的开机时间, ms）
        clickTimestamps[clickTimestamps.length-1] = SystemClock.uptimeMillis();
        // Fires when the oldest of the last eight taps is under 5000 ms old; for example, taps
        // from 10000 ms to 13500 ms put 10000 in slot 0, and 10000 > 13500 - 5000 = 8500.
        if(clickTimestamps[0] > (SystemClock.uptimeMillis()-clickWindowMs) && adapter != null){
            //连续点击之间的间隔不能大于设置的间隔
            for (int i = 0; i < clickTimestamps.length; i++) {
                // Clearing the slots means another full series of eight taps is needed to fire
                // again.
                clickTimestamps[i] = 0;
            }
            adapter.refreshWithEditable(true);
            siteRecyclerView.smoothScrollToPosition(adapter.getItemCount());
            Handler handler=new Handler();
            // The animation is delayed 600 ms so the scroll can bring the last row into view,
            // since findViewByPosition only finds rows that are laid out.
            handler.postDelayed(() -> showLastItemAnimation(),600);
            siteRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * 给最后一个元素添加动画
     */
    private void showLastItemAnimation() {
        RecyclerView.LayoutManager layoutManager=siteRecyclerView.getLayoutManager();
        // The view at the last adapter position, or null if that row is not laid out yet, is
        // handed to showAnimation.
        View addSitView = layoutManager.findViewByPosition(adapter.getItemCount() - 1);
        PbAddressUtils.showAnimation(addSitView);
    }
}
