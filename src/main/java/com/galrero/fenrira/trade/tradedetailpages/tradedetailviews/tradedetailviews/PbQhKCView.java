/*
 * Shows the current account's cancellable orders in a list and reports their count to the owning
 * handler. updateData reads GetDRWT_CDWithTotal(true) from the current trade data and sends the
 * size as MSG_ADAPTER_CDLIST_RED_SPOT. It then copies the orders into a JSONArray, which reaches
 * the adapter through ExpandingUtils.notifyDataChangedIfNotExpanding. Construction inflates the
 * layout and builds the adapter with the handler and the showGaiJia flag. It also registers for
 * expand and collapse ends so the adapter redraws afterwards. Row clicks are accepted but do
 * nothing here.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.trade.tradedetailpages.adapters.CancellableListAdapter;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;

public class PbQhKCView extends LinearLayout implements AdapterView.OnItemClickListener{
    private View rootView; // root view of this class
    private ListView listView; // cancellable list
    private CancellableListAdapter cancellableAdapter; // adapter

    /**
     * Set only by updateData, from the size of the latest order list.
     */
    private int count = 0;  // size of the cancellable order list
    /**
     * Stays true for the two-argument constructor and is passed unchanged to the adapter in
     * initView.
     */
    private boolean showGaiJia = true;
    private DisplayMetrics screenMetrics; //屏幕参数

    public Context mContext;
    /**
     * May be null, in which case no red-spot message is sent.
     */
    private PbHandler handler;

    /**
     * The flag and handler are stored before initView because the adapter captures both when it is
     * created.
     */
    public PbQhKCView(Context context, PbHandler handler, boolean bShowGaiJia) {
        super(context);
        this.showGaiJia = bShowGaiJia;
        mContext = context;
        this.handler = handler;
        initScreenSize();
        initView(context);
    }

    private void initScreenSize()
    {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * inflate layout
     * @param context context to create new views
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_jy_qh_kc_view, null);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);

        setFocusable(true);
        setFocusableInTouchMode(true);

        if (listView == null) {
            listView = rootView.findViewById(R.id.pb_qh_trade_kc_listview);
            listView.setOnItemClickListener(this);

            cancellableAdapter = new CancellableListAdapter(mContext, new JSONArray(), handler, this.showGaiJia);
            listView.setAdapter(cancellableAdapter);
        }

        initViewColors();

        this.addView(rootView);

        LayoutParams rootLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(rootLayoutParams);
        // Registered during construction, so the expand and collapse redraws work without a
        // separate call.
        this.setupExpansionLayoutListener();
    }

    /**
     * Set the cancellable orders to the adapter
     * @param resultArray cancellable orders
     */
    private void setResultData(final JSONArray resultArray) {
        cancellableAdapter.setResultData(resultArray);
    }

    /**
     * Send red spot status
     * @param count red spot count value.
     */
    private void sendRedSpotMessage(int count) {
        if (handler != null) {
            // arg1 carries the order count, so a count of 0 tells the receiver there is nothing to
            // mark.
            Message message = handler.obtainMessage();
            message.what = PbLocalHandleMsg.MSG_ADAPTER_CDLIST_RED_SPOT;
            message.arg1 = count;
            handler.sendMessage(message);

            PbLog.d("RED SPOT", " send message. cd list size:" + count);
        }
    }

    public void initViewColors() {
        //列表切换标题
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_kc_tab, "c_4_2");

        //列表表头
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_22_4");
        //合约名称
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_contract, "c_1_7");
        //买卖方向
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_direction, "c_1_7");
        //委托价格
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_wt_price, "c_1_7");
        //委托数量
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kc_num, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider2, "c_4_12");
    }

    public void notifyDataSet() {
        cancellableAdapter.notifyDataSetChanged();
    }

    /**
     * register ListenerAdapter for ListView
     */
    public void setupExpansionLayoutListener() {
        IExpandingListLayout refreshableLayout = ExpandingUtils.getParentDelegate(getContext());
        if (refreshableLayout != null) {
            refreshableLayout.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {

                @Override
                public void onExpandingStart() {
                }

                @Override
                public void onCollapseStart() {
                }

                @Override
                public void onCollapseEnd() {
                    notifyDataSet();
                }

                @Override
                public void onExpandingEnd() {
                    notifyDataSet();
                }
            });
        }
    }

    /**
     * update data
     */
    public void updateData() {

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }

        // Nothing changes, including the red spot, when there is no trade data or no list.
        ArrayList dataArrs = currentTradeData.GetDRWT_CDWithTotal(true);
        if (dataArrs == null) {
            return;
        }

        count = dataArrs.size();

        sendRedSpotMessage(count);

        // A copy is taken so the possibly deferred callback works with this snapshot.
        final JSONArray tempArray = new JSONArray();
        tempArray.addAll(dataArrs);

        // With no orders, the check index is cleared right away, even if the new data itself is
        // applied later.
        if (count <= 0) {
            cancellableAdapter.clearCheckIndex();
        }

        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(),
                () -> setResultData(tempArray));
    }

    /**
     * Leaves showGaiJia at its default of true.
     */
    public PbQhKCView(Context context, PbHandler handler) {
        super(context);
        mContext = context;
        this.handler = handler;
        initScreenSize();
        initView(context);
    }

    /**
     * Clicks on rows are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
