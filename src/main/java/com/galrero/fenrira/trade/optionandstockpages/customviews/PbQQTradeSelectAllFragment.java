/*
 * Lets the user pick an option contract by filtering on underlying, expiry date and an option type
 * chosen in a radio group. Each change of filter stores the new value in a field, calls
 * loadOptions to refill displayList from PbHQDataManager and notifies the adapter; onResume does
 * the same through a handler message. Tapping a row stores that contract in PbGlobalData and
 * finishes the activity. initView must run first, because it creates the lists, the adapter and
 * the views that every callback uses.
 */
package com.galrero.fenrira.trade.optionandstockpages.customviews;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbBottomTargetListDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbSheetDialogSelectAdapter;
import com.galrero.fenrira.trade.adapter.PbQQTradeSearchOptionListAdapter;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

/**
 * 选择期权合约
 */
public class PbQQTradeSelectAllFragment extends PbBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    // 刷新列表的消息
    public static final int UPDATE_UI = 1;
    private Context context;
    /**
     * Messages that preHandleMessage rejects are ignored; UPDATE_UI reloads the list with whatever
     * filters are current.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case UPDATE_UI:
                    // Runs on the UI thread: displayList, the adapter's list, is refilled here
                    // and not on the worker in onResume.
                    loadOptions();
                    optionAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    private View rootView;//主布局
    private LinearLayout biaoDiLayout;// 标的；
    private TextView biaoDiNameView; // 标的名称
    private TextView dateView; // 标的日期
    private LinearLayout dateLayout;
    private ListView listView;
    private ArrayList<String> biaoDiNames;  // 标的选择对话框中的标的名称
    private PbQQTradeSearchOptionListAdapter optionAdapter;

    private ArrayList<PbCodeInfo> optionList;  // 期权列表信息
    private ArrayList<PbCodeInfo> displayList;  // 列表显示的期权
    private PbBottomTargetListDialog selectDialog;
    private PbSheetDialogSelectAdapter dialogAdapter;
    private RadioGroup radioGroup;

    // 期权标的信息
    private String stockCode = null; //标的的Code
    /**
     * On the first load from onResume, the query uses a null code, market 0, expiry 0 and type 0;
     * expireDate 0 is also what the all-dates entry selects.
     */
    private short stockMarket = 0; //标的的市场
    // 期权的到期日
    private int expireDate = 0;
    // 看涨看跌期权类型
    private byte optionType = 0;

    public PbQQTradeSelectAllFragment() {
    }

    /**
     * 主要是对TitleView的布局进行的处理
     */
    private void initTitleView() {
        biaoDiNames = new ArrayList<>();
        optionList = new ArrayList<>();
        radioGroup = rootView.findViewById(R.id.rg_gougu);
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListeners());
    }

    /**
     * 根据期权标的获取到期日列表
     *
     * @return ArrayList<String>
     */

    private ArrayList<String> buildDateList(String stockCode, short stockMarket) {
        // Index 0 is always the all-dates label, so dialog position n maps to datelist entry n -
        // 1. The dates are fetched again on every call for the underlying currently selected.
        ArrayList<String> ret = new ArrayList<>();

        ArrayList<String> datelist = PbHQDataManager.getInstance().getDateArray(stockCode, stockMarket, 1);
        ret.add(context.getResources().getString(R.string.IDS_QuanBuRiQi));
        for (int i = 0; i < datelist.size(); i++) {
            ret.add(datelist.get(i));
        }
        return ret;
    }

    /**
     * 获取期权标的列表，第一项为全部标的
     *
     * @return
     */
    private ArrayList<PbCodeInfo> buildBiaoDiList() {
        // Index 0 is a placeholder with a null contract ID and market 0, and choosing it copies
        // those values into the filter fields.
        ArrayList<PbCodeInfo> ret = new ArrayList<>();
        ArrayList<PbCodeInfo> biaodiList = PbHQDataManager.getInstance().getBiaoDiListWithDeal(1);

        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractName = context.getResources().getString(R.string.IDS_QuanBuBiaoDi);
        codeInfo.ContractID = null;
        codeInfo.GroupOffset = 0;
        codeInfo.MarketID = 0;
        ret.add(codeInfo);

        for (int i = 0; i < biaodiList.size(); i++) {
            ret.add(biaodiList.get(i));
        }
        return ret;
    }

    private void initListView() {
        // The list view, displayList and the adapter are created only once; loadOptions later
        // refills this same displayList object in place.
        if (listView == null) {
            listView = rootView.findViewById(R.id.listView);
            listView.setOnItemClickListener(this);
            displayList = new ArrayList<>();
            optionAdapter = new PbQQTradeSearchOptionListAdapter(context, displayList, false, true);
            listView.setAdapter(optionAdapter);
        }
    }

    private void initBiaoDiView() {
        biaoDiNameView = rootView.findViewById(R.id.tv_biaodiname);
        biaoDiLayout = rootView.findViewById(R.id.llayout_biaodi);
        biaoDiLayout.setOnClickListener(this);
    }

    private void initDateView() {
        dateView = rootView.findViewById(R.id.tv_date);
        dateLayout = rootView.findViewById(R.id.llayout_date);
        dateLayout.setOnClickListener(this);
    }


    private void loadOptions() {
        // If the data manager returns null, displayList keeps its previous rows; otherwise all of
        // its rows are replaced.
        optionList = PbHQDataManager.getInstance().getOptionList(stockCode, stockMarket, expireDate, optionType);
        if (optionList != null) {
            displayList.clear();
            displayList.addAll(optionList);
        }
    }

    @Override
    public View initView() {
        // context is set from mActivity here, before the init steps and before any callback that
        // reads it.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_qq_select_all_fragment, null);
        context = mActivity;
        // 1、 主要是对TitleView的布局进行的处理
        initTitleView();
        // 2、初始化标的选择View
        initBiaoDiView();
        // 3、初始化到期日选择View
        initDateView();
        // 4、初始化列表View
        initListView();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog's names come from a fresh buildBiaoDiList, and biaoDiCallback builds the list
        // again, so index n lines up only if the data has not changed in between.
        if (id == R.id.llayout_biaodi) {
            // 点击标的有个选择框
            selectDialog = new PbBottomTargetListDialog(context);
            ArrayList<PbCodeInfo> biaodiList = buildBiaoDiList();
            if (biaodiList != null) {
                biaoDiNames.clear();
                for (int i = 0; i < biaodiList.size(); i++) {
                    biaoDiNames.add(biaodiList.get(i).ContractName);
                }
            }
            dialogAdapter = new PbSheetDialogSelectAdapter(context, biaoDiNames, biaoDiNameView.getText());
            selectDialog.setContent(dialogAdapter);
            selectDialog.setDialogCallback(biaoDiCallback);
            selectDialog.show();
        } else if (id == R.id.llayout_date) {
            // 点击到期日有个选择框
            selectDialog = new PbBottomTargetListDialog(context);
            // Dates are built for the underlying currently selected, and dateCallback rebuilds the
            // same list to resolve the chosen index.
            dialogAdapter = new PbSheetDialogSelectAdapter(context, buildDateList(stockCode, stockMarket), dateView.getText());
            selectDialog.setContent(dialogAdapter);
            selectDialog.setDialogCallback(dateCallback);
            selectDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes displayList directly, so it must match the adapter's rows.
        PbCodeInfo codeInfo = displayList.get(i);
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        mActivity.finish();
    }


    /**
     * 在后台线程加载期权列表后刷新界面
     */
    @Override
    public void onResume() {
        super.onResume();
        // The worker thread only posts UPDATE_UI; the list is reloaded on the handler's thread.
        new Thread() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(UPDATE_UI);
            }
        }.start();
    }

    /**
     * 单选框点击事件的回调
     */
    public class OnCheckedChangeListeners implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each radio button sets optionType to 0 or 1 and reloads with the other filters
            // unchanged; any other ID is ignored.
            if (checkedId == R.id.rb_rengou) {
                optionType = (byte) 0;
                loadOptions();
                optionAdapter.notifyDataSetChanged();
            } else if (checkedId == R.id.rb_rengu) {
                optionType = (byte) 1;
                loadOptions();
                optionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 标的弹出对话框的回调
     */
    public PbBottomTargetListDialog.DialogcallbackTarget biaoDiCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(final int n) {
            // 点击标的有个选择框
            ArrayList<PbCodeInfo> biaodiList = buildBiaoDiList();
            // Index 0 gives the placeholder, so stockCode becomes null; the else branch, which
            // sets an empty code instead, runs only if the list is null.
            final PbCodeInfo selBdinfo = biaodiList != null ? biaodiList.get(n) : null;
            if (selBdinfo != null) {
                biaoDiNameView.setText(selBdinfo.ContractName);
                stockCode = selBdinfo.ContractID;
                stockMarket = selBdinfo.MarketID;
            } else{
                biaoDiNameView.setText(context.getResources().getString(R.string.IDS_QuanBuBiaoDi));
                stockCode = "";
                stockMarket = 0;
            }
            loadOptions();
            optionAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 日期选择框的回调
     */
    public PbBottomTargetListDialog.DialogcallbackTarget dateCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(final int n) {
            // The date list is rebuilt for each use. The all-dates label sets expireDate to 0, and
            // any other entry is parsed to an int with PbSTD.StringToInt.
            dateView.setText(buildDateList(stockCode, stockMarket).get(n));
            if ((buildDateList(stockCode, stockMarket).get(n)).equals(context.getResources().getString(R.string.IDS_QuanBuRiQi))) {
                expireDate = 0;
            } else {
                expireDate =  PbSTD.StringToInt(buildDateList(stockCode, stockMarket).get(n));
            }
            loadOptions();
            optionAdapter.notifyDataSetChanged();
        }
    };
}
