/*
 * Builds an option profit-and-loss panel from two quote records, an option and its underlying
 * security, which the constructor stores and updateData later replaces. It fills the valuation and
 * sensitivity text fields, a list of profit records for one of three scenario factors chosen by a
 * radio group, the average fields held in the parent view, and a payoff chart drawn by the inner
 * GLView. The constructor needs a fixed order: initData reads the screen size and builds the first
 * list, then initView inflates the layout and wires each widget before loadProfits and setData
 * write into them. A toggle label hides or shows the chart and reports the new state to an
 * optional listener.
 */
package com.galrero.fenrira.customui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.hqunit.data.PbProfitRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.PbGainLossListViewAdapter;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 损益分析View
 */
@SuppressLint("ResourceAsColor")
public class PbGainLossView extends FrameLayout implements RadioGroup.OnCheckedChangeListener, PbOnThemeChangedListener
{

    public static final String TAG = PbGainLossView.class.getSimpleName();

    /**
     * 分析View上价格有几个
     */
    public static final int AnalyseView_Price_Num = 7;

    /**
     * 分析View上收益有几个
     */
    public static final int AnalyseView_Profit_Num = 9;

    public static float s_fLostValueWidth = 0.25f;
    public static float s_fLostValueHeight = 0.25f;

    public float profitYbl = 0;

    public Dialog mProgress;

    private View mParentView;

    private View mView;

    private LayoutInflater mInflater;

    private PbGainLossListViewAdapter mAdapter;

    private ListView mBottom_lv;

    private TextView field_pjsy; // 整体-平均收益

    private TextView field_pjsyl; // 整体-平均收益率

    private TextView field_pjrate; // 整体-平均胜率

    /**
     * Profit tick values, bottom to top: mProfit[i] = (i - 4) * step, so index 0 is the most
     * negative and index 8 the most positive.
     */
    private float[] mProfit;

    /**
     * Price tick values, left to right, spaced evenly around the centre price at index 3;
     * drawProfitLine uses indices 0 and 6 as the two ends of the x axis.
     */
    private float[] mPrice;

    private PbProfitRecord mPjsyRecord;

    /**
     * Profit at the strike price. computeCurve reads it for profitRange before assigning the new
     * value, so each pass scales the plot with the value from the pass before.
     */
    private float mfExecuteProfit;

    /**
     * Highest profit found on the curve, or -1 when the whole curve is below the midline, or
     * GAIN_WUQIONG_MAX when the curve is still rising at an edge.
     */
    private float mfMaxGain;

    /**
     * Lowest profit found on the curve, or 1 when the whole curve is above the midline, or
     * LOSS_WUQIONG_MIN when the curve is still falling at an edge.
     */
    private float mfMaxLoss;

    private float mfOptionExecutePrice;

    private GLView mGLView;

    private Drawable mOpenDrawable;

    private Drawable mCloseDrawable;

    /**
     * True while the chart is hidden and the toggle label reads 收起; resetView sets it back to
     * false.
     */
    private boolean isOpen;

    private PbTextView mTvOpen;

    private Context mContext;

    private RadioGroup mRgThree;

    /**
     * Screen size from PbViewTools; the chart height and the list row count both use 27% of its
     * height.
     */
    private DisplayMetrics mScreenSize;

    /**
     * Scenario factor passed to getProfitRecordList; onCheckedChanged sets it to 0.7, 1.0 or 1.5.
     * GLView never reads it, so changing it alters only the list and the average fields.
     */
    private float bdyqbl = 1.0f;
    // 标的的期权
    private PbStockRecord mOptionData;
    // 对应的标的证券
    private PbStockRecord mStockData;

    private List<PbProfitRecord> mPbProfitRecords;

    /**
     * Marker stored in mfMaxLoss in place of a number when the loss keeps growing past a plot
     * edge.
     */
    public static final float LOSS_WUQIONG_MIN = 100.0f; //亏损无穷最小值

    /**
     * Marker stored in mfMaxGain in place of a number when the gain keeps growing past a plot
     * edge.
     */
    public static final float GAIN_WUQIONG_MAX = -100.0f; //盈利无穷最大值

    /**
     * Starts at -1. computeCurve sets it to strike plus or minus option price and then replaces it
     * with the price at the first zero crossing; drawProfitLine overwrites it again.
     */
    private float mfOptionTargetPrice = -1;

    /**
     * Height of the host view in pixels, used only by getShowNumber; 0 makes that method fall back
     * to five rows.
     */
    private int height = 0;

    /**
     * The host view supplies both the measured height and the average fields that initPJView looks
     * up. If the host has not been measured yet, height is 0 and the list starts with five rows.
     */
    public PbGainLossView(View zheView, Context context, PbStockRecord optionRecord, PbStockRecord stockRecord)
    {
        super(context);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mParentView = zheView;
        mOptionData = optionRecord;
        mStockData = stockRecord;
        height = zheView.getMeasuredHeight();
        initData(mContext);
        initView(mContext);

    }

    /**
     * Works out how many profit rows fit below the chart and returns an odd count capped at 5.
     * Example at density 3 with a 1920-pixel screen and a height of 1000: 1000 - 84 - 93 - 518.4 =
     * 304.6, cast to 304, then 304 / 90 = 3 rows.
     */
    private int getShowNumber()
    {
        int showNumber = 5;
        if (height == 0)
        {
            return showNumber;
        }

        // The 0.27 share of screen height matches the chart height set in initView, so the list
        // gets the space left after the chart and two fixed bands.
        int listHeight =
            (int) (height - PbViewTools.dip2px(mContext, 28) - PbViewTools.dip2px(mContext, 31) - mScreenSize.heightPixels * 0.27);

        int itemHeight = PbViewTools.dip2px(mContext, 30);

        showNumber = listHeight / itemHeight;

        if (showNumber > 5)
        {
            showNumber = 5;
        }
        else
        {
            // Zero rows is raised to one, and an even count drops by one, so a count of 4 becomes
            // 3.
            if (showNumber == 0)
            {
                showNumber = 1;
            }
            else if (showNumber % 2 == 0)
            {
                showNumber = showNumber - 1;
            }
        }

        return showNumber;
    }

