/*
 * Runs a new-share subscription screen. On resume it sends two list queries: 9112 for the stocks
 * that can be subscribed and 9118 for the subscription limit of each exchange. The handler fills
 * the shared orderArray and the limit labels from their replies. A row counts as checked when its
 * "SGCHECK" value is "1"; the select-all click changes that value, and message 100020, whose arg1
 * is read as the checked count, updates the confirm button and the select-all label. Confirming
 * the dialog sends one subscription per checked row, capped by its exchange's limit and using the
 * first shareholder account of that market.
 */
package com.galrero.fenrira.trade;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.trade.adapter.PbXgsgListViewAdapter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

public class PbXgsgFragment extends PbBaseFragment implements View.OnClickListener {

    public static final String TAG = "PbXgsgFragment";
    private View rootView;
    private PbAlertDialog confirmDialog;
    private PbAlertDialog errorDialog;

    //可申购额度
    private TextView shedView;
    private TextView szedView;

    //新股可申购列表
    private ListView listView;
    private JSONArray orderArray;
    private PbXgsgListViewAdapter listAdapter;

    //申购界面按钮
    private TextView selectAllView;
    private Button confirmButton;
    private TextView manualView;

    /**
     * Five slots are allocated in initData, and both query methods store their request code in
     * slot 0, so it holds only the code of the latest query.
     */
    private int requestCodes[];
    private int requestPageId;
    private int requestSubPageId;
    public ArrayList<PbGdzhData> mGdList;

    /**
     * Holds the request codes from the latest requestXGSG batch, one per checked row in list
     * order; it is created on first use and cleared at the start of each batch.
     */
    public ArrayList<Integer> mWTRequestCodeArray;

    /**
     * Holds the first shareholder account of each market, set by loadGdzhAccounts. It stays null
     * when there is no trade data or the market has no accounts, and is then passed as is to the
     * subscription request.
     */
    private String shGdzh;
    private String szGdzh;
    /**
     * Holds the share cap of each exchange, parsed from the 9118 reply. Both start at 0, so before
     * that reply arrives requestXGSG caps every quantity to 0.
     */
    private int shLimit = 0;
    private int szLimit = 0;

