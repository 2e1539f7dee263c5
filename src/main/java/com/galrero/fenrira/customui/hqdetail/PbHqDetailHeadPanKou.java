/*
 * Base header for a quote-detail screen. It is a LinearLayout whose subclasses inflate their own
 * layout and bind the shared child views (mIvOpenList, mAddself, ivMore) that these methods act
 * on. It also holds the flags subclasses read when rendering (mShowMore, bStockMode, isbWaiPan)
 * and the listener hooks their views report to. Subclasses override setData: they call this
 * version first, which refreshes mAddself, and then fill their own fields.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbThemeImageView;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDetailHeadPanKou extends LinearLayout {
	public PbThemeImageView mIvOpenList;
	public PbHqDetailSelfButton mAddself;
	public ImageView ivMore;
	public OnCallBackListener mOnCallBackListener;
	public Context mContext;
    /**
     * Gap placed between the change and change-percent texts in the portrait header, e.g. "+12.0"
     * + four spaces + "+1.5%".
     */
    public String space="    ";

	public interface OnCallBackListener{
		void openListCallBack(boolean bSwitchOpen);
		void switchPortraitCallBack();
	}

	public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
		mOnCallBackListener = onCallBackListener;
	}

    public interface OnMoreClickListener {
        void moreClick(boolean bMoreShow);
    }
	public boolean mShowMore = false;
	public OnMoreClickListener mMoreClickListener;

	public void setMoreClickListener(OnMoreClickListener moreClickListener) {
		this.mMoreClickListener = moreClickListener;
	}

	public PbHqDetailHeadPanKou(Context context) {
		this(context, null);
	}

	public PbHqDetailHeadPanKou(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PbHqDetailHeadPanKou(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}
	
	/**
	 * Passing 0 as both specs means UNSPECIFIED with size 0, so the view is measured at its
	 * natural size regardless of any parent limit, and callers can get the height before or
	 * without a layout pass.
	 */
	public int getAllMeasureHeight(){
		measure(0, 0);
		return getMeasuredHeight();
	}
	
	public int getMoreViewMeasureWidth(){
		if(ivMore != null){
			ivMore.measure(0, 0);
			return ivMore.getMeasuredWidth();
		}
		return 0;
	}
	
	public View getMoreView(){
		return ivMore;
	}

	/**
	 * 设置列表开关是否显示
	 *
	 */
	public void setListSwitcherVisible(boolean bVisible) {
		// Takes effect only in subclasses that bind mIvOpenList. When the switch is hidden, its
		// parent gets a left padding from pb_detail_landscape_trend_kline_padding; when it is
		// shown, the left padding is 0.
		if (null != mIvOpenList) {
			ViewGroup group = (ViewGroup)mIvOpenList.getParent();
			int paddingLeft = 0;
			if (!bVisible) {
				paddingLeft = (int)getResources().getDimension(R.dimen.pb_detail_landscape_trend_kline_padding);
			}
			group.setPadding(paddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());

			mIvOpenList.setVisibility(bVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 获取列表开关的显示状态
	 *
	 * @return 是否显示
	 */
	public boolean getListSwitcherVisible() {
		return null != mIvOpenList && mIvOpenList.getVisibility() == View.VISIBLE;
	}

	public void setListSwitcherOpen(boolean bOpen) {
		if (null != mIvOpenList) {
			mIvOpenList.setChecked(bOpen);
		}
	}

	/**
	 * 列表开关是否开启
	 *
	 * @return 是否开启
	 */
	public boolean isOpenList() {
		// Unlike the setters above there is no null check, so this method and closeList need
		// mIvOpenList to have been bound by a subclass.
		return mIvOpenList.isChecked();
	}

	public void closeList(){
		mIvOpenList.setChecked(false);
	}


	public int getFieldColor(PbStockRecord stockData,int fieldId)
	{
		return PbViewTools.getHeadPankouColorByFiledId2(stockData, fieldId);
	}

	public boolean bStockMode = false;
	public void setStockMode(boolean bMode){
		bStockMode = bMode;
	}

	public boolean isShowMore(){
		return mShowMore;
	}	

	/**
	 * Sets the flag without calling mMoreClickListener, letting callers keep it in step with the
	 * toggle done on a more-icon click.
	 */
	public void notifyShowMore(boolean bShow){
		mShowMore = bShow;
	}	

	/**
	 * Shared first step for subclasses: refreshes mAddself from the first record only when both
	 * are present; subclasses call this and then fill their own views.
	 */
	public void setData(PbStockRecord mPbOptionRecord, PbStockRecord selectOption, PbStockBaseInfoRecord mPbStockBaseInfoRecord) {
		if(mPbOptionRecord != null){
			if(mAddself != null){
				mAddself.refreshData(mPbOptionRecord);
			}
		}
	}

    public boolean isbWaiPan = false;
	public void setIsWaiPan(boolean isWaiPan){
		this.isbWaiPan = isWaiPan;
	}

}
