/*
 * Bottom dialog that lists ranked rising or falling contracts for four supported contract IDs,
 * fetched through the HQ module. initLayout builds the view and tabs and sends the first request,
 * and each tab change sends another. The owner must route responses to onDataReturned, which
 * matches them on requestId, parses them with parseRankList and refills rankList, the list the
 * adapter shows. requestId also acts as a pending marker: -1000 means the last request was
 * answered, and reShow uses that to decide whether to request again before showing. Theme colors
 * are reapplied in reShow only when the theme id has changed.
 */
package com.galrero.fenrira.stockdetail.zhishu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.R;
import com.galrero.fenrira.hq.adapter.PbGPListViewAdapter;
import com.galrero.fenrira.notchutils.SizeUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 指数详情页"更多"弹出的领涨领跌弹框
 *
 */
public class PbZhiShuLingZhangDialog extends Dialog {

    /**
     * Tab tags. requestRankData treats TYPE_RISE as rising and any other value as falling.
     */
    public static final String TYPE_RISE = "0";
    public static final String TYPE_FALL = "1";

    /**
     * Id of the last request sent, starting at 0. It is set to -1000 once a response to it is
     * claimed.
     */
    public int requestId;
    /**
     * This same instance is handed to the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    public ArrayList<PbTopRankData> rankList = new ArrayList<>();

    public String themeId;

    /**
     * Resolved on the first request and reused afterwards.
     */
    public PbModuleObject moduleObject;

    public PbStockRecord stockRecord;
    public View contentView, closeButton;
    public TabLayout tabLayout;
    public ListView listView;
    public PbGPListViewAdapter adapter;
    public TabLayout.Tab riseTab;

    /**
     * Passed twice to HQQueryContractRank. It is zero unless the three-argument constructor sets
     * it.
     */
    public int funcId;

    public PbZhiShuLingZhangDialog(@NonNull Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * The delegated constructor already ran initLayout while stockRecord was null, so that pass
     * sent no request. This second initLayout rebuilds the content and sends the first rise
     * request, now that stockRecord and funcId are set.
     */
    public PbZhiShuLingZhangDialog(@NonNull Context context, PbStockRecord stockRecord, int funcId) {
        this(context, R.style.ActionSheetDialogStyle);
        this.stockRecord = stockRecord;
        this.funcId = funcId;
        initLayout(context);
    }

    public PbZhiShuLingZhangDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initLayout(context);
    }

    public PbZhiShuLingZhangDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initLayout(context);
    }

    /**
     * Each call inflates a fresh content view and looks up every child again, so all view fields
     * point at the latest layout.
     */
    public final void initLayout(Context context) {
        contentView = View.inflate(context, R.layout.pb_zhishu_lingzhang, null);
        setContentView(contentView);

        closeButton = findViewById(R.id.pb_zhishu_more_close);
        closeButton.setOnClickListener(this::onCloseClicked);

        DisplayMetrics dm = PbViewTools.getScreenSize(context);
        // Height is the screen height minus 109dp, the status bar and the header dimension,
        // truncated to int. For example, a 2000px screen with 327, 72 and 144.0 subtracted gives
        // 1457.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (dm.heightPixels - PbViewTools.dip2px(context, 109) - SizeUtils.getStatusBarHeight(context) - context.getResources().getDimension(R.dimen.pb_public_head_height)));
        getWindow().setGravity(Gravity.BOTTOM);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        tabLayout = (TabLayout) findViewById(R.id.pb_zhishu_more_tab);
        themeId = PbThemeManager.getInstance().getCurrentThemeId();
        // applyTheme uses both closeButton and tabLayout, so it runs only after both lookups.
        applyTheme();

        riseTab = tabLayout.newTab();
        riseTab.setText("领涨");
        riseTab.setTag(TYPE_RISE);
        TabLayout.Tab fallTab = tabLayout.newTab();
        fallTab.setText("领跌");
        fallTab.setTag(TYPE_FALL);
        // Both tabs are added as selected, so the fall tab ends up selected and riseTab.select() then
        // moves the selection back to the rise tab.
        tabLayout.addTab(riseTab, true);
        tabLayout.addTab(fallTab, true);

        riseTab.select();

        // Attached after the initial selection, so that selection sends nothing. From here on,
        // each tab change requests data for the new tab's tag, and reselecting a tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                requestRankData(tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        listView = (ListView) findViewById(R.id.pb_zs_more_list);
        adapter = new PbGPListViewAdapter(context, rankList);
        listView.setAdapter(adapter);
        // Needed because no listener existed when the rise tab was selected. It returns at once
        // while stockRecord is null.
        requestRankData(TYPE_RISE);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    public final int getThemeColor(String id) {
        return PbThemeManager.getInstance().getColorById(id);
    }

    /**
     * Returns null when the response is null, has no non-empty Data array, or its first element
     * has no RankSize array. Otherwise it returns a list, possibly empty, with one item per
     * RankSize entry. Only the first Data element is read.
     */
    public final ArrayList<PbTopRankData> parseRankList(JSONObject jsonResp) {
        if (jsonResp == null) {
            return null;
        }

        ArrayList<PbTopRankData> rankList = null;
        JSONArray jsonDataArray = (JSONArray) jsonResp.get("Data");

        if (jsonDataArray != null && jsonDataArray.size() > 0) {
            JSONObject jsonDataContext = (JSONObject) jsonDataArray.get(0);
            JSONArray jsonArray = (JSONArray) jsonDataContext.get("RankSize");
            if (jsonArray != null) {
                int size = jsonArray.size();
                rankList = new ArrayList<>(size);

                // Read once from the Data element and copied into every item. Like market, these
                // ints are narrowed to short.
                int sortFieldID = PbSTD.StringToInt(jsonDataContext.getAsString("801"));
                int nRange = PbSTD.StringToInt(jsonDataContext.getAsString("800"));

                for (int i = 0; i < jsonArray.size(); i++) {
                    PbTopRankData item = new PbTopRankData();
                    JSONObject json = (JSONObject) jsonArray.get(i);
                    item.sortField = (short) sortFieldID;
                    item.range = (short) nRange;
                    item.code = json.getAsString("10");
                    item.market = (short) PbSTD.StringToInt(json.getAsString("11"));
                    item.fSortValue = PbSTD.StringToValue(json.getAsString("802"));
                    item.nLastClear = PbSTD.StringToInt(json.getAsString("24"));
                    item.nLastClose = PbSTD.StringToInt(json.getAsString("23"));
                    item.nLastPrice = PbSTD.StringToInt(json.getAsString("29"));

                    rankList.add(item);
                }
            }
        }

        return rankList;
    }

    public final void requestRankData(Object tabValue) {
        if (stockRecord == null) return;

        int rankFlag = 0;
        int rankRange = 0;
        String contractId = stockRecord.ContractID;
        // Only these four contract IDs map to a rank range. For any other, no request is sent and
        // requestId keeps its previous value.
        if (contractId.equals("000001"))
            rankRange = 81;
        else if (contractId.equals("399001"))
            rankRange = 83;
        else if (contractId.equals("399006"))
            rankRange = 90;
        else if (contractId.equals("399007"))
            rankRange = 87;
        else
            return;

        // A null or unknown tag takes the falling flag, 101.
        if ( TYPE_RISE.equals(tabValue)) {
            rankFlag = 0;
        } else {
            rankFlag = 101;
        }

        PbJSONObject extraJson = new PbJSONObject();
        extraJson.put("5", String.valueOf(10), false);
        String extraStr = extraJson.toJSONString();

        // The module lookup happens once. Later calls reuse mModuleObj, cast to PbHQService.
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        }
        PbHQService service = (PbHQService) moduleObject.mModuleObj;
        // onDataReturned compares responses against this id, so once a newer request is sent, a
        // response to an older one is ignored.
        requestId = service.HQQueryContractRank(funcId,
                funcId, rankRange, rankFlag, extraStr);

        PbLog.d("==>","请求领涨跌数据");
    }

    public final void applyTheme() {
        tabLayout.setSelectedTabIndicatorColor(getThemeColor("c_1_1"));
        tabLayout.setTabTextColors(getThemeColor("c_1_6"), getThemeColor("c_1_1"));
        tabLayout.setBackgroundColor(getThemeColor("c_3_1"));
        if (PbThemeManager.getInstance().isBlackTheme()) {
            closeButton.setBackgroundResource(R.drawable.pb_hq_close_more_dialog_arrow_black);
        } else {
            closeButton.setBackgroundResource(R.drawable.pb_hq_close_more_dialog_arrow);
        }
        closeButton.setBackgroundColor(getThemeColor("c_3_1"));
        contentView.setBackgroundColor(getThemeColor("c_3_1"));
    }

    /**
     * 请求数据返回消息
     */
    public boolean onDataReturned(int requestID, JSONObject jsonResp) {
        // Returns false for responses to other requests so the caller can offer them elsewhere.
        if (requestId != requestID) {
            return false;
        }

        // A response that arrives while hidden is claimed but not applied; requestId is marked
        // consumed so reShow requests fresh data.
        if (!isShowing()) {
            requestId = -1000;
            return true;
        }

        // Marked answered before parsing. A null parse result keeps the list already shown.
        requestId = -1000;
        ArrayList<PbTopRankData> rankDatas = parseRankList(jsonResp);
        if (rankDatas != null) {
            rankList.clear();
            rankList.addAll(rankDatas);
            adapter.notifyDataSetChanged();
        }

        return true;
    }

    /**
     * Empties the list first so stale rows are not shown while new data loads.
     */
    public void reShow() {
        rankList.clear();
        adapter.notifyDataSetChanged();
        // If the fall tab was selected, this fires the listener, which sends a rise request and
        // changes requestId. If rise was already selected, only the check below can send one, and
        // only when no request is pending.
        riseTab.select();
        if (requestId == -1000) {
            requestRankData(TYPE_RISE);
        }
        String curThemeId = PbThemeManager.getInstance().getCurrentThemeId();
        // Reapplies theme colors only when the current theme id differs from the one last applied.
        // A null id skips this.
        if (curThemeId != null && !curThemeId.equals(themeId)) {
            themeId = curThemeId;
            applyTheme();
        }
        show();
    }
}
