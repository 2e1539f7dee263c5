/*
 * Displays the list of cancellable option orders with buy, sell and all-cancel buttons, and
 * reports button taps to the Handler supplied at construction. The constructor creates an empty
 * order array and then inflates the layout, binding the list adapter to that same array.
 * updateData refills the array from the current trade data, notifies the adapter and enables each
 * button from the adapter's buy and sell counts. Selection lives on the adapter's
 * mCurrentCheckedIndex and mLastSelect fields, which the reset methods clear and
 * getCurrentSelectOptionTradeCode reads.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbQqKCListViewAdapter;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 期权撤单子页面视图
 */
public class PbQqKCView extends LinearLayout implements AdapterView.OnItemClickListener
{
    public Context mContext;

    private View              rootView;                 // 根视图对象

    private DisplayMetrics     screenSize;                      ///屏幕尺寸

    private ListView          listView;

    private PbQqKCListViewAdapter    adapter;         	///适配器

    /**
     * The adapter is built from this instance, and loadDrawbackData refills it in place with clear
     * and addAll rather than assigning a new array.
     */
    private JSONArray        drawbackData;                 // 可撤单委托数据数组

    private RelativeLayout   drawbackLayout;            // 撤单按钮区

    public TextView allDrawback;	// 全部撤单按钮

    public TextView buyDrawback;	// 买入撤单按钮

    public TextView sellDrawback;	// 卖出撤单按钮

    /**
     * Receives every button-click message through sendMessage, so it must be non-null before any
     * button is tapped.
     */
    private Handler handler;

    public PbQqKCView(Context context,Handler handler)
    {
        super(context);

        mContext = context;

        this.handler = handler;

        // Must run before initView, because the adapter is constructed from drawbackData, which is
        // only created here.
        initData();

        initView(context);
    }

    /**
     * 按钮文字颜色
     * @return ColorStateList对象
     */
    private  ColorStateList createTextColorList(){
        //可用时的颜色
        int colorEnabled = PbThemeManager.getInstance().getColorById("c_1_1");
        //不可用时的颜色
        int colorDisabled = PbThemeManager.getInstance().getColorById("c_8_5");
        // ColorStateList takes the first state set that matches, and the empty set in states[1]
        // matches anything. It therefore has to stay last: an enabled button matches state_enabled
        // and gets c_1_1, while a disabled one falls through to c_8_5.
        int [][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_enabled};//可用状态
        states[1] = new int[]{};
        //ColorStateList：特定状态下应该是哪种特定颜色
        return new ColorStateList(states, new int[]{colorEnabled,colorDisabled});
    }

    private void initData()
    {
        screenSize =  PbViewTools.getScreenSize(mContext);

        if(drawbackData == null)
        {
            drawbackData = new JSONArray();
        }
    }

    /**
     * 刷新撤单按钮状况
     */
    private void updateDrawbackButtons()
    {
        // Each button is enabled only when its own count is positive, and all-cancel when either
        // is. For example, buy 2 and sell 0 enables buy and all but disables sell.
        int buy_num = adapter.getBuyDrawbackNum();
        int sell_num = adapter.getSellDrawbackNum();

        buyDrawback.setEnabled(buy_num > 0);
        sellDrawback.setEnabled(sell_num > 0);
        allDrawback.setEnabled(sell_num > 0 || buy_num > 0);
    }

    /**
     *  获取交易接口数据
     */
    private int loadDrawbackData()
    {
        // A null result keeps the previous rows, so the old size is returned; an empty array
        // clears the list.
        JSONArray array = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD_ORIGNAL_DATA();

        if(array != null)
        {
            drawbackData.clear();
            drawbackData.addAll(array);
        }

        return drawbackData.size();
    }

