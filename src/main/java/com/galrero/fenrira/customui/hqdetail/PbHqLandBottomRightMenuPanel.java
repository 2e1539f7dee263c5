/*
 * Builds the landscape quote screen's bottom-right menu: three toggle buttons (line trade, quick
 * trade, draw line) and a delete button, inflated into this layout and reordered by initSort from
 * the menu order that PbHQMenuManger returns. Each toggle's tag holds its checked Boolean. A click
 * does not flip the tag; it reports the inverted value to mListener, and only
 * updateBtnForLineTrade or updateBtnForQuickTrade change the tag, the image and the other buttons'
 * visibility. Callers set the show flags with setShowBtn and then call resetStateWithoutOperating
 * to apply them, which takes effect only while mState is STATE_NORMAL.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbThemeImageView;
import com.galrero.fenrira.customui.quick.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.render.line.PbHQMenuManger;

import java.util.ArrayList;
import java.util.List;

public class PbHqLandBottomRightMenuPanel extends LinearLayout {
    private static final String LOG_TAG = "PbHqLandBottomRightMenu";
    /**
     * mState takes one of these four values; only STATE_NORMAL lets resetStateWithoutOperating
     * reapply the show flags.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_QUICK_TRADE = 1;
    private static final int STATE_LINE_TRADE = 2;
    private static final int STATE_DRAW_LINE = 3;
    /**
     * Receives button clicks; every click handler checks it for null, so clicks before setShowBtn
     * are ignored.
     */
    public OnItemClickListener mListener;
    /**
     * These show flags stay false until setShowBtn; they decide both the initial visibility and
     * whether a button is shown again when another mode ends.
     */
    public boolean mNeedShowMelvaDor;  //是否显示云组合套利
    public boolean mNeedShowQuickTrade;  //是否显示快速交易
    public boolean mNeedShowDrawLine;    //是否显示画线
    public PbThemeImageView mIvLineTradeDel;
    private LinearLayout mContainer;
    private LinearLayout mRootView;
    private PbHqBottomBtn mBtnQuickTrade;
    private PbHqBottomBtn mBtnLineTrade;
    private PbHqBottomBtn mBtnDrawLine;
    /**
     * Resource names come from initSort and are swapped in on each toggle, so they stay null until
     * initSort has run.
     */
    private String mQuickTradeImageRes;
    private String mQuickTradeImageResChecked;
    private String mLineTradeImageRes;
    private String mLineTradeImageResChecked;
    private int mState = STATE_NORMAL;

    public PbHqLandBottomRightMenuPanel(Context context) {
        super(context);
        initViews();
    }

    public PbHqLandBottomRightMenuPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout to the panel itself, so mRootView is
        // this panel and findViewById searches its children.
        mRootView = (LinearLayout) inflater.inflate(
                R.layout.pb_hq_detail_land_right_bottom_menu, this);
        mContainer = (LinearLayout) mRootView.findViewById(R.id.lv_container);
        mIvLineTradeDel = (PbThemeImageView) mRootView.findViewById(R.id.btn_detail_bottom_line_delete); //删除云组合套利按钮
        mIvLineTradeDel.setOnClickListener(view -> handleDeleteLineTradeClick(view));
        mIvLineTradeDel.setVisibility(GONE);

        mBtnLineTrade = (PbHqBottomBtn) mRootView.findViewById(R.id.btn_detail_bottom_line);
        mBtnLineTrade.setVisibility(VISIBLE);
        // The tag starts as Boolean false; the click handlers and update methods unbox it, so it
        // must always hold a Boolean.
        mBtnLineTrade.setTag(false);
        mBtnLineTrade.setOnClickListener(view -> handleLineTradeClick(view));

        mBtnQuickTrade = (PbHqBottomBtn) mRootView.findViewById(R.id.btn_detail_bottom_quick_trade);
        mBtnQuickTrade.setVisibility(VISIBLE);
        mBtnQuickTrade.setTag(false);
        mBtnQuickTrade.setOnClickListener(view -> handleQuickTradeClick(view));
        mBtnDrawLine = (PbHqBottomBtn) mRootView.findViewById(R.id.btn_detail_bottom_draw_line);
        mBtnDrawLine.setOnClickListener(view -> handleDrawLineClick(view));
        // The show flags are still false at construction, so this hides all three buttons and the
        // delete button, overriding the VISIBLE set above.
        resetStateWithoutOperating();
    }

    //删除云套利
    private void handleDeleteLineTradeClick(View view) {
        if (mListener != null) {
            mListener.onDeleteLineTradeBtnClick();
        }
    }

    //按云套利
    private void handleLineTradeClick(View view) {
        // Only reports the requested state, the inverse of the current tag; the tag and image
        // change when the listener calls updateBtnForLineTrade back.
        boolean preTag = (boolean) view.getTag();
        if (mListener != null) {
            mListener.onLinTradeBtnClick(!preTag);
        }
    }

    //按快速交易
    private void handleQuickTradeClick(View view) {
        // Reads the same button's tag through the field; for example, a tag of false asks the
        // listener to open quick trade with true.
        boolean preTag = (boolean) mBtnQuickTrade.getTag();
        if (mListener != null) {
            mListener.onQuickTradeBtnClick(!preTag);
        }
    }

    //按画线
    private void handleDrawLineClick(View view) {
        // Draw line has no tracked checked state, so each click asks to show it.
        if (mListener != null) {
            mListener.onDrawLineBtnClick(true);
        }
    }

    public void initSort(Activity activity) {
        List<String> list = new ArrayList<>();
        list.add("FUNC_SHANDXD");//快速交易
        list.add("FUNC_HUAXXD");//云套利
        list.add("FUNC_HUAX");//画线
        // The order and membership of the returned list decide the button order; a button whose ID
        // is absent keeps its place and its default image.
        ArrayList<PbHqBottomBtnData> hqBottomBtnDatas = PbHQMenuManger.getInstance(activity).getFilteredMenus(list);
        PbLog.d(LOG_TAG, "initSort");
        for (int i = 0; i < hqBottomBtnDatas.size(); i++) {
            PbHqBottomBtnData data = hqBottomBtnDatas.get(i);
            if ("FUNC_HUAXXD".equals(data.id)) {
                mLineTradeImageRes = data.imageRes;
                mLineTradeImageResChecked = data.imageResChecked;
                mBtnLineTrade.setImageResFromPbres(mLineTradeImageRes);
                mBtnLineTrade.hideAllDelimiter(true);
                // removeView comes first because addView throws for a child that already has a
                // parent. The list index i becomes the position: a list of FUNC_HUAX then
                // FUNC_SHANDXD puts draw line at 0 and quick trade at 1.
                mContainer.removeView(mBtnLineTrade);
                mContainer.addView(mBtnLineTrade, i);
            } else if ("FUNC_SHANDXD".equals(data.id)) {
                mQuickTradeImageRes = data.imageRes;
                mQuickTradeImageResChecked = data.imageResChecked;
                mBtnQuickTrade.setImageResFromPbres(mQuickTradeImageRes);
                mBtnQuickTrade.hideAllDelimiter(true);
                mContainer.removeView(mBtnQuickTrade);
                mContainer.addView(mBtnQuickTrade, i);
            } else if ("FUNC_HUAX".equals(data.id)) {
                // Only the unchecked image is used for draw line, since no update method swaps its
                // image.
                mBtnDrawLine.setImageResFromPbres(data.imageRes);
                mBtnDrawLine.hideAllDelimiter(true);
                mContainer.removeView(mBtnDrawLine);
                mContainer.addView(mBtnDrawLine, i);
            }
        }
    }

    public void resetStateWithoutOperating() {
        // While a mode is active the current visibility is left alone; in this code only
        // updateBtnForDrawLine(false) sets mState back to STATE_NORMAL after construction.
        if (mState != STATE_NORMAL) {
            return;
        }
        mBtnLineTrade.setVisibility(mNeedShowMelvaDor ? VISIBLE : GONE);
        mBtnQuickTrade.setVisibility(mNeedShowQuickTrade ? VISIBLE : GONE);
        mBtnDrawLine.setVisibility(mNeedShowDrawLine ? VISIBLE : GONE);
        mIvLineTradeDel.setVisibility(GONE);
    }

    /**
     * @param listener
     * @param needShowMelvaDor 是否显示云组合套利
     * @param needShowQuickTrade 是否显示快速交易
     * @param needShowDrawLine   是否显示画线
     */
    public void setShowBtn(OnItemClickListener listener, boolean needShowMelvaDor,
                           boolean needShowQuickTrade, boolean needShowDrawLine) {
        // Only stores the listener and flags; visibility changes on the next
        // resetStateWithoutOperating.
        mListener = listener;
        mNeedShowMelvaDor = needShowMelvaDor;
        mNeedShowQuickTrade = needShowQuickTrade;
        mNeedShowDrawLine = needShowDrawLine;
    }


    /**
     * 根据状态，判断是否需要显示删除云组合套利按钮（云组合套利按钮+云组合套利窗口 + 有云组合套利订单）
     *
     * @param lineTradeWin
     */
    public void showDeleteLineTrade(PbLineTradeEditWindow lineTradeWin) {
        // A null window counts as no window and hides the delete button.
        if (lineTradeWin != null && lineTradeWin.isShowWindow() && lineTradeWin.hasLineTrade()) {
            mIvLineTradeDel.setVisibility(VISIBLE);
        } else {
            mIvLineTradeDel.setVisibility(GONE);
        }
    }

    /**
     * 画线业务
     *
     * @param isShow
     */
    public void updateBtnForDrawLine(boolean isShow) {
        // Changes only mState; draw line mode alters no button here.
        mState = isShow ? STATE_DRAW_LINE : STATE_NORMAL;
    }

    /**
     * @param isShow 标识云套利是否显示
     */
    public void updateBtnForLineTrade(boolean isShow, PbLineTradeEditWindow lineTradeWin) {
        // mState moves to STATE_LINE_TRADE on show but is not changed on hide.
        if (isShow) {
            mState = STATE_LINE_TRADE;
        }
        // Acts only when the requested state differs from the tag, so repeated calls with the same
        // value just recheck the delete button. Example: tag false and isShow true set the checked
        // image, hide quick trade and draw line, and store true in the tag.
        if (mBtnLineTrade != null && (boolean) mBtnLineTrade.getTag() != isShow) {
            mBtnLineTrade.setTag(isShow);
            if (isShow) {
                mBtnLineTrade.setImageResFromPbres(mLineTradeImageResChecked);
            } else {
                mBtnLineTrade.setImageResFromPbres(mLineTradeImageRes);
            }
            // A button whose show flag is false stays hidden in either direction.
            if (mNeedShowQuickTrade) {
                mBtnQuickTrade.setVisibility(isShow ? GONE : VISIBLE);
            }
            if (mNeedShowDrawLine) {
                mBtnDrawLine.setVisibility(isShow ? GONE : VISIBLE);
            }
            showDeleteLineTrade(lineTradeWin);
        } else {
            showDeleteLineTrade(lineTradeWin);
        }
    }

    /**
     * @param bShowTradeWindow 标识快速交易是否显示
     */
    public void updateBtnForQuickTrade(boolean bShowTradeWindow) {
        if (bShowTradeWindow) {
            mState = STATE_QUICK_TRADE;
        }
        // Uses the same change-only guard as the line trade case, but here the tag is written last
        // and the delete button is not touched.
        if (mBtnQuickTrade != null && (boolean) mBtnQuickTrade.getTag() != bShowTradeWindow) {
            if (bShowTradeWindow) {
                mBtnQuickTrade.setImageResFromPbres(mQuickTradeImageResChecked);
            } else {
                mBtnQuickTrade.setImageResFromPbres(mQuickTradeImageRes);
            }
            if (mNeedShowMelvaDor) {
                mBtnLineTrade.setVisibility(bShowTradeWindow ? GONE : VISIBLE);
            }
            if (mNeedShowDrawLine) {
                mBtnDrawLine.setVisibility(bShowTradeWindow ? GONE : VISIBLE);
            }
            mBtnQuickTrade.setTag(bShowTradeWindow);
        }
    }

    public interface OnItemClickListener {
        void onLinTradeBtnClick(boolean show);

        void onQuickTradeBtnClick(boolean show);

        void onDrawLineBtnClick(boolean show);

        void onDeleteLineTradeBtnClick();
    }
}
