/*
 * Shows the list of quote server sites in a RecyclerView, lets the user pick one, and offers a
 * button that restarts the app. initData reads the siteType extra, copies the sites from
 * PbAddressUtils.getHqServerSite into a new list and builds a PbAddressAdapter for it;
 * bindListeners then sets this activity as the adapter's item and delete listener. Tapping a
 * normal row moves the adapter's selection there, and tapping the title eight times within five
 * seconds switches the adapter into edit mode through openHideSetting.
 */
package com.galrero.fenrira.settings.address;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 编辑站点信息界面
 */

public class PbAddSiteActivity extends PbBaseActivity implements View.OnClickListener, PbAddressAdapter.OnItemClickListener, PbAddressAdapter.OnDeleteClickListener {
    /**
     * Possible values of the siteType intent extra. Only SELECTOR_TRADE_SITE is compared, so any
     * other value, or no extra at all, counts as the quote type.
     */
    public static final String SELECTOR_HQ_SITE = "selector_hq_site";
    public static final String SELECTOR_TRADE_SITE = "selector_trade_site";

    private TextView titleView;
    private TextView cancelView;
    private TextView editTextView;
    private Button restartButton;
    private RecyclerView recyclerView;

    private PbAddressAdapter siteAdapter;
    /**
     * Holds 12 when the extra names trade sites and 11 otherwise.
     */
    private int siteType;


    // 隐藏入口hack
    private long[] clickTimestamps = new long[8]; // 长度表示点击次数
    /**
     * All eight recorded title taps must fall inside this 5000 ms window to open editing.
     */
    private int clickWindowMillis = 5 * 1000; // 点击时间窗口

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String siteTypeName = intent.getStringExtra("siteType");
        if (TextUtils.equals(siteTypeName, SELECTOR_TRADE_SITE)) {
            siteType = 12;
        } else {
            siteType = 11;
        }

        // 添加数据
        ArrayList<PbAddressAdapter.AddressBean> allSiteList = new ArrayList<>();
        // The sites are added to a new list, so the adapter holds its own list object rather than
        // the one PbAddressUtils returned.
        allSiteList.addAll(PbAddressUtils.getHqServerSite());
        siteAdapter = new PbAddressAdapter(this, 11, allSiteList);
        // A vertical layout that is not reversed lists the sites top to bottom in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(siteAdapter);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.activity_pb_add_site);

        // initView must run before initData, which uses recyclerView, and initData before
        // bindListeners, which needs the adapter that initData creates.
        initView();
        applyThemeColors();
        initData();
        bindListeners();
    }

    private void initView() {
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
        recyclerView = findViewById(R.id.pb_add_site_recyclerView);
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_line, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_edit_line, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_add_site_edit_tv, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_restart_bt, "c_28_1");
    }

    private void bindListeners() {
        siteAdapter.setOnItemClickListener(this);
        siteAdapter.setOnDeleteClickListener(this);
        // The title gets its click listener here, apart from the other views, and each tap feeds
        // the tap counter.
        titleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int viewId = v.getId();
        if (viewId == titleView.getId()) {
            // 连续点击标题开启编辑
            openHideSetting();
        } else if (viewId == restartButton.getId()) {
            //立即重启应用.
            PbActivityStack.getInstance().AppExit(false);
        } else if (viewId == cancelView.getId()) {
            finish();
        }
    }

    @Override
    public void onItemListener(int position, boolean isEdit, boolean isAddSite) {
        if (siteAdapter == null) {
            return;
        }
        // Taps on the add-site entry leave the selection as it is; any other row becomes the
        // selected site.
        if (!isAddSite) {
            siteAdapter.setSelection(position);
        }
    }

    @Override
    public void onDeleteListener(int position, boolean isEdit) {
    }

    /**
     * 时间窗口内连续点击后开启站点编辑
     */
    public void openHideSetting() {
        // Shifts the eight timestamps one place left, dropping the oldest, and stores the newest
        // tap at the end, so index 0 holds the tap seven taps before this one. For example, taps
        // at 10000, 10100 … 10700 ms leave 10000 in index 0, which is above 10700 − 5000 = 5700,
        // so edit mode opens. If the first of those taps had come at 4000 instead, the test fails
        // until the next tap pushes it out.
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        if (clickTimestamps[0] > SystemClock.uptimeMillis() - clickWindowMillis) {
            if (siteAdapter != null) {
                // Once the test holds, each further tap that still meets it calls
                // refreshWithEditable(true) again.
                siteAdapter.refreshWithEditable(true);
            }
        }
    }
}