    /**
     * 初始化界面
     */
    private void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating without a parent drops the XML root's layout params, so full-size params are
        // set explicitly on the next lines.
        rootView = inflater.inflate(R.layout.pb_jy_qq_kc_view, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        rootView.setLayoutParams(params);

        setFocusable(true);
        setFocusableInTouchMode(true);

        if ( null == listView )
        {
            listView = (ListView) rootView.findViewById(R.id.pb_qq_trade_kc_listview);

            listView.setOnItemClickListener(this);

            adapter = new PbQqKCListViewAdapter(mContext, drawbackData, handler);

            listView.setAdapter(adapter);
        }
        addView(rootView);

        setLayoutParams(new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        drawbackLayout = (RelativeLayout) rootView.findViewById(R.id.pb_qq_trade_drawback_layout);
        drawbackLayout.setVisibility(VISIBLE);
        allDrawback = (TextView) rootView.findViewById(R.id.all_drawback);
        buyDrawback = (TextView) rootView.findViewById(R.id.buy_drawback);
        sellDrawback = (TextView) rootView.findViewById(R.id.sell_drawback);
        // Only the buy and sell buttons are shown, although all-cancel still gets its listener,
        // colour and enabled state.
        allDrawback.setVisibility(View.GONE);

        // 设置撤单按钮点击事件
        allDrawback.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v){
                // arg1 carries the combined buy and sell count.
                int num = adapter.getBuyDrawbackNum() + adapter.getSellDrawbackNum();
                sendMessage(PbLocalHandleMsg.MSG_KC_ALL_CD_BUTTON_CLICK, num);
            }
        });
        buyDrawback.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v){
                int num = adapter.getBuyDrawbackNum();
                sendMessage(PbLocalHandleMsg.MSG_KC_BUY_ALL_CD_BUTTON_CLICK, num);
            }
        });
        sellDrawback.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v){
                int num = adapter.getSellDrawbackNum();
                sendMessage(PbLocalHandleMsg.MSG_KC_SELL_ALL_CD_BUTTON_CLICK, num);
            }
        });
        // Runs last because it needs listView and all three buttons to be assigned already.
        initViewColors();

    }

    /**
     * Tapping a row has no effect here.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    /**
     * 刷新期权数据
     */
    private void refreshData()
    {
        // Same sequence as updateData, without returning the count.
        loadDrawbackData();

        adapter.notifyDataSetChanged();

        updateDrawbackButtons();
    }

    /**
     * 发送消息
     */
    private void sendMessage(int what, int arg1)
    {
        // Posting only queues the message, so the handler's owner processes the tap later on the
        // handler's thread.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        handler.sendMessage(msg);
    }

    public String getCurrentSelectOptionTradeCode()
    {
        // The index is -1 after a reset, and it can sit past the end if a reload shrank the list.
        // For example, with 3 rows, index 3 returns null instead of throwing.
        if(adapter != null && adapter.mCurrentCheckedIndex >= 0 && adapter.mCurrentCheckedIndex < adapter.getCount())
        {
            Object item = adapter.getItem(adapter.mCurrentCheckedIndex);

            if (item != null)
            {
                // Assumes every adapter item is a JSONObject; an order without the STEP_HYDM field
                // yields null.
                String code = ((JSONObject) item).getAsString(PbSTEPDefine.STEP_HYDM);

                if ( code != null )
                {
                    return code;
                }
            }
        }
        return null;
    }

    /**
     * 获得PbOverScrollListView，用与处理滑动
     */
    public PbOverScrollListView getOverScrollListView(){
        // Looks up the same id as listView and casts it, so the layout must declare that view as a
        // PbOverScrollListView or this throws ClassCastException.
        return (PbOverScrollListView)rootView.findViewById(R.id.pb_qq_trade_kc_listview);
    }

    /**
     * 初始化Views的颜色
     */
    public void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider1, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_type, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_wt_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kc_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider2, "c_4_12");

        ColorStateList buttonTextColors = createTextColorList();

        listView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        allDrawback.setTextColor(buttonTextColors);
        buyDrawback.setTextColor(buttonTextColors);
        sellDrawback.setTextColor(buttonTextColors);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_1, "c_6_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_2, "c_6_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom_drawback, "c_6_6");
    }

    /**
     * 重置选中状态为初始状态
     */
    public void resetSelectOption()
    {
        if(adapter != null)
        {
            // -1 means no selection and fails the >= 0 check in getCurrentSelectOptionTradeCode.
            // The list is not redrawn until the next notify; resetSelectOptionAndRefresh notifies
            // at once.
            adapter.mCurrentCheckedIndex = -1;
            adapter.mLastSelect = "";
        }
    }

    /**
     * 重置选中状态为初始状态并刷新
     */
    public void resetSelectOptionAndRefresh()
    {
        if(adapter != null)
        {
            adapter.mCurrentCheckedIndex = -1;
            adapter.mLastSelect = "";
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载数据并刷新页面
     */
    public int updateData() {
        // The returned count is drawbackData's size after loading, which is the previous size when
        // the trade data returned null.
        int num = loadDrawbackData();
        adapter.notifyDataSetChanged();
        updateDrawbackButtons();
        return num;
    }

}
