/*
 * Holds two parallel row lists (left and right), a title-settings list and an integer position,
 * and pushes change notifications to up to five RecyclerView adapters. Rows arrive through
 * setData, which replaces the lists by reference, or through addData, which appends to them, and
 * each change then notifies every adapter that has been set. The nested abstract adapter reads its
 * rows back from this holder, using its type string to pick the left or right list. setAdapterImpl
 * must be called before any notification can reach an adapter.
 */
package com.galrero.fenrira.customui.scrolltable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class PbTScrollTableAdadperImpl<T, T1>
{
    public Context mContext;

    private PbTBaseScrollTableAdater mLeftIndicateAdapter;
    private PbTBaseScrollTableAdater mRightIndicateAdapter;
    private PbTBaseScrollTableAdater mLeftAdapter;
    private PbTBaseScrollTableAdater mRightAdapter;
    private PbTBaseScrollTableAdater mMiddleAdapter;

    private List<T> mLeftData;
    private List<T> mRightData;
    private int mPZPosition = 0;
    private List<T1> mTitleSettings;

    public PbTScrollTableAdadperImpl(Context context)
    {
        mContext = context;
    }

    /**
     * Lists are created on first use with capacity 10. After setData, the rows are appended into
     * the very lists passed there, because setData keeps those references.
     */
    public void addData(List<T> leftData, List<T> rightData)
    {
        if (mLeftData == null)
        {
            mLeftData = new ArrayList<>(10);
        }
        mLeftData.addAll(leftData);

        if (mRightData == null)
        {
            mRightData = new ArrayList<>(10);
        }
        mRightData.addAll(rightData);

        notifyDataSetChanged();
    }

    public void clear()
    {
        if (mLeftData != null)
        {
            mLeftData.clear();
        }
        if (mRightData != null)
        {
            mRightData.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * True selects the left list and false the right. A list that was never set gives null, and an
     * out-of-range pos throws IndexOutOfBoundsException from List.get.
     */
    public T getItem(int pos,  boolean bLeftOrRight)
    {
        if (bLeftOrRight)
        {
            if (mLeftData == null)
            {
                return null;
            }
            return mLeftData.get(pos);
        }
        else
        {
            if (mRightData == null)
            {
                return null;
            }
            return mRightData.get(pos);
        }
    }

    /**
     * Only the left list's size is counted. The right list's size is never checked here.
     */
    public int getItemCount()
    {
        return mLeftData != null ? mLeftData.size() : 0;
    }

    public PbTBaseScrollTableAdater getLeftAdapter()
    {
        return mLeftAdapter;
    }

    public List<T> getLeftData()
    {
        return mLeftData;
    }

    public PbTBaseScrollTableAdater getLeftIndicateAdapter()
    {
        return mLeftIndicateAdapter;
    }

    public PbTBaseScrollTableAdater getMiddleAdaptr()
    {
        return mMiddleAdapter;
    }

    public int getPZPosition()
    {
        return mPZPosition;
    }

    public List<T> getRightData()
    {
        return mRightData;
    }

    public PbTBaseScrollTableAdater getRightIndicateAdapter()
    {
        return mRightIndicateAdapter;
    }


    public PbTBaseScrollTableAdater getRigthAdaptr()
    {
        return mRightAdapter;
    }


    public List<T1> getTitleSettings()
    {
        return mTitleSettings;
    }

    /**
     * A left list that was never set counts as empty, just like one with no rows.
     */
    public boolean isEmpty()
    {
        return mLeftData == null ? true : mLeftData.isEmpty();
    }

    /**
     * Each adapter is null-checked, so any of the five can be left unset in setAdapterImpl without
     * failing here.
     */
    public void notifyDataSetChanged()
    {
        if (getLeftAdapter() != null)
        {
            getLeftAdapter().notifyDataSetChanged();
        }
        if (getRigthAdaptr() != null)
        {
            getRigthAdaptr().notifyDataSetChanged();
        }
        if (getMiddleAdaptr() != null)
        {
            getMiddleAdaptr().notifyDataSetChanged();
        }
        if (getLeftIndicateAdapter() != null)
        {
            getLeftIndicateAdapter().notifyDataSetChanged();
        }
        if (getRightIndicateAdapter() != null)
        {
            getRightIndicateAdapter().notifyDataSetChanged();
        }
    }

    public void notifyMiddleDataSetChanged()
    {
        if (getMiddleAdaptr() != null)
        {
            getMiddleAdaptr().notifyDataSetChanged();
        }
    }


    /**
     * Only stores the references. No notification is sent, so a caller that already holds data
     * must call notifyDataSetChanged itself.
     */
    public void setAdapterImpl(PbTBaseScrollTableAdater leftAdapter,  PbTBaseScrollTableAdater rightAdapter, PbTBaseScrollTableAdater middleAdapter, PbTBaseScrollTableAdater leftIndicateAdapter, PbTBaseScrollTableAdater rightIndicateAdapter)
    {
        mLeftAdapter = leftAdapter;
        mRightAdapter = rightAdapter;
        mMiddleAdapter = middleAdapter;
        mLeftIndicateAdapter = leftIndicateAdapter;
        mRightIndicateAdapter = rightIndicateAdapter;
    }

    /**
     * The middle adapter is notified first and then again by notifyDataSetChanged, so it gets two
     * notifications per call.
     */
    public void setData(List<T> leftData, List<T> rightData, List<T1> titleSettings, int PZPosition)
    {
        mLeftData = leftData;
        mRightData = rightData;
        mTitleSettings = titleSettings;
        mPZPosition = PZPosition;
        notifyMiddleDataSetChanged();
        notifyDataSetChanged();
    }


    public static abstract class PbTBaseScrollTableAdater extends PbRecycleViewPageAdapter {

        private PbTScrollTableAdadperImpl mScrollTableImpl;
        /**
         * Any value other than "left", compared ignoring case, makes this adapter read the right
         * list.
         */
        public String mAdapterType = "left";

        public PbTBaseScrollTableAdater(PbTScrollTableAdadperImpl tableImpl,  Context context, RecyclerView listView)
        {
            super(context, listView);
            mScrollTableImpl = tableImpl;
        }

        @Override
        public List getData()
        {
            if (mAdapterType.equalsIgnoreCase("left"))
            {
                return mScrollTableImpl.getLeftData();
            }
            else
            {
                return mScrollTableImpl.getRightData();
            }
        }


        /**
         * When the head view is shown, adapter positions shift by one: position 0 reads row 1 of
         * the chosen list, so the list's first row is skipped.
         */
        @Override
        public Object getItem(int position)
        {
            if (mAdapterType.equalsIgnoreCase("left"))
            {
                return mScrollTableImpl.getLeftData().get(isShowHeadView() ? position + 1 : position);
            }
            else
            {
                return mScrollTableImpl.getRightData().get(isShowHeadView() ? position + 1 : position);
            }
        }


        /**
         * Gives 0 while the holder's left list is null or empty. Otherwise it adds getOtherCount
         * to the left row count, so 5 rows plus 1 extra gives 6.
         */
        @Override
        public int getItemCount()
        {
            if (!mScrollTableImpl.isEmpty())
            {
                return  mScrollTableImpl.getItemCount() + getOtherCount();
            }
            else
            {
                return 0;
            }
        }


        /**
         * Delegates to the holder, so every adapter sharing a holder sees the value most recently
         * passed to setData.
         */
        public int getPZPosition()
        {
            return mScrollTableImpl.getPZPosition();
        }

        public List getTitleSettings()
        {
            return mScrollTableImpl.getTitleSettings();
        }

    }

}
