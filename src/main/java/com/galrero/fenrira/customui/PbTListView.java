/*
 * Pull-to-refresh runs as a small state machine inside onTouchEvent and drives a header TextView
 * that starts at zero height. The list is its own scroll listener and forwards every callback to
 * the listener stored by setOnScrollListener. The scroll callbacks do two more jobs: they copy
 * this list's position onto the related lists, and they take the page UI listener's handler away
 * or give it back as scrolling starts and stops. Only onRefreshComplete leaves the refreshing
 * state, so a refresh listener must call it.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;

import java.util.ArrayList;

/**
 * 行情列表: a ListView with pull-down refresh (a header that grows while pulled at the top;
 * released past its height it calls OnRefreshListener.onRefresh until onRefreshComplete), lists
 * related to it that scroll with it, and a page UI listener whose handler is let go while the
 * list scrolls, so quote pushes do not redraw rows in mid-scroll.
 */
public class PbTListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Only STATE_RELEASE starts a refresh when the finger lifts, and STATE_REFRESHING blocks
     * further pulling until the refresh completes.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private TextView mHeadView;
    /**
     * This is the pull distance that reaches the release state and also the header height held
     * while refreshing: 50 dp in pixels, so 100 px at density 2.0.
     */
    private int mHeadHeight;
    private int mState = STATE_DONE;
    /**
     * Holds the finger Y where the pull began, or -1 while this gesture has not been at the top of
     * the list.
     */
    private float mStartY = -1;
    private boolean mPullEnabled = true;
    private OnRefreshListener mRefreshListener;

    private OnScrollListener mUserScrollListener;
    private final ArrayList<ListView> mRelatedListViews = new ArrayList<>();
    /**
     * True while a finger is down or a fling runs, and only then does onScroll move the related
     * lists.
     */
    private boolean mTouching = false;

    private PbUIListener mUIListener;
    private Handler mUIHandler;

    public PbTListView(Context context) {
        super(context);
        init(context);
    }

    public PbTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PbTListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeadHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mHeadView = new TextView(context);
        mHeadView.setGravity(Gravity.CENTER);
        mHeadView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The header starts hidden and is added as not selectable, so it never counts as an item
        // click.
        setHeadHeight(0);
        addHeaderView(mHeadView, null, false);
        // The call goes to super because the overridden setOnScrollListener only stores the
        // caller's listener, which keeps this view as the real scroll listener.
        super.setOnScrollListener(this);
    }

    private void setHeadHeight(int height) {
        // Negative heights are clamped to 0, and any height of 0 or less hides the header.
        mHeadView.setHeight(Math.max(height, 0));
        mHeadView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void disablePullRefresh() {
        mPullEnabled = false;
    }

    /**
     * 刷新结束, 收起刷新头. May be called from any thread.
     */
    public void onRefreshComplete() {
        // The collapse is posted, so it runs on a later main-loop pass even on the main thread,
        // and mState stays REFRESHING until then.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mState = STATE_DONE;
                setHeadHeight(0);
            }
        });
    }

    public void initPullViewColors() {
        mHeadView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
        mHeadView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                // A pull can start only if position 0 (the header) is the first visible row when
                // the finger goes down; otherwise -1 lets a later move start it once the list
                // reaches the top.
                mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPullEnabled || mState == STATE_REFRESHING) {
                    break;
                }
                if (mStartY < 0 && getFirstVisiblePosition() == 0) {
                    mStartY = ev.getY();
                }
                if (mStartY >= 0) {
                    // The header grows by half the finger travel. For example, 120 px down gives a
                    // 60 px header, which at density 1 (50 px threshold) is already STATE_RELEASE.
                    int pulled = (int) ((ev.getY() - mStartY) / 2);
                    if (pulled > 0) {
                        setHeadHeight(pulled);
                        mState = pulled >= mHeadHeight ? STATE_RELEASE : STATE_PULL;
                        mHeadView.setText(mState == STATE_RELEASE ? "释放刷新..." : "下拉刷新...");
                        // This pins the header at the top while it grows, and returning true stops
                        // the list from also scrolling with the pull.
                        setSelection(0);
                        return true;
                    } else if (mState != STATE_DONE) {
                        mState = STATE_DONE;
                        setHeadHeight(0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                mStartY = -1;
                // Lifting in the release state opens the header to full height and starts the
                // refresh; with no listener it completes at once through the posted collapse.
                if (mState == STATE_RELEASE) {
                    mState = STATE_REFRESHING;
                    setHeadHeight(mHeadHeight);
                    mHeadView.setText("更新中...");
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh();
                    } else {
                        onRefreshComplete();
                    }
                } else if (mState == STATE_PULL) {
                    mState = STATE_DONE;
                    setHeadHeight(0);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void addRelatedListView(ListView listView) {
        // Null, this list itself and duplicates are ignored, so no list is moved twice or told to
        // follow itself.
        if (listView != null && listView != this && !mRelatedListViews.contains(listView)) {
            mRelatedListViews.add(listView);
        }
    }

    public void removeAllRelatedListView() {
        mRelatedListViews.clear();
    }

    /**
     * 页面的UI listener: its handler is let go while the list scrolls and given back when it stops
     */
    public void setPbUIListener(PbUIListener listener) {
        mUIListener = listener;
        mUIHandler = listener == null ? null : listener.getHandler();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mUserScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling counts as touching so the related lists keep following after the finger lifts.
        if (scrollState == SCROLL_STATE_FLING) {
            mTouching = true;
        } else if (scrollState == SCROLL_STATE_IDLE) {
            mTouching = false;
        }
        if (mUIListener != null) {
            // Idle gives the saved handler back. Any other state takes it away, first saving the
            // current handler only if one is registered, so a second unregister does not lose it.
            if (scrollState == SCROLL_STATE_IDLE) {
                if (mUIHandler != null) {
                    mUIListener.regHandler(mUIHandler);
                }
            } else {
                if (mUIListener.getHandler() != null) {
                    mUIHandler = mUIListener.getHandler();
                }
                mUIListener.unRegHandler();
            }
        }
        if (mUserScrollListener != null) {
            mUserScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 只有用户拖动的列表带动关联列表, 避免相互带动
        if (mTouching && getChildCount() > 0) {
            // Each related list is placed at the same first visible item, with that row's top at
            // the same pixel offset.
            int top = getChildAt(0).getTop();
            for (ListView related : mRelatedListViews) {
                related.setSelectionFromTop(firstVisibleItem, top);
            }
        }
        if (mUserScrollListener != null) {
            mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
