package com.galrero.fenrira.stockdetail;

import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbDetailLineTradeDataInjector;
import com.galrero.fenrira.customui.PbLandScapeKLineView;
import com.galrero.fenrira.customui.PbLandScapeTrendLineView;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.stockdetail.common.wudang.PbWudangFrame;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;

import java.util.ArrayList;

/**
 * Landscape detail fragment that is its own click, touch and RadioGroup check listener, and also
 * takes quote refresh and generic callback events through the two interfaces it implements.
 */
public class PbQiQuanDetaiLandscapelFragment extends PbBaseFragment implements View.OnClickListener,View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter, PbOnCallBackListener
{
    public static final String TAG = "PbQiQuanDetaiLandscapelFragment";
    // 当前分时图页signNumber
    public static final int PAGE_TREND = 0;
    // 当前K线图页signNumber
    public static final int PAGE_KLINE = 1;
    public static final int DEFAULT_COUNT = 2;
    //下方详情的signNumber
    public static final int PAGE_TRADE_LIST = 3;
    // 请求的signNumber
    public static final int REQUEST_TREND_DATA = 1;
    public static final int MAX_CONTENT_COUNT = 16;
    /**
     * REQUEST_DEAL_DATA is 17, one above MAX_CONTENT_COUNT (16), and REQUEST_TREND_DATA shares the
     * value 1 with PAGE_KLINE. A check that mixes page values and request values cannot tell those
     * two apart.
     */
    public static final int REQUEST_DEAL_DATA = 17;

    public TextView closeText;//收盘
    public PbModuleObject moduleObject;
    public TextView averageText;//一分钟平均
    public View rootView;
    public TextView changeLabel;//涨跌幅标签
    public ViewGroup contentContainer;
    public TextView changeText;// 涨跌幅
    public ViewFlipper viewFlipper;
    public TextView changePercentText;//涨跌比
    public RadioButton trendRadioButton;
    public TextView amountLabel;//成交额标签
    public RadioButton kLineRadioButton;
    public TextView amountText;//成交额
    public RadioButton moreKLineRadioButton;
    public TextView bidPriceText;//买一价
    public PbMoreKLinePopWindow moreKLinePopWindow;//更多分时弹窗
    public TextView askPriceText;//卖一价
    public PbKLinePopWindowAdapter kLinePopWindowAdapter;//更多分时周期弹窗的adapter
    public TextView klinePositionText;
    public ArrayList<PbTrendRecord> trendRecords;
    public TextView klineLowText;
    public ArrayList<PbTrendRecord> compareTrendRecords;
    public TextView bigViewPriceText;
    public ArrayList<ArrayList<PbTrendRecord>> multiDayTrendGroups;
    public TextView klineTimeText;
    public ArrayList<ArrayList<PbTrendRecord>> allTrendGroups;
    public TextView addSelfButton;
    public ArrayList<ArrayList<PbTrendRecord>> displayTrendGroups;
    public ArrayList<PbDealRecord> dealRecords;
    public int productType;
    public ArrayList<PbKLineRecord> klineRecords;
    public ArrayList<PbKLineRecord> dayKLineRecords;
    public ArrayList<PbKLineRecord> weekKLineRecords;
    public ArrayList<PbKLineRecord> monthKLineRecords;
    public ArrayList<PbKLineRecord> minuteKLineRecords;
    public View chartHeaderView;
    public PbGlobalData globalData;
    public PbStockRecord stockRecord;
    public PbStockRecord compareStockRecord;
    public PbLandScapeTrendLineView trendLineView;//分时图的view
    public PbLandScapeKLineView kLineView;
    public boolean inSelfStock;
    public ArrayList<PbCJListData> tradeDataList;
    public TextView closeButton;
    public ValueAnimator animator;
    public boolean isFromTrade;
    public boolean isDataRequested;
    public GestureDetector gestureDetector;
    public PbDetailLineTradeDataInjector tradeDataInjector;
    public PbWudangFrame wudangFrame;
    public int[] mRequestCode;
    public RadioGroup mRgTrendKline;//分时k线点击切换RadioGroup
    public View headerLayoutView;//头部的布局view
    public View detailLayoutView;//下方详情的布局view
    public View klineInfoView;
    public TextView bigViewNameText;
    public TextView bigViewCurrentPriceText;
    public TextView bigViewChangeAmountText;
    public TextView bigViewChangePercentText;
    public TextView bigViewTimeText;
    public ImageView closeImage;
    public ImageView addSelfImage;
    public ImageView expandImage;
    public TextView highText;//最高
    public TextView lowText;
    /**
     * Starts false, so the fragment begins outside K-line mode.
     */
    public boolean isKLineMode = false;
    public int currentPeriodIndex = 0;//当前选中的K线周期
    public int currentKLineIndex = 0;//当前选中的K线的index
    public int currentKLineType = 0;
    /**
     * These labels pair by index with minuteCycleCodes, so both arrays must keep the same length
     * and order; both hold eight entries now, for example index 2 pairs "5分钟" with code 8. Adding,
     * removing or reordering a cycle in one array without the other shifts every later label onto
     * the wrong code.
     */
    public String[] minuteCycleLabels = {"1分钟", "3分钟", "5分钟", "10分钟", "15分钟",
            "30分钟", "60分钟", "120分钟"};//分钟k周期的标题
    /**
     * The codes are not sequential: 10分钟 maps to 15 while 15分钟 maps to 9, so a code cannot be
     * worked out from its position and must be looked up at the same index as its label.
     */
    public int[] minuteCycleCodes = {6, 7, 8, 15, 9, 10, 11, 12};//分钟k周期对应的code
    /**
     * Starts at 21 for every new instance of the fragment.
     */
    public int viewType = 21;
    /**
     * Starts false until set elsewhere in the fragment.
     */
    public boolean hasEnoughDataFlag = false;
    // 用于详情页面
    public boolean isShowingTrade = true;
    /**
     * Starts false, meaning no animation is running when the fragment is created.
     */
    public boolean isAnimating = false;
}
