/*
 * Holds the row list, title settings and PZ position for one table and passes every change on to
 * up to three RecyclerView adapters. The inner PbBaseScrollTableAdater reads all its rows through
 * the shared instance, so the adapters hold no copy of their own and stay in step. setAdapterImpl
 * must run before the lists can be told of new data; adapters not yet set are skipped.
 */
package com.galrero.fenrira.customui.scrolltable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a one-column-fixed scroll table (the option quote's call-only and put-only lists): one
 * row list shared by the fixed-name list, the scrolling fields list and the holdings list, with
 * the title settings and the row of the current underlying price (PZ position).
 */
public abstract class PbScrollTableAdadperImpl<T, T1> {

    public Context mContext;

    private PbBaseScrollTableAdater mLeftAdapter;
    private PbBaseScrollTableAdater mRightAdapter;
    private PbBaseScrollTableAdater mCcAdapter;

    private List<T> mData;
    private List<T1> mTitleSettings;
    /**
     * Stays zero until setData supplies a position.
     */
    private int mPZPosition = 0;

    public PbScrollTableAdadperImpl(Context context) {
        mContext = context;
    }

    public void setAdapterImpl(PbBaseScrollTableAdater leftAdapter, PbBaseScrollTableAdater rightAdapter, PbBaseScrollTableAdater ccAdapter) {
        mLeftAdapter = leftAdapter;
        mRightAdapter = rightAdapter;
        mCcAdapter = ccAdapter;
    }

    public PbBaseScrollTableAdater getLeftAdapter() {
        return mLeftAdapter;
    }

    public PbBaseScrollTableAdater getRightAdapter() {
        return mRightAdapter;
    }

    public PbBaseScrollTableAdater getCcAdapter() {
        return mCcAdapter;
    }

    /** Takes the caller's lists as they are and redraws all three lists. */
    public void setData(List<T> data, List<T1> titleSettings, int PZPosition) {
        mData = data;
        mTitleSettings = titleSettings;
        mPZPosition = PZPosition;
        // Works on the caller's list objects directly, so later changes to those lists show only
        // after another notifyDataSetChanged.
        notifyDataSetChanged();
    }

    public List<T> getData() {
        // A null list reads as a fresh empty list, so callers can loop without a null check;
        // anything added to that empty list is not kept.
        return mData == null ? new ArrayList<T>() : mData;
    }

    public T getItem(int position) {
        // A negative or out-of-range position gives null instead of throwing, so bind code must
        // handle a null row.
        return mData == null || position < 0 || position >= mData.size() ? null : mData.get(position);
    }

    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public boolean isEmpty() {
        return mData == null || mData.isEmpty();
    }

    public int getPZPosition() {
        return mPZPosition;
    }

    public List<T1> getTitleSettings() {
        return mTitleSettings;
    }

    public void notifyDataSetChanged() {
        // Each adapter is checked for null, so setData may run before setAdapterImpl.
        if (mLeftAdapter != null) {
            mLeftAdapter.notifyDataSetChanged();
        }
        if (mRightAdapter != null) {
            mRightAdapter.notifyDataSetChanged();
        }
        if (mCcAdapter != null) {
            mCcAdapter.notifyDataSetChanged();
        }
    }

    public static abstract class PbBaseScrollTableAdater extends PbRecycleViewPageAdapter {

        private final PbScrollTableAdadperImpl mScrollTableImpl;

        public PbBaseScrollTableAdater(PbScrollTableAdadperImpl tableImpl, Context context, RecyclerView listView) {
            super(context, listView);
            mScrollTableImpl = tableImpl;
        }

        @Override
        public List getData() {
            return mScrollTableImpl.getData();
        }

        @Override
        public Object getItem(int position) {
            // With a head view the first data row is not a list row, so list position 0 maps to
            // data index 1.
            return mScrollTableImpl.getItem(isShowHeadView() ? position + 1 : position);
        }

        @Override
        public int getItemCount() {
            // An empty table shows no rows at all, not even the extra getOtherCount rows. For
            // example, 10 data rows with 2 extra give 12, but 0 data rows give 0.
            return mScrollTableImpl.isEmpty() ? 0 : mScrollTableImpl.getItemCount() + getOtherCount();
        }

        public int getPZPosition() {
            return mScrollTableImpl.getPZPosition();
        }

        public List getTitleSettings() {
            return mScrollTableImpl.getTitleSettings();
        }
    }
}
