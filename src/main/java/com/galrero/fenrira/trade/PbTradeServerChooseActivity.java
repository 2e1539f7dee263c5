/*
 * Lists the trade server names passed in by the caller and returns the chosen index. initData
 * reads the "NodeList" map from the intent, fills an adapter with one name per node and highlights
 * the caller's current index. Tapping a row sends that position back as "LoginServerIndex" with
 * result code TRADE_LOGIN_SERVER_RESULT. The header's cancel button just finishes.
 */
package com.galrero.fenrira.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbTradeServerAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import com.galrero.pbkit.PbAppConstants;

/**
 * 服务器选择
 */
public class PbTradeServerChooseActivity extends PbBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ArrayList<String> serverNames;//存放服务器名称
    private TextView           titleView;
    private TextView           rightButton;
    private ListView     serverListView;
    private PbTradeServerAdapter serverAdapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_jy_server_choose_activity);
        // initView must run before initData, which attaches the adapter to serverListView.
        initView();
        initData();
        initViewColors();
    }
    /**
     * 初始化View
     */
    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_JiaoYiFuWuQi);
        titleView.setVisibility(View.VISIBLE);

        rightButton = (TextView) findViewById(R.id.tv_public_head_right);
        rightButton.setText(R.string.IDS_QuXiao);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        serverListView = (ListView) findViewById(R.id.lv_jy_server);
    }

    /**
     * 初始化view颜色
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_server_choose, "c_4_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_server_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jysv, "c_4_12");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        serverNames = new ArrayList<String>();
        Intent intent = getIntent();

        HashMap nodeListMap = (HashMap) intent.getSerializableExtra("NodeList");
        // With no node map, or a count of zero or less, the method returns before any adapter or
        // item listener is set. The list then stays empty and only cancel responds.
        if (nodeListMap == null) {
            PbLog.e("mCurrentLoginTypeJO not exist.");
            return;
        }

        int nodeCount = (Integer) nodeListMap.get("NodeCount");
        if (nodeCount <= 0) {
            return;
        }

        // Node keys are numbered from 1, "Node1" up to "Node" + nodeCount. Missing nodes are
        // skipped, so list positions can differ from node numbers. With NodeCount 3 and no
        // "Node2", the list holds the names of Node1 and Node3, and tapping the second row returns
        // index 1.
        for (int i = 0; i < nodeCount; i++) {
            HashMap nodeMap = (HashMap) nodeListMap.get("Node" + (i + 1));
            if (nodeMap != null) {
                String nodeName = (String) nodeMap.get("NodeName");
                serverNames.add(nodeName);
            }
        }

        int CurrentLoginServerIndex = intent.getIntExtra("CurrentLoginServerIndex", 0);
        boolean InputNull = intent.getBooleanExtra("InputNull", false);

        serverAdapter = new PbTradeServerAdapter(this, serverNames);
        serverListView.setAdapter(serverAdapter);
        // When InputNull is set, the adapter gets -1 instead of the caller's index.
        if (InputNull) {
            serverAdapter.setCurrentSelection(-1);
        } else {
            serverAdapter.setCurrentSelection(CurrentLoginServerIndex);
        }
        serverListView.setOnItemClickListener(this);
    }

    /**
     * 取消
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == rightButton.getId()) {
            // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemLocId) {
        Intent lIntent = new Intent();
        Bundle lBundle = new Bundle();
        // The highlight is updated before finishing. The returned index is the row position in
        // serverNames, not the node number.
        serverAdapter.setCurrentSelection(position);
        serverAdapter.notifyDataSetChanged();
        lBundle.putInt("LoginServerIndex", position);
        lIntent.putExtras(lBundle);
        this.setResult(PbAppConstants.TRADE_LOGIN_SERVER_RESULT, lIntent);
        finish();
    }
}
