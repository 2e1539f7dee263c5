/*
 * Builds the shared screen for stock-quote detail pages. initView inflates a base layout, asks the
 * subclass for its page id, title view and tab RadioGroup, and places them in fixed frames. It
 * then runs subclass setup, module lookup and theme colouring, in that order. The page id also
 * serves as the owner and receiver id, and a ReferencePbHandler bound to this fragment delivers
 * handler messages to onOriginalMsg, which passes them to ReferenceMessageSender. Subclasses
 * supply content through four abstract hooks and get tab-change, click and drawer callbacks
 * through the implemented listener interfaces.
 */
package com.galrero.fenrira.stockdetail.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import app.hq.callback.ReferenceMessageSender;
import com.galrero.fenrira.stockdetail.common.kline.PbWuDangSwitchButton;
import com.galrero.fenrira.stockdetail.common.views.PbBaseTitle;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.theme.PbThemeManager;

public abstract class PbHqDetailBaseFragment extends PbBaseFragment
    implements ReferenceHandlerInterface, RadioGroup.OnCheckedChangeListener, View.OnClickListener,PbOnDrawerListener
{


    /**
     * Filled in by initModulesAndViews through queryModule with the names PbModuleHQ and
     * PbModuleSelfStock; both stay null until initView has reached that step.
     */
    public PbModuleObject mHQModule;
    public PbModuleObject mSelfModule;
    public RadioGroup mRadioGroup;

    /**
     * 盘口数据切换（五档，分价表等）
     */
    public PbWuDangSwitchButton wuDangSwitchButton;

    public View rootView;
    public ViewFlipper mViewFlipper;


    /** 底部一键下单按钮 */
    public Button  mFastBuy;
    public Button  mFastSell;
    public Button  mTradeBtn;
    public View mView_bottomTrade;

    public PbBaseTitle mTitleContentView;

    /**
     * Allocated in initModulesAndViews with six slots that start as zero; nothing in this class
     * writes to them.
     */
    public int[] mRequestCode;
    /**
     * Both are set to getPageId() in initView, so they hold the page id.
     */
    public int mOwner;
    public int mReceiver;



    /**
     * 各个控件，模块的初始化
     */
    public final void initModulesAndViews()
    {
        //模块初始化
        mHQModule = new PbModuleObject();
        // Each module object is created empty first and then filled by the controller's lookup by
        // module name.
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mHQModule);
        mSelfModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, mSelfModule);

        //设置发送的请求编号
        mRequestCode = new int[6];

        //连接状态及底部快速下单和交易
        mConnectStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hq_connect_state);
        // These views are found only after initViewsOnViewCreated has run, so subclass setup
        // cannot use them; applyThemeColors needs mFastBuy and mFastSell to be found first.
        mConnectStateText = (TextView) rootView.findViewById(R.id.tv_hq_connect_state);
        mFastBuy = (Button) rootView.findViewById(R.id.btn_detail_buttom_buy);
        mFastSell = (Button) rootView.findViewById(R.id.btn_detail_buttom_sell);
        mTradeBtn = (Button) rootView.findViewById(R.id.btn_detail_buttom_trade);

    }

    //都可能用到的基础色彩
    public final void applyThemeColors()
    {
        // 主背景颜色
        rootView.setBackgroundColor(getColor("c_5_9"));
        //初始化第一行：连接转态显示之布局
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_hq_connect_state, "c_8_2");
        //初始化第一,二行分割线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_bottom, "c_4_12");
        //初始化第一行：连接转态显示之字体之颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_hq_connect_state, "c_1_5");


        // mViewFlipper and mRadioGroup are assigned in initView before this method runs; calling
        // it earlier would throw NullPointerException.
        mViewFlipper.setBackgroundColor(getColor("c_5_9"));
        mRadioGroup.setBackgroundColor(getColor("c_2_8"));

        // One ColorStateList from the theme manager is shared by every RadioButton child of the
        // tab group; children of other types keep their own colours.
        ColorStateList color = PbThemeManager.getInstance().createColorStateList();
        for (int i = 0; i < mRadioGroup.getChildCount(); i++)
        {
            View child = mRadioGroup.getChildAt(i);
            if (child instanceof RadioButton)
            {
                ((RadioButton)child).setTextColor(color);
            }
        }

        // The buy and sell buttons use different background colour ids but the same text colour
        // id, c_1_5; mTradeBtn is not coloured here.
        mView_bottomTrade.setBackgroundColor(getColor("c_3_4"));
        mFastBuy.setBackgroundColor(getColor("c_6_1"));
        mFastBuy.setTextColor(getColor("c_1_5"));
        mFastSell.setBackgroundColor(getColor("c_6_2"));
        mFastSell.setTextColor(getColor("c_1_5"));
    }


    /**
     * Resolves a theme colour id such as c_5_9 to a colour int through PbThemeManager.
     */
    public int getColor(String name)
    {
        return PbThemeManager.getInstance().getColorById(name);
    }

    /**
     * Inflates without a parent and casts to whatever type the caller assigns the result to; if
     * the layout root has a different type, a ClassCastException is thrown at the call site.
     */
    public <T extends View> T getInflatedView(Context context, @LayoutRes int layoutId) {
        return (T)View.inflate(context, layoutId, null);
    }

    @Override
    public View initView() {

        rootView = View.inflate(getContext(), R.layout.pb_hq_detail_base_fragment, null);
        mView_bottomTrade = rootView.findViewById(R.id.pb_hq_detail_bottom_trade);


        // getPageId is called twice here, so subclasses must return the same value on each call.
        this.mPagerId = getPageId();

        mReceiver = mOwner = getPageId();


        mViewFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_hq_detail_view_flipper);
        wuDangSwitchButton = (PbWuDangSwitchButton) rootView.findViewById(R.id.pb_trendline_rightView_switch_button);


        // The subclass's RadioGroup gets this fragment as its checked-change listener before it is
        // added to the fixed frame.
        FrameLayout radioGroup = (FrameLayout) rootView.findViewById(R.id.pb_hq_detail_radio_button_frame);
        mRadioGroup = getRadioGroup();
        mRadioGroup.setOnCheckedChangeListener(this);
        radioGroup.addView(mRadioGroup);

        FrameLayout mContentTitle = (FrameLayout) rootView.findViewById(R.id.pb_hq_detail_title_frame);
        mTitleContentView = this.getTitleContentView();
        mContentTitle.addView(mTitleContentView);


        // Handler messages are passed to onOriginalMsg and from there to ReferenceMessageSender.
        mBaseHandler = new ReferencePbHandler(this);

        // Order matters: subclass setup runs before module lookup, so mHQModule, mSelfModule and
        // the quick trade buttons are still null inside initViewsOnViewCreated; theming runs last
        // because it reads views set by both earlier steps.
        initViewsOnViewCreated();

        initModulesAndViews();

        applyThemeColors();

        return rootView;
    }


    /**
     * 页面code编号
     */
    public abstract int getPageId();


    /**
     * 顶部title content
     */
    public abstract PbBaseTitle getTitleContentView();


    /**
     * 底部的button group， 比如分时（分价，换手，逐笔）
     */
    public abstract RadioGroup getRadioGroup();


    /**
     * 做一下界面上必须要init的view 比如ViewFlipper,或者radioGroup， 需要在 initView（） method 做的
     */
    public abstract void initViewsOnViewCreated();



    /**
     * 交给行情消息分发处理
     * @param msg
     */
    @Override
    public void onOriginalMsg(Message msg) {
        ReferenceMessageSender.sendMessage(this, msg);
    }
}