    /**
     * 绘制波动的收益
     */
    private void initBoDongView()
    {
        // Wires the scenario radio group, the profit list and the toggle label. mGLView must
        // already exist, because the click handler changes its visibility.
        mRgThree = (RadioGroup)mView.findViewById(R.id.detail_gainloss_rg);
        mRgThree.setOnCheckedChangeListener(this);
        mBottom_lv = (ListView)mView.findViewById(R.id.gain_loss_listview);
        mAdapter = new PbGainLossListViewAdapter(mContext, mPbProfitRecords);
        mBottom_lv.setAdapter(mAdapter);
        // Bounds are set by hand because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws nothing when the bounds are empty.
        mCloseDrawable = ContextCompat.getDrawable(mContext, R.drawable.arrow_up_fenshi);
        mCloseDrawable.setBounds(0, 0, mCloseDrawable.getMinimumWidth(), mCloseDrawable.getMinimumHeight());
        mOpenDrawable = ContextCompat.getDrawable(mContext, R.drawable.arrow_down_fenshi);
        mOpenDrawable.setBounds(0, 0, mOpenDrawable.getMinimumWidth(), mOpenDrawable.getMinimumHeight());
        mTvOpen = (PbTextView)mView.findViewById(R.id.tv_open);
        mTvOpen.setCompoundDrawables(null, null, mCloseDrawable, null);
        mTvOpen.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The state flips first, so both the label and the listener receive the new value.
                isOpen = !isOpen;
                if (isOpen)
                {
                    mGLView.setVisibility(View.GONE);
                    mTvOpen.setText("收起");
                    mTvOpen.setCompoundDrawables(null, null, mOpenDrawable, null);
                }
                else
                {
                    mGLView.setVisibility(View.VISIBLE);
                    mTvOpen.setText("展开");
                    mTvOpen.setCompoundDrawables(null, null, mCloseDrawable, null);
                }
                if (mOnOpenClickListener != null)
                {
                    mOnOpenClickListener.onOpenClick(isOpen);
                }
            }
        });
    }

    /**
     * mScreenSize has to be assigned before getShowNumber runs, because that method reads its
     * height. mPjsyRecord is created here and passed to getProfitRecordList, and updatePJSYView
     * later reads the same object.
     */
    private void initData(Context context)
    {
        mScreenSize = PbViewTools.getScreenSize(context);
        mPjsyRecord = new PbProfitRecord();
        mPbProfitRecords = PbViewTools.getProfitRecordList(bdyqbl, mOptionData, mStockData, mPjsyRecord, getShowNumber());

        mProfit = new float[AnalyseView_Profit_Num];
        mPrice = new float[AnalyseView_Price_Num];
    }

    /**
     * The three average fields are looked up in the parent view, not in the inflated layout, so
     * the parent must hold these ids.
     */
    private void initPJView()
    {
        field_pjsy = (TextView)mParentView.findViewById(R.id.gain_loss_anilysis_pjsy);
        field_pjsyl = (TextView)mParentView.findViewById(R.id.gain_loss_anilysis_pjsyl);
        field_pjrate = (TextView)mParentView.findViewById(R.id.gain_loss_anilysis_pjrate);
        // INVISIBLE keeps the rate field's space in the layout, and updatePJSYView still writes
        // text into it.
        field_pjrate.setVisibility(View.INVISIBLE);
    }

    /**
     * Inflates the panel and places GLView inside a horizontal LinearLayout sized to the full
     * screen width and 27% of the screen height. initYingKuiGrid and initBoDongView must run
     * before setData and loadProfits, which write into the views they find.
     */
    private void initView(Context context)
    {
        mView = mInflater.inflate(R.layout.pb_hq_detail_gain_loss_view, null);
        // 初始化 盈亏网格部分
        this.initYingKuiGrid();
        FrameLayout fl_glview = (FrameLayout)mView.findViewById(R.id.gain_loss_analysis_draw);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams lp =
            new FrameLayout.LayoutParams(mScreenSize.widthPixels, (int)(mScreenSize.heightPixels * 0.27));
        // The GLView constructor already runs refresh, but bounds is still empty at that point, so
        // the plot is only laid out properly once onLayout reports a change.
        mGLView = new GLView(context);
        linearLayout.addView(mGLView, lp);
        fl_glview.addView(linearLayout);

        this.initPJView();
        this.initBoDongView();
        addView(mView);
        initViewColors();

        loadProfits();
        setData();

    }

    // 初始化 盈亏网格部分
    private View mGainHqWrapper;

    /**
     * Looks up the ten valuation and sensitivity fields in the inflated layout; setData fills
     * them.
     */
    private void initYingKuiGrid()
    {
        mGainHqWrapper = mView.findViewById(R.id.llayout_detail_gain_hq);

        field_hq_yhbdl = (TextView)mView.findViewById(R.id.field_hq_yhbdl); // 隐含波动率
        field_hq_nzjz = (TextView)mView.findViewById(R.id.field_hq_nzjz); // 内在价值
        field_hq_sjjz = (TextView)mView.findViewById(R.id.field_hq_sjjz); // 时间价值
        field_hq_ggl = (TextView)mView.findViewById(R.id.field_hq_ggl); // 杠杆率
        field_hq_zsggl = (TextView)mView.findViewById(R.id.field_hq_zsggl); // 真实杠杆率
        field_hq_delta = (TextView)mView.findViewById(R.id.field_hq_delta); // Delta
        field_hq_gamma = (TextView)mView.findViewById(R.id.field_hq_gamma); // Gamma
        field_hq_theta = (TextView)mView.findViewById(R.id.field_hq_theta); // theta
        field_hq_rho = (TextView)mView.findViewById(R.id.field_hq_rho); // Rho
        field_hq_vega = (TextView)mView.findViewById(R.id.field_hq_vega); // Vega
    }

    /**
     * Rebuilds the profit rows for the current bdyqbl and row count, then refreshes the list and
     * the average fields. With no option record it keeps the previous list. The adapter branch
     * covers the case where initBoDongView has not created one.
     */
    private void loadProfits()
    {
        if (mOptionData != null)
        {
            mPbProfitRecords = PbViewTools.getProfitRecordList(bdyqbl, mOptionData, mStockData, mPjsyRecord, getShowNumber());
        }
        if (mAdapter == null)
        {
            mAdapter = new PbGainLossListViewAdapter(mContext, mPbProfitRecords);
            mBottom_lv.setAdapter(mAdapter);
        }
        // The adapter is given the new list object, because getProfitRecordList returns a new list
        // rather than filling the old one.
        mAdapter.setLists(mPbProfitRecords);
        mAdapter.notifyDataSetChanged();

        updatePJSYView();
    }

    /**
     * 获取波动收益平均值
     */
    public PbProfitRecord getPJSYRecord()
    {
        // Returns the field itself, so callers see every later change that loadProfits makes to
        // it.
        return mPjsyRecord;
    }

    // 盈亏部分需要的字段声明
    private TextView field_hq_rho; // Rho值

    private TextView field_hq_vega; // Vega值

    private TextView field_hq_theta; // theta值

    private TextView field_hq_delta; // delta值

    private TextView field_hq_gamma; // gamma值

    private TextView field_hq_ggl; // 杠杆率

    private TextView field_hq_zsggl; // 真实杠杆率

    private TextView field_hq_nzjz; // 内在价值

    private TextView field_hq_sjjz; // 时间价值

    private TextView field_hq_yhbdl; // 隐含波动率

    /**
     * 设置View中的文字信息
     */
    private void setData()
    {
        // Writes every field only when the option, the underlying and its HQRecord are all
        // present; otherwise each field keeps its previous text.
        if ((mOptionData != null) && (mStockData != null) && (mStockData.HQRecord != null))
        {
            field_hq_yhbdl.setText(PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_YHBDL, mStockData)); // 隐含波动率
            field_hq_nzjz.setText(PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_NZJZ, mStockData)); // 内在价值
            field_hq_sjjz.setText(PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_SJJZ, mStockData)); // 时间价值
            field_hq_ggl.setText(PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_GGL, mStockData)); // 杠杆率
            field_hq_zsggl.setText(PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_ZSGGL, mStockData)); // 真实杠杆率
            field_hq_delta.setText(PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_Delta, mStockData)); // Delta
            field_hq_gamma.setText(PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_Gamma, mStockData)); // Gamma
            field_hq_theta.setText(PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_Theta, mStockData)); // theta
            field_hq_rho.setText(PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_Rho, mStockData)); // Rho
            field_hq_vega.setText(PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_Vega, mStockData)); // Vega
        }
    }

    /**
     * Applies the theme's detail ColorStateList to the three scenario buttons, so the checked and
     * unchecked states take their colours from the theme; onThemeChanged calls it again.
     */
    public void initViewColors()
    {
        ColorStateList csl = PbThemeManager.getInstance().createColorStateListForHqDetail();

        RadioButton rb_pinghuan = (RadioButton)mView.findViewById(R.id.detail_rb_pinghuan);
        rb_pinghuan.setTextColor(csl);
        RadioButton rb_zhengchang = (RadioButton)mView.findViewById(R.id.detail_rb_zhengchang);
        rb_zhengchang.setTextColor(csl);
        RadioButton rb_julie = (RadioButton)mView.findViewById(R.id.detail_rb_julie);
        rb_julie.setTextColor(csl);
    }

    /**
     * Shows the average profit with two decimals, and the return and rate multiplied by 100 with a
     * percent sign, so a syl of 0.1234 reads 12.34%.
     */
    private void updatePJSYView()
    {
        PbProfitRecord pjsyRecord = getPJSYRecord();
        if (pjsyRecord != null)
        {
            field_pjsy.setText(String.format("%.2f", pjsyRecord.sy));
            field_pjsyl.setText(String.format("%.2f%s", pjsyRecord.syl * 100, "%"));
            field_pjrate.setText(String.format("%.2f%s", pjsyRecord.rate * 100, "%"));
        }
        else
        {
            field_pjsy.setText("--");
            field_pjsyl.setText("--");
            field_pjrate.setText("--");
        }
    }

    /**
     * 绘制区类
     *
     */
    public class GLView extends View
    {

        /**
         * Set from onLayout in the parent's coordinates; every plot measurement in layoutPlot
         * derives from it.
         */
        public Rect bounds = new Rect();

        public Paint axisPaint = new Paint();

        public Paint profitPaint = new Paint();

        /**
         * Price per pixel along x: the six-unit price span divided by plotWidth.
         */
        private float priceScale;

        /**
         * Profit per pixel along y. The plot covers plus or minus profitRange around the midline,
         * so the value is 2 * profitRange / plotHeight.
         */
        private float profitScale;

        private float minPrice;

        private float maxPrice;

        // 价格区间左端、右端的收益
        private float lowerProfit;

        private float upperProfit;

        /**
         * Half the profit span shown on the y axis: the larger of the profit at the far edge and
         * the absolute profit at the strike.
         */
        private float profitRange;
        // 绘图区域的左顶点、宽度、高度、上顶点
        private float plotLeft, plotWidth, plotHeight, plotTop;

        /**
         * Text size for tick labels, also used to measure the left label width and the font
         * height.
         */
        private float textSize = getResources().getDimension(R.dimen.pb_xxh_font13);

        private int fontHeight;

        private float margin = getResources().getDimension(R.dimen.pb_public_head_margin_J);

        /**
         * Width of the widest-looking left label, reserved between bounds.left and the plot.
         */
        private int priceLabelWidth;

        // 损益线
        private PointF startPoint = new PointF();

        private PointF endPoint = new PointF();

        /**
         * Point at the strike price on the payoff line, where the two thick segments meet.
         */
        private PointF executePoint = new PointF();

        // 损益线的顶点
        private ArrayList<PointF> points = new ArrayList<PointF>();

        // 损益线与0线相交的节点
        private int intersectIndices[] = {-1, -1, -1, -1, -1};

        /**
         * Number of zero crossings found in the latest computeCurve; intersectIndices holds their
         * positions in points.
         */
        private int intersectCount = 0;

        public GLView(Context context)
        {
            super(context);
            fontHeight = PbViewTools.getFontHeight(textSize);
            refresh();
        }

        /**
         * Places the plot rectangle inside bounds, leaving room for the profit labels on the left,
         * a margin on the top and right, and one line of price text plus a margin at the bottom.
         * It runs before computeCurve in refresh, so the label it measures is mProfit[0] from the
         * previous pass, which is 0 on the first pass.
         */
        private void layoutPlot()
        {
            if (mOptionData == null)
            {
                return;
            }
            // 获取左侧最大值字符串的宽度
            String priceLabel = PbViewTools.getStringByFloatPrice(mProfit[0], 0, mOptionData.PriceDecimal);
            axisPaint.setTextSize(textSize);
            priceLabelWidth = (int)axisPaint.measureText(priceLabel);

            // 绘图区域的布局
            // 绘图区域左顶点 = 分析页面的左顶点 + 刻度文字占用的宽度 + 刻度文字与绘图区域的距离
            plotLeft = bounds.left + priceLabelWidth + margin;
            // 绘图区域的宽度 = 分析页面的宽度 - 左侧距离 - 右侧距离
            plotWidth = bounds.width() - plotLeft - margin;
            // 绘图区域的上顶点 = 分析页面的上顶点 + 上侧顶点
            plotTop = bounds.top + margin;
            // 绘图区域的高度，需要减掉上部距离、数字占用的高度和下部距离
            plotHeight = bounds.height() - plotTop - fontHeight - margin;
        }

        /**
         * Draws the chart by passing straight to updateProfit.
         */
        private void drawProfit(Canvas canvas)
        {
            updateProfit(canvas);
        }

        /* 计算表达式曲线上的节点位置 */
        private void computeCurve()
        {
            // Derives the price and profit axes and the payoff polyline from the option's strike,
            // option price and type and from the underlying price. It then inserts the zero
            // crossings and reads the highest and lowest profits. Worked call example: strike 3.0
            // and option price 0.2 give a centre of 3.2. The first step is (3.84 - 2.56) / 6 =
            // 0.2133; an underlying price of 3.1 and the strike both lie inside plus or minus
            // three steps, so the step stays and is scaled to 0.2453. The price ticks then run
            // from 2.464 to 3.936.
            float stockPrice;

            if ((mStockData == null) || (mOptionData == null))
            {
                return;
            }

            if ((mStockData.HQRecord == null) || (mOptionData.OptionRecord == null))
            {
                return;
            }

            // 计算表达式
            stockPrice = PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, mStockData);
            // Both records and their nested records must be present. The guards above return early
            // and leave every axis field as it was.
            mfOptionExecutePrice = mOptionData.OptionRecord.StrikePrice;
            // 期权价格
            float t = PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, mOptionData);
            // 期权是认购
            if (mOptionData.OptionRecord.OptionCP == 0)
            {
                // Type 0 puts the centre at strike plus option price; any other type puts it at
                // strike minus option price.
                mfOptionTargetPrice = mfOptionExecutePrice + t;
            }
            // 期权是认沽
            else
            {
                mfOptionTargetPrice = mfOptionExecutePrice - t;
            }
            // 曲线上最大价格为平值的1.2倍
            maxPrice = mfOptionTargetPrice * 1.2f;
            // 最小价格为平值的0.8倍
            minPrice = mfOptionTargetPrice * 0.8f;

            // 计算6个单位的价格平均差
            float fDistence = (maxPrice - minPrice) / 6;

            // The unit step starts as one sixth of the range 0.8 to 1.2 times the centre, so three
            // steps reach each edge.
            float fDistence2;
            // 区域中显示3个单位差价的绝度值
            fDistence2 = fDistence * 3;
            // 如果标的价格超出平值上下3个单位的范围，按标的价格调整单位差价
            if ((mfOptionTargetPrice + fDistence2) <= stockPrice)
            {
                // When the underlying price lies at or beyond three steps from the centre, the
                // step becomes a third of that distance, so the underlying price falls exactly on
                // an edge tick. The sign is removed on the next line.
                fDistence = (stockPrice - mfOptionTargetPrice) / 3;
            }
            else if ((mfOptionTargetPrice - fDistence2) > stockPrice)
            {
                fDistence = (stockPrice - mfOptionTargetPrice) / 3;
            }
            fDistence = (fDistence < 0) ? (fDistence * -1) : (fDistence);

            // A second check does the same for the strike, and only when the strike lies on the
            // far side of the underlying price from the centre, so the strike also fits inside the
            // six steps.
            fDistence2 = fDistence * 3;
            // 如果执行价格超出平值上下3个单位的范围，按执行价格调整单位差价
            if (((mfOptionTargetPrice + fDistence2) <= mfOptionExecutePrice) && (mfOptionExecutePrice > stockPrice))
            {
                fDistence = (mfOptionExecutePrice - mfOptionTargetPrice) / 3;
            }
            else if (((mfOptionTargetPrice - fDistence2) > mfOptionExecutePrice) && (mfOptionExecutePrice < stockPrice))
            {
                fDistence = (mfOptionExecutePrice - mfOptionTargetPrice) / 3;
            }
            fDistence = (fDistence < 0) ? (fDistence * -1) : (fDistence);

            // Widening the step by 15% keeps the edge prices just inside the plot instead of on
            // its border.
            fDistence = fDistence * 1.15f;
            // 最大价格= 最低价格 + 6个单位的差价
            maxPrice = minPrice + (6 * fDistence);
            // 每个像素对应的价格
            priceScale = (maxPrice - minPrice) / plotWidth;
            // 计算出各个刻度的价格
            for (int i = 0; i < AnalyseView_Price_Num; i++)
            {
                // Ticks sit at the centre plus (i - 3) steps. minPrice is then reset to the left
                // tick, which is six steps below the right tick, so priceScale, computed from the
                // same six-step span, still matches.
                mPrice[i] = mfOptionTargetPrice + ((i - 3) * fDistence);
            }
            minPrice = mPrice[0];
            float executeProfit = 0;
            // 计算收益的范围及刻度
            if (mOptionData != null)
            {
                // 认购
                if (mOptionData.OptionRecord.OptionCP == 0)
                {
                    // The profit at the strike is minus the option price for both types: the whole
                    // premium is lost there.
                    executeProfit = -PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, mOptionData);
                    lowerProfit = executeProfit;
                    // For type 0 the left edge shows the strike loss and the right edge shows a
                    // profit of three steps. This reduces to fDistence * 3, because the centre is
                    // added and then subtracted.
                    upperProfit = mfOptionTargetPrice + (fDistence * 3) - mfOptionTargetPrice;
                    if (mOptionData != null)
                    {
                        profitRange = Math.max(upperProfit, Math.abs(mfExecuteProfit));
                    }
                    // The profit tick step spreads plus or minus that edge profit over the eight
                    // gaps, so a right-edge profit of 0.736 gives a step of 0.184.
                    t = (upperProfit) * 2 / (AnalyseView_Profit_Num - 1);
                }
                // 认沽
                else
                {
                    executeProfit = -PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, mOptionData);
                    // For other types the sides are swapped: the left edge shows the three-step
                    // profit and the right edge shows the strike loss.
                    lowerProfit = mfOptionTargetPrice + (fDistence * 3) - mfOptionTargetPrice;
                    upperProfit = executeProfit;
                    if (mOptionData != null)
                    {
                        profitRange = Math.max(lowerProfit, Math.abs(mfExecuteProfit));
                    }
                    t = (lowerProfit) * 2 / (AnalyseView_Profit_Num - 1);
                }
            }
            else
            {
                t = 0;
            }
            // Stored only after profitRange has used the previous value; on the first pass that
            // value is 0.
            mfExecuteProfit = executeProfit;
            profitScale = profitRange * 2 / plotHeight;
            for (int i = 0; i < AnalyseView_Profit_Num; i++)
            {
                mProfit[i] = (i - 4) * t;
            }

            PointF pointf;

            // The polyline is rebuilt from scratch: midline-left, left edge, strike, right edge,
            // midline-right. The two midline points close the filled areas drawn by
            // drawProfitLine.
            points.clear();

            // 左侧中线上的点
            pointf = new PointF(plotLeft, plotTop + (plotHeight / 2));
            points.add(pointf);

            // 起始点，左边缘的收益
            pointf = new PointF(plotLeft, plotTop + (plotHeight / 2) - (lowerProfit / profitScale));
            // Screen y grows downward, so a profit is subtracted from the midline y; a loss of 0.2
            // places the point below the midline.
            points.add(pointf);
            startPoint.set(pointf);

            // 执行点
            pointf = new PointF();
            // 执行价处的收益
            pointf.y = plotTop + (plotHeight / 2) - (mfExecuteProfit / profitScale);
            // 相对于坐标点
            pointf.x = plotLeft + ((mfOptionExecutePrice - minPrice) / priceScale);
            points.add(pointf);
            executePoint.set(pointf);

            // 结束点，右边缘的收益
            pointf = new PointF(plotLeft + plotWidth, plotTop + (plotHeight / 2) - (upperProfit / profitScale));
            points.add(pointf);
            endPoint.set(pointf);

            // 右侧中线上的点
            pointf = new PointF(plotLeft + plotWidth, plotTop + (plotHeight / 2));
            points.add(pointf);

            // The scan covers only the segments between the payoff points and skips the two
            // closing segments to the midline. After an insertion, i jumps to the new point, so
            // the next segment checked starts after the crossing.
            int count = points.size();
            int index1, index2;

            // 获取交点信息
            intersectCount = 0;
            for (int i = 1; i < (count - 1); i++)
            {
                index1 = i;
                index2 = i + 1;

                if (index2 >= (count - 1))
                {
                    break;
                }

                PointF pointf1 = points.get(index1);
                PointF pointf2 = points.get(index2);
                // 判断当前两个点间形成的斜线是否与坐标中线有交点
                if (PbViewTools.isIntersect(pointf1.x, pointf1.y, pointf2.x, pointf2.y, plotLeft, plotTop + (plotHeight / 2), plotLeft + plotWidth, plotTop + (plotHeight / 2)))
                {
                    // 获取交点坐标
                    pointf = PbViewTools.getIntersectPoint(pointf1.x, pointf1.y, pointf2.x, pointf2.y, plotLeft, plotTop + (plotHeight / 2), plotLeft + plotWidth, plotTop + (plotHeight / 2));
                    // 添加交点坐标
                    points.add(index2, pointf);
                    // 集合此时多出一个成员值
                    count = points.size();
                    // 记录交点位置
                    intersectIndices[intersectCount++] = index2;
                    // The inserted crossing lies on the midline itself, so moving i past it avoids
                    // finding the same crossing twice. intersectIndices holds at most five
                    // entries.
                    i = index2;
                }
            }

            // 查找最高点和最低点
            int maxIndex = -1;
            // The highest profit has the smallest y and the lowest profit has the largest y. The
            // comparisons are strict, so among equal points the first one found wins.
            int minIndex = -1;
            int temp = points.size();// 已含有交点
            if (temp > 0)
            {
                maxIndex = 0;
                minIndex = 0;
                PointF pf, pfMax, pfMin;
                pf = points.get(0);
                for (int i = 1; i < temp; i++)
                {
                    pf = points.get(i);
                    pfMax = points.get(maxIndex);
                    pfMin = points.get(minIndex);
                    if (pf.y < pfMax.y)
                    {
                        maxIndex = i;
                    }
                    if (pf.y > pfMin.y)
                    {
                        minIndex = i;
                    }
                }
            }

            PointF pfMax = null;
            PointF pfMin = null;
            if ((maxIndex >= 0) && (maxIndex < temp))
            {
                pfMax = points.get(maxIndex);
            }
            if ((minIndex >= 0) && (minIndex < temp))
            {
                pfMin = points.get(minIndex);
            }
            if (pfMax != null)
            {
                // A highest point below the midline means the curve never makes a profit, so -1 is
                // stored.
                if (pfMax.y > (plotTop + (plotHeight / 2)))
                {
                    mfMaxGain = -1;
                }
                else
                {
                    mfMaxGain = ((plotTop + (plotHeight / 2)) - pfMax.y) * profitScale;
                    // At the right edge, a previous point lower by more than 0.001 pixel means the
                    // profit is still rising to the right, so the edge value is replaced by the
                    // marker.
                    if (pfMax.x == (plotLeft + plotWidth))
                    {
                        if (((maxIndex - 1) >= 0) && ((maxIndex - 1) < temp))
                        {
                            PointF tempPf;
                            tempPf = points.get(maxIndex - 1);
                            if (((tempPf.y - pfMax.y) > 0.001f))
                            {
                                mfMaxGain = GAIN_WUQIONG_MAX;
                            }
                        }
                    }
                    else if (pfMax.x == plotLeft)
                    {
                        // At the left edge, the method compares the last two payoff points before
                        // midline-right. If the second-last is higher, the curve rises to the
                        // right as well.
                        PointF pf1 = points.get(points.size() - 2);
                        PointF pf2 = points.get(points.size() - 3);
                        if ((pf2.y - pf1.y) > 0.001f)
                        {
                            mfMaxGain = GAIN_WUQIONG_MAX;
                        }
                        else
                        {
                            if (((maxIndex + 1) >= 0) && ((maxIndex + 1) < temp))
                            {
                                PointF tempPf;
                                tempPf = points.get(maxIndex + 1);
                                if (((tempPf.y - pfMax.y) > 0.001f))
                                {
                                    if (tempPf.x != pfMax.x)
                                    {
                                        float fX = plotLeft;
                                        // fY is formed from the slope between the maximum and the
                                        // next point, and the gain is then read from that y.
                                        float fY = (tempPf.y - pfMax.y) * (fX - (minPrice / priceScale) - tempPf.x) / (tempPf.x - pfMax.x) + tempPf.y;
                                        mfMaxGain = ((plotTop + (plotHeight / 2)) - fY) * profitScale;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (pfMin != null)
            {
                // A lowest point above the midline means the curve never makes a loss, so 1 is
                // stored.
                if (pfMin.y < (plotTop + (plotHeight / 2)))
                {
                    mfMaxLoss = 1;
                }
                else
                {
                    // In the call example the curve's lowest points are the left edge and the
                    // strike, both at -0.2. The left edge is found first, neither later test
                    // changes the value, and the maximum loss is the premium, -0.2.
                    mfMaxLoss = ((plotTop + (plotHeight / 2)) - pfMin.y) * profitScale;
                    if (pfMin.x == (plotLeft + plotWidth))
                    {
                        if (((minIndex - 1) >= 0) && ((minIndex - 1) < temp))
                        {
                            PointF tempPf;
                            tempPf = points.get(minIndex - 1);
                            // At the right edge, a previous point higher by more than 0.001 pixel
                            // means the loss is still growing to the right, so the marker is
                            // stored.
                            if (((tempPf.y - pfMin.y) < -0.001f))
                            {
                                mfMaxLoss = LOSS_WUQIONG_MIN;
                            }
                        }
                    }
                    else if (pfMin.x == plotLeft)
                    {
                        PointF pf1 = points.get(points.size() - 2);
                        PointF pf2 = points.get(points.size() - 3);
                        if ((pf2.y - pf1.y) < -0.001f)
                        {
                            mfMaxLoss = LOSS_WUQIONG_MIN;
                        }
                        else
                        {
                            if (((minIndex + 1) >= 0) && ((minIndex + 1) < temp))
                            {
                                PointF tempPf;
                                tempPf = points.get(minIndex + 1);
                                if (((tempPf.y - pfMin.y) < -0.001f))
                                {
                                    if (tempPf.x != pfMin.x)
                                    {
                                        float fX = plotLeft;
                                        float fY = (tempPf.y - pfMin.y) * (fX - (minPrice / priceScale) - tempPf.x) / (tempPf.x - pfMin.x) + tempPf.y;
                                        mfMaxLoss = ((plotTop + (plotHeight / 2)) - fY) * profitScale;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 根据第一个交点计算平值价格
            if ((intersectIndices[0] >= 0) && (intersectIndices[0] < points.size()))
            {
                PointF pointf3 = points.get(intersectIndices[0]);
                // The price at the first zero crossing replaces the centre price. In the call
                // example the crossing between the strike and the right edge falls at 3.2.
                mfOptionTargetPrice = minPrice + ((pointf3.x - plotLeft) * priceScale);
            }
        }

        /**
         * Layout must come first, because computeCurve divides by plotWidth and plotHeight and
         * converts prices to pixels using plotLeft and plotTop.
         */
        private void refresh()
        {
            layoutPlot();
            computeCurve();
        }

        /**
         * Fills the view with the theme background, draws the grid and the two axis titles. The
         * grid lines at the zero profit and at the centre price are left partly open for the
         * dashed lines that drawScale draws.
         */
        public void drawBackground(Canvas canvas)
        {
            int backColor;
            // 绘制背景
            backColor = PbThemeManager.getInstance().getColorById("c_5_9");
            canvas.drawColor(backColor);

            float xPos, yPos;

            axisPaint.setAntiAlias(true);
            axisPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            axisPaint.setStyle(Paint.Style.STROKE);
            axisPaint.setStrokeWidth(1);
            axisPaint.setPathEffect(null);
            axisPaint.setShader(null);

            // 绘制收益刻度横线
            for (int i = 0; i < AnalyseView_Profit_Num; i++)
            {
                if (i == 4)
                {
                    continue;
                }
                xPos = plotLeft;
                // Index 0 is at the bottom, so profit ticks rise upward, as in mProfit.
                yPos = plotTop + plotHeight - (i * plotHeight / (AnalyseView_Profit_Num - 1));
                canvas.drawLine(xPos, yPos, xPos + plotWidth, yPos, axisPaint);

            }
            // 绘制价格刻度竖线
            for (int i = 0; i < AnalyseView_Price_Num; i++)
            {
                if (i == 3)
                {
                    // The centre price line is drawn only from the top to 2/8 of the height and
                    // from 6/8 to the bottom, leaving the middle half for the dashed centre line.
                    canvas.drawLine(plotLeft + (i * plotWidth / (AnalyseView_Price_Num - 1)), plotTop, plotLeft + (i * plotWidth / (AnalyseView_Price_Num - 1)), plotTop + plotHeight * 2 / (AnalyseView_Profit_Num - 1), axisPaint);
                    canvas.drawLine(plotLeft + (i * plotWidth / (AnalyseView_Price_Num - 1)), plotTop + plotHeight * (AnalyseView_Profit_Num - 3) / (AnalyseView_Profit_Num - 1), plotLeft + (i * plotWidth / (AnalyseView_Price_Num - 1)), plotTop + plotHeight, axisPaint);
                }
                else
                {
                    xPos = plotLeft + (float)i * plotWidth / (AnalyseView_Price_Num - 1);
                    yPos = plotTop;
                    canvas.drawLine(xPos, yPos, xPos, yPos + plotHeight, axisPaint);
                }

            }
            // 绘制界面文字
            axisPaint.setTextSize(textSize);
            axisPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            axisPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            axisPaint.setTextAlign(Paint.Align.RIGHT);
            float ywidth = axisPaint.measureText("收益");
            // The profit title is right-aligned against the plot's left edge at the top, where the
            // top tick would otherwise carry a label.
            canvas.drawText("收益", plotLeft - 2, plotTop + axisPaint.measureText("收益") / 4, axisPaint);

            axisPaint.setTextSize(textSize);
            axisPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            axisPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            axisPaint.setTextAlign(Paint.Align.RIGHT);
            // The price title sits at the bottom right, in the place of the rightmost price label.
            PbViewTools.DrawText(canvas, "价格", (int)(plotLeft + plotWidth - ywidth + 3), (int)(plotLeft + plotWidth - ywidth + 3 + ywidth), (int)(plotTop + plotHeight), 0, axisPaint);
        }

        /**
         * Draws the profit and price tick labels from mProfit and mPrice, then the dashed zero
         * line and the dashed centre line. Values are formatted with the option's PriceDecimal.
         */
        public void drawScale(Canvas canvas)
        {
            if (mOptionData == null)
            {
                return;
            }
            float xPos;
            float val;
            int color;

            // 绘制收益刻度文本，Y轴坐标值
            axisPaint.setAntiAlias(true);
            color = PbViewTools.getColor(1);
            axisPaint.setColor(color);
            axisPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            axisPaint.setPathEffect(null);
            axisPaint.setShader(null);
            // The loop stops at index 7, so the top tick, whose place the profit title takes, gets
            // no number.
            for (int i = 0; i < AnalyseView_Profit_Num - 1; i++)
            {
                // Ticks above zero get theme colour c_21_4, the zero tick gets c_21_1, and ticks
                // below zero get c_21_5.
                if (i > AnalyseView_Profit_Num / 2)
                {
                    color = PbThemeManager.getInstance().getColorById("c_21_4");
                }
                else
                {
                    if (i == AnalyseView_Profit_Num / 2)
                    {
                        color = PbThemeManager.getInstance().getColorById("c_21_1");
                    }
                    else
                    {
                        color = PbThemeManager.getInstance().getColorById("c_21_5");
                    }
                }

                axisPaint.setColor(color);
                String xText = PbViewTools.getStringByFloatPrice(mProfit[i], 0, mOptionData.PriceDecimal);
                float xTextWeight = axisPaint.measureText(xText);

                // Each label is right-aligned to plotLeft and lifted by two thirds of the font
                // height from its grid line.
                PbViewTools.DrawText(canvas, xText, (int)(plotLeft - xTextWeight - 3), (int)plotLeft, (int)(plotTop + plotHeight - (plotHeight * (float)i / (AnalyseView_Profit_Num - 1)) - (fontHeight * 2 / 3)), 0, axisPaint);
            }

            // 绘制价格刻度文字，X轴的坐标值
            color = PbThemeManager.getInstance().getColorById("c_21_1");
            axisPaint.setColor(color);
            // Labels are centred on their vertical lines for indices 0 to 5; the rightmost place
            // holds the price title.
            for (int i = 0; i < AnalyseView_Price_Num - 1; i++)
            {
                val = mPrice[i];
                String xText = PbViewTools.getStringByFloatPrice(val, 0, mOptionData.PriceDecimal);
                xPos = plotLeft + (float)i * plotWidth / (AnalyseView_Price_Num - 1) - axisPaint.measureText(xText) / 2;
                PbViewTools.DrawText(canvas, xText, (int)xPos, (int)(xPos + axisPaint.measureText(xText)), (int)(plotTop + plotHeight + 3), 0, axisPaint);
            }

            // 绘制辅助线
            axisPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            axisPaint.setAntiAlias(true);
            axisPaint.setStyle(Paint.Style.STROKE);
            axisPaint.setStrokeWidth(2);
            DashPathEffect effects = new DashPathEffect(new float[]{3, 2}, 0);
            axisPaint.setPathEffect(effects);
            Path lineP = new Path();
            lineP.moveTo(plotLeft + (plotWidth / 2), plotTop + (plotHeight / 4));
            lineP.lineTo(plotLeft + (plotWidth / 2), plotTop + ((plotHeight / 4) * 3));
            canvas.drawPath(lineP, axisPaint);
            // lineP still holds the vertical segment, so this second drawPath strokes both the
            // vertical segment and the horizontal midline.
            lineP.moveTo(plotLeft, plotTop + (plotHeight / 2));
            lineP.lineTo(plotLeft + plotWidth, plotTop + (plotHeight / 2));
            canvas.drawPath(lineP, axisPaint);
        }

        /**
         * Fills the areas between the payoff polyline and the midline, in a profit colour or a
         * loss colour. It then draws the payoff line itself, a dashed marker at the first zero
         * crossing labelled with its price, and a vertical line at the underlying's current price.
         */
        public void drawProfitLine(Canvas canvas)
        {
            Path linePath, linePathNegative;

            profitPaint.setAntiAlias(true);
            profitPaint.setPathEffect(null);
            profitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            profitPaint.setStrokeWidth(1);
            profitPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));

            linePath = new Path();
            linePathNegative = new Path();
            int index1, index2;
            PointF pointf1, pointf2;
            boolean isPositive;
            int count = points.size();
            // The first crossing splits the polyline. For one crossing, the first piece runs from
            // midline-left to the crossing and the second from the crossing to midline-right.
            int maxPoint = intersectIndices[0];
            index1 = 0;
            for (int i = 0; i < (intersectCount + 1); i++)
            {
                if (index1 < 0 || index1 >= count)
                {
                    break;
                }
                // Each piece is coloured by whether its second point lies below the midline, loss
                // c_5_2, or not, profit c_5_1.
                index2 = index1 + 1;
                if (index2 < count)
                {
                    pointf1 = points.get(index1);
                    if (points.get(index2).y > (plotTop + (plotHeight / 2)))
                    {
                        isPositive = false;
                        profitPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
                    }
                    else
                    {
                        isPositive = true;
                        profitPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
                    }
                    if (!isPositive)
                    {
                        linePathNegative.moveTo(pointf1.x, pointf1.y);
                        for (int j = index2; j < count; j++)
                        {
                            pointf2 = points.get(j);
                            linePathNegative.lineTo(pointf2.x, pointf2.y);
                            // The path stops at the first crossing, and the next piece starts
                            // there. With no crossings, maxPoint is -1 and one piece covers every
                            // point.
                            if (j == maxPoint)
                            {
                                index1 = maxPoint;
                                break;
                            }
                        }
                        // The path returns to its start point to close it, and the closed path is
                        // then filled, because the paint style is FILL_AND_STROKE.
                        linePathNegative.lineTo(pointf1.x, pointf1.y);
                        canvas.drawPath(linePathNegative, profitPaint);
                    }
                    else
                    {
                        linePath.moveTo(pointf1.x, pointf1.y);
                        for (int j = index2; j < count; j++)
                        {
                            pointf2 = points.get(j);
                            linePath.lineTo(pointf2.x, pointf2.y);
                            if (j == maxPoint)
                            {
                                index1 = maxPoint;
                                break;
                            }
                        }
                        linePath.lineTo(pointf1.x, pointf1.y);
                        canvas.drawPath(linePath, profitPaint);
                    }
                }
            }

            // The payoff line is drawn after the fills, with a wider stroke, so it stays visible
            // over them.
            profitPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_4"));
            profitPaint.setStrokeWidth(3);
            canvas.drawLine(startPoint.x, startPoint.y, executePoint.x, executePoint.y, profitPaint);
            canvas.drawLine(executePoint.x, executePoint.y, endPoint.x, endPoint.y, profitPaint);

            axisPaint.setColor(Color.GRAY);
            axisPaint.setAntiAlias(true);
            axisPaint.setStyle(Paint.Style.STROKE);
            axisPaint.setStrokeWidth(2);
            DashPathEffect effects = new DashPathEffect(new float[]{10, 15}, 0);
            axisPaint.setPathEffect(effects);
            Path lineP = new Path();
            maxPoint = intersectIndices[0];
            PointF pointf3;

            // 绘制期权平值的辅助线
            if (maxPoint >= 0 && maxPoint < points.size() && mOptionData != null)
            {
                // A dashed gray line marks the first crossing across the middle half of the plot.
                pointf3 = points.get(maxPoint);
                lineP.moveTo(pointf3.x, plotTop + (plotHeight / 4));
                lineP.lineTo(pointf3.x, plotTop + ((plotHeight / 4) * 3));

                canvas.drawPath(lineP, axisPaint);
                // 绘制平值价格文字
                profitPaint.setAntiAlias(true);
                profitPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
                profitPaint.setTextSize(textSize);

                float val = minPrice + ((pointf3.x - plotLeft) * priceScale);
                // The price at the crossing pixel is written back to mfOptionTargetPrice on every
                // draw.
                mfOptionTargetPrice = val;
                String text = PbViewTools.getStringByFloatPrice(mfOptionTargetPrice, 0, mOptionData.PriceDecimal);

                float textWidth = profitPaint.measureText(text);

                profitPaint.setStrokeWidth(0);
                profitPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
                profitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawText(text, pointf3.x - (textWidth / 2) - 1, plotTop + ((plotHeight / 4) * 3), profitPaint);

            }

            // 如果给出的刻度有效，则绘制辅助线
            if (((mPrice[6] - mPrice[0]) != 0) && (mOptionData != null))
            {
                // A new record is filled from PbHQDataManager with the option's underlying market
                // and code, but only when one of the three option market checks passes.
                PbStockRecord stockRecord = new PbStockRecord();
                // 获取标的证券的行情记录
                if (PbDataTools.isStockQiQuan(mOptionData.MarketID) || PbDataTools.isStockGZQiQuan(mOptionData.MarketID, mOptionData.GroupFlag) || PbDataTools.isStockQHQiQuan(mOptionData.MarketID, mOptionData.GroupFlag))
                {
                    PbHQDataManager.getInstance().getHQData(stockRecord, mOptionData.OptionRecord.StockMarket, mOptionData.OptionRecord.StockCode, 0);
                }
                float val = PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, stockRecord);

                profitPaint.setStrokeWidth(1.5f);

                profitPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_10"));

                // Maps the price linearly onto the axis. Example: a price of 3.1 with ticks from
                // 2.464 to 3.936 on a 600-pixel plot lands 259.2 pixels right of plotLeft. The
                // guard above keeps this division from running before the ticks exist.
                float xPos = plotLeft + ((val - mPrice[0]) * plotWidth / (mPrice[6] - mPrice[0]));

                // 绘制标的当前价格的辅助线
                canvas.drawLine(xPos, plotTop, xPos, plotTop + plotHeight, profitPaint);

                profitPaint.setAntiAlias(true);
                profitPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_10"));
                profitPaint.setTextSize(textSize);

                String text = PbViewTools.getStringByFloatPrice(val, 0, stockRecord.PriceDecimal);
                float textWidth = profitPaint.measureText(text);
                float textHeigth = PbViewTools.getFontHeight(textSize);
                // A box in colour c_1_10 behind the price text keeps the label readable over the
                // grid at the bottom of the plot.
                canvas.drawRect(xPos - (textWidth / 2) - 1, plotTop + plotHeight - textHeigth, xPos + (textWidth / 2) - 1, plotTop + plotHeight, profitPaint);
                profitPaint.setStrokeWidth(0);
                profitPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
                profitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawText(text, xPos - (textWidth / 2) - 1, plotTop + plotHeight - 3, profitPaint);
            }

        }

        /**
         * Reads the values set by the latest refresh; nothing is computed while drawing, apart
         * from the underlying price lookup in drawProfitLine.
         */
        @Override
        public void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);

            // 绘制收益曲线
            drawProfit(canvas);
        }

        /**
         * Draws in three layers: background and grid first, then labels and dashed lines, then the
         * fills and the payoff line on top.
         */
        public void updateProfit(Canvas canvas)
        {
            // 绘制背景
            drawBackground(canvas);

            // 绘制刻度
            drawScale(canvas);

            // 绘制收益曲线
            drawProfitLine(canvas);

        }

        /**
         * Recomputes only when the layout actually changed; bounds keeps the last size otherwise.
         */
        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom)
        {
            super.onLayout(changed, left, top, right, bottom);

            if (changed)
            {
                bounds.set(left, top, right, bottom);
                refresh();
            }
        }

        /**
         * Recomputes the chart from the current records and asks for a redraw.
         */
        public void updateAllData()
        {
            refresh();
            invalidate();
        }
    }

    /**
     * Each scenario button sets its factor and reloads the list and averages; any other id is
     * ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (checkedId == R.id.detail_rb_pinghuan)
        {
            bdyqbl = 0.7f;
            loadProfits();
        }
        else if (checkedId == R.id.detail_rb_zhengchang)
        {
            bdyqbl = 1.0f;
            loadProfits();
        }
        else if (checkedId == R.id.detail_rb_julie)
        {
            bdyqbl = 1.5f;
            loadProfits();
        }
    }

    /**
     * The chart reads its theme colours while drawing, so invalidating it is enough; the list is
     * redrawn through its adapter, and the button colours are set again.
     */
    @Override
    public void onThemeChanged()
    {
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
        if (mGLView != null)
        {
            mGLView.invalidate();
        }
        initViewColors();
    }

    /**
     * Takes new records, rewrites the text fields, then recomputes the chart and reloads the list.
     */
    public void updateData(PbStockRecord optionRecord, PbStockRecord stockRecord)
    {
        mOptionData = optionRecord;
        mStockData = stockRecord;
        setData();
        updateAllData();
    }

    /**
     * Chart first, then list; the two do not share computed values, so the order does not affect
     * either result.
     */
    public void updateAllData()
    {
        if (mGLView != null)
        {
            mGLView.updateAllData();
        }
        loadProfits();
    }

    /**
     * 重置损益分析控件的展开状态
     */
    public void resetView()
    {
        // Returns to the shown-chart state and informs the listener, as if the toggle had been
        // clicked while open.
        isOpen = false;
        mGLView.setVisibility(View.VISIBLE);
        mTvOpen.setText("展开");
        mTvOpen.setCompoundDrawables(null, null, mCloseDrawable, null);
        if (mOnOpenClickListener != null)
        {
            mOnOpenClickListener.onOpenClick(isOpen);
        }
    }

    /**
     * Callback for the toggle; the flag is true when the chart has just been hidden.
     */
    public interface OnOpenClickListener
    {
        void onOpenClick(boolean flag);
    }

    public OnOpenClickListener mOnOpenClickListener;

    public void setOnOpenClickListener(OnOpenClickListener onOpenClickListener)
    {
        mOnOpenClickListener = onOpenClickListener;
    }

    /**
     * Returns 0 until the list has been measured.
     */
    public int getBottomLvHeight()
    {
        return mBottom_lv != null ? mBottom_lv.getMeasuredHeight() : 0;
    }

    // 供外界调用的对高度的修改
    public void updateHeight(int height)
    {
        // Only stores the height; the row count changes on the next loadProfits, through a
        // scenario change or updateData.
        this.height = height;
    }
}
