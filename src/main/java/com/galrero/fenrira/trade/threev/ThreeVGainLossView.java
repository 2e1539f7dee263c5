/*
 * Draws the profit and loss of a one- or two-leg option position against the underlying price,
 * inside a FrameLayout that hosts an inner drawing view. The constructor and updateData store the
 * option records, the underlying record and the buy/sell directions. updateAllData then runs the
 * inner view's computeGeometry, computeRange and computeProfitCurve in that order, each reading
 * what the earlier steps set, and invalidates the view. computeRange builds the axis scales and
 * the expiry payoff outline, and writes the maximum gain, maximum loss and break-even prices into
 * outer fields that getMaxGain, getMaxLoss and the target price getters read; computeProfitCurve
 * samples a model-priced profit curve. onDraw paints the grid, labels, filled payoff, break-even
 * markers, current underlying price line and model curve, and onLayout repeats the computation
 * whenever the bounds change.
 */
package com.galrero.fenrira.trade.threev;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.threev.data.TagLocalTheoryProfitRecord;
import com.galrero.uimanager.data.tools.PbFinanceModel;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class ThreeVGainLossView extends FrameLayout {

	private Context context;

	/**
	 * Break-even underlying prices where the expiry payoff crosses zero, in left-to-right order;
	 * -1 means that slot has no crossing. Both computeRange and drawProfitLine write them, and
	 * getTargetPrice1/2 read them.
	 */
	private float targetPrice1 = -1;
	private float targetPrice2 = -1;

	/**
	 * Number of legs (1 or 2) counted by computeRange, which resets it to 0 first; 0 makes
	 * drawProfitLine draw nothing, and 1 versus 2 selects one kink or two in the payoff outline.
	 */
	private int stepCount;

	private PbStockRecord optionRecord1;  //期权合约1
	private PbStockRecord optionRecord2;  //期权合约2
	private PbStockRecord stockRecord;    //标的证券
	/**
	 * Strikes copied by computeRange; with no second leg strikePrice2 keeps its earlier value (0
	 * at first), and the leg 1 payoff branches still compare against it.
	 */
	private float strikePrice1;
	private float strikePrice2;
	/**
	 * "0" is treated as a buy everywhere (profit = later value minus the premium paid); any other
	 * string is treated as a sell, with the sign flipped. It must be non-null whenever its leg is
	 * present, because equals is called on it.
	 */
	private String direction1;  //买卖方向
	private String direction2;  //买卖方向

	/**
	 * Combined expiry payoff of the present legs at underlying = strikePrice1 and = strikePrice2;
	 * these become the heights of the kink points in the payoff outline.
	 */
	private float profitValue1;  //行权价1处的组合盈亏
	private float profitValue2;  //行权价2处的组合盈亏
	/**
	 * Kept in price units for one unit of the contract, and getMaxGain multiplies it by
	 * Multiplier; -1 means the payoff never rises above the zero axis.
	 */
	private float maxGain;  //最大收益
	/**
	 * A measured loss is zero or negative, and 1 means the payoff never falls below the zero axis.
	 */
	private float maxLoss;  //最大亏损
	/**
	 * The marker has the opposite sign to a measured gain, which is zero or above on the normal
	 * path, so getMaxGain can tell them apart; LOSS_WUQIONG_MIN does the same for losses, which
	 * are measured as negative, by using a positive marker.
	 */
	public final static float GAIN_WUQIONG_MAX = -100;  //收益无穷在maxGain中的存储值是-100
	public final static float LOSS_WUQIONG_MIN = 100;  //亏损无穷大在maxLoss中存储值
	/**
	 * Nine y-axis label values, symmetric about zero with index 4 equal to 0; computeRange fills
	 * them.
	 */
	private float[] profitScale;

	public static final int AnalyseView_Price_Num = 7;               //价格刻度数量
	public static final int AnalyseView_Profit_Num = 9;              //盈亏刻度数量
	/**
	 * Seven evenly spaced x-axis prices; entries 0 and 6 bound both the plotted range and the
	 * range that computeProfitCurve samples.
	 */
	private float[] priceScale;

	public static float s_fLostValueWidth = 0.25f;
	public static float s_fLostValueHeight = 0.25f;
	private DisplayMetrics screenMetrics;
	/**
	 * 120 samples of model-based profit across the price range, rebuilt by computeProfitCurve and
	 * drawn by drawTodayProfitLine.
	 */
	private ArrayList<TagLocalTheoryProfitRecord> theoryProfitRecords;

	/**
	 * Records and directions are stored before updateAllData runs, because the inner view's
	 * computations read them; the inner view has an empty bounds rect at this point, so its
	 * numbers are computed again once onLayout reports a change.
	 */
	public ThreeVGainLossView(Context context, PbStockRecord optionData1, PbStockRecord optionData2
			, PbStockRecord stockData, String dir1, String dir2) {
		super(context);

		inflater = LayoutInflater.from(context);
		this.context = context;
		optionRecord1 = optionData1;
		optionRecord2 = optionData2;
		stockRecord = stockData;
		direction1 = dir1;
		direction2 = dir2;
		initMetricsAndArrays(this.context);
		initLayout(this.context);
		updateAllData();
	}

	private void initMetricsAndArrays(Context context){
		screenMetrics = PbViewTools.getScreenSize(context);
		profitScale = new float[AnalyseView_Profit_Num];
		priceScale = new float[AnalyseView_Price_Num];
	}

	private LayoutInflater inflater;
	private GLView glView;

	private void initLayout(Context context) {


		LinearLayout linearLayout1 = new LinearLayout(context);
		linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

		// The drawing view gets the full screen width and two sevenths of the screen height; a
		// 1920 px tall screen gives 3840 / 7 = 548 px with integer division.
		LayoutParams layoutParams = new LayoutParams(screenMetrics.widthPixels, screenMetrics.heightPixels * 2 / 7);

		glView = new GLView(context);

		linearLayout1.addView(glView, layoutParams);

		addView(linearLayout1);

	}

	public class GLView extends View {

		/**
		 * Set only in onLayout; computeGeometry derives the plot rectangle from it.
		 */
		public Rect bounds = new Rect();
		public Paint textPaint = new Paint();
		public Paint linePaint = new Paint();

		private float fontSize;
		private float margin;
		private int fontHeight;
		private int textWidth;
		/**
		 * Plot rectangle inside bounds, leaving a gutter on the left for profit labels and a strip
		 * below for price labels.
		 */
		private float left;
		private float top;
		private float width;
		private float height;
		private float minPrice;
		private float maxPrice;
		/**
		 * Underlying price per pixel of plot width, so a pixel offset dx maps back to the price
		 * minPrice + dx * priceStep.
		 */
		private float priceStep;
		/**
		 * Chosen so that maxAbsProfit spans exactly half the plot height.
		 */
		private float pixelScale;  //每像素对应的盈亏值
		private float maxAbsProfit;  //用于上下横轴的正负值对称
		private float leftEdgeProfit;  //价格区间左端的组合盈亏
		private float rightEdgeProfit;  //价格区间右端的组合盈亏
		private PointF originPoint = new PointF();  //折线的左端点
		private PointF rightPoint = new PointF();  //折线向右的终点
		private PointF leftProfitPoint = new PointF();  //左侧行权价处的转折点
		private PointF rightProfitPoint = new PointF();  //右侧行权价处的转折点
		/**
		 * Closed outline of the expiry payoff in left-to-right order: it opens and closes on the
		 * zero axis at the left and right plot edges, with the edge payoffs, strike kinks and
		 * inserted zero crossings in between.
		 */
		private ArrayList<PointF> points = new ArrayList<>();

		/**
		 * Horizontal pixel spacing and pixels per profit unit for the 120-sample model curve, both
		 * set in computeProfitCurve.
		 */
		private double xStep = 0;
		private double yScale = 0;

		/**
		 * Positions in points of the inserted zero-crossing points, in order; only the first
		 * intersectCount entries are valid.
		 */
		private int[] intersectIndices = {-1, -1, -1, -1, -1};

		private int intersectCount = 0;

		public GLView(Context context) {
			super(context);
			fontSize = this.getResources().getDimension(R.dimen.font_24px);
			margin = this.getResources().getDimension(R.dimen.hq_gupiao_top);
			fontHeight = PbViewTools.getFontHeight(fontSize);
		}

		/**
		 * Needs priceScale and maxAbsProfit from computeRange and width/height from
		 * computeGeometry, so it runs last in updateAllData. It prices each leg with
		 * PbFinanceModel at 120 underlying prices, stores the leg-summed difference from each
		 * leg's quoted price, then fixes the vertical scale used to draw the samples.
		 */
		private void computeProfitCurve() {   //更新理论盈亏值RECORD 的mfTheoryProfit值

			// Without the first leg or the underlying record it returns before clearing, so the
			// previous samples stay in place.
			if (optionRecord1 == null || stockRecord == null)
				return;

			if (theoryProfitRecords == null) {
				theoryProfitRecords = new ArrayList<>();
			}

			// Cleared so repeated updates don't append to old samples; exactly 120 are added
			// below.
			theoryProfitRecords.clear();

			double yearsDuration1 = 0;
			double yearsDuration2 = 0;
			// Placeholders for an absent leg; they are read only inside blocks guarded by that
			// leg's record being non-null.
			float l_fK1 = -1;
			float l_fK2 = -1;
			int l_iDate1 = 0;
			int l_iDate2 = 0;


			if (optionRecord1 != null) {
				l_fK1 = optionRecord1.OptionRecord.StrikePrice;
			}
			if (optionRecord1 != null) {
				l_iDate1 = optionRecord1.OptionRecord.StrikeDate;
			}

			if (optionRecord2 != null) {
				l_fK2 = optionRecord2.OptionRecord.StrikePrice;  //合约2的行权价
			}
			if (optionRecord2 != null) {
				l_iDate2 = optionRecord2.OptionRecord.StrikeDate;
			}

			int l_iCount = priceScale.length;
			if (l_iCount <= 0)
				return;

			float l_fMinPrice = priceScale[0];
			float l_fMaxPrice = priceScale[l_iCount - 1];

			// With a range of 2.7 to 3.3 the step is 0.6 / 120 = 0.005, so sample i sits at 2.7 +
			// 0.005 * i and the last of the 120 samples is 3.295, one step short of the top.
			float l_fPriceStep = (l_fMaxPrice - l_fMinPrice) / (120);


			//获取日期距离今天过去的年数
			if (optionRecord1 != null) {
				// Years from today to the strike date, passed to the model as the time to expiry.
				yearsDuration1 = PbViewTools.getYearsDruationFromToday(l_iDate1);

			}
			if (optionRecord2 != null) {
				yearsDuration2 = PbViewTools.getYearsDruationFromToday(l_iDate2);

			}

			PbViewTools.getPriceByFieldNo(5, stockRecord);

			for (int i = 0; i < 120; i++) {

				TagLocalTheoryProfitRecord l_TheoryProfitHQRecord = new TagLocalTheoryProfitRecord();
				double l_dProfit1 = 0, l_dProfit2 = 0, l_dTheoryOptionPrice1 = 0, l_dTheoryOptionPrice2 = 0, l_dMarketOptionPrice1 = 0, l_dMarketOptionPrice2 = 0;

				float l_fPrice = l_fMinPrice + i * l_fPriceStep;

				if (optionRecord1 != null) {
					// The price read with field number 5 plays the role of the premium, as it does
					// in computeRange; it is read again for every sample.
					l_dMarketOptionPrice1 = PbViewTools.getPriceByFieldNo(5, optionRecord1);
					l_dTheoryOptionPrice1 = PbFinanceModel.GetOptionBSPrice(optionRecord1.OptionRecord.OptionCP, 0, l_fPrice, l_fK1, optionRecord1.OptionRecord.HisVolatility, PbViewTools.m_dRateWithoutRisk, yearsDuration1);
					// Buy: profit is the model value minus the premium, so a model value of 0.15
					// against 0.10 gives +0.05; a sell gives -0.05.
					if (direction1.equals("0")) {
						l_dProfit1 = l_dTheoryOptionPrice1 - l_dMarketOptionPrice1;
					} else {
						l_dProfit1 = l_dMarketOptionPrice1 - l_dTheoryOptionPrice1;
					}
				}
				if (optionRecord2 != null) {
					l_dMarketOptionPrice2 = PbViewTools.getPriceByFieldNo(5, optionRecord2);

					l_dTheoryOptionPrice2 = PbFinanceModel.GetOptionBSPrice(optionRecord2.OptionRecord.OptionCP, 0, l_fPrice, l_fK2, optionRecord2.OptionRecord.HisVolatility, PbViewTools.m_dRateWithoutRisk, yearsDuration2);
					if (direction2.equals("0")) {
						l_dProfit2 = l_dTheoryOptionPrice2 - l_dMarketOptionPrice2;
					} else {
						l_dProfit2 = l_dMarketOptionPrice2 - l_dTheoryOptionPrice2;
					}
				}
				// Legs are summed, and an absent leg contributes 0.
				l_TheoryProfitHQRecord.mfTheoryProfit = (float) (l_dProfit1 + l_dProfit2);

				theoryProfitRecords.add(l_TheoryProfitHQRecord);

			}


			if (theoryProfitRecords == null)
				return;

			// The 120 samples are spread over the plot width: the first sits at left and each
			// later one xStep further right.
			xStep = width / 120.0;

			int size = theoryProfitRecords.size();
			if (size <= 0)
				return;

			// Both extremes start at 0, so an all-positive curve from 0.02 to 0.08 yields min 0
			// and max 0.08, and l_fMaxPreProfit is 0.08.
			float l_fMinProfit = 0;
			float l_fMaxProfit = 0;
			for (int i = 0; i < size; i++) {
				TagLocalTheoryProfitRecord l_TheoryProfitHQRecord = theoryProfitRecords.get(i);

				l_fMaxProfit = Math.max(l_TheoryProfitHQRecord.mfTheoryProfit, l_fMaxProfit);
				l_fMinProfit = Math.min(l_TheoryProfitHQRecord.mfTheoryProfit, l_fMinProfit);

			}

			float l_fMaxPreProfit = Math.max(Math.abs(l_fMinProfit), Math.abs(l_fMaxProfit));  //当前方案的上下方向盈利和亏损的最大值
			if (l_fMaxPreProfit == 0) {
				l_fMaxPreProfit = 10;  //全为0时给一个默认范围
			}

			// When computeRange found a non-zero maxAbsProfit, yScale equals 1 / pixelScale, so
			// this curve and the expiry outline share one vertical scale and the profit labels
			// apply to both; only a zero maxAbsProfit falls back to this curve's own largest
			// magnitude, or to 10 when the curve is flat at 0.
			if (l_fMaxPreProfit > 0) {
				// Scales so the largest absolute payoff of the axis labels reaches half the plot
				// height, either above or below the centre line. For a maximum of 0.5 and a height
				// of 200, yScale is 200, so 0.5 maps to 100 px.
				yScale = height / 2 / (maxAbsProfit > 0 ? maxAbsProfit : l_fMaxPreProfit);
			}

		}

		//计算视图高宽原点等
		private void computeGeometry() {
			// profitScale[0] still holds the lowest label from the previous computeRange pass,
			// because computeRange runs after this method; its text width sizes the left gutter,
			// and without the first leg the empty string gives a gutter of zero width.
			String firstNumStr = optionRecord1 == null ? "" : PbViewTools.getStringByFloatPrice(profitScale[0], 0, optionRecord1.PriceDecimal);
			textPaint.setTextSize(fontSize);
			textWidth = (int) textPaint.measureText(firstNumStr);

			// Bounds 0,0,1080,548 with a label width of 40, a margin of 10 and a font height of 30
			// give left 50, width 1020, top 10 and height 548 - 10 - 30 - 10 = 498; the strip one
			// font height tall at the bottom holds the price labels.
			left = bounds.left + textWidth + margin;
			width = bounds.width() - left - margin;
			top = bounds.top + margin;
			height = bounds.height() - top - fontHeight - margin;

		}

		private void drawContent(Canvas canvas) {
			updateProfit(canvas);

		}

		//计算价格、盈亏刻度以及到期盈亏折线
		private void computeRange() {
			// Reset first so that a missing leg or underlying leaves 0 legs and drawProfitLine
			// skips the payoff; the early return leaves every other result from the previous pass
			// unchanged.
			stepCount = 0;

			if (stockRecord == null || optionRecord1 == null) {
				return;
			}

			// Current underlying price, used only to pull the range out to include it and as a
			// width for a collapsed range.
			float l_fPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);

			if (optionRecord1 != null) {
				strikePrice1 = optionRecord1.OptionRecord.StrikePrice;
				// Each strike is padded by 10% on each side and the union of the ranges is taken:
				// strikes 3.0 and 3.2 give 2.7 to 3.52.
				this.minPrice = strikePrice1 * 0.9f;
				this.maxPrice = strikePrice1 * 1.1f;
				stepCount++;
			}

			if (optionRecord2 != null) {
				strikePrice2 = optionRecord2.OptionRecord.StrikePrice;
				float minprice2 = strikePrice2 * 0.9f;
				float maxprice2 = strikePrice2 * 1.1f;
				this.minPrice = Math.min(this.minPrice, minprice2);
				this.maxPrice = Math.max(this.maxPrice, maxprice2);
				stepCount++;
			}


			// Widens the range further when strike plus or minus the premium (the summed premiums
			// for two legs) reaches the padded edge; strike 3.0 with premium 0.4 gives 3.4 >= 3.3,
			// so max becomes 3.74, and 2.6 <= 2.7, so min becomes 2.34.
			if (stepCount == 1) {
				float l_fOptionPrice1 = PbViewTools.getPriceByFieldNo(5, optionRecord1);

				if (strikePrice1 + l_fOptionPrice1 >= this.maxPrice) {
					this.maxPrice = (strikePrice1 + l_fOptionPrice1) * 1.1f;
				}
				if (strikePrice1 - l_fOptionPrice1 <= this.minPrice) {
					this.minPrice = (strikePrice1 - l_fOptionPrice1) * 0.9f;
				}
			} else if (stepCount == 2) {
				float l_fOptionPrice1 = PbViewTools.getPriceByFieldNo(5, optionRecord1);
				float l_fOptionPrice2 = PbViewTools.getPriceByFieldNo(5, optionRecord2);
				float l_fMaxStrike = Math.max(strikePrice1, strikePrice2);
				float l_fMinStrike = Math.min(strikePrice1, strikePrice2);
				float l_fMaxWithPrice = l_fMaxStrike + l_fOptionPrice1 + l_fOptionPrice2;
				if (l_fMaxWithPrice >= this.maxPrice) {
					this.maxPrice = l_fMaxWithPrice * 1.1f;

				}
				float l_fMinWithPrice = l_fMinStrike - l_fOptionPrice1 - l_fOptionPrice2;
				if (l_fMinWithPrice <= this.minPrice) {
					this.minPrice = l_fMinWithPrice * 0.9f;

				}
			}

			// Prices are clamped at 0, and a collapsed range (max <= min) is opened to min + 1.05
			// times the underlying price.
			if (this.minPrice < 0) {
				this.minPrice = 0;
			}
			if (this.maxPrice <= this.minPrice) {
				this.maxPrice = this.minPrice + 1.05f * l_fPrice;
			}


			//点位超出最大或者最小
			if (l_fPrice <= this.minPrice) {
				this.minPrice = l_fPrice * 0.9f;
			} else if (l_fPrice >= this.maxPrice) {
				this.maxPrice = l_fPrice * 1.1f;
			}

			// Range 0.6 over 600 px gives 0.001 of price per pixel.
			priceStep = (this.maxPrice - this.minPrice) / width;

			// priceScale[i] = minPrice + i * range / 6, giving 2.7, 2.8, ..., 3.3; maxPrice is
			// then reset to the last entry so later formulas use exactly the labelled right edge.
			for (int i = 0; i < AnalyseView_Price_Num; i++) {
				float l_fSize = i * priceStep * (width / (AnalyseView_Price_Num - 1));
				priceScale[i] = this.minPrice + l_fSize;

			}
			this.maxPrice = priceScale[AnalyseView_Price_Num - 1];

			float leftProfit1 = 0;      //合约1在价格区间左端的盈亏
			float rightProfit1 = 0;     //合约1在价格区间右端的盈亏
			float strike1Profit1 = 0;   //合约1在行权价1处的盈亏
			float strike2Profit1 = 0;   //合约1在行权价2处的盈亏
			float leftProfit2 = 0;      //合约2在价格区间左端的盈亏
			float rightProfit2 = 0;     //合约2在价格区间右端的盈亏
			float strike1Profit2 = 0;   //合约2在行权价1处的盈亏
			float strike2Profit2 = 0;   //合约2在行权价2处的盈亏

			//先计算各合约在关键价位的到期盈亏
			if (optionRecord1 != null) {
				// Expiry payoff of leg 1 at the left edge, the right edge, strike 1 and strike 2.
				// A bought call with strike 3.0 and premium 0.1 gives -0.1 at the left edge and at
				// strike 1, 3.3 - 3.0 - 0.1 = 0.2 at a right edge of 3.3, and 0.1 at a second
				// strike of 3.2; a sell negates each value.
				if (optionRecord1.OptionRecord.OptionCP == 0) //认购期权
				{
					if (direction1.equals("0")) { //买入
						leftProfit1 = -PbViewTools.getPriceByFieldNo(5, optionRecord1);
						rightProfit1 = this.maxPrice - strikePrice1 - PbViewTools.getPriceByFieldNo(5, optionRecord1);
						strike1Profit1 = leftProfit1;
						if (strikePrice2 <= strikePrice1) {
							strike2Profit1 = leftProfit1;
						} else {
							strike2Profit1 = strikePrice2 - strikePrice1 - PbViewTools.getPriceByFieldNo(5, optionRecord1);
						}
					} else {
						leftProfit1 = PbViewTools.getPriceByFieldNo(5, optionRecord1);
						rightProfit1 = strikePrice1 - this.maxPrice + PbViewTools.getPriceByFieldNo(5, optionRecord1);
						strike1Profit1 = leftProfit1;
						if (strikePrice2 <= strikePrice1) {
							strike2Profit1 = leftProfit1;
						} else {
							strike2Profit1 = strikePrice1 - strikePrice2 + PbViewTools.getPriceByFieldNo(5, optionRecord1);
						}
					}
				} else {   //认沽期权
					// Mirrors the call case: a bought put stays flat at minus the premium from its
					// strike rightwards and rises toward the left edge, reaching strike - minPrice
					// - premium there.
					if (direction1.equals("0")) {
						leftProfit1 = strikePrice1 - this.minPrice - PbViewTools.getPriceByFieldNo(5, optionRecord1);
						rightProfit1 = -PbViewTools.getPriceByFieldNo(5, optionRecord1);
						strike1Profit1 = rightProfit1;
						if (strikePrice2 >= strikePrice1) {
							strike2Profit1 = rightProfit1;
						} else {
							strike2Profit1 = strikePrice1 - strikePrice2 - PbViewTools.getPriceByFieldNo(5, optionRecord1);
						}

					} else {
						leftProfit1 = this.minPrice - strikePrice1 + PbViewTools.getPriceByFieldNo(5, optionRecord1);
						rightProfit1 = PbViewTools.getPriceByFieldNo(5, optionRecord1);
						strike1Profit1 = rightProfit1;
						if (strikePrice2 >= strikePrice1) {
							strike2Profit1 = rightProfit1;
						} else {
							strike2Profit1 = strikePrice2 - strikePrice1 + PbViewTools.getPriceByFieldNo(5, optionRecord1);
						}
					}
				}
			}


			// Leg 2 uses the same formulas with the roles of the two strikes swapped.
			if (optionRecord2 != null) {
				if (optionRecord2.OptionRecord.OptionCP == 0) //认购期权
				{
					if (direction2.equals("0")) { //买入
						leftProfit2 = -PbViewTools.getPriceByFieldNo(5, optionRecord2);
						rightProfit2 = this.maxPrice - strikePrice2 - PbViewTools.getPriceByFieldNo(5, optionRecord2);
						strike2Profit2 = leftProfit2;
						if (strikePrice1 <= strikePrice2) {
							strike1Profit2 = leftProfit2;
						} else {
							strike1Profit2 = strikePrice1 - strikePrice2 - PbViewTools.getPriceByFieldNo(5, optionRecord2);
						}
					} else {
						leftProfit2 = PbViewTools.getPriceByFieldNo(5, optionRecord2);
						rightProfit2 = strikePrice2 - this.maxPrice + PbViewTools.getPriceByFieldNo(5, optionRecord2);
						strike2Profit2 = leftProfit2;
						if (strikePrice1 <= strikePrice2) {
							strike1Profit2 = leftProfit2;
						} else {
							float l_fShouChuBiJia = strikePrice2 - strikePrice1;
							strike1Profit2 = PbViewTools.getPriceByFieldNo(5, optionRecord2) + l_fShouChuBiJia;
						}
					}
				} else {   //认沽期权
					if (direction2.equals("0")) {
						leftProfit2 = strikePrice2 - this.minPrice - PbViewTools.getPriceByFieldNo(5, optionRecord2);
						rightProfit2 = -PbViewTools.getPriceByFieldNo(5, optionRecord2);
						strike2Profit2 = rightProfit2;
						if (strikePrice1 >= strikePrice2) {
							strike1Profit2 = rightProfit2;
						} else {
							strike1Profit2 = strikePrice2 - strikePrice1 - PbViewTools.getPriceByFieldNo(5, optionRecord2);
						}

					} else {
						leftProfit2 = this.minPrice - strikePrice2 + PbViewTools.getPriceByFieldNo(5, optionRecord2);
						rightProfit2 = PbViewTools.getPriceByFieldNo(5, optionRecord2);
						strike2Profit2 = rightProfit2;
						if (strikePrice1 >= strikePrice2) {
							strike1Profit2 = rightProfit2;
						} else {
							strike1Profit2 = strikePrice1 - strikePrice2 + PbViewTools.getPriceByFieldNo(5, optionRecord2);
						}
					}
				}
			}

			float l_fLeftEdgeProfit = leftProfit1 + leftProfit2;
			float l_fRightEdgeProfit = rightProfit1 + rightProfit2;
			leftEdgeProfit = l_fLeftEdgeProfit;
			rightEdgeProfit = l_fRightEdgeProfit;

			profitValue1 = strike1Profit1 + strike1Profit2;
			profitValue2 = strike2Profit1 + strike2Profit2;

			// Largest magnitude among the values that become outline vertices; the expiry payoff
			// is linear between vertices, so no point on the line exceeds it.
			maxAbsProfit = Math.max(Math.abs(l_fLeftEdgeProfit), Math.abs(l_fRightEdgeProfit));
			if  (null != optionRecord1) {
				maxAbsProfit = Math.max(maxAbsProfit,Math.abs(profitValue1));
			}
			if  (null != optionRecord2) {
				maxAbsProfit = Math.max(maxAbsProfit,Math.abs(profitValue2));
			}

			pixelScale = maxAbsProfit * 2 / height;
			//盈亏刻度，中间一格为0
			for (int i = 0; i < AnalyseView_Profit_Num; i++) {
				// (AnalyseView_Profit_Num - 1) / 2 is the integer 4, so label i equals (i - 4) *
				// maxAbsProfit / 4; with 0.2 the labels are -0.2, -0.15, ..., 0, ..., 0.2.
				float l_fSize = (i - (AnalyseView_Profit_Num - 1) / 2) * pixelScale * (height / 8);
				profitScale[i] = l_fSize;
			}
			//计算折线的各个点
			points.clear();


			// Screen y grows downward, so profit is subtracted from the axis y: the outline rises
			// or drops from the axis to the left edge payoff.
			PointF startPoint = new PointF(left,top + height/2);
			points.add(startPoint);
			PointF topLeftPoint = new PointF(left, top + height / 2 - leftEdgeProfit / pixelScale);
			points.add(topLeftPoint);
			originPoint.set(topLeftPoint);

			// One leg gives one kink at its strike, x = left + (strike - minPrice) / priceStep;
			// strike 3.0 with min 2.7 and 0.001 per px lands 300 px right of left.
			if (stepCount == 1) {  //行权价处的转折点
				PointF edgeP1 = new PointF();
				float edgePy1 = profitValue1 / pixelScale;
				float edgePx1 = (strikePrice1 - minPrice) / priceStep;
				edgeP1.x = left + edgePx1;
				edgeP1.y = top + height / 2 - edgePy1;
				points.add(edgeP1);
				leftProfitPoint.set(edgeP1);
			} else {   //按行权价从小到大加入两个转折点
				if (strikePrice1 < strikePrice2) {
					PointF edgeP1 = new PointF();
					float edgePy1 = profitValue1 / pixelScale;
					float edgePx1 = (strikePrice1 - minPrice) / priceStep;
					edgeP1.x = left + edgePx1;
					edgeP1.y = top + height / 2 - edgePy1;
					points.add(edgeP1);
					leftProfitPoint.set(edgeP1);

					PointF edgeP2 = new PointF();
					float edgePy2 = profitValue2 / pixelScale;
					float edgePx2 = (strikePrice2 - minPrice) / priceStep;
					edgeP2.x = left + edgePx2;
					edgeP2.y = top + height / 2 - edgePy2;
					points.add(edgeP2);
					rightProfitPoint.set(edgeP2);

				} else {
					PointF edgeP1 = new PointF();
					float edgePy1 = profitValue2 / pixelScale;
					float edgePx1 = (strikePrice2 - minPrice) / priceStep;
					edgeP1.x = left + edgePx1;
					edgeP1.y = top + height / 2 - edgePy1;
					points.add(edgeP1);
					leftProfitPoint.set(edgeP1);

					PointF edgeP2 = new PointF();
					float edgePy2 = profitValue1 / pixelScale;
					float edgePx2 = (strikePrice1 - minPrice) / priceStep;
					edgeP2.x = left + edgePx2;
					edgeP2.y = top + height / 2 - edgePy2;
					points.add(edgeP2);
					rightProfitPoint.set(edgeP2);
				}
			}
			// The outline closes on the zero axis at the right edge, giving a polygon that
			// drawProfitLine can fill.
			float rightedgePy = rightEdgeProfit / pixelScale;
			PointF topRightPoint = new PointF(left + width, top + height / 2 - rightedgePy);
			points.add(topRightPoint);
			rightPoint.set(topRightPoint);

			PointF endPoint = new PointF(left + width, top + height / 2);
			points.add(endPoint);

			//计算与横轴相交的点
			int size = points.size();

			intersectCount = 0;
			// Tests only the segments from the left edge payoff point to the right edge payoff
			// point, skipping the two vertical edges. A crossing is inserted just after p1 and
			// recorded, and i moves past it, so the next test starts at the old p2: in [start, TL,
			// K1, K2, TR, end] a crossing on TL-K1 is inserted at 2 and testing continues with
			// K1-K2.
			for (int i = 1; i < size - 1 && i + 1 < size - 1; i++) {
				PointF p1 = points.get(i);
				PointF p2 = points.get(i + 1);

				if (PbViewTools.isIntersect(p1.x, p1.y, p2.x, p2.y, left, top + height / 2, left + width, top + height / 2)) {
					PointF newP = PbViewTools.getIntersectPoint(p1.x, p1.y, p2.x, p2.y, left, top + height / 2, left + width, top + height / 2);
					points.add(i + 1, newP);
					size = points.size();
					intersectIndices[intersectCount] = i + 1;
					intersectCount++;
					i++;  //跳过新插入的交点
				}
			}

			//计算points中y轴的最大和最小值对应点
			int l_iMinIndex = -1;
			// The smallest y is the highest profit and the largest y the deepest loss; the strict
			// comparisons keep the first of equal points, so a payoff flat at zero picks index 0.
			int l_iMaxIndex = -1;
			int count = points.size();
			if (count > 0) {
				PointF firstP = points.get(0);
				l_iMinIndex = 0;
				l_iMaxIndex = 0;
				for (int i = 1; i < count; i++) {
					PointF p = points.get(i);
					PointF minP = points.get(l_iMinIndex);
					PointF maxP = points.get(l_iMaxIndex);

					if (p.y < minP.y) {            //屏幕坐标y越小表示盈亏越大
						l_iMinIndex = i;
					}

					if (p.y > maxP.y) {
						l_iMaxIndex = i;
					}
				}
			}

			PointF l_MinPoint = null;
			PointF l_MaxPoint = null;

			if (l_iMinIndex >= 0 && l_iMinIndex < count) {
				l_MinPoint = points.get(l_iMinIndex);
			}

			if (l_iMaxIndex >= 0 && l_iMaxIndex < count) {
				l_MaxPoint = points.get(l_iMaxIndex);
			}

			if (l_MinPoint != null) {
				// A highest point below the axis means there is no gain, and -1 makes getMaxGain
				// return "--".
				if (l_MinPoint.y > top + height / 2) {
					maxGain = -1;

				} else {
					// Pixels are converted back to profit: 50 px above the axis at 0.001 per px is
					// a gain of 0.05.
					maxGain = pixelScale * (top + height / 2 - l_MinPoint.y);

					// At the right edge the gain is unbounded when the point before it is lower by
					// more than 0.001 px, meaning the line is still rising as the price grows.
					if (l_MinPoint.x == left + width) {  //最高点在右端
						int l_iNearIndex = l_iMinIndex - 1;
						if (l_iNearIndex >= 0 && l_iNearIndex < points.size()) {
							PointF l_NearPoint = points.get(l_iNearIndex);
							if (l_NearPoint.y - l_MinPoint.y > 0.001f) {
								maxGain = GAIN_WUQIONG_MAX;  //标识收益无穷
							}
						}

					} else if (l_MinPoint.x == left) {  //最高点在左端
						PointF l_NearPoint1 = points.get(points.size() - 2);
						PointF l_NearPoint2 = points.get(points.size() - 3);

						if (l_NearPoint2.y - l_NearPoint1.y > 0.001f) {
							maxGain = GAIN_WUQIONG_MAX;  //标识收益无穷
						} else {
							int l_iNearIndex = l_iMinIndex + 1;  //右侧的点
							if (l_iNearIndex >= 0 && l_iNearIndex < points.size()) {
								PointF l_NearPoint = points.get(l_iNearIndex);
								if (l_NearPoint.y - l_MinPoint.y > 0.001f) {
									// A vertical pair, such as the start point and the left edge
									// point, has no slope to extend.
									if (l_NearPoint.x != l_MinPoint.x) {  //两个点不能在一条垂线上
										float l_fStartX = left - minPrice / priceStep;

										// Line through both points, evaluated at l_fStartX: with
										// the top point at (50, 100), the next at (150, 200) and
										// start x 50 - 2.7 / 0.001 = -2650, newY = 200 + 100 *
										// (-2800) / 100 = -2600.
										float l_fNewY = l_NearPoint.y + (l_NearPoint.y - l_MinPoint.y) *
												(l_fStartX - l_NearPoint.x) / (l_NearPoint.x - l_MinPoint.x);

										maxGain = pixelScale * (top + height / 2 - l_fNewY);

									}
								}
							}
						}
					}
				}
			}

			// Mirrors the gain logic for the lowest point: a lowest point above the axis stores 1
			// (no loss), a measured loss is negative, and LOSS_WUQIONG_MIN marks a line still
			// falling at an edge.
			if (l_MaxPoint != null) {
				if (l_MaxPoint.y < top + height / 2) {
					maxLoss = 1;
				} else {
					maxLoss = pixelScale * (top + height / 2 - l_MaxPoint.y);

					if (l_MaxPoint.x == left + width) {
						int l_iNearIndex = l_iMaxIndex - 1;
						if (l_iNearIndex >= 0 && l_iNearIndex < points.size()) {
							PointF l_NearPoint = points.get(l_iNearIndex);
							if (l_NearPoint.y - l_MaxPoint.y < -0.001f) {
								maxLoss = LOSS_WUQIONG_MIN;
							}
						}

					} else if (l_MaxPoint.x == left) {
						PointF l_NearPoint1 = points.get(points.size() - 2);
						PointF l_NearPoint2 = points.get(points.size() - 3);

						if (l_NearPoint2.y - l_NearPoint1.y < -0.001f) {
							maxLoss = LOSS_WUQIONG_MIN;  //标识亏损无穷
						} else {
							int l_iNearIndex = l_iMaxIndex + 1;
							if (l_iNearIndex >= 0 && l_iNearIndex < points.size()) {
								PointF l_NearPoint = points.get(l_iNearIndex);
								if (l_NearPoint.y - l_MaxPoint.y < -0.001f) {
									if (l_NearPoint.x != l_MaxPoint.x) {
										float l_fStartX = left - minPrice / priceStep;

										float l_fNewY = l_NearPoint.y + (l_NearPoint.y - l_MaxPoint.y) *
												(l_fStartX - l_NearPoint.x) / (l_NearPoint.x - l_MaxPoint.x);

										maxLoss = pixelScale * (top + height / 2 - l_fNewY);

									}
								}
							}
						}
					}
				}
			}


			// Break-evens come from the first two crossings, converting x back to price: a
			// crossing 250 px right of left with min 2.7 and 0.001 per px gives 2.95.
			if (intersectCount <= 0) {
				targetPrice1 = -1;
				targetPrice2 = -1;
				return;
			} else if (intersectCount == 1) {
				int l_iIndex0 = intersectIndices[0];
				if (l_iIndex0 >= 0 && l_iIndex0 < points.size()) {
					PointF l_IntersectPoint = points.get(l_iIndex0);
					targetPrice1 = minPrice + (l_IntersectPoint.x - left) * priceStep;
					targetPrice2 = -1;  //第二个设置为无效
				}
			} else {
				int l_iIndex0 = intersectIndices[0];
				if (l_iIndex0 >= 0 && l_iIndex0 < points.size()) {
					PointF l_IntersectPoint = points.get(l_iIndex0);
					targetPrice1 = minPrice + (l_IntersectPoint.x - left) * priceStep;

				}

				int l_iIndex1 = intersectIndices[1];
				if (l_iIndex1 >= 0 && l_iIndex1 < points.size()) {
					PointF l_IntersectPoint = points.get(l_iIndex1);
					targetPrice2 = minPrice + (l_IntersectPoint.x - left) * priceStep;

				}
			}
		}

		//画方形区域内的直角标尺和网格
		public void drawBackground(Canvas canvas) {
			// Uses the same divisions as the labels: eight equal rows of height / 8 and six equal
			// columns of width / 6.
			int i;
			textPaint.setAntiAlias(true);
			textPaint.setColor(Color.DKGRAY);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setStrokeWidth(1);
			textPaint.setPathEffect(null);
			textPaint.setShader(null);

			//中间的零轴由drawScale画成虚线
			for (i = 0; i < 9; i++) {
				if (i == 4) {
					continue;
				}
				canvas.drawLine(left, top+height-i*height/8, left+width, top+height-i*height/8, textPaint);
			}

			for(i=0;i<7;i++){
				canvas.drawLine(left+i*width/6, top, left+i*width/6, top+height, textPaint);
			}

			textPaint.setTextSize(fontSize);
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			textPaint.setColor(Color.GRAY);
			textPaint.setTextAlign(Paint.Align.RIGHT);

			// Captions sit outside the plot, one above the profit labels and one at the bottom
			// right, where drawScale leaves the last price tick without a number.
			String status = "收益";
			float textWidth = textPaint.measureText(status);
			float textLeft = left - textWidth - 2;
			PbViewTools.DrawText(canvas,status,(int)(textLeft),(int)(textLeft+textWidth),(int)(top) - 5,0, textPaint);


			String priceTxt = "价格";
			float textLeft1 = left + width - textWidth + 3;
			PbViewTools.DrawText(canvas,priceTxt,(int)(textLeft1),(int)(textLeft1+textWidth),(int)(top+height),0,textPaint);

		}

		//画profit值信息折线和 targetprice信息
		public void drawProfitLine(Canvas canvas) {
			// With no legs, the fill, break-even markers and current price line are all skipped.
			if (stepCount <= 0) {
				return;
			}

			linePaint.setAntiAlias(true);
			linePaint.setPathEffect(null);

			linePaint.setStyle(Paint.Style.FILL_AND_STROKE);   //FILL充满颜色  STROKE是描边
			linePaint.setStrokeWidth(1);
			linePaint.setColor(0xfffb494c);

			Path l_tempPath = new Path();
			Path l_tempPath2 = new Path();
			int count = points.size();

			// The outline is split at the crossings into regions that each start and end on the
			// zero axis and are closed back to their start point. A region's colour comes from its
			// second point: 0xfffb494c when that point is on or above the axis, 0xff3dcc3e when
			// below.
			if (intersectCount <= 0) {
				if (count > 0 && 1 < count) {
					PointF startp = points.get(0);
					PointF p1 = points.get(1);
					boolean isEqual = true;
					if (p1.y > top + height / 2) {   //利用第一个和第二个点来判断
						isEqual = false;
						linePaint.setColor(0xff3dcc3e);
					} else {
						isEqual = true;
						linePaint.setColor(0xfffb494c);
					}

					if (isEqual) {
						l_tempPath.moveTo(startp.x, startp.y);

						for (int i = 1; i < count; i++) {
							PointF p = points.get(i);
							l_tempPath.lineTo(p.x, p.y);
						}
						l_tempPath.lineTo(startp.x, startp.y);
						canvas.drawPath(l_tempPath, linePaint);
					} else {
						l_tempPath2.moveTo(startp.x, startp.y);
						for (int i = 1; i < count; i++) {
							PointF p = points.get(i);
							l_tempPath2.lineTo(p.x, p.y);
						}

						l_tempPath2.lineTo(startp.x, startp.y);
						canvas.drawPath(l_tempPath2, linePaint);
					}
				}
			} else if (intersectCount == 1) {
				// Region 1 runs from index 0 to the crossing and region 2 from the crossing to the
				// end point: [start, TL, X, K, TR, end] fills start-TL-X, then X-K-TR-end.
				int l_iCount1 = intersectIndices[0];
				int index = 0;
				for (int i = 0; i < intersectCount + 1 && index < count && index + 1 < count; i++) {
					PointF startp = points.get(index);
					PointF p1 = points.get(index + 1);
					boolean isEqual = true;
					if (p1.y > top + height / 2) {
						isEqual = false;
						linePaint.setColor(0xff3dcc3e);
					} else {
						isEqual = true;
						linePaint.setColor(0xfffb494c);
					}

					if (isEqual) {
						l_tempPath.moveTo(startp.x, startp.y);

						for (int j = index + 1; j < count; j++) {
							PointF p = points.get(j);
							l_tempPath.lineTo(p.x, p.y);
							if (j == l_iCount1) {
								index = l_iCount1;
								break;
							}
						}
						l_tempPath.lineTo(startp.x, startp.y);
						canvas.drawPath(l_tempPath, linePaint);
					} else {
						l_tempPath2.moveTo(startp.x, startp.y);
						for (int j = index + 1; j < count; j++) {
							PointF p = points.get(j);
							l_tempPath2.lineTo(p.x, p.y);
							if (j == l_iCount1) {
								index = l_iCount1;
								break;
							}
						}

						l_tempPath2.lineTo(startp.x, startp.y);
						canvas.drawPath(l_tempPath2, linePaint);
					}
				}
			} else {
				// Only the first two crossing indices act as region breaks.
				int l_iCount1 = intersectIndices[0];
				int l_iCount2 = intersectIndices[1];
				int index = 0;
				for (int i = 0; i < intersectCount + 1 && index < count && index + 1 < count; i++) {
					PointF startp = points.get(index);
					PointF p1 = points.get(index + 1);
					boolean isEqual = true;
					if (p1.y > top + height / 2) {
						isEqual = false;
						linePaint.setColor(0xff3dcc3e);
					} else {
						isEqual = true;
						linePaint.setColor(0xfffb494c);
					}

					if (isEqual) {
						l_tempPath.moveTo(startp.x, startp.y);


						for (int j = index + 1; j < count; j++) {
							PointF p = points.get(j);
							l_tempPath.lineTo(p.x, p.y);
							if (j == l_iCount1 || j == l_iCount2) {
								index = j;
								break;
							}
						}

						l_tempPath.lineTo(startp.x, startp.y);
						canvas.drawPath(l_tempPath, linePaint);
					} else {

						l_tempPath2.moveTo(startp.x, startp.y);
						for (int j = index + 1; j < count; j++) {
							PointF p = points.get(j);
							l_tempPath2.lineTo(p.x, p.y);
							if (j == l_iCount1 || j == l_iCount2) {
								index = j;
								break;
							}
						}

						l_tempPath2.lineTo(startp.x, startp.y);
						canvas.drawPath(l_tempPath2, linePaint);
					}
				}
			}


			// The payoff line is stroked 3 px wide over the fill, from the left edge point through
			// the kinks to the right edge point; the closing edges on the axis are not stroked.
			linePaint.setColor(Color.argb(255, 250, 235, 0));
			linePaint.setStrokeWidth(3);
			canvas.drawLine(originPoint.x, originPoint.y, leftProfitPoint.x, leftProfitPoint.y, linePaint);
			if (stepCount > 1) {
				canvas.drawLine(leftProfitPoint.x, leftProfitPoint.y, rightProfitPoint.x, rightProfitPoint.y, linePaint);
				canvas.drawLine(rightProfitPoint.x, rightProfitPoint.y, rightPoint.x, rightPoint.y, linePaint);
			} else {
				canvas.drawLine(leftProfitPoint.x, leftProfitPoint.y, rightPoint.x, rightPoint.y, linePaint);
			}

			textPaint.setColor(Color.GRAY);
			textPaint.setAntiAlias(true);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setStrokeWidth(2);
			// Break-even markers are dashed verticals from a quarter to three quarters of the
			// height, each labelled with its price.
			DashPathEffect effects = new DashPathEffect(new float[]{3, 2}, 0);
			textPaint.setPathEffect(effects);

			Path l_tempPath3 = new Path();

			if (intersectCount <= 0) {
				targetPrice1 = -1;
				targetPrice2 = -1;
			} else if (intersectCount == 1) {
				int l_iIndex0 = intersectIndices[0];
				if (l_iIndex0 >= 0 && l_iIndex0 < points.size()) {
					PointF p = points.get(l_iIndex0);
					l_tempPath3.moveTo(p.x, top + height / 4);
					l_tempPath3.lineTo(p.x, top + height * 3 / 4);

					canvas.drawPath(l_tempPath3, textPaint);
					linePaint.setAntiAlias(true);
					linePaint.setColor(0);
					linePaint.setTextSize(fontSize);

					targetPrice1 = minPrice + (p.x - left) * priceStep;
					targetPrice2 = -1;


					String strBalance = PbViewTools.getStringByFloatPrice(targetPrice1, 0, optionRecord1.PriceDecimal);
					float strWidth = linePaint.measureText(strBalance);

					linePaint.setStrokeWidth(0);
					linePaint.setColor(Color.GRAY);
					linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

					canvas.drawText(strBalance, p.x - strWidth / 2 - 1, top + height * 3 / 4, linePaint);
				}

			} else {

				int l_iIndex0 = intersectIndices[0];
				if (l_iIndex0 >= 0 && l_iIndex0 < points.size()) {
					PointF p = points.get(l_iIndex0);
					l_tempPath3.moveTo(p.x, top + height / 4);
					l_tempPath3.lineTo(p.x, top + height * 3 / 4);
					canvas.drawPath(l_tempPath3, textPaint);
					linePaint.setAntiAlias(true);
					linePaint.setColor(0);
					linePaint.setTextSize(fontSize);


					targetPrice1 = minPrice + (p.x - left) * priceStep;

					String strBalance = PbViewTools.getStringByFloatPrice(targetPrice1, 0, optionRecord1.PriceDecimal);
					float strWidth = linePaint.measureText(strBalance);

					linePaint.setStrokeWidth(0);
					linePaint.setColor(Color.GRAY);
					linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

					// With two break-evens the first label sits at quarter height and the second
					// at three quarters, so nearby crossings don't print over each other.
					canvas.drawText(strBalance, p.x - strWidth / 2 - 1, top + height / 4, linePaint);
				}

				int l_iIndex1 = intersectIndices[1];
				if (l_iIndex1 >= 0 && l_iIndex1 < points.size()) {
					PointF p = points.get(l_iIndex1);
					l_tempPath3.moveTo(p.x, top + height / 4);
					l_tempPath3.lineTo(p.x, top + height * 3 / 4);
					canvas.drawPath(l_tempPath3, textPaint);
					linePaint.setAntiAlias(true);
					linePaint.setColor(0);
					linePaint.setTextSize(fontSize);

					targetPrice2 = minPrice + (p.x - left) * priceStep;

					String strBalance = PbViewTools.getStringByFloatPrice(targetPrice2, 0, optionRecord1.PriceDecimal);
					float strWidth = linePaint.measureText(strBalance);

					linePaint.setStrokeWidth(0);
					linePaint.setColor(Color.GRAY);
					linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

					canvas.drawText(strBalance, p.x - strWidth / 2 - 1, top + height * 3 / 4, linePaint);
				}
			}

			// The current price line needs a non-zero label range, because x = left + (price -
			// priceScale[0]) * width / range; price 3.0 on 2.7 to 3.3 over 600 px gives left +
			// 300.
			if (priceScale[AnalyseView_Price_Num - 1] - priceScale[0] != 0) {
				//标的当前价格线
				PbStockRecord m_stockMarket = new PbStockRecord();
				// A new record is passed to PbHQDataManager along with the market, code and group
				// flag that leg 1's option record names for its underlying, so this line does not
				// use stockRecord.
				PbHQDataManager.getInstance().getHQData(m_stockMarket, optionRecord1.OptionRecord.StockMarket, optionRecord1.OptionRecord.StockCode,optionRecord1.GroupFlag);

				float l_fMarketPriceNew = PbViewTools.getPriceByFieldNo(5, m_stockMarket);
				linePaint.setStrokeWidth(1.5f);
				linePaint.setColor(0xff0d79ff);

				canvas.drawLine(left + (l_fMarketPriceNew - priceScale[0]) * width / (priceScale[AnalyseView_Price_Num - 1] - priceScale[0]), top,
						left + (l_fMarketPriceNew - priceScale[0]) * width / (priceScale[AnalyseView_Price_Num - 1] - priceScale[0]), top + height, linePaint);

				//实时的价格标识
				linePaint.setAntiAlias(true);
				linePaint.setColor(0xff0d79ff);
				linePaint.setTextSize(fontSize);

				String strStockPrice = PbViewTools.getStringByFloatPrice(l_fMarketPriceNew, 0, m_stockMarket.PriceDecimal);
				float strStockWidth = linePaint.measureText(strStockPrice);

				float strStockHeight = PbViewTools.getFontHeight(fontSize);
				// Filled box one font height tall at the bottom of the plot, centred on the price
				// line, under white price text.
				canvas.drawRect(left + (l_fMarketPriceNew - priceScale[0]) * width / (priceScale[AnalyseView_Price_Num - 1] - priceScale[0]) - strStockWidth / 2 - 1, top + height - strStockHeight,
						left + (l_fMarketPriceNew - priceScale[0]) * width / (priceScale[AnalyseView_Price_Num - 1] - priceScale[0]) + strStockWidth / 2 - 1, top + height, linePaint);

				linePaint.setStrokeWidth(0);
				linePaint.setColor(0xffffffff);
				linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawText(strStockPrice, left + (l_fMarketPriceNew - priceScale[0]) * width / (priceScale[AnalyseView_Price_Num - 1] - priceScale[0]) - strStockWidth / 2 - 1, top + height - 3, linePaint);


			}
		}

		//画x轴刻度值和y轴刻度值
		public void drawScale(Canvas canvas) {
			textPaint.setAntiAlias(true);

			textPaint.setColor(PbViewTools.getColor(1));
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);   //FILL充满颜色  STROKE是描边
			textPaint.setPathEffect(null);
			textPaint.setShader(null);

			//左侧盈亏刻度
			for (int i = 0; i < AnalyseView_Profit_Num - 1; i++) {
				// Colour is picked by sign: getColor(-1) below zero (i < 4), getColor(0) at zero
				// and getColor(1) above; i stops at 7, so the top label at index 8 is never
				// written.
				if (i > 4) {
					textPaint.setColor(PbViewTools.getColor(1));
				} else if (i == 4) {
					textPaint.setColor(PbViewTools.getColor(0));
				} else {
					textPaint.setColor(PbViewTools.getColor(-1));
				}

				String strBalance = PbViewTools.getStringByFloatPrice(profitScale[i], 0, optionRecord1.PriceDecimal);
				float strWidth = textPaint.measureText(strBalance);
				float textLeft = left - strWidth - 3;

				// Row i's text is placed at top + height - i * height / 8, raised by two thirds of
				// the font height so it sits beside its grid line.
				PbViewTools.DrawText(canvas, strBalance, (int) (textLeft), (int) (left), (int) (top + height - i * height / (AnalyseView_Profit_Num - 1) - fontHeight * 2 / 3), 0, textPaint);

			}
			//底部价格刻度
			textPaint.setColor(Color.GRAY);
			// Label i is centred at left + i * width / 6; only six of the seven prices are
			// written.
			for (int i = 0; i < AnalyseView_Price_Num - 1; i++) {
				String strBalance = PbViewTools.getStringByFloatPrice(priceScale[i], 0, optionRecord1.PriceDecimal);
				float strWidth = textPaint.measureText(strBalance);

				float textLeft = left + i * width / (AnalyseView_Price_Num - 1) - strWidth / 2;

				PbViewTools.DrawText(canvas, strBalance, (int) (textLeft), (int) (textLeft + strWidth), (int) (top + height + 3), 0, textPaint);

			}


			//零轴虚线
			textPaint.setColor(Color.GRAY);
			textPaint.setAntiAlias(true);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setStrokeWidth(2);
			DashPathEffect effects = new DashPathEffect(new float[]{3, 2}, 0);
			textPaint.setPathEffect(effects);
			Path path = new Path();
			// Dashed zero axis at mid height, the line that every profit y is measured from.
			path.moveTo(left, top + height / (2));
			path.lineTo(left + width, top + height / (2));
			canvas.drawPath(path, textPaint);
		}

		/**
		 * 画理论盈亏曲线
		 *
		 * @param canvas
		 */
		public void drawTodayProfitLine(Canvas canvas) {
			// Draws nothing until computeProfitCurve has filled the list.
			if (theoryProfitRecords == null) {
				return;
			}

			int size = theoryProfitRecords.size();
			if (size <= 0) {
				return;
			}

			linePaint.setAntiAlias(true);
			linePaint.setPathEffect(null);   //实线

			linePaint.setStyle(Paint.Style.STROKE);   //FILL充满颜色  STROKE是描边

			linePaint.setStrokeWidth(2);

			linePaint.setColor(0xffe596f9);

			double x = left;
			Path path = new Path();

			for (int i = 0; i < size; i++) {
				TagLocalTheoryProfitRecord l_TheoryProfitHQRecord = theoryProfitRecords.get(i);
				if (l_TheoryProfitHQRecord != null) {
					float l_fProfit = l_TheoryProfitHQRecord.mfTheoryProfit;

					// A profit of 0.05 at 1000 px per unit sits 50 px above the axis; sample i
					// lands at left + i * xStep, matching the price sampled at i, so the curve
					// ends one step short of the right edge.
					double yc = top + height / 2 - (l_fProfit - 0) * yScale;

					if (i == 0) {
						path.moveTo((float) x, (float) yc);
					} else {
						x = x + xStep;
						path.lineTo((float) x, (float) yc);
					}
				}
			}

			canvas.drawPath(path, linePaint);
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			drawContent(canvas);
		}

		@Override
		public void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// Recomputes only on an actual layout change, storing the new bounds first because
			// computeGeometry reads them.
			if (changed) {
				bounds.set(left, top, right, bottom);
				updateAllData();
			}
		}

		//重新计算布局、刻度和曲线并刷新
		public void updateAllData() {
			// Order matters: computeRange needs width and height, computeProfitCurve needs
			// priceScale, maxAbsProfit and the geometry, and invalidate then schedules onDraw with
			// the new values.
			computeGeometry();
			computeRange();
			computeProfitCurve();

			invalidate();

		}

		public void updateProfit(Canvas canvas) {
			// Layers, from bottom to top: grid and captions, labels and dashed axis, filled payoff
			// with its line and markers, then the model curve.
			drawBackground(canvas);
			drawScale(canvas);
			drawProfitLine(canvas);
			drawTodayProfitLine(canvas);

		}
	}

	/**
	 * Returns two decimals of price units times Multiplier, so 0.05 with a Multiplier of 10000
	 * gives "500.00"; the no-gain value -1 and any other negative value except the marker give
	 * "--".
	 */
	public String getMaxGain() {

		if (optionRecord1 == null) {
			return "--";
		}

		if (maxGain >= 0) {
			return String.format("%.2f", maxGain * optionRecord1.Multiplier);
		} else if (maxGain == GAIN_WUQIONG_MAX) {
			return "无穷";
		} else {
			return "--";
		}

	}

	/**
	 * Losses come out negative, so -0.1 with a Multiplier of 10000 gives "-1000.00"; the no-loss
	 * marker 1 and a loss of exactly 0 both give "--".
	 */
	public String getMaxLoss() {

		if (optionRecord1 == null) {
			return "--";
		}

		if (maxLoss < 0) {
			return String.format("%.2f", maxLoss * optionRecord1.Multiplier);
		} else if (maxLoss == LOSS_WUQIONG_MIN) {
			return "无穷";
		} else {
			return "--";
		}
	}


	public float getTargetPrice1() {
		return targetPrice1;
	}

	public float getTargetPrice2() {
		return targetPrice2;
	}

	public void updateAllData() {
		// The inner view exists once initLayout has run; without it this call does nothing.
		if (glView != null) {
			glView.updateAllData();

		}
	}

	/**
	 * Replaces all three records but keeps the directions given to the constructor, then
	 * recomputes and redraws.
	 */
	public void updateData(PbStockRecord optionData1, PbStockRecord optionData2, PbStockRecord stockData) {
		optionRecord1 = optionData1;
		optionRecord2 = optionData2;
		stockRecord = stockData;
		updateAllData();
	}
}