    /**
     * Dispatches replies and list events by msg.what; initView also installs it as mBaseHandler,
     * and it is handed to the list adapter.
     */
    public PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {

            // A false result from the base class drops the message here.
            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle bundle = msg.getData();
            if (null == bundle) {
                return;
            }

            // functionNO tells which query a data reply answers.
            int iFuncNo = bundle.getInt("functionNO");
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                {
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    if (null == jData) {
                        return;
                    }

                    // Field "1" is the return code; a negative value means an error whose text is
                    // in field "2".
                    int retCode = PbSTD.StringToInt(jData.getAsString("1"));
                    if (retCode < 0) {
                        String msgInfo = jData.getAsString("2");
                        // The error dialog is built once and then reused: a later error only
                        // replaces its text, and show() is called only when it is not already
                        // visible, so repeated errors never open a second dialog.
                        if (errorDialog == null) {
                            errorDialog = new PbAlertDialog(mActivity).builder()
                                    .setMsg(msgInfo)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                        }

                        if (errorDialog.isShowing()) {
                            errorDialog.setMsg(msgInfo);
                        } else {
                            errorDialog.setMsg(msgInfo);
                            errorDialog.show();
                        }
                    } else {
                        if (iFuncNo == 9112) {
                            // orderArray is the same instance the adapter was built with, so its
                            // contents are replaced in place and the adapter is notified, instead
                            // of assigning a new array.
                            JSONArray aData = (JSONArray) PbTradeData.deepCopy(jData).get("data");
                            //刷新列表
                            orderArray.clear();
                            orderArray.addAll(aData);
                            listAdapter.notifyDataSetChanged();
                        } else if (iFuncNo ==  9118) {
                            JSONArray aData = (JSONArray) jData.get("data");
                            int size = aData.size();

                            String sh = "";
                            String sz = "";
                            // Each item carries a market in field "54" and a limit in field "559".
                            // Only "SHSE-A" sets the SH side; any other market, including a
                            // missing one, sets the SZ side, and the last such item wins. Example:
                            // items SHSE-A/"5000" and SZSE-A/"3000" give shLimit 5000 and szLimit
                            // 3000.
                            for (int i = 0; i < size; i ++) {
                                JSONObject jItem = (JSONObject) aData.get(i);
                                String str = jItem.getAsString("54");
                                if(null != str && str.equals("SHSE-A")) {
                                    sh = jItem.getAsString("559");
                                    shLimit = (int) PbSTD.StringToValue(sh);
                                } else {
                                    sz = jItem.getAsString("559");
                                    szLimit = (int) PbSTD.StringToValue(sz);
                                }
                            }
                            // When a market is absent from the reply its label is set to empty
                            // text, but its limit field keeps its earlier value.
                            shedView.setText(sh);
                            szedView.setText(sz);
                            // setEd takes the SZ limit first and the SH limit second.
                            listAdapter.setEd(szLimit, shLimit);
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
                case 100020:
                {
                    //有选中项时才可一键申购
                    if (msg.arg1 > 0 ) {
                        confirmButton.setEnabled(true);
                    } else {
                        confirmButton.setEnabled(false);
                    }

                    //设置全选按钮的文字是全选，还是清空
                    int count = 0;
                    for (int i = 0; i < orderArray.size(); i ++) {
                        String str = ((JSONObject)orderArray.get(i)).getAsString("SGCHECK");
                        if (null == str || str.equals("0")) {
                            count++;
                        }
                    }
                    if (count == 0) {
                        selectAllView.setText(getActivity().getResources().getString(R.string.IDS_GP_QXQX));
                    }else {
                        selectAllView.setText(getActivity().getResources().getString(R.string.IDS_GP_QX));
                    }
                }
                break;
            }
        }
    };

    /*初始化布局中的按钮*/
    private void initFragmentView()
    {
        // This must run before initViewColors, which sets the background of the confirmButton
        // found here.
        shedView = rootView.findViewById(R.id.xgsg_shed);
        szedView = rootView.findViewById(R.id.xgsg_szed);
        selectAllView = rootView.findViewById(R.id.sg_quanxuan);
        selectAllView.setOnClickListener(this);

        //手工申购，一键申购
        manualView = rootView.findViewById(R.id.xgsg_shougong);
        manualView.setOnClickListener(this);
        confirmButton = rootView.findViewById(R.id.xgsg_yijian);
        // The button starts disabled; only message 100020 with a positive arg1 enables it.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
        //新股申购列表
        listView = rootView.findViewById(R.id.pb_qh_trade_cj_listview);
        // orderArray is shared with the adapter for the life of this view, and both the handler
        // and the click code edit it directly.
        orderArray = new JSONArray();
        listAdapter = new PbXgsgListViewAdapter(getActivity(), orderArray, handler);
        listView.setAdapter(listAdapter);
    }

    /**
     * Applies theme colour ids to the labels, header and divider by view id, then gives
     * confirmButton a background that depends on its state.
     */
    private void initViewColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xgsg_sg, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_xgsg_info_view, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_sged, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_sh, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_shed, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_sz, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_szed, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.sg_quanxuan, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock_name, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock_code, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock_upper, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock_amount, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider, "c_4_12");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_shougong, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_yijian, "c_1_5");
        View buttonView =rootView.findViewById(R.id.xgsg_yijian);
        StateListDrawable drawable = createButtonBackground();
        confirmButton.setBackground(drawable);

    }

    /**
     * Builds a two-state background: a c_6_3 rounded shape while the button is enabled and a c_1_9
     * shape while disabled, so setEnabled alone switches its look. A StateListDrawable uses the
     * first state set that matches.
     */
    private StateListDrawable createButtonBackground(){

        StateListDrawable drawable = new StateListDrawable();

        ShapeDrawable enableDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_3","c_6_3");
        ShapeDrawable disableDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9","c_1_9");


        drawable.addState(new int[]{android.R.attr.state_enabled},enableDrawable);
        drawable.addState(new int[]{-android.R.attr.state_enabled},disableDrawable);

        return drawable;
    }

    /*设置fragment pager id，完成数据初始化*/
    @Override
    public void initData() {
        // All three ids are set to the same page id; they tag every request this fragment sends.
        requestPageId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        requestSubPageId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        // requestCodes is allocated here, so the queries in onResume depend on initView having run
        // first.
        requestCodes = new int[5];
    }

    @Override
    public View initView() {
        // The order matters: views and the shared orderArray come first, then ids, accounts and
        // theme colours, and the handler is registered last.
        rootView = View.inflate(mActivity, R.layout.pb_gg_xgsg_sg, null);
        initFragmentView();

        initData();
        loadGdzhAccounts();

        initViewColors();

        mBaseHandler = handler;
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sg_quanxuan) {
            // The label text holds the toggle state: IDS_GP_QX checks every row and switches to
            // IDS_GP_QXQX, and any other text unchecks every row and switches back.
            if (selectAllView.getText().toString().equals(getActivity().getResources().getString(R.string.IDS_GP_QX))) {
                for ( int i = 0;  i < orderArray.size(); i ++) {
                    ((JSONObject) orderArray.get(i)).put("SGCHECK", "1");
                }
                selectAllView.setText(getActivity().getResources().getString(R.string.IDS_GP_QXQX));
            } else {
                for ( int i = 0;  i < orderArray.size(); i ++) {
                    ((JSONObject) orderArray.get(i)).put("SGCHECK", "0");
                }
                selectAllView.setText(getActivity().getResources().getString(R.string.IDS_GP_QX));
            }
            // This path changes SGCHECK and the label, but leaves the enabled state of
            // confirmButton as it was.
            listAdapter.notifyDataSetChanged();
        } else if (id == R.id.xgsg_shougong) {
            Intent intent = new Intent();
            // Opens the manual subscription page through the UI manager with an empty intent.
            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG, getActivity(), intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if (id == R.id.xgsg_yijian) {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        // An existing dialog is dismissed and cleared, then rebuilt with the same title and
        // buttons, so one instance serves every confirmation.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        confirmDialog.clear();

        confirmDialog.setTitle("申购确认")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Orders are sent only from here, after the user confirms.
                        requestXGSG();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        confirmDialog.show();
    }

    @Override
    public void onDestroyView() {
        // Removes the inflated root from its parent container before the base class tears down; a
        // view can have only one parent at a time.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both queries are skipped while the fragment is hidden; their replies arrive later on
        // handler.
        if (!isHidden()) {
            queryXG();
            queryXGED();
        }

    }

    public void queryXG() {
        requestCodes[0] = PbJYDataManager.getInstance().Request_ListQuery(9112, requestPageId, requestSubPageId, -1, null);
    }

    public void queryXGED() {
        requestCodes[0] = PbJYDataManager.getInstance().Request_ListQuery(9118, requestPageId, requestSubPageId, -1, null);
    }

    public void requestXGSG() {
        if (null == mWTRequestCodeArray) {
            mWTRequestCodeArray = new ArrayList<Integer>();
        }
        mWTRequestCodeArray.clear();

        // Rows whose SGCHECK is not "1" are skipped, so an empty or fully unchecked list sends
        // nothing and leaves the code list empty.
        for (int i = 0; i < orderArray.size(); i ++) {
            JSONObject item = (JSONObject) orderArray.get(i);
            String checkString = item.getAsString("SGCHECK");
            if (null == checkString || !checkString.equals("1")) {
                continue;
            }
            String exchange = item.getAsString("54");
            String stockCode = item.getAsString("512");
            // Field "563" is the requested quantity, capped by the limit of the row's exchange.
            // Example: a SHSE-A row asking for 10000 with shLimit 5000 sends 5000, and a SZSE-A
            // row asking for 1000 with szLimit 3000 sends 1000.
            int qty = (int) PbSTD.StringToValue(item.getAsString("563"));
            if (null != exchange && exchange.equals("SHSE-A")) {
                qty = Math.min(shLimit, qty);
            } else {
                qty = Math.min(szLimit, qty);
            }
            String quantity = String.valueOf(qty);
            String price = item.getAsString("562");
            // The account uses the same market test as the cap: SHSE-A takes shGdzh, and every
            // other market takes szGdzh.
            String gdzh = null;
            if (null != exchange && exchange.equals("SHSE-A")) {
                gdzh = shGdzh;
            } else {
                gdzh = szGdzh;
            }
            // The seat number comes from the current trade data for the row's market; fields "512"
            // and "562" above supply the stock code and price.
            String xwh  = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(exchange);
            int code = PbJYDataManager.getInstance().Request_XGSG(-1, requestPageId, requestSubPageId, exchange, stockCode, '0', '0', quantity, price, gdzh, xwh, 0,  '0');
            try {
                // Pauses 10 ms after each request on the calling thread, here the dialog's click
                // handler, so a batch of n rows blocks for about 10·n ms.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Codes are stored in the order the requests were sent.
            mWTRequestCodeArray.add(code);
        }

    }

    private void loadGdzhAccounts() {
        //加载股东账户
        mGdList = new ArrayList<PbGdzhData>();
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        // Without current trade data this returns early, leaving shGdzh and szGdzh unchanged.
        if (null == data) {
            return;
        }
        ArrayList<String> shAccount = data.GetStockGDZHFromMarket("SHSE-A");
        ArrayList<String> szAccount = data.GetStockGDZHFromMarket("SZSE-A");
        // Only the first account of each market is used; an empty list leaves that field
        // unchanged.
        if(shAccount.size() > 0){
            shGdzh = shAccount.get(0);
        }
        if(szAccount.size() > 0){
            szGdzh = szAccount.get(0);
        }
    }
}
