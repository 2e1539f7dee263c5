package com.galrero.fenrira.stockdetail;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbDetailLineTradeDataInjector;
import com.galrero.fenrira.customui.PbLandScapeKLineView;
import com.galrero.fenrira.customui.PbLandScapeTrendLineView;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.common.wudang.PbWudangFrame;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQiQuanDetaiLandscapelFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter, PbOnCallBackListener
{
    public static final int DEFAULT_COUNT = 2;

    public PbModuleObject mModuleObj;
    public TextView mPriceLowText;
    public ViewGroup mContainer;
    public RadioButton mRadioTrend;
    public TextView mAmountText;
    public TextView mChangeText;
    public TextView mAmountLabel;
    public TextView mChangeLabel;
    public ArrayList<PbTrendRecord> mTrends2;
    public ArrayList<PbKLineRecord> mKLines;
    public ArrayList<PbKLineRecord> mResampleKLines;
    public PbStockRecord mStockItem;
    public PbStockRecord mStockContrastItem;
    public PbLandScapeTrendLineView mTrendLineView;
    public PbLandScapeKLineView mKLineView;
    public boolean mbInSelfStock;
    public TextView mAddSelfButton;
    public GestureDetector mGestureDetector;
    public PbDetailLineTradeDataInjector mInjector;
    public PbWudangFrame mWudangFrame;
    public int[] mRequestCode;
    public View mHeaderLayoutView;
    public ImageView mShowSubViewImage;
    public ImageView mHideSubViewImage;
    public ImageView mCloseImage;
    public boolean mbDataReady = false;
    public int mCurrentKLineIndex = 0;
    // 0: idle, 1: single-finger drag, 2: pinch zoom
    public int mTouchMode = 0;
    public String[] mMinuteCycleTitles = { "1分钟", "3分钟", "5分钟", "10分钟", "15分钟",
            "30分钟", "60分钟", "120分钟" };
    public int[] mMinuteCycleIDs = { 6, 7, 8, 15, 9, 10, 11, 12 };
    public int mViewType = 21;
    public float touchDownX = 0.0F;
    public float touchDownY = 0.0F;
    public float mPinchStartSpan = 1.0F;
    public boolean forceUpdate = false;

    // Merges the minute trend records into bars of the given number of minutes
    public final void aggregateTrendToKLine(int minutes)
    {
        int size = mTrends2.size();
        // Clearing first means an empty trend list leaves an empty resample list, not stale bars.
        mResampleKLines.clear();
        if (size > 0)
        {
            int last = size - 1;
            // fullCount and remainder are counted from last, not size, because record 0 is never
            // aggregated. With minutes = 0 this throws ArithmeticException.
            int fullCount = last / minutes;
            int remainder = last % minutes;
            // mCurrentKLineIndex counts only the bars kept in this pass, so it resets to zero
            // before any are added.
            mCurrentKLineIndex = 0;
            for (int bar = 0; bar < fullCount; bar++)
            {
                PbKLineRecord record = new PbKLineRecord();
                // Bar n covers indices n*minutes+1 through n*minutes+minutes inclusive. For
                // minutes = 3, bar 0 is 1..3 and bar 1 is 4..6.
                int start = bar * minutes + 1;
                int end = bar * minutes + minutes;
                record.open = mTrends2.get(start).open;
                // A full bar is stamped with the date and time of its last minute. The time is
                // multiplied by 100 to match the K-line time format.
                record.date = mTrends2.get(end).date;
                record.time = mTrends2.get(end).time * 100;
                record.high = mTrends2.get(start).high;
                record.close = mTrends2.get(start).now;
                record.ccl = mTrends2.get(start).ccl;
                record.volume = (long) mTrends2.get(start).volume;
                record.amount = (long) mTrends2.get(start).amount;
                record.low = mTrends2.get(start).low;
                for (int offset = 1; offset < minutes; offset++)
                {
                    PbTrendRecord trend = mTrends2.get(start + offset);
                    // Zero prices and open interest are treated as no data, so they never
                    // overwrite a value already carried forward.
                    if (trend.now > 0)
                    {
                        record.close = trend.now;
                    }
                    if (trend.ccl > 0.0)
                    {
                        record.ccl = trend.ccl;
                    }
                    record.volume += (long) trend.volume;
                    record.amount += (long) trend.amount;
                    record.high = Math.max(record.high, trend.high);
                    // A zero low is ignored. A bar whose low is still zero takes the first nonzero
                    // low it meets instead of staying at zero.
                    if (trend.low > 0)
                    {
                        int low = record.low;
                        if (low == 0)
                        {
                            record.low = trend.low;
                        }
                        else
                        {
                            record.low = Math.min(low, trend.low);
                        }
                    }
                }
                // A bar whose low stays zero had no trade in any of its minutes and is dropped.
                // Dropped bars do not advance mCurrentKLineIndex.
                if (record.low > 0)
                {
                    // The list is capped at 1200 bars. The oldest bar is evicted first, so the
                    // newest data is always kept.
                    if (mResampleKLines.size() >= 1200)
                    {
                        mResampleKLines.remove(0);
                    }
                    mResampleKLines.add(record);
                    mCurrentKLineIndex++;
                }
            }
            // Leftover minutes form one trailing partial bar. Example: last = 32 with minutes = 5
            // leaves remainder 2 after six full bars.
            if (remainder > 0)
            {
                PbKLineRecord record = new PbKLineRecord();
                int start = fullCount * minutes + 1;
                record.open = mTrends2.get(start).open;
                record.date = mTrends2.get(last).date;
                if (mStockItem != null)
                {
                    // The partial bar is stamped with the time its full bar would end at, point
                    // (fullCount + 1) * minutes, not the latest minute. It falls back to the
                    // latest minute's time only when there is no stock record.
                    record.time = PbKDateTools.PointToTime((fullCount + 1) * minutes, mStockItem) * 100;
                }
                else
                {
                    record.time = mTrends2.get(last).time * 100;
                }
                record.close = mTrends2.get(start).now;
                record.ccl = mTrends2.get(start).ccl;
                record.high = mTrends2.get(start).high;
                if (mTrends2.get(start).low > 0)
                {
                    record.low = mTrends2.get(start).low;
                }
                record.volume = (long) mTrends2.get(start).volume;
                record.amount = (long) mTrends2.get(start).amount;
                // Only remainder - 1 records after start are folded in, so the partial bar covers
                // start through start + remainder - 1.
                for (int offset = 1; offset < remainder; offset++)
                {
                    PbTrendRecord trend = mTrends2.get(start + offset);
                    if (trend.now > 0)
                    {
                        record.close = trend.now;
                    }
                    if (trend.ccl > 0.0)
                    {
                        record.ccl = trend.ccl;
                    }
                    record.high = Math.max(record.high, trend.high);
                    // Unlike the full-bar loop, this step does not skip a zero trend low. A zero
                    // minute here can pull record.low back down to zero and cause the partial bar
                    // to be dropped.
                    int low = record.low;
                    if (low == 0)
                    {
                        record.low = trend.low;
                    }
                    else
                    {
                        record.low = Math.min(low, trend.low);
                    }
                    record.volume = (long) (record.volume + trend.volume);
                    record.amount = (long) (record.amount + trend.amount);
                }
                if (record.low > 0)
                {
                    if (mResampleKLines.size() >= 1200)
                    {
                        mResampleKLines.remove(0);
                    }
                    mResampleKLines.add(record);
                    mCurrentKLineIndex++;
                }
            }
        }
    }

    /**
     * Shows the chart for viewType and requests its history. The order-book (wudang) frame stays
     * visible only for the trend types 20, 2 and 21. The scroll animation is stopped first so a
     * running fling does not carry over into the new chart.
     */
    public final void switchViewMode(int viewType, boolean typeChanged)
    {
        stopScrollAnimation();
        boolean showWudang = true;
        if (viewType == 20)
        {
            showTrendChart(viewType, typeChanged, false, true, 20);
        }
        else if (viewType == 2 || viewType == 21)
        {
            PbStockRecord record = mStockItem;
            // The flag passed here is true unless the contract is a futures option by market and
            // group flag. This call reads mStockItem without a null check.
            showTrendChart(viewType, typeChanged, !PbDataTools.isStockQHQiQuan(record.MarketID, record.GroupFlag), false, 21);
            changeText();
        }
        else
        {
            // Each case passes a cycle number and the view type to showKLineChart, then a category
            // number to the history request. Types 6 and 7 share category 1, types 8, 9, 10 and 15
            // share 2, and types 11, 12 and 13 share 3.
            switch (viewType)
            {
                case 3:
                    showKLineChart(viewType, typeChanged, mStockItem, 1, 3);
                    requestKLineHistory(0);
                    break;
                case 4:
                    showKLineChart(viewType, typeChanged, mStockItem, 2, 4);
                    requestKLineHistory(5);
                    break;
                case 5:
                    showKLineChart(viewType, typeChanged, mStockItem, 3, 5);
                    requestKLineHistory(6);
                    break;
                case 6:
                    showKLineChart(viewType, typeChanged, mStockItem, 7, 6);
                    requestKLineHistory(1);
                    break;
                case 7:
                    showKLineChart(viewType, typeChanged, mStockItem, 8, 7);
                    requestKLineHistory(1);
                    break;
                case 8:
                    showKLineChart(viewType, typeChanged, mStockItem, 4, 8);
                    requestKLineHistory(2);
                    break;
                case 9:
                    showKLineChart(viewType, typeChanged, mStockItem, 6, 9);
                    requestKLineHistory(2);
                    break;
                case 10:
                    showKLineChart(viewType, typeChanged, mStockItem, 9, 10);
                    requestKLineHistory(2);
                    break;
                case 11:
                    showKLineChart(viewType, typeChanged, mStockItem, 5, 11);
                    requestKLineHistory(3);
                    break;
                case 12:
                    showKLineChart(viewType, typeChanged, mStockItem, 11, 12);
                    requestKLineHistory(3);
                    break;
                case 13:
                    showKLineChart(viewType, typeChanged, mStockItem, 10, 13);
                    requestKLineHistory(3);
                    break;
                case 14:
                    // Type 14 draws the contrast item, not mStockItem, and loads it through a
                    // trend history request instead of a K-line one.
                    showKLineChart(viewType, typeChanged, mStockContrastItem, 1, 14);
                    requestTrendHistory(0);
                    break;
                case 15:
                    showKLineChart(viewType, typeChanged, mStockItem, 12, 15);
                    requestKLineHistory(2);
                    break;
                default:
                    break;
            }
            showWudang = false;
        }
        mWudangFrame.setVisibility(showWudang ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the show and hide toggle icons mutually exclusive, then refreshes whichever chart
     * matches the current view type.
     */
    public final void updateSubViewSwitch()
    {
        if (PbContractDetailUtil.isLandscapeSubViewShow())
        {
            mShowSubViewImage.setVisibility(View.GONE);
            mHideSubViewImage.setVisibility(View.VISIBLE);
        }
        else
        {
            mShowSubViewImage.setVisibility(View.VISIBLE);
            mHideSubViewImage.setVisibility(View.GONE);
        }
        if (mTrendLineView != null && PbViewTools.isTrendViewType(mViewType))
        {
            mTrendLineView.updateAllView();
        }
        else if (mKLineView != null && PbViewTools.isKLineViewType(mViewType))
        {
            mKLineView.processSubViewDisplaySwitch();
        }
    }

    /**
     * Subscribes quotes for both the main item and the contrast item in a single request. Both
     * must be non-null here. The returned code is stored in mRequestCode[1].
     */
    public final void subscribeHq()
    {
        PbJSONArray parentArray = new PbJSONArray();
        PbJSONObject sonObject = new PbJSONObject();
        sonObject.put("2", PbSTD.IntToString(mStockItem.MarketID), false);
        sonObject.put("3", mStockItem.ContractID, false);
        parentArray.add(sonObject.getString());
        PbJSONObject contrastObject = new PbJSONObject();
        contrastObject.put("2", PbSTD.IntToString(mStockContrastItem.MarketID), false);
        contrastObject.put("3", mStockContrastItem.ContractID, false);
        parentArray.add(contrastObject.getString());
        PbJSONObject obj = new PbJSONObject();
        obj.put("1", parentArray.getString(), true);
        String jsonString = obj.toJSONString();
        Object service = mModuleObj.mModuleObj;
        if (service != null)
        {
            mRequestCode[1] = ((PbHQService) service).HQSubscribe(mOwner, mReceiver, 0, jsonString);
        }
    }

    public final void queryBaseData()
    {
        // Without a contrast item there is nothing to query. onResume calls this on every resume,
        // so the early return matters.
        if (mStockContrastItem == null)
        {
            return;
        }
        PbJSONArray childrenArray = new PbJSONArray();
        PbJSONObject objectCode = new PbJSONObject();
        objectCode.put("3", String.valueOf(mStockContrastItem.MarketID), false);
        objectCode.put("4", String.valueOf(mStockContrastItem.ContractID), false);
        childrenArray.add(objectCode.getString());
        PbJSONObject sonObject = new PbJSONObject();
        sonObject.put("2", childrenArray.getString(), true);
        String jsonString = sonObject.toJSONString();
        ((PbHQService) mModuleObj.mModuleObj).HQQueryBaseData(mOwner, mReceiver, 2, jsonString);
    }

    // Appends the trend records as one-minute bars unless the K-line data already covers them
    public final void convertTrendToKLine()
    {
        int size = mTrends2.size();
        if (size > 0)
        {
            int kLineSize = mKLines.size();
            if (kLineSize > 0)
            {
                PbTrendRecord firstTrend = mTrends2.get(0);
                PbKLineRecord lastKLine = mKLines.get(kLineSize - 1);
                if (lastKLine.date > firstTrend.date)
                {
                    return;
                }
                if (lastKLine.date == firstTrend.date && lastKLine.time >= firstTrend.time * 100)
                {
                    return;
                }
            }
            mCurrentKLineIndex = 0;
            // Starts at index 1, matching aggregateTrendToKLine, which also ignores trend record
            // 0.
            for (int i = 1; i < size; i++)
            {
                PbTrendRecord trend = mTrends2.get(i);
                PbKLineRecord record = new PbKLineRecord();
                record.open = trend.open;
                record.date = trend.date;
                record.time = trend.time * 100;
                record.high = trend.high;
                record.low = trend.low;
                record.close = trend.now;
                record.ccl = trend.ccl;
                record.volume = (long) trend.volume;
                record.amount = (long) trend.amount;
                // Minutes with a zero low had no trades and are not added. Appending also respects
                // the 1200-bar cap by evicting the oldest bar.
                if (record.low > 0)
                {
                    if (mKLines.size() >= 1200)
                    {
                        mKLines.remove(0);
                    }
                    mKLines.add(record);
                    mCurrentKLineIndex++;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request 100 answered with result 200 forces an update. In K-line view that result
        // also recomputes the indicator lines.
        if (resultCode == 200 && requestCode == 100)
        {
            forceUpdate = true;
            if (PbViewTools.isKLineViewType(mViewType))
            {
                if (mKLineView != null)
                {
                    mKLineView.updateKLineIndexs();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (checkedId == R.id.rb_fenshi)
        {
            mRadioTrend.setText("分钟");
            // The second argument to switchViewMode marks a change of view type. Going from
            // five-day to intraday passes false here.
            if (mViewType != 20)
            {
                switchViewMode(21, true);
            }
            else
            {
                switchViewMode(21, false);
            }
            hideSelectLineView();
        }
        else if (checkedId == R.id.rb_fiveday)
        {
            mRadioTrend.setText("分钟");
            if (mViewType == 2)
            {
                switchViewMode(20, false);
            }
            else
            {
                switchViewMode(20, true);
            }
            hideSelectLineView();
        }
        else if (checkedId == R.id.rb_ri_kline)
        {
            mRadioTrend.setText("分钟");
            if (PbViewTools.isTrendViewType(mViewType))
            {
                switchViewMode(3, true);
            }
            else
            {
                switchViewMode(3, false);
            }
            hideSelectLineView();
            updateSubViewSwitch();
        }
        else if (checkedId == R.id.rb_week_kline)
        {
            mRadioTrend.setText("分钟");
            if (PbViewTools.isTrendViewType(mViewType))
            {
                switchViewMode(4, true);
            }
            else
            {
                switchViewMode(4, false);
            }
            hideSelectLineView();
        }
        else if (checkedId == R.id.rb_month_kline)
        {
            mRadioTrend.setText("分钟");
            if (PbViewTools.isTrendViewType(mViewType))
            {
                switchViewMode(5, true);
            }
            else
            {
                switchViewMode(5, false);
            }
            hideSelectLineView();
        }
        else if (checkedId == R.id.rb_land_biaodi)
        {
            mRadioTrend.setText("分钟");
            int viewType = mViewType;
            // Leaving any trend type (2, 20 or 21) for the underlying chart counts as a type
            // change.
            if (viewType != 2 && viewType != 21 && viewType != 20)
            {
                switchViewMode(14, false);
            }
            else
            {
                switchViewMode(14, true);
            }
            hideSelectLineView();
            updateSubViewSwitch();
        }
    }

    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();
        if (viewId == R.id.rb_one_minute_kline)
        {
            changeLabel(mRadioTrend);
        }
        else if (viewId == R.id.img_pb_big_view_close)
        {
            goBack();
        }
        else if (viewId == R.id.tv_landscape_add_delete_mystock)
        {
            // A stored entry is matched by market and a case-insensitive contract ID. If none
            // matches, index stays -1 and that value is passed to getSelfStockByIndex.
            int index = -1;
            if (mbInSelfStock)
            {
                int selfStockNum = PbSelfStockManager.getInstance().getSelfStockNum();
                for (int k = 0; k < selfStockNum; k++)
                {
                    PbCodeInfo codeInfo = PbSelfStockManager.getInstance().getSelfStockByIndex(k);
                    if (codeInfo != null && mStockItem.ContractID.equalsIgnoreCase(codeInfo.ContractID)
                            && mStockItem.MarketID == codeInfo.MarketID)
                    {
                        index = k;
                        break;
                    }
                }
                PbCodeInfo selfStock = PbSelfStockManager.getInstance().getSelfStockByIndex(index);
                if (PbSelfStockManager.getInstance().delSelfStock(mOwner, mReceiver, "3", selfStock) >= 0)
                {
                    mbInSelfStock = false;
                    mAddSelfButton.setBackgroundResource(PbContractDetailUtil.getLandscapeAddSelfBtnResId());
                    Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_LONG).show();
                }
                return;
            }
            PbStockRecord record = mStockItem;
            PbCodeInfo codeInfo = new PbCodeInfo(record.MarketID, record.ContractID, record.GroupOffset,
                    record.ContractName, record.GroupFlag);
            ArrayList<PbCodeInfo> array = new ArrayList<>(1);
            array.add(codeInfo);
            // A non-negative result means the stock was added. -1 means it is already in the list,
            // and -2 means the list limit was reached.
            int nRet = PbSelfStockManager.getInstance().addSelfStock(mOwner, mReceiver, "3", array);
            if (nRet >= 0)
            {
                mbInSelfStock = true;
                mAddSelfButton.setBackgroundResource(PbContractDetailUtil.getLandscapeDeleteSelfBtnResId());
                Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_LONG).show();
            }
            else if (nRet == -1)
            {
                Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_LONG).show();
            }
            else if (nRet == -2)
            {
                Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_LONG).show();
            }
        }
        else if (viewId == R.id.tv_landscape_trade)
        {
            // Visitors without a token may be sent to registration before trading, depending on
            // the check for "802000".
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                    && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false))
            {
                PbRegisterManager.getInstance().showRegisterPage(false);
                return;
            }
            PbQuickTradeManager.getInstance().quickJumpTrade(true, mStockItem, 802301);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            updateView();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!isHidden())
        {
            updateView();
            if (mInjector != null)
            {
                // The untriggered trade data is fetched only while the fragment is visible. The
                // base-data query below runs even when it is hidden.
                mInjector.getUntriggered(o -> onUntriggeredTradeData(o));
            }
        }
        queryBaseData();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (PbViewTools.isKLineViewType(mViewType))
        {
            // The chart top is refreshed on every event so that touch coordinates map correctly if
            // the container has moved.
            mKLineView.setKLineTop(mContainer.getTop());
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN)
            {
                if (!isInLongPressMode())
                {
                    // A new touch enters drag mode unless long-press crosshair mode is active.
                    // This keeps a long press from being turned into a drag.
                    mTouchMode = 1;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                }
            }
            else if (action == MotionEvent.ACTION_MOVE)
            {
                if (mTouchMode == 2)
                {
                    float span = getFingerSpacing(event);
                    // The zoom amount is the change in finger distance since the second finger
                    // came down, so it is cumulative within one pinch, not per event.
                    mKLineView.onScaleLine(span - mPinchStartSpan);
                }
                else
                {
                    mKLineView.setKLineTop(mContainer.getTop());
                    if (mKLineView.mPopinfoFlag)
                    {
                        mKLineView.onMoveLine(event);
                        updatePopInfoVisible(true);
                    }
                    else
                    {
                        updatePopInfoVisible(false);
                    }
                }
            }
            else if (action == MotionEvent.ACTION_POINTER_DOWN)
            {
                if (!isInLongPressMode())
                {
                    mTouchMode = 2;
                    mPinchStartSpan = getFingerSpacing(event);
                }
            }
            else if (action == MotionEvent.ACTION_POINTER_UP && mTouchMode == 2)
            {
                mTouchMode = 0;
                mKLineView.onZoomStop();
            }
        }
        else if (PbViewTools.isTrendViewType(mViewType))
        {
            mTrendLineView.setTrendLineTop(mContainer.getTop());
            // Trend views consume the event themselves and never reach the gesture detector.
            return mTrendLineView.onTouchEx(view, event);
        }
        return mGestureDetector.onTouchEvent(event);
    }
}
