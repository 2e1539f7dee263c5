/*
 * Shows the quote and trade server settings screen: the quote list begins with an auto-choose
 * entry followed by node names from the quote service, and the trade list holds node names parsed
 * from the trade-speed module's server file for supported login types. onPreCreated sets up in
 * order: layout, view lookup, theme, then data for both list adapters. A quote server picked in
 * PbHqServerActivity returns through onActivityResult and is applied by reconnectServer. Status
 * messages reaching mHandler then update the server label, the masked IP and a loading dialog that
 * a timer closes after ten seconds.
 */
package com.galrero.fenrira.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.settings.adapter.PbSystemAddressListViewAdapter;
import com.galrero.fenrira.settings.adapter.PbSystemHQAddressListViewAdapter;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbSystemAddressActivity extends PbBaseActivity implements View.OnClickListener {
    private static final String TAG = "PbSystemAddressActivity";
    private ImageView img_public_head_left_back;
    private TextView tv_public_head_middle_name;
    private TextView tv_sys_addr_hqdz;
    private TextView tv_sys_addr_jydz;
    private ListView lv_system_hq_address;
    private ListView lv_system_jy_address;
    private TextView current_port;
    private RelativeLayout choose_hq_port;
    private TextView choose_server;
    /**
     * Display names for the quote picker; position 0 is always the auto-choose entry, so position
     * k of one or more maps to service server index k - 1.
     */
    private ArrayList<String> hqSeverNames;
    private ArrayList<String> hqSeverAddr;
    /**
     * Trade node names in the order they appear in the trade-speed server file, filtered by
     * supported login type.
     */
    private ArrayList<String> tradeSeverNames;
    @Deprecated
    private ArrayList<String> tradeSeverAddr;
    private PbSystemHQAddressListViewAdapter hqSystemAddressListViewAdapter;
    private PbSystemAddressListViewAdapter jySystemAddressListViewAdapter;
    private PbModuleObject tradeSpeedModule;
    private String filePathString;
    private JSONObject jsonObject;
    private JSONArray lt;
    private Dialog dialog;
    private Timer timer;
    private TimerTask timerTask;
    PbModuleObject hqModule;
    PbHQService hqService;
    private View layout;
    private View side;
    protected boolean isForTest = false;
    /**
     * Index passed both to the quote adapter and to PbHqServerActivity as the preselected row.
     */
    private int selectedIndexHQ = 0;//选择的index
    /**
     * Set to -1 in initJyAddressData when no trade node name matches the current user's server
     * name.
     */
    private int selectedIndexJY = 0;//选择的index
    /**
     * Last IP reported by the quote service; it is shown only in masked form.
     */
    private String connectedIp = "";
    /**
     * Reacts only to msg.what 1004, reading its status field; the other bundle values are read but
     * not used by any case below.
     */
    PbHandler mHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            // Messages the base class rejects through preHandleMessage stop here.
            if (!preHandleMessage(msg)) {
                return;
            }
            int serviceId = bundle.getInt("reservId");
            int funcNo = bundle.getInt("functionNO");
            JSONObject contentJson = (JSONObject) bundle.getSerializable("jData");
            switch (msg.what) {
                case 1004: {
                    int linkStatus = bundle.getInt("status");
                    switch (linkStatus) {
                        // Status 20 (logged as server ready) closes the loading dialog and
                        // re-reads the server info to show the newly connected IP.
                        case 20:
                            dismissLoadingDialog();
                            PbSingleToast.makeText(getApplicationContext(), "行情服务器连接成功", Toast.LENGTH_SHORT).show();
                            String connectionServerInfo = getConnectionServerInfo();
                            if (connectionServerInfo == null) {
                                return;
                            }
                            JSONObject jsonObject = (JSONObject) JSONValue.parse(connectionServerInfo);
                            PbLog.d("==>HQS_COM_SRVREADY server info=" + jsonObject);
                            connectedIp = jsonObject.getAsString("ConnectedIP");
                            String[] split = connectedIp.split("\\.");
                            StringBuilder buffer = new StringBuilder();
                            for (int i = 0; i < split.length; i++) {
                                if (i == 0) {
                                    buffer.append(split[i]);
                                    buffer.append(".");
                                } else if (i != split.length - 1) {
                                    buffer.append("xx.");
                                } else {
                                    buffer.append(split[i]);
                                }
                            }
                            current_port.setText(buffer.toString());
                            break;
                        // Status 21 resets both the label and the saved HQ_SERVER preference to
                        // entry 0, the auto-choose entry, and shows a loading dialog while a
                        // server is chosen.
                        case 21:
                            PbLog.d("==>HQS_COM_RECONNECT 切换为默认连接方式");
                            choose_server.setText(hqSeverNames.get(0));
                            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER", 0);
                            showLoadingDialog(getString(R.string.IDS_Auto_Choosing_Fastest_Server));
                            break;
                        case 1:
                            PbLog.d("==>HQS_COM_DISCONNET");
                            PbSingleToast.makeText(getApplicationContext(), "网络连接已断开", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onPreCreated() {
        // setContentView must run before findView, and findView before initTheme and data setup,
        // because both of those use the fields findView assigns.
        super.onPreCreated();
        setContentView(R.layout.pb_my_system_address_activity);
        setAddressVisibility();
        findView();
        initTheme();
        initDataOnItemClickListener();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the null check, so the label is refreshed from the saved preference even
        // when the picker returns no data.
        choose_server.setText(hqSeverNames.get(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER", 0)));
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        switch (requestCode) {
            case 23: {
                switch (resultCode) {
                    case 22:
                        //requestIndex = 0 为最优服务器，requestIndex >= 1 为指定服务器
                        //serverIndex = -1 为最优服务器，serverIndex >= 0 为指定服务器
                        int requestIndex = bundle != null ? bundle.getInt("hq_server_index") : 0;
                        // Converts list position to service index: requestIndex 0 becomes -1
                        // (fastest server), requestIndex 3 becomes server index 2.
                        int serverIndex = requestIndex != 0 ? requestIndex - 1 : -1;
                        reconnectServer(serverIndex);
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Any exception, such as a failed cast of the module object, is logged with the index and
     * swallowed, and the loading dialog is then not shown.
     */
    private void reconnectServer(int index) {
        try {
            ((PbHQService) hqModule.mModuleObj).setSpecficServer(index);
            // The disconnect call is made inside the log statement, so it runs even though its
            // return value is used only for logging.
            PbLog.d("==>reconnect server index=" + index + ",ret=" + ((PbHQService) hqModule.mModuleObj).HQDisconnect(-1));
            showLoadingDialog(getString(R.string.IDS_HQ_Server_Connecting));
        } catch (Exception e) {
            PbLog.d("==>switch hq server dump:" + "requestIndex = " + index);
            e.printStackTrace();
        }
    }

    private void findView() {
        this.layout = findViewById(R.id.llayout_sys_addr);
        this.side= findViewById(R.id.ind_my_system_address_head);
        img_public_head_left_back = (ImageView) findViewById(R.id.img_public_head_left_back);
        img_public_head_left_back.setImageResource(R.drawable.pb_my_setting_back_selector);
        img_public_head_left_back.setVisibility(View.VISIBLE);
        img_public_head_left_back.setOnClickListener(this);
        tv_public_head_middle_name = (TextView) findViewById(R.id.tv_public_head_middle_name);
        tv_public_head_middle_name.setText(R.string.IDS_XiTongDiZhi);

		tv_public_head_middle_name.setVisibility(View.VISIBLE);

        choose_hq_port = (RelativeLayout) findViewById(R.id.choose_hq_port);
        current_port = (TextView) findViewById(R.id.current_port);

        choose_server = (TextView) findViewById(R.id.choose_server);
        choose_server.setTextColor(Color.BLACK);
        tv_sys_addr_hqdz = (TextView) findViewById(R.id.tv_sys_addr_hqdz);
        tv_sys_addr_jydz = (TextView) findViewById(R.id.tv_sys_addr_jydz);

        // Sends the full name list, including the auto-choose entry, so the picker's returned
        // position lines up with hqSeverNames; request code 23 is the one onActivityResult
        // handles.
        choose_hq_port.setOnClickListener(v -> {
            Intent intent = new Intent(PbSystemAddressActivity.this, PbHqServerActivity.class);
            intent.putExtra("ServerList", hqSeverNames);
            intent.putExtra("SelectedIndex", selectedIndexHQ);
            startActivityForResult(intent, 23);
        });

        lv_system_hq_address = (ListView) findViewById(R.id.lv_system_hq_address);
        lv_system_jy_address = (ListView) findViewById(R.id.lv_system_jy_address);
    }

    /**
     * Theme colors are applied by key through PbThemeManager, so findView must already have
     * assigned every view used here.
     */
    private void initTheme() {
        PbThemeManager.getInstance().setBackgroundColor(layout, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColor(side, "c_2_1");
        PbThemeManager.getInstance().setTextColor(tv_public_head_middle_name, "c_1_4");


        PbThemeManager.getInstance().setTextColor(tv_sys_addr_hqdz, "c_1_6");
        PbThemeManager.getInstance().setTextColor(choose_server,"c_1_6");
        PbThemeManager.getInstance().setTextColor(tv_sys_addr_jydz, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.pb_system_address_divider1), "c_4_14");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.pb_system_address_divider2), "c_4_14");

        PbThemeManager.getInstance().setTextColor(current_port, "c_1_6");


    }


    private void initDataOnItemClickListener() {
        // Hands mHandler and this page id to base-class fields before any data is loaded.
        mBaseHandler = mHandler;
        mPagerId = 805008;
        // Each fetch must precede its init method, since the init methods build adapters from the
        // lists the fetch methods fill.
        getHqSeverData();
        initHqAddressData();
        getJySeverData();
        initJyAddressData();
    }

    private void initHqAddressData() {
        hqSystemAddressListViewAdapter = new PbSystemHQAddressListViewAdapter(this, hqSeverAddr);
        hqSystemAddressListViewAdapter.setCurrentIndex(selectedIndexHQ);
        // Same masking as the ready-status handler; a value without dots keeps its text and gains
        // a trailing dot.
        String[] split = connectedIp.split("\\.");
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            if (i == 0) {
                buffer.append(split[i]);
                buffer.append(".");
            } else if (i != split.length - 1) {
                buffer.append("xx.");
            } else {
                buffer.append(split[i]);
            }
        }
        current_port.setText(buffer.toString());
        int savedIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER", 0);
        // A saved index past the end of the list, such as one left from a longer node list, falls
        // back to entry 0.
        choose_server.setText(hqSeverNames.get(savedIndex < hqSeverNames.size() ? savedIndex : 0));
        lv_system_hq_address.setAdapter(hqSystemAddressListViewAdapter);
        // The quote address list is attached but hidden; the current choice is shown through
        // choose_server instead.
        lv_system_hq_address.setVisibility(View.GONE);
    }

    private void initJyAddressData() {
        jySystemAddressListViewAdapter = new PbSystemAddressListViewAdapter(this, tradeSeverNames, tradeSeverAddr);
        jySystemAddressListViewAdapter.isForTest = isForTest;

        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
        if (pbUser != null) {

            String loginList = PbJYDataManager.getInstance().getLoginList();
            // Parses the login list only to attach the server address of the account whose CID
            // equals the current user's CID.
            if (!loginList.isEmpty()) {
                try {
                    JSONObject obj = (JSONObject) JSONValue.parse(loginList);
                    if (obj != null) {
                        int nCount = obj.getAsNumber("Count").intValue();
                        if (nCount <= 0) {
                            // Returning here skips both the selected-index search and setAdapter,
                            // so the trade list then has no adapter.
                            return;
                        }

                        JSONArray arrayAcc = (JSONArray) obj.get("Accinfo");
                        if (arrayAcc != null && arrayAcc.isEmpty() == false) {
                            for (int i = 0; i < arrayAcc.size(); i++) {
                                JSONObject objAcc = (JSONObject) arrayAcc.get(i);
                                int CID = objAcc.getAsNumber("CID").intValue();
                                int pbuserCid = pbUser.getCid();

                                if (CID == pbuserCid) {
                                    String serviceIP = objAcc.getAsString("ServiceIP");
                                    String port = objAcc.getAsString("Port");
                                    pbUser.setTradeServerIP(serviceIP + ":" + port);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The match against node names ignores case; with no match the adapter receives -1 and
            // no row is marked.
            String curTradeServerAddr = pbUser.getTradeServerName();
            selectedIndexJY = -1;//默认为空
            for (int i = 0; i < tradeSeverNames.size(); i++) {
                String itemName = tradeSeverNames.get(i);
                if (curTradeServerAddr.equalsIgnoreCase(itemName)) {
                    selectedIndexJY = i;
                    break;
                }
            }
            jySystemAddressListViewAdapter.setCurrentIndex(selectedIndexJY);
        }

        lv_system_jy_address.setAdapter(jySystemAddressListViewAdapter);
    }

    /**
     * Lists are reused across calls and cleared first, so calling again does not duplicate names.
     */
    private void getHqSeverData() {
        if (hqSeverAddr == null) {
            hqSeverAddr = new ArrayList<>();
        }
        hqSeverAddr.clear();
        if (hqSeverNames == null) {
            hqSeverNames = new ArrayList<>();
        }
        hqSeverNames.clear();
        hqSeverNames.add(getString(R.string.IDS_Auto_Choose_Fastest_Server));
        hqModule = new PbModuleObject();

        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
            // hqService must be set before getConnectionServerInfo runs, since that method calls
            // it directly.
            hqService = (PbHQService) hqModule.mModuleObj;
        }
        String connectionServerInfo = getConnectionServerInfo();
        PbLog.d("==>行情站点信息" + connectionServerInfo);
        PbLog.i(TAG, connectionServerInfo);
        if (connectionServerInfo == null) {
            return;
        }
        try {
            JSONObject jsonObject = (JSONObject) JSONValue.parse(connectionServerInfo);
            connectedIp = jsonObject.getAsString("ConnectedIP");
            String nodeName = jsonObject.getAsString("NodeName");
            // NodeName is a comma-separated list: "A,B" makes the names [auto entry, A, B]. On a
            // parse failure one empty name is added after the auto entry.
            String[] split = nodeName.split(",");
            hqSeverNames.addAll(Arrays.asList(split));
        } catch (Exception e) {
            hqSeverNames.add("");
        }
    }

    private void getJySeverData() {
        tradeSeverNames = new ArrayList<>();
        tradeSeverAddr = new ArrayList<>();
        tradeSpeedModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTradeSpeed", 0, tradeSpeedModule);
        filePathString = readTradeSpeedServerFile();
        if (filePathString != null) {
            showTradeSpeedServerInfo(filePathString);
        }
    }

    /**
     * Reads in two passes: the first call into a 1024-byte buffer yields the needed length, then a
     * buffer of length + 1 is filled by a second call.
     */
    private String readTradeSpeedServerFile() {
        byte[] buf = new byte[1024];
        int nLen = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(1024, buf);
        if (nLen > 0) {
            // 按返回的长度重新分配缓冲区并再次读取
            buf = new byte[nLen + 1];
            nLen = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(nLen + 1, buf);
        }
        if (buf == null || buf.length == 0) {
            return null;
        } else {
            int i;
            // Drops trailing zero bytes: if native code writes 5 bytes into a 6-byte buffer, the
            // scan stops at index 4 and the string is 5 bytes long. When every byte is zero, i is
            // clamped to 0 and one byte is kept.
            for (i = (buf.length - 1); i >= 0; i--) {
                if (buf[i] != 0x00) {
                    break;
                }
            }
            if (i < 0) {
                i = 0;
            }

            int nPathLen = i + 1;
            return new String(buf, 0, nPathLen);
        }
    }

    /**
     * 解析交易服务器节点名称
     *
     * @param loginTypes 交易服务器配置JSON
     */
    private void showTradeSpeedServerInfo(String loginTypes) {
        jsonObject = (JSONObject) JSONValue.parse(loginTypes);
        if (jsonObject != null) {
            lt = (JSONArray) jsonObject.get("LoginType");
            // Collects the positions of login types that PbGlobalData reports as unsupported, so
            // they can be removed from lt.
            ArrayList<Integer> resultWithoutDemoMonitor = new ArrayList<>();
            for (int i = 0; i < lt.size(); i++) {
                String type = (String) lt.get(i);
                if (!PbGlobalData.getInstance().isTradeSupport(type)) {
                    resultWithoutDemoMonitor.add(i);
                }
            }
            for (int i = 0; i < resultWithoutDemoMonitor.size(); i++) {
                lt.remove(resultWithoutDemoMonitor.get(i));
            }

            if (lt != null) {
                int size = lt.size();
                if (size <= 0) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    String strLoginType = (String) lt.get(i);
                    // Unsupported types are checked again here, so nodes from a type that is still
                    // in lt are still skipped.
                    if (!PbGlobalData.getInstance().isTradeSupport(strLoginType)) {
                        continue;
                    }
                    JSONObject js_type = (JSONObject) jsonObject.get("LoginType_" + strLoginType);
                    if (js_type != null) {
                        // Nodes are keyed from 1: with NodeCount 2 the keys read are "Node1" and
                        // "Node2", and a missing node is skipped without stopping the loop.
                        int nodeCount = (Integer) js_type.get("NodeCount");
                        for (int j = 0; j < nodeCount; j++) {
                            JSONObject node = (JSONObject) js_type.get("Node" + (j + 1));
                            if (node != null) {
                                String NodeName = node.getAsString("NodeName");
                                tradeSeverNames.add(NodeName);
                            }
                        }

                    }

                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_public_head_left_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling the pending timeout here keeps it from firing after the screen stops.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Only one timeout is scheduled at a time: if a task is already pending, a later call shows
     * the dialog without restarting the ten-second countdown.
     */
    @SuppressLint("CheckResult")
    private void showLoadingDialog(String text) {
        dismissLoadingDialog();
        if (dialog == null) {
            dialog = new Dialog(this, R.style.AlertDialogStyle);
            dialog.setContentView(R.layout.pb_list_loading);
            TextView loadingText = (TextView) dialog.findViewById(R.id.loading_text);
            loadingText.setText(text);
            dialog.setCancelable(false);
        }
        dialog.show();

        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Posted through mHandler rather than run on the timer's own thread; the task
                    // and timer are cleared so the next show schedules a fresh timeout.
                    mHandler.post(() -> {
                        dismissLoadingDialog();
                        timer.cancel();
                        timer = null;
                        timerTask = null;
                    });
                }
            };
            //设置超过多少时间没有数据后自动关闭对话框
            timer.schedule(timerTask, 10000);
        }
    }

    private void dismissLoadingDialog() {
        // Only a dialog that is showing gets cleared to null; a dialog that exists but is not
        // showing is kept for reuse by showLoadingDialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 获取所有行情站点信息
     */
    public String getConnectionServerInfo() {
        // The first call passes no buffer and a 10 KB limit to get the length; a length below 1
        // means no info and returns null. The second call fills a buffer one byte larger, and
        // trailing zero bytes are trimmed the same way as in readTradeSpeedServerFile.
        int length = hqService.HQGetConnectionServerInfo(null, 10 * 1024);
        if (length >= 1) {
            byte buffer[] = new byte[length + 1];
            hqService.HQGetConnectionServerInfo(buffer, length + 1);
            int i;
            for (i = (buffer.length - 1); i >= 0; i--) {
                if (buffer[i] != 0x00) {
                    break;
                }
            }
            if (i < 0) {
                i = 0;
            }
            return new String(buffer, 0, (i + 1));
        } else {
            return null;
        }
    }

    /**
     * Empty hook called right after setContentView and before findView, so an override can change
     * the layout's address views before they are looked up.
     */
    protected void setAddressVisibility() {

    }
}
