/*
 * Shows a bottom-anchored dialog that lists the top risers or fallers for the stockRecord's
 * contract, with two tabs to switch between them. initView inflates the layout, sizes the window
 * and wires the tabs, and selecting a tab calls requestRankData. requestRankData sends a rank
 * query through the HQ module and keeps the request number. Each response is passed in from
 * outside through onDataReturned, which matches that number, parses the JSON with parseRankData
 * and refills the shared rankList behind the adapter. A requestNo of -1000 marks that no request
 * is outstanding, and reShow uses that to decide whether to ask again before showing.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.fenrira.R;
import com.galrero.fenrira.hq.adapter.PbGPListViewAdapter;
import com.galrero.fenrira.notchutils.SizeUtils;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZhiShuLingZhangDialog extends Dialog {
    private TabLayout tabLayout;
    private ListView rankListView;
    private View closeButton;

    private PbGPListViewAdapter adapter;
    /**
     * Backing list handed to the adapter once, in initView; it is only cleared and refilled in
     * place, so the adapter always sees this same instance.
     */
    private ArrayList<PbTopRankData> rankList = new ArrayList<>();
    private PbModuleObject hqModule;
    /**
     * Number returned by the last rank query; onDataReturned sets it to -1000 once that response
     * is consumed. It stays 0 until the first query is sent.
     */
    private int requestNo;
    private TabLayout.Tab riseTab;
    /**
     * While this is null, requestRankData returns at once, so nothing is ever queried.
     */
    private PbStockRecord stockRecord;
    private int ownerId;
    private static final String TAG_RISE = "0";
    private static final String TAG_FALL = "1";
    private View rootView;
    private String themeId;

    /**
     * Clears stale rows and returns to the rise tab before showing. riseTab.select() only fires
     * the tab listener, and so a request, when the fall tab was selected. The -1000 check adds a
     * request when the last response was already consumed; a request still pending is left to
     * finish.
     */
    public void reShow() {
        rankList.clear();
        adapter.notifyDataSetChanged();
        riseTab.select();

        if (requestNo == -1000) {
            requestRankData(TAG_RISE);
        }

        // 如果皮肤变了就要刷新
        String currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
        // Comparing with the stored id makes the recolouring run only when the theme changed since
        // colours were last applied.
        if (currentThemeId != null && !currentThemeId.equals(themeId)) {
            themeId = currentThemeId;
            applyThemeColors();
        }

        show();
    }

    public PbZhiShuLingZhangDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PbZhiShuLingZhangDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public PbZhiShuLingZhangDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }


    /**
     * Only constructor that sets stockRecord and ownerId; the other constructors leave stockRecord
     * null, so their rank requests send nothing.
     */
    public PbZhiShuLingZhangDialog(@NonNull Context context, PbStockRecord pbOptionRecord, int ownerId) {
        this(context, R.style.ActionSheetDialogStyle);
        this.stockRecord = pbOptionRecord;
        this.ownerId = ownerId;
        initView(context);
    }

    private int getThemeColor(String colorDefine) {
        return PbThemeManager.getInstance().getColorById(colorDefine);
    }


    private void initView(Context context) {
        rootView = View.inflate(context, R.layout.pb_zhishu_lingzhang, null);
        setContentView(rootView);

        closeButton = findViewById(R.id.pb_zhishu_more_close);
        closeButton.setOnClickListener(this::onCloseClick);

        Window window = getWindow();
        // Height is the screen height minus 109 converted by dip2px, the status bar and the public
        // header; for example, a 2000 px screen with deductions of 327, 72 and 150 px gives a 1451
        // px dialog.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (PbViewTools.getScreenSize(context).heightPixels - PbViewTools.dip2px(context, 109) - SizeUtils.getStatusBarHeight(context) - context.getResources().getDimension(R.dimen.pb_public_head_height)));
        window.setGravity(Gravity.BOTTOM);

        // Touching outside the window or pressing back dismisses the dialog; the close button does
        // the same through onCloseClick.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        tabLayout = findViewById(R.id.pb_zhishu_more_tab);

        themeId = PbThemeManager.getInstance().getCurrentThemeId();
        // Must run after rootView, closeButton and tabLayout are assigned, since applyThemeColors
        // writes to all three.
        applyThemeColors();

        riseTab = tabLayout.newTab();
        riseTab.setText("领涨");
        riseTab.setTag(TAG_RISE);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("领跌");
        tab.setTag(TAG_FALL);

        // Adding the fall tab with selected true selects it, so riseTab.select() restores the rise
        // tab. The listener is attached only afterwards, so none of these selections sends a
        // request.
        tabLayout.addTab(riseTab, true);
        tabLayout.addTab(tab, true);
        riseTab.select();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is TAG_RISE or TAG_FALL, set when each tab was created.
                requestRankData(tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        rankListView = findViewById(R.id.pb_zs_more_list);
        adapter = new PbGPListViewAdapter(context, rankList);
        rankListView.setAdapter(adapter);

        // Initial load of the rise list; it sends nothing while stockRecord is still null.
        requestRankData(TAG_RISE);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Uses only the first element of the Data array: its 800 and 801 values are copied into every
     * row, and each RankSize entry becomes one PbTopRankData. For example, 10 RankSize entries
     * give 10 rows that share one sortField and range. Returns null when jData, Data or RankSize
     * is missing or Data is empty. An empty RankSize gives an empty list, which clears the shown
     * rows.
     */
    private ArrayList<PbTopRankData> parseRankData(JSONObject jData) {
        if (jData == null) {
            return null;
        }
        JSONArray dataField = (JSONArray) jData.get("Data");

        if (dataField != null && dataField.size() > 0) {
            JSONObject jo = (JSONObject) dataField.get(0);
            JSONArray rankSize = (JSONArray) jo.get("RankSize");
            if (rankSize != null) {
                ArrayList<PbTopRankData> list = new ArrayList<>(rankSize.size());
                // The casts to short keep only the low 16 bits of larger values.
                short sortField = (short) PbSTD.StringToInt(jo.getAsString("801"));
                short range = (short) PbSTD.StringToInt(jo.getAsString("800"));

                for (int i = 0; i < rankSize.size(); i++) {
                    PbTopRankData data = new PbTopRankData();
                    JSONObject object = (JSONObject) rankSize.get(i);
                    data.sortField = sortField;
                    data.range = range;
                    data.code = object.getAsString("10");
                    data.market = (short) PbSTD.StringToInt(object.getAsString("11"));
                    data.fSortValue = PbSTD.StringToValue(object.getAsString("802"));
                    data.nLastClear = PbSTD.StringToInt(object.getAsString("24"));
                    data.nLastClose = PbSTD.StringToInt(object.getAsString("23"));
                    data.nLastPrice = PbSTD.StringToInt(object.getAsString("29"));
                    list.add(data);
                }

                return list;
            }
        }

        return null;
    }


    /**
     * Maps ContractID to a market id through a fixed table of four contracts; for example,
     * "399001" gives 83. Any other contract returns without sending, and requestNo keeps its old
     * value. TAG_RISE gives rank type 0, and any other tag, including null, gives 101.
     */
    private void requestRankData(Object tag) {
        if (stockRecord == null) {
            return;
        }
        // 获取指数所在的市场id
        int marketId;
        String contractID = stockRecord.ContractID;
        if (contractID.equals("000001")) {
            marketId = 81;
        } else if (contractID.equals("399001")) {
            marketId = 83;
        } else if (contractID.equals("399006")) {
            marketId = 90;
        } else if (contractID.equals("399007")) {
            marketId = 87;
        } else {
            return;
        }

        int rankType = TAG_RISE.equals(tag) ? 0 : 101;

        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("5", String.valueOf(10), false);
        String rankParam = jsonObject.toJSONString();
        // The module is looked up on the first request and cached, so later requests reuse the
        // same service.
        if (hqModule == null) {
            hqModule = new PbModuleObject();
            PbKitMain.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }

        PbHQService service = (PbHQService) hqModule.mModuleObj;
        // Stored so that onDataReturned can tell this dialog's response from others.
        requestNo = service.HQQueryContractRank(ownerId, ownerId, marketId, rankType, rankParam);
        PbLog.d("==>", "请求领涨跌数据");


    }

    /**
     * closeButton is cast to ImageView, so the pb_zhishu_more_close view in the layout must be
     * one. The black theme switches to a different arrow drawable.
     */
    private void applyThemeColors() {
        tabLayout.setSelectedTabIndicatorColor(getThemeColor("c_1_1"));
        tabLayout.setTabTextColors(getThemeColor("c_1_6"), getThemeColor("c_1_1"));
        tabLayout.setBackgroundColor(getThemeColor("c_3_1"));

        if (PbThemeManager.getInstance().isBlackTheme()) {
            ((ImageView) closeButton).setImageResource(R.drawable.pb_hq_close_more_dialog_arrow_black);
        } else {
            ((ImageView) closeButton).setImageResource(R.drawable.pb_hq_close_more_dialog_arrow);
        }
        closeButton.setBackgroundColor(getThemeColor("c_3_1"));
        rootView.setBackgroundColor(getThemeColor("c_3_1"));
    }

    public boolean onDataReturned(int requestID, net.minidev.json.JSONObject jData) {

        // A false return means the response belongs to some other request and this dialog leaves
        // it alone.
        if (requestNo != requestID) {
            return false;
        }
        // A response that arrives while hidden is dropped but still resets requestNo, so the next
        // reShow asks again.
        if (!isShowing()) {
            requestNo = -1000;
            return true;
        }


        requestNo = -1000;

        ArrayList<PbTopRankData> data = parseRankData(jData);
        // When parsing yields null, the rows already shown stay as they are.
        if (data != null) {
            rankList.clear();
            rankList.addAll(data);
            adapter.notifyDataSetChanged();
        }
        return true;
    }


}
