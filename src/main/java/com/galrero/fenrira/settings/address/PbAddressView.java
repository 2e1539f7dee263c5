/*
 * Builds a vertical list with one row per supported trade login type, each showing the server that
 * type is currently logged into and the site to choose, and opening the trade site selection
 * screen when tapped. Construction first reads the trade server configuration from the trade speed
 * module. It then loads history accounts for the saved address mode and builds the rows.
 * refreshViews can be called again later to rebuild every row from that same state.
 */
package com.galrero.fenrira.settings.address;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.R;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbAddressView extends LinearLayout {
    /**
     * Context kept from the constructor, used to inflate rows and to start the selection activity.
     */
    private Context context;
    /**
     * Trade server configuration read once at construction; it is only a fallback source for the
     * node name when a type has no history account.
     */
    private JSONObject tradeServerConfig;

    public PbAddressView(@NonNull Context context) {
        this(context,null);
    }

    public PbAddressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PbAddressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        // The configuration must be loaded before initAddressData, because building the rows reads
        // tradeServerConfig.
        loadTradeServerConfig();
        initAddressData();
    }

    /**
     * Inflates one row for the given login type and appends it; showLine reveals the divider,
     * which refreshViews passes only for the first row.
     */
    private void addLoginTypeView(final String type, boolean showLine) {
        View contentView = View.inflate(context, R.layout.pb_address_view, null);
        addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (showLine) {
            View lineView = contentView.findViewById(R.id.pb_divider);
            lineView.setVisibility(View.VISIBLE);
        }

        // 交易账户类型
        String loginTypeName = PbAddressUtils.getTradeTypeName(type);
        TextView tvCurrentAccountType = contentView.findViewById(R.id.tv_type);
        tvCurrentAccountType.setText(String.format("%s交易当前连接站点:", loginTypeName));

        TextView tvCurrentAccountIP = contentView.findViewById(R.id.tv_ip);
        // Only the first cid for this login type is consulted; the current IP line stays empty
        // unless that cid's trade data exists and its login flag is set.
        ArrayList<Integer> cidList = PbJYDataManager.getInstance().getCidArrayFromLoginType(type);
        if (cidList.size() > 0) {
            int cid = cidList.get(0);
            PbUser user = PbJYDataManager.getInstance().getUserByCid(cid);
            PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData(user.getCid());
            if (pbTradeData != null && pbTradeData.mTradeLoginFlag) {
                tvCurrentAccountIP.setText(PbAddressUtils.convertIPAddress(user.getTradeServerIP()));
            }
        }

        // 选择交易站点
        TextView tvAccountTypeChoose = contentView.findViewById(R.id.tv_type_choose);
        tvAccountTypeChoose.setText(String.format("选择%s交易站点:", loginTypeName));

        TextView tvAccountTypeChooseIP = contentView.findViewById(R.id.tv_ip_choose);
        // The choice label prefers the server name of the first history account of this type; with
        // a null or empty list it falls back to the configuration's node 1 name, and stays empty
        // if that is null too.
        ArrayList<PbUser> accountList = PbJYAccountDataManager.getInstance().getAccountListByLoginType(type);
        if (accountList != null && accountList.size() > 0) {
            tvAccountTypeChooseIP.setText(accountList.get(0).getTradeServerName());
        }else {
            String node1Name=PbAddressUtils.getNode1Name(tradeServerConfig,type);
            if (node1Name!=null){
                tvAccountTypeChooseIP.setText(node1Name);
            }
        }

        LinearLayout trItem1 = contentView.findViewById(R.id.pb_ll_choose);
        // The type is captured so each row opens the selection screen for its own login type.
        trItem1.setOnClickListener(v -> openTradeSiteSelect(type, v));
    }

    /**
     * 初始化历史账户数据并刷新视图
     */
    private void initAddressData() {
        setOrientation(LinearLayout.VERTICAL);
        // The address mode defaults to PBFILE_MODE_ZS when nothing is saved, and decides which
        // history account data is loaded.
        final String addressMode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        PbJYAccountDataManager.getInstance().initHistoryAccountData(context, addressMode);
        refreshViews();
    }

    private void loadTradeServerConfig() {
        PbModuleObject moduleObject=new PbModuleObject();
        // The module lookup fills moduleObject, whose mModuleObj is cast to the trade speed
        // service that the configuration is read from.
        PbKitMain.getInstance().queryModule("PbModuleTradeSpeed",0,moduleObject);
        PbTradeSpeedService tradeSpeedService=(PbTradeSpeedService)moduleObject.mModuleObj;
        tradeServerConfig= PbAddressUtils.readTradeServer(tradeSpeedService);
    }

    public void refreshViews() {
        // Rows are cleared first so repeated calls rebuild rather than append; an empty type array
        // leaves the view empty.
        removeAllViews();
        ArrayList<String> typeArray = PbGlobalData.getInstance().getJYSupportTypeArray();
        for (int index = 0; index < typeArray.size(); index++) {
            final String type = typeArray.get(index);
            addLoginTypeView(type, index == 0);
        }
    }

    private void openTradeSiteSelect(String tradeType, View view) {
        Intent intent = new Intent();
        intent.putExtra("TRADE_TYPE", tradeType);
        // The target class is set against the application instance, but the intent is started from
        // the view's own context and carries the type under TRADE_TYPE.
        intent.setClass(FenriRaApplication.getInstance(), PbTradeAddressSelectActivity.class);
        context.startActivity(intent);
    }
}
